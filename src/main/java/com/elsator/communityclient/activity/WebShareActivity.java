/*
 * Shows a grid of four share targets for a web page whose title, content, url and image url come
 * from the intent. Tapping a cell builds one web-link share with a thumbnail and sends it through
 * ShareAction to the platform that matches the cell's position, then closes at once. The share
 * listener reports success, failure or cancel with toasts. onActivityResult hands results to
 * UMShareAPI so the SDK can complete the share.
 */
package com.elsator.communityclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.elsator.communityclient.R;
import com.elsator.communityclient.adapter.ShareAdapter;
import com.elsator.communityclient.model.ShareModel;
import com.elsator.communityclient.utils.Global;
import com.elsator.communityclient.widget.GridViewForScrollView;

public class WebShareActivity extends Activity implements View.OnClickListener {
    TextView mCancleTv;
    GridViewForScrollView mPlatformGv;
    String title;
    String url;
    private ShareAdapter adapter;
    /**
     * Labels and icons are parallel arrays: index i in both is grid position i, and share maps the
     * same index to a platform.
     */
    private String[] shareInfos = {"微信好友", "QQ好友", "微信朋友圈", "QQ空间"};
    private String content,ImageUrl;
    private int[] picInfos = {R.mipmap.share_weixn_friend, R.mipmap.share_qq_friend, R.mipmap.share_weixin_circle_friends,
            R.mipmap.share_qq_house};
ShareModel model=new ShareModel();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_share);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        url = intent.getStringExtra("url");
        ImageUrl = intent.getStringExtra("imageurl");
        initView();
    }

    private void initView() {
        mPlatformGv = (GridViewForScrollView) findViewById(R.id.platform_gv);
        mCancleTv = (TextView) findViewById(R.id.cancle_tv);
        mCancleTv.setOnClickListener(this);
        model.setTitle(title);
        model.setUrl(url);
        // Null or empty content falls back to the title for the model's text; the image URL is set
        // only when one is given.
        if(TextUtils.isEmpty(content)){
            model.setText(title);
        }else {
            model.setText(content);
        }
        if(!TextUtils.isEmpty(ImageUrl)){
            model.setImageUrl(ImageUrl);
        }
        adapter = new ShareAdapter(this, shareInfos, picInfos);
        mPlatformGv.setAdapter(adapter);
        mPlatformGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                share(position);
            }
        });
    }

    private void share(int position) {
        UMImage thumb;
        // Without an image URL the launcher icon is the thumbnail; otherwise the network image is
        // used.
        if(TextUtils.isEmpty(ImageUrl)){
            thumb = new UMImage(this, R.mipmap.ic_launcher);//资源文件
        }else {
            thumb = new UMImage(this,ImageUrl);//网络图片
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        // The description takes content as passed, so unlike the model's text it does not fall
        // back to the title.
        web.setDescription(content);//描述
        web.setThumb(thumb);  //缩略图
        ShareAction shareAction =new ShareAction(this).setCallback(shareListener)
                .withMedia(web);
        // Positions 0 and 2 also set Global.WX_TAG to "share"; a position outside 0 to 3 shares
        // nothing but still closes the activity.
        if (position == 0) {
            Global.WX_TAG="share";
            shareToWechat(shareAction);
        } else if (position == 1) {
            shareQQ(shareAction);
        } else if (position == 2) {
            Global.WX_TAG="share";
            shareToWechatMoments(shareAction);
        } else if (position == 3) {
            shareQQZone(shareAction);
        }
        // Closes right after starting the share, without waiting for the listener.
        finish();
    }

    private void shareQQZone(ShareAction shareAction) {
        shareAction.setPlatform(SHARE_MEDIA.QZONE).share();
    }

    private void shareToWechatMoments(ShareAction shareAction) {
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
    }

    private void shareQQ(ShareAction shareAction) {
        shareAction.setPlatform(SHARE_MEDIA.QQ).share();
    }

    private void shareToWechat(ShareAction shareAction) {
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle_tv:
                finish();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the SDK can finish logins or shares started from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * onStart does nothing; the other three callbacks each show a long toast, and the error toast
     * includes the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(WebShareActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(WebShareActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(WebShareActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

}
