package com.ralrimex.headlines.login.bean;

/**
 * What the headline pages are built from: a name, a location and the sex ("1" boy, "0" girl).
 */
public class Generation {

    private String name;
    private String location;
    private String sex;

    public void setName(String name) {
        this.name = name;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
