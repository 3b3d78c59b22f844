// Stand-in for Google's User Messaging Platform SDK (not served as a usable jar here): gives the consent information and shows the consent form as a plain Dialog.
package com.google.android.ump;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import java.util.Map;
import java.util.WeakHashMap;

public final class UserMessagingPlatform {
    private static final Map<Context, ConsentInformation> INFORMATION = new WeakHashMap<>();

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context appContext = context.getApplicationContext();
        Context key = appContext != null ? appContext : context;
        ConsentInformation information = INFORMATION.get(key);
        if (information == null) {
            information = new ConsentInformation(key);
            INFORMATION.put(key, information);
        }
        return information;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            showForm(activity, listener);
        } else if (listener != null) {
            listener.onConsentFormDismissed(null);
        }
    }

    public static void showPrivacyOptionsForm(Activity activity,
                                              ConsentForm.OnConsentFormDismissedListener listener) {
        showForm(activity, listener);
    }

    /**
     * Unlike the real SDK's web consent form, this stub shows a dialog with one Close button;
     * pressing it always stores OBTAINED and reports no error, whatever the user would have
     * chosen.
     */
    private static void showForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Dialog dialog = new Dialog(activity);

        Button closeButton = new Button(activity);
        closeButton.setId(android.R.id.button1);
        closeButton.setText("Close");
        closeButton.setOnClickListener(view -> {
            dialog.dismiss();
            getConsentInformation(activity).setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
            if (listener != null) {
                listener.onConsentFormDismissed(null);
            }
        });
        dialog.setContentView(closeButton);
        dialog.show();
    }
}
