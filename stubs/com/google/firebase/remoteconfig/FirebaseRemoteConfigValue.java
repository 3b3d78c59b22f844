// Stand-in for the Firebase Remote Config SDK (not served as a usable jar here): one config value, its source and typed readings.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public String asString() {
        return value;
    }

    public double asDouble() {
        return Double.parseDouble(value.trim());
    }

    public long asLong() {
        return Long.parseLong(value.trim());
    }

    /**
     * Only true or false, in any case, pass here; the real SDK also accepts values such as 1, yes
     * or on.
     */
    public boolean asBoolean() {
        String text = value.trim();
        if (text.equalsIgnoreCase("true")) {
            return true;
        }
        if (text.equalsIgnoreCase("false")) {
            return false;
        }
        throw new IllegalArgumentException("[Value: " + value + "] cannot be interpreted as a boolean.");
    }
}
