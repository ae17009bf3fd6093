/*
 * Lets a user fill in and submit a repair or home-service order, then opens the payment screen for
 * the created order. onCreate reads the service details from the launching intent, initView wires
 * up the form, the voice recorder and the photo list, and initData asks the server for pre-order
 * info; that reply sets up the red-packet (hongbao) choices and the deposit to pay. Other screens
 * report back through onActivityResult (photos, address) and through flags in Global that onResume
 * reads (chosen worker). On commit the form is checked, then requestCreate posts a multipart
 * request. Every server reply arrives in onSuccesOperation, matched by the same path string that
 * was posted, and the from extra picks the weixiu or house endpoints for both requests.
 */
package com.elsator.communityclient.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.R;
import com.elsator.communityclient.adapter.SelectedPhotoAdapter;
import com.elsator.communityclient.dialog.CommonPhotoDialog;
import com.elsator.communityclient.dialog.RepairSelectTimeDialog;
import com.elsator.communityclient.model.Api;
import com.elsator.communityclient.model.Data;
import com.elsator.communityclient.model.DataInfos;
import com.elsator.communityclient.model.HongbaoInfos;
import com.elsator.communityclient.utils.ApiResponse;
import com.elsator.communityclient.utils.Global;
import com.elsator.communityclient.utils.HttpUtil;
import com.elsator.communityclient.utils.ImageCaptureManager;
import com.elsator.communityclient.utils.PhotoPickerIntent;
import com.elsator.communityclient.utils.RedpacketPopupWindow;
import com.elsator.communityclient.utils.SharedPreferencesUtil;
import com.elsator.communityclient.utils.Utils;
import com.elsator.communityclient.widget.FullyGridLayoutManager;
import com.elsator.communityclient.widget.MediaManager;
import com.elsator.communityclient.widget.ProgressHUD;
import com.elsator.communityclient.widget.RecordButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the form rows and as the photo adapter's item listener, and
 * passes itself as the callback to HttpUtil.post, so replies come back to onSuccesOperation and
 * onFailureOperation.
 */
public class RepairComfirmOrderActivity extends BaseActivity  implements View.OnClickListener, SelectedPhotoAdapter.OnPhotoItemClickListener {
    private LinearLayout mSystemLl, mTimeLl, mAddressLl, mHeadLl, mFloorLl, mPhoneLl;
    private ImageView mHeadIv;
    private TextView mTitleTv, mHeadTitleTv, mHeadPriceTv, mDepositeTv, mHeadServiceTv, mSystemTv, mTimeTv, mAddressTv, mChooseTv, txttime;
    EditText mFloorEt, mIntroEt, mPhoneEt;
    private ImageView mBackIv;
    private Button mCommitBtn;
    /**
     * initView binds both of these fields to the same microphone view.
     */
    private RecordButton mVoiceBtn, mRecordbutton;
    private String typeImage;
    /**
     * from picks the endpoint family. A null or empty wherefrom makes onCreate take staff_id from
     * Global.
     */
    private String title, from, wherefrom;
    private String info;
    /**
     * start is the deposit as a decimal string. TotalPrice is the deposit after the red packet;
     * getTotalPrice sets it and the create reply passes it to the payment screen.
     */
    private String start,TotalPrice;
    private String type;
    private String photo;
    private String price;
    private String cate_id,staff_id;
    private View animView;
    private LinearLayout sound_file;
    private LinearLayout mHongBaoLl;
    private TextView mHongBaoNum;
    private RedpacketPopupWindow redpacketPopupWindow;
    /**
     * Backs the popup. It holds the server's packets followed by a "不使用红包" entry, and popup
     * positions index straight into it.
     */
    private ArrayList<HongbaoInfos> HongbaoAllDatas = new ArrayList<HongbaoInfos>();
    /**
     * Starts at "0", the same id as the "不使用红包" entry, so an order sent before any packet is
     * chosen carries "0".
     */
    private String mHongbao_id = "0";
    /**
     * The recorder writes to this fixed file, so each new recording replaces the last one.
     * soundUse checks this file and requestCreate uploads it.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jianghu.mp3";
    private String voicePath;
    /**
     * Whole seconds of the last recording. requestCreate sends it only while the voice bubble is
     * visible.
     */
    private int voice_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_order);

        Intent i = getIntent();
        typeImage = i.getExtras().getString("icon");
        title = i.getExtras().getString("title");
       cate_id = i.getExtras().getString("cate_id");
        start = i.getExtras().getString("start");
        info = i.getExtras().getString("info");
        photo = i.getExtras().getString("photo");
        price = i.getExtras().getString("price");
        type = i.getExtras().getString("type");
        from = i.getExtras().getString("from");
        wherefrom = i.getExtras().getString("wherefrom");
        // A worker is preset from Global only when wherefrom is absent or empty. Otherwise
        // staff_id stays null until onResume copies it, and requestCreate then leaves it out.
        if (TextUtils.isEmpty(wherefrom))staff_id=Global.staff_id;
        Global.position = -1;
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mHeadLl = (LinearLayout) findViewById(R.id.order_head_ll);
        mHeadIv = (ImageView) findViewById(R.id.order_head_image);
        mHeadTitleTv = (TextView) findViewById(R.id.order_title);
        mHeadPriceTv = (TextView) findViewById(R.id.order_head_price);
        mHeadServiceTv = (TextView) findViewById(R.id.order_head_service);
        mSystemLl = (LinearLayout) findViewById(R.id.form_system_ll);
        mTimeLl = (LinearLayout) findViewById(R.id.form_time_ll);
        mFloorLl = (LinearLayout) findViewById(R.id.form_floor_ll);
        mAddressLl = (LinearLayout) findViewById(R.id.form_address_ll);
        mPhoneLl = (LinearLayout) findViewById(R.id.form_phone_ll);
        mSystemTv = (TextView) findViewById(R.id.form_system);
        mTimeTv = (TextView) findViewById(R.id.form_time);
        mFloorEt = (EditText) findViewById(R.id.form_floor);
        mAddressTv = (TextView) findViewById(R.id.form_address);
        mPhoneEt = (EditText) findViewById(R.id.form_phone);
        mChooseTv = (TextView) findViewById(R.id.form_choose);
        mVoiceBtn = (RecordButton) findViewById(R.id.microphone);
        mIntroEt = (EditText) findViewById(R.id.order_require);
        mDepositeTv = (TextView) findViewById(R.id.order_deposite);
        mCommitBtn = (Button) findViewById(R.id.order_commit_btn);

        mTitleTv.setText(title);
        mHeadTitleTv.setText(title);
        // Both labels show the raw deposit start. getTotalPrice later replaces the mDepositeTv
        // text with the amount left after the red packet.
        Utils.displayImage(Api.IMAGE_ADDRESS+typeImage,mHeadIv);
        mHeadServiceTv.setText("订金：¥" + start);
        mDepositeTv.setText(start + "元");

        mRecordbutton = (RecordButton) findViewById(R.id.microphone);
        sound_file = (LinearLayout) findViewById(R.id.yuying);
        txttime = (TextView) findViewById(R.id.time_text);
        animView = findViewById(R.id.id_recoder_anim);
        // The save path has to be set before any recording so the file lands at path, which is
        // where soundUse looks for it.
        mRecordbutton.setSavePath(path);
        mRecordbutton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath, long millis) {
                // The milliseconds are divided by 1000 and truncated. For example, 4500 becomes 4
                // and is shown as "4s".
                voice_time = (int) (millis / 1000);
                soundUse(voice_time + "s");
            }
        });
        // Long-pressing the voice bubble hides it. requestCreate tests this visibility, so a
        // hidden bubble drops both the voice file and voice_time from the order. Returning false
        // leaves the long press unconsumed.
        sound_file.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                sound_file.setVisibility(View.GONE);
                return false;
            }
        });
        // The adapter is given the selectedPhotos list itself, so the rest of the code only edits
        // that list and then calls notifyDataSetChanged.
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 1));
        mPhotoAdapter = new SelectedPhotoAdapter(this, selectedPhotos);
        mPhotoAdapter.setOnPhotoItemClickListener(this);
        mRecyclerView.setAdapter(mPhotoAdapter);
        captureManager = new ImageCaptureManager(this);
        // Tapping this row opens the popup that is built when the preinfo reply arrives.
        mHongBaoLl = (LinearLayout) findViewById(R.id.order_hongbao);
        mHongBaoLl.setOnClickListener(this);
        mHongBaoNum = (TextView) findViewById(R.id.common_number);//红包

        mBackIv.setOnClickListener(this);
        mSystemLl.setOnClickListener(this);
        mTimeLl.setOnClickListener(this);
        mAddressLl.setOnClickListener(this);
        mHeadLl.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // type must be non-null here. For "service" the chooser label comes from Global.detail.
        if (type.equals("service")) {
            Global.position = -1;
            mChooseTv.setText(Global.detail.name);
        }

        requestpreinfo();
    }

    /**
     * Posts {"cate_id": ...} as the form part "data" and shows a blocking loader, which
     * onSuccesOperation or onFailureOperation dismisses. An exception is only printed.
     */
    private void requestpreinfo() {
        try {
            RequestParams params = new RequestParams(this);
            JSONObject obj = new JSONObject();
            obj.put("cate_id", cate_id);

            String data = obj.toString();
            params.addFormDataPart("data", data);
            ProgressHUD.showLoadingMessage(this, "请稍等...", false);
            // Only "repair" and "weixiu" use the weixiu path. Each path string must match its case
            // label in onSuccesOperation exactly, or the reply is ignored.
            if("repair".equals(from) ||"weixiu".equals(from) ){
                HttpUtil.post("client/weixiu/order/preinfo", params, this);
            }else {

                HttpUtil.post("client/house/order/preinfo", params, this);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Does nothing unless the recorder left a file at path. When it did, the bubble is shown with
     * the duration text and gets a click handler that plays the recording; each call replaces the
     * previous handler.
     */
    private void soundUse(String time) {
        File file = new File(path);
        if (file.exists()) {
            voicePath = path;
            sound_file.setVisibility(View.VISIBLE);
            txttime.setText(time);
            animView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The bubble is first reset to its still image before it switches to the
                    // animated background, so each tap starts the frame animation again.
                    if (animView != null) {
                        animView.setBackgroundResource(R.mipmap.audio1_l);
                        animView = null;
                    }
                    // v is the clicked bubble, and View.findViewById returns the view itself when
                    // its id matches, so animView points at the same view again.
                    animView = v.findViewById(R.id.id_recoder_anim);
                    animView
                            .setBackgroundResource(R.drawable.customer_audio_bg_l);

                    // The cast only works while customer_audio_bg_l is an animation-list drawable.
                    final AnimationDrawable animation = (AnimationDrawable) animView
                            .getBackground();
                    animation.start();

                    MediaManager.playSound(path,
                            new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // When playback ends, the animation stops and the still image
                                    // comes back.
                                    animation.stop();
                                    animView.setBackgroundResource(R.mipmap.audio1_l);
                                }
                            });
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every branch; only the branches that start an activity fill it in.
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.form_system_ll:
                // The chosen worker does not come back as a result here. onResume reads it from
                // Global.
                i.setClass(this, RepairChooseMasterActivity.class);
                i.putExtra("from", from);
                i.putExtra("cate_id", cate_id);
                startActivity(i);
                break;
            case R.id.form_address_ll:
                // A non-empty stored token counts as being logged in. Without one the user is sent
                // to login and nothing else happens.
                if (!Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))) {
                    i.setClass(this, AddressActivity.class);
                    i.putExtra("type", "integr");

                    // The picked address comes back in onActivityResult under
                    // REQUEST_ADDRESS_CODE.
                    startActivityForResult(i, REQUEST_ADDRESS_CODE);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.form_time_ll:
                RepairSelectTimeDialog timeDialog = new RepairSelectTimeDialog(this, new RepairSelectTimeDialog.OnSelectTimeDialogListener() {

                    @Override
                    public void selectTime(String selectTime,Long chooseData) {
                        // The label shows the date as yyyy-MM-dd, a space, then the chosen slot
                        // text. fuwu_time is that same string passed through Utils.convertTime
                        // with "yyyy-MM-dd HH:mm", and requestCreate sends this converted value.
                        String time=Utils.convertDate(chooseData,"yyyy-MM-dd");
                        mTimeTv.setText(time+" "+selectTime);
                        fuwu_time=time+" "+selectTime;
                        fuwu_time= Utils.convertTime(fuwu_time,"yyyy-MM-dd HH:mm");
                    }
                });
                timeDialog.setCanceledOnTouchOutside(true);
                timeDialog.setCancelable(true);
                timeDialog.show();
                // Once the dialog is shown, its window is stretched to the display width.
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = timeDialog.getWindow().getAttributes();
                lp.width = display.getWidth();
                timeDialog.getWindow().setAttributes(lp);
                break;
            case R.id.order_head_ll:
                i.setClass(this, ServiceDetailActivity.class);
                i.putExtra("title", title);
                i.putExtra("photo", photo);
                i.putExtra("start", start);
                i.putExtra("info", info);
                startActivity(i);

                break;
            case R.id.order_commit_btn:
                // Values are read at commit time, so edits made after picking an address still
                // count. address joins the address text and the floor text.
                phone=mPhoneEt.getText().toString();
                address=mAddressTv.getText().toString()+mFloorEt.getText().toString();
                intro=mIntroEt.getText().toString();
                // The checks run in this order, and the first one that fails shows a toast and
                // stops. requestCreate runs only when the time, the address with its addr_id, the
                // phone and the requirements are all present. Only the address picker sets
                // addr_id, so typing into the floor field alone does not pass.
                if(Utils.isEmpty(fuwu_time)){
                    Toast.makeText(this,"请先选择服务时间！",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(Utils.isEmpty(address)||Utils.isEmpty(addr_id)){
                    Toast.makeText(this, "请先选择服务地址！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(Utils.isEmpty(phone)){
                    Toast.makeText(this, "请先输入联系方式！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(Utils.isEmpty(mIntroEt.getText().toString())){
                    Toast.makeText(this, "请先输入你的要求", Toast.LENGTH_SHORT).show();
                    break;
                }

                requestCreate();
                break;
            case R.id.order_hongbao:
                // redpacketPopupWindow is assigned only in the preinfo branches of
                // onSuccesOperation.
                redpacketPopupWindow.RedpacketPopupWindowShow();
                break;
            default:
                break;
        }
    }

    /**
     * Form state shared by the pickers, onClick and requestCreate. items and addr_id come from the
     * address result, fuwu_time from the time dialog, and address, intro and phone are captured at
     * commit.
     */
    Data items;
    /**
     * 180 differs from the photo codes 1 and 2, which lets onActivityResult tell the results
     * apart.
     */
    private int REQUEST_ADDRESS_CODE = 180;
    String addr_id;
    String address;
    String intro;
    String fuwu_time;
    String phone;


    /**
     * Builds the order JSON and the multipart body. danbao_amount is the full deposit start, not
     * TotalPrice; the discount travels only as hongbao_id. A JSONException is only printed, and
     * the request still goes out with whatever keys were put so far.
     */
    private void requestCreate(){
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("cate_id", cate_id);
             obj.put("city_id",Global.city_id);
            obj.put("addr_id", addr_id);
            obj.put("fuwu_time", fuwu_time);
            obj.put("intro", intro);
            obj.put("danbao_amount", start);
            obj.put("hongbao_id", mHongbao_id);
            // The staff_id key is sent only when a worker is set. Without one the server gets no
            // staff_id key at all.
            if (!Utils.isEmpty(staff_id)){
                obj.put("staff_id", staff_id);
            }
            // The bubble's visibility is the flag for an attached recording. The same test guards
            // the voice part below, so voice_time and the file are always sent together.
            if (sound_file.getVisibility() == View.VISIBLE) {
                obj.put("voice_time", voice_time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        if (sound_file.getVisibility() == View.VISIBLE) {
            params.addFormDataPart("voice", new File(path));
        }
        if (selectedPhotos.size() != 0) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String picPath = selectedPhotos.get(i);
                // Each photo is compressed into a new file in the cache folder, so the picked file
                // stays as it was; one that can't be decoded is sent as it is. Every photo is sent
                // as a separate part under the same name "photo".
                File upload = new File(getCacheDir(), System.currentTimeMillis() + "_" + i + ".jpg");
                Utils.compressPicture(picPath, upload.getPath());
                params.addFormDataPart("photo", upload.exists() ? upload : new File(picPath));
            }
        }
        params.addFormDataPart("data", data);
        // Either server callback dismisses this loader.
        ProgressHUD.showLoadingMessage(getContext(), "请稍等...", false);
        Log.e("++++++++","from="+from);
        // "repair" and "weixiu" share the weixiu endpoint. As in requestpreinfo, any other from,
        // including null, uses the house endpoint.
        if("repair".equals(from) ||"weixiu".equals(from) ){
            HttpUtil.post("client/weixiu/order/create", params, this);
        }else {
            HttpUtil.post("client/house/order/create", params, this);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Other screens report back through Global flags. Each flag is cleared as soon as it is
        // seen, so it takes effect once per return, and both branches take staff_id from Global.
        // isBack copies Global.name into the chooser label, while isHongBao puts the
        // system-assignment labels back. If both flags are set, the second block's labels win.
        if (Global.isBack) {
            Global.isBack = false;
            staff_id=Global.staff_id;
            mChooseTv.setText(Global.name);
            mSystemTv.setText("选择师傅");
        }
        if (Global.isHongBao){
            Global.isHongBao=false;
            staff_id=Global.staff_id;
            mSystemTv.setText("系统指派人员");
            mChooseTv.setText("选择服务人员,否则系统随机指定");
        }
    }


    /**
     * Backs the photo grid; mPhotoAdapter holds this same list object.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    RecyclerView mRecyclerView;
    private SelectedPhotoAdapter mPhotoAdapter;
    public static final int REQUEST_PHOTO_PICKER_CODE = 2;
    private ImageCaptureManager captureManager;
    /**
     * Keeps the last result between calls, so a picker result without data refills the grid from
     * the previous list.
     */
    List<String> photos = null;

    @Override
    public void onPhotoClick(View v, int position) {
        // A position equal to the list size lies past the last photo and gets the add dialog
        // (camera or album). Any other position gets preview or delete.
        if (position == selectedPhotos.size()) {
            CommonDialog("拍照", "从相册选取", 1);
        } else {
            CommonDialog("预览照片", "删除照片", 2);
        }
    }

    /**
     * 照片选择dialog
     *
     */
    private void CommonDialog(String camera, String album, final int type) {
        // The same two-button dialog serves both uses. Type 1 maps the buttons to camera and
        // album, and type 2 maps them to preview and delete.
        final CommonPhotoDialog photoDialog = new CommonPhotoDialog(this);
        photoDialog.setCameraButton(camera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {   //拍照

                    Intent intent = null;
                    // If the capture intent cannot be built, the IOException is printed and the
                    // camera does not start.
                    try {
                        intent = captureManager.dispatchTakePictureIntent();
                        startActivityForResult(intent, RESULT_CAPTURE_IMAGE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(RepairComfirmOrderActivity.this, PreviewActivity.class);
                    // PreviewActivity gets the list through Global as the same object, not a copy.
                    Global.selectedPhotos = selectedPhotos;
                    startActivity(intent);
                }
            }
        });
        photoDialog.setAlbumButton(album, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(RepairComfirmOrderActivity.this);
                    // The picker allows one photo, and both picker and camera results replace the
                    // list. Through these paths the grid holds at most one photo, which is why
                    // delete clears the whole list.
                    intent.setPhotoCount(1);
                    startActivityForResult(intent, REQUEST_PHOTO_PICKER_CODE);
                } else {
                    selectedPhotos.clear();
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }
        });

        photoDialog.setCancleButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = photoDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        photoDialog.getWindow().setAttributes(lp);
    }

    /**
     * The camera request code. It must stay different from REQUEST_PHOTO_PICKER_CODE (2) and
     * REQUEST_ADDRESS_CODE (180).
     */
    private static final int RESULT_CAPTURE_IMAGE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PHOTO_PICKER_CODE) {
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                selectedPhotos.clear();

                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                mPhotoAdapter.notifyDataSetChanged();
            } else if (requestCode == RESULT_CAPTURE_IMAGE) {
                photos = new ArrayList<String>();
                // The camera wrote to the file captureManager created for the intent, and that
                // file's path replaces the selected list.
                String path = captureManager.getCurrentPhotoPath();

                Log.e("++++++++++","path="+path);
                photos.add(path);
                selectedPhotos.clear();

                if (photos != null) {
                    selectedPhotos.addAll(photos);
                }
                mPhotoAdapter.notifyDataSetChanged();

            } else if (requestCode == REQUEST_ADDRESS_CODE) {
                // The address screen returns a Data object under "address". It fills the address,
                // floor and phone fields and sets addr_id, which the commit check needs.
                items = (Data) data.getSerializableExtra("address");
                addr_id = items.addr_id;
                mAddressTv.setText(items.addr);
                mFloorEt.setText(items.house);
                mPhoneEt.setText(items.mobile);
            }
        }

    }
    /**
     * Dispatches on the path string that was passed to HttpUtil.post, and each branch dismisses
     * the loader first. An error of "0" counts as success; any other value shows the server
     * message. An exception thrown inside a branch shows a generic toast and is saved with
     * saveCrashInfo2File.
     */
    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        switch (url) {
            case "client/weixiu/order/preinfo":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        // When the server lists packets, its suggested packet in data.hongbao is
                        // preselected and its label shown. Otherwise the row is hidden.
                        if (apiResponse.data.hongbaos !=null && apiResponse.data.hongbaos.size() > 0){
                            mHongBaoLl.setVisibility(View.VISIBLE);
                            mHongbao_id = apiResponse.data.hongbao.hongbao_id;
                            mHongBaoNum.setText(apiResponse.data.hongbao.deduct_lable);
                        }else{
                            mHongBaoLl.setVisibility(View.GONE);
                        }
                        // The list is rebuilt on every reply: the server's packets first, then the
                        // "不使用红包" entry with id and amount "0", which always ends up last.
                        HongbaoAllDatas.clear();
                        HongbaoInfos hongbaoInfos = new HongbaoInfos();
                        hongbaoInfos.hongbao_id = "0";
                        hongbaoInfos.min_amount = "0";
                        hongbaoInfos.amount = "0";
                        hongbaoInfos.use_lable = "不使用红包";
                        if (apiResponse.data.hongbaos != null) {
                            HongbaoAllDatas.addAll(apiResponse.data.hongbaos);
                        }
                        HongbaoAllDatas.add(hongbaoInfos);
                        // A new popup is created on each reply, built with the current
                        // mHongbao_id.
                        redpacketPopupWindow = new RedpacketPopupWindow(this, findViewById(R.id.bd_bottomsheet), mHongbao_id);
                        redpacketPopupWindow.setDatas(HongbaoAllDatas);
                        redpacketPopupWindow.setMonListviewClieck(new RedpacketPopupWindow.onListviewClieck() {
                            @Override
                            public void onClieck(int postion) {
                                mHongbao_id = HongbaoAllDatas.get(postion).hongbao_id;
                                // The appended "不使用红包" entry has amount "0", so picking it shows
                                // "未使用红包" and restores the full deposit.
                                if (Float.parseFloat(HongbaoAllDatas.get(postion).amount) != 0){
                                    mHongBaoNum.setText("-"+getString(R.string.rmgs)+HongbaoAllDatas.get(postion).amount);
                                }else{
                                    mHongBaoNum.setText("未使用红包");
                                }
                                getTotalPrice(HongbaoAllDatas.get(postion).amount, start);
                            }
                        });
                        // Works out the deposit to pay from the suggested packet's amount.
                        getTotalPrice(apiResponse.data.hongbao.amount,start);
                    } else {
                        Toast.makeText(getContext(), apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    //保存本次错误信息
                    Utils.saveCrashInfo2File(e);
                }
                break;
            // Same handling as the weixiu preinfo branch, for the house endpoint.
            case "client/house/order/preinfo":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        if (apiResponse.data.hongbaos !=null && apiResponse.data.hongbaos.size() > 0){
                            mHongBaoLl.setVisibility(View.VISIBLE);
                            mHongbao_id = apiResponse.data.hongbao.hongbao_id;
                            mHongBaoNum.setText(apiResponse.data.hongbao.deduct_lable);
                        }else{
                            mHongBaoLl.setVisibility(View.GONE);
                        }
                        HongbaoAllDatas.clear();
                        HongbaoInfos hongbaoInfos = new HongbaoInfos();
                        hongbaoInfos.hongbao_id = "0";
                        hongbaoInfos.min_amount = "0";
                        hongbaoInfos.amount = "0";
                        hongbaoInfos.use_lable = "不使用红包";
                        if (apiResponse.data.hongbaos != null) {
                            HongbaoAllDatas.addAll(apiResponse.data.hongbaos);
                        }
                        HongbaoAllDatas.add(hongbaoInfos);
                        redpacketPopupWindow = new RedpacketPopupWindow(this, findViewById(R.id.bd_bottomsheet), mHongbao_id);
                        redpacketPopupWindow.setDatas(HongbaoAllDatas);
                        redpacketPopupWindow.setMonListviewClieck(new RedpacketPopupWindow.onListviewClieck() {
                            @Override
                            public void onClieck(int postion) {
                                mHongbao_id = HongbaoAllDatas.get(postion).hongbao_id;
                                if (Float.parseFloat(HongbaoAllDatas.get(postion).amount) != 0){
                                    mHongBaoNum.setText("-"+getString(R.string.rmgs)+HongbaoAllDatas.get(postion).amount);
                                }else{
                                    mHongBaoNum.setText("未使用红包");
                                }
                                getTotalPrice(HongbaoAllDatas.get(postion).amount, start);
                            }
                        });
                        getTotalPrice(apiResponse.data.hongbao.amount,start);
                    } else {
                        Toast.makeText(getContext(), apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    //保存本次错误信息
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/weixiu/order/create":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        DataInfos dataInfos = apiResponse.data;

                        // The payment screen gets the new order id, a fixed discount of "0.00" and
                        // TotalPrice as the amount. finish() closes the form, so going back from
                        // payment does not return to it.
                        Intent i =new Intent(this,OrderPayActivity.class);
                        i.putExtra("type","weixiu");
                        i.putExtra("order_id", dataInfos.order_id);
                        i.putExtra("you_hui","0.00");
                        i.putExtra("amount",TotalPrice);
                        startActivity(i);
                        finish();

                    } else {
                        Toast.makeText(getContext(), apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    //保存本次错误信息
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/house/order/create":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        DataInfos dataInfos = apiResponse.data;

                        // Same as the weixiu create branch, except that type is "house".
                        Intent i =new Intent(this,OrderPayActivity.class);
                        i.putExtra("type","house");
                        i.putExtra("order_id", dataInfos.order_id);
                        i.putExtra("you_hui","0.00");
                        i.putExtra("amount",TotalPrice);
                        startActivity(i);
                        finish();
                        
                    } else {
                        Toast.makeText(getContext(), apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    //保存本次错误信息
                    Utils.saveCrashInfo2File(e);
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        // Only logs the message and dismisses the loader. The form keeps its contents, so the user
        // can commit again.
        super.onFailureOperation(url, msg, code);
        Log.e("+++++++++",msg);
        ProgressHUD.dismiss();
    }

    
    
    /**
     * Both arguments are decimal strings. When the packet amount is below the deposit, the total
     * is start minus amount via Utils.subDounble; otherwise the total is floored at 0.01. For
     * example, start "50" with amount "10" gives 50 − 10 = 40, while amount "50" or "60" gives
     * 0.01, and the "不使用红包" amount "0" leaves the full 50. The result is both displayed and stored
     * in TotalPrice for the create reply.
     */
    public void getTotalPrice(String amount, String start) {
        if (Float.parseFloat(amount) < Float.parseFloat(start)) {
            TotalPrice=""+Utils.subDounble(Double.valueOf(start), Double.valueOf(amount));
            mDepositeTv.setText("¥" + TotalPrice);
        } else {
            mDepositeTv.setText("¥" + "0.01");
            TotalPrice="0.01";
        }
    }


}
