/*
 * Shows a modal consent screen that can't be closed by touching outside it or by the back key, and
 * records the user's choice. The constructor reads the stored choice from ConsentDialogManager's
 * preferences and pre-checks the checkbox. It also fills a note with a privacy-policy link and a
 * list of partner links that open in a viewer app. The save and back buttons both store the
 * checkbox as 1 or 0. Save then tells the manager that consent is confirmed, while back does so
 * only when the manager allows skipping and otherwise opens ConsentExitDialog; both then dismiss
 * this dialog.
 */
package com.adsdk.core;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.union.game.R;

/**
 * 用户隐私授权对话框。
 */
public class ConsentDialog extends Dialog {

    public final CheckBox consentCheckBox;
    /**
     * Holds the stored choice as read in the constructor, and is overwritten with 1 or 0 on save
     * or back.
     */
    public int consentValue;

    /**
     * 构造方法，初始化授权对话框 UI 组件。
     *
     * @param context 应用上下文
     */
    public ConsentDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.oxsdk_consent_fragment);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        SharedPreferences prefs = ConsentDialogManager.getInstance(context).getPreferences();
        // A missing value defaults to 1, so the box starts checked; -1 is also treated as checked,
        // and only 0 starts unchecked.
        consentValue = prefs.getInt("pref_custom_consent_string", 1);
        boolean isConsentChecked = consentValue == 1 || consentValue == -1;

        consentCheckBox = findViewById(R.id.oxsdk_consent_cb);
        consentCheckBox.setChecked(isConsentChecked);

        TextView noteText = findViewById(R.id.oxsdk_consent_note);
        noteText.setText(buildConsentNote(context));
        noteText.setMovementMethod(LinkMovementMethod.getInstance());

        ListView linkList = findViewById(R.id.oxsdk_consent_demand_links);
        ConsentLinkAdapter adapter = new ConsentLinkAdapter(context, R.layout.oxsdk_consent_links_item,
                context.getResources().getStringArray(R.array.oxsdk_consent_demand_links));
        linkList.setAdapter(adapter);
        // Logged each time a dialog is built, before the user acts.
        FirebaseEventLogger.logEventToAll("show_sdk_consent_option", null);

        linkList.setOnItemClickListener((parent, view, position, id) -> {
            // Each list item is itself the URL from the string array; if no app can open it, a
            // toast is shown and the dialog stays open.
            String url = (String) adapter.getItem(position);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, context.getString(R.string.oxsdk_consent_consent_open_failed), Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.oxsdk_consent_back).setOnClickListener(view -> onBackClicked(context, view));
        findViewById(R.id.oxsdk_consent_save).setOnClickListener(view -> onSaveClicked(context, view));
    }

    /**
     * 保存按钮点击处理逻辑。
     *
     * @param context 应用上下文
     * @param view    被点击的视图
     */
    private void onSaveClicked(Context context, View view) {
        FirebaseEventLogger.logEventToAll(consentCheckBox.isChecked() ? "click_sdk_consent_save_accept" : "click_sdk_consent_save_reject", null);
        // Checked maps to 1 and unchecked to 0, so these buttons never write -1.
        consentValue = consentCheckBox.isChecked() ? 1 : 0;
        saveConsentChoice(consentValue);
        ConsentDialogManager.getInstance(context).onConsentConfirmed();
        dismiss();
    }

    /**
     * 返回按钮点击处理逻辑。
     *
     * @param context 应用上下文
     */
    private void onBackClicked(Context context, View view) {
        FirebaseEventLogger.logEventToAll("click_sdk_consent_back_key", null);
        // The back button stores the checkbox state the same way the save button does.
        consentValue = consentCheckBox.isChecked() ? 1 : 0;
        saveConsentChoice(consentValue);

        // Whether the exit dialog appears depends only on the manager, and this dialog is
        // dismissed in both cases.
        if (ConsentDialogManager.getInstance(context).canSkipConfirmation()) {
            ConsentDialogManager.getInstance(context).onConsentConfirmed();
        } else {
            new ConsentExitDialog(context).show();
        }
        dismiss();
    }

    /**
     * 构建隐私提示文本，支持可点击链接。
     *
     * @param context 应用上下文
     * @return 构建好的 SpannableString 提示内容
     */
    public final SpannableString buildConsentNote(Context context) {
        String rawText = context.getString(R.string.oxsdk_consent_consent_note);
        final String privacyUrl = ConsentDialogManager.getPrivacyPolicyUrl();
        // With no privacy URL, the note is returned as plain text with no link.
        if (TextUtils.isEmpty(privacyUrl)) {
            return new SpannableString(rawText);
        }

        SpannableString hyperlinkText = new SpannableString(rawText);
        String policyText = context.getString(R.string.oxsdk_consent_consent_policy);
        int startIndex = rawText.indexOf(policyText);
        int endIndex = startIndex + policyText.length();

        // If the policy phrase is not found in the note, no spans are added and the text shows
        // without a link.
        if (startIndex != -1) {
            hyperlinkText.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(privacyUrl);
                    // FLAG_ACTIVITY_NEW_TASK lets the view intent start from a context that may
                    // not be an Activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(uri);
                    context.startActivity(intent);
                }
            };
            hyperlinkText.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hyperlinkText.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.oxsdk_consent_link_color)), startIndex, endIndex
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return hyperlinkText;
    }

    /**
     * 保存用户的授权选择到偏好设置中。
     *
     * @param valueConsent 授权值，1 表示同意，0 表示拒绝
     */
    public final void saveConsentChoice(int valueConsent) {
        if (valueConsent == 1) {
            // Any value other than 1, including -1, logs consent_gdpr_no.
            FirebaseEventLogger.logEventToAll("consent_gdpr_yes", null);
        } else {
            FirebaseEventLogger.logEventToAll("consent_gdpr_no", null);
        }
        SharedPreferences prefs = ConsentDialogManager.getInstance(getContext()).getPreferences();
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            int originalValue = prefs.getInt("pref_custom_consent_string", -1);
            if (originalValue == -1 && valueConsent == -1) {
                edit.remove("pref_custom_consent_string").apply();
            }
            // The chosen value is written under the same key that the constructor reads.
            edit.putInt("pref_custom_consent_string", valueConsent).apply();
        }
    }

    /**
     * 授权链接项展示适配器。
     */
    public static class ConsentLinkAdapter extends ArrayAdapter {

        /**
         * 构造方法。
         *
         * @param context         应用上下文
         * @param resource        item 布局 ID
         * @param stringArrayRes  字符串资源数组，包含链接
         */
        public ConsentLinkAdapter(@NonNull Context context, int resource, @NonNull Object[] stringArrayRes) {
            // The items are the raw link strings, and each row shows one of them.
            super(context, resource, stringArrayRes);
        }

        /**
         * 构造每个 item 的视图，并对文本加下划线样式。
         *
         * @param position     item 索引位置
         * @param convertView  可复用的视图
         * @param parent       父容器
         * @return             构建好的 item 视图
         */
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);
            // This cast needs the root view of the item layout to be an AppCompatTextView.
            AppCompatTextView textView = (AppCompatTextView) convertView;
            SpannableString hyperlinkText = new SpannableString((CharSequence) getItem(position));
            // Underlines the whole row so it reads as a link; taps are handled by the list's item
            // listener in the dialog.
            hyperlinkText.setSpan(new UnderlineSpan(), 0, hyperlinkText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(hyperlinkText);
            return convertView;
        }
    }
}
