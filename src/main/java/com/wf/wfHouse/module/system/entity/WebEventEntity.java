package com.wf.wfHouse.module.system.entity;

/**
 * An event a web page publishes to the pages subscribed to it.
 */
public class WebEventEntity {
    private final String event;
    private final String param;

    public WebEventEntity(String event, String param) {
        this.event = event;
        this.param = param;
    }

    public String getEvent() {
        return event;
    }

    public String getParam() {
        return param;
    }
}
