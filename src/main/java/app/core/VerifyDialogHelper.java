/*
 * Chooses how to verify the user from account state. With both an email account and a token it
 * shows a chooser dialog that carries the request code, and with only email it shows an email
 * dialog without it. With only a token it starts QuestionActivity with 2 and the request code;
 * otherwise it does nothing.
 */
package app.core;

import dialog.VerifyEmailDialog;
import dialog.VerifyTypeDialog;

import net.calrorex.notes.activity.QuestionActivity;
import net.calrorex.notes.activity.base.BaseActivity;

public final class VerifyDialogHelper {

    /**
     * 显示验证对话框
     * @param activity Activity
     * @param requestCode 请求码
     */
    public static void showVerifyDialog(BaseActivity activity, int requestCode) {
        if (AccountState.hasEmailAccount() && AccountState.hasToken()) {
            VerifyTypeDialog dialog = new VerifyTypeDialog();
            dialog.setRequestCode(requestCode);
            dialog.show(activity.getSupportFragmentManager(), "select_verify");
        } else if (AccountState.hasEmailAccount()) {
            new VerifyEmailDialog().show(activity.getSupportFragmentManager(), "verify_email");
        } else if (AccountState.hasToken()) {
            QuestionActivity.start(activity, 2, requestCode);
        }
    }
}
