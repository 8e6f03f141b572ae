/*
 * Presents an app update passed in as an AutoUpdateBean extra, showing its version, size and
 * change text. The user can either dismiss it or hand the download URL to DownloadService, which
 * also closes it. LogManager.init in onCreate is paired with LogManager.initOrDetach in onDestroy.
 */
package com.cn.pelrino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.pelrino.R;
import com.cn.pelrino.autoupdate.DownloadService;
import com.cn.pelrino.bean.AutoUpdateBean;
import com.cn.pelrino.log.LogManager;

public class AutoUpdateDialog extends AppCompatActivity implements View.OnClickListener {

    private Button updateButton;

    private ImageView dismissImage;

    private TextView apkInfoText;

    private TextView updateContentText;

    private AutoUpdateBean updateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogManager.init(this);
        setContentView(R.layout.dialog_auto_update);

        // Null when the extra is absent; the texts then keep their layout values and the update
        // button does nothing.
        updateBean = (AutoUpdateBean)getIntent().getSerializableExtra("autoUpdateBean");

        updateButton = (Button) findViewById(R.id.btn_auto_update);
        dismissImage = (ImageView) findViewById(R.id.image_dismiss);
        apkInfoText = (TextView) findViewById(R.id.text_apk_informaiton);
        updateContentText = (TextView) findViewById(R.id.text_update_content);

        dismissImage.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        if(updateBean != null) {
            // Shows the version name and the APK size joined by a slash after the new-version
            // label.
            apkInfoText.setText("新版本：" + updateBean.getVersionName() + "/" + updateBean.getApkSize());
            updateContentText.setText(updateBean.getUpdateContent());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_auto_update:
                startDownload();
                break;
            case R.id.image_dismiss:
                finish();
                break;
        }
    }

    private void startDownload() {
        // Needs both a bean and a non-empty URL; otherwise the click is ignored and the dialog
        // stays open.
        if (updateBean != null && !TextUtils.isEmpty(updateBean.getUpdateUrl())) {
            Intent intent = new Intent(this
                    .getApplicationContext(), DownloadService.class);
            intent.putExtra("apkUrl", updateBean.getUpdateUrl());
            startService(intent);
            // Once the service has been started, the toast points the user to the notification
            // area and the dialog closes.
            Toast.makeText(this, "可以在通知栏查看下载情况哦！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogManager.initOrDetach(this);
    }
}
