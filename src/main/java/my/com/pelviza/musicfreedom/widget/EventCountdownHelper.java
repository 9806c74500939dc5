/*
 * Shows a live countdown to an event as eight animated digits, two each for days, hours, minutes
 * and seconds, plus a title. The constructor binds the views, and setEventStartTime starts a
 * CountDownTimer whose ticks split each changed time unit into two digits and animate them from
 * the old value to the new one. The start time is kept so onStart can rebuild the timer after
 * onStop cancelled it. reset releases the views and stops the timer, after which onStart does
 * nothing until a new start time is set.
 */
package my.com.pelviza.musicfreedom.widget;

import android.os.CountDownTimer;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import my.com.pelviza.musicfreedom.R;

import com.github.adnansm.timelytextview.TimelyView;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Remember to call {@link #onStart()} and {@link #onStop()} at your fragment or activity
 */
public class EventCountdownHelper {

    /**
     * Milliseconds used both as the timer's tick interval and as each digit animation's duration.
     */
    private static final long DURATION = 400;
    @InjectView(R.id.countdown_title) TextView mCountdownTitle;
    @InjectView(R.id.day1) TimelyView mDay1;
    @InjectView(R.id.day2) TimelyView mDay2;
    @InjectView(R.id.hour1) TimelyView mHour1;
    @InjectView(R.id.hour2) TimelyView mHour2;
    @InjectView(R.id.min1) TimelyView mMin1;
    @InjectView(R.id.min2) TimelyView mMin2;
    @InjectView(R.id.sec1) TimelyView mSec1;
    @InjectView(R.id.sec2) TimelyView mSec2;
    /**
     * Kept so onStart can rebuild the timer from the current time.
     */
    private DateTime mStartTime;
    CountDownTimer timer;
    View rootView;

    /**
     * Injection happens first, so the view fields are usable as soon as the constructor returns.
     */
    public EventCountdownHelper(View rootView) {
        ButterKnife.inject(this, rootView);
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Builds a new timer from the current clock rather than resuming, so time spent stopped is not
     * shown as remaining.
     */
    public void onStart() {
        if (mStartTime != null) {
            setEventStartTime(mStartTime);
        }
    }

    /**
     * Only cancels; mStartTime is left in place for the next onStart.
     */
    public void onStop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setCountdownTitle(@StringRes int resId) {
        mCountdownTitle.setText(resId);
    }

    public void setCountdownTitle(CharSequence text) {
        mCountdownTitle.setText(text);
    }

    /**
     * Cancelling any earlier timer first keeps a single timer driving the digits.
     */
    public void setEventStartTime(DateTime startDate) {
        mStartTime = startDate;
        if (timer != null) timer.cancel();

        DateTime now = DateTime.now();
        // The timer runs for the time left until startDate. If that is zero or negative,
        // CountDownTimer calls onFinish at once, which does nothing here.
        timer = new CountDownTimer(startDate.getMillis() - now.getMillis(), DURATION) {
            // Scratch arrays shared by every tick, which avoids allocating on each call.
            final int[] toValue = new int[2];
            final int[] fromValue = new int[2];

            // -1 matches no real unit value, so the first tick animates every digit pair.
            int days = -1;
            int hours = -1;
            int minutes = -1;
            int seconds = -1;

            int tempSeconds, tempMinutes, tempHours, tempDays;

            @Override public void onFinish() {
            }

            @Override public void onTick(long millisUntilFinished) {
                // The dayTime normalisation folds the remaining millis into days, hours, minutes
                // and seconds. For example, 90061000 ms gives 1 day, 1 h, 1 min and 1 s.
                Period p = new Period(millisUntilFinished).normalizedStandard(PeriodType.dayTime());

                // Seconds
                if (seconds != (tempSeconds = p.getSeconds())) {
                    splitInteger(fromValue, seconds);
                    splitInteger(toValue, tempSeconds);

                    mSec1.animate(fromValue[0], toValue[0]).setDuration(DURATION).start();
                    mSec2.animate(fromValue[1], toValue[1]).setDuration(DURATION).start();

                    seconds = tempSeconds;

                    // Minutes
                    if (minutes != (tempMinutes = p.getMinutes())) {
                        splitInteger(fromValue, minutes);
                        splitInteger(toValue, tempMinutes);

                        mMin1.animate(fromValue[0], toValue[0]).setDuration(DURATION).start();
                        mMin2.animate(fromValue[1], toValue[1]).setDuration(DURATION).start();

                        minutes = tempMinutes;

                        // Hours
                        if (hours != (tempHours = p.getHours())) {
                            splitInteger(fromValue, hours);
                            splitInteger(toValue, tempHours);

                            mHour1.animate(fromValue[0], toValue[0]).setDuration(DURATION).start();
                            mHour2.animate(fromValue[1], toValue[1]).setDuration(DURATION).start();

                            hours = tempHours;

                            // Days
                            if (days != (tempDays = p.getDays())) {
                                splitInteger(fromValue, days);
                                splitInteger(toValue, tempDays);

                                mDay1.animate(fromValue[0], toValue[0]).setDuration(DURATION).start();
                                mDay2.animate(fromValue[1], toValue[1]).setDuration(DURATION).start();

                                days = tempDays;
                            }
                        }
                    }
                }
            }
        };
        timer.start();
    }

    // Split a two-digit integer into [0] : first digit, [1] : second digit
    static void splitInteger(int[] toSplit, int number) {
        toSplit[0] = number / 10;
        toSplit[1] = number % 10;
    }

    /**
     * Cancels the timer along with releasing the views, so no tick touches the nulled fields
     * afterwards.
     */
    public void reset() {
        ButterKnife.reset(this);
        if (timer != null) timer.cancel();
        mStartTime = null;
        rootView = null;
    }
}
