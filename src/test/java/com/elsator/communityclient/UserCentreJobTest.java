/*
 * Covers the order hub, the user centre and the collected-staff list on the main screen against
 * the stub server. The tests change the server's app switches and collect data through
 * server.state(), then build fresh screens to see the effect. Static helpers wait for adapter
 * counts, build row views straight from adapters, tap list rows, and send raw touch events;
 * touch() idles the main looper after each event so posted work runs before the next one. drag()
 * turns a swipe into one down event, five evenly spaced moves and one up event.
 */
package com.elsator.communityclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elsator.communityclient.activity.AddressActivity;
import com.elsator.communityclient.activity.CollectionActivity;
import com.elsator.communityclient.activity.LoginActivity;
import com.elsator.communityclient.activity.MainActivity;
import com.elsator.communityclient.activity.RepairMasterDetailActivity;
import com.elsator.communityclient.activity.RepairOrderActivity;
import com.elsator.communityclient.model.Api;
import com.elsator.communityclient.model.Data;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The order hub, the user centre and the collected staff. */
public class UserCentreJobTest extends AppTestBase {

    @Test
    public void orderHubListsFollowAppInfoAndItsSwitchesAndOpenTheirScreens() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.switchFragment(MainActivity.TAB_ORDER);
        shadowOf(Looper.getMainLooper()).idle();
        ListView one = main.findViewById(R.id.lv_category_one), two = main.findViewById(R.id.lv_category_two);
        // With all switches on, the first list shows 4 rows and the second shows 3.
        waitCount(one, 4);
        waitCount(two, 3);
        assertEquals("商城", text(one, 3, R.id.item_category_title));
        // The mall row opens a web page whose "url" extra is built on Api.mallURL.
        assertEquals(Api.mallURL + "/ucenter/order/index", tap(main, one, 3).getStringExtra("url"));
        assertEquals(RepairOrderActivity.class.getName(), tap(main, two, 1).getComponent().getClassName());
        controller.pause().resume(); // the lists refill from a new reply; until then they show none
        assertEquals(one.getAdapter().getCount() + " " + two.getAdapter().getCount(), one.getCount() + " " + two.getCount());

        // mall and staff switched off: their rows go
        server.state().getAsJsonObject("app").addProperty("have_weidian", "0");
        server.state().getAsJsonObject("app").addProperty("have_staff", "0");
        // The switches are read when a screen starts, so a new MainActivity is built to pick them
        // up.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchFragment(MainActivity.TAB_ORDER);
        shadowOf(Looper.getMainLooper()).idle();
        waitCount((ListView) main.findViewById(R.id.lv_category_one), 3);
        assertEquals(0, ((ListView) main.findViewById(R.id.lv_category_two)).getAdapter().getCount());
    }

    @Test
    public void loggedOutUserCentreShowsPlaceholdersAsksLoginAndStretchesTheHeader() throws Exception {
        // The gold switch is set to "0" so the gold row stays hidden while logged out.
        server.state().getAsJsonObject("app").addProperty("have_gongqiu", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("请登录", ((TextView) main.findViewById(R.id.username_tv)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.mobile_tv).getVisibility());
        assertEquals("0.0元", ((TextView) main.findViewById(R.id.money_tv)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.jinbi_ll).getVisibility());
        assertEquals(View.GONE, badge(main, 0).getVisibility());
        // Tapping the money row while logged out starts LoginActivity.
        main.findViewById(R.id.money_ll).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        View pic = main.findViewById(R.id.pic_iv);
        int rest = pic.getLayoutParams().height;
        View scroll = main.findViewById(R.id.scrollview);
        // A drag from y 100 to 400 in steps of 50 pulls the header; the picture grows while the
        // drag lasts.
        touch(scroll, MotionEvent.ACTION_DOWN, 100, 100);
        for (int y = 150; y <= 400; y += 50) {
            touch(scroll, MotionEvent.ACTION_MOVE, 100, y);
        }
        assertTrue(pic.getLayoutParams().height > rest);
        touch(scroll, MotionEvent.ACTION_UP, 100, 400);
        // After release, a second of looper time lets the header return to its resting height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(rest, pic.getLayoutParams().height);

        main.findViewById(R.id.order_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.lv_category_one).isShown());
    }

    @Test
    public void loggedInUserCentreShowsProfileBadgesAndOpensEntries() throws Exception {
        login();
        // The first screen saves the switch only when its reply arrives, so its gold row is still
        // hidden.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the gold switch saved by this start shows on the next one
        assertEquals(View.GONE, main.findViewById(R.id.jinbi_ll).getVisibility());
        waitForPreference("have_gongqiu", "1");
        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(again, R.id.jinbi_tv, "20金币");
        assertEquals(View.VISIBLE, again.findViewById(R.id.jinbi_ll).getVisibility());
        assertEquals("测试用户", ((TextView) again.findViewById(R.id.username_tv)).getText().toString());
        assertEquals("100.00元", ((TextView) again.findViewById(R.id.money_tv)).getText().toString());
        assertEquals("3个", ((TextView) again.findViewById(R.id.hongbao_tv)).getText().toString());
        // Unread messages switch the icon to icon_has_msg; the check reads the resource the
        // drawable was built from.
        assertEquals(R.mipmap.icon_has_msg, shadowOf(((ImageView) again.findViewById(R.id.message_iv)).getDrawable()).getCreatedFromResId());
        assertEquals("3", badge(again, 0).getText().toString());
        assertEquals("1", badge(again, 1).getText().toString());
        // Badge position 3 has nothing to show, so it is GONE; positions 0 and 1 show 3 and 1.
        assertEquals(View.GONE, badge(again, 3).getVisibility());
        ListView extend = again.findViewById(R.id.second_lv);
        assertEquals("帮助中心", text(extend, 1, R.id.item_extend_title));
        assertTrue(tap(again, extend, 1).getStringExtra("url").endsWith("help/index"));
        Intent address = tap(again, (ListView) again.findViewById(R.id.first_lv), 0);
        assertEquals(AddressActivity.class.getName(), address.getComponent().getClassName());
        // The address screen is opened with type "fragment_mine", so it is started from the user
        // centre and not from an order.
        assertEquals("fragment_mine", address.getStringExtra("type"));
    }

    @Test
    public void collectedStaffPageReplaceAppendAndTapOpensMaster() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent open = tap(main, (ListView) main.findViewById(R.id.first_lv), 1);
        assertEquals(CollectionActivity.class.getName(), open.getComponent().getClassName());
        CollectionActivity act = Robolectric.buildActivity(CollectionActivity.class, open).setup().get();
        ListView list = act.findViewById(R.id.listView);
        waitCount(list, 10);
        PullToRefreshScrollView pull = act.findViewById(R.id.scroll_view);
        // The list sits inside the pull view's ScrollView, two levels up, which is scrolled to
        // either end before each drag.
        ScrollView inner = (ScrollView) list.getParent().getParent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Scrolling far past the end puts the view at its bottom, so the next drag loads more.
        inner.scrollTo(0, 100000);
        drag(pull, 400, 20);
        waitCount(list, 12);
        inner.scrollTo(0, 0);
        drag(pull, 20, 400);
        waitCount(list, 10);

        Intent master = tap(act, list, 1);
        assertEquals(RepairMasterDetailActivity.class.getName(), master.getComponent().getClassName());
        assertEquals("2", master.getStringExtra("staff_id"));
        assertEquals("李阿姨", master.getStringExtra("name"));
        // Tapping a row passes that staff member's id, name and "from" kind to the master detail
        // screen.
        assertEquals("house", master.getStringExtra("from"));
    }

    @Test
    public void swipeDeleteRemovesTheRowOnlyAfterASuccessAndNoRowsShowTheEmptyImage() throws Exception {
        login();
        CollectionActivity act = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        final ListView list = act.findViewById(R.id.listView);
        waitCount(list, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The y value lands 10 px inside the row, and the right value sits 5 px inside the list's
        // right edge, where the delete control shows after the swipe.
        int y = list.getChildAt(1).getTop() + 10, right = list.getWidth() - 5;
        drag(list, right, y, 20, y);
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_UP, right, y);
        waitCount(list, 9);
        assertEquals("王阿姨", ((Data) list.getAdapter().getItem(1)).name);
        assertEquals(11, server.state().getAsJsonObject("collects").getAsJsonArray("2").size());

        // a row the server no longer has: its message shows and the row stays
        server.state().getAsJsonObject("collects").getAsJsonArray("2").remove(0);
        y = list.getChildAt(0).getTop() + 10;
        drag(list, right, y, 20, y);
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_UP, right, y);
        waitForAlert();
        assertEquals(9, list.getAdapter().getCount());

        // An empty array gives a new screen with no rows, which shows the empty image and hides
        // the list.
        server.state().getAsJsonObject("collects").add("2", new JsonArray());
        CollectionActivity empty = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.iv_empty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.listView).getVisibility());
    }

    private static void waitCount(final AdapterView<?> list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the adapter's count, which changes as soon as data is set, not the
                // list's laid-out count.
                return list.getAdapter().getCount() == count;
            }
        });
    }

    private static String text(ListView list, int position, int id) {
        // Builds a fresh row view from the adapter with no recycled view, so rows that are off
        // screen can be read too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * The badge is read from a fresh grid cell built by the adapter, not from the cell shown on
     * screen.
     */
    private static TextView badge(Activity main, int position) {
        AdapterView<?> grid = main.findViewById(R.id.type_gv);
        return (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_type_badge);
    }

    /** Taps a row (past the double-tap guard) and gives the screen it started. */
    private static Intent tap(Activity activity, ListView list, int position) {
        // One second of looper time passes the double-tap guard, so back-to-back taps in a test
        // are not ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is stamped with the current uptime, so its timing matches the looper's clock.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, float fromY, float toY) {
        drag(view, 100, fromY, 100, toY);
    }

    /**
     * Five evenly spaced moves, for example from y 400 to 20: 324, 248, 172, 96, 20.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 5; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        }
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }
}
