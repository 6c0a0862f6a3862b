/*
 * Shows a web page inside a progress-bar WebView and links it to native screens. The intent
 * supplies the type, title and URL. The type decides which header buttons appear and what they
 * open. init builds the HttpResult, sets up the header, loads the page and registers JsInterface
 * under the name "stc_android", whose listener turns page events into native screens, toasts or
 * dialing. A static reference to the live instance lets close() end the screen from outside;
 * onCreate sets it after init and onDestroy clears it.
 */
package com.zenralix.stc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.js.JsInterface;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.StringUtils;
import com.zenralix.stc.util.SystemOprationUtil;
import com.zenralix.stc.widget.ProgressWebView;

import java.io.File;
import java.util.HashMap;

/**
 * webview
 *
 * @FileName WebViewActivity.java
 */
public class WebViewActivity extends BaseActivity implements PlatformActionListener {

    @AbIocView(id = R.id.webView1)
    private ProgressWebView webView1;
    @AbIocView(id = R.id.tv_activity_title)
    private TextView tv_head_name;
    @AbIocView(id = R.id.ll_close_back)
    private LinearLayout ll_close_back;
    @AbIocView(id = R.id.iv_back, click = "onClick")
    private ImageView iv_back;
    @AbIocView(id = R.id.ll_back, click = "onClick")
    private LinearLayout ll_back;
    @AbIocView(id = R.id.tv_close, click = "onClick")
    private TextView tv_close;
    @AbIocView(id = R.id.iv_head_right, click = "onClick")
    private ImageView iv_add_feedback;
    @AbIocView(id = R.id.tv_head_right, click = "onClick")
    private TextView tv_add_recent;
    private JsInterface jsInterface;
    /**
     * Intent extra keys that callers use to choose the mode, page URL, header title and the
     * secondary URL for the header buttons.
     */
    public final static String TYPE = "type";
    public final static String HTTP_URL = "URL";
    public final static String HTTP_TITLE = "TITLE";
    public final static String HTTP_CHILD_URL = "CGILD_URL";

    /**
     * The mode values read from TYPE; loadDataFormType, onResume and onClick branch on them.
     */
    public final static int TYPE_SHOP_DEATIL = 0;
    // 记账
    public final static int TYPE_KEEP_ACCOUNTS = 1;
    // 时间轴
    public final static int TYPE_BILL_JIZHANG = 2;

    public final static int TYPE_FEEDBACK = 3;

    public final static int TYPE_MY_COLLECT = 4;


    /**
     * Stays -1 when the TYPE extra is missing, which matches no mode, so no header button is
     * shown.
     */
    private int type = -1;

    private String title = "";
    private String httpUrl = "";

    /**
     * Only set for TYPE_BILL_JIZHANG and TYPE_FEEDBACK; it is the URL that their header buttons
     * pass to AddFeekBackActivity.
     */
    private String childUrl = "";

    private HttpResult httpResult = null;

    /**
     * Static so that close() can reach the screen without a reference to it.
     */
    private static Activity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        init();
        // Set only after init returns, so close() has no instance to finish while setup is still
        // running.
        activity = this;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
        httpResult = null;
    }

    @Override
    protected void init() {
        super.init();
        type = getIntent().getIntExtra(TYPE, -1);
        title = getIntent().getStringExtra(HTTP_TITLE);
        httpUrl = getIntent().getStringExtra(HTTP_URL);
        // Built before loadDataFormType because the shop-detail branch calls hitShop, which uses
        // this object; the handler field is already set because field initializers run before
        // onCreate.
        httpResult = new HttpResult(context,handler);
        loadDataFormType(type);
        // getStringExtra returns null when the URL extra is missing, and that null is passed on
        // here unchanged.
        webView1.loadUrl(httpUrl);
        tv_head_name.setText(title);
        jsInterface = new JsInterface(this);
        initWebView(httpUrl);
        withJsCommon();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // These two modes have header buttons that open AddFeekBackActivity, so the page is
        // reloaded on return to show what was added. onResume also runs right after onCreate, so
        // their first load is followed at once by a reload.
        if (type == TYPE_BILL_JIZHANG
                || type == TYPE_FEEDBACK) {
            webView1.reload();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String url) {
        webView1.getSettings().setUseWideViewPort(true);
        webView1.getSettings().setLoadWithOverviewMode(true);
        webView1.getSettings().setJavaScriptEnabled(true);
    }

    @JavascriptInterface
    private void withJsCommon() {
        // The page calls the methods of jsInterface through the global name "stc_android"; the
        // listener set below receives those calls.
        webView1.addJavascriptInterface(jsInterface, "stc_android");

        jsInterface.setEvaluateListen(new JsInterface.onClientClickListen() {
            @Override
            public void evaluateClickEnvent(String id) {
                // Rating needs a logged-in user. Request code 0 makes onActivityResult reload the
                // page when the rating screen returns RESULT_OK.
                if (MyContast.isLogin) {
                    startActivityForResult(new Intent(WebViewActivity.this,
                            UserEvaluateActivity.class).putExtra("id", id),
                            0);
                } else {
                    AppUtils.showToast(context, "请先登录");
                    AppUtils.userLogin(context);
                }
            }


            @Override
            public void updateProfileEvent() {
                startActivity(new Intent(WebViewActivity.this,
                        AlterInfoActivity.class).putExtra("type", type));
            }

            @Override
            public void callPhoneEvent(String phone) {
                SystemOprationUtil.dialPhoneNumber(context,
                        StringUtils.getStringNumber(phone));
            }

            @Override
            public void showMessageEvent(String message) {
                AppUtils.showToast(context, message);
            }

            @Override
            public void toLoginEvent() {
                AppUtils.showToast(context, "未登录，请先登录");
                AppUtils.userLogin(context);
                finish();
            }

            @Override
            public void addReviewEvent(String id, String path) {
                // The page passes a path relative to HttpContast.HOST, which is joined in front to
                // build the full URL for the feedback detail screen.
                StringBuffer pathLocal = new StringBuffer();
                pathLocal.append(HttpContast.HOST);
                pathLocal.append(path);
                startActivity(new Intent(WebViewActivity.this, AddFeekBackActivity.class).putExtra(HTTP_URL, pathLocal.toString())
                        .putExtra(TYPE, AddFeekBackActivity.TYPE_FEEKBACK_DEATIL).putExtra("id", id));
            }

            @Override
            public void addCarServeReview(String id) {
                if (MyContast.isLogin) {
                    // Same login check and request code 0 as evaluateClickEnvent, but marked
                    // isService so the rating screen handles a car service.
                    startActivityForResult(new Intent(WebViewActivity.this,
                            UserEvaluateActivity.class).putExtra("id", id).putExtra("isService", true),
                            0);
                } else {
                    AppUtils.showToast(context, "请先登录");
                    AppUtils.userLogin(context);
                }
            }

            @Override
            public void toCarStoreList(String id) {
                // The id from the page is not used; the maintenance list always opens with
                // MyContast.CLASS_MAINTAIN.
                startActivity(new Intent(WebViewActivity.this, MaintainActivity.class).putExtra("class_type", MyContast.CLASS_MAINTAIN));
            }

        });

    }

    /**
     * 通过不同的类型加载信息
     *
     * @param type
     */
    private void loadDataFormType(int type) {
        // TYPE_KEEP_ACCOUNTS and unknown values reach the default branch and leave the header
        // unchanged.
        switch (type) {
            case TYPE_SHOP_DEATIL://商品详情
            {
                String shopId = getIntent().getStringExtra("shop_id");
                // The view count is only reported when StringUtils.isNull accepts the shop_id
                // extra; the share icon shows either way.
                if (!StringUtils.isNull(shopId)) {
                    hitShop(shopId);
                }
                iv_add_feedback.setVisibility(View.VISIBLE);
                iv_add_feedback.setImageResource(R.drawable.share_icon);
            }
            break;
            case TYPE_BILL_JIZHANG://账单的记账
            {
                ll_close_back.setVisibility(View.VISIBLE);
                // These modes show the close/back pair in ll_close_back in place of the plain back
                // arrow.
                iv_back.setVisibility(View.GONE);
                childUrl = getIntent().getStringExtra(HTTP_CHILD_URL);
                tv_add_recent.setVisibility(View.VISIBLE);
                tv_add_recent.setText("添加养车记录");
            }
            break;

            case TYPE_FEEDBACK://服务评价列表
            {
                childUrl = getIntent().getStringExtra(HTTP_CHILD_URL);
                iv_add_feedback.setVisibility(View.VISIBLE);
                iv_add_feedback.setImageResource(R.drawable.add_feedback);
            }
            break;
            case TYPE_MY_COLLECT://我的收藏
            {
                ll_close_back.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.GONE);
            }
            break;

            default:
                break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Both back controls go back one step in the page history first, and close the
                // screen only when there is no earlier page.
                if (webView1.canGoBack()) {
                    webView1.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.ll_back:
                if (webView1.canGoBack()) {
                    webView1.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_close:
                finish();
                break;
            // One header icon serves two modes: in feedback mode it opens the add-feedback screen
            // with childUrl, and in shop-detail mode it shares. Other modes do nothing.
            case R.id.iv_head_right:
                if (type == TYPE_FEEDBACK) {
                    startActivity(new Intent(context,
                            AddFeekBackActivity.class).putExtra(HTTP_URL,
                            childUrl).putExtra(TYPE, AddFeekBackActivity.TYPE_FEEKBACK));
                } else if (type == TYPE_SHOP_DEATIL) {
                    showShare();
                }
                break;

            // This text button is only made visible in TYPE_BILL_JIZHANG, so it always opens the
            // bookkeeping form.
            case R.id.tv_head_right:
                startActivity(new Intent(context, AddFeekBackActivity.class)
                        .putExtra(HTTP_URL, childUrl).putExtra(TYPE, AddFeekBackActivity.TYPE_JIZHANG));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:

                // Only request code 0 (the rating screens) triggers a reload; codes 1 and 2 are
                // accepted but ignored.
                switch (requestCode) {
                    case 0:
                        webView1.reload();
                        break;
                    case 1:

                        break;
                    case 2:

                        break;

                    default:
                        break;
                }

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super leaves the key unconsumed. Only the WebView
            // goes back, and the screen stays open.
            if (webView1 != null && webView1.canGoBack()) {
                webView1.goBack();
                return false;
            } else {
                // With no page history the screen is closed, and the key then still goes on to the
                // default handling.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    private void showShare() {
        // The shared link is the host plus the share path. The same link is used as the title
        // link, the plain URL and the site URL below.
        String url = HttpContast.HOST+HttpContast.getUrl(HttpContast.URL_SHARE);
        // ShareSDK is initialised before the OnekeyShare panel is built and shown.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle("放心汽修");
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("汽车保养提醒、维修救援、正规配件！一站式用车服务平台，更多优惠、更多便捷从放心汽修开始！");
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        File file = new File("/sdcard/DCIM/shuntian_logo.png");
        // The local logo file is attached only if it is on storage. Otherwise an empty image URL
        // is passed.
        if (!file.exists()) {
            oks.setImageUrl("");
        } else {
            oks.setImagePath("/sdcard/DCIM/shuntian_logo.png");//确保SDcard下面存在此张图片
        }
        // url在微信、易信、陌陌和Linked-In中使用，否则可以不提供
        oks.setUrl(url);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("汽车保养提醒、维修救援、正规配件！一站式用车服务平台，更多优惠、更多便捷从放心汽修开始！");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);
        // Results come back to this activity's PlatformActionListener methods: success and failure
        // show a toast, and cancel does nothing.
        oks.setCallback(this);
        oks.show(this);
    }

    public static void close() {
        // Needs a live instance; after onDestroy the static field is null.
        activity.finish();
    }

    @Override
    public void onCancel(Platform platform, int i) {


    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
    }

    private void hitShop(String shopId){
        // Reports a view of the shop, using the device's registration id; the reply is delivered
        // to handler.
        httpResult.hitShop(HttpContast.URL_HITS,shopId, MyContast.registId);
    }


    /**
     * Receives replies from HttpResult. The hit-count reply and code 25 are accepted but not acted
     * on.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpContast.URL_HITS://收藏的记录
                    break;
                case 25:

                    break;
                default:
                    break;
            }
        }
    };

}
