/*
 * Shows the user agreement and privacy dialog. showRule stores both page addresses, then, unless
 * hasShowRule is set, builds a message whose two bracketed titles are clickable and a dialog that
 * cannot be cancelled. Every tap and button is forwarded to the RuleListener. Policy itself never
 * sets hasShowRule, so the dialog reappears on each call until the listener's side stores it.
 */
package cn.briritia.mobile.culture.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * The user agreement and privacy policy dialog shown at startup.
 */
public class Policy {
    private static Policy instance;

    public interface RuleListener {
        /** The user agreed (true) or refused (false). */
        void rule(boolean agree);

        /** The 《用户协议》 link was tapped; its address is in SpUtils "user". */
        void userAgreementClick();

        /** The 《隐私政策》 link was tapped; its address is in SpUtils "policy". */
        void privacyPolicyClick();
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized Policy getInstance() {
        if (instance == null) {
            instance = new Policy();
        }
        return instance;
    }

    /**
     * Stores the two pages' addresses, then shows the dialog unless the user has agreed before
     * (MainActivity stores hasShowRule on agreement).
     */
    public void showRule(Activity activity, final RuleListener listener) {
        // With culture.server unset this is the portal root; each stored address appends its
        // index.php path to it.
        String server = ParameterQDUtil.toServer("http://new.portal.example/");
        SpUtils.putString(activity, "user", server + "/index.php?g=Wap&m=member&a=agreement");
        SpUtils.putString(activity, "policy", server + "/index.php?g=Wap&m=member&a=privacy");
        // The addresses are stored before this check, so they are current even when the dialog is
        // skipped.
        if (SpUtils.getBoolean(activity, "hasShowRule", false)) {
            return;
        }
        String text = "欢迎使用本应用！请您在使用前仔细阅读《用户协议》和《隐私政策》，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述条款。";
        SpannableString span = new SpannableString(text);
        setLink(span, text, "《用户协议》", new Runnable() {
            @Override
            public void run() {
                listener.userAgreementClick();
            }
        });
        setLink(span, text, "《隐私政策》", new Runnable() {
            @Override
            public void run() {
                listener.privacyPolicyClick();
            }
        });
        TextView message = new TextView(activity);
        // 20 dp converted to pixels, applied left, top and right, with none below.
        int padding = SystemUtil.dip2px(activity, 20);
        message.setPadding(padding, padding, padding, 0);
        message.setText(span);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        // With setCancelable(false), back and outside taps do not dismiss the dialog, so only one
        // of the two buttons closes it.
        new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setView(message)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.rule(true);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.rule(false);
                    }
                })
                .show();
    }

    private void setLink(SpannableString span, String text, String link, final Runnable action) {
        // The span covers the title together with its brackets; EXCLUSIVE_EXCLUSIVE keeps it from
        // growing when text is inserted at its edges.
        int start = text.indexOf(link);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }
        }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
