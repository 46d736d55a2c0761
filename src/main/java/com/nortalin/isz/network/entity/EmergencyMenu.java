package com.nortalin.isz.network.entity;

/**
 * One entry of the emergency menu, built from the code and name arrays of the resources.
 */
public class EmergencyMenu {

    private String code;
    private String name;

    public EmergencyMenu(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
