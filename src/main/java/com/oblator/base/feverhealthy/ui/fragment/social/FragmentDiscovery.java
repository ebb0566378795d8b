/*
 * Shows the discovery page of the social section in a bridge-enabled WebView loaded from the base
 * URL plus a fixed hash route. onCreate inflates the layout once and keeps the view, WebView and
 * progress bar in fields; onCreateView detaches the cached view from any old parent and runs
 * initWebView. There the page is loaded and two handlers are registered: openProductDetailPage
 * answers the page and opens SocialDetailActivity with domain plus data, and openAppPage passes
 * data on to AppConfig.openAppPage.
 */
package com.oblator.base.feverhealthy.ui.fragment.social;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.config.AppConfig;
import com.oblator.base.feverhealthy.common.BleTimeUtil;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.SocialDetailActivity;
import com.oblator.base.feverhealthy.ui.fragment.HyTrainingBaseFragment;
import com.oblator.base.feverhealthy.ui.widget.H5ScrollViewPager;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.dsnetwork.NetworkApi;

/**
 * 作用：发现Fragment
 */
public class FragmentDiscovery extends HyTrainingBaseFragment implements View.OnClickListener {
    /**
     * Route appended to domain; the other social fragments append deeper routes under the same
     * #/discovery prefix.
     */
    private static final String PAGER_ADDRESS = "/webshtml/health/index.html#/discovery";
    private View view = null;

    /**
     * Starts true but is overwritten in onCreate from MyApplication.buildType.
     */
    private boolean debug = true;
    private H5ScrollViewPager main_social_viewpager;
    private String domain = NetworkApi.getBaseUrl();
    public BridgeWebView mWebView;

    private ProgressBar pb_web;


    /**
     * Runs on each onCreateView, so each view recreation reloads the page and registers the
     * handlers and the Android object again.
     */
    private void initWebView() {
        // NO_CACHE is only the starting mode; when AppConfig.cacheEnabled is false it becomes
        // LOAD_DEFAULT instead.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置是否缓存
        if (!AppConfig.cacheEnabled) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE);

        // Lets the WebView load file URLs from device storage.
        mWebView.getSettings().setAllowFileAccess(true);

        // Mixed-content mode exists from API 21 on; older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        String url=domain + PAGER_ADDRESS;
        HyLog.e("FragmentSocial", "url = " + url);
        mWebView.loadUrl(domain + PAGER_ADDRESS);
        // Exposed to page scripts under the name Android, constructed around this WebView.
        mWebView.addJavascriptInterface(new BleTimeUtil(mWebView), "Android");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_web.setProgress(newProgress);
                // 100 means loading finished; any lower value shows the bar again.
                if (newProgress == 100) {
                    pb_web.setVisibility(View.GONE);
                } else {
                    pb_web.setVisibility(View.VISIBLE);
                }
            }
        });

        mWebView.registerHandler("openProductDetailPage", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies to the page's callback with a fixed string before navigating, so the
                // page gets its answer before the detail activity starts.
                function.onCallBack("测试blog");
                String new_url = domain + data;
                HyLog.e("测试跳转的地址 = "+new_url);
                Intent productIntent = new Intent(getActivity(), SocialDetailActivity.class);
                productIntent.putExtra("url",new_url);
                getActivity().startActivity(productIntent);

            }

        });
        mWebView.registerHandler("openAppPage", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil2.logInfo("openAppPage data:" + data);
                // data is passed unparsed, together with the host activity and domain, and
                // AppConfig.openAppPage does all further handling.
                AppConfig.getInstance().openAppPage(getActivity(), domain, data);
            }

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HyLog.e("FragmentDiscovery onCreate");
        debug = MyApplication.buildType == 0;
        domain = NetworkApi.getBaseUrl();
        // The layout is built only while view is null, once per fragment instance; home_viewpager
        // is given only as the layout parent, and attachToRoot is false, so the view is not added
        // to it.
        if (view == null) {
            //缓存的rootView需要判断是否已经被加过parent，
            //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ly_social_discover,
                    (ViewGroup) getActivity().findViewById(R.id.home_viewpager), false);
            mWebView = view.findViewById(R.id.main_social_discover_web);

            pb_web = view.findViewById(R.id.pb_discover_web);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // view is set in onCreate, which the fragment lifecycle runs before onCreateView.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        initWebView();
        return view;
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void onClick(View v) {

    }

}
