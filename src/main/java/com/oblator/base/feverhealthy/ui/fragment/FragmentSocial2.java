/*
 * Shows a health web page in a bridge-enabled web view and lets that page open native product
 * pages. onCreate inflates the layout and runs initWeb only once per instance, and onCreateView
 * returns that same cached view each time. initWeb loads one of two routes depending on the build
 * type and ties a progress bar to page loading. It also sets up two ways for the page to reach the
 * app: an "openProductDetailPage" bridge handler that starts ProductPageActivity, and a JavaScript
 * object that returns the logged-in user's account.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.ProductPageActivity;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.dsnetwork.NetworkApi;

public class FragmentSocial2 extends HyBaseMainFragment {
    private View view = null;
    private BridgeWebView main_social_web;
    private ProgressBar pb_web;

    /**
     * Both URLs take the base from NetworkApi when the fragment is constructed, and they differ
     * only in the route after the hash.
     */
    private final String RELEASE_URL = NetworkApi.getBaseUrl() + "/webshtml/health/index.html#/guidelist";
    private final String DEBUG_URL = NetworkApi.getBaseUrl() + "/webshtml/health/index.html#/discovery";

    private void initWeb() {
        // A buildType of 0 loads the discovery route, and any other value loads the guide list.
        if (MyApplication.buildType == 0) {
            main_social_web.loadUrl(DEBUG_URL);
        } else {
            main_social_web.loadUrl(RELEASE_URL);
        }

        main_social_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_web.setProgress(newProgress);
                // The bar is hidden only at exactly 100, and any lower value shows it again, so it
                // reappears when a new page starts loading.
                if (newProgress == 100) {
                    pb_web.setVisibility(View.GONE);
                } else {
                    pb_web.setVisibility(View.VISIBLE);
                }
            }
        });

        main_social_web.registerHandler("openProductDetailPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page sends only a path. It is prefixed with the "ixdevia.server" system
                // property, or with the built-in default when that property is unset.
                data = System.getProperty("ixdevia.server", "http://203.0.113.10") + data;
                HyLog.e("测试跳转的地址 = " + data);
                Intent intent = new Intent(getActivity(), ProductPageActivity.class);
                intent.putExtra(PRODUCT_PAGER_URL_KEY, data);
                getActivity().startActivity(intent);
            }
        });

        // The page sees this object as window.androidInterface, and only methods annotated with
        // @JavascriptInterface can be called on it.
        main_social_web.addJavascriptInterface(new AndroidtoJs(), "androidInterface");
    }

    public static final String PRODUCT_PAGER_URL_KEY = "hy_new_product_pager_url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view field is null only on the first onCreate of this instance, so inflating the
        // layout and setting up the web view happen once.
        if (view == null) {
            // Because attachToRoot is false, the pager is used only to build layout params and the
            // view is not added to it here.
            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ly_social, (ViewGroup) getActivity().findViewById(R.id.tab_main_viewpager), false);
            main_social_web = view.findViewById(R.id.main_social_web);

            pb_web = view.findViewById(R.id.pb_web);

            initWeb();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view may still be attached to the container from an earlier onCreateView. It
        // has to be detached first because a View can have only one parent, and adding it again
        // would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    public class AndroidtoJs {
        @JavascriptInterface  // 别忘了javascript注解
        public String getUserId() {
            System.out.println("JS调用了Android的getLocalLanguage方法");
            // WebView runs this on its JavaBridge thread rather than the UI thread, and it reads
            // the shared HyUserUtil.loginUser.
            return HyUserUtil.loginUser.getUserAccount();
        }
    }
}
