/*
 * Checks the house-keeping order detail screen against the seeded orders 1001 to 1009 after
 * logging in. The tests cover the status texts, the contact, staff and price rows, the voice note
 * and its playback animation, and the common button's label, grey state and the screen a tap on it
 * starts. open closes any earlier screen through its controller, builds a new one and waits for
 * the order number, which the load fills. Tests then change the seeded order JSON and trigger
 * reloads by cancelling, confirming, pulling down or posting a RefreshEvent.
 */
package com.elsator.communityclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elsator.communityclient.activity.HouseKeepOrderDetailsActivity;
import com.elsator.communityclient.model.Api;
import com.elsator.communityclient.model.RefreshEvent;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** The house-keeping order detail. */
public class HouseKeepOrderDetailJobTest extends AppTestBase {
    /**
     * Kept so close can take the screen through its teardown before the next is built.
     */
    private ActivityController<HouseKeepOrderDetailsActivity> controller;
    private HouseKeepOrderDetailsActivity act;

    @Before
    public void logIn() throws Exception {
        login();
    }

    @After
    public void close() {
        if (controller != null) {
            // pause, stop and destroy run the screen's teardown callbacks in order, so a closed
            // screen does not react to later events.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** Opens the screen as its callers do; waits for the lazy first load. */
    private void open(String id) throws Exception {
        close();
        controller = Robolectric.buildActivity(HouseKeepOrderDetailsActivity.class, new Intent().putExtra("order_id", id)).setup();
        act = controller.get();
        // The order number only shows once the load has filled the screen, so it marks the screen
        // as ready.
        waitForText(act, R.id.tv_order_number, id);
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** The shown texts of a list's or a layout's rows. */
    private String rows(int id) {
        // A ListView's rows come from its adapter, built fresh with no recycled view; for any
        // other layout, its children are the rows.
        ViewGroup v = act.findViewById(id);
        ListAdapter a = v instanceof ListView ? ((ListView) v).getAdapter() : null;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < (a != null ? a.getCount() : v.getChildCount()); i++) {
            ViewGroup row = (ViewGroup) (a != null ? a.getView(i, null, v) : v.getChildAt(i));
            for (int j = 0; j < row.getChildCount(); j++) {
                View t = row.getChildAt(j);
                // Each child of a row is read as a TextView; hidden ones add nothing, and each row
                // ends with '|'.
                b.append(t.getVisibility() == View.VISIBLE ? ((TextView) t).getText() : "");
            }
            b.append('|');
        }
        return b.toString();
    }

    /** The common button's text, " grey" when greyed, "" when hidden. */
    private String button() {
        TextView b = act.findViewById(R.id.tv_detail_common_btn);
        // Greyed means the button's GradientDrawable has a solid fill of opaque 0x999999.
        boolean grey = ((GradientDrawable) b.getBackground()).getColor().getDefaultColor() == 0xFF999999;
        return b.getVisibility() != View.VISIBLE ? "" : b.getText() + (grey ? " grey" : "");
    }

    /** Taps a view; what it opened: screen, order_id, type and any payment extras. */
    private String tap(int id) {
        act.findViewById(id).performClick();
        Intent i = shadowOf(act).getNextStartedActivity();
        // The short class name is relative to the package, such as ".activity.OrderPayActivity",
        // so dropping ten characters leaves "OrderPayActivity"; missing extras print as "null".
        return i == null ? "" : i.getComponent().getShortClassName().substring(10) + " " + i.getStringExtra("order_id") + " " + i.getStringExtra("type")
                + (i.hasExtra("pay") ? " " + i.getStringExtra("pay") + " " + i.getStringExtra("amount") + " " + i.getStringExtra("you_hui") : "");
    }

    /**
     * Seed index i holds order 1001 + i, so seed(0) is 1001 and seed(5) is 1006.
     */
    private JsonObject seed(int i) {
        return server.state().getAsJsonArray("orders").get(i).getAsJsonObject();
    }

    @Test
    public void lazyFirstLoadFillsTheUnpaidOrderAndPlaysItsVoice() throws Exception {
        open("1001");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Expected times use the screen's pattern on a fixed epoch value, so the comparison holds
        // in the test machine's time zone.
        String made = f.format(new Date(1717200000000L));
        assertEquals("待付款 订单尚未付款，请尽快支付 (" + made + "下单) " + made + "下单 打扫两室一厅", text(R.id.details_status) + " "
                + text(R.id.details_tip) + " " + text(R.id.details_time) + " " + text(R.id.tv_house_order_time) + " " + text(R.id.tv_server_content));
        assertEquals("联系人：张三|联系电话：13800000000|服务类型：日常保洁|服务地址：幸福小区 3栋2单元501|服务时间："
                + f.format(new Date(1717290000000L)) + "|支付方式：|", rows(R.id.house_keep_details_contact));
        // The unpaid order 1001 totals 80.00 and uses no packet.
        assertEquals("订单总额：￥80.00|红包抵扣：￥0|", rows(R.id.order_LinearLayout));
        assertEquals(2, ((GridView) act.findViewById(R.id.gv_keep_details)).getAdapter().getCount());
        // While unpaid, the staff section is hidden and the cancel entry is shown.
        assertTrue(!act.findViewById(R.id.ll_server_desc).isShown() && act.findViewById(R.id.details_exit_order).isShown());
        assertEquals("去支付", button());
        // The pay button starts payment with type house, pay "one", amount 80.00 and discount
        // 0.00.
        assertEquals("OrderPayActivity 1001 house one 80.00 0.00", tap(R.id.tv_detail_common_btn));

        View voice = act.findViewById(R.id.yuying), anim = act.findViewById(R.id.id_recoder_anim);
        assertTrue(voice.isShown() && text(R.id.tv_voice_time).equals("6s"));
        // Registers a 500 ms clip for the voice URL, so the shadow player can prepare it and
        // complete.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Api.URL + "attachs/voice/1001.wav"), new ShadowMediaPlayer.MediaInfo(500, 0));
        voice.performClick();
        // While the clip plays, the voice view can't be tapped and the animation drawable is set;
        // a second of idle time lets the 500 ms clip finish, and both return.
        assertFalse(voice.isClickable());
        assertTrue(anim.getBackground() instanceof AnimationDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(voice.isClickable());
        assertFalse(anim.getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void staffVoicePriceRowsAndButtonFollowEachStatus() throws Exception {
        // Price rows are compared with their labels stripped, so only the amounts stand in the
        // table.
        String[][] cases = {
                // order, staff rows ("-" hidden), voice (">" shown), price values, button, what a tap on it opens ("-": not tapped)
                {"1002", "等待系统指派人员|", "(无)", "￥80.00|￥80.00|￥10|￥70.00|￥70.0|", "", ""},
                {"1003", "李阿姨|13900000002|", "(无)", "￥80.00|￥80.00|￥80.0|", "已上门 grey", ""},
                {"1004", "赵阿姨|13900000004|", "(无)", "￥120.00|￥120.00|￥120.0|", "待结算 grey", ""},
                {"1005", "王阿姨|13900000003|", ">4s", "￥120.00|￥80.00|￥80.00|￥120.0|￥40.0|", "需补差价", "OrderPayActivity 1005 house two 40.0 0.00"},
                {"1006", "李阿姨|13900000002|", "(无)", "￥80.00|￥80.00|￥5|￥75.00|", "确认完成", "-"},
                {"1007", "赵阿姨|13900000004|", "(无)", "￥150.00|￥120.00|￥30.0|￥150.0|", "去评价", "EvaluationPeopleActivity 1007 house"},
                {"1008", "王阿姨|13900000003|", "(无)", "￥80.00|￥80.00|￥80.00|￥0.0|￥80.0|", "查看评价", "LookEvalutaionPeopleActivity 1008 house"},
                {"1009", "-", "(无)", "", "已取消 grey", ""}};
        for (String[] c : cases) {
            open(c[0]);
            // The regex drops everything before each ￥ in a row, so "订单总额：￥80.00|" becomes
            // "￥80.00|".
            assertEquals(c[0] + " " + c[1] + " " + c[2] + " " + c[3] + " " + c[4], c[0] + " " + (act.findViewById(R.id.ll_server_desc).isShown()
                    ? rows(R.id.house_keep_details_server) : "-") + " " + (act.findViewById(R.id.yuying).isShown() ? ">" : "") + text(R.id.tv_voice_time)
                    + " " + rows(R.id.order_LinearLayout).replaceAll("[^|￥]*￥", "￥") + " " + button());
            // "-" skips the tap, since confirming 1006 changes its status on the server; that is
            // tested on its own below.
            if (!c[5].equals("-")) {
                assertEquals(c[0], c[5], tap(R.id.tv_detail_common_btn));
                // Only the top-up payment of 1005 closes the detail screen.
                assertEquals(c[0], c[0].equals("1005"), act.isFinishing());
            }
        }
    }

    @Test
    public void confirmReloadsAsCompletedToEvaluate() throws Exception {
        open("1006");
        // Confirming sends a request and the screen reloads; the seeded order 1006 is left with
        // status 8.
        tap(R.id.tv_detail_common_btn);
        waitForText(act, R.id.tv_detail_common_btn, "去评价");
        assertEquals("确认订单成功 已完成 8 去评价", ShadowToast.getTextOfLatestToast() + " " + text(R.id.details_status) + " " + seed(5).get("order_status") + " " + button());
    }

    @Test
    public void cancelReloadsAndComplainOrReminderFollowTheStatus() throws Exception {
        open("1001");
        // For the unpaid order, complaint and reminder answer with toasts and start nothing.
        assertEquals("", tap(R.id.detail_bottom_complain));
        assertEquals("当前状态不可投诉", ShadowToast.getTextOfLatestToast());
        tap(R.id.detail_bottom_reminder);
        assertEquals("当前状态不可催单", ShadowToast.getTextOfLatestToast());
        // The status changes only on the server, so the screen still offers cancel and the request
        // is refused with the server's message.
        seed(0).addProperty("order_status", 1);
        tap(R.id.details_exit_order);
        waitForDialogClosed();
        assertEquals("只有待付款的订单可以取消", ShadowToast.getTextOfLatestToast());
        seed(0).addProperty("order_status", 0);
        // With status 0 again, the cancel succeeds; the reload shows the cancelled state, greys
        // the button and hides the cancel entry.
        tap(R.id.details_exit_order);
        waitForText(act, R.id.details_status, "已取消");
        assertEquals("取消订单成功 已取消 grey false", ShadowToast.getTextOfLatestToast() + " " + button() + " " + act.findViewById(R.id.details_exit_order).isShown());
        assertEquals("grey opens nothing", "", tap(R.id.tv_detail_common_btn));

        open("1003");
        // For order 1003, complaint opens its screen with no type extra, and the reminder request
        // succeeds.
        assertEquals("ComplainPeopleActivity 1003 null", tap(R.id.detail_bottom_complain));
        tap(R.id.detail_bottom_reminder);
        waitForToast("催单成功");
    }

    @Test
    public void pullDownAndThePaymentEventReloadTheOrder() throws Exception {
        open("1001");
        seed(0).addProperty("order_status", 1);
        seed(0).addProperty("pay_status", 1);
        // Five events, from MotionEvent.obtain(downTime, eventTime, action, x, y, meta): action 0
        // is down, 2 move and 1 up; y goes 10, 60, 200, 400, and the up reuses 400 through
        // Math.min.
        int[] ys = {10, 60, 200, 400};
        for (int i = 0; i < 5; i++) { // down, moves past the threshold, up
            act.findViewById(R.id.detail_scrollview).dispatchTouchEvent(MotionEvent.obtain(0, i * 20, i == 0 ? 0 : i == 4 ? 1 : 2, 50, ys[Math.min(i, 3)], 0));
        }
        // The pull-down reload shows the server's new status 1.
        waitForText(act, R.id.details_status, "待接单");

        seed(0).addProperty("order_status", 3);
        // The payment refresh event also reloads, now showing status 3.
        EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
        waitForText(act, R.id.details_status, "已上门");
    }
}
