/*
 * Runs the forgotten-password screen: it shows the stored secret question and checks the typed
 * answer against the stored one. The answer is hashed with HashUtil and compared with
 * AppLockPrefs' stored value. On a match it opens CreateGestureActivity with extra_change_flag and
 * finishes. The back icon and the back key both open CreateGestureActivity without extras and
 * finish this screen.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.base.BaseActivity;

import ads.AppLockPrefs;
import ads.AnalyticsHelper;
import ads.HashUtil;
import ads.ToastUtils;

public class SecretCheckActivity extends BaseActivity {
    ImageView navMoreView;
    EditText answerInput;
    TextView questionView;
    private String packageName;
    private boolean fromLock = false;

    @Override
    protected void onStart() {
        AnalyticsHelper.getInstance(SecretCheckActivity.this).logEvent("页面访问", "屏幕浏览", "忘记密码页");
        super.onStart();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_check);
        initViews();

    }

    private void initViews() {
        navMoreView = findViewById(R.id.iv_nav_more);
        answerInput = findViewById(R.id.secretanswer);
        questionView = findViewById(R.id.tv_question);
        // Both values are read from the intent here; packageName is only assigned when the extra
        // is present and otherwise stays null.
        fromLock = getIntent().getBooleanExtra("extra_come_form_lock", false);
        if (getIntent().hasExtra("extra_package_name")) {
            packageName = getIntent().getStringExtra("extra_package_name");
        }
        navMoreView.setVisibility(View.VISIBLE);
        navMoreView.setImageResource(R.drawable.ic_ok);
        questionView.setText(AppLockPrefs.getSecretQuestionText(this));
    }

    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_left_icon:
                if (!goToCreateGesture()) {
                    finish();
                }
                break;
            case R.id.iv_nav_more:
                // checkAnswer returns 0 for an empty or wrong answer, which keeps the screen open,
                // and -1 for a match, which finishes it after CreateGestureActivity is started.
                int result = checkAnswer();

                if (result == 1) {
                    if (goToCreateGesture()) {
                        finish();
                    }
                } else if (result == -1) {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key starts CreateGestureActivity and finishes this screen, then the event
            // still goes to super.
            goToCreateGesture();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts CreateGestureActivity with no extras, finishes this screen and returns true in every
     * case.
     */
    private boolean goToCreateGesture() {
        Intent i = new Intent(SecretCheckActivity.this, CreateGestureActivity.class);
        startActivity(i);
        finish();
        return true;
    }

    /**
     * 验证密保答案
     */
    private int checkAnswer() {
        // answer stays null if reading the text throws; TextUtils.isEmpty treats null and "" the
        // same, so both show the empty-answer toast.
        String answer = null;
        try {
            answer = answerInput.getText().toString();
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(answer)) {
            ToastUtils.show(R.string.password_answer_null_toast);
            return 0;
        } else if (HashUtil.hash(answer).equals(AppLockPrefs.getSecretAnswer(SecretCheckActivity.this))) {
            Intent i = new Intent(SecretCheckActivity.this, CreateGestureActivity.class);
            i.putExtra("extra_change_flag", true);
            startActivity(i);
            ToastUtils.show(R.string.lock_check_toast_success);
            return -1;
        } else {
            ToastUtils.show(R.string.lock_check_toast_error);
            return 0;

        }

    }
}
