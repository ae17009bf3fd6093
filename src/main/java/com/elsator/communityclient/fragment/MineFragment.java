/*
 * Builds the account page: a header with avatar, name and phone, tiles for balance, red packets,
 * points and gold coins, a grid of order-status shortcuts, and two lists of feature entries. Views
 * are bound in onCreateView, wired and given adapters in initData, and refreshed in onResume.
 * onResume first paints cached values from SharedPreferences and, when a token is stored, posts to
 * client/member/info. onSuccesOperation writes the reply's fields back to SharedPreferences, fills
 * the labels and grid badges, and keeps the links that list rows open later. Most tile and row
 * clicks check the stored token and call Utils.getLogin instead of opening a page when it is
 * empty, while a touch listener on the scroll view stretches the header picture on a pull from the
 * top and animates it back on release.
 */
package com.elsator.communityclient.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.elsator.communityclient.BaseFragment;
import com.elsator.communityclient.R;
import com.elsator.communityclient.activity.AddressActivity;
import com.elsator.communityclient.activity.BalanceActivity;
import com.elsator.communityclient.activity.BookActivity;
import com.elsator.communityclient.activity.CollectionActivity;
import com.elsator.communityclient.activity.IntegralActivity;
import com.elsator.communityclient.activity.MainActivity;
import com.elsator.communityclient.activity.MessageActivity;
import com.elsator.communityclient.activity.OrderStatusActivity;
import com.elsator.communityclient.activity.RedpaperActivity;
import com.elsator.communityclient.activity.SettingActivity;
import com.elsator.communityclient.activity.UserActivity;
import com.elsator.communityclient.activity.WaitUseActivity;
import com.elsator.communityclient.activity.WebActivity;
import com.elsator.communityclient.adapter.FunctionListAdapter;
import com.elsator.communityclient.adapter.TypeAdapter;
import com.elsator.communityclient.adapter.mineFragmenAdapter;
import com.elsator.communityclient.model.Api;
import com.elsator.communityclient.model.DataInfos;
import com.elsator.communityclient.model.minefragmentItemmodel;
import com.elsator.communityclient.utils.ApiResponse;
import com.elsator.communityclient.utils.Global;
import com.elsator.communityclient.utils.HttpUtil;
import com.elsator.communityclient.utils.SharedPreferencesUtil;
import com.elsator.communityclient.utils.StatusBarUtil;
import com.elsator.communityclient.utils.ToastUtil;
import com.elsator.communityclient.utils.Utils;
import com.elsator.communityclient.widget.GridViewForScrollView;
import com.elsator.communityclient.widget.ListViewForScrollView;
import com.elsator.communityclient.widget.ListenerScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

// 我的
public class MineFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Header and tile views, assigned in initView from fragment_mine; they stay null until
     * onCreateView has run, so initData and onResume need it to have run first.
     */
    TextView mPointTv;
    TextView mMobileTv;
    TextView mHongbaoTv;
    TextView mMoneyTv;
    TextView mUsernameTv;
    ImageView mSetIv;
    ImageView mMessageIv;
    RelativeLayout mHeadLl;
    LinearLayout mPointLl;
    LinearLayout mHongbaoLl;
    LinearLayout mMoneyLl;
    LinearLayout mOrderLl;
    GridViewForScrollView mTypeGv;
    ListViewForScrollView mFirstLv;
    ListViewForScrollView mSecondLv;
    CircleImageView mHeadIv;
    ListenerScrollView scrollView;
    FrameLayout mTopFl;
    ImageView mPicIv;

    /**
     * Adapter for the order-status grid; onResume and onSuccesOperation push badge counts into it,
     * so it must already be built in initData when they run.
     */
    TypeAdapter typeAdapter;

    /**
     * Gold-coin tile, its label and its divider; initData shows or hides all three together from
     * the have_gongqiu flag.
     */
    LinearLayout mJinbill;
    TextView mJinbiTv;
    View mViewJinbi;
    FunctionListAdapter firstAdapter;
    /**
     * Adapter for the second list, fed from datas; onItemClick opens the link of the tapped row.
     */
    mineFragmenAdapter MmineFragmenAdapter;
    /**
     * Labels and icons for the order grid, matched by index; the grid positions 0 to 3 in
     * onItemClick and the four entries of numbers follow the same order.
     */
    String[] infos = {"待付款", "待使用", "待评价", "已取消"};
    int[] images = {R.mipmap.icon_wait_pay, R.mipmap.icon_wait_use, R.mipmap.icon_wait_eva, R.mipmap.icon_wait_cancle};

    /**
     * Labels and icons for the first list, matched by index; the first_lv cases 0 to 4 in
     * onItemClick assume this order, so the two arrays and that switch have to change together.
     */
    String[] firstInfos = {"收货地址", "我的收藏", "积分商城", "我的预约", "我要推广"};
    int[] firstImages = {R.mipmap.icon_mine_address, R.mipmap.icon_collection, R.mipmap.icon_integral, R.mipmap.icon_mine_yuyue,R.mipmap.my_icon_nav};
    /**
     * Badge counts for the grid, one per entry of infos; cleared when logged out and refilled with
     * four values from each successful member info reply.
     */
    List<Integer> numbers = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, null);
        // initView has to run before anything reads the view fields, including the onCrash call
        // below.
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
          mPointTv = (TextView) view.findViewById(R.id.point_tv);
          mMobileTv = (TextView) view.findViewById(R.id.mobile_tv);
          mHongbaoTv = (TextView) view.findViewById(R.id.hongbao_tv);
          mMoneyTv = (TextView) view.findViewById(R.id.money_tv);
          mUsernameTv = (TextView) view.findViewById(R.id.username_tv);
          mSetIv = (ImageView) view.findViewById(R.id.set_iv);
          mMessageIv = (ImageView) view.findViewById(R.id.message_iv);
          mHeadLl = (RelativeLayout) view.findViewById(R.id.head_ll);
          mPointLl = (LinearLayout) view.findViewById(R.id.point_ll);
          mHongbaoLl = (LinearLayout) view.findViewById(R.id.hongbao_ll);
          mMoneyLl = (LinearLayout) view.findViewById(R.id.money_ll);
          mOrderLl = (LinearLayout) view.findViewById(R.id.order_ll);
          // ll_title is looked up only so StatusBarUtil.setPaddingSmart can pad it after the
          // activity is made immersive.
          ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
          mFirstLv = (ListViewForScrollView) view.findViewById(R.id.first_lv);
          mSecondLv = (ListViewForScrollView) view.findViewById(R.id.second_lv);
          mTypeGv = (GridViewForScrollView) view.findViewById(R.id.type_gv);
          mHeadIv = (CircleImageView) view.findViewById(R.id.head_iv);

          scrollView = (ListenerScrollView) view.findViewById(R.id.scrollview);
          mTopFl = (FrameLayout) view.findViewById(R.id.top_ll);
          mPicIv = (ImageView) view.findViewById(R.id.pic_iv);
          StatusBarUtil.immersive(getActivity());
          StatusBarUtil.setPaddingSmart(getActivity(), ll_title);

        mJinbill = (LinearLayout) view.findViewById(R.id.jinbi_ll);
        // The gold tile gets its click listener here; every other view is wired at the end of
        // initData.
        mJinbill.setOnClickListener(this);
        mJinbiTv = (TextView) view.findViewById(R.id.jinbi_tv);
        mViewJinbi =  view.findViewById(R.id.mJinbiView);
    }

    @Override
    public void initData() {

        // Read as a String with an empty default; only "1" shows the gold-coin views, while "0",
        // an empty value or anything else hides them.
        String have_gongqiu  = (String)SharedPreferencesUtil.getData(getActivity(), "have_gongqiu", ""); // 0 是关闭 1 是开启
        if (!TextUtils.isEmpty(have_gongqiu)){
            if (have_gongqiu.equals("1")){
                mJinbill.setVisibility(View.VISIBLE);
                mViewJinbi.setVisibility(View.VISIBLE);
                mJinbiTv.setVisibility(View.VISIBLE);
            }else {
                mJinbill.setVisibility(View.GONE);
                mViewJinbi.setVisibility(View.GONE);
                mJinbiTv.setVisibility(View.GONE);
            }
        }else {
            mJinbill.setVisibility(View.GONE);
            mViewJinbi.setVisibility(View.GONE);
            mJinbiTv.setVisibility(View.GONE);
        }


        // typeAdapter is created here, and onResume calls setNumbers on it, so initData must have
        // run before that happens.
        typeAdapter = new TypeAdapter(getActivity());
        typeAdapter.setInfos(infos);
        typeAdapter.setImages(images);
        mTypeGv.setAdapter(typeAdapter);

        firstAdapter = new FunctionListAdapter(getActivity(), firstInfos);

        firstAdapter.setImages(firstImages);

        mFirstLv.setAdapter(firstAdapter);

        MmineFragmenAdapter = new mineFragmenAdapter(getActivity());
        mSecondLv.setAdapter(MmineFragmenAdapter);
        mSecondLv.setOnItemClickListener(this);

        // Screen metrics are read once and kept in metric, which the touch listener and replyImage
        // reuse as the picture's resting size.
        metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        ViewGroup.LayoutParams lp = mPicIv.getLayoutParams();
        lp.width = metric.widthPixels;
        // The resting height is 5/32 of the screen height in integer math; a 1920 px tall screen
        // gives 1920*5/32 = 300 px, while the width is the full screen width.
        lp.height = (metric.heightPixels * 5) / 32;
        mPicIv.setLayoutParams(lp);


        // Pull-to-zoom: the listener shares mScaling and mFirstPosition between move and up
        // events, and hands the shrink-back to replyImage.
        scrollView.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View view, MotionEvent event) {

                ViewGroup.LayoutParams lp = mPicIv.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Before scaling starts, a move only arms the zoom when the scroll view
                        // sits at its top; otherwise it breaks out and returns false so the view
                        // scrolls normally. The first armed move takes its own Y as the anchor, so
                        // its distance is 0 and it switches mScaling on.
                        if (!mScaling) {
                            if (scrollView.getScrollY() == 0) {
                                mFirstPosition = event.getY();// 滚动到顶部时记录位置，否则正常返回
                            } else
                                break;
                        }

                        // Finger travel is damped by 0.6; a drag 100 px below the anchor gives
                        // distance 60.
                        int distance = (int) ((event.getY() - mFirstPosition) * 0.6); // 滚动距离乘以一个系数

                        // 处理放大
                        if (distance >= 0) {
                            // Both sides grow by distance, with height then scaled by 5/32; on a
                            // 1080x1920 screen, distance 60 gives width 1140 and height
                            // (1920+60)*5/32 = 309 after truncation. Returning true consumes the
                            // move so the scroll view does not scroll while the picture stretches.
                            mScaling = true;
                            lp.width = metric.widthPixels + distance; // 设置图片放大时的宽度
                            lp.height = ((metric.heightPixels + distance) * 5) / 32; // 设置图片放大时的高度
                            mPicIv.setLayoutParams(lp);
                            Log.e("@@@@@@@@@@@", "width11===" + lp.width);
                            Log.e("@@@@@@@@@@@", "height11===" + lp.height);
                            return true;
                        }
                        // A negative distance, a drag back above the anchor, leaves the size
                        // unchanged and returns false so the scroll view gets the move.
                        break;
                    case MotionEvent.ACTION_UP:

                        // Clearing mScaling means the next gesture must again find the view at the
                        // top to re-arm, and replyImage brings the picture back to rest.
                        mScaling = false;
                        replyImage();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        mSetIv.setOnClickListener(this);
        mMessageIv.setOnClickListener(this);
        mPointLl.setOnClickListener(this);
        mHongbaoLl.setOnClickListener(this);
        mMoneyLl.setOnClickListener(this);
        mOrderLl.setOnClickListener(this);
        mHeadLl.setOnClickListener(this);
        mTypeGv.setOnItemClickListener(this);
        mFirstLv.setOnItemClickListener(this);
        mSecondLv.setOnItemClickListener(this);
    }

    /**
     * Animates the picture from its current size back to screen width and 5/32 of screen height
     * over 200 ms. Each frame interpolates linearly by the animated fraction cVal; going from
     * width 1140 to 1080, cVal 0.5 gives 1140 - 60*0.5 = 1110. The same LayoutParams object is
     * changed and set again on each frame so the view is laid out anew.
     */
    public void replyImage() {
        final ViewGroup.LayoutParams lp = mPicIv.getLayoutParams();
        final float w = mPicIv.getLayoutParams().width;// 图片当前宽度
        final float h = mPicIv.getLayoutParams().height;// 图片当前高度
        final float newW = metric.widthPixels;// 图片原宽度
        // The product and division are done in int before widening, so the target matches the
        // resting height computed in initData exactly.
        final float newH = (metric.heightPixels * 5) / 32;// 图片原高度
        ValueAnimator anim = ObjectAnimator.ofFloat(0.0F, 1.0F).setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                lp.width = (int) (w - (w - newW) * cVal);
                lp.height = (int) (h - (h - newH) * cVal);
                mPicIv.setLayoutParams(lp);
            }
        });
        anim.start();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Login state is judged only by whether the stored token is empty; when it is, the page
        // shows placeholders and zeroed counters and sends no request.
        if (Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))) {
            mUsernameTv.setText("请登录");
            mMobileTv.setVisibility(View.GONE);
            // The avatar comes from the cached face path in both branches, so a logged-out page
            // still shows whatever face path is cached.
            Utils.displayImage(Api.IMAGE_ADDRESS + SharedPreferencesUtil.getData(getContext(), "face", ""), mHeadIv);
            mMoneyTv.setText("0.0" + "元");
            mHongbaoTv.setText("0" + "个");
            mPointTv.setText("0" + "分");
            mJinbiTv.setText("0" + "金币");
            // Setting an empty list removes all grid badges.
            numbers.clear();
            typeAdapter.setNumbers(numbers);
            typeAdapter.notifyDataSetChanged();
        } else {
            // When logged in, cached values appear at once and are replaced when the member info
            // reply arrives.
            Utils.displayImage(Api.IMAGE_ADDRESS + SharedPreferencesUtil.getData(getContext(), "face", ""), mHeadIv);
            mUsernameTv.setText((String) SharedPreferencesUtil.getData(getContext(), "nickname", ""));
            mMobileTv.setVisibility(View.VISIBLE);
            mMobileTv.setText((String) SharedPreferencesUtil.getData(getContext(), "mobile", ""));
            mMoneyTv.setText(SharedPreferencesUtil.getData(getContext(), "money", "") + "元");
            mHongbaoTv.setText(SharedPreferencesUtil.getData(getContext(), "hongbao_count", "") + "个");
            mPointTv.setText(SharedPreferencesUtil.getData(getContext(), "jifen", "") + "分");
            // This path string must stay identical to the case label in onSuccesOperation, which
            // is how the reply is matched.
            requestInfo("client/member/info");
        }
    }

    /**
     * The fragment is passed both to RequestParams and as the callback of HttpUtil.post;
     * onSuccesOperation switches on the same url string.
     */
    private void requestInfo(String url) {
        RequestParams params = new RequestParams(this);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // Only the member info path is handled; replies for any other url are ignored.
        switch (url) {

            case "client/member/info":
                try {
                    // An error code other than "0" leaves the labels and the cache untouched and
                    // only logs.
                    if (apiResponse.error.equals("0")) {
                        // Clearing before addAll keeps repeated onResume calls from stacking
                        // duplicate rows in the second list.
                        datas.clear();
                        datas.addAll(apiResponse.data.extend);
                        MmineFragmenAdapter.setDatas(datas);
                        MmineFragmenAdapter.notifyDataSetChanged();
                        DataInfos dataInfos = apiResponse.data;
                        // tuiguang and jifen_mall stay null until a successful reply; first_lv
                        // positions 4 and 2 treat an empty value as unavailable.
                        tuiguang = apiResponse.data.tuiguang;
                        jifen_mall = apiResponse.data.jifen_mall;

                        // Each field is cached only when the reply carries a non-empty value, so a
                        // blank field keeps the older cached value for the next onResume, while
                        // the labels further down are set straight from the reply.
                        if (!TextUtils.isEmpty(dataInfos.jifen_mall)) {
                            SharedPreferencesUtil.saveData(getActivity(), "jifen_mall", dataInfos.jifen_mall);
                        }
                        if (!TextUtils.isEmpty(dataInfos.nickname)) {
                            SharedPreferencesUtil.saveData(getActivity(), "nickname", dataInfos.nickname);
                        }
                        if (!TextUtils.isEmpty(dataInfos.face)) {
                            SharedPreferencesUtil.saveData(getActivity(), "face", dataInfos.face);
                        }
                        if (!TextUtils.isEmpty(dataInfos.mobile)) {
                            SharedPreferencesUtil.saveData(getActivity(), "mobile", dataInfos.mobile);
                        }
                        if (!TextUtils.isEmpty(dataInfos.money)) {
                            SharedPreferencesUtil.saveData(getActivity(), "money", dataInfos.money);
                        }
                        if (!TextUtils.isEmpty(dataInfos.hongbao_count)) {
                            SharedPreferencesUtil.saveData(getActivity(), "hongbao_count", dataInfos.hongbao_count);
                        }
                        if (!TextUtils.isEmpty(dataInfos.jifen)) {
                            SharedPreferencesUtil.saveData(getActivity(), "jifen", dataInfos.jifen);
                        }
                        if (!TextUtils.isEmpty(dataInfos.my_qianghb)) {
                            SharedPreferencesUtil.saveData(getActivity(), "my_qianghb", dataInfos.my_qianghb);
                        }
                        qianghb_url = dataInfos.my_qianghb;
                        Utils.displayImage(Api.IMAGE_ADDRESS + dataInfos.face, mHeadIv);

                        Log.e("======", "wx_openid: " + dataInfos.wx_openid);
                        Log.e("======", "wx_unionid: " + dataInfos.wx_unionid);

                        // Global.wx_type is "0" only when both openid and unionid are empty;
                        // either one present makes it "1".
                        if (TextUtils.isEmpty(dataInfos.wx_openid) && TextUtils.isEmpty(dataInfos.wx_unionid)) {
                            // 0表示未绑定微信
                            Global.wx_type = "0";
                        } else {
                            // 1表示绑定微信
                            Global.wx_type = "1";
                            Log.e("======", "on: " + "000");
                        }

                        mUsernameTv.setText(dataInfos.nickname);
                        mMobileTv.setText(dataInfos.mobile);
                        mMoneyTv.setText(dataInfos.money + "元");
                        mHongbaoTv.setText(dataInfos.hongbao_count + "个");
                        mPointTv.setText(dataInfos.jifen + "分");
                        // Counts arrive as strings; a null or non-numeric value makes parseInt
                        // throw, which the catch below reports with a toast and saves with
                        // Utils.saveCrashInfo2File, and the remaining updates are skipped.
                        if (Integer.parseInt(dataInfos.msg_new_count) > 0) {
                            mMessageIv.setImageResource(R.mipmap.icon_has_msg);
                        } else {
                            mMessageIv.setImageResource(R.mipmap.icon_msg);
                        }
                        // Four badges in the order of infos: the count to pay, the unused ticket
                        // count, the count still to review, and a fixed 0 for the cancelled tile.
                        numbers.clear();
                        numbers.add(Integer.parseInt(dataInfos.go_pay_count));
                        numbers.add(Integer.parseInt(dataInfos.tuan_ticket_count));
                        numbers.add(Integer.parseInt(dataInfos.no_comment_count));
                        numbers.add(0);
                        typeAdapter.setNumbers(numbers);
                        typeAdapter.notifyDataSetChanged();


                        // The gold label is overwritten only when gold is non-empty; otherwise it
                        // keeps its earlier text.
                        if (!TextUtils.isEmpty(apiResponse.data.gold)) {
                            mJinbiTv.setText(apiResponse.data.gold + "金币");
                        }

                        Log.e("+++++++++++", "Mine11111");
                    } else {
                        Log.e("+++++++++++", "Mine222222");
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;

            default:
                break;

        }
    }

    /**
     * Failures change nothing, so the cached values painted in onResume stay on screen.
     */
    @Override
    public void onFailureOperation(String url, String msg, int code) {
    }


    @Override
    public void onClick(View v) {
        // One Intent serves whichever case fires; a case that does not start an activity just
        // drops it.
        Intent i = new Intent();
        switch (v.getId()) {


            // Money, points, gold, red packets, header and messages open their page only when a
            // token is stored; with no token they call Utils.getLogin instead.
            case R.id.money_ll:
                if (Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))) {
                    Utils.getLogin(getContext());
                } else {
                    i.setClass(getContext(), BalanceActivity.class);
                    startActivity(i);
                }
                break;

            case R.id.point_ll:
                if (Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))) {
                    Utils.getLogin(getContext());
                } else {
                    i.setClass(getActivity(), IntegralActivity.class);
                    // IntegralActivity and RedpaperActivity get the extra type "fragment_mine"
                    // here, as AddressActivity does from the first list.
                    i.putExtra("type", "fragment_mine");
                    startActivity(i);
                }
                break;
            case R.id.jinbi_ll:
                if (Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))) {
                    Utils.getLogin(getContext());
                } else {
                    i.setClass(getActivity(), WebActivity.class);
                    // The gold page is a web page at Api.URL plus a fixed path.
                    i.putExtra("url", Api.URL + "/ucenter/gold/index");
                    startActivity(i);
                }
                break;
            case R.id.hongbao_ll:

                if (Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))) {
                    Utils.getLogin(getContext());
                } else {
                    i.setClass(getContext(), RedpaperActivity.class);
                    i.putExtra("type", "fragment_mine");
                    startActivity(i);
                }
                break;
            // Settings opens with no token check.
            case R.id.set_iv:
                i.setClass(getContext(), SettingActivity.class);
                startActivity(i);
                break;
            case R.id.head_ll:
                // The token is compared with "" here, while most other tiles use Utils.isEmpty.
                if (SharedPreferencesUtil.getData(getContext(), "token", "").equals("")) {
                    Utils.getLogin(getContext());
                } else {
                    i.setClass(getContext(), UserActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.message_iv:
                if (Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))) {
                    Utils.getLogin(getContext());
                } else {
                    i.setClass(getContext(), MessageActivity.class);
                    startActivity(i);
                }
                break;
            // getContext() is cast to MainActivity, so this tile only works when MainActivity
            // hosts the fragment; any other host makes the cast throw.
            case R.id.order_ll:
                ((MainActivity) getContext()).switchFragment(MainActivity.TAB_ORDER);
                break;
            default:
                break;


        }
    }

    /**
     * Holds my_qianghb from the last successful reply.
     */
    String qianghb_url;
    /**
     * Y of the finger when the zoom was armed; distance is measured from here.
     */
    private float mFirstPosition = 0;// 开始放大时手指的Y坐标
    private Boolean mScaling = false;// 是否正在缩放

    private LinearLayout ll_title;
    private String jifen_mall;
    private String tuiguang;

    /**
     * Set in initData and null before that, so the touch listener and replyImage assume initData
     * has run.
     */
    private DisplayMetrics metric;

    /**
     * Rows of the second list; replaced on each successful member info reply.
     */
    public ArrayList<minefragmentItemmodel> datas = new ArrayList<>();


    /**
     * Dispatches first on the id of the list or grid that was tapped, then on the row position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent();
        switch (parent.getId()) {
            // Positions follow infos: 0, 2 and 3 open OrderStatusActivity with status wait,
            // evaluate and cancle, and 1 opens WaitUseActivity.
            case R.id.type_gv:
                switch (position) {
                    case 0:
                        if (SharedPreferencesUtil.getData(getContext(), "token", "").equals("")) {
                            Utils.getLogin(getContext());
                        } else {
                            i.setClass(getContext(), OrderStatusActivity.class);
                            i.putExtra("status", "wait");
                            startActivity(i);
                        }
                        break;
                    case 1:
                        if (SharedPreferencesUtil.getData(getContext(), "token", "").equals("")) {
                            Utils.getLogin(getContext());
                        } else {
                            i.setClass(getContext(), WaitUseActivity.class);
                            startActivity(i);
                        }
                        break;
                    case 2:
                        if (SharedPreferencesUtil.getData(getContext(), "token", "").equals("")) {
                            Utils.getLogin(getContext());
                        } else {
                            i.setClass(getContext(), OrderStatusActivity.class);
                            i.putExtra("status", "evaluate");
                            startActivity(i);
                        }
                        break;
                    case 3:
                        if (SharedPreferencesUtil.getData(getContext(), "token", "").equals("")) {
                            Utils.getLogin(getContext());
                        } else {
                            i.setClass(getContext(), OrderStatusActivity.class);
                            i.putExtra("status", "cancle");
                            startActivity(i);
                        }
                        break;
                }

                break;

            case R.id.first_lv:

                switch (position) {
                    case 0:
                        if (Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))) {
                            Utils.getLogin(getContext());
                        } else {
                            i.setClass(getContext(), AddressActivity.class);
                            i.putExtra("type", "fragment_mine");
                            startActivity(i);
                        }
                        break;
                    case 1:
                        if (Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))) {
                            Utils.getLogin(getContext());
                        } else {
                            i.setClass(getContext(), CollectionActivity.class);
                            startActivity(i);
                        }
                        break;

                    // The points mall needs no token; it opens only once a reply has set
                    // jifen_mall, and until then a tap does nothing.
                    case 2:
                        if (!TextUtils.isEmpty(jifen_mall)) {
                            i.setClass(getContext(), WebActivity.class);
                            i.putExtra("url",jifen_mall);
                            startActivity(i);
                        }
                        break;

                    case 3:
                        if (Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))) {
                            Utils.getLogin(getContext());
                        } else {
                            i.setClass(getContext(), BookActivity.class);
                            // Global.Tag is set to "Book" before BookActivity starts.
                            Global.Tag = "Book";
                            startActivity(i);
                        }

                        break;

                    case 4:
                        if (Utils.isEmpty((String) SharedPreferencesUtil.getData(getContext(), "token", ""))) {
                            Utils.getLogin(getContext());
                        } else {
                            // An empty tuiguang, e.g. before any reply has arrived, shows a toast
                            // instead of opening a page.
                            if (!TextUtils.isEmpty(tuiguang)) {

                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", tuiguang);
                                startActivity(intent);

                            } else {
                                ToastUtil.show(getActivity(), getString(R.string.推广链接不能为空));
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.second_lv:
                // The size check covers only an empty list; row positions match datas because the
                // adapter was given this same list.
                if (datas.size() > 0) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", datas.get(position).getLink());
                    startActivity(intent);
                }
                break;
        }

    }
}
