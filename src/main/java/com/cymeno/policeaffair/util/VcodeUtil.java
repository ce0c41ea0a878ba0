package com.cymeno.policeaffair.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The get-code button counts down for a minute, then comes back enabled with its own text.
 */
public class VcodeUtil {

    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    public void setViewToVcode(final TextView view) {
        final CharSequence text = view.getText();
        view.setEnabled(false);
        new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                view.setText(text);
                view.setEnabled(true);
            }
        }.start();
    }
}
