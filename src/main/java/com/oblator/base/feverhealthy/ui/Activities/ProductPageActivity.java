/*
 * Opens a web page whose address and optional header title arrive as the "url" and "title" intent
 * extras, and finishes at once when no address is given. onCreate stores the title in a field
 * before calling initWeb, which reads it from there, and the back button finishes the screen.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.config.AppConfig;
import com.oblator.base.feverhealthy.ui.widget.BaseTextView;

public  class ProductPageActivity extends BaseActivity {
    private BridgeWebView product_page_web;
    private BaseTextView tv_title;
    private String title;

    /**
     * Cache mode is set to skip the cache and then, outside debug mode, switched to the default,
     * so only debug builds always load fresh content.
     */
    private void initWeb(String url) {
        product_page_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (!AppConfig.debugMode) {
            product_page_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists from API 21. This allows http images and media, not
            // scripts, inside an https page.
            product_page_web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        product_page_web.loadUrl(url);
        // A null or empty title leaves the header text from the layout in place.
        if(title != null && !title.equals("")){
            tv_title.setText(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_page);
        product_page_web = findViewById(R.id.product_page_web);
        tv_title = findViewById(R.id.tv_title);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // Without a url nothing is loaded and the activity finishes, but the back listener below
        // is still registered.
        if(url != null){
            initWeb(url);
        }else {
            finish();
        }

        findViewById(R.id.product_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

    }


}
