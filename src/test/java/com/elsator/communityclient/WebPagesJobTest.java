/*
 * Drives the app's web screens under Robolectric. Each test opens an activity with extras, then
 * acts on it the way the hosted page or the user would: it calls methods of the JavaScript bridge
 * registered as "JH", pushes URLs through the WebViewClient, or clicks title-bar views. It checks
 * the outcome through the next started intent, the WebView's last loaded URL, toasts, cookies and
 * the global login state. The helpers open, js, jump and next carry this work, and reset puts the
 * shared globals back before each test.
 */
package com.elsator.communityclient;

import static com.umeng.socialize.ShareAction.last;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.elsator.communityclient.activity.WebActivity;
import com.elsator.communityclient.activity.WebSecondActivity;
import com.elsator.communityclient.activity.WebShareActivity;
import com.elsator.communityclient.model.Api;
import com.elsator.communityclient.model.RefreshEvent;
import com.elsator.communityclient.utils.Global;
import com.elsator.communityclient.utils.SharedPreferencesUtil;
import com.yanzhenjie.permission.PermissionActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;

public class WebPagesJobTest extends AppTestBase {

    @Before
    public void reset() {
        // Global and static fields outlive a single test, so the token, cookie store, WeChat tag
        // and recorded share are set to a known start each time; the share test relies on WX_TAG
        // starting as "pay".
        Global.token = null;
        Global.WX_TAG = "pay";
        MyApplication.cookieStore = "";
        last = null;
    }

    /**
     * Extras come as key, value pairs: open(WebActivity.class, "url", "help/index") puts
     * url=help/index, and an odd count throws ArrayIndexOutOfBoundsException on the last key;
     * setup() carries the activity through create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView));
    }

    /** Calls a method of the page's "JH" bridge, as the page's script would. */
    private static void js(Activity a, String name, String... args) throws Exception {
        Object bridge = web(a).getJavascriptInterface("JH");
        // Matches by name and argument count only, so app_to_share with three strings and with
        // four reach different overloads; every argument is passed as a String, and a name with no
        // matching method does nothing.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, (Object[]) args);
            }
        }
        // Bridge methods may post their work to the main thread, and idling runs it before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void jump(Activity a, String url) {
        WebView v = (WebView) a.findViewById(R.id.webView);
        // The WebViewClient must claim each URL (return true), so every URL passed here is handled
        // by the app rather than left to the WebView.
        assertTrue(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, url));
    }

    /** The next screen a started, as "Class|extra|extra...". */
    private static String next(Activity a, String... keys) {
        // Pops the intent, so successive calls see started screens in order; null means nothing
        // more was started.
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) {
            return null;
        }
        // For the app's own classes the short name looks like ".activity.WebActivity", which
        // becomes "WebActivity"; a missing extra prints as "null", as in
        // "WebShareActivity|L|T|C|null".
        String s = i.getComponent().getShortClassName().replace(".activity.", "");
        for (String k : keys) {
            s += "|" + i.getStringExtra(k);
        }
        return s;
    }

    @Test
    public void bridgeOpensScreensLogsInAndOut() throws Exception {
        String mall = Api.mallURL + "/ucenter/order/index";
        WebActivity a = open(WebActivity.class, "url", mall);
        // app_return_link opens a new WebActivity with the link as its url extra.
        js(a, "app_return_link", "{'link':'news'}");
        assertEquals("WebActivity|news", next(a, "url"));
        js(a, "app_login", "{'link':'ucenter/money/index'}");
        // The started intent goes to the base class's login helper, and the screen its result
        // starts is built as the page that should open the requested link under the API URL.
        Activity login = login(shadowOf(a).getNextStartedActivity());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        String link = Api.URL + "ucenter/money/index";
        assertEquals(link, web(page).getLastLoadedUrl());
        // After login the token is set as a KT-TOKEN cookie for that URL.
        assertTrue(CookieManager.getInstance().getCookie(link).contains("KT-TOKEN=" + Global.token));
        js(a, "app_coin", "{'coin':'5','backurl':'B'}");
        assertEquals("CoinActivity|5|B", next(a, "coin", "backurl"));
        String[] pay = {"amount", "order_id", "type", "back_url"};
        js(a, "app_go_pay", "{'need_pay':'12.50','order_id':'7','back_url':'B'}");
        // From this page the pay type is "other"; with no back_url in the JSON, as in the next
        // call, the back URL falls back to the page's own url, here mall.
        assertEquals("OrderPayActivity|12.50|7|other|B", next(a, pay));
        js(a, "app_go_pay", "{'need_pay':'1','order_id':'8'}");
        assertEquals("OrderPayActivity|1|8|other|" + mall, next(a, pay));
        // A refresh event whose type is a URL makes the page opened after login load that URL.
        RefreshEvent back = new RefreshEvent("reFrsh");
        back.setType(Api.URL + "ucenter/order/index");
        EventBus.getDefault().post(back);
        assertEquals(Api.URL + "ucenter/order/index", web(page).getLastLoadedUrl());
        // A page of another host still loads, and jump moves a onto that host too, so both screens
        // are checked below.
        WebActivity foreign = open(WebActivity.class, "url", "http://localhost/");
        assertEquals("http://localhost/", web(foreign).getLastLoadedUrl());
        jump(a, "http://localhost/");
        for (WebActivity w : new WebActivity[]{foreign, a}) { // a page of another host can't use the bridge
            js(w, "app_loginout", "{}");
            js(w, "app_go_pay", "{'need_pay':'1','order_id':'8'}");
            assertFalse(w.isFinishing());
            assertNull(next(w));
        }
        // Back on the mall host the bridge works again: logout finishes the screen and clears the
        // stored token.
        jump(a, mall);
        js(a, "app_loginout", "{}");
        assertTrue(a.isFinishing());
        assertEquals("", SharedPreferencesUtil.getData(a, "token", ""));
        // null joined to an empty string gives "null", so this one check covers Global.token being
        // null and cookieStore being empty.
        assertEquals("null", Global.token + MyApplication.cookieStore);
        // A relative url such as "ucenter/index" is loaded under Api.URL, as the link test shows.
        WebActivity b = open(WebActivity.class, "url", "ucenter/index");
        js(b, "backToHomepage");
        assertTrue(b.isFinishing());
    }

    /**
     * Extras of the share screen, in the order next() prints them.
     */
    private static final String[] SHARE = {"url", "title", "content", "imageurl"};

    @Test
    public void shareFromBridgeAndShareButton() throws Exception {
        WebActivity a = open(WebActivity.class, "url", "help/index");
        // Three arguments leave imageurl unset, which prints as null.
        js(a, "app_to_share", "L", "T", "C");
        assertEquals("WebShareActivity|L|T|C|null", next(a, SHARE));
        js(a, "app_to_share", "L", "T", "C", "I");
        assertEquals("WebShareActivity|L|T|C|I", next(a, SHARE));
        // AppToShare starts nothing; it only stores the share data, which the title bar's right
        // button then sends to the share screen.
        js(a, "AppToShare", "L2", "T2", "C2", "I2");
        a.findViewById(R.id.title_right_search).performClick();
        assertEquals("WebShareActivity|L2|T2|C2|I2", next(a, SHARE));
        // A page opened at ucenter/qiandao/index with this title fills the same button from
        // qiandao_to_share.
        WebActivity q = open(WebActivity.class, "url", "ucenter/qiandao/index", "title", "签到");
        js(q, "qiandao_to_share", "QL", "QT", "QD", "QI");
        q.findViewById(R.id.title_right_search).performClick();
        assertEquals("WebShareActivity|QL|QT|QD|QI", next(q, SHARE));
    }

    @Test
    public void nativeLinksAndTelLinksLeaveThePage() throws Exception {
        WebActivity a = open(WebActivity.class, "url", "ucenter/index");
        // A shop photo URL opens the goods screen with shop_id taken from the query, and the
        // WebView stays on its current page.
        jump(a, Api.URL + "shop/photo?shop_id=1");
        assertEquals("GoodsDetailsActivity|1", next(a, "shop_id"));
        assertEquals(Api.URL + "ucenter/index", web(a).getLastLoadedUrl());
        jump(a, Api.URL + "help/index");
        assertEquals(Api.URL + "help/index", web(a).getLastLoadedUrl());
        // This number is answered with a toast instead of a permission request.
        jump(a, "tel:110");
        assertEquals("电话号码无效", ShadowToast.getTextOfLatestToast());
        for (boolean granted : new boolean[]{false, true}) { // each tap asks; the call waits for the answer
            jump(a, "tel:13900000001");
            Robolectric.buildActivity(PermissionActivity.class, shadowOf(a).getNextStartedActivity()).setup(); // the rationale check
            PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            shadowOf(a).getNextStartedActivity(); // the system's permission dialog
            assertNull(next(a));
            if (granted) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
            }
            // Request code 1, with results 0 and -1, which are PackageManager.PERMISSION_GRANTED
            // and PERMISSION_DENIED.
            ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{granted ? 0 : -1});
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The denied first round leaves this toast, and the granted second round starts the call.
        assertEquals("请到应用设置申请权限！", ShadowToast.getTextOfLatestToast());
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13900000001", call.getAction() + " " + call.getDataString());
        jump(a, "tel:13900000002"); // granted before: the call is placed at once
        assertEquals("tel:13900000002", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void backRules() throws Exception {
        WebActivity a = open(WebActivity.class, "url", "ucenter/index");
        View back = a.findViewById(R.id.title_back);
        // Back from an order detail page, whether on the API host or the mall host, loads the user
        // center instead of stepping back through history.
        jump(a, Api.URL + "ucenter/order/detail?order_id=1");
        back.performClick();
        assertEquals(Api.URL + "ucenter/index", web(a).getLastLoadedUrl());
        jump(a, Api.mallURL + "/ucenter/order/detail?order_id=1");
        back.performClick();
        assertEquals(Api.URL + "ucenter/index", web(a).getLastLoadedUrl());
        jump(a, Api.URL + "help/index");
        // On other pages, back steps through WebView history when it can, and the screen stays
        // open.
        web(a).setCanGoBack(true);
        back.performClick();
        assertEquals(1, web(a).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // A jifen order detail goes back to the jifen start page, and a second back from there
        // finishes the screen.
        jump(a, Api.URL + "jifen/order/detail?order_id=1");
        back.performClick();
        assertEquals(Api.URL + "jifen/", web(a).getLastLoadedUrl());
        back.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void splashGoesToGuideOnFirstRunThenHome() throws Exception {
        // Two rounds: the first splash run goes to the guide and the second to the main screen, so
        // the first run must leave state that the second one reads.
        for (String screen : new String[]{"GuideActivity", "MainActivity"}) {
            WebActivity a = open(WebActivity.class, "url", "ad/index", "splash", "splash");
            a.onBackPressed();
            // Advances the main looper 200 ms so that delayed work posted by back gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(screen, next(a));
        }
    }

    @Test
    public void fileChooserAnswersEachCallback() throws Exception {
        WebActivity a = open(WebActivity.class, "url", "ucenter/index");
        // A one-element array lets the anonymous callback store a result the test can read.
        final Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> many = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] uris) {
                got[0] = uris;
            }
        };
        Uri pic = Uri.parse("content://media/1");
        // The chooser starts a screen for result, and answer() feeds that request its result.
        web(a).getWebChromeClient().onShowFileChooser(null, many, null);
        answer(a, Activity.RESULT_OK, new Intent().setData(pic));
        assertArrayEquals(new Uri[]{pic}, got[0]);
        web(a).getWebChromeClient().onShowFileChooser(null, many, null);
        // A cancel still answers the callback, with an empty array; WebView expects every file
        // chooser callback to be answered.
        answer(a, Activity.RESULT_CANCELED, null);
        assertEquals(0, got[0].length);
    }

    private static void answer(Activity a, int result, Intent data) {
        // Answers the pending request itself, so its request code matches.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, result, data);
    }

    @Test
    public void secondPageCountsPagesAndBridgeActsOnlyOnApiHost() throws Exception {
        login();
        WebSecondActivity a = open(WebSecondActivity.class, "url", "yungou/index");
        // The second page also sets the KT-TOKEN cookie for its URL.
        assertTrue(CookieManager.getInstance().getCookie(Api.URL + "yungou/index").contains("KT-TOKEN="));
        js(a, "app_go_pay", "{'num':'1','notice':'','need_pay':'9','back_url':'B','order_id':'3','this_url':''}");
        // From this screen the pay type is "yungou".
        assertEquals("OrderPayActivity|9|3|yungou|B", next(a, "amount", "order_id", "type", "back_url"));
        // After moving to another host the back icon shows, and app_login starts nothing.
        jump(a, "http://localhost/");
        assertEquals(View.VISIBLE, a.findViewById(R.id.back_iv).getVisibility());
        js(a, "app_login", "{}");
        assertNull(next(a));
        View back = a.findViewById(R.id.title_back);
        web(a).setCanGoBack(true);
        // The first back steps through history; the second one finishes the screen.
        back.performClick();
        assertEquals(1, web(a).getGoBackInvocations());
        back.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareSheetSharesThePageToEachPlatformOrCancels() throws Exception {
        WebActivity w = open(WebActivity.class, "url", "help/index", "title", "帮助");
        w.findViewById(R.id.title_right_search).performClick();
        Activity s = Robolectric.buildActivity(WebShareActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
        GridView gv = (GridView) s.findViewById(R.id.platform_gv);
        View cell = gv.getAdapter().getView(0, null, gv);
        // The sheet offers four platforms, and the first cell is labelled 微信好友.
        assertEquals(4 + "微信好友", gv.getAdapter().getCount() + ((TextView) cell.findViewById(R.id.share_tv)).getText().toString());
        gv.performItemClick(cell, 0, 0);
        // With no content or imageurl extra, the share carries the page URL and title, a null
        // description and the launcher icon as its thumbnail; WeChat sharing sets WX_TAG to
        // "share".
        assertEquals("WEIXIN|" + Api.URL + "help/index|帮助|null", last.platform + "|" + last.web.url
                + "|" + last.web.title + "|" + last.web.description);
        assertEquals(R.mipmap.ic_launcher, last.web.thumb.resource);
        assertEquals("share", Global.WX_TAG);
        assertTrue(s.isFinishing());
        // Cells 1 to 3 map to QQ, WEIXIN_CIRCLE and QZONE; only cell 2 sets WX_TAG to "share",
        // hence p % 2 == 0.
        for (int p = 1; p < 4; p++) {
            Global.WX_TAG = "pay";
            s = open(WebShareActivity.class, "title", "T", "url", "U", "content", "C", "imageurl", "I");
            gv = (GridView) s.findViewById(R.id.platform_gv);
            gv.performItemClick(gv.getAdapter().getView(p, null, gv), p, p);
            assertEquals("QQ WEIXIN_CIRCLE QZONE".split(" ")[p - 1], last.platform.name());
            assertEquals("C|I", last.web.description + "|" + last.web.thumb.url);
            assertEquals(p % 2 == 0 ? "share" : "pay", Global.WX_TAG);
        }
        last = null;
        // Cancel finishes the sheet without sharing, so last stays null.
        s = open(WebShareActivity.class, "title", "T", "url", "U");
        s.findViewById(R.id.cancle_tv).performClick();
        assertTrue(s.isFinishing());
        assertNull(last);
    }
}
