/*
 * Binds a phone number to the account. The user types a number that a watcher formats as 3-4-4
 * digits with spaces (13 characters), asks for an SMS code, types it and submits; all clicks go
 * through one listener to the view model's requestCode and bindPhone. The view model's LiveData
 * call back into the page: a success starts the 60 s countdown, and one error code opens an
 * image-code dialog whose picture is fetched over OkHttp and handed to a Handler. A bind result
 * saves its message, posts PhoneBoundEvent and closes the page, while leaving by back or the app
 * bar clears the saved config and restarts the login page as a new task.
 */
package com.lanvavia.nnyc.module.bindingphone;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.base.appbar.AppBarActivity;
import com.lanvavia.nnyc.data.local.prefs.LocalSettings;
import com.lanvavia.nnyc.event.PhoneBoundEvent;
import com.lanvavia.nnyc.module.login.LoginActivity;
import com.lanvavia.nnyc.module.viewmodel.BindingPhoneViewModel;
import com.lanvavia.nnyc.utils.ToastUtils;
import com.lanvavia.nnyc.utils.track.EventTracker2;
import com.lanvavia.nnyc.widget.ClickBinder;
import com.lanvavia.nnyc.widget.ImageIdentifyCodeDialog;
import com.lanvavia.nnyc.widget.LoadingProgressDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 绑定手机号页面
 */
public class BindingPhoneActivity extends AppBarActivity {

    private EditText phoneEditText;     //手机号输入框

    private ImageView clearPhoneView;   //清除输入框的内容的按钮的View

    private EditText codeEditText;      //验证码输入框

    private Button submitButton;         //绑定提交按钮

    private TextView sendCodeView;       //发送验证码按钮

    /**
     * Counts down 60000 ms in 1000 ms ticks on the send-code view; started only by onSmsSent and
     * cancelled in onDestroy.
     */
    private VerifyCodeTimer countDownTimer;     //计时器，发送验证码后60s倒计时

    private BindingPhoneViewModel viewModel;     //ViewModel

    private LoadingProgressDialog loadingDialog;

    private ImageIdentifyCodeDialog imageCodeDialog;

    /**
     * Receives the image-code bytes from imageCallback as message 1; it is built around
     * imageCodeDialog, so the bytes reach that dialog by message rather than being set from inside
     * the network callback.
     */
    private Handler imageHandler;

    /**
     * One listener serves every clickable view of the page and of the image-code dialog; onClick2
     * tells them apart by view id.
     */
    private View.OnClickListener clickListener = this::onClick2;

    EventTracker2 tracker = new EventTracker2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(false);
        setContentView(R.layout.activity_bindingphone);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();
        initViewModel();
    }


    private void initViewModel() {
        // Each stream goes to one handler: getBindError is toasted, getBindSuccess starts the
        // countdown, getBindMessage finishes binding and getBindCode maps error codes.
        viewModel = ViewModelProviders.of(this).get(BindingPhoneViewModel.class);
        viewModel.getBindError().observe(this, this::showMessage);
        viewModel.getBindSuccess().observe(this, this::onSmsSent);
        viewModel.getBindMessage().observe(this, this::onBindingSucceeded);
        viewModel.getBindCode().observe(this, this::onSendCodeError);
    }

    /**
     * 绑定成功后：1、发送Bus事件;2、finish，关闭绑定页面
     *
     * @param message 信息
     */
    private void onBindingSucceeded(String message) {
        // An empty message is not saved, but the binding is still treated as done.
        if (!"".equals(message)) {
            LocalSettings.BookConfig.saveBindResult(message);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtils.showRes(R.string.isBindingPhone);
        postEvent(new PhoneBoundEvent());
        finish();
    }

    /**
     * 显示错误信息
     *
     * @param message 信息
     */
    private void showMessage(String message) {
        ToastUtils.show(message);
    }

    private void onSmsSent(Boolean success) {
        // Only true starts the countdown; the image dialog is closed because the code it was
        // opened for has now been sent.
        if (success) {
            countDownTimer.start();
            if (imageCodeDialog.isShowing()) {
                imageCodeDialog.dismiss();
            }
        }
    }

    private void onSendCodeError(int code) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Each known code picks its own toast. 11007 opens the image-code dialog and loads its
        // picture unless the dialog is already open, 11010 shows nothing, and any other code shows
        // the network error.
        if (code == 11006) {
            ToastUtils.show(getString(R.string.errorImageSMSCode));
        } else if (code == 11007) {
            if (!imageCodeDialog.isShowing()) {
                imageCodeDialog = initAppBar();
                initRootView();
            }
        } else if (code == 10001) {
            ToastUtils.show(getString(R.string.tooManyRequest));
        } else if (code == 11010) {
        } else if (code == 11008) {
            ToastUtils.show(getString(R.string.requestTimeEndText));
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtils.show(getString(R.string.errorNetWork));
        }
    }


    private void initViews() {
        setTitle(getResources().getString(R.string.title_bindingphone));
        phoneEditText = findViewById(R.id.bindPhoneEditView);
        clearPhoneView = findViewById(R.id.bindPhoneEditCancelImageView);
        codeEditText = findViewById(R.id.bindPhoneIdentifyCodeEditView);
        submitButton = findViewById(R.id.okBindPhoneButton);
        sendCodeView = findViewById(R.id.bindPhoneIdentifyCodeCountDownTextView);
        loadingDialog = new LoadingProgressDialog(this);
        imageCodeDialog = new ImageIdentifyCodeDialog(this);
        // Bound to the dialog created on the line above, which is the same object initAppBar later
        // shows.
        imageHandler = new LoginActivity.ImageCodeHandler(imageCodeDialog);
        countDownTimer = new VerifyCodeTimer(60000, 1000, sendCodeView);
        setHomeButtonListener(this::goToLogin);
        onBind();
    }

    private void onBind() {

        //绑定清除内容按钮点击事件到该输入框
        clearPhoneView.setOnClickListener(clickListener);

        //绑定提交事件
        ClickBinder.BindingHelper.bind(submitButton, clickListener, null);

        //发送验证码
        sendCodeView.setOnClickListener(clickListener);

        //设置验证码输入框内容变化监听器
        codeEditText.addTextChangedListener(codeWatcher);

        //设置手机号输入框内容变化监听器
        phoneEditText.addTextChangedListener(phoneFormatWatcher);

        // Stays disabled until phoneFormatWatcher sees a full 13-character number.
        sendCodeView.setEnabled(false);
    }

    final void goToLogin(View view) {
        // Clears the saved config with an empty string; the new-task and clear-task flags leave
        // the login page as the only activity in the task.
        LocalSettings.BookConfig.saveConfig("");
        // 打开登录页
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 初始化图形验证码输入框
     */
    private ImageIdentifyCodeDialog initAppBar() {
        // Reuses the dialog made in initViews. On dismiss, the typed image code is cleared so the
        // next opening starts empty, and the same dialog is returned to onSendCodeError.
        imageCodeDialog.setListeners(clickListener, smsCodeWatcher);
        imageCodeDialog.setOnDismissListener(dialogInterface -> {
            EditText imageCodeEditText = imageCodeDialog.findViewById(R.id.smsIdentifyCodeEditText);
            imageCodeEditText.setText("");
        });
        imageCodeDialog.show();
        VdsAgent.showDialog((Dialog) imageCodeDialog);
        return imageCodeDialog;
    }

    /**
     * 加载图形验证码图片
     */
    private void initRootView() {
        // Asks for a fresh picture for the current number; the reply arrives in imageCallback.
        viewModel.sendRequest(getPhoneNumber(), imageCallback);
    }

    final void onClick2(View view) {
        switch (view.getId()) {
            case R.id.bindPhoneEditView:
                phoneEditText.setCursorVisible(true);
                break;
            case R.id.bindPhoneIdentifyCodeEditView:
                codeEditText.setCursorVisible(true);
                break;
            case R.id.bindPhoneIdentifyCodeCountDownTextView:
                //点击验证码，判断手机号是否存在，如果存在则发送验证码，否则提示输入正确的手机号；
                if (com.renrilin.util.check.PhoneChecker.isMobileNumber(getPhoneNumber())) {
                    tracker.track(EventTracker2.PageTracker.getSendCodeEvent());
                    // An empty image code is sent first; the smsOkTextView case below sends the
                    // code typed in the dialog once code 11007 has opened it.
                    viewModel.requestCode(getPhoneNumber(), "");
                } else {
                    ToastUtils.showRes(R.string.isNoMobileNumber);
                }
                break;
            case R.id.bindPhoneEditCancelImageView:
                //清除手机号输入框已输入的内容
                phoneEditText.setText("");
                break;
            case R.id.okBindPhoneButton:
                if (com.renrilin.util.check.PhoneChecker.isMobileNumber(getPhoneNumber())) {
                    tracker.trackBindClick();
                    // The loading dialog shown next is dismissed by onBindingSucceeded or
                    // onSendCodeError.
                    viewModel.bindPhone(getPhoneNumber(), this.codeEditText.getText().toString());
                    // 加载中显示
                    loadingDialog.show();
                } else {
                    ToastUtils.showRes(R.string.isNoMobileNumber);
                }
                break;
            case R.id.smsOkTextView:
                // The field lives inside the dialog, so it is looked up each time instead of being
                // kept.
                EditText imageCodeEditText = imageCodeDialog.findViewById(R.id.smsIdentifyCodeEditText);
                //点击验证码，判断手机号是否存在，如果存在则发送验证码，否则提示输入正确的手机号；
                if (com.renrilin.util.check.PhoneChecker.isMobileNumber(getPhoneNumber())) {
                    viewModel.requestCode(getPhoneNumber(), imageCodeEditText.getText().toString());
                } else {
                    ToastUtils.showRes(R.string.isNoMobileNumber);
                }
                break;
            case R.id.smsIdentifyCodeEditText:
                imageCodeEditText = imageCodeDialog.findViewById(R.id.smsIdentifyCodeEditText);
                imageCodeEditText.setCursorVisible(true);
                break;
            case R.id.smsIdentifyCodeImageView:
                // Tapping the picture fetches a new one.
                initRootView();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back also clears the config and restarts login as a fresh task; super.onKeyDown still
        // runs, so the default back handling of this page is kept.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tracker.trackBack();
            LocalSettings.BookConfig.saveConfig("");
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    private String getPhoneNumber() {
        // Strips the spaces the formatter adds: "138 1234 5678" gives "13812345678", which is what
        // is checked and sent.
        return phoneEditText.getText().toString().replace(" ", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listeners held in fields and cancels the timer so no tick updates the view
        // after the page is gone.
        clickListener = null;
        codeWatcher = null;
        phoneFormatWatcher = null;
        smsCodeWatcher = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private Callback imageCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Only a content type whose text is exactly image/jpeg is treated as a picture;
            // anything else has its body logged.
            if (response.body().contentType().toString().equals("image/jpeg")) {
                byte[] bytes = response.body().bytes();
                // The image is set on the handler's thread, not inside this callback.
                Message message = imageHandler.obtainMessage();
                message.obj = bytes;
                message.what = 1;
                imageHandler.sendMessage(message);
            } else {
                Log.e("IdentifyResponse", response.body().string());
            }
        }
    };


    private TextWatcher smsCodeWatcher = new TextWatcher() {

        //输入前内容的变化
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        //输入的内容变化的时候回调

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        //输入后的回调

        @Override
        public void afterTextChanged(Editable s) {
            // The dialog's OK view is usable only once at least 6 characters of image code are
            // typed.
            TextView okTextView = imageCodeDialog.findViewById(R.id.smsOkTextView);
            //输入后第一个输入框的长度是否大于等于6位
            if (s.toString().length() >= 6) {
                okTextView.setEnabled(true);
            } else {
                okTextView.setEnabled(false);
            }
        }

    };

    /**
     * 监听输入框内容变化
     */
    private TextWatcher codeWatcher = new TextWatcher() {

        //输入前内容的变化
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        //输入的内容变化的时候回调
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        //输入后的回调
        @Override
        public void afterTextChanged(Editable s) {
            //如果输入的内容大于等于6，设置绑定按钮变亮，否则设置绑定按钮不可用
            if (s.toString().length() >= 6 && phoneEditText.getText().toString().length() >= 13) {
                // 13 characters is a full formatted number: 11 digits plus the two spaces the
                // formatter inserts.
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };


    /**
     * 监听输入框内容变化,设置手机号样式
     */
    private TextWatcher phoneFormatWatcher = new TextWatcher() {

        //输入前内容的变化
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        //输入的内容变化的时候回调
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text needs no formatting, and returning here also keeps charAt below away from
            // an empty builder.
            if (s == null || s.length() == 0) return;
            // 格式化手机号输入框
            StringBuilder sb = new StringBuilder();
            // Rebuilds the text with spaces only at index 3 and 8: other spaces are dropped, and
            // when the builder reaches 4 or 9 characters ending in a digit, a space is put before
            // that digit. "1381" becomes "138 1", and "13812345" becomes "138 1234 5".
            for (int i = 0; i < s.length(); i++) {
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            // Text is written back only when it changed; setText calls this watcher again, and
            // that pass finds the text already formatted, which stops the recursion.
            if (!sb.toString().equals(s.toString())) {
                // The cursor follows the inserted or removed space. Typing the fourth digit after
                // "138" gives start 3, before 0 and a space at index 3 of "138 1", so index goes
                // from 4 to 5, after the new digit. If text was replaced or deleted and a space
                // now sits at start, or one non-space character was replaced, it moves back one.
                int index = start + 1;
                if (sb.charAt(start) == ' ' && before == 0) {
                    index++;
                } else if (sb.charAt(start) == ' ' && before != 0) {
                    index--;
                } else if (sb.charAt(start) != ' ' && before == 1) {
                    index--;
                }
                phoneEditText.setText(sb.toString());
                phoneEditText.setSelection(index);
            }
        }

        //输入后的回调
        @Override
        public void afterTextChanged(Editable s) {
            //长度为13时设置验证码按钮可用
            //长度大于等于13且验证码输入框的内容大于等于6位时，设置绑定按钮可用
            if (s.toString().length() == 13) {
                sendCodeView.setEnabled(true);
                sendCodeView.setTextColor(getResources().getColor(R.color.colorGetVerificationCode));
            } else {
                sendCodeView.setEnabled(false);
                sendCodeView.setTextColor(getResources().getColor(R.color.colorGetVerificationCodeNormal));
            }
            // When the number and the code are both long enough, submit is enabled; otherwise any
            // text shows the clear button, and only an empty field hides it and disables submit.
            if (s.toString().length() >= 13 && codeEditText.getText().toString().length() >= 6) {
                submitButton.setEnabled(true);
            } else if (s.toString().length() > 0) {
                clearPhoneView.setVisibility(View.VISIBLE);
            } else {
                clearPhoneView.setVisibility(View.GONE);
                submitButton.setEnabled(false);
            }
        }
    };
}
