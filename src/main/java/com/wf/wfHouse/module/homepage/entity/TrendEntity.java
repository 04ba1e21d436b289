/*
 * Holds one page of news items, each with an id and a title.
 */
package com.wf.wfHouse.module.homepage.entity;

import java.util.List;

/**
 * A page of news items.
 */
public class TrendEntity {
    /**
     * Without setters, these private fields can only be filled by reflection.
     */
    private List<TrendItemBean> rows;

    public List<TrendItemBean> getRows() {
        return rows;
    }

    public static class TrendItemBean {
        private String newsId;
        private String title;

        public String getNewsId() {
            return newsId;
        }

        public String getTitle() {
            return title;
        }
    }
}
