package com.wf.wfHouse.module.system.entity;

/**
 * One ad: its image, text and the page it links to.
 */
public class BannerEntity {
    private String image;
    private String text;
    private String link;

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
