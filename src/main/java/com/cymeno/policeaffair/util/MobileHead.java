/*
 * Mutable holder for the five request header values shared through AppConfig; each field keeps its
 * fixed default until AppConfig overwrites it, and toString prints all five.
 */
package com.cymeno.policeaffair.util;

public class MobileHead {
    public String version = "0";
    public String sourceId = "unknown source";
    public String clientId = "client Id";
    public String applicationCode = "app code";
    public String userId = "";

    @Override
    public String toString() {
        return "MobileHead{" +
                "version='" + version + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", applicationCode='" + applicationCode + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
