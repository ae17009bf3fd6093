/*
 * Hosts a second-level web page in a WebView, loading the intent's "url" and keeping a login token
 * cookie in step with the API host. Prefixes a relative url with Api.URL before loading it. Link
 * clicks pass through shouldOverrideUrlLoading, which re-syncs cookies and then either opens a
 * native screen chosen by Utils or loads the link in place; a page counter tracks history depth
 * for the back buttons. Page scripts call the "JH" bridge, whose methods post coded messages to
 * mHandler so the work runs on the main thread, and only while the shown page is on the API host.
 * File inputs open a system chooser whose result returns through onActivityResult to the pending
 * WebView callback.
 */
package com.elsator.communityclient.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.MyApplication;
import com.elsator.communityclient.R;
import com.elsator.communityclient.model.Api;
import com.elsator.communityclient.utils.Global;
import com.elsator.communityclient.utils.SharedPreferencesUtil;
import com.elsator.communityclient.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSecondActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private String url, title;
    /**
     * Cookie string last read from CookieManager or built for the token; each handled link and
     * each finished page overwrites it.
     */
    String cookieStr = "";
    /**
     * Count of in-page navigations: each link handled by shouldOverrideUrlLoading raises it and
     * each back step lowers it, so zero means the title back button closes the activity.
     */
    int page = 0;
    private TextView mTitleName;
    /**
     * Pending callback from the older openFileChooser hooks; onActivityResult answers and clears
     * it under REQUEST_FILE_PICKER.
     */
    private ValueCallback<Uri> mFilePathCallback4;
    /**
     * Pending callback from onShowFileChooser; onActivityResult answers it with an array under
     * request code 2, and the array is empty on cancel.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    private ImageView mBack, mBackIv;
    private final static int REQUEST_FILE_PICKER = 1;
    JavaScriptInterface myJavaScriptInterface;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Log.e("+++++++++++","WebSecondActivity");
        initView();
        onCrash();
    }

    /**
     * Only binds views and listeners; url is read here, but initData resolves and loads it.
     */
    protected void initView() {
        url = getIntent().getStringExtra("url");
        mBack = (ImageView) findViewById(R.id.title_back);
        mBackIv = (ImageView) findViewById(R.id.back_iv);
        mBack.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void initData() {
        // A relative link such as "a/b" becomes Api.URL + "a/b"; anything starting with "http" is
        // kept as is.
        if (!url.startsWith("http")) {
            url = Api.URL + url;
        }
        showWeb();
    }

    private void showWeb() {
        myJavaScriptInterface = new JavaScriptInterface(this);
        String ua = webView.getSettings().getUserAgentString();

        //再把获取到的UA拼装一下自定义UA
        webView.getSettings().setUserAgentString(ua + "JHCommunityClient/1.2.20160808 (iPhone; iOS 9.2.1; Scale/3.00) com.jhcms.android.sq");
        webView.getSettings().setDomStorageEnabled(true);
        //开启js
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {//覆盖WebView默认跳到新的浏览器中
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The back icon appears after the first handled link and is never hidden again
                // here.
                page++;
                if (page > 0) {
                    mBackIv.setVisibility(View.VISIBLE);
                }
                // The path of a link on the API host, for example Api.URL + "a/b" gives "a/b";
                // any other link gives "".
                String path = Utils.getInfo(url);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Reads the cookies now stored for the target so they can be re-synced under its
                // path.
                cookieStr = cookieManager.getCookie(url);
                if (cookieStr != null) {

                    // When the stored cookies start with the KT-GUID cookie, the link is on the
                    // API host and cookieStore is not empty, the saved token is put in front, e.g.
                    // "KT-TOKEN=t;KT-GUID=g".
                    if (cookieStr.startsWith("KT-GUID") && isApiUrl(url) && !Utils.isEmpty(MyApplication.cookieStore)) {
                        cookieStr = "KT-TOKEN=" + SharedPreferencesUtil.getData(WebSecondActivity.this, "token", "") + ";" + cookieStr;
                    }

                    Utils.synCookies(WebSecondActivity.this, path, url, cookieStr);
                }
                // Utils maps the path to native screen info; when that names a native screen, the
                // screen opens and the WebView stays on the current page.
                String nativeInfos = Utils.toNative(path);
                if (Utils.isNative(nativeInfos)) {
                    String tag = Utils.getTips(path);
                    Utils.GoIntent(WebSecondActivity.this, nativeInfos, tag);
                } else {
                    view.loadUrl(url);
                }
                // Returning true stops the WebView loading the link itself, since this method has
                // already loaded it or opened a native screen.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Keeps cookieStr current with whatever the finished page set.
                cookieStr = cookieManager.getCookie(url);
                super.onPageFinished(view, url);
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Consumes the back key only while there is web history; otherwise it returns
                // false and the activity handles the key.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    page--;
                    webView.goBack();// 返回前一个页面
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                //设置titlebar
                mTitleName.setText(title);
            }

            // These three openFileChooser overloads carry no @Override; each stores the callback
            // and opens a chooser for any type under REQUEST_FILE_PICKER.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mFilePathCallback4 = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_PICKER);
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                mFilePathCallback4 = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_PICKER);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mFilePathCallback4 = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_PICKER);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }
        });
        // 需要先加上JS接口
        webView.addJavascriptInterface(myJavaScriptInterface, "JH");
        // Pages are always fetched from the network rather than the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With an empty cookieStore, all cookies are cleared before the first load; otherwise, for
        // a url on the API host, the token cookie is set for the path after Api.URL, e.g. Api.URL
        // + "x/y" gives path "x/y".
        if (Utils.isEmpty(MyApplication.cookieStore)) {
            Utils.removeCookies(WebSecondActivity.this);
        } else if (isApiUrl(url)) {
            String path = url.substring(Api.URL.length(), url.length());
            cookieStr = "KT-TOKEN=" + SharedPreferencesUtil.getData(WebSecondActivity.this, "token", "");
            Utils.synCookies(WebSecondActivity.this, path, url, cookieStr);
        }
        Log.e("+++++++++++","second_url="+url);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // back_iv always closes; title_back steps back through web history while page is above
        // zero and history exists, and closes otherwise.
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.title_back: {
                if (page == 0) {
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        page--;
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
                break;
            }
        }
    }

    static boolean isApiUrl(String u) {
        if (u == null) {
            return false;
        }
        Uri target = Uri.parse(u);
        Uri base = Uri.parse(Api.URL);
        return target.getScheme() != null && target.getHost() != null
                && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }

    /**
     * Stores the callback for onActivityResult and opens a titled chooser over openable images
     * under request code 2.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Builds a timestamped .jpg path under DCIM/browser-photos on every result, creating the
        // folder if needed; the path is used only when the older chooser returns OK with no
        // intent.
        File imageStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(imageStorageDir.getAbsolutePath() + File.separator + "browser-photos");
        file.mkdirs();
        String mCameraFilePath = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";

        if (requestCode == REQUEST_FILE_PICKER) {
            if (mFilePathCallback4 != null) {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result == null && intent == null && resultCode == RESULT_OK) {
                    File cameraFile = new File(mCameraFilePath);
                    if (cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile);
                        // Broadcast to the media scanner that we have a new photo
                        // so it will be added into the gallery for the user.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }
                // The callback is answered even when the result is null, then cleared, so a later
                // chooser starts fresh.
                mFilePathCallback4.onReceiveValue(result);
                mFilePathCallback4 = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (mUploadMessageForAndroid5 != null) {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

                if (result != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                } else {
                    // A cancelled or empty pick still answers, with an empty array.
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                }
                mUploadMessageForAndroid5 = null;
            }
        }
    }

    /**
     * 自定义 js 交互类，类似一个桥梁，用来实现 Android 代码和 Javascript 代码交互
     */
    private class JavaScriptInterface {
        Context mContext;

        /**
         * 初始化，传递 Context 对象
         *
         * @param c
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * 网页传回链接，交给 Handler 打开新页面
         */
        @JavascriptInterface
        public void app_return_link(String m) {
            Log.e("+++++++++++","return_link222="+m);
            // Bridge methods do not run on the main thread, so each one only wraps its string in a
            // message; codes 0 to 4 pick a branch in mHandler, and code 5 has an empty branch.
            Message msg=new Message();
            msg.what=0;
            msg.obj=m;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_login(String m) {
            Log.e("+++++++++++","app_login="+m);
            Message msg=new Message();
            msg.what=1;
            msg.obj=m;
            mHandler.sendMessage(msg);
        }
        @JavascriptInterface
        public void app_coin(String m) {
            Log.e("+++++++++++","coin000="+m);
            Message msg=new Message();
            msg.what=2;
            msg.obj=m;
            mHandler.sendMessage(msg);
        }
        @JavascriptInterface
        public void app_go_pay(String m) {
            Log.e("+++++++++++","go_pay000="+m);
            Message msg=new Message();
            msg.what=3;
            msg.obj=m;
            mHandler.sendMessage(msg);
        }
        @JavascriptInterface
        public void app_loginout(String m) {
            Log.e("+++++++++++","app_loginout="+m);
            Message msg=new Message();
            msg.what=4;
            msg.obj=m;
            mHandler.sendMessage(msg);
        }
        @JavascriptInterface
        public void app_return_items_title(String m) {
            Log.e("+++++++++++","return_items_title="+m);
            Message msg=new Message();
            msg.what=5;
            msg.obj=m;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Created with the activity on the main thread, so its branches can start activities and
     * finish; messages are dropped unless the page now shown is on the API host.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (webView == null || !isApiUrl(webView.getUrl())) {
                return;
            }
            //接收消息
            if(msg.what==0){
                Log.e("1111111111","mHandler0000");
                try {
                    String m =(String) msg.obj;
                    // Expects JSON such as {"link":"..."}; a missing key throws JSONException,
                    // which is printed, and no screen opens. The link goes to WebActivity as its
                    // "url".
                    JSONObject json = new JSONObject(m);
                    String link = (String) json.get("link");
                    Log.e("1111111111","link="+link);
                    Intent intent=new Intent();
                    intent.setClass(WebSecondActivity.this,WebActivity.class);
                    intent.putExtra("url",link);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(msg.what==1){
                Intent intent=new Intent();
                intent.setClass(WebSecondActivity.this,LoginActivity.class);
                startActivity(intent);
            }
            else if(msg.what==2){
                try {
                    String m = (String) msg.obj;
                    // Needs both "coin" and "backurl"; if either is missing, the caught
                    // JSONException stops CoinActivity from opening.
                    JSONObject json = new JSONObject(m);
                    String coin = (String) json.get("coin");
                    String backurl = (String) json.get("backurl");
                    Intent intent = new Intent();
                    intent.setClass(WebSecondActivity.this, CoinActivity.class);
                    intent.putExtra("coin", coin);
                    intent.putExtra("backurl", backurl);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else if(msg.what==3){
                try {
                    String m = (String) msg.obj;
                    // All six keys must be present because get throws on a missing one; only
                    // need_pay, order_id and back_url are passed on, with type fixed to "yungou".
                    JSONObject json = new JSONObject(m);
                    String num = (String) json.get("num");
                    String notice = (String) json.get("notice");
                    String need_pay = (String) json.get("need_pay");
                    String back_url = (String) json.get("back_url");
                    String order_id = (String) json.get("order_id");
                    String thisUrl = (String) json.get("this_url");
                    Intent intent = new Intent();
                    intent.setClass(WebSecondActivity.this, OrderPayActivity.class);
                    intent.putExtra("amount", need_pay);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("type", "yungou");
                    intent.putExtra("back_url", back_url);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(msg.what==4){
                // Logout clears cookies, saved preferences, the in-memory cookie store and
                // Global.token, then closes this page.
                Utils.removeCookies(WebSecondActivity.this);
                SharedPreferencesUtil.cleanData(WebSecondActivity.this);

                MyApplication.cookieStore="";
                Global.token=null;
                finish();
            }
            else if(msg.what==5){

            }
        }
    };
}
