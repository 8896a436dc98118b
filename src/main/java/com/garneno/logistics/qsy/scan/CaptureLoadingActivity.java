/*
 * Shows a brief loading screen with an animated "starting" label, then opens the barcode scanner.
 * A Timer cycles the label through one to three dots every 200 ms. One second after creation, a
 * Handler launches CaptureActivity and finishes this screen. onDestroy cancels both the timer and
 * any pending handler callbacks, so neither fires after the activity is gone.
 */
package com.garneno.logistics.qsy.scan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CaptureLoadingActivity extends BaseActivity {
    /**
     * Counts timer ticks. Only its value modulo 3 is used.
     */
    private int index = 0;
    private Timer timer = new Timer();
    private TextView text;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_loading);
        text = (TextView) findViewById(R.id.text);
        // Timer tasks run on a background thread, so setText posts the label change to the UI
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Maps each tick to a dot count. For example, tick 4 gives 4 % 3 = 1, which shows
                // two dots.
                setText(index % 3);
                index++;
            }
        }, 1, 200);
        setTitle("扫一扫");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start();
            }
        }, 1000);

    }

    public void setText(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (index) {
                    case 0:
                        text.setText("正在启动.");
                        break;
                    case 1:
                        text.setText("正在启动..");
                        break;
                    case 2:
                        text.setText("正在启动...");
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        timer.cancel();
        super.onDestroy();
    }

    public void start() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivity(intent);
        // Stops the label updates as soon as the scanner opens. The second cancel in onDestroy has
        // no effect, because Timer.cancel may be called repeatedly.
        timer.cancel();
        finish();
    }
}
