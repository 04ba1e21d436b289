package com.wf.wfHouse.module.system.entity;

import java.util.List;

/**
 * The ads of one event.
 */
public class AdEntity {
    private List<BannerEntity> rows;

    public List<BannerEntity> getRows() {
        return rows;
    }
}
