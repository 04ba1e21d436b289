package com.wf.wfHouse.common.web.api;

/**
 * The envelope of every API reply.
 */
public class Response {
    @JsonColumn(name = "code")
    public String code;
    @JsonColumn(name = "message")
    public String msg;
    @JsonColumn(name = "data")
    public Object result;
}
