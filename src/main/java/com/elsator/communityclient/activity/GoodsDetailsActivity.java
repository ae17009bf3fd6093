/*
 * Shows a shop's photo album as three swipeable pages, each with a tab label and an underline
 * image. initView reads the shop_id extra, binds the views and builds matching fragment and title
 * lists for PagerAdapter. Tab clicks move the pager, and each page change calls show and
 * setTabTitleColor so the highlight follows the current page.
 */
package com.elsator.communityclient.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.R;
import com.elsator.communityclient.adapter.PagerAdapter;
import com.elsator.communityclient.fragment.GoodsDetailsFragment;
import com.elsator.communityclient.fragment.PhotoDishFragment;
import com.elsator.communityclient.fragment.PhotoShopEnvFragment;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Kept index-aligned with titleList, so pager position i shows fragments.get(i) under
	 * titleList.get(i).
	 */
	private List<Fragment> fragments = new ArrayList<>();
	private List<String> titleList = new ArrayList<>();
	private String shop_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_details);
		initView();
	}

	@Override
	protected void initView() {
		// Stays null when the launching intent has no shop_id extra, and getId then returns null.
		shop_id = getIntent().getStringExtra("shop_id");
		mTitleBack = (ImageView) findViewById(R.id.title_back);

		mTitleBack.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("商家相册");
		allText = (TextView) findViewById(R.id.text1);
		prePayText = (TextView) findViewById(R.id.text2);
		preSendText = (TextView) findViewById(R.id.text3);
		all_text_bottom = (ImageView) findViewById(R.id.all_text_bottom);
		prepay_text_bottom = (ImageView) findViewById(R.id.prepay_text_bottom);
		presend_text_bottom = (ImageView) findViewById(R.id.presend_text_bottom);
		allText.setOnClickListener(new OnTitleClickListener(0));
		prePayText.setOnClickListener(new OnTitleClickListener(1));
		preSendText.setOnClickListener(new OnTitleClickListener(2));
		mViewPager = (ViewPager) findViewById(R.id.shop_viewpager);
		titleList.add("全部");
		titleList.add("环境");
		titleList.add("商品");
		fragments.add(new GoodsDetailsFragment());
		fragments.add(new PhotoShopEnvFragment());
		fragments.add(new PhotoDishFragment());
		pagerAdapter = new PagerAdapter(
				getSupportFragmentManager(), fragments, titleList);
		mViewPager.setAdapter(pagerAdapter);
		// A limit of 3 covers every neighbour any of the three pages can have, so all fragments
		// stay alive while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				show(position);
				setTabTitleColor(position);
			}
		});
		// The tabs are set directly for the start page instead of waiting for the page-change
		// listener.
		mViewPager.setCurrentItem(NUM);
		setTabTitleColor(NUM);
		show(NUM);
	}

	private int NUM = 0;
	private ImageView mTitleBack;
	private TextView mTitleName;
	PagerAdapter pagerAdapter;
	ViewPager mViewPager;
	TextView allText;
	TextView prePayText;
	TextView preSendText;
	ImageView all_text_bottom;
	ImageView prepay_text_bottom;
	ImageView presend_text_bottom;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the fixed page index (0, 1 or 2) of one tab label, so a click on the middle label
	 * calls setCurrentItem(1).
	 */
	public class OnTitleClickListener implements View.OnClickListener {

		private int index = 0;

		public OnTitleClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * Label k gets themecolor and the others black; a k outside 0 to 2 leaves all three black.
	 */
	private void setTabTitleColor(int k) {
		TextView[] t = { allText, prePayText, preSendText };
		for (int i = 0; i < t.length; i++) {
			t[i].setTextColor(getResources().getColor(
					k == i ? R.color.themecolor : R.color.black));
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps each underline's space, so the tab row does not shift.
	 */
	private void show(int position) {
		all_text_bottom.setVisibility(position == 0 ? View.VISIBLE
				: View.INVISIBLE);
		prepay_text_bottom.setVisibility(position == 1 ? View.VISIBLE
				: View.INVISIBLE);
		presend_text_bottom.setVisibility(position == 2 ? View.VISIBLE
				: View.INVISIBLE);
	}
	public String getId() {
		return shop_id;
	}
}
