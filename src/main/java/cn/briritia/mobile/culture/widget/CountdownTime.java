/*
 * Shows a remaining time as six animated digits, two each for hours, minutes and seconds, and
 * counts it down once per second. startCountdownTime turns two second-based timestamps into a
 * millisecond gap and posts the first tick; the handler lowers the gap on each message, redraws
 * through calculationTime and reposts itself until the gap runs out, then calls endCountdown. stop
 * drops the pending tick and cancels the digit animations.
 */
package cn.briritia.mobile.culture.widget;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.interfaces.ICountdownTimeView;
import cn.briritia.mobile.culture.utils.MyLog;

import com.github.branomex.timelytextview.TimelyView;
import com.nineoldandroids.animation.ObjectAnimator;

public class CountdownTime {
    private long time;
    private String startTime;
    private TextView text_countdown_title;
    private TimelyView text_countdown_1;
    private TimelyView text_countdown_2;
    private TimelyView text_countdown_3;
    private TimelyView text_countdown_4;
    private TimelyView text_countdown_5;
    private TimelyView text_countdown_6;
    private ObjectAnimator animator,animator1,animator2,animator3,animator4,animator5,animator6;


    ICountdownTimeView timeView;

    public CountdownTime(View view, ICountdownTimeView timeView) {
        this.timeView = timeView;
        text_countdown_title=view.findViewById(R.id.text_countdown_title);
        text_countdown_1 = view.findViewById(R.id.text_countdown_1);
        text_countdown_2 = view.findViewById(R.id.text_countdown_2);
        text_countdown_3 = view.findViewById(R.id.text_countdown_3);
        text_countdown_4 = view.findViewById(R.id.text_countdown_4);
        text_countdown_5 = view.findViewById(R.id.text_countdown_5);
        text_countdown_6 = view.findViewById(R.id.text_countdown_6);
        text_countdown_1.animate(0).start();
        text_countdown_2.animate(0).start();
        text_countdown_3.animate(0).start();
        text_countdown_4.animate(0).start();
        text_countdown_5.animate(0).start();
        text_countdown_6.animate(0).start();
    }

    Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1021:
                    // Subtracting before drawing means the first value shown is one second below
                    // the gap: a start of 1000 and a current time of 990 give 10000 ms, shown as 9
                    // seconds.
                    time -= 1000;
                    if (time > 0) {
                        calculationTime();
                        handler.sendEmptyMessageDelayed(1021, 1000);
                    }else{
                        timeView.endCountdown();
                        calculationTime();
                    }
                    break;
            }
        }
    };

    public void startCountdownTime(String startTime, String currentTime) {
        this.startTime = startTime;
        try {
            // Clearing any pending tick first keeps a restart from running two tick chains at
            // once.
            handler.removeMessages(1021);
            // Both inputs are read as whole seconds and scaled to milliseconds; a non-numeric
            // string lands in the catch and ends the countdown at once.
            time = Long.parseLong(startTime) * 1000 - Long.parseLong(currentTime) * 1000;
            if (time > 0) {
                handler.sendEmptyMessageDelayed(1021, 0);
            }else{
                timeView.endCountdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            timeView.endCountdown();
        }
    }

    private void calculationTime() {
        /* 单位换算 */
        MyLog.i("calculationTime","time:"+time);
        // Example: 3725000 ms gives h = 1, m = 2, s = 5, drawn as the digits 0 1 0 2 0 5.
        int h = (int) ((time / (1000 * 60 * 60)));
        int m = (int) ((time % (1000 * 60 * 60) / (1000 * 60)));
        int s = (int) (time % (1000 * 60) / 1000);

        int hourTens = 0, hourOnes = 0, minuteTens = 0, minuteOnes = 0, secondTens = 0, secondOnes = 0;

        // Hours of 99 or more are capped at 99 because only two hour digit views exist.
        if (h >= 99) {
            hourTens = 9;
            hourOnes = 9;
        } else {
            hourTens = h / 10;
            hourOnes = h % 10;
        }

        if (m >= 99) {
            minuteTens = 9;
            minuteOnes = 9;
        } else {
            minuteTens = m / 10;
            minuteOnes = m % 10;
        }

        if (s >= 99) {
            secondTens = 9;
            secondOnes = 9;
        } else {
            secondTens = s / 10;
            secondOnes = s % 10;
        }

        MyLog.i("calculationTime","h:"+h+"~~~~m:"+m+"~~~~s:"+s);

        // Each digit animates to its new value over one second, the same as the tick interval.
        animator1=text_countdown_1.animate_end(hourTens).setDuration(1000);
        animator1.start();
        animator2=text_countdown_2.animate_end(hourOnes).setDuration(1000);
        animator2.start();
        animator3= text_countdown_3.animate_end(minuteTens).setDuration(1000);
        animator3.start();
        animator4=text_countdown_4.animate_end(minuteOnes).setDuration(1000);
        animator4.start();
        animator5=text_countdown_5.animate_end(secondTens).setDuration(1000);
        animator5.start();
        animator6=text_countdown_6.animate_end(secondOnes).setDuration(1000);
        animator6.start();
    }

    public void stop() {
        handler.removeMessages(1021);
        // All six animators are assigned together in calculationTime, so a non-null animator6
        // means the rest are set too; it stays null until the first tick has been drawn.
        if (animator6 != null) {
            animator1.cancel();
            animator2.cancel();
            animator3.cancel();
            animator4.cancel();
            animator5.cancel();
            animator6.cancel();
        }
    }
}
