package com.wf.wfHouse.module.selfemployed.entity;

/**
 * A shop brand type: its name and the code the shop list filters by.
 */
public class TagItemEntity {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
