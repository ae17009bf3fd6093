/*
 * Covers the first start of the main screen and the login form against the stub server. The first
 * test turns the gold switch off on the server, checks that the main screen opens on the Mine page
 * and saves that switch, then moves between the order and Mine tabs by call and by tap. The second
 * walks the login checks in order (empty mobile, empty password, wrong password) before a correct
 * login stores the token in three places. visible() decides whether a page counts as showing.
 */
package com.elsator.communityclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elsator.communityclient.activity.LoginActivity;
import com.elsator.communityclient.activity.MainActivity;
import com.elsator.communityclient.fragment.CategoryOrderFragment;
import com.elsator.communityclient.fragment.MineFragment;
import com.elsator.communityclient.utils.Global;
import com.elsator.communityclient.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The start and the login. */
public class StartAndLoginJobTest extends AppTestBase {

    @Test
    public void launcherOpensOnMineSwitchesToOrdersAndSavesTheGoldSwitch() throws Exception {
        server.state().getAsJsonObject("app").addProperty("have_gongqiu", "0");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(visible(main, MineFragment.class));
        assertTrue(main.findViewById(R.id.tab_mine).isSelected());
        // The saved preference follows the server's "0", which shows the app-info reply was
        // stored.
        waitForPreference("have_gongqiu", "0");

        main.switchFragment(MainActivity.TAB_ORDER);
        // Fragment transactions run on the looper, so visibility is read only after settling.
        settle();
        assertTrue(visible(main, CategoryOrderFragment.class));
        assertFalse(visible(main, MineFragment.class));
        assertTrue(main.findViewById(R.id.tab_order).isSelected());
        main.findViewById(R.id.tab_mine).performClick();
        settle();
        assertTrue(visible(main, MineFragment.class));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordThenStoresTheToken() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mobile = login.findViewById(R.id.login_mobile);
        EditText password = login.findViewById(R.id.login_password);
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        mobile.setText(MOBILE);
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        // The wrong-password message comes from the server reply, so the test waits for it; the
        // screen stays open and no token is set.
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        assertNull(Global.token);

        password.setText(PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        waitForFinish(login);
        // After a correct login, the same token must be in the preferences, in Global.token and in
        // the cookie string as "KT-TOKEN=" plus the token.
        String token = (String) SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), "token", "");
        assertFalse(token.isEmpty());
        assertEquals(token, Global.token);
        assertEquals("KT-TOKEN=" + token, MyApplication.cookieStore);
    }

    /**
     * Only the first fragment of the given class is checked. It counts as visible when added and
     * not hidden; if there is none, the result is false.
     */
    private static boolean visible(MainActivity main, Class<?> page) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.isAdded() && !f.isHidden();
            }
        }
        return false;
    }
}
