// Stand-in for Google's User Messaging Platform SDK (not served as a usable jar here): the app's consent status, kept in SharedPreferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    static final String PREFS_NAME = "ump_consent_information";
    static final String KEY_CONSENT_STATUS = "consent_status";

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context;
    }

    public int getConsentStatus() {
        return prefs().getInt(KEY_CONSENT_STATUS, ConsentStatus.UNKNOWN);
    }

    /**
     * This stub ignores the activity and params, makes no request and never calls the failure
     * listener: an UNKNOWN status becomes REQUIRED at once and success runs before returning,
     * while the real SDK fetches the status over the network.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        if (getConsentStatus() == ConsentStatus.UNKNOWN) {
            setConsentStatus(ConsentStatus.REQUIRED);
        }
        if (success != null) {
            success.onConsentInfoUpdateSuccess();
        }
    }

    void setConsentStatus(int status) {
        prefs().edit().putInt(KEY_CONSENT_STATUS, status).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
