/*
 * Receives WeChat OpenSDK results delivered to the app and turns them into login or share
 * outcomes. onCreate and onNewIntent pass the intent to the SDK, which calls onResp. A successful
 * auth response starts a two-step chain: requestWechat swaps the code for an access token and
 * openid, then handleResponse fetches the user info and passes its JSON to the login callback held
 * by ThemeManager. Other successful responses count as shares.
 */
package com.my.browserplus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tormetra.publiccode.network.retrofit.RetrofitClient;
import com.tormetra.publiccode.util.ActivityUtil;
import com.my.browserplus.BrowserApplication;
import com.my.browserplus.callback.ShareCallback;
import com.my.browserplus.callback.WxLoginCallback;
import com.my.browserplus.entity.WechatEnum;
import com.my.browserplus.utils.AppConfig;
import com.my.browserplus.utils.ThemeManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.adblockplus.libadblockplus.R;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	/**
	 * For GETACCESS_TOKEN the first argument is the auth code and openid is ignored; for
	 * GETUNIONID it is the access token.
	 */
	private void requestWechat(String access_token, String openid, WechatEnum we) {
		String url = null;
		switch (we) {
			case GETACCESS_TOKEN:
				url = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
						"appid=" + getString(R.string.weixin_appid) + "&" +
						"secret=" + getString(2131755838) + "&" +
						"code=" + access_token + "&" +
						"grant_type=authorization_code";
				break;
			case GETUNIONID:
				url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
				break;
		}
		try {
			// The response goes back to handleResponse with the same step value, which decides the
			// next step of the chain.
			RetrofitClient.get(BrowserApplication.appContext, url, responseBody -> handleResponse(we, responseBody));
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	private void handleResponse(WechatEnum we, String responseBody) {
		try {
			JSONObject json = new JSONObject(responseBody);
			switch (we) {
				case GETACCESS_TOKEN:
					String access_token = json.getString("access_token");
					// A missing access_token or openid throws a JSON exception that is caught
					// below, so the chain stops and no callback is called.
					String openid = json.getString("openid");
					requestWechat(access_token, openid, WechatEnum.GETUNIONID);
					break;
				case GETUNIONID:
					WxLoginCallback callback = ThemeManager.getInstance().getWxLoginCallback();
					if (callback != null) {
						callback.onResult(responseBody);
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		try {
			ActivityUtil.onActivityCreate(this);
		}catch (Exception e){
			e.printStackTrace();
		}


		api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_appid),false);
        try {
        	// finish() is called only when the SDK handled the intent; otherwise the activity
        	// stays open.
        	if(api.handleIntent(getIntent(),this)){
				finish();
			}
        }catch (Exception e){
        	e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest intent.
        setIntent(intent);
	    if(api.handleIntent(intent,this)){
			finish();
		}
    }

	@Override
	public void onResp(BaseResp resp) {

		if(resp.errCode==BaseResp.ErrCode.ERR_OK){
			if(resp instanceof SendAuth.Resp){
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				requestWechat(authResp.code,"",WechatEnum.GETACCESS_TOKEN);
			}else {
				// The "play" marker is cleared and consumed without a toast or share callback; any
				// other value counts as a finished share.
				if ("play".equals(AppConfig.userAgent)) {
					AppConfig.userAgent = "";
				} else {
					Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_LONG).show();
					ShareCallback callback = ThemeManager.getInstance().getShareCallback();
					if(callback!=null){
						callback.onShareSuccess();
					}
				}
			}
		}

	}

	@Override
	public void onReq(BaseReq req) {

	}
}
