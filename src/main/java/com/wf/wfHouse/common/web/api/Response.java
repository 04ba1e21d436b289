package com.wf.wfHouse.common.web.api;

/**
 * The envelope of every API reply.
 */
public class Response {
    @JsonColunm(name = "code")
    public String code;
    @JsonColunm(name = "message")
    public String msg;
    @JsonColunm(name = "data")
    public Object result;
}
