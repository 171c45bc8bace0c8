/*
 * Runs the personal-centre screen: it shows the saved login state, starts QQ or WeChat login once
 * the agreement box is checked, posts the returned profile to the app server and acts on the
 * server's answer. A QQ result comes back through onActivityResult into qqLoginListener, and a
 * WeChat result through the callback registered in setupWxLogin; both end in uploadUserInfo and
 * then handleLoginResponse. That response either completes login through sendLoginResult and the
 * handler, or opens a dialog for an account in its cancellation period, from which
 * requestCancelLogout can resume the same path. The fields nickname, imgurl, uid, collectCount and
 * loginType carry data between these asynchronous steps.
 */
package com.my.browserplus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tormetra.publiccode.callback.IntCallback;
import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.BrowserUtils;
import com.tormetra.publiccode.util.ServiceHolder;
import com.tormetra.publiccode.view.AccountCancellationDialog;
import com.tormetra.publiccode.view.WebPageLauncher;
import com.my.browserplus.callback.WxLoginCallback;
import com.my.browserplus.config.ConfigStore;
import com.my.browserplus.utils.BookmarkSyncManager;
import com.my.browserplus.utils.PreferenceUtils;
import com.my.browserplus.utils.ThemeManager;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.adblockplus.libadblockplus.R;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class UserCentreActivity extends RootActivity implements View.OnClickListener {
    private RelativeLayout wxLoginLay,qqLoginLay,logoutLay,loadingLayout;
    private TextView loginStatus,registeredAgreement,userAgreement;//立即登录...
    private RelativeLayout privacyTipsHome;
    private CheckBox privacyUserAgreementCb;
    private ImageView imageView;
    private Tencent tencent;
    private AccountCancellationDialog lossdialog;
    private AccountCancellationDialog tipsdialog;
    /**
     * Holds -1 only until onCreate reads the "from" extra, which defaults to 0 when absent; the
     * value is handed to the bookmark upload after a successful login.
     */
    private int from = -1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 100) {
                    Bundle bundle = msg.getData();
                    // Reads the keys put in by sendLoginResult; that bundle also carries "count",
                    // which is not read here.
                    String username = (String) bundle.get("name");
                    String iconurl = (String) bundle.get("iconurl");

                    // Saved before updateLoginState(2), because that call reads the name back from
                    // preferences to fill the status text.
                    PreferenceUtils.setUsername(UserCentreActivity.this, username);
                    PreferenceUtils.setUserIcon(UserCentreActivity.this, iconurl);

                    //更新替换登录信息
                    updateLoginState(2);

                    // Broadcasts the bare action collection_ebrowser with no extras, so any
                    // registered receiver learns that the signed-in user changed.
                    Intent intent = new Intent();
                    intent.setAction("collection_ebrowser");
                    sendBroadcast(intent);
                    loadingLayout.setVisibility(View.GONE);

                    // A null or empty URL leaves the current portrait as it is.
                    if (!TextUtils.isEmpty(iconurl)) {
                        Glide.with(UserCentreActivity.this)//头像
                                .load(iconurl)
                                .into(imageView);
                    }

                    Toast.makeText(UserCentreActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    // Local bookmarks are uploaded, with this screen's from code, only after login
                    // has been confirmed and saved.
                    BookmarkSyncManager.getInstance().uploadLocal(1, null, UserCentreActivity.this, from);
                }
            } catch (Exception e) {
                // Any failure here is only printed; the loading overlay may already be hidden by
                // then.
                e.printStackTrace();
            }
        }
    };

    /**
     * 初始化界面
     */
    private void initViews() {
        RelativeLayout backLay = (RelativeLayout) findViewById(R.id.backLay);
        TextView titleTv = (TextView) findViewById(R.id.title_title_tv);
        titleTv.setText("个人中心");

        wxLoginLay = (RelativeLayout) findViewById(R.id.user_activity_wx_login_lay);
        qqLoginLay = (RelativeLayout) findViewById(R.id.user_activity_qq_login_lay);
        logoutLay = (RelativeLayout) findViewById(R.id.user_activity_logout_lay);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loginStatus = (TextView) findViewById(R.id.user_activity_login_status_tv);
        imageView = (ImageView)findViewById(R.id.user_activity_portrait_iv);
        loadingLayout.setVisibility(View.GONE);
        wxLoginLay.setOnClickListener(this);
        qqLoginLay.setOnClickListener(this);
        backLay.setOnClickListener(this);
        logoutLay.setOnClickListener(this);
        // Reuses the static QQ client held by BrowserActivity; if it is null, onClick ignores taps
        // on the QQ button.
        tencent = BrowserActivity.tencent;

        // bindViews must run before updateLoginState, because the state update toggles
        // privacyTipsHome, which bindViews looks up. State 1 restores the last login saved in
        // preferences.
        bindViews();
        updateLoginState(1);

        // Registers a shared callback whose int value is ignored; it only triggers
        // requestCancelLogout, which does nothing unless the cancellation tips dialog is showing.
        ServiceHolder.getInstance().setApiService(new IntCallback() {
            @Override
            public void onIntValue(int value) {
                requestCancelLogout();
            }
        });
    }

    /**
     * 取消注销
     */
    private void requestCancelLogout(){
        //关闭弹窗
        if (tipsdialog != null && tipsdialog.isShowing()) {
            // The request is sent only while the tips dialog opened for losetype 1 is still
            // visible, and that dialog is dismissed first.
            tipsdialog.dismiss();
            // uid is the value stored from the last login response; v is a random number from 0 to
            // 99.
            String url = "https://api.example/browser/cancellogout?uid=" + uid + "&v=" + new Random().nextInt(100);
            // The reply goes to handleCancelLogoutResponse, which completes the login on code 1
            // using the data kept from the earlier attempt.
            RetrofitClient.get(this, url, res -> {
                handleCancelLogoutResponse(res);
            });
        }
    }

    /**
     * 第一次登录不在账号注销期间
     */
    private void sendLoginResult(){
        // Proceeds only after a login response has been stored (userInfoJson and uid non-empty)
        // and uploadUserInfo has set both nickname and imgurl; otherwise it returns without any
        // effect.
        if (!userInfoJson.isEmpty() && !uid.isEmpty()){
            if (nickname != null && imgurl != null) {
                // Saves the server uid as the app-wide user id, so a later uploadUserInfo signs
                // with it instead of falling back to an openid.
                AppConfig.setUserId(this.getApplicationContext(), uid);
                Message msg = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("name", nickname);
                bundle.putString("iconurl", imgurl);
                // Carries collectCount, which is -1 if no response has set it.
                bundle.putInt("count",collectCount);

                msg.obj = "weixin";
                msg.setData(bundle);
                msg.what = 100;
                handler.sendMessage(msg);
            }
        }
    }
    //账号注销基础信息
    private String nickname;
    private String imgurl;
    /**
     * -1 until handleLoginResponse reads collectcount.
     */
    private int collectCount = -1;
    /**
     * 1 for WeChat and 2 for QQ; set in uploadUserInfo and read by handleLoginResponse to choose
     * the saved login type and the loss-dialog variant.
     */
    private int loginType = 1;
    /**
     * Server uid from the login response; empty means no response has arrived yet, and this blocks
     * sendLoginResult.
     */
    private String uid = "";
    /**
     * 接收QQ登录结果的监听器
     */
     private IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onCancel() {
            // Cancel and error only hide the overlay; no message is shown.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onComplete(Object response) {
            try {
                JSONObject jsonObj = (JSONObject) response;
                String str = jsonObj.toString();
                // A response without nickname is the token payload: the token and openid are
                // stored in the client, and a user-info request is sent to this same listener, so
                // the profile JSON with nickname arrives in a later onComplete.
                if (jsonObj.isNull("nickname")) {
                    String token = jsonObj.getString("access_token");
                    String expires = jsonObj.getString("expires_in");
                    tencent.setAccessToken(token, expires);
                    String openId = jsonObj.getString("openid");
                    tencent.setOpenId(openId);

                    //需要请求才能获得用户信息
                    UserInfo info = new UserInfo(UserCentreActivity.this, tencent.getQQToken());
                    info.getUserInfo(this);
                }
                // Reached for each completed response, passing the JSON text with the "qq" tag.
                uploadUserInfo(response.toString(), "qq");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError arg0) {
            loadingLayout.setVisibility(View.GONE);
        }

    };

    /**
     * Raw text of the last login response; empty until one arrives, and sendLoginResult checks it.
     */
    private String userInfoJson = "";
    /**
     * 上传用户资料
     */
    private void uploadUserInfo(String userInfo, String loginTag) {
        try {
            // Each field is sent as a separate text/plain part in the map handed to the POST call.
            AppConfig.incrementCollectAppListCount(this);
            Map<String, RequestBody> paramsMap = new HashMap<>();
            MediaType MediaType_TEXT = MediaType.parse("text/plain");
            JSONObject jsonObject = new JSONObject(userInfo);
            // usertype is "1" for WeChat and "2" for QQ; it is used both in the sign and in the
            // query string.
            String usertype = "1";
            // The saved app user id; "0" is the value logout writes, meaning no known user.
            String mUid = AppConfig.getUserId(this);//uid

            //微信登录
            if ("weixin".equals(loginTag)) {
                loginType = 1;
                paramsMap.put("openid", RequestBody.create(MediaType_TEXT, jsonObject.getString("openid")));
                paramsMap.put("gender", RequestBody.create(MediaType_TEXT, jsonObject.getInt("sex") + ""));
                paramsMap.put("iconurl", RequestBody.create(MediaType_TEXT, jsonObject.getString("headimgurl")));
                // With no saved user, the WeChat openid becomes the id used for signing.
                if(mUid.equals("0")){
                    mUid = jsonObject.getString("openid");
                }
                imgurl = jsonObject.getString("headimgurl");
            } else {//QQ登录
                loginType = 2;
                usertype = "2";
                // QQ profile fields come from the user-info JSON, but the openid comes from the
                // client, where the token step stored it.
                imgurl = jsonObject.getString("figureurl_qq_2");
                paramsMap.put("openid", RequestBody.create(MediaType_TEXT, tencent.getOpenId()));
                paramsMap.put("gender", RequestBody.create(MediaType_TEXT, jsonObject.getString("gender")));
                paramsMap.put("iconurl", RequestBody.create(MediaType_TEXT, jsonObject.getString("figureurl_qq_2")));

                if(mUid.equals("0")){
                    mUid = tencent.getOpenId();
                }
            }

            paramsMap.put("name", RequestBody.create(MediaType_TEXT, jsonObject.getString("nickname")));
            // The sign is built from the chosen id and usertype; for example, a logged-out QQ user
            // signs with the QQ openid and "2".
            String sign = BookmarkSyncManager.getInstance().buildSign(mUid, usertype);
            String urlSource = ConfigStore.getInstance().getValidDomain() + "/AppSettings.ashx";
            String url = urlSource + "?type=22&sign=" + sign + "&usertype=" + usertype + "&packagename=" + getPackageName();//设置用户信息

            // Stored before the request so that sendLoginResult can use it once the server
            // answers.
            nickname = jsonObject.getString("nickname");
            //统一获取网络数据
            RetrofitClient.postWithCallback(this, url, paramsMap, res -> {
                // The server reply is handled asynchronously by handleLoginResponse.
                handleLoginResponse(res);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  处理登录返回数据
     */
    private void handleLoginResponse(String res) {
        try {
            // The raw text is kept before parsing; collectcount is required, since getInt throws
            // without it and the rest is skipped.
            userInfoJson = res;
            JSONObject jo = new JSONObject(res);
            uid = jo.optString("uid", "");
            collectCount = jo.getInt("collectcount");
            int code = jo.optInt("code", 0);
            // losetype decides the outcome below: 0 completes login, 1 shows the tips dialog, and
            // any other value shows the loss dialog.
            int losesignup = jo.optInt("losetype", 0);

            if (code == 1) {
                // 更新登录类型
                if (loginType == 1 && losesignup != 2) {
                    PreferenceUtils.setUserLoginType(this, 1);
                } else if (losesignup != 2) {
                    PreferenceUtils.setUserLoginType(this, 2);
                }

                // 根据 losesignup 状态处理
                if (losesignup == 0) {
                    PreferenceUtils.setUserIsPost(this, true);
                    sendLoginResult();
                } else if (losesignup == 1) {
                    // The overlay is hidden before either dialog opens, because the login pauses
                    // there.
                    loadingLayout.setVisibility(View.GONE);
                    showtipsdialog();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    showlossdialog(loginType);
                }
            } else {
               // For any code other than 1, only the overlay is hidden; no message is shown.
               loadingLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置微信登录回调
     */
    private void setupWxLogin() {
        // The WeChat login JSON delivered through ThemeManager is uploaded with the "weixin" tag;
        // onCreate registers this after initViews.
        ThemeManager.getInstance().setWxLoginCallback(new WxLoginCallback() {
            @Override
            public void onResult(String json) {
                uploadUserInfo(json, "weixin");
            }
        });
    }

    /**
     * 显示弹窗
     */
    private void showlossdialog(int loginType){
        // A new dialog is built only when none is showing, so repeated responses don't stack
        // dialogs. Type 2 also receives the login type, and clicks come back to this activity.
        if (lossdialog == null || !lossdialog.isShowing()) {
            AccountCancellationDialog.Builder builder = new AccountCancellationDialog.Builder(this);
            builder.setType(2);
            builder.setLoginType(loginType);
            builder.setClickListener(this);
            lossdialog = builder.create();
            lossdialog.show();
        }
    }

    private void showtipsdialog() {
        if (tipsdialog == null || !tipsdialog.isShowing()) {
            AccountCancellationDialog.Builder builder = new AccountCancellationDialog.Builder(this);
            // Type 3 is the tips dialog; it takes no login type.
            builder.setType(3);
            builder.setClickListener(this);
            tipsdialog = builder.create();
            tipsdialog.show();
        }
    }

    /**
     * 根据登录状态更新界面
     */
    private void updateLoginState(int state) {
            // State 1 restores from preferences at startup, 2 applies a login just completed, and
            // 3 shows the logged-out view with the login buttons.
            switch (state) {
                case 1:
                    try {
                        // A saved login type of 0, which logout writes, leaves the views as the
                        // layout defines them.
                        if (PreferenceUtils.getUserLoginType(this) != 0) {
                            loginStatus.setText(PreferenceUtils.getUsername(this));
                            logoutLay.setVisibility(View.VISIBLE);
                            wxLoginLay.setVisibility(View.GONE);
                            qqLoginLay.setVisibility(View.GONE);
                            // setPrivacyTipsVisible hides the tips area for 0 and shows it for any
                            // other value.
                            setPrivacyTipsVisible(0);//隐藏协议信息

                            String userIcon = PreferenceUtils.getUserIcon(this);
                            if (userIcon != null && !userIcon.isEmpty()) {
                                Glide.with(this)//头像
                                        .load(userIcon)
                                        .into(imageView);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    // Reads the name that the handler saved just before this call.
                    loginStatus.setText(PreferenceUtils.getUsername(this));
                    logoutLay.setVisibility(View.VISIBLE);
                    wxLoginLay.setVisibility(View.GONE);
                    qqLoginLay.setVisibility(View.GONE);
                    setPrivacyTipsVisible(0); // 隐藏协议信息
                    break;
                case 3:
                    loginStatus.setText("立即登录,保存收藏网址");
                    logoutLay.setVisibility(View.GONE);
                    wxLoginLay.setVisibility(View.VISIBLE);
                    qqLoginLay.setVisibility(View.VISIBLE);
                    setPrivacyTipsVisible(1); // 显示协议信息

                    break;
        }
    }

    /**
     * 设置隐私协议提示的显示状态
     */
    private void setPrivacyTipsVisible(int visible) {
        // 控制隐私提示区域的显示状态
        privacyTipsHome.setVisibility(visible == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 绑定协议、服务相关 View
     */
    private void bindViews() {
        // 绑定注册协议 TextView，并设置点击监听器
        registeredAgreement = findViewById(R.id.money_activity_registered_Agreement);
        registeredAgreement.setOnClickListener(this);

        // 绑定用户协议 TextView，并设置点击监听器
        userAgreement = findViewById(R.id.money_activity_user_Agreement);
        userAgreement.setOnClickListener(this);

        // 绑定隐私提示区域布局
        privacyTipsHome = findViewById(R.id.linear_privacy_tips_home);

        // 绑定用户勾选用户协议选项 CheckBox
        privacyUserAgreementCb = findViewById(R.id.privacy_user_agreement_cb);
    }

    //检测协议是否勾选
    private boolean hasCheckedProtocols() {
        // 检查用户是否勾选了用户协议；未勾选则提示
        if (!privacyUserAgreementCb.isChecked()) {
            Toast.makeText(this, "请仔细阅读服务协议及隐私政策后勾选同意", Toast.LENGTH_LONG).show();
            // Both login buttons call this first; when it returns false, no login request is
            // started.
            return false;
        }

        return true;
    }
    /**
     * 处理取消注销请求结果
     */
    private void handleCancelLogoutResponse(String res) {
        try {
            JSONObject jo = new JSONObject(res);
            // A missing code counts as failure.
            int code = jo.optInt("code", 0); // 如果没有 code，默认为 0（失败）

            if (code == 1) {
                // Code 1 means the cancellation was withdrawn; sendLoginResult then reuses the
                // uid, nickname and imgurl stored by the earlier login.
                sendLoginResult();
            } else {
                // 尝试获取错误信息
                String errorMessage = "";
                // A null or empty msg falls back to the fixed retry text.
                if (!jo.isNull("msg") && !jo.getString("msg").isEmpty()) {
                    errorMessage = jo.getString("msg");
                } else {
                    errorMessage = "操作失败请重试";
                }
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the QQ SDK, so the login result reaches
        // qqLoginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
    }

    @Override
    public void onBackPressed() {
        // Uses the same result code, 1070 with an empty intent, as the back button in onClick, so
        // both exits report alike to the caller.
        setResult(1070, new Intent());
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backLay:
                setResult(1070, new Intent());
                finish();
                break;
            case R.id.user_activity_qq_login_lay:// QQ 登录
                if (hasCheckedProtocols()){
                    // Without the shared QQ client, the tap is ignored and no feedback is shown.
                    if (tencent == null) {
                        return;
                    }
                    if (BrowserUtils.isAppInstalled(this, "qq")) {
                        tencent.login(this, "all", qqLoginListener);
                        // The overlay is hidden later by qqLoginListener on cancel or error, or by
                        // handleLoginResponse.
                        loadingLayout.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(this, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.user_activity_wx_login_lay:
                if (hasCheckedProtocols()){
                    // Without the shared WeChat API, the tap is ignored and no feedback is shown.
                    if (BrowserActivity.wxApi == null) {
                        return;
                    }
                    if (BrowserUtils.isAppInstalled(this, "wx")) {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        // The WeChat result does not come through onActivityResult; it reaches the
                        // callback registered in setupWxLogin.
                        BrowserActivity.wxApi.sendReq(req);
                        loadingLayout.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.user_activity_logout_lay:
                // Clears the local login state only, with no server call. User id "0" makes the
                // next uploadUserInfo fall back to the openid, and login type 0 makes
                // updateLoginState(1) skip restoring.
                updateLoginState(3);
                imageView.setImageResource(R.drawable.user_center_logo);
                PreferenceUtils.setUserLoginType(this, 0);
                PreferenceUtils.setUsername(this, null);
                PreferenceUtils.setUserIcon(this, null);
                AppConfig.setUserId(this, "0");
                PreferenceUtils.setUserIsPost(this, false);

                Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
                break;
            case R.id.money_activity_registered_Agreement:
                // The int chooses which agreement page opens, 2 here and 1 for the user agreement,
                // shown in the app's current night mode.
                WebPageLauncher.launch(this, 2, BrowserApplication.nightMode);
                break;
            case R.id.money_activity_user_Agreement:
                WebPageLauncher.launch(this, 1, BrowserApplication.nightMode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs first, so the views and the saved state are ready before from is read
        // from the intent.
        initViews();
        Intent intent = getIntent();
        from = intent.getIntExtra("from", 0);

        setupWxLogin();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_centre;
    }
}
