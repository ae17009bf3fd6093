/*
 * Tests the payment screen after logging in, with the member balance set on the stub server. The
 * balance compared with the amount decides whether balance is preselected and what remains to pay;
 * the balance toggle and the method list exclude each other; payment goes through a balance
 * request or through the PaymentApp stub, whose last request records method and amount. After
 * paying, the screen posts a refresh event, starts the detail screen for the order type and
 * closes. Each test collects EventBus events and resets the stub first, and every screen built is
 * destroyed afterwards.
 */
package com.elsator.communityclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elsator.communityclient.activity.HouseKeepOrderDetailsActivity;
import com.elsator.communityclient.activity.MainActivity;
import com.elsator.communityclient.activity.OrderPayActivity;
import com.elsator.communityclient.activity.RepairOrderDetailsActivity;
import com.elsator.communityclient.model.RefreshEvent;
import com.elsator.communityclient.utils.Global;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import paystub.PaymentApp;

public class OrderPayJobTest extends AppTestBase {
    /**
     * Every controller built is kept, including ones a test builds itself, so close can destroy
     * each one.
     */
    private final List<ActivityController<OrderPayActivity>> opened = new ArrayList<>();
    /**
     * Events in the order posted; events.get(0) is the first.
     */
    private final List<RefreshEvent> events = new ArrayList<>();

    @Before
    public void listen() throws Exception {
        // Cleared so lastRequest is null unless this test pays through the stub.
        PaymentApp.reset();
        EventBus.getDefault().register(this);
        login();
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        for (ActivityController<OrderPayActivity> c : opened) {
            c.destroy();
        }
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        events.add(event);
    }

    /** Sets the server's balance, opens the screen as its callers do, waits for the balance. */
    private OrderPayActivity open(String money, String type, String orderId, String amount, String backUrl) throws Exception {
        // Set before building, because the screen fetches the member's balance on start; waiting
        // for "￥" plus the balance confirms that reply was applied.
        server.state().getAsJsonObject("member").addProperty("money", money);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class)
                .putExtra("type", type).putExtra("order_id", orderId).putExtra("amount", amount).putExtra("back_url", backUrl);
        if (backUrl == null) {
            // Only calls with no back URL carry a discount extra, here 0.00.
            i.putExtra("you_hui", "0.00");
        }
        ActivityController<OrderPayActivity> c = Robolectric.buildActivity(OrderPayActivity.class, i).setup();
        opened.add(c);
        waitForText(c.get(), R.id.money_data, "￥" + money);
        return c.get();
    }

    private static String text(OrderPayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void started(Class<?> screen, Intent i) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
    }

    private static boolean balanceOn(OrderPayActivity a) {
        return a.findViewById(R.id.iv_balance_btn).isSelected();
    }

    private static ListView list(OrderPayActivity a) {
        return a.findViewById(R.id.order_pay_listview);
    }

    /** Clicks and lets the next frame lay the rows out again. */
    private static void tap(OrderPayActivity a, int id) {
        a.findViewById(id).performClick();
        // Fifty milliseconds of idle time let the posted layout run, so child views and the
        // checked row reflect the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Pays and waits for the screen to close; returns the detail screen it started. */
    private static Intent payAndLeave(final OrderPayActivity a) throws Exception {
        a.findViewById(R.id.order_pay_btn).performClick();
        waitForFinish(a);
        // The detail screen started after paying.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void balanceAboveTheAmountPaysTheOrderUnlessTheServerRefuses() throws Exception {
        OrderPayActivity a = open("100.00", "house", "1001", "80.00", null);
        // Balance 100 covers 80: balance is chosen, nothing remains, and no method row is checked.
        assertEquals("还需支付￥0", text(a, R.id.xufu));
        assertTrue(balanceOn(a));
        assertEquals(ListView.INVALID_POSITION, list(a).getCheckedItemPosition());
        // The server balance drops after the screen showed 100, so the balance payment is refused
        // with an alert.
        server.state().getAsJsonObject("member").addProperty("money", "10.00");
        a.findViewById(R.id.order_pay_btn).performClick();
        waitForAlert();
        assertEquals("余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        server.state().getAsJsonObject("member").addProperty("money", "100.00");
        Intent detail = payAndLeave(a);
        assertEquals("余额支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("order_pay_refresh", events.get(0).getmMsg());
        started(HouseKeepOrderDetailsActivity.class, detail);
        assertEquals("1001", detail.getStringExtra("order_id"));
        // Balance payment sets order 1001 to status 1 without reaching the payment stub.
        assertEquals("1", server.state().getAsJsonArray("orders").get(0).getAsJsonObject().get("order_status").getAsString());
        assertNull(PaymentApp.lastRequest());
    }

    @Test
    public void balanceEqualToTheAmountIsChosenAndNoMemberInfoMeansNoBalance() throws Exception {
        // A balance equal to the amount, 80 and 80, also counts as enough.
        OrderPayActivity a = open("80.00", "house", "1001", "80.00", null);
        assertTrue(balanceOn(a));
        assertEquals("还需支付￥0", text(a, R.id.xufu));
        assertEquals(ListView.INVALID_POSITION, list(a).getCheckedItemPosition());

        // With the cookie cleared the member request is refused, so the balance stays unknown and
        // the toggle only shows a toast.
        MyApplication.cookieStore = ""; // logged out: the member info is refused
        ActivityController<OrderPayActivity> c = Robolectric.buildActivity(OrderPayActivity.class, a.getIntent()).setup();
        opened.add(c);
        waitForDialogClosed();
        tap(c.get(), R.id.iv_balance_btn);
        assertEquals("当前没有余额！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullBalanceIconAndRowsThenUnpaidWechat() throws Exception {
        OrderPayActivity a = open("100.00", "weixiu", "1011", "50.00", null);
        // With a full balance, turning it off checks method row 0, and turning it on clears the
        // rows.
        tap(a, R.id.iv_balance_btn);
        assertFalse(balanceOn(a));
        assertEquals(0, list(a).getCheckedItemPosition());
        tap(a, R.id.iv_balance_btn);
        assertTrue(balanceOn(a));
        assertEquals(ListView.INVALID_POSITION, list(a).getCheckedItemPosition());

        // Choosing row 1 turns the balance off, and only that row's check view is activated.
        list(a).performItemClick(list(a).getChildAt(1), 1, 1);
        assertFalse(balanceOn(a));
        assertEquals(1, list(a).getCheckedItemPosition());
        assertFalse(list(a).getChildAt(0).findViewById(R.id.order_pay_check).isActivated());
        assertTrue(list(a).getChildAt(1).findViewById(R.id.order_pay_check).isActivated());

        Intent detail = payAndLeave(a);
        // Element 0 is the method and element 2 the amount as these asserts read them: WeChat for
        // the whole 50.00, and the weixiu type opens the repair detail.
        assertEquals("wxpay", PaymentApp.lastRequest()[0]);
        assertEquals("50.00", PaymentApp.lastRequest()[2]);
        started(RepairOrderDetailsActivity.class, detail);
    }

    @Test
    public void mixedBalanceTogglesAndAlipayAsksForTheRest() throws Exception {
        // Balance 50 is below 80, so balance starts off, the first row is checked and 80 - 50 =
        // 30.0 remains; paying without balance asks Alipay for the full 80.00.
        OrderPayActivity between = open("50.00", "house", "1001", "80.00", null);
        assertFalse(balanceOn(between));
        assertEquals(0, list(between).getCheckedItemPosition());
        assertEquals("还需支付￥30.0", text(between, R.id.xufu));
        payAndLeave(between);
        assertEquals("alipay", PaymentApp.lastRequest()[0]);
        assertEquals("80.00", PaymentApp.lastRequest()[2]);

        OrderPayActivity a = open("50.00", "house", "1001", "80.00", null);
        // Off, on, off, on: with balance on, the method row stays checked and Alipay is asked for
        // 80 - 50 = 30.00.
        tap(a, R.id.iv_balance_btn);
        assertTrue(balanceOn(a));
        tap(a, R.id.iv_balance_btn);
        assertFalse(balanceOn(a));
        tap(a, R.id.iv_balance_btn);
        assertTrue(balanceOn(a));
        assertEquals(0, list(a).getCheckedItemPosition());
        Intent detail = payAndLeave(a);
        assertEquals("alipay", PaymentApp.lastRequest()[0]);
        assertEquals("30.00", PaymentApp.lastRequest()[2]);
        started(HouseKeepOrderDetailsActivity.class, detail);
    }

    @Test
    public void backByType() throws Exception {
        // Cleared so the assert sees only the value this back tap sets.
        Global.Tag = null;
        OrderPayActivity maidan = open("0.00", "maidan", "1001", "80.00", null);
        // For maidan, back starts the main screen, sets the tag and closes.
        tap(maidan, R.id.title_back);
        started(MainActivity.class, shadowOf(maidan).getNextStartedActivity());
        assertEquals("Order_Back", Global.Tag);
        assertTrue(maidan.isFinishing());

        OrderPayActivity other = open("0.00", "other", "1001", "80.00", "http://127.0.0.1/back");
        // For other types, back starts nothing, posts "reFrsh" carrying the back URL as its type,
        // and closes.
        other.onBackPressed();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertEquals("reFrsh", events.get(0).getmMsg());
        assertEquals("http://127.0.0.1/back", events.get(0).getType());
        assertTrue(other.isFinishing());
    }
}
