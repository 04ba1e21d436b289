/*
 * Holds one page of manufacturer items without a total count. Each item is Serializable, so it can
 * be passed whole in an Intent or Bundle.
 */
package com.wf.wfHouse.module.homepage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of manufacturers.
 */
public class ManuEntity {
    /**
     * Without setters, these private fields can only be filled by reflection.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean implements Serializable {
        private String manuId;
        private String name;
        private String chiefImageUrl;
        private String fullAddress;
        private String bizScope;
        /**
         * hasVr, lat and lng are strings. Callers must compare or parse their text.
         */
        private String hasVr;
        private String lat;
        private String lng;
        private String countyId;

        public String getManuId() {
            return manuId;
        }

        public String getName() {
            return name;
        }

        public String getChiefImageUrl() {
            return chiefImageUrl;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        public String getBizScope() {
            return bizScope;
        }

        public String getHasVr() {
            return hasVr;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getCountyId() {
            return countyId;
        }
    }
}
