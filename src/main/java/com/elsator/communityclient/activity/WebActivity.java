/*
 * WebActivity shows a web page in a WebView, taking the address and title from the Intent that
 * started it. It turns a relative address into a full one, sets a token and city cookie, and loads
 * the page. Taps on links go through webViewJump, which dials "tel:" links, opens native screens
 * for addresses Utils recognises, and loads everything else itself. Pages call the bridge object
 * "JH"; most bridge calls post coded Messages to mHandler, which starts login, coin, payment or
 * logout flows, while the share calls fill fields that the share button reads later. initView must
 * run before initData, because initData uses the url and webView that initView sets.
 */
package com.elsator.communityclient.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.MyApplication;
import com.elsator.communityclient.R;
import com.elsator.communityclient.model.Api;
import com.elsator.communityclient.model.RefreshEvent;
import com.elsator.communityclient.model.jsonModel;
import com.elsator.communityclient.utils.Global;
import com.elsator.communityclient.utils.SharedPreferencesUtil;
import com.elsator.communityclient.utils.ToastUtil;
import com.elsator.communityclient.utils.Utils;
import com.elsator.communityclient.widget.ProgressHUD;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private TextView mTitleName;
    private TextView mRigthTv;
    private ImageView mBack;
    private ImageView mBackIv;
    private ImageView mShareIv;
    /**
     * Starts as the token/city cookie sent with the first load, then is replaced by
     * CookieManager's cookie for the address of each page that finishes loading.
     */
    String cookieStr = "";

    /**
     * Share data for the sign-in page, filled by the bridge call qiandao_to_share. The share
     * button uses it only while IsShareFlag is false and url ends with "ucenter/qiandao/index".
     */
    private String QiandaoTitle;
    private String ShareContent;
    private String ShareImage;
    private String qiandaoDesc;
    private String mimageurl;
    private String qiandaolink;
    private SharedPreferences sharedPreferences;
    /**
     * Both codes are above 5, so the API-page check at the top of handleMessage never drops these
     * messages.
     */
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    private boolean isFirst;
    private String splash;

    /**
     * Share data filled by the bridge call AppToShare. IsShareFlag tells onClick to prefer these
     * fields.
     */
    private String shareUrl;
    private String shareTitike;
    /**
     * The current address. webViewJump, backOrFinsh and the refresh event change it;
     * webView.goBack does not, so after going back it still holds the last link that was tapped.
     */
    private String url;
    /**
     * The first address loaded, already made absolute by initData. backOrFinsh treats it as the
     * page where Back closes the activity.
     */
    private String ininturl;
    private String title;


    /**
     * Pending file-chooser callbacks: one for the older openFileChooser path and one for
     * onShowFileChooser. Each is answered once in onActivityResult and then cleared.
     */
    private ValueCallback<Uri> mFilePathCallback4;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    private static final int REQUEST_FILE_PICKER = 1;

    /**
     * Request code for LoginActivity, started by bridge message 1.
     */
    private int reFrsh = 10001;
    JavaScriptInterface myJavaScriptInterface;
    /**
     * Once AppToShare sets this, it stays true for the life of the activity, so every later share
     * uses the AppToShare data.
     */
    private boolean IsShareFlag = false;

    /**
     * Delay in milliseconds before the GO_HOME or GO_GUIDE message that init posts.
     */
    private static final long SPLASH_DELAY_MILLIS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so RefreshEvent reloads reach only
        // activities that are still alive.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_web);
        initView();
        onCrash();
    }


    @Override
    public void initView() {
        // The "url" extra is required: initView calls contains on it and initData calls startsWith
        // on it.
        url = getIntent().getStringExtra("url");

        ininturl = url;
        title = getIntent().getStringExtra("title");
        splash = getIntent().getStringExtra("splash");

        Log.e("splash", "initView: " + splash);

        sharedPreferences = this.getSharedPreferences("SettingData", MODE_PRIVATE);
        mBackIv = (ImageView) findViewById(R.id.back_iv);
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mBack.setVisibility(View.VISIBLE);
        mBackIv.setVisibility(View.VISIBLE);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText(title);
        webView = (WebView) findViewById(R.id.webView);
        mRigthTv = (TextView) findViewById(R.id.title_right_name);
        mShareIv = (ImageView) findViewById(R.id.title_right_search);

        // The sign-in title shows the "签到说明" text button in place of the share icon; that button
        // runs the page's get_rules().
        if (!TextUtils.isEmpty(title) && title.equals("签到")) {
            mRigthTv.setVisibility(View.VISIBLE);
            mRigthTv.setText("签到说明");
            mRigthTv.setOnClickListener(this);
            mShareIv.setVisibility(View.GONE);
        } else {
            mShareIv.setVisibility(View.VISIBLE);
        }
        mShareIv.setImageResource(R.mipmap.icon_share);
        mShareIv.setOnClickListener(this);
        // Invite pages never offer the share icon. webViewJump repeats this check for links
        // followed inside the WebView.
        if (url.contains("ucenter/invite/")) {
            mShareIv.setVisibility(View.GONE);
        }

    }

    @Override
    public void initData() {
        // A relative address gets the API host in front, e.g. "ucenter/invite/7" becomes Api.URL +
        // "ucenter/invite/7". "https" also passes this test. ininturl is updated too, so
        // backOrFinsh compares against the full form.
        if (!url.startsWith("http")) {
            url = Api.URL + url;
            ininturl = url;
        }
        showWeb();
    }

    private void showWeb() {


        // One bridge instance for the activity; it is registered as "JH" below, before the first
        // loadUrl.
        myJavaScriptInterface = new JavaScriptInterface(this);
        String ua = webView.getSettings().getUserAgentString();

        // A fixed client tag is appended to the WebView's default user agent, so requests carry
        // both.
        webView.getSettings().setUserAgentString(ua + "ExampleCommunityClient/1.2.20160808 (iPhone; iOS 9.2.1; Scale/3.00) com.example.android.sq");
        webView.getSettings().setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        WebSettings websettings = webView.getSettings();
        //设置支持DOM storage API
        websettings.setDomStorageEnabled(true);
        //设置支持最大Application缓存
        websettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        //设置cache文件保存路径
        websettings.setAppCachePath(appCachePath);
        //允许文件访问
        websettings.setAllowFileAccess(true);
        //启动应用缓存
        websettings.setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // On the sign-in page, message 6 switches the title bar to the sign-in layout;
                // every other page gets the share icon back and loses the text button.
                if (url.contains("ucenter/qiandao/index")) {
                    Message message = Message.obtain();
                    message.what = 6;
                    mHandler.sendMessage(message);
                } else {
                    mRigthTv.setVisibility(View.GONE);
                    mShareIv.setVisibility(View.VISIBLE);
                }

                // Shown at every page start and dismissed in onPageFinished, so each load brings
                // up one HUD.
                ProgressHUD.showLoadingMessage(WebActivity.this, "加载中...", true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads pass the address to webViewJump; the WebResourceRequest form is
                // the one used on API 21 and up.
                return webViewJump(view, url);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return webViewJump(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Cookie acceptance is turned on before the cookie for the finished page's address
                // is read back into cookieStr.
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieStr = cookieManager.getCookie(url);

                super.onPageFinished(view, url);
                ProgressHUD.dismiss();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the title passed in the Intent.
                mTitleName.setText(title);
            }

            // No @Override: these three openFileChooser signatures are the hidden callbacks older
            // WebViews call for file inputs. Each one stores the callback and opens a chooser for
            // any type under REQUEST_FILE_PICKER.
            public void openFileChooser(ValueCallback<Uri> filePathCallback) {
                mFilePathCallback4 = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                WebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
            }

            public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
                mFilePathCallback4 = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                WebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback,
                                        String acceptType, String capture) {
                mFilePathCallback4 = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                WebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
            }

            // Returning true tells the WebView the app will call uploadMsg; onActivityResult
            // always does so, with an empty array if nothing was picked.
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> uploadMsg,
                                             FileChooserParams fileChooserParams) {
                openFileChooserImplForAndroid5(uploadMsg);
                return true;
            }

        });

        // Page scripts reach the bridge methods as JH.app_login(...), JH.AppToShare(...) and so
        // on.
        webView.addJavascriptInterface(myJavaScriptInterface, "JH");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Utils.getInfo derives the path that Utils.synCookies pairs with the address when it sets
        // the cookie.
        String path = Utils.getInfo(url);

        // With token "abc" and city id 5, the cookie string is "KT-TOKEN=abc;KT-UxCityId=5".
        cookieStr = "KT-TOKEN=" + SharedPreferencesUtil.getData(this, "token", "");
        cookieStr = cookieStr + ";KT-UxCityId=" + Global.city_id;

        Utils.synCookies(this, path, url, cookieStr);

        webView.loadUrl(url);

    }

    /**
     * Always returns true, so the WebView never follows a link by itself. This method either asks
     * to dial, opens a native screen, or calls loadUrl. The address is saved in url first, because
     * the permission listener builds its call Intent from that field.
     */
    private boolean webViewJump(WebView view, String url) {
        Log.i("---------", "WebActivity-------->>>>" + url);
        this.url = url;
        if (url.contains("ucenter/invite/")) {
            mShareIv.setVisibility(View.GONE);
        }

        //需要特殊处理Tel的链接
        if (url.startsWith("tel:")) {
            // "tel:" is 4 characters, so more than 6 digits are needed: "tel:123456" (length 10)
            // gets the invalid-number toast, while "tel:1234567" (length 11) asks for CALL_PHONE.
            if (url.length() > 10) {
                // The listener places the call or shows the refusal when the permission result
                // arrives, at once if it was granted before.
                AndPermission.with(this)
                        .requestCode(100)
                        .permission(Manifest.permission.CALL_PHONE)
                        .callback(listener)
                        .start();
            } else {
                ToastUtil.show(this, "电话号码无效");
            }
        }
        // This test has no colon, so any address starting with "tel" is never loaded into the
        // WebView, whether or not it was dialled.
        if (!url.startsWith("tel")) {
            mBackIv.setVisibility(View.VISIBLE);
            String infos = Utils.getInfo(url);
            String nativeInfos = Utils.toNative(infos);
            // If Utils.isNative accepts the converted value, Utils.GoIntent opens a native screen
            // with the tag from Utils.getTips, and the WebView stays on its current page.
            if (Utils.isNative(nativeInfos)) {
                String tag = Utils.getTips(infos);
                Utils.GoIntent(this, nativeInfos, tag);
            } else {
                view.loadUrl(url);
            }

        }
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The back_iv button always closes the activity; title_back and the system Back key go
            // through backOrFinsh.
            case R.id.back_iv:
                finish();
                break;

            case R.id.title_back:
                backOrFinsh();
                break;

            case R.id.title_right_name:
                // Calls the page's own get_rules() function; this button is visible only in the
                // sign-in layout.
                webView.loadUrl("javascript:get_rules()");
                break;

            case R.id.title_right_search:

                // Share data is chosen in this order: AppToShare data once it has been set, then
                // the sign-in data on the sign-in page, then the title bar text and the WebView's
                // current address.
                if (IsShareFlag) {
                    Intent intent = new Intent();
                    intent.setClass(this, WebShareActivity.class);
                    intent.putExtra("title", shareTitike);
                    intent.putExtra("url", shareUrl);
                    intent.putExtra("content", ShareContent);
                    intent.putExtra("imageurl", ShareImage);
                    startActivity(intent);

                } else {
                    if (url.endsWith("ucenter/qiandao/index")) {
                        Intent intent = new Intent();
                        intent.setClass(this, WebShareActivity.class);
                        intent.putExtra("title", QiandaoTitle);
                        intent.putExtra("url", qiandaolink);
                        intent.putExtra("content", qiandaoDesc);
                        intent.putExtra("imageurl", mimageurl);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();

                        intent.setClass(this, WebShareActivity.class);
                        intent.putExtra("title", mTitleName.getText().toString());
                        intent.putExtra("url", webView.getUrl());
                        startActivity(intent);
                    }
                }
                break;

        }
    }


    /**
     * On the first run this posts GO_GUIDE and writes isFirst=false with commit, which saves it
     * before returning; on later runs it posts GO_HOME. Both messages finish this activity after
     * SPLASH_DELAY_MILLIS.
     */
    private void init() {
        isFirst = sharedPreferences.getBoolean("isFirst", true);
        if (!isFirst) {
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFirst", false);
            editor.commit();
        }
    }


    /**
     * The Android 5 path limits picking to images, unlike the older path, which accepts any type.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // The DCIM/browser-photos folder is created and a new millisecond-named path is built on
        // every result, for every request code.
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        String mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";


        if (requestCode == REQUEST_FILE_PICKER) {
            if (mFilePathCallback4 != null) {
                // A cancelled result or a missing data Intent gives null. The camera file is
                // checked only when the result is OK and there is no data Intent at all.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result == null && data == null && resultCode == RESULT_OK) {
                    File cameraFile = new File(mCameraFilePath);
                    if (cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile);
                        // Broadcast to the media scanner that we have a new camera file
                        // so it can be added to the Gallery
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }
                // The callback is always answered, with null if needed, and then cleared, so the
                // WebView can open a chooser again.
                mFilePathCallback4.onReceiveValue(result);
                mFilePathCallback4 = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            // No pending Android 5 callback means there is nothing to answer.
            if (mUploadMessageForAndroid5 == null) {
                return;
            }

            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }
            if (result != null) {
                Log.i("-------------", "oooooooo");
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                // Cancelling passes an empty array rather than null.
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }

    }

    /**
     * The field initializer runs on the main thread, so this Handler handles messages there. This
     * moves work from the bridge methods, which the WebView calls on its own thread, onto the UI
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The bridge's messages (0 to 5) act only while the WebView shows an API-host page.
            if (msg.what <= 5 && !WebSecondActivity.isApiUrl(webView.getUrl())) {
                return;
            }
            // Message 0 opens another WebActivity at the JSON "link". Only JSONException is
            // caught, so a non-string "link" is not handled here.
            if (msg.what == 0) {
                Log.e("1111111111", "mHandler0000");
                try {
                    String url = (String) msg.obj;
                    JSONObject json = new JSONObject(url);
                    String link = (String) json.get("link");
                    Log.e("1111111111", "link=" + link);
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this, WebActivity.class);
                    intent.putExtra("url", link);
                    startActivity(intent);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else if (msg.what == 1) {
                Intent intent = new Intent();
                intent.setClass(WebActivity.this, LoginActivity.class);
                intent.putExtra("back", "finsh");
                intent.putExtra("Where", "WebActivity");
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    try {
                        String url = (String) msg.obj;
                        JSONObject json = new JSONObject(url);
                        String link = (String) json.get("link");
                        Log.e("1111111111", "link=" + link);
                        intent.putExtra("url", link);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                startActivityForResult(intent, reFrsh);
            } else if (msg.what == 2) {
                try {
                    String url = (String) msg.obj;
                    JSONObject json = new JSONObject(url);
                    String coin = (String) json.get("coin");
                    String backurl = (String) json.get("backurl");
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this, CoinActivity.class);
                    intent.putExtra("coin", coin);
                    intent.putExtra("backurl", backurl);
                    startActivity(intent);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else if (msg.what == 3) {
                String json = (String) msg.obj;
                Gson gson = new Gson();
                jsonModel model = gson.fromJson(json, jsonModel.class);

                Intent intent = new Intent();
                intent.setClass(getContext(), OrderPayActivity.class);
                intent.putExtra("amount", model.getNeed_pay());
                intent.putExtra("order_id", model.getOrder_id());
                intent.putExtra("type", "other");
                String backurl = model.getBack_url();
                if (TextUtils.isEmpty(backurl)) {
                    backurl = url;
                }
                intent.putExtra("back_url", backurl);
                startActivity(intent);

            } else if (msg.what == 4) {
                Utils.removeCookies(WebActivity.this);
                SharedPreferencesUtil.cleanData(WebActivity.this);
                MyApplication.cookieStore = "";
                Global.token = null;
                finish();
            } else if (msg.what == 5) {
                // 页面传来的标题不做处理
            } else if (msg.what == GO_HOME) {
                goHome();
            } else if (msg.what == GO_GUIDE) {
                skipAnother();
            } else if (msg.what == 6) {
                mRigthTv.setVisibility(View.VISIBLE);
                mRigthTv.setText("签到说明");
                mRigthTv.setOnClickListener(WebActivity.this);
                mShareIv.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Request code 100 matches the CALL_PHONE request in webViewJump. The success branch dials the
     * "tel:" address that webViewJump stored in url.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            switch (requestCode) {
                case 100: {
                    Intent call = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                    startActivity(call);
                    break;
                }
            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            switch (requestCode) {
                case 100: {
                    ToastUtil.show(WebActivity.this, "请到应用设置申请权限！");
                    break;
                }
            }
        }
    };

    private class JavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void app_return_link(String url) {

            Log.e("+++++++++++", "return_link222=" + url);
            // msg.obj carries the raw JSON string; handleMessage parses it for the field it needs.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = url;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_login(String json) {
            Log.e("+++++++++++", "app_login=" + json);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = json;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_coin(String json) {
            Log.e("+++++++++++", "coin000=" + json);
            Message msg = new Message();
            msg.what = 2;
            msg.obj = json;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_go_pay(String json) {
            Log.e("+++++++++++", "go_pay000=" + json);
            Message msg = new Message();
            msg.what = 3;
            msg.obj = json;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_loginout(String json) {
            Log.e("+++++++++++", "app_loginout=" + json);
            Message msg = new Message();
            msg.what = 4;
            msg.obj = json;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_return_items_title(String json) {
            Log.e("+++++++++++", "return_items_title=" + json);
            Message msg = new Message();
            msg.what = 5;
            msg.obj = json;
            mHandler.sendMessage(msg);
        }

        /**
         * The two app_to_share overloads differ only in whether an image URL is passed; both open
         * WebShareActivity at once.
         */
        @JavascriptInterface
        public void app_to_share(String link, String title, String content) {
            Log.e("+++++++++++", link + "\n" + title + "\n" + content);
            Intent intent = new Intent();
            intent.setClass(WebActivity.this, WebShareActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            intent.putExtra("url", link);
            startActivity(intent);
        }

        @JavascriptInterface
        public void app_to_share(String link, String title, String content, String imageurl) {
            Log.e("+++++++++++", link + "\n" + title + "\n" + content + "\n" + imageurl);
            Intent intent = new Intent();
            intent.setClass(WebActivity.this, WebShareActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            intent.putExtra("url", link);
            intent.putExtra("imageurl", imageurl);
            startActivity(intent);
        }

        @JavascriptInterface
        public void backToHomepage() {
            finish();
        }

        /**
         * Only stores data; it is shared when the user taps the share icon on the sign-in page.
         */
        @JavascriptInterface
        public void qiandao_to_share(String link, String title, String desc, String imageurl) {
            qiandaolink = link;
            QiandaoTitle = title;
            qiandaoDesc = desc;
            mimageurl = imageurl;
        }

        /**
         * Stores data and sets IsShareFlag, so every later tap of the share icon uses this data
         * instead of the page defaults.
         */
        @JavascriptInterface
        public void AppToShare(String link, String title, String content, String imageurl) {
            Log.e("+++++++++++", link + "\n" + title + "\n" + content + "\n" + imageurl);
            shareUrl = link;
            shareTitike = title;
            ShareContent = content;
            ShareImage = imageurl;
            IsShareFlag = true;
        }
    }

    /**
     * goHome and skipAnother both finish this activity after starting the next one, so Back does
     * not return here.
     */
    private void goHome() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    private void skipAnother() {
        Intent i = new Intent(this, GuideActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * The splash case runs first: init posts a delayed navigation, and the checks below still run
     * in the meantime. A jifen order detail such as Api.URL + "jifen/order/detail/3" goes back to
     * Api.URL + "jifen/", and that list page closes the activity. Order details on the mall host
     * or the API host go back to ininturl. On ininturl itself the activity closes; on any other
     * address it goes back in WebView history, or closes if there is none.
     */
    public void backOrFinsh() {

        if (!TextUtils.isEmpty(splash) && (splash.equals("splash"))) {
            init();
        }

        if (url.contains("jifen/order/detail")) {
            url = Api.URL + "jifen/";
            webView.loadUrl(Api.URL + "jifen/");
        } else if (url.equals(Api.URL + "jifen/")) {
            finish();
        } else {
            Log.e("==========", url);
            if (url.contains(Api.mallURL + "/ucenter/order/detail")) {
                url = ininturl;
                webView.loadUrl(url);
            } else if (url.contains(Api.URL + "ucenter/order/detail")) {
                url = ininturl;
                webView.loadUrl(url);
            } else if (url.equals(ininturl)) {
                finish();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }


    /**
     * The system Back key follows the same rules as the title_back button.
     */
    @Override
    public void onBackPressed() {
        backOrFinsh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only events whose message is "reFrsh" reload the page. A non-empty type is taken as the new
     * address and becomes url; otherwise the current url is loaded again.
     */
    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String backurl = event.getType();
        if (event.getmMsg().equals("reFrsh")) {
            if (!TextUtils.isEmpty(backurl)) {
                url = backurl;
                webView.loadUrl(backurl);
            } else {
                webView.loadUrl(url);
            }
        }

    }

}
