/*
 * Opens the shop album for shop 1 against the stub server and checks its three pages and their
 * tabs. open() builds the screen, and grid() reaches into the pager's fragment for a page to get
 * its photo grid. One test waits for all three grids to fill and checks each photo's path prefix.
 * The other drives tabs and swipes in sequence and checks that the page, the tab colour and the
 * underline match after each step.
 */
package com.elsator.communityclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elsator.communityclient.activity.GoodsDetailsActivity;
import com.elsator.communityclient.adapter.PagerAdapter;
import com.elsator.communityclient.model.Photos;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The shop album against stubs/server. */
public class ShopAlbumJobTest extends AppTestBase {
    private GoodsDetailsActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("shop_id", "1");
        return Robolectric.buildActivity(GoodsDetailsActivity.class, i).setup().get();
    }

    /**
     * Reads the grid from the page fragment's view, so it works only once that fragment's view has
     * been created.
     */
    private static GridView grid(GoodsDetailsActivity a, int page) {
        ViewPager pager = a.findViewById(R.id.shop_viewpager);
        return ((PagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.gv_shop_photo);
    }

    @Test
    public void eachPageShowsOnlyItsKindOfPhoto() throws Exception {
        final GoodsDetailsActivity a = open();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The three pages fill from separate replies, so the test waits until every count
                // is reached: 7, 3 and 4.
                return grid(a, 0).getCount() == 7 && grid(a, 1).getCount() == 3 && grid(a, 2).getCount() == 4;
            }
        });
        // Page 0 accepts any photo under "shop/1"; pages 1 and 2 require the "/env" and "/goods"
        // sub-paths.
        String[] kinds = {"", "/env", "/goods"};
        for (int page = 0; page < 3; page++) {
            for (int i = 0; i < grid(a, page).getCount(); i++) {
                assertTrue(((Photos) grid(a, page).getItemAtPosition(i)).photo.startsWith("shop/1" + kinds[page]));
            }
        }
        a.findViewById(R.id.title_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void tabPageAndUnderlineStayInStep() {
        GoodsDetailsActivity a = open();
        ViewPager pager = a.findViewById(R.id.shop_viewpager);
        int[] tabs = {R.id.text1, R.id.text2, R.id.text3};
        int[] lines = {R.id.all_text_bottom, R.id.prepay_text_bottom, R.id.presend_text_bottom};
        // Steps run in order, so each starts from the page left by the last one. For example, {2,
        // 2} taps the third tab and expects page 2, while {-1, 1} swipes straight to page 1.
        int[][] steps = {{-1, 0}, {2, 2}, {0, 0}, {-1, 1}, {-1, 2}}; // {tab tapped or -1: swipe, page}
        for (int[] step : steps) {
            if (step[0] >= 0) {
                a.findViewById(tabs[step[0]]).performClick();
            } else {
                pager.setCurrentItem(step[1]);
            }
            assertEquals(step[1], pager.getCurrentItem());
            for (int k = 0; k < 3; k++) {
                // Only the selected tab uses the theme colour and shows its underline. The others
                // are black, and their underlines are INVISIBLE rather than GONE, so they keep
                // their space.
                int colour = a.getResources().getColor(k == step[1] ? R.color.themecolor : R.color.black);
                assertEquals(colour, ((TextView) a.findViewById(tabs[k])).getCurrentTextColor());
                assertEquals(k == step[1] ? View.VISIBLE : View.INVISIBLE, a.findViewById(lines[k]).getVisibility());
            }
        }
    }
}
