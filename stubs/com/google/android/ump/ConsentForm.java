// Stand-in for Google's User Messaging Platform SDK (not served as a usable jar here): holds the listener told when a consent form closes.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** Called when the form is closed; formError is null when nothing went wrong. */
        void onConsentFormDismissed(FormError formError);
    }
}
