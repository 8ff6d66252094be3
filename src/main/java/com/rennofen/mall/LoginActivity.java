/*
 * Runs the sign-in screen, which logs a user in either with a typed username and password or
 * through a QQ or WeChat authorization, then returns RESULT_OK to the caller. Both paths send
 * their parameters through HttpUtil with this activity as the callback. The shared requestType
 * field tells onResponse which reply shape it is parsing, so it must be set before each request
 * goes out. On success saveLoginInfo stores "username" and "key" in preferences, and onResume
 * reads the name back. The authorization result is kept in fields so that an account with no shop
 * login can be handed on to registration.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.util.BroadcastHelper;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        HttpCallback2 {

    /**
     * Avatar URL taken from the authorized platform; it is only forwarded to the registration
     * screen.
     */
    protected String userIcon;
    public static int counter = 0;
    private TextView forgetPasswordText;
    private Button registerButton;
    private Button backButton;
    private ImageView wechatImage;
    private ImageView qqImage;
    private SimpleDraweeView avatarView;
    private Button loginButton;
    private EditText usernameEdit;
    private EditText passwordEdit;
    /**
     * Rebuilt from scratch for every request, so values from a previous login never leak into the
     * next one.
     */
    private Map<String, String> params;
    // 0: password login, 1: third-party login, -1: none
    private int requestType = -1;
    /**
     * Turns an error reply into the message text shown in a toast.
     */
    private ResponseParser parser;
    /**
     * Platform user id from the last successful authorization; it is the openid sent by
     * loginByOpenId and the "openId" passed to registration.
     */
    private String userId;
    /**
     * Platform name as reported by the platform; lowercased it becomes the "app" parameter, and it
     * is passed as the provider to the sign-in analytics call.
     */
    private String clientName;
    private String platformUserName;
    /**
     * Shown while a login or authorization is in progress and dismissed in onResponse or in the
     * listener's error and cancel callbacks.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The platform SDK is initialised here because authorizePlatform calls
        // ShareSDK.getPlatform later.
        ShareSDK.initSDK(this);
        parser = new ResponseParser();

        loadingDialog = new LoadingDialog(LoginActivity.this, R.style.circleDialog);
        // Stops a stray tap from hiding the dialog while a request is still pending.
        loadingDialog.setCanceledOnTouchOutside(false);

        initViews();
    }

    private void initViews() {
        loginButton = (Button) findViewById(R.id.login_submit_bt);
        backButton = (Button) findViewById(R.id.button_back);
        forgetPasswordText = (TextView) findViewById(R.id.login_forget_psd_bt);
        registerButton = (Button) findViewById(R.id.login_reg_submit_bt);
        qqImage = (ImageView) findViewById(R.id.login_qq_img);
        wechatImage = (ImageView) findViewById(R.id.login_weixin_img);
        usernameEdit = (EditText) findViewById(R.id.login_username);
        passwordEdit = (EditText) findViewById(R.id.login_psd);
        avatarView = (SimpleDraweeView) findViewById(R.id.imageView_person);

        forgetPasswordText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        qqImage.setOnClickListener(this);
        wechatImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Runs every time the screen comes to the front, so it always shows the username most recently
     * saved by saveLoginInfo, and it falls back to the bundled picture when no "headImage" is
     * stored or the stored value is empty.
     */
    protected void onResume() {
        super.onResume();
        String userName = PrefsUtil.getPref(LoginActivity.this, "username");
        String headImage = PrefsUtil.getPref(LoginActivity.this, "headImage");
        if (userName != null && !userName.equals("")) {
            usernameEdit.setText(userName);
            // Places the cursor after the last character; for example, "alice" gives position 5.
            usernameEdit.setSelection(userName.length());
        }
        if (headImage != null && !headImage.equals("")) {
            avatarView.setImageURI(headImage);
        } else {
            avatarView.setImageResource(R.drawable.little_lady);
        }
    }

    /**
     * The two reply shapes differ: a password login nests key and username under "datas", while a
     * third-party reply has them at the top level. A missing field throws before either preference
     * is written, so a failed parse never stores a name without its key.
     */
    private void saveLoginInfo(String loginInfo, int loginType) {
        if (loginType == 0) {
            try {
                JSONObject datas = new JSONObject(
                        loginInfo).getJSONObject("datas");
                String key = datas.getString("key");
                if (key != null) {
                    PrefsUtil.putPref(LoginActivity.this, "username",
                            datas.getString("username"));
                    PrefsUtil.putPref(LoginActivity.this, "key",
                            datas.getString("key"));
                    LogUtil.logDebug("username=" + datas.getString("username"));
                    // Records the sign-in for analytics under the shop username.
                    MobclickAgent.onProfileSignIn(datas.getString("username"));
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else if (loginType == 1) {
            try {
                JSONObject loginObj = new JSONObject(loginInfo);
                if (loginObj != null) {
                    String key = loginObj.getString("key");
                    if (key != null) {
                        PrefsUtil.putPref(LoginActivity.this, "username",
                                loginObj.getString("username"));
                        PrefsUtil.putPref(LoginActivity.this, "key",
                                loginObj.getString("key"));
                        LogUtil.logDebug("username=" + loginObj.getString("username"));
                        // Unlike the password branch, this passes the platform name as the sign-in
                        // provider.
                        MobclickAgent.onProfileSignIn(clientName, loginObj.getString("username"));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Signs the request with an MD5 of openId, client, the fixed salt literal, app and time,
     * joined by '|'. For openId "u1", client "android", app "qq" and time t, the hashed text is
     * "u1|android|<salt>|qq|t". The time and app values sent must match the ones hashed.
     */
    private void loginByOpenId(String openId, long time, String client,
                               String app) {
        requestType = 1;
        // request signature
        String md5 = BroadcastHelper
                .md5(openId + "|" + client + "|SIGN_SALT|" + app + "|"
                        + time);
        params = new HashMap<String, String>();
        params.put("openid", openId);
        params.put("time", String.valueOf(time));
        // Fixed to "android", which is the same client value authorizePlatform passes into the
        // signature.
        params.put("client", "android");
        params.put("app", app);
        params.put("md5", md5);
        Log.d(getPackageName(), "loginByOther");
        HttpUtil.requestWithParams("https://www.mall.example/api/index.php?act=ajax&op=openid_login", params,
                this);
    }

    /**
     * Shows the loading dialog and marks the request as type 0 before sending, so onResponse reads
     * the reply as a password login.
     */
    private void login(String username, String password) {
        loadingDialog.show();
        requestType = 0;
        params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        params.put("client", "android");
        HttpUtil.requestWithParams("https://www.mall.example/api/index.php?act=login",
                params, this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.button_back:
                // RESULT_CANCELED makes MainPageActivity, on request 101, switch back to the first
                // tab instead of staying on a tab that needs a login.
                setResult(RESULT_CANCELED, new Intent(LoginActivity.this,
                        MainPageActivity.class));
                finish();
                break;
            case R.id.login_submit_bt:
                // TextUtils.isEmpty rejects null and zero-length input only, so a name made only
                // of spaces is still sent.
                if (TextUtils.isEmpty(usernameEdit.getText())) {
                    ToastUtil.show2(LoginActivity.this, getResources()
                            .getString(R.string.null_username));
                } else if (TextUtils.isEmpty(passwordEdit.getText())) {
                    ToastUtil.show2(LoginActivity.this, getResources()
                            .getString(R.string.null_password));
                } else {
                    login(usernameEdit.getText().toString(), passwordEdit.getText()
                            .toString());
                }
                break;
            case R.id.login_reg_submit_bt:
                intent = new Intent(LoginActivity.this, RegisteActivity.class);
                startActivity(intent);
                break;
            case R.id.login_forget_psd_bt:
                intent = new Intent(LoginActivity.this,
                        ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.login_qq_img:
                authorizePlatform(QQ.NAME);
                break;
            case R.id.login_weixin_img:
                authorizePlatform(Wechat.NAME);
                break;
            default:
                break;
        }
    }

    // Third-party account without a shop account: go to registration
    private void openRegisterActivity() {
        Intent intent = new Intent(LoginActivity.this,
                OtherRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("openId", userId);
        bundle.putString("clientName", clientName);
        bundle.putString("userName", platformUserName);
        bundle.putString("userIcon", userIcon);
        intent.putExtra("regData", bundle);
        startActivity(intent);
    }

    /**
     * Shows the dialog, attaches a listener for the three outcomes, and then starts the platform's
     * authorization flow; the listener must be set before authorize() is called.
     */
    private void authorizePlatform(String platformName) {
        loadingDialog.show();
        Platform plat = ShareSDK.getPlatform(platformName);
        plat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                LogUtil.logDebug("\u6388\u6743\u5931\u8d25");
                loadingDialog.dismiss();
                // Clears the platform's stored authorization, so the next tap starts a new
                // authorization.
                plat.removeAccount();
            }

            @Override
            public void onComplete(Platform plat, int action,
                                   HashMap<String, Object> res) {
                // The platform's local store holds the profile it returned; copying it into fields
                // keeps it for the login request and for registration.
                userId = plat.getDb().getUserId();
                platformUserName = plat.getDb().getUserName();
                userIcon = plat.getDb().getUserIcon();
                clientName = plat.getName();
                Log.d(getPackageName(), "authorize onComplete, userId=" + userId + ","
                        + "name=" + clientName + "," + "userName=" + platformUserName + ","
                        + "userIcon=" + userIcon);
                // Only a valid authorization leads to a server login; otherwise no request is
                // made.
                if (plat.isAuthValid()) {
                    Log.d(getPackageName(), "platform.isAuthValid()");
                    // The lowercased platform name is the "app" value; for example, a name of "QQ"
                    // gives "qq".
                    loginByOpenId(userId, System.currentTimeMillis(),
                            "android", clientName.toLowerCase());
                }
            }

            @Override
            public void onCancel(Platform plat, int action) {
                loadingDialog.dismiss();
                plat.removeAccount();
            }
        });
        plat.authorize();
    }

    /**
     * RESULT_OK tells MainPageActivity to keep the tab that opened the login.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResponse(String response) {
        loadingDialog.dismiss();
        // Any reply whose code check fails is reported as a timeout, whatever the request type
        // was.
        if (JsonUtil.isCodeOk(response)) {
            switch (requestType) {
                case 0:
                    // Both an error reply and a reply that is not logged in show the parser's
                    // message and keep the screen open; only a logged-in reply saves the data and
                    // closes it.
                    if (!JsonUtil.isErrorResponse(response)) {
                        if (JsonUtil.isLoggedIn(response)) {
                            ToastUtil.show2(LoginActivity.this,
                                    getResources()
                                            .getString(R.string.loginSuccess));
                            saveLoginInfo(response, 0);
                            finishWithResult();
                        } else {
                            ToastUtil.show2(LoginActivity.this,
                                    parser.parseError(response));
                        }
                    } else {
                        ToastUtil.show2(LoginActivity.this,
                                parser.parseError(response));
                    }
                    break;
                case 1:
                    try {
                        JSONObject loginObj = new JSONObject(response);
                        // The "login" status selects the outcome: 0 means failure, 1 means
                        // success, and any other value means the platform account has no shop
                        // account, so registration opens. A missing or non-numeric field throws,
                        // and that path shows nothing.
                        int status = loginObj.getInt("login");
                        if (status == 0) {
                            ToastUtil.show2(LoginActivity.this,
                                    parser.parseError(response));
                        } else if (status == 1) {
                            ToastUtil
                                    .show2(LoginActivity.this, getResources()
                                            .getString(R.string.loginSuccess));
                            // The key is saved before the screen closes, so the caller sees it
                            // when it checks the preference.
                            saveLoginInfo(response, 1);
                            finishWithResult();
                            HttpUtil.afterLogin(this);
                            finish();
                        } else {
                            // The login screen closes behind the registration screen, so leaving
                            // registration does not return here.
                            openRegisterActivity();
                            loadingDialog.dismiss();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // An unexpected request type only resets the marker.
                    requestType = -1;
                    break;
            }
        } else {
            ToastUtil.show2(LoginActivity.this, getResources()
                    .getString(R.string.timeOut));
        }
    }
}
