/*
 * Collects a mobile number and password, checks that neither is empty, and posts them as one JSON
 * "data" form part to client/passport/login while a loading HUD shows. On error "0" the token,
 * nickname, mobile and face go to the preferences. The token also goes to Global.token and
 * MyApplication.cookieStore in the same form MyApplication builds at start. Any other error code,
 * or a failed request, leaves the screen open and shows the message.
 */
package com.elsator.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.MyApplication;
import com.elsator.communityclient.R;
import com.elsator.communityclient.model.DataInfos;
import com.elsator.communityclient.utils.ApiResponse;
import com.elsator.communityclient.utils.Global;
import com.elsator.communityclient.utils.HttpUtil;
import com.elsator.communityclient.utils.SharedPreferencesUtil;
import com.elsator.communityclient.utils.ToastUtil;
import com.elsator.communityclient.utils.Utils;
import com.elsator.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

import cn.finalteam.okhttpfinal.RequestParams;

/**
 * Mobile and password login; a good pair stores the login state, opens the web page its caller
 * named (if any) and closes the screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mMobileEt;
    private EditText mPasswordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("登录");
        // The back arrow and the login button share one listener; onClick tells them apart by view
        // id.
        findViewById(R.id.title_back).setOnClickListener(this);
        mMobileEt = (EditText) findViewById(R.id.login_mobile);
        mPasswordEt = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is checked by id; every other click, meaning the login button,
        // starts a login.
        if (v.getId() == R.id.title_back) {
            finish();
            return;
        }
        // The mobile is trimmed but the password is not, so leading or trailing spaces count as
        // part of the password.
        String mobile = mMobileEt.getText().toString().trim();
        String passwd = mPasswordEt.getText().toString();
        if (Utils.isEmpty(mobile)) {
            ToastUtil.show(this, "请输入手机号");
            return;
        }
        if (Utils.isEmpty(passwd)) {
            ToastUtil.show(this, "请输入密码");
            return;
        }
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mobile);
            object.put("passwd", passwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server reads both fields from this single JSON string, e.g.
        // {"mobile":"138…","passwd":"…"}.
        params.addFormDataPart("data", object.toString());
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post("client/passport/login", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // Dismissed before the error check so the HUD closes on both the refused and the accepted
        // path.
        ProgressHUD.dismiss();
        if (!"0".equals(apiResponse.error)) {
            ToastUtil.show(this, apiResponse.message);
            return;
        }
        DataInfos data = apiResponse.data;
        // The saved token is what MyApplication.onCreate reads back on the next launch to restore
        // the login.
        SharedPreferencesUtil.saveData(this, "token", data.token);
        SharedPreferencesUtil.saveData(this, "nickname", data.nickname);
        SharedPreferencesUtil.saveData(this, "mobile", data.mobile);
        SharedPreferencesUtil.saveData(this, "face", data.face);
        Global.token = data.token;
        // Same "KT-TOKEN=" prefix MyApplication uses, so a fresh login and a restored one produce
        // the same cookie value.
        MyApplication.cookieStore = "KT-TOKEN=" + data.token;
        // Optional: with no "url" extra the screen just closes after login; with one, WebActivity
        // opens on that link first.
        String link = getIntent().getStringExtra("url");
        if (!Utils.isEmpty(link)) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", link);
            startActivity(intent);
        }
        // Lets a caller that started this screen for a result know the login succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        // The HUD must close here too, or a network failure would leave it on screen; the base
        // class then shows the message.
        ProgressHUD.dismiss();
        super.onFailureOperation(url, msg, code);
    }
}
