/*
 * Lets the user crop an image and returns the cropped result to the calling screen as a file path.
 * The image Uri arrives as the launching Intent's data and goes to the clip layout. On submit, the
 * layout's clip() produces a Bitmap, which is written as a JPEG to the public Pictures directory
 * and returned in the "path" extra with RESULT_OK. onCreate must find the views before initData
 * and setListener use them.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.hyUtils.clipimage.ClipImageLayout;

import ixdevia.desaypatterns.patterns.HyLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipPicActivity extends Activity {
    private ClipImageLayout clipImageLayout;
    private Button btnCancel;
    private Button btnSubmit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        initView();
        initData();
        setListener();
    }

    /**
     * The Intent's data Uri is the only input this screen reads, and it is passed to the clip
     * layout unchanged.
     */
    private void initData() {
        Intent intent = getIntent();
        final Uri uri = intent.getData();
        clipImageLayout.setPic(uri);
    }

    private void initView() {
        clipImageLayout = findViewById(R.id.clip);
        btnSubmit = findViewById(R.id.submit);
        btnCancel = findViewById(R.id.cancel);
    }
    private void setListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                HyLog.d("onClick: 1");
                Bitmap bitmap = clipImageLayout.clip();
                // The file name is the current time in milliseconds, giving names like
                // 123456789.jpg, so each save gets a new name unless two saves fall in the same
                // millisecond.
                long timeMillis = System.currentTimeMillis();
                String imgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+File.separator+timeMillis+".jpg";
                File file =new File(imgPath);
                HyLog.d("onClick: 2"+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
                FileOutputStream out = null;
                try {
                    HyLog.d("onClick: 3");
                    out = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(out);
                    // Quality 100 is the highest JPEG quality setting. The returned flag is only
                    // logged and does not change what happens next.
                    boolean flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,bos);
                    HyLog.d("flag = "+flag);
                    bos.close();
                    // The result is set and the screen closed only after the file is written and
                    // closed. On IOException nothing is returned and the screen stays open, so the
                    // user can try again or cancel.
                    setResultValue(imgPath);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    HyLog.d("FileNotFoundException e = "+e.toString());
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Cancel sets no result, so the caller receives the Activity default,
                // RESULT_CANCELED, with no data.
                finish();
            }
        });
    }

    /**
     * The saved file's absolute path goes under the "path" key, and the caller must read that same
     * key to find the image.
     */
    private void setResultValue(String imgPath) {
        Intent intent = new Intent();
        // 把返回数据存入Intent
        intent.putExtra("path", imgPath);
        // 设置返回数据
        this.setResult(RESULT_OK, intent);
    }

}
