package com.braberel.manager.retrofit;

public class ServerConfig {

    /**
     * The system property that points the app at another server, such as the stand-in in stubs/.
     */
    public static final String SERVER_PROPERTY = "manager.server";

    public static String getServer() {
        return System.getProperty(SERVER_PROPERTY, "https://app.property-service.example");
    }
}
