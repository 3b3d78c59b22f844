/*
 * Asks the user to confirm the choice before the first consent dialog closes. The dialog cannot be
 * cancelled, so only its two buttons leave it.
 */
package com.adsdk.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.union.game.R;

/**
 * Asks the user to confirm the consent choice before leaving the first consent dialog.
 */
public class ConsentExitDialog extends Dialog {

    public ConsentExitDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.oxsdk_consent_exit_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        findViewById(R.id.oxsdk_consent_exit_confirm).setOnClickListener(view -> {
            ConsentDialogManager.getInstance(context).onConsentConfirmed();
            dismiss();
        });
        findViewById(R.id.oxsdk_consent_exit_back).setOnClickListener(view -> {
            // Going back reopens the consent dialog without calling onConsentConfirmed, so the
            // manager still counts a dialog as showing and keeps the callback.
            new ConsentDialog(context).show();
            dismiss();
        });
    }
}
