/*
 * Drives the group-buy order screen against the stub server after logging in. The tests check the
 * shown title, phone, packet discount and total, how the quantity buttons keep to stock and to the
 * per-buyer limit, how the packet popup changes the total, and what a commit stores and starts.
 * open builds the screen with a caller's extras, and open and click both wait for the loading
 * dialog to close, so replies are applied before any assertion. Tests change the shared server
 * JSON to add packets or mark one used.
 */
package com.elsator.communityclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elsator.communityclient.activity.GroupCommitOrderActivity;
import com.elsator.communityclient.activity.OrderPayActivity;
import com.elsator.communityclient.activity.UserActivity;
import com.elsator.communityclient.utils.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The group-buy order screen against stubs/server. */
public class GroupOrderJobTest extends AppTestBase {
    /**
     * Reassigned by each open, so later calls act on the screen opened last.
     */
    private GroupCommitOrderActivity a;

    @Before
    public void logIn() throws Exception {
        login();
    }

    /**
     * Every extra is a string, as the screen reads them; stockType "1" makes the stock count limit
     * the quantity.
     */
    private void open(String price, String maxBuy, String stock, String stockType) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupCommitOrderActivity.class)
                .putExtra("tuan_id", "7").putExtra("shop_id", "1").putExtra("price", price).putExtra("title", "双人套餐")
                .putExtra("max_buy", maxBuy).putExtra("stock_num", stock).putExtra("stock_type", stockType);
        a = Robolectric.buildActivity(GroupCommitOrderActivity.class, i).setup().get();
        // The loading dialog opened at start closes on the reply, so the packet and the total are
        // filled after this.
        waitForDialogClosed();
    }

    private void click(int id) throws Exception {
        a.findViewById(id).performClick();
        // The same wait after each tap, because quantity changes and the commit send requests.
        waitForDialogClosed();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Index 12 is the thirteenth order, the one a commit appends after the twelve seeded ones.
     */
    private String newOrder(String key) { // the one after the 12 of the seed
        return server.state().getAsJsonArray("orders").get(12).getAsJsonObject().get(key).getAsString();
    }

    @Test
    public void groupOrderWithDefaultPacketIsCreatedAndPaymentOpens() throws Exception {
        // Price 40 with the seed's default packet of 5 gives 40 - 5 = 35.0.
        open("40", "0", "10", "0");
        assertEquals("双人套餐", text(R.id.order_title));
        assertEquals("13800000000", text(R.id.order_phone));
        assertEquals("-¥5", text(R.id.common_number));
        assertEquals("35.0", text(R.id.order_totalprice));

        // The commit creates order 1013, starts payment for type "tuan" with the shown total, and
        // closes this screen.
        click(R.id.order_commit_btn);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("tuan", pay.getStringExtra("type"));
        assertEquals("1013", pay.getStringExtra("order_id"));
        assertEquals("35.0", pay.getStringExtra("amount"));
        // The server stores the amount with two decimals, while the intent carries the screen's
        // one-decimal text.
        assertEquals("35.00", newOrder("amount"));
        assertEquals("1", newOrder("hongbao_id"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void quantityStaysWithinStockAndMaxBuy() throws Exception {
        // At 1 the minus refuses with a toast; the plus stops at 2, because stock 2 is below the
        // limit 3.
        open("1", "3", "2", "1"); // stock 2 below max_buy 3
        tap(R.id.order_sub, "1", "不能再减啦");
        tap(R.id.order_add, "2", null);
        tap(R.id.order_add, "2", "不能再加啦");
        tap(R.id.order_sub, "1", null);
        // Here the limit 2 is below stock 5, so the lower of the two stops the plus.
        open("1", "2", "5", "1"); // max_buy 2 below stock 5
        tap(R.id.order_add, "2", null);
        tap(R.id.order_add, "2", "不能再加啦");
        // With stockType "0" the stock of 0 is not applied and max_buy "0" leaves a cap of 99, so
        // 98 taps reach it.
        open("1", "0", "0", "0"); // max_buy "0" allows 99
        for (int n = 2; n <= 99; n++) {
            tap(R.id.order_add, "" + n, null);
        }
        tap(R.id.order_add, "99", "不能再加啦");
    }

    /** Taps + or - and checks the quantity shown and the toast (null: none). */
    private void tap(int id, String number, String toast) throws Exception {
        // Clears earlier toasts, so a null expected toast means this tap showed none.
        ShadowToast.reset();
        click(id);
        assertEquals(number, text(R.id.order_number));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void packetChoiceSetsTheTotalWithItsFloor() throws Exception {
        // Two packets with no minimum are added to the seeded ones, 100 and 2.5.
        server.state().getAsJsonArray("hongbaos").add(JsonParser.parseString(
                "{hongbao_id:'9', amount:'100', min_amount:'0', used:'0'}"));
        server.state().getAsJsonArray("hongbaos").add(JsonParser.parseString(
                "{hongbao_id:'8', amount:'2.5', min_amount:'0', used:'0'}"));
        open("60", "0", "10", "0");
        // The 100 packet exceeds the price of 60, so the total is held at 0.01 instead of going to
        // zero or below.
        assertEquals("0.01", text(R.id.order_totalprice)); // the largest packet, 100, by default

        click(R.id.order_hongbao);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.redpacket_list);
        // Five rows: the two seeded packets, the two added ones, and a last row for using none;
        // row 2, the 100 packet, starts checked.
        assertEquals(5, list.getCount());
        assertEquals("满50减10", list.getItemAtPosition(1));
        assertEquals("不使用红包", list.getItemAtPosition(4));
        assertEquals(2, list.getCheckedItemPosition());
        // Choosing the packet with floor 50 and amount 10 closes the popup, and 60 - 10 = 50.0.
        shadowOf(list).performItemClick(1);
        assertFalse(popup.isShowing());
        assertEquals("-￥10", text(R.id.common_number));
        assertEquals("50.0", text(R.id.order_totalprice));

        click(R.id.order_hongbao);
        // Reopening the popup checks the row chosen last.
        assertEquals(1, list.getCheckedItemPosition());
        // Row 3 is the 2.5 packet: 60 - 2.5 = 57.5.
        shadowOf(list).performItemClick(3);
        assertEquals("-￥2.5 57.5", text(R.id.common_number) + " " + text(R.id.order_totalprice));
        click(R.id.order_hongbao);
        // The last row removes the packet, so the total is back to the price and the commit stores
        // an empty packet id.
        shadowOf(list).performItemClick(4);
        assertEquals("未使用红包", text(R.id.common_number));
        assertEquals("60.0", text(R.id.order_totalprice));
        click(R.id.order_commit_btn);
        assertEquals("60.0", shadowOf(a).getNextStartedActivity().getStringExtra("amount"));
        assertEquals("", newOrder("hongbao_id"));
    }

    @Test
    public void noPacketBelowItsMinimumPhoneTapAndServerError() throws Exception {
        // At 20 no packet's floor is reached, so the packet row is hidden.
        open("20", "0", "10", "0");
        assertEquals(View.GONE, a.findViewById(R.id.order_hongbao).getVisibility());
        // At 40 the seed packet with floor 30 applies: 40 - 5 = 35.0.
        click(R.id.order_add); // 40: packet 1 (5 from 30) is offered
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_hongbao).getVisibility());
        assertEquals("35.0", text(R.id.order_totalprice));
        // Hands the reply handler a preinfo reply with packet id '0' and no list; the discount is
        // dropped and the total returns to 40.0.
        a.onSuccesOperation("client/tuan/order/preinfo", new Gson().fromJson( // a reply with no packet list
                "{error:'0',data:{hongbao:{hongbao_id:'0',amount:'0'}}}", ApiResponse.class));
        assertEquals("40.0", text(R.id.order_totalprice));
        // Back at 20, the packet row hides again and the commit is for the full 20.0.
        click(R.id.order_sub); // 20 again: no packet may be sent
        assertEquals(View.GONE, a.findViewById(R.id.order_hongbao).getVisibility());
        assertEquals("20.0", text(R.id.order_totalprice));
        click(R.id.order_commit_btn);
        assertEquals("20.0", shadowOf(a).getNextStartedActivity().getStringExtra("amount"));

        open("40", "0", "10", "0");
        // The phone row opens the user screen.
        click(R.id.ll_bind_phone);
        assertEquals(UserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The default packet is marked used only on the server, so the screen still offers it and
        // the commit is refused with a toast, no payment screen and the order screen left open.
        server.state().getAsJsonArray("hongbaos").get(0).getAsJsonObject().addProperty("used", "1");
        click(R.id.order_commit_btn);
        assertEquals("红包不可用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
