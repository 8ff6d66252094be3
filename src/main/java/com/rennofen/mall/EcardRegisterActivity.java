/*
 * Runs a sign-up form that also binds an e-card. Four watched fields each send a server check once
 * they reach a set length, and each reply sets a validity flag. Every request goes through
 * replyTo, which restores requestType just before onResponse switches on it, so each reply is
 * handled by the request that sent it. The captcha button is locked by a background thread that
 * advances countdownSeconds and posts messages to countdownHandler; counting, toggled in onStart
 * and onStop, decides whether the handler touches the button. Submitting repeats local length
 * checks and needs all four flags before posting the registration; a reply with a login key is
 * saved and opens the main page.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EcardRegisterActivity extends BaseActivity implements View.OnClickListener, HttpCallback2 {
    private ImageView backButton;
    private Button bindButton;
    private TextView toLoginText, getCodeButton;
    private EditText usernameEdit, passwordEdit, phoneEdit, codeEdit, ecardNumEdit, ecardPasswordEdit;
    /**
     * phone is also the number the captcha request sends, so it holds a value only after a
     * successful phone check or a submit attempt.
     */
    private String password, phone, code, ecardNum, ecardPassword, validUsername;
    private HashMap<String, String> registerParams;
    /**
     * Written by the countdown thread, then read and reset to zero by countdownHandler on the main
     * thread; 200 marks the end of the wait.
     */
    private int countdownSeconds = 0;
    /**
     * When false, countdownHandler ignores both countdown messages, so the button is left as it
     * is.
     */
    private boolean counting = true;
    private ResponseParser responseParser;
    /**
     * Static, so it is shared by all instances; each request method sets it, and replyTo sets it
     * again just before dispatch.
     */
    public static int requestType = 0;
    /**
     * Set by the server check replies in onResponse and cleared when a field leaves its required
     * length; submission needs all four to be true.
     */
    boolean usernameValid, phoneValid, codeValid, ecardValid;
    private LoadingDialog loadingDialog;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.imageView_leftBack);
        bindButton = (Button) findViewById(R.id.button_bindEcard);
        toLoginText = (TextView) findViewById(R.id.textView_ToLogin);
        getCodeButton = (TextView) findViewById(R.id.button_getCode);
        usernameEdit = (EditText) findViewById(R.id.editText_regUsername);
        passwordEdit = (EditText) findViewById(R.id.editText_password);
        phoneEdit = (EditText) findViewById(R.id.editText_phone);
        codeEdit = (EditText) findViewById(R.id.editText_code);
        ecardNumEdit = (EditText) findViewById(R.id.editText_ecardNum);
        ecardPasswordEdit = (EditText) findViewById(R.id.editText_ecardPassword);

        getCodeButton.setOnClickListener(this);
        toLoginText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        // The password and card password fields are not watched; they are checked only by length
        // on submit.
        usernameEdit.addTextChangedListener(new FieldWatcher(R.id.editText_regUsername));
        phoneEdit.addTextChangedListener(new FieldWatcher(R.id.editText_phone));
        codeEdit.addTextChangedListener(new FieldWatcher(R.id.editText_code));
        ecardNumEdit.addTextChangedListener(new FieldWatcher(R.id.editText_ecardNum));
    }

    /**
     * 监听输入框的输入内容
     */
    private class FieldWatcher implements TextWatcher {
        private int fieldId;

        public FieldWatcher(int fieldId) {
            this.fieldId = fieldId;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each edit at the required length sends a new check. Typing "abcd" sends one check
            // for "abc" and another for "abcd", and the reply that arrives last sets
            // usernameValid.
            switch (fieldId) {
                case R.id.editText_regUsername:
                    if (editable.length() >= 3) {//检查用户名是否已被注册
                        checkUsername(editable.toString());
                    } else {
                        usernameValid = false;
                    }
                    break;
                case R.id.editText_phone:
                    // Checked only at exactly 11 characters; a twelfth character clears phoneValid
                    // without sending a request.
                    if (editable.length() == 11) {//检查手机号码是否已被注册
                        checkPhone(editable.toString());
                    } else {
                        phoneValid = false;
                    }
                    break;
                case R.id.editText_code:
                    if (editable.length() == 6) {//检查验证码是否正确
                        // Verifies the code against the phone text at this moment; a later edit to
                        // the phone field does not recheck the code.
                        checkCaptcha(phoneEdit.getText().toString(), editable.toString());
                    } else {
                        codeValid = false;
                    }
                    break;
                case R.id.editText_ecardNum:
                    if (editable.length() == 10) {//检查电卡是否已被注册
                        checkEcardNum(editable.toString());
                    } else {
                        ecardValid = false;
                    }
                    break;
            }
        }
    }

    /**
     * 检查用户名是否已被注册
     */
    private void checkUsername(String userName) {
        requestType = 2;
        // The name is appended to the query string as typed. The reply's top-level "getdata"
        // boolean is read by isSuccess.
        String checkUsernamePath = "https://www.shop.example/api/index.php?act=login&op=check_member&user_name=" + userName;
        // The number passed to replyTo must match the requestType set above, or onResponse handles
        // the reply in the wrong case.
        HttpUtil.httpGet(checkUsernamePath, replyTo(2));
    }

    /**
     * 检查手机号码是否已被注册
     */
    private void checkPhone(String phone) {
        requestType = 3;
        String checkPhonePath = "https://www.shop.example/api/index.php?act=login&op=check_mobile&mobile=" + phone;
        HttpUtil.httpGet(checkPhonePath, replyTo(3));
    }

    /**
     * 检查验证码是否正确
     */
    private void checkCaptcha(String phone, String captcha) {
        requestType = 4;
        String checkCodePath = "https://www.shop.example/api/index.php?act=seccode&op=check_captcha&mobile=" + phone + "&captcha=" + captcha;
        // Success copies the code text into code and sets codeValid; failure shows the wrong-code
        // message.
        HttpUtil.httpGet(checkCodePath, replyTo(4));
    }

    /**
     * 验证电卡是否已被绑定
     */
    private void checkEcardNum(String ecardNum) {
        requestType = 6;
        String checkEcardPath = "https://www.shop.example/api/index.php?act=login&op=check_ecard&ecardid=" + ecardNum;
        // Type 6 is the card check; onResponse case 6 sets ecardValid from the reply.
        HttpUtil.httpGet(checkEcardPath, replyTo(6));
    }

    /**
     * 获取验证码请求
     */
    private void sendCaptcha(String phone) {
        requestType = 1;
        String getverificationCodePath = "https://www.shop.example/api/index.php?act=seccode&op=send_captcha&mobile=" + phone;
        // The reply goes to handleSendCaptchaResult, which starts the countdown only when the
        // server reports success.
        HttpUtil.httpGet(getverificationCodePath, replyTo(1));
    }

    /**
     * 注册信息提交
     *
     * @param userName        用户名
     * @param phone           手机号
     * @param code            验证码
     * @param pwd             密码,同时作为确认密码提交
     * @param realName        真实姓名
     * @param idcard          身份证号
     * @param ecardId         电卡卡号
     * @param ecardPassword   电卡密码
     * @param clientType      客户端类型
     */
    private void registerAccount(String userName, String phone, String code, String pwd, String pwdAgain,
                                 String realName, String idcard, String ecardId, String ecardPassword, String clientType) {
        // Called with no show in this class; it only makes sure no loading dialog is left open
        // before the post.
        loadingDialog.dismiss();
        requestType = 7;
        registerParams = new HashMap<String, String>();
        registerParams.put("username", userName);
        registerParams.put("mobile", phone);
        registerParams.put("captcha", code);
        registerParams.put("password", pwd);
        registerParams.put("password_confirm", pwd);
        registerParams.put("truename", realName);
        registerParams.put("idcard", idcard);
        registerParams.put("ecardid", ecardId);
        registerParams.put("ecardpass", ecardPassword);
        registerParams.put("client", clientType);
        // onResponse case 7 treats the reply as success only when it carries a login key.
        HttpUtil.httpPost("https://www.shop.example/api/index.php?act=login&op=register", registerParams, replyTo(7));
    }

    /**
     * 回复按发出它的请求处理：请求未返回时又发出别的请求，requestType 已被改写
     */
    private HttpCallback2 replyTo(final int type) {
        // For example, a username check sets requestType to 2, then a phone check sets it to 3;
        // when the username reply comes in, this wrapper sets 2 again, so it is not read as a
        // phone reply.
        return new HttpCallback2() {
            @Override
            public void onResponse(String json) {
                requestType = type;
                EcardRegisterActivity.this.onResponse(json);
            }
        };
    }

    /**
     * 开始倒计时,只用来请求验证码
     */
    private void startCountdown() {

        // Counts one second per loop and posts message 2 after each sleep, then message 1 when the
        // loop ends.
        new Thread() {
            public void run() {
                // counting is read only once, at start. After that the loop runs to 200 even while
                // the screen is stopped, and the handler decides whether to show the ticks.
                if (counting) {
                    do {
                        try {
                            // The count rises before the sleep, so the first tick shows 199 and
                            // the last shows 0 when the count reaches 200.
                            countdownSeconds = countdownSeconds + 1;
                            Thread.sleep(1000);
                            //通知UI线程更改界面显示
                            countdownHandler.sendEmptyMessage(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (countdownSeconds < 200);
                }
                // Sent after the loop ends, or at once if counting was false when the thread
                // started, so the button is always restored.
                countdownHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    //用来更新UI
    private Handler countdownHandler = new Handler() {
        // Created when the activity is constructed, so it runs on the main thread, where views may
        // be changed. Message 2 disables the button and shows the seconds left; message 1
        // re-enables it and resets the count.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (counting) {
                        if (getCodeButton.isEnabled()) {
                            getCodeButton.setBackgroundColor(getResources().getColor(R.color.person_text_small_color));
                            getCodeButton.setEnabled(false);
                        }
                        // With countdownSeconds at 57, the button reads "143".
                        getCodeButton.setText(String.valueOf(200 - countdownSeconds));
                    }
                    break;
                case 1:
                    if (counting) {
                        if (!getCodeButton.isEnabled()) {
                            getCodeButton.setBackgroundColor(getResources().getColor(R.color.login_huang));
                            getCodeButton.setEnabled(true);
                            getCodeButton.setText(getResources().getString(R.string.getCode));
                        }
                        // The count is reset only while counting is true, so a finish message that
                        // arrives while stopped leaves it at 200 for onStart to find.
                        countdownSeconds = 0;
                        counting = false;
                    }
                    break;
            }
        }
    };

    /**
     * Reads the top-level "getdata" boolean; unparsable JSON or a missing key gives false, which
     * callers treat as the value being taken.
     */
    private boolean isSuccess(String response) {
        boolean success = false;
        try {
            JSONObject json = new JSONObject(response);
            success = json.getBoolean("getdata");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * A reply with a top-level "getdata" has the check format, not the register format, so it
     * never counts as a login. Otherwise the answer is true only if "datas" holds a "key", and any
     * parse error gives false.
     */
    private boolean hasLoginKey(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if (root.has("getdata")) return false;
            JSONObject datas = root.getJSONObject("datas");
            if (datas != null && datas.has("key")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns the "error" text from "datas" when no "key" is present; a key, a parse failure or a
     * missing field give an empty message.
     */
    private String parseErrorMessage(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if (root != null) {
                JSONObject datas = root.getJSONObject("datas");
                if (datas != null) {
                    if (!datas.has("key")) {
                        return datas.getString("error");
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 保存登录数据并跳到主页面
     */
    private void saveLoginAndGoMain(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject datas = root.getJSONObject("datas");
            if (datas.getString("username") != null && datas.getString("key") != null) {
                PrefsUtil.putPref(this, "username", datas.getString("username"));
                // This is the preference EcardManageActivity reads as its login key.
                PrefsUtil.putPref(this, "key", datas.getString("key"));

                Intent intent = new Intent(EcardRegisterActivity.this, MainPageActivity.class);
                intent.putExtra("currentTab", 4);
                startActivity(intent);
                // Finishes only after a successful save; if either field is missing, the exception
                // is logged and the user stays on this screen.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logDebug("Exception e=" + e.toString());
        }
    }

    private void handleSendCaptchaResult(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject datas = root.getJSONObject("datas");
            // The server message is shown in both cases, but only a true "status" locks the button
            // and starts the countdown.
            if (datas.getBoolean("status")) {
                startCountdown();
                counting = true;
                ToastUtil.show2(this, responseParser.parseMsg(json));
            } else {
                ToastUtil.show2(this, responseParser.parseMsg(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String json) {
        // Dismissed for every reply type before dispatch, even though only some requests are tied
        // to the dialog.
        loadingDialog.dismiss();
        switch (requestType) {
            case 1:
                // Only the captcha reply is gated by isCodeOk; a failed code shows a time-out
                // message instead of the server text.
                if (JsonUtil.isCodeOk(json)) {
                    handleSendCaptchaResult(json);
                } else {
                    ToastUtil.show2(this, getResources().getString(R.string.timeOut));
                }
                break;
            case 2:
                if (isSuccess(json)) {
                    // Stores the field text at reply time, not the text that was sent, so edits
                    // made during the request are what get kept.
                    validUsername = usernameEdit.getText().toString();
                    usernameValid = true;
                } else {
                    ToastUtil.show2(this, getResources().getString(R.string.registed_username));
                    usernameValid = false;
                }
                break;
            case 3:
                if (isSuccess(json)) {
                    phone = phoneEdit.getText().toString();
                    phoneValid = true;
                } else {
                    phoneValid = false;
                    ToastUtil.show2(this, getResources().getString(R.string.registed_phone));
                }
                break;
            case 4:
                if (isSuccess(json)) {
                    code = codeEdit.getText().toString();
                    codeValid = true;
                } else {
                    codeValid = false;
                    ToastUtil.show2(this, getResources().getString(R.string.wrong_code));
                }
                break;
            case 6:
                if (isSuccess(json)) {
                    ecardNum = ecardNumEdit.getText().toString();
                    ecardValid = true;
                } else {
                    ToastUtil.show2(this, getResources().getString(R.string.binded_ecardNum));
                    ecardValid = false;
                }
                break;
            case 7:
                if (hasLoginKey(json)) {
                    ToastUtil.show2(this, getResources().getString(R.string.regSuccess));
                    saveLoginAndGoMain(json);
                } else {
                    ToastUtil.show2(this, parseErrorMessage(json));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_leftBack:
                finish();
                break;
            case R.id.textView_ToLogin:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.button_getCode:
                LogUtil.logError("usefulPhone=" + phoneValid + ",phone=" + phone);
                // Sends the number stored by the last successful phone check, not the current
                // field text.
                if (phoneValid) {//如果输入的手机号码有效才发送请求
                    sendCaptcha(phone);
                }
                break;
            case R.id.button_bindEcard:
                // Every value is read fresh from the fields, replacing what the check replies
                // stored, so the request sends the current text.
                code = codeEdit.getText().toString();
                password = passwordEdit.getText().toString();
                phone = phoneEdit.getText().toString();
                validUsername = usernameEdit.getText().toString();
                ecardNum = ecardNumEdit.getText().toString();
                ecardPassword = ecardPasswordEdit.getText().toString();
                // Checks run in order and the first failure shows its message. For example, a
                // username "ab" gets the too-short message before the password is looked at.
                if (TextUtils.isEmpty(validUsername)) {
                    ToastUtil.show2(this, getResources().getString(R.string.null_username));
                } else if (validUsername.length() < 3) {
                    ToastUtil.show2(this, getResources().getString(R.string.moreUsername));
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil.show2(this, getResources().getString(R.string.null_password));
                } else if (password.length() < 6) {
                    ToastUtil.show2(this, getResources().getString(R.string.wrongfulPwdAttention));
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show2(this, getResources().getString(R.string.null_phone));
                } else if (phone.length() < 11) {
                    ToastUtil.show2(this, getResources().getString(R.string.inputPhone));
                } else if (code.length() < 6) {
                    ToastUtil.show2(this, getResources().getString(R.string.null_code));
                } else if(ecardNum.length()<10){
                    ToastUtil.show2(this, getResources().getString(R.string.inputEcardNum));
                } else if(ecardPassword.length()<10){
                    ToastUtil.show2(this, getResources().getString(R.string.inputEcardPassword));
                }else{
                    // Local lengths can pass while a server check is still pending or has failed;
                    // this catches that case with a single incomplete-input message.
                    if (ecardValid && codeValid && phoneValid && usernameValid) {
                        // The real name and ID card number are sent empty, and the password is
                        // passed twice so it also fills the confirmation field.
                        registerAccount(validUsername, phone, code, password, password, "", "", ecardNum, ecardPassword, "android");
                    } else {
                        ToastUtil.show2(this, getResources().getString(R.string.incompleteInput));
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecard_register);
        responseParser = new ResponseParser();
        loadingDialog = new LoadingDialog(this, R.style.circleDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops countdownHandler from changing the button while the screen is hidden; the
        // countdown thread itself keeps running.
        counting = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        //界面重新可见时继续更新倒计时；倒计时已在不可见时结束的，复位获取验证码按钮
        counting = true;
        // The thread's final message 1 was dropped if it arrived while counting was false, so it
        // is sent again here to re-enable the button and reset the count.
        if (countdownSeconds >= 200) {
            countdownHandler.sendEmptyMessage(1);
        }
    }
}
