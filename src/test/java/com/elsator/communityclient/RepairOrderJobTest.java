/*
 * Drives the order-confirmation screen for repair and house orders end to end against the stub
 * server inherited from AppTestBase. Each test calls open() to build a fresh screen from intent
 * extras, then uses the small helpers to tap views, fill the time, address and requirement, choose
 * a master, attach photos or a voice note, and commit. commit() ends on the payment screen's
 * intent, and order() finds the stored order in the server state so the test can check what was
 * sent. The helpers share the controller and activity fields, and next() consumes started intents
 * in order, so each step must read the intent its tap produced before the next tap.
 */
package com.elsator.communityclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elsator.communityclient.activity.AddressActivity;
import com.elsator.communityclient.activity.LoginActivity;
import com.elsator.communityclient.activity.OrderPayActivity;
import com.elsator.communityclient.activity.PhotoPickerActivity;
import com.elsator.communityclient.activity.PreviewActivity;
import com.elsator.communityclient.activity.RepairChooseMasterActivity;
import com.elsator.communityclient.activity.RepairComfirmOrderActivity;
import com.elsator.communityclient.model.Api;
import com.elsator.communityclient.utils.ApiResponse;
import com.elsator.communityclient.utils.Global;
import com.elsator.communityclient.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** A repair or house-keeping order. */
public class RepairOrderJobTest extends AppTestBase {
    /**
     * Replaced on every open(); chooseMaster() cycles this controller through pause and resume.
     */
    private ActivityController<RepairComfirmOrderActivity> controller;
    /**
     * The screen under test; every finder helper reads from it, so it must be set by open() first.
     */
    private RepairComfirmOrderActivity a;

    /**
     * Builds the order screen with the given "from", category and start price, which also serves
     * as the shown price.
     */
    private void open(String from, String cate, String start) throws Exception {
        // These flags are static and outlive a screen, so both are cleared before each build;
        // otherwise state left by an earlier test or open() call would carry over.
        Global.isBack = Global.isHongBao = false;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RepairComfirmOrderActivity.class);
        // Flat key/value pairs: an even index holds an extra's name and the following odd index
        // holds its value. The loop below relies on the length being even.
        String[] extras = {"icon", "c.png", "title", "服务", "cate_id", cate, "start", start, "info", "i",
                "photo", "c.png", "price", start, "type", "repair", "from", from, "wherefrom", "web"};
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        // setup() takes the activity through create, start, resume and visible before the helpers
        // look up any view.
        controller = Robolectric.buildActivity(RepairComfirmOrderActivity.class, i).setup();
        a = controller.get();
        waitForDialogClosed();
    }

    /** The view of the screen, else of the latest dialog. */
    private View find(int id) {
        View v = a.findViewById(id);
        // Controls such as the time picker's day group and slot grid are not in the activity
        // layout, so a miss falls back to the most recent dialog; if neither has the id, the
        // caller gets null.
        return v != null ? v : ShadowDialog.getLatestDialog().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private void tap(int id) {
        find(id).performClick();
    }

    /**
     * Each call takes the oldest unread started intent, so calls must follow the taps that caused
     * them.
     */
    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    private void type(int id, String s) {
        ((EditText) find(id)).setText(s);
    }

    /**
     * Opens the master list from the order screen and taps the given row. In the tests, row 1 is a
     * named master and row 0 puts the order back to system assignment.
     */
    private void chooseMaster(int row) throws Exception {
        tap(R.id.form_system_ll);
        RepairChooseMasterActivity m = Robolectric.buildActivity(RepairChooseMasterActivity.class, next()).setup().get();
        ListView list = m.findViewById(R.id.master_list);
        // Waits until the list holds more than one row, so that rows 0 and 1 both exist.
        waitRows(list, 1);
        list.performItemClick(null, row, row);
        // The master list is a separate activity, so the return to the order screen is imitated by
        // pausing and resuming it.
        controller.pause().resume();
    }

    /** Waits for a list to have more than this many rows. */
    private static void waitRows(final ListView list, final int count) throws Exception {
        // Polls the list's count, which fills in once the server reply arrives on the looper.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() > count;
            }
        });
    }

    /** Taps the address row, then a row of the address list, and hands its result back. */
    private void pickAddress(int row) throws Exception {
        tap(R.id.form_address_ll);
        Intent pick = next();
        Activity list = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        ListView rows = list.findViewById(R.id.address_lv);
        // Waits for more than row rows so position row exists; for row 1, that means at least two
        // addresses.
        waitRows(rows, row);
        rows.performItemClick(null, row, row);
        // Separately built activities are not linked, so the list's result code and intent are
        // delivered to the order screen by hand, as if it had started the list for a result.
        shadowOf(a).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /**
     * Sets everything commit needs apart from the contact phone: the time, the address at the
     * given row, and a requirement text.
     */
    private void fill(int row) throws Exception {
        chooseTime();
        pickAddress(row);
        type(R.id.order_require, "修空调");
    }

    /**
     * Picks the second day and the third slot; the first test shows this slot ends in " 09:00".
     */
    private void chooseTime() {
        tap(R.id.form_time_ll);
        ((RadioGroup) find(R.id.time_days)).getChildAt(1).performClick();
        ((GridView) find(R.id.time_slots)).performItemClick(null, 2, 2);
        tap(R.id.time_confirm);
    }

    private String refused() {
        // Clearing first means the return value is the toast raised by this commit tap, or null if
        // the tap raised none.
        ShadowToast.reset();
        tap(R.id.order_commit_btn);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Commits and returns the payment screen's intent. */
    private Intent commit() throws Exception {
        tap(R.id.order_commit_btn);
        // A successful commit finishes the order screen before it starts payment, so the intent is
        // read only after that.
        waitForFinish(a);
        return started(OrderPayActivity.class);
    }

    private Intent started(Class<?> screen) {
        Intent i = next();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Builds the reply a photo picker gives: a one-item list under "SELECTED_PHOTOS".
     */
    private static Intent picked(String path) {
        return new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(path)));
    }

    /**
     * Searches the server's stored orders for the given id, so checks see what the app actually
     * sent rather than what the screen shows.
     */
    private JsonObject order(String id) {
        for (JsonElement o : server.state().getAsJsonArray("orders")) {
            if (o.getAsJsonObject().get("order_id").getAsString().equals(id)) {
                return o.getAsJsonObject();
            }
        }
        // The message is the missing id, so a failing test names the order it could not find.
        throw new AssertionError(id);
    }

    private View cell(int position) throws Exception {
        // The view holder exists only once the recycler has laid out, so pending work is settled
        // first; without that, the lookup can return null.
        settle();
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Holds the button (the recorder writes no file under Robolectric). */
    private void record(long millis) throws Exception {
        // Puts a one-byte file where the screen looks for the recording, because the real recorder
        // produces nothing here.
        Files.write(new File(Environment.getExternalStorageDirectory(), "jianghu.mp3").toPath(), new byte[]{1});
        View mic = find(R.id.microphone);
        // The down and up events carry fixed times of zero; only the sleep between them sets how
        // long the button is held.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        SystemClock.sleep(millis);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Traces the price maths: a start of 50 with a discount of -¥10 shows a deposit of ¥40.0. The
     * payment intent carries "40.0" while the server stores "40.00", both for staff 1.
     */
    @Test
    public void repairOrderWithMasterAndPhotoGoesToPayment() throws Exception {
        login();
        open("repair", "1", "50");
        assertEquals("¥40.0", text(R.id.order_deposite));
        assertEquals("-¥10", text(R.id.common_number));
        chooseMaster(1);
        assertEquals("张师傅", text(R.id.form_choose));
        assertEquals("选择师傅", text(R.id.form_system));
        fill(0);
        assertTrue(text(R.id.form_time).endsWith(" 09:00"));
        // Cell 0 of the photo grid opens the photo dialog, whose album button then starts the
        // picker.
        cell(0).performClick();
        tap(R.id.photo_album);
        Path photo = Files.createTempDirectory("p").resolve("p.png");
        // A real PNG is copied to a temp file so the upload has a proper image to compress.
        Files.copy(Paths.get("src/main/res/mipmap-xhdpi/ic_launcher.png"), photo);
        shadowOf(a).receiveResult(started(PhotoPickerActivity.class), Activity.RESULT_OK, picked(photo.toString()));

        Intent pay = commit();
        assertEquals("weixiu", pay.getStringExtra("type"));
        assertEquals("40.0", pay.getStringExtra("amount"));
        JsonObject o = order(pay.getStringExtra("order_id"));
        assertEquals("1", o.get("staff_id").getAsString());
        assertEquals("40.00", o.get("amount").getAsString());
        // The stored service time must be the shown time re-formatted as yyyy-MM-dd HH:mm.
        assertEquals(Utils.convertTime(text(R.id.form_time), "yyyy-MM-dd HH:mm"),
                o.getAsJsonObject("detail").get("fuwu_time").getAsString());
        String url = Api.IMAGE_ADDRESS + o.getAsJsonArray("photos").get(0).getAsJsonObject().get("photo").getAsString();
        // The file on disk still equals the launcher icon, so the app compressed a copy and left
        // the user's photo untouched.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/ic_launcher.png")), Files.readAllBytes(photo));
        byte[] sent = new java.net.URL(url).openStream().readAllBytes();
        assertEquals("ffd8", String.format("%02x%02x", sent[0], sent[1])); // a compressed JPEG copy
    }

    /**
     * Two packets are added, 100 and 2.5. At a start of 80, the shown deposit stays at ¥0.01
     * rather than going negative. Choosing the 2.5 packet gives 80 − 2.5 = 77.5.
     */
    @Test
    public void houseOrderFloorsDepositSendsShownVoiceAndSystemAssignment() throws Exception {
        login();
        // The server takes these loose JSON forms, with unquoted keys and single quotes, as parsed
        // by Gson.
        server.state().getAsJsonArray("hongbaos").add(JsonParser.parseString(
                "{hongbao_id:'9',amount:'100',min_amount:'0',used:'0'}"));
        server.state().getAsJsonArray("hongbaos").add(JsonParser.parseString(
                "{hongbao_id:'8',amount:'2.5',min_amount:'0',used:'0'}"));
        open("house", "2", "80");
        // ¥0.01 is the floor for the deposit once a packet covers the whole price.
        assertEquals("¥0.01", text(R.id.order_deposite));
        tap(R.id.order_hongbao);
        ListView packets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.redpacket_list);
        // Picks position 3 of the packet list; here it is the 2.5 packet, as the next check shows.
        shadowOf(packets).performItemClick(3);
        assertEquals("-￥2.5 ¥77.5", text(R.id.common_number) + " " + text(R.id.order_deposite));
        chooseMaster(1);
        // Choosing row 0 after a named master clears that master, so the order goes out with no
        // staff_id.
        chooseMaster(0);
        assertEquals("系统指派人员", text(R.id.form_system));
        // A hold of 3200 ms is shown as "3s" and sent as voice_time "3", so the recorded length is
        // given in whole seconds.
        record(3200);
        assertTrue(find(R.id.yuying).isShown());
        assertEquals("3s", text(R.id.time_text));
        fill(1);

        Intent pay = commit();
        assertEquals("house", pay.getStringExtra("type"));
        assertEquals("77.5", pay.getStringExtra("amount"));
        JsonObject o = order(pay.getStringExtra("order_id"));
        assertEquals("8", o.get("hongbao_id").getAsString());
        assertFalse(o.has("staff_id"));
        assertEquals("3", o.getAsJsonArray("voice").get(0).getAsJsonObject().get("voice_time").getAsString());
    }

    /**
     * Each commit check is passed in turn. Logged out, the address row starts LoginActivity; then
     * come the time, the address, the phone and the requirement, each with its own toast.
     */
    @Test
    public void checksInOrderLoginFirstDroppedVoiceAndServerError() throws Exception {
        open("weixiu", "1", "50");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        tap(R.id.form_address_ll);
        started(LoginActivity.class);
        // Before login, only the missing time is reported, since the time is checked first.
        assertEquals("请先选择服务时间！", refused());
        chooseTime();
        login();
        assertEquals("请先选择服务地址！", refused());
        pickAddress(1);
        // Removing the picked address from the server makes the later commit fail on the server
        // side, not in the form checks.
        server.state().getAsJsonArray("addrs").remove(1);
        // The address fills the phone field, so it is cleared here to reach the phone check.
        type(R.id.form_phone, "");
        assertEquals("请先输入联系方式！", refused());
        type(R.id.form_phone, MOBILE);
        type(R.id.order_require, "");
        assertEquals("请先输入你的要求", refused());
        type(R.id.order_require, "修");
        record(2000);
        // A long press on the recording removes it; the committed order then has no voice entry.
        find(R.id.yuying).performLongClick();
        assertFalse(find(R.id.yuying).isShown());

        tap(R.id.order_commit_btn);
        waitForToast("请选择服务地址");
        // On a server error the screen only toasts and stays open, so the test can pick another
        // address and commit again.
        assertFalse(a.isFinishing());
        pickAddress(0);
        JsonObject o = order(commit().getStringExtra("order_id"));
        assertFalse(o.has("voice"));
        open(null, "2", "80"); // no "from": the house order, as its preinfo
        fill(0);
        assertEquals("house", commit().getStringExtra("type"));
    }

    /**
     * The photo grid starts with only the add cell. A camera result with no data adds one cell,
     * making two. An album result replaces the selection, so Global.selectedPhotos holds just the
     * picked path. On a photo cell, the dialog's camera button opens the preview and its album
     * button deletes, leaving one cell.
     */
    @Test
    public void photosFromCameraAndPickerReplaceSelectionPreviewAndDelete() throws Exception {
        open("house", "2", "80");
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        cell(0).performClick();
        tap(R.id.photo_camera);
        Intent camera = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, rv.getAdapter().getItemCount());
        cell(1).performClick();
        tap(R.id.photo_album);
        shadowOf(a).receiveResult(next(), Activity.RESULT_OK, picked("/a.jpg"));
        cell(0).performClick();
        tap(R.id.photo_camera);
        started(PreviewActivity.class);
        assertEquals(Arrays.asList("/a.jpg"), Global.selectedPhotos);
        cell(0).performClick();
        tap(R.id.photo_album);
        assertEquals(1, rv.getAdapter().getItemCount());
        // Both preinfo replies carry a zero packet and no packet list; each must still refill the
        // cleared deposit as 80 − 0 = ¥80.0.
        for (String preinfo : new String[]{"client/weixiu/order/preinfo", "client/house/order/preinfo"}) {
            ((TextView) find(R.id.order_deposite)).setText("");
            // Calls the screen's reply handler directly with a parsed reply, without going through
            // the server.
            a.onSuccesOperation(preinfo, new Gson().fromJson( // a reply with no packet list
                    "{error:'0',data:{hongbao:{hongbao_id:'0',amount:'0'}}}", ApiResponse.class));
            assertEquals("¥80.0", text(R.id.order_deposite));
        }
    }
}
