// Stand-in for Google's User Messaging Platform SDK (not served as a usable jar here): parameters of a consent info update, made with its Builder.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
