/*
 * Shows one housekeeping service order. It loads the order details from the server once the
 * fragment is visible, then fills the status texts, the contact and staff lists, the photos, an
 * optional voice note, a price breakdown and one action button. The button's label and click
 * action depend on order_status, pay_status and comment_status. Every request posts a form field
 * named "data" holding JSON {"order_id": ...} through HttpUtil, with this fragment as the
 * callback, and onSuccesOperation picks the handling by exact URL string. A successful cancel or
 * confirm posts a RefreshEvent that this same fragment receives, which reloads the details. The
 * complain and reminder handlers read the order kept from the last successful load.
 */
package com.elsator.communityclient.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.elsator.communityclient.CustomerBaseFragment;
import com.elsator.communityclient.R;
import com.elsator.communityclient.activity.ComplainPeopleActivity;
import com.elsator.communityclient.activity.EvaluationPeopleActivity;
import com.elsator.communityclient.activity.HouseKeepOrderDetailsActivity;
import com.elsator.communityclient.activity.LookEvalutaionPeopleActivity;
import com.elsator.communityclient.activity.OrderPayActivity;
import com.elsator.communityclient.adapter.HouseCommonAdapter;
import com.elsator.communityclient.adapter.PhotosAdapter;
import com.elsator.communityclient.model.Details;
import com.elsator.communityclient.model.Order;
import com.elsator.communityclient.model.Photos;
import com.elsator.communityclient.model.RefreshEvent;
import com.elsator.communityclient.model.Staff;
import com.elsator.communityclient.model.Voices;
import com.elsator.communityclient.utils.ApiResponse;
import com.elsator.communityclient.utils.Global;
import com.elsator.communityclient.utils.HttpUtil;
import com.elsator.communityclient.utils.Utils;
import com.elsator.communityclient.widget.NMediaManager;
import com.elsator.communityclient.widget.NoScrollGridView;
import com.elsator.communityclient.widget.NoScrollListView;
import com.elsator.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting Activity must be a HouseKeepOrderDetailsActivity, because onCreateView casts the
 * context to that type to read the order id.
 */
public class HouseKeepOrderDetailsFragment extends CustomerBaseFragment implements View.OnClickListener {

	/**
	 * Taken from the hosting activity in onCreateView and sent as "order_id" by every request in
	 * this fragment.
	 */
	private String order_id;
	private PullToRefreshScrollView scrollView;
	private RelativeLayout mRootRl;
	private TextView mOrderNum;
	private TextView mOrderTime;
	private TextView mOrderStatusTv;
	private TextView mOrderTipTv;
	private TextView mCancelTv;
	private TextView mTimeTv;
	private TextView mServerContentTv;
	private NoScrollGridView gridView;
	private PhotosAdapter photoAdapter;
	private TextView mCommonOrderTv;
	private LinearLayout mComplainLl;
	private LinearLayout mReminderLl;
	private RelativeLayout sound_file;
	private TextView mVoiceTimeTv;
	private View animView;
	private NoScrollListView mContactMessageLv;
	private NoScrollListView mServerMesageLv;
	private HouseCommonAdapter mContactMessageAdapter;
	private HouseCommonAdapter mServerAdapter;
	private LinearLayout mServerLl;
	/**
	 * The order from the most recent successful detail load; it stays null until that first load
	 * succeeds, and inintOrderLayout and onClick read it.
	 */
	Order order;

	/**
	 * lazyLoad only requests when the view is visible, initData has run (isPrepared) and no
	 * successful load has happened yet (mHasLoadedOnce); pull-to-refresh and refresh events bypass
	 * this gate.
	 */
	private boolean isPrepared = false;
	private boolean mHasLoadedOnce = false;

	private LinearLayout order_LinearLayout;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy, so refresh events reach this fragment for its whole
		// lifetime, including while its view is not shown.
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_house_keep_order_details, null);
		// Throws ClassCastException if the fragment is hosted by any other activity type.
		HouseKeepOrderDetailsActivity act = (HouseKeepOrderDetailsActivity) getContext();
		order_id = act.getId();
		initView(view);
		onCrash();
		return view;
	}

	private void initView(View view) {
		scrollView = (PullToRefreshScrollView) view.findViewById(R.id.detail_scrollview);
		mRootRl = (RelativeLayout) view.findViewById(R.id.rl_root);
		mOrderNum = (TextView) view.findViewById(R.id.tv_order_number);
		mOrderTime = (TextView) view.findViewById(R.id.details_time);
		mOrderStatusTv = (TextView) view.findViewById(R.id.details_status);
		mOrderTipTv = (TextView) view.findViewById(R.id.details_tip);
		mCancelTv = (TextView) view.findViewById(R.id.details_exit_order);
		mTimeTv = (TextView) view.findViewById(R.id.tv_house_order_time);
		mServerContentTv = (TextView) view.findViewById(R.id.tv_server_content);
		gridView = (NoScrollGridView) view.findViewById(R.id.gv_keep_details);
		photoAdapter = new PhotosAdapter(getActivity());
		gridView.setAdapter(photoAdapter);
		mCommonOrderTv = (TextView) view.findViewById(R.id.tv_detail_common_btn);
		mComplainLl = (LinearLayout) view.findViewById(R.id.detail_bottom_complain);
		mComplainLl.setOnClickListener(this);
		mReminderLl = (LinearLayout) view.findViewById(R.id.detail_bottom_reminder);
		mReminderLl.setOnClickListener(this);
		sound_file = (RelativeLayout) view.findViewById(R.id.yuying);
		mVoiceTimeTv = (TextView) view.findViewById(R.id.tv_voice_time);
		animView = view.findViewById(R.id.id_recoder_anim);
		mServerLl = (LinearLayout) view.findViewById(R.id.ll_server_desc);

		mContactMessageLv = (NoScrollListView) view.findViewById(R.id.house_keep_details_contact);
		// The contact adapter is built with mode 0 and fed through setContactMessage; the staff
		// adapter below uses mode 1 and setServerInfo.
		mContactMessageAdapter = new HouseCommonAdapter(getActivity(), 0);
		mContactMessageLv.setAdapter(mContactMessageAdapter);

		mServerMesageLv = (NoScrollListView) view.findViewById(R.id.house_keep_details_server);
		// Not attached here; each successful load sets its data first and then attaches it to the
		// list.
		mServerAdapter = new HouseCommonAdapter(getActivity(), 1);

		// Only pull-down is enabled, so onPullUpToRefresh below is never triggered and stays
		// empty.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		order_LinearLayout = (LinearLayout) view.findViewById(R.id.order_LinearLayout);

	}

	/**
	 * Registers the pull-down handler, then marks the fragment prepared so the lazyLoad call can
	 * issue the first request.
	 */
	@Override
	public void initData() {
		// 设置下啦刷新监听
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 下啦刷新回调
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 请求
				request("client/member/order/detail", false);
				// 结束刷新
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});

		// Must be set before lazyLoad, which returns early while isPrepared is false.
		isPrepared = true;
		lazyLoad();
	}

	/**
	 * Shows the loading HUD only when isFirst is true. The HUD is dismissed in onSuccesOperation
	 * or onFailureOperation.
	 */
	public void request(String url, boolean isFirst) {
		RequestParams params = new RequestParams(this);
		JSONObject object = new JSONObject();
		try {
			// With a null order_id, JSONObject.put removes the key instead of storing it, so the
			// data field becomes "{}".
			object.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = object.toString();
		params.addFormDataPart("data", data);
		if(isFirst){
			ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据", false);
		}
		HttpUtil.post(url, params, this);
	}

	/**
	 * Always shows the HUD; the response is handled in the "client/order/cancel" branch of
	 * onSuccesOperation.
	 */
	public void requestCancelOrder(String url, String order_id) {
		RequestParams params = new RequestParams(this);
		JSONObject object = new JSONObject();
		try {
			object.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = object.toString();
		params.addFormDataPart("data", data);
		ProgressHUD.showLoadingMessage(getActivity(), "正在申请退单", false);
		HttpUtil.post(url, params, this);
	}

	/**
	 * 客户发起催单请求
	 */
	public void requestReminder(String url, String order_id) {
		// Unlike the cancel and confirm requests, no loading HUD is shown. The
		// "client/order/cuidan" branch still calls dismiss.
		RequestParams params = new RequestParams(this);
		JSONObject object = new JSONObject();
		try {
			object.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = object.toString();
		params.addFormDataPart("data", data);
		HttpUtil.post(url, params, this);
	}

	@Override
	protected void lazyLoad() {
		// isVisible comes from the base fragment. A failed first load leaves mHasLoadedOnce false,
		// so the next visibility change tries again.
		if (!isVisible || !isPrepared || mHasLoadedOnce) {
			return;
		}

		request("client/member/order/detail", true);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		super.onSuccesOperation(url, apiResponse);
		// Matches only the exact URL strings passed to HttpUtil.post in this fragment; a different
		// spelling would fall through silently.
		switch (url) {
			case "client/member/order/detail":
				// Dismissed before the response is checked, so the HUD clears on error codes and
				// on exceptions too.
				ProgressHUD.dismiss();
				try {
					// "0" is the success code. For the detail load, any other code leaves the
					// views unchanged and shows no message.
					if (apiResponse.error.equals("0")) {
						// The root layout becomes visible only after a successful detail response.
						mRootRl.setVisibility(View.VISIBLE);
						List<String> contact = new ArrayList<>();
						List<String> serverInfo = new ArrayList<>();
						order = apiResponse.data.order;
						Staff staff = order.staff;
						final Details details = order.detail;
						List<Voices> voices = order.voice;
						List<Photos> photos = order.photos;
						mOrderStatusTv.setText(order.order_status_label);
						mOrderTipTv.setText(order.order_status_warning);
						// Status 0 is the only state with a cancel link. The listener is set again
						// on each load, and any other status hides the link.
						if (order.order_status ==0) {
							mCancelTv.setVisibility(View.VISIBLE);
							mCancelTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									requestCancelOrder("client/order/cancel", order_id);
								}
							});
						} else {
							mCancelTv.setVisibility(View.GONE);
						}
						mOrderNum.setText(order.order_id);
						// Both the order-time header and the time row use the order's dateline.
						// The detail's fuwu_time goes only into the contact list.
						String time = Utils.convertDate(order.dateline, "yyyy-MM-dd HH:mm");
						String serviceTime = Utils.convertDate(details.fuwu_time, "yyyy-MM-dd HH:mm");
						mOrderTime.setText("(" + time + "下单)");
						mTimeTv.setText(time + "下单");
						// Six entries in display order: contact, mobile, from_name, address,
						// service time, pay_code.
						contact.add(order.contact);
						contact.add(order.mobile);
						contact.add(order.from_name);
						contact.add(order.addr);
						contact.add(serviceTime);
						contact.add(order.pay_code);
						mContactMessageAdapter.setContactMessage(contact);
						mContactMessageAdapter.notifyDataSetChanged();
						mServerContentTv.setText(order.intro);
						// Rebuilds the price breakdown rows from scratch for the current order.
						inintOrderLayout(details, order_LinearLayout);

						// Without a staff object the whole section is hidden. A staff_id of "0"
						// shows a single placeholder line ("waiting for the system to assign
						// staff") instead of name and mobile.
						if (staff != null) {
							mServerLl.setVisibility(View.VISIBLE);
							if ("0".equals(staff.staff_id)) {
								serverInfo.add("等待系统指派人员");
							} else {
								serverInfo.add(staff.name);
								serverInfo.add(staff.mobile);
							}
						} else {
							mServerLl.setVisibility(View.GONE);
						}
						// serverInfo is empty when staff is null. Re-attaching the adapter rebinds
						// the list to the new data.
						mServerAdapter.setServerInfo(serverInfo);
						mServerMesageLv.setAdapter(mServerAdapter);

						// A null photo list keeps whatever photos the adapter showed before.
						if (photos != null) {
							photoAdapter.setPhotos(photos);
							photoAdapter.notifyDataSetChanged();
						}
						if (voices != null) {
							// Only the first voice entry is used.
							final Voices voice = voices.get(0);
							// An empty voice path hides the player and shows "(无)" as the
							// duration.
							if(Utils.isEmpty(voice.voice)){
								sound_file.setVisibility(View.GONE);
								mVoiceTimeTv.setText("(无)");
							}else{
								sound_file.setVisibility(View.VISIBLE);
								mVoiceTimeTv.setText(voice.voice_time + "s");
								sound_file.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Resets the previously animated icon to its static image
										// before a new playback starts.
										if (animView != null) {
											animView.setBackgroundResource(R.drawable.audio1_l);
											animView = null;
										}
										// v is sound_file, so this finds the animation child
										// inside the clicked layout.
										animView = v.findViewById(R.id.id_recoder_anim);
										animView.setBackgroundResource(R.drawable.customer_audio_bg_l);
										// The cast requires customer_audio_bg_l to be an
										// animation-list drawable.
										final AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
										animation.start();
										// Blocks repeated taps during playback. Only the
										// completion listener restores clickability and the static
										// icon.
										sound_file.setClickable(false);
										NMediaManager.playSound(voice.voice, new MediaPlayer.OnCompletionListener() {
											@Override
											public void onCompletion(MediaPlayer mp) {
												animView.setBackgroundResource(R.drawable.audio1_l);
												sound_file.setClickable(true);
												animation.stop();
											}
										}, new MediaPlayer.OnErrorListener() {
											@Override
											public boolean onError(MediaPlayer mp, int what, int extra) {
												// A MediaPlayer error listener that returns false
												// makes the player call its completion listener
												// next, which resets the icon and re-enables the
												// tap.
												return false;
											}
										});

									}
								});
							}
						} else {
							sound_file.setVisibility(View.GONE);
							mVoiceTimeTv.setText("(无)");
						}
						// Reset on every load because the grey branches below change the
						// background and set no listener. Without this, an earlier grey state or
						// click action would stay after a status change.
						mCommonOrderTv.setBackgroundResource(R.drawable.bg_btn_themecolor);
						mCommonOrderTv.setOnClickListener(null);
						mCommonOrderTv.setVisibility(View.VISIBLE);
						// Pending and unpaid: "去支付" (go pay) opens the first payment with the full
						// amount and the order discount.
						if (order.order_status == 0 && order.pay_status == 0) {
							mCommonOrderTv.setText("去支付");
							mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent i = new Intent(getActivity(), OrderPayActivity.class);
									i.putExtra("pay", "one");
									i.putExtra("type", "house");
									i.putExtra("order_id", order.order_id);
									i.putExtra("amount", order.amount);
									i.putExtra("you_hui",order.order_youhui);
									startActivity(i);
								}
							});
						} else if (order.order_status == 4) {
							// Status 4 shows a grey "待结算" (awaiting settlement) label with no
							// click action.
							mCommonOrderTv.setBackgroundResource(R.drawable.bg_common_btn_gray);
							mCommonOrderTv.setText("待结算");
						} else if (order.order_status == 5 && Double.parseDouble(details.danbao_amount) != Double.parseDouble(details.jiesuan_price)) {
							// Status 5 where the deposit differs from the settlement price opens a
							// second payment for the difference. For example, jiesuan_price "130"
							// and danbao_amount "100" send an amount of 30 with no discount.
							// Non-numeric or null prices throw NumberFormatException, which is
							// caught below.
							mCommonOrderTv.setText("需补差价");
							mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent i = new Intent(getActivity(), OrderPayActivity.class);
									i.putExtra("pay", "two");
									i.putExtra("type", "house");
									i.putExtra("order_id", order.order_id);
									i.putExtra("amount", Utils.subDounble(Double.parseDouble(details.jiesuan_price), Double.parseDouble(details.danbao_amount)) + "");
									i.putExtra("you_hui","0.00");
									startActivity(i);
									// Closes the details screen after the payment screen opens.
									getActivity().finish();
								}
							});
						} else if (order.order_status == 5 && Double.parseDouble(details.danbao_amount) == Double.parseDouble(details.jiesuan_price)) {
							// Status 5 where the deposit equals the settlement price needs no
							// top-up, so the button confirms completion through
							// requestConfrimOrder.
							mCommonOrderTv.setText("确认完成");
							mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									requestConfrimOrder("client/order/confirm", order.order_id);
								}
							});
						} else if (order.order_status == 8 && order.comment_status.equals("0")) {
							// Status 8 with comment_status "0" opens the rating screen and passes
							// the global points value Global.jifen.
							mCommonOrderTv.setText("去评价");
							mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent i = new Intent(getActivity(), EvaluationPeopleActivity.class);
									i.putExtra("type", "house");
									i.putExtra("order_id", order.order_id);
									i.putExtra("point", Global.jifen);
									getContext().startActivity(i);
								}
							});
						} else if (order.order_status == 8 && order.comment_status.equals("1")) {
							// Status 8 with comment_status "1" opens the screen that shows the
							// existing evaluation.
							mCommonOrderTv.setText("查看评价");
							mCommonOrderTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent i = new Intent();
									i.putExtra("type", "house");
									i.putExtra("order_id", order_id);
									i.setClass(getActivity(), LookEvalutaionPeopleActivity.class);
									getContext().startActivity(i);
								}
							});
						} else if (order.order_status == 3 || order.order_status == -1) {
							// Status 3 or -1 shows the server's own status label on a grey button
							// with no action.
							mCommonOrderTv.setBackgroundResource(R.drawable.bg_common_btn_gray);
							mCommonOrderTv.setText(order.order_status_label);
						} else {
							// Any other combination hides the button, for example status 0 after
							// payment or status 8 with another comment_status.
							mCommonOrderTv.setVisibility(View.GONE);
						}

						// Set only after the whole render succeeds, which stops lazyLoad from
						// requesting again.
						mHasLoadedOnce = true;
					}
				} catch (Exception e) {
					// Any exception while rendering shows a generic error toast and saves crash
					// details. Views filled before the exception keep their new values.
					Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
					Utils.saveCrashInfo2File(e);
				}
				break;
			case "client/order/cancel":
				ProgressHUD.dismiss();
				try {
					if (apiResponse.error.equals("0")) {
						Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
						// This fragment receives its own event and reloads the details with the
						// HUD.
						EventBus.getDefault().post(new RefreshEvent("house_detail_order_refresh"));
					} else {
						Toast.makeText(getActivity(), apiResponse.message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
					Utils.saveCrashInfo2File(e);
				}
				break;
			// Reminder response. The detail view is not reloaded whether it succeeds or fails.
			case "client/order/cuidan":
				ProgressHUD.dismiss();
				try {
					if (apiResponse.error.equals("0")) {
						Toast.makeText(getActivity(), "催单成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), apiResponse.message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
					Utils.saveCrashInfo2File(e);
				}
				break;

			case "client/order/confirm": //确认订单
				ProgressHUD.dismiss();
				try {
					if (apiResponse.error.equals("0")) {// 如果确认成功
						Toast.makeText(getActivity(), "确认订单成功", Toast.LENGTH_SHORT).show();
						EventBus.getDefault().post(new RefreshEvent("house_detail_order_refresh"));
					} else {
						Toast.makeText(getActivity(), apiResponse.message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
					Utils.saveCrashInfo2File(e);
				}
				break;

		}
	}
	/**
	 * Clears and rebuilds the price rows. Status -1 shows no rows. An unpaid order shows the total
	 * (deposit amount) and the red-packet deduction. A paid order shows the total, the deposit, an
	 * optional red-packet row, an optional balance row, then paid and top-up rows that depend on
	 * the status. It reads the order field rather than the details parameter.
	 */
	private void inintOrderLayout(Details details, LinearLayout order_LinearLayout) {
		if(order.order_status==-1){
			order_LinearLayout.removeAllViews();
		}else if(order.pay_status==0){
			order_LinearLayout.removeAllViews();
			//订单总额
			View view=LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
			TextView textViewItemText=(TextView)view.findViewById(R.id.item_text);
			TextView textViewItemValue=(TextView)view.findViewById(R.id.item_price);
			textViewItemText.setText("订单总额：");
			textViewItemValue.setText("￥"+order.detail.danbao_amount);
			order_LinearLayout.addView(view);
			//红包抵扣
			View hongbao=LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
			TextView textViewItemText2=(TextView)hongbao.findViewById(R.id.item_text);
			TextView textViewItemValue2=(TextView)hongbao.findViewById(R.id.item_price);
			textViewItemText2.setText("红包抵扣：");
			textViewItemValue2.setText("￥"+order.detail.hongbao);
			order_LinearLayout.addView(hongbao);
		}else{
			order_LinearLayout.removeAllViews();
			//订单总额
			View view=LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
			TextView textViewItemText=(TextView)view.findViewById(R.id.item_text);
			TextView textViewItemValue=(TextView)view.findViewById(R.id.item_price);
			// Statuses 5 and 8 show the settlement price as the total; every other paid status
			// shows the deposit amount.
			if (order.order_status == 5 ) {
				//全额支付
				textViewItemText.setText("订单总额：");
				textViewItemValue.setText("￥" + order.detail.jiesuan_price);
				order_LinearLayout.addView(view);
			} else if (order.order_status == 8 ) {
				//全额支付
				textViewItemText.setText("订单总额：");
				textViewItemValue.setText("￥"+order.detail.jiesuan_price);
				order_LinearLayout.addView(view);
			}else {
				//定金支付
				textViewItemText.setText("订单总额：");
				textViewItemValue.setText("￥"+order.detail.danbao_amount);
				order_LinearLayout.addView(view);
			}
			View view1=LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
			TextView textViewItemText1=(TextView)view1.findViewById(R.id.item_text);
			TextView textViewItemValue1=(TextView)view1.findViewById(R.id.item_price);
			// The deposit row is added only when danbao_amount is non-null.
			if (order.detail.danbao_amount!=null) {

				//已支定金
				textViewItemText1.setText("定金（已支付）:");
				textViewItemValue1.setText("￥" + order.detail.danbao_amount);
				order_LinearLayout.addView(view1);
			}


			//红包
			if (!TextUtils.isEmpty(order.hongbao_id)) {
				// The red-packet row is added only when the order has a hongbao_id.
				View hongbao=LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
				TextView textViewItemText2=(TextView)hongbao.findViewById(R.id.item_text);
				TextView textViewItemValue2=(TextView)hongbao.findViewById(R.id.item_price);
				textViewItemText2.setText("红包抵扣：");
				textViewItemValue2.setText("￥"+order.detail.hongbao);
				order_LinearLayout.addView(hongbao);
			}

			//余额
			if (!TextUtils.isEmpty(order.detail.money)) {
				// The balance row is added only when money is non-empty.
				View money=LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
				TextView textViewItemText2=(TextView)money.findViewById(R.id.item_text);
				TextView textViewItemValue2=(TextView)money.findViewById(R.id.item_price);
				textViewItemText2.setText("使用余额：");
				textViewItemValue2.setText("￥"+order.detail.money);
				order_LinearLayout.addView(money);
			}

			if (order.order_status == 5 ) {
				// Compared as strings here, while the button logic compares the parsed doubles.
				if (!order.detail.jiesuan_price.equals(order.detail.danbao_amount)) {
					//已支付
					View view2=LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
					TextView textViewItemText2=(TextView)view2.findViewById(R.id.item_text);
					TextView textViewItemValue2=(TextView)view2.findViewById(R.id.item_price);
					textViewItemText2.setText("实际已支付：");
					// The actually paid amount is the settlement price minus the red packet,
					// computed in float. For example, "130" and "10" display "￥120.0".
					textViewItemValue2.setText("￥"+(Float.parseFloat(order.detail.jiesuan_price) - Float.parseFloat(order.detail.hongbao)));
					order_LinearLayout.addView(view2);
					//补差价格
					View view3=LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
					TextView textViewItemText3=(TextView)view3.findViewById(R.id.item_text);
					TextView textViewItemValue3=(TextView)view3.findViewById(R.id.item_price);
					textViewItemText3.setText("需补价格：");
					// The top-up is the settlement price minus the deposit, computed in double.
					// For example, 130 and 100 display "￥30.0".
					textViewItemValue3.setText("￥"+(Double.parseDouble(order.detail.jiesuan_price) - Double.parseDouble(order.detail.danbao_amount)));
					order_LinearLayout.addView(view3);
				}

			} else if (order.order_status == 8 ) {
				//补差价格
				View view3=LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
				TextView textViewItemText3=(TextView)view3.findViewById(R.id.item_text);
				TextView textViewItemValue3=(TextView)view3.findViewById(R.id.item_price);
				textViewItemText3.setText("需补价格：");
				textViewItemValue3.setText("￥"+(Double.parseDouble(order.detail.jiesuan_price) - Double.parseDouble(order.detail.danbao_amount)));
				order_LinearLayout.addView(view3);
				//实际已支付
				View view2=LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
				TextView textViewItemText2=(TextView)view2.findViewById(R.id.item_text);
				TextView textViewItemValue2=(TextView)view2.findViewById(R.id.item_price);
				textViewItemText2.setText("实际已支付：");
				textViewItemValue2.setText("￥"+(Float.parseFloat(order.detail.jiesuan_price) - Float.parseFloat(order.detail.hongbao)));
				order_LinearLayout.addView(view2);
			}else {
				//已支付
				View view2=LayoutInflater.from(getContext()).inflate(R.layout.order_item_layout,null);
				TextView textViewItemText2=(TextView)view2.findViewById(R.id.item_text);
				TextView textViewItemValue2=(TextView)view2.findViewById(R.id.item_price);
				textViewItemText2.setText("实际已支付：");
				// For other paid statuses, the paid amount is the deposit minus the red packet.
				// For example, "100" and "10" display "￥90.0".
				textViewItemValue2.setText("￥"+(Float.parseFloat(order.detail.danbao_amount) - Float.parseFloat(order.detail.hongbao)));
				order_LinearLayout.addView(view2);
			}
		}
	}

	/**
	 * 请求确认订单
	 */
	public void requestConfrimOrder(String url, String order_id) {
		// Shows the "please wait" HUD before building the request. The "client/order/confirm"
		// branch dismisses it.
		RequestParams params = new RequestParams(this);
		ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
		JSONObject object = new JSONObject();
		try {
			object.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = object.toString();
		params.addFormDataPart("data", data);
		HttpUtil.post(url, params, this);
	}

	@Override
	public void onFailureOperation(String url, String msg, int code) {
		super.onFailureOperation(url, msg, code);
		// Clears the HUD on any request failure, whichever URL failed.
		ProgressHUD.dismiss();
	}

	/**
	 * Without a threadMode, EventBus delivers on the thread that posted the event, despite this
	 * method's name.
	 */
	@Subscribe
	public void onEventMainThread(RefreshEvent event) {
		String msg = event.getmMsg();
		// Both the cancel/confirm refresh and the payment refresh message reload the details with
		// the HUD.
		if (msg.equals("house_detail_order_refresh") || msg.equals("order_pay_refresh")) {
			request("client/member/order/detail", true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onClick(View v) {
		// Both cases read order, which is only set by a successful detail load.
		switch (v.getId()) {
			case R.id.detail_bottom_complain://投诉
				// A complaint is allowed only when pay_status is 1 and an assigned staff member
				// with a mobile number exists.
				if (order.pay_status != 1 || order.staff == null||order.staff.mobile==null) {
					Toast.makeText(getActivity(), "当前状态不可投诉", Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent(getContext(), ComplainPeopleActivity.class);
					i.putExtra("order_id", order_id);
					startActivity(i);
				}
				break;
			case R.id.detail_bottom_reminder://催单
				// Reminders are refused for statuses 0, -1 and 8 and sent for every other status.
				if (order.order_status == 0 || order.order_status == -1 || order.order_status == 8) {
					Toast.makeText(getActivity(), "当前状态不可催单", Toast.LENGTH_SHORT).show();
				} else {
					requestReminder("client/order/cuidan", order_id);
				}
				break;
		}
	}
	/**
	 * Its background step does nothing. onPostExecute runs on the main thread, so
	 * onRefreshComplete happens after the refresh callback has returned.
	 */
	public class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			scrollView.onRefreshComplete();//结束刷新
		}
	}
}
