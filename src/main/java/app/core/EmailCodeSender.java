package app.core;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import callback.LongCallback;

import note.notepad.todo.notebook.R;

/**
 * Makes a six-digit recovery code, mails it to the bound email over SMTP and runs the resend
 * countdown. The server comes from the system properties mail.smtp.host and mail.smtp.port (and
 * the sender from mail.from), as JavaMail reads them.
 */
public class EmailCodeSender {

    private static final long RESEND_INTERVAL = 60 * 1000L;
    private static final long CODE_VALID_TIME = 10 * 60 * 1000L;

    public interface Callback extends LongCallback {
        void onSendStart();

        /**
         * Called on the main thread when sending ends; true when the mail went out.
         */
        void onToggle(boolean sent);
    }

    private final Context context;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownTimer timer;

    public EmailCodeSender(Context context, Callback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Sends a new code when send is true and the last one went out over a minute ago; otherwise
     * only resumes the countdown of the last send.
     */
    public void requestCode(boolean send) {
        long elapsed = System.currentTimeMillis() - SecurityPreferences.getInstance().getLastSendTime();
        if (elapsed >= 0 && elapsed < RESEND_INTERVAL) {
            startTimer(RESEND_INTERVAL - elapsed);
        } else if (send) {
            sendCode();
        } else {
            callback.onDone();
        }
    }

    private void sendCode() {
        callback.onSendStart();
        final String email = SecurityPreferences.getInstance().getEmail();
        final String code = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
        new Thread(() -> {
            boolean sent;
            try {
                send(email, code);
                sent = true;
            } catch (Exception e) {
                sent = false;
            }
            final boolean result = sent;
            handler.post(() -> {
                if (result) {
                    long now = System.currentTimeMillis();
                    SecurityPreferences prefs = SecurityPreferences.getInstance();
                    prefs.setVerifyCode(code);
                    prefs.setVerifyCodeCreateTime(now);
                    prefs.setLastSendTime(now);
                }
                callback.onToggle(result);
                if (result) {
                    startTimer(RESEND_INTERVAL);
                } else {
                    callback.onDone();
                }
            });
        }).start();
    }

    private void send(String email, String code) throws Exception {
        Properties properties = System.getProperties();
        if (properties.getProperty("mail.smtp.host") == null) {
            throw new IllegalStateException("mail.smtp.host is not set");
        }
        Session session = Session.getInstance(properties);
        MimeMessage message = new MimeMessage(session);
        message.setFrom();
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(email));
        message.setSubject(context.getString(R.string.app_name), "UTF-8");
        message.setText(context.getString(R.string.verify_code_mail_text, code), "UTF-8");
        Transport.send(message);
    }

    private void startTimer(long millis) {
        cancelTimer();
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                callback.onValue(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                callback.onDone();
            }
        };
        timer.start();
    }

    /**
     * The code of the last send, or "" once it is older than ten minutes.
     */
    public String getCode() {
        SecurityPreferences prefs = SecurityPreferences.getInstance();
        long age = System.currentTimeMillis() - prefs.getVerifyCodeCreateTime();
        return age >= 0 && age < CODE_VALID_TIME ? prefs.getVerifyCode() : "";
    }

    public void clearCode() {
        SecurityPreferences.getInstance().setVerifyCode("");
        SecurityPreferences.getInstance().setVerifyCodeCreateTime(0L);
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
