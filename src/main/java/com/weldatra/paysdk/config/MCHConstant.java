package com.weldatra.paysdk.config;

/**
 * The pay SDK server's addresses; ipAddress is the one setting they all start from.
 */
public class MCHConstant {
    private static final MCHConstant instance = new MCHConstant();

    public String ipAddress = "http://127.0.0.1:8090/sdk/";

    public static MCHConstant getInstance() {
        return instance;
    }

    public String getChangeLevelNameUrl() {
        return ipAddress + "change_level_name";
    }

    public String getJbyOrderInfoUrl() {
        return ipAddress + "jby_order";
    }
}
