package com.ralrimex.headlines.login.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One server call: the system, service and method it is addressed to, and the beans it passes.
 * JsonCodec.encode turns it into the request text.
 */
public class Msg {

    private String system;
    private String service;
    private String method;
    private List<Object> paraList = new ArrayList<Object>();

    public Msg(String system, String service, String method) {
        this.system = system;
        this.service = service;
        this.method = method;
    }

    public List<Object> getParaList() {
        return paraList;
    }
}
