/*
 * A one-second countdown that writes the remaining seconds into a button and shows the resend-code
 * label when time runs out. The button is held weakly, so onResume must re-attach a recreated
 * button. Updates to the button can be switched off without stopping the timer.
 */
package com.norrolor.util;

import android.os.CountDownTimer;
import android.widget.Button;

import java.lang.ref.WeakReference;

import my.com.pelviza.musicfreedom.R;

public class Countdown extends CountDownTimer {

    boolean isFinish = false;
    boolean shouldUpdateButton = true;
    private WeakReference<Button> ref;

    public Countdown(long millisInFuture, Button btn) {
        // Ticks every 1000 ms.
        super(millisInFuture, 1 * 1000);
        ref = new WeakReference<>(btn);
    }

    public void onResume(Button btn) {
        ref = new WeakReference<>(btn);
        // onFinish may have run while no button was attached, so the finished label is applied
        // here.
        if (isFinish && shouldUpdateButton) {
            btn.setText(btn.getContext().getString(R.string.authentication_resend_code));
        }
    }

    public void shouldUpdateButton(boolean shouldUpdateButton) {
        this.shouldUpdateButton = shouldUpdateButton;
    }

    public boolean isFinish() {
        return isFinish;
    }

    @Override
    public void onFinish() {
        Button btn = ref.get();
        if (btn != null && shouldUpdateButton) {
            btn.setText(btn.getContext().getString(R.string.authentication_resend_code));
        }
        isFinish = true;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (ref.get() != null && shouldUpdateButton) {
            // Integer division truncates, e.g. 4999 ms gives 4. The same number selects the plural
            // form and fills the text.
            int val = (int) (millisUntilFinished / 1000);
            String str = ref.get().getContext().getResources().getQuantityString(R.plurals.authentication_resend_code_countdown, val, val);
            ref.get().setText(str);
        }
    }
}
