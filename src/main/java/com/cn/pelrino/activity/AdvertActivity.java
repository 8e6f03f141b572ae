/*
 * Shows a full-screen, portrait splash advert from the local advert store, counts down its
 * duration and then opens MainActivity. onCreate loads the advert, records one more showing and
 * starts a Timer. The timer's background ticks are passed to a main-thread Handler, which updates
 * the counter and makes the final jump. Skipping, tapping the image, the countdown reaching zero
 * and returning from a web or browser target each lead away from this screen.
 */
package com.cn.pelrino.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.bean.LbtBean;
import com.cn.pelrino.db.LbtBeanController;
import com.cn.pelrino.log.LogBean;
import com.cn.pelrino.log.LogManager;

import java.util.Timer;
import java.util.TimerTask;

public class AdvertActivity extends BaseActivity {

    RelativeLayout skipLayout;

    TextView skipText;

    TextView timeText;

    ImageView adImage;

    /**
     * Advert on screen; it is non-null from the early-exit check onward and is read by both click
     * listeners and the countdown.
     */
    LbtBean advertBean;

    /**
     * Set when the advert opened a page outside this activity, so that the next onResume moves on
     * to MainActivity.
     */
    boolean jumpToMain = false;

    /**
     * Drives the once-a-second countdown; it is created in startCountdown, which runs before
     * either click listener is attached to a view.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_advert);

        advertBean = LbtBeanController.queryAdds();
        // With no advert left to show, there is nothing to count down.
        if (advertBean == null) {
            startActivity(new Intent(AdvertActivity.this, MainActivity.class));
            finish();
            return;
        }

        adImage = (ImageView) findViewById(R.id.advert);
        skipText = (TextView) findViewById(R.id.tv_skip);
        timeText = (TextView) findViewById(R.id.tv_time);
        skipLayout = (RelativeLayout) findViewById(R.id.skip_layout);

        if (advertBean != null) {
            // The image comes from a local file named after the advert id under external storage,
            // e.g. id "7" reads .../pelrino/ad/7.jpg.
            imageLoader.displayImage("file://" + Environment.getExternalStorageDirectory() + "/pelrino/ad/" + advertBean.getId() + ".jpg", adImage);
            // Each display raises the stored show count by one and writes the record back.
            advertBean.setShowTimes(advertBean.getShowTimes() + 1);
            LbtBeanController.addOrUpdate(advertBean);
        }

        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdvertActivity.this, MainActivity.class));
                AdvertActivity.this.finish();
                timer.cancel();
            }
        });

        startCountdown();

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only customType 1, 20 and 21 react; for any other value the tap is ignored and
                // the countdown keeps running.
                switch (advertBean.getCustomType()) {
                    case 1:
                        Intent detailIntent = new Intent(AdvertActivity.this, NovelDetailActivity.class);
                        detailIntent.putExtra("bookId", advertBean.getCustomValue());
                        detailIntent.putExtra("isFromHome", true);
                        detailIntent.putExtra("isFromAdvert", true);
                        startActivity(detailIntent);
                        AdvertActivity.this.finish();
                        timer.cancel();
                        break;
                    // Web and browser targets stop the countdown; coming back here goes on to
                    // MainActivity through jumpToMain in onResume.
                    case 20:
                        Intent i = new Intent(AdvertActivity.this, WebViewActivity.class);
                        i.putExtra("url",advertBean.getCustomValue());
                        i.putExtra("isFromAdvert",true);
                        startActivity(i);
                        timer.cancel();
                        jumpToMain = true;
                        break;
                    case 21:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(advertBean.getCustomValue()));
                        startActivity(intent);
                        timer.cancel();
                        jumpToMain = true;
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, while jumpToMain is still false, so the first
        // appearance is unaffected.
        if (jumpToMain) {
            startActivity(new Intent(AdvertActivity.this, MainActivity.class));
            AdvertActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null when onCreate returned early for lack of an advert; cancelling stops
        // further ticks once the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    private void startCountdown() {
        // 在这个handler里接收Message并处理
        final Handler handler = new Handler() {

            // The Handler is built on the main thread, so this runs on the UI thread and may touch
            // views, while the Timer thread only posts messages.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what > 0) {
                    timeText.setText(msg.what + "");
                } else if (msg.what == 0) {
                    timer.cancel();
                    // The zero tick logs the finished view with the advert id, which must parse as
                    // an int.
                    LogManager.log(new LogBean(AdvertActivity.this, "ad", "a", "d", "crh", "c", "h", "", Integer.parseInt(advertBean.getId())));
                    startActivity(new Intent(AdvertActivity.this, MainActivity.class));
                    AdvertActivity.this.finish();
                }
            }
        };

        timer = new Timer();
        timer.schedule(new TimerTask() {

            // This is parsed once when the task is built, so a non-numeric duration fails inside
            // onCreate. Example: duration "3" posts 3, 2 and 1 at 0 s, 1 s and 2 s, then 0 at 3 s,
            // which ends the advert.
            int time = Integer.parseInt(advertBean.getDuration());

            @Override
            public void run() {
                Message msg = new Message();
                // Post-decrement sends the current value and lowers it for the next tick.
                msg.what = time--;
                handler.sendMessage(msg);

            }
        }, 0, 1000);
    }

}
