/*
 * Holds one page of mall items and a total count. Each item is Serializable, so it can be put
 * whole into an Intent or Bundle.
 */
package com.wf.wfHouse.module.homepage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of malls and the server's total count.
 */
public class MallEntity {
    private String total;
    /**
     * Without setters, these private fields can only be filled by reflection.
     */
    private List<MallItemEntity> rows;

    public String getTotal() {
        return total;
    }

    public List<MallItemEntity> getRows() {
        return rows;
    }

    public static class MallItemEntity implements Serializable {
        private String mallId;
        private String name;
        private String chiefImageUrl;
        private String fullAddress;
        private String shopArea;
        private String priceDesc;
        /**
         * saleStatus and saleStatusName are kept separately: one can be compared, and the other is
         * ready to display.
         */
        private String saleStatus;
        private String saleStatusName;
        /**
         * hasVr is a string, not a boolean. Callers must compare its text.
         */
        private String hasVr;
        /**
         * Latitude and longitude are strings. Callers must parse them before doing any arithmetic
         * or using them in a map position.
         */
        private String lat;
        private String lng;
        private String countyId;

        public String getMallId() {
            return mallId;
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

        public String getShopArea() {
            return shopArea;
        }

        public String getPriceDesc() {
            return priceDesc;
        }

        public String getSaleStatus() {
            return saleStatus;
        }

        public String getSaleStatusName() {
            return saleStatusName;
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
