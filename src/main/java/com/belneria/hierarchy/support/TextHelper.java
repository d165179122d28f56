/*
 * Text utilities for the login and registration screens: clickable styled links from HTML, the
 * agreement notice built from Global's URLs, password rule checks, time formatting, and showing or
 * hiding the soft keyboard. buildClickableHtml is the shared core. setProtocolText and
 * setAgreementLinks each produce HTML, pass it through buildClickableHtml with a listener that
 * forwards clicks, and enable LinkMovementMethod so the spans respond to taps.
 */
package com.belneria.hierarchy.support;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.belneria.hierarchy.device.DeviceInfoUtil;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.ResUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {

    public static final String TAG = "hgsdk." + TextHelper.class.getName();

    /**
     * Each URLSpan parsed from the HTML keeps its range and flags and gets a ClickableSpan and a
     * ForegroundColorSpan over the same range. The ClickableSpan hands the original URLSpan to the
     * listener, which can read the URL from it. Colors are read from resources through ResUtils
     * for every link.
     */
    public static CharSequence buildClickableHtml(final Context context, String html, final SpanClickListener listener) {
        Spanned sequence = Html.fromHtml(html);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = ssBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (final URLSpan url : urls) {
            int start = ssBuilder.getSpanStart(url);
            int end = ssBuilder.getSpanEnd(url);
            int flags = ssBuilder.getSpanFlags(url);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onSpanClick(widget, url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    int color = context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_font_color_9));
                    ds.setColor(color);
                }
            };
            ssBuilder.setSpan(clickableSpan, start, end, flags);
            int fcolor = context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_protocol_text_color));
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(fcolor);
            ssBuilder.setSpan(foregroundColorSpan, start, end, flags);
        }

        return ssBuilder;

    }

    /**
     * Returns true for null, empty or whitespace-only strings; "  " is blank, while " a " is not.
     */
    public static boolean isBlank(final String target) {
        final boolean rtn;

        if ((target == null) || (target.trim().length() == 0)) {
            rtn = true;
        } else {
            rtn = false;
        }

        return rtn;
    }


    public static void setLoginProtocol(final Activity activity, TextView textView) {
        setProtocolText(activity, textView, ResUtils.id(activity, R.string.hg_str_login_protocol_tip), new SpanClickListener() {
            @Override
            public void onSpanClick(View v, URLSpan span) {
                openLoginProtocolSpan(activity, v, span);
            }
        });
    }

    public static void openLoginProtocolSpan(final Activity activity, final View v, final URLSpan span) {
        DeviceInfoUtil.openUrl(activity, span.getURL());
    }

    public static void setEmailRegisterProtocol(final Activity activity, TextView textView) {
        setProtocolText(activity, textView, ResUtils.id(activity, R.string.hg_str_email_register_protocol), new SpanClickListener() {
            @Override
            public void onSpanClick(View v, URLSpan span) {
                openEmailProtocolSpan(activity, v, span);
            }
        });
    }

    public static void openEmailProtocolSpan(final Activity activity, final View v, final URLSpan span) {
        DeviceInfoUtil.openUrl(activity, span.getURL());
    }

    /**
     * Accepts 8 to 16 characters, excluding newlines, unless all of them are letters, all are
     * digits, or all are non-word characters. For example, "abcd1234" passes, "abcdefgh" fails as
     * letters only, and "abc123" fails on length.
     */
    public static boolean isPasswordValid(String password) {
        Pattern p = Pattern.compile("^(?![a-zA-Z]+$)(?![0-9]+$)(?![\\W]+$).{8,16}$");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    /**
     * Applies the same three exclusions with no length limit. The empty string passes, because
     * each excluded class needs at least one character.
     */
    public static boolean isPasswordMixed(String password) {
        Pattern p = Pattern.compile("^(?![a-zA-Z]+$)(?![0-9]+$)(?![\\W]+$).*$");
        Matcher m = p.matcher(password);
        return m.matches();

    }

    /**
     * The timestamp is in epoch milliseconds and is formatted in the default time zone and locale.
     */
    public static String formatDateTime(long timesteamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date dd = new Date(timesteamp);
        return sdf.format(dd);
    }

    public static void hideKeyboard(Context context, View v)
    {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Does nothing when the input method is not active.
            if (inputMethodManager.isActive()) {
                View focuseView = null;

                if (v instanceof ViewGroup) {
                    focuseView = ((ViewGroup) v).getFocusedChild();
                }

                // descend the focus chain down to the focused leaf view
                while (focuseView != null) {
                    if (focuseView instanceof ViewGroup) {
                        focuseView = ((ViewGroup) focuseView).getFocusedChild();
                        continue;
                    }
                    break;
                }


                // When v is not a ViewGroup, or nothing inside it has focus, v's own window token
                // is used.
                if (focuseView == null) {
                    focuseView = v;
                }

                if (focuseView != null) {
                    inputMethodManager.hideSoftInputFromWindow(focuseView.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showKeyboard(Context context, View v)
    {
        try {
            boolean bFocus = v.requestFocus();

            // The keyboard is requested only if v actually took focus; SHOW_IMPLICIT asks for it
            // without forcing it.
            if (bFocus) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs at least one digit and one ASCII letter, with 8 to 16 characters in total; null or
     * empty input returns false. For example, "abcd1234" passes and "abcdefgh" fails.
     */
    public static boolean isAlphaNumericPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        try {
            Pattern p = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z]).{8,16}$");
            Matcher m = p.matcher(password);
            return m.matches();
        } catch (Exception e) {
            return false;
        }

    }


    public interface SpanClickListener {
        void onSpanClick(View v, URLSpan span);
    }


    public static void setProtocolText(final Activity activity, TextView textView, final int stringResId, final TextHelper.SpanClickListener listener) {
        String appDefaultLanguageCode = DeviceInfoUtil.getLanguageCode(activity);

        // Korean codes get escaped angle brackets, because raw ones would be read as tags by
        // Html.fromHtml. Every other language gets 《 and 》.
        String leftMark = appDefaultLanguageCode.toUpperCase(Locale.getDefault()).startsWith("KO") ? "&lt;" : "《";
        String rightMark = appDefaultLanguageCode.toUpperCase(Locale.getDefault()).startsWith("KO") ? "&gt;" : "》";

        String frontTxts;

        // The user and privacy agreement links are each followed by " ," so that a third link can
        // come after them.
        frontTxts = " <a href=\"" + Global.getInstance().getUserAgrUrl() + "\">" + leftMark + activity.getString(
                ResUtils.id(activity, R.string.hg_str_user_agreement)) + rightMark
                + "</a>" +
                " ," +
                "<a href=\"" + Global.getInstance().getPrivacyAgrUrl() + "\">" + leftMark + activity.getString(
                ResUtils.id(activity, R.string.hg_str_personnel_agreement)) + rightMark
                + "</a>" +
                " ,";

        // With a rule URL, the third link is appended. Without one, the string is rebuilt with
        // only the two links and a trailing space in place of the last comma.
        if (!TextUtils.isEmpty(Global.getInstance().getRuleAgrUrl())) {
            frontTxts += "<a href=\"" + Global.getInstance().getRuleAgrUrl() + "\">" + leftMark + activity.getString(
                    ResUtils.id(activity, R.string.hg_str_rule_agreement)) + rightMark
                    + "</a>" + " ";

        } else {

            frontTxts = " <a href=\"" + Global.getInstance().getUserAgrUrl() + "\">" + leftMark + activity.getString(
                    ResUtils.id(activity, R.string.hg_str_user_agreement)) + rightMark
                    + "</a>" +
                    " ," +
                    "<a href=\"" + Global.getInstance().getPrivacyAgrUrl() + "\">" + leftMark + activity.getString(
                    ResUtils.id(activity, R.string.hg_str_personnel_agreement)) + rightMark
                    + "</a>" + " ";
        }


        String plainText = activity.getString(stringResId) + frontTxts;
        // The tip text normally comes first, followed by the links; for "ja_JP" or any code
        // starting with KO, the links come first.
        if (appDefaultLanguageCode.equals("ja_JP") || appDefaultLanguageCode.toUpperCase(Locale.getDefault()).startsWith("KO"))
            plainText = frontTxts + activity.getString(stringResId);

        textView.setText(buildClickableHtml(activity, plainText, new SpanClickListener() {
            @Override
            public void onSpanClick(View v, URLSpan span) {
                dispatchSpanClick(listener, v, span);
            }
        }));
        // LinkMovementMethod makes the clickable spans respond to taps, and the transparent
        // highlight hides the color that would show behind a pressed link.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        int color = activity.getResources().getColor(android.R.color.transparent);
        textView.setHighlightColor(color);
    }

    public static boolean isEmptyText(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * content marks the text of the n-th link with "$n" before it and "n$" after it, counting from
     * 1. "Read $1Terms1$" with one URL u becomes "Read <a href="u">Terms</a>". With a null list,
     * the markers stay in the text.
     */
    public static void setAgreementLinks(final Activity activity, TextView textView, String content, List<String> agrUrls, final TextHelper.SpanClickListener listener) {
        if (agrUrls != null) {
            for (int i = 0; i < agrUrls.size(); i++) {
                int ord = i + 1;
                String url = agrUrls.get(i);
                content = content.replace("$" + ord, "<a href=\"" + url + "\">");
                content = content.replace(ord + "$", "</a>");
            }
        } else {
            Log.d(TAG, "agrUrls == null");
        }

        textView.setText(buildClickableHtml(activity, content, new SpanClickListener() {
            @Override
            public void onSpanClick(View v, URLSpan span) {
                dispatchAgreementSpanClick(listener, v, span);
            }
        }));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        int color = activity.getResources().getColor(android.R.color.transparent);
        textView.setHighlightColor(color);
    }


    /**
     * Passes the click on unchanged; the listener must not be null.
     */
    public static void dispatchAgreementSpanClick(SpanClickListener listener, View v, URLSpan span) {
        listener.onSpanClick(v, span);
    }


    public static void dispatchSpanClick(SpanClickListener listener, View v, URLSpan span) {
        listener.onSpanClick(v, span);
    }

}
