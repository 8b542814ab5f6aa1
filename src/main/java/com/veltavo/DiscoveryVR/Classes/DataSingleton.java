/*
 * Holds app-wide state in one eagerly created instance: the loaded config and content maps, and a
 * pending deep-link content id.
 */
package com.veltavo.DiscoveryVR.Classes;

import java.util.Map;

public class DataSingleton {

    private static DataSingleton instance = new DataSingleton();

    public static DataSingleton getInstance(){
        return instance;
    }

    private DataSingleton(){}

    public Map<String, String> config;
    public Map<String, Object> content;

    public String deepLinkContentId;
}
