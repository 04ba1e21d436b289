/*
 * Holds a province name and its list of counties. Each county has an id and a name.
 */
package com.wf.wfHouse.module.homepage.entity;

import java.util.List;

/**
 * A province and its counties.
 */
public class AddressItemEntity {
    private String provName;
    /**
     * Without setters, these private fields can only be filled by reflection.
     */
    private List<CountyListBean> countyList;

    public String getProvName() {
        return provName;
    }

    public List<CountyListBean> getCountyList() {
        return countyList;
    }

    public static class CountyListBean {
        /**
         * The id is kept as a string.
         */
        private String countyId;
        private String countyName;

        public String getCountyId() {
            return countyId;
        }

        public String getCountyName() {
            return countyName;
        }
    }
}
