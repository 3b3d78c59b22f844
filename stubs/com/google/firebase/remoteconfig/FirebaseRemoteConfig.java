// Stand-in for the Firebase Remote Config SDK (not served as a usable jar here): serves values from a local Properties file standing for the server.
package com.google.firebase.remoteconfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    /** System property naming the Properties file that holds the fetched ("remote") values. */
    public static final String CONFIG_FILE_PROPERTY = "firebase.remoteconfig.file";

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Unlike the real SDK, this stub has no in-app defaults or activate step: it rereads the file
     * on each call, and a key not in it gives an empty static value.
     */
    public FirebaseRemoteConfigValue getValue(String key) {
        String remote = readRemoteValues().getProperty(key);
        if (remote != null) {
            return new FirebaseRemoteConfigValue(remote, VALUE_SOURCE_REMOTE);
        }
        return new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
    }

    private static Properties readRemoteValues() {
        Properties values = new Properties();
        String path = System.getProperty(CONFIG_FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return values;
        }
        try (InputStream in = new FileInputStream(path)) {
            values.load(in);
        } catch (IOException | IllegalArgumentException e) {
            // Missing or unreadable file: no remote values.
            values.clear();
        }
        return values;
    }
}
