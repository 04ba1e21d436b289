package com.wf.wfHouse.thirdpart.push;

/**
 * What an opened notification asks for: its category and link.
 */
public class PushEntity {
    private String category;
    private String link;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
