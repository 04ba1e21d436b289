/*
 * Holds one page of shop items and a total count, kept as a string. Each item has an id, name,
 * main image URL and description.
 */
package com.wf.wfHouse.module.homepage.entity;

import java.util.List;

/**
 * A page of shops and the server's total count.
 */
public class BusinessEntity {
    private String total;
    /**
     * Without setters, these private fields can only be filled by reflection.
     */
    private List<BusinessItemBean> rows;

    public String getTotal() {
        return total;
    }

    public List<BusinessItemBean> getRows() {
        return rows;
    }

    public static class BusinessItemBean {
        /**
         * The shop id is a string and is joined into detail-page URLs as text.
         */
        private String shopId;
        private String name;
        private String chiefImageUrl;
        private String description;

        public String getShopId() {
            return shopId;
        }

        public String getName() {
            return name;
        }

        public String getChiefImageUrl() {
            return chiefImageUrl;
        }

        public String getDescription() {
            return description;
        }
    }
}
