/*
 * Runs one lock-pattern screen in three modes: unlocking the app by pattern or fingerprint,
 * drawing and confirming a new pattern, and picking a security question with a hashed answer.
 * readIntentExtras sets the mode flags from intent extras and from the stored gesture-lock pref,
 * and initViews picks the starting Stage from them. Each drawn pattern reaches
 * patternListener.onPatternDetected. While checkingLock is true it is checked against the saved
 * pattern; otherwise it moves through the Stage machine in setStage. finishSetup writes prefs and
 * opens the next screen. In plain unlock mode, every second wrong attempt may show an interstitial
 * ad.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.google.ads.mediation.facebook.FacebookAdapter;

import java.util.ArrayList;
import java.util.List;

import ads.AnalyticsHelper;
import ads.AppLockPrefs;
import ads.CommonDialog;
import ads.FingerprintHelper;
import ads.HashUtil;
import ads.Logger;
import common.util.PatternManager;
import ads.RateLimiter;
import ads.StringUtils;
import ads.ToastUtils;
import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.base.BaseActivity;
import multipleaccounts.cloneapp.utils.StringConstant;
import multipleaccounts.cloneapp.view.pattern.LockPatternView;

import ads.AdmobListener;
import ads.AdmobRequest;
import ads.AdmobInterstitial;

public class CreateGestureActivity extends BaseActivity {
    public static final String TAG = "CreateGestureActivity";

    /**
     * Created with the activity on the main thread, so its posts run there. Only resetTipsRunnable
     * is posted through it, and resetTipsDelayed removes any pending post first, so at most one
     * reset waits at a time.
     */
    private Handler handler = new Handler();
    /**
     * The pattern listener that responds according to a user choosing a new
     * lock pattern.
     */
    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        // Cancels a delayed clear left by an earlier error, so the clear does not wipe the pattern
        // the user is now drawing.
        @Override
        public void onPatternStart() {
            lockPatternView.removeCallbacks(clearPatternRunnable);
            patternInProgress();
        }

        @Override
        public void onPatternCleared() {
            if (lockPatternView != null) {
                lockPatternView.removeCallbacks(clearPatternRunnable);
            }
        }

        // Routes a finished pattern by mode. If checkingLock is set, the pattern is verified
        // against the saved one. If the stage is NeedToConfirm, it is compared with the first
        // choice. Otherwise it is taken as a new first choice. The flag tests run in a fixed
        // order, so when several flags are true, changingGesture wins over changingSecret, and
        // changingSecret over creatingSecret.
        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null) {
                return;
            }
            if (checkingLock) {
                if (patternManager.checkPattern(pattern)) {
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    // The old gesture is verified, so the screen restarts at Introduction.
                    // Clearing checkingLock makes the next drawn pattern count as the new choice,
                    // not as another check.
                    if (changingGesture) {
                        lockPatternView.clearPattern();
                        setStage(Stage.Introduction);
                        guideStepImage.setImageResource(R.drawable.ic_step_two);
                        checkingLock = false;
                    } else if (changingSecret) {
                        guideStepImage.setImageResource(R.drawable.ic_step_five);
                        createGestureLayout.setVisibility(View.GONE);
                        setSecretLayout.setVisibility(View.VISIBLE);
                        titleView.setText(R.string.set_security_question);
                        clearPatternDelayed();
                        Logger.debug(TAG, "--密保修改页->");
                    } else if (creatingSecret) {
                        Logger.debug(TAG, "--密保设置页->");
                        createGestureLayout.setVisibility(View.GONE);
                        setSecretLayout.setVisibility(View.VISIBLE);
                        titleView.setText(R.string.set_security_question);
                        finishButton.setText(R.string.save);
                        clearPatternDelayed();
                        backImage.setVisibility(View.VISIBLE);
                        AnalyticsHelper.getInstance(CreateGestureActivity.this).logEvent("页面访问", "屏幕浏览", "密保设置页");
                    } else {
                        startActivity(new Intent(CreateGestureActivity.this, HomeActivity.class));
                        MApp.getInstance().markUnlocked("multipleaccounts.cloneapp");
                        AnalyticsHelper.getInstance(CreateGestureActivity.this).logEvent("应用锁", "解锁页", "解锁成功");
                        MApp.getInstance().setLocked(false);
                        finish();
                    }
                } else {
                    showPatternError(pattern);
                }
            } else if (stage == Stage.NeedToConfirm) {
                // chosenPattern is set in the first-choice branch before the move to
                // NeedToConfirm. After recreation it is restored in initViews. A null here means
                // the stage and the pattern are out of step.
                if (chosenPattern == null) {
                    throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
                }
                if (chosenPattern.equals(pattern)) {
                    setStage(Stage.ChoiceConfirmed);
                } else {
                    setStage(Stage.ConfirmWrong);
                }
            } else {
                // Only these stages accept a first choice. Any other stage reaching this branch
                // throws.
                if (stage != Stage.Introduction && stage != Stage.ChoiceTooShort && stage != Stage.ConfirmWrong) {
                    throw new IllegalStateException("Unexpected stage " + stage + " when entering the pattern.");
                }
                // The minimum is four cells. A three-cell pattern goes to ChoiceTooShort, whose
                // header is formatted with 4.
                if (pattern.size() < 4) {
                    setStage(Stage.ChoiceTooShort);
                } else {
                    // Copied into a new list, so the stored choice does not depend on the list
                    // object the view passed in.
                    chosenPattern = new ArrayList<>(pattern);
                    // setStage(FirstChoiceValid) calls setStage(NeedToConfirm) itself. When this
                    // returns, stage is NeedToConfirm and the view is cleared, ready for the
                    // confirming draw.
                    setStage(Stage.FirstChoiceValid);
                    // The step image depends on the flow. Step five is shown for a first-time
                    // gesture and for a reset, step three for a gesture change.
                    if (!changingGesture && !resettingGesture) {
                        guideStepImage.setImageResource(R.drawable.ic_step_five);
                        AnalyticsHelper.getInstance(CreateGestureActivity.this).logEvent("页面访问", "屏幕浏览", "确认密码页");
                    } else if (resettingGesture) {
                        lockPatternView.clearPattern();
                        guideStepImage.setImageResource(R.drawable.ic_step_five);
                        setStage(Stage.FirstChoiceValid);
                        checkingLock = false;
                        AnalyticsHelper.getInstance(CreateGestureActivity.this).logEvent("页面访问", "屏幕浏览", "确认密码页");
                    } else {
                        AnalyticsHelper.getInstance(CreateGestureActivity.this).logEvent("页面访问", "屏幕浏览", "确认密码页");
                        guideStepImage.setImageResource(R.drawable.ic_step_three);
                    }
                    // Runs after setStage, so this prompt replaces the NeedToConfirm header.
                    titleView.setText(R.string.lockpathern_subtitle2);
                }
            }
        }

        // Shown while drawing. The header is replaced once the pattern is detected.
        private void patternInProgress() {
            titleView.setText(R.string.lockpattern_recording_inprogress);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }
    };

    // Vars.
    protected List<LockPatternView.Cell> chosenPattern = null;
    /**
     * Kept so initViews can restore the stage and chosenPattern. Only the non-checking branch
     * there reads it.
     */
    private Bundle savedState;

    // progress state
    private Stage stage = Stage.Introduction;

    private TextView titleView;
    private LockPatternView lockPatternView;
    private ImageView guideStepImage;
    private ImageView fingerImage;
    private RelativeLayout createGestureLayout;
    private LinearLayout setSecretLayout;
    private WheelVerticalView questionWheel;
    private EditText answerEdit;
    private Button finishButton;
    private TextView forgetPasswordView;
    private ImageView backImage;

    /**
     * Mode flags read from intent extras. More than one can be true, and each branch tests them in
     * its own fixed order.
     */
    private boolean changingGesture = false;
    private boolean changingSecret = false;
    private boolean creatingSecret = false;
    /**
     * Set from the gesture-lock pref, which finishSetup turns on when a pattern is saved. While
     * true, drawn patterns are verified, not recorded. The change and reset flows clear it once
     * the old pattern is accepted, or on entry for a reset.
     */
    private boolean checkingLock = false;

    private boolean resettingGesture = false;

    /**
     * Read only in onBackPressed, where it keeps back from sending the user home.
     */
    private boolean createGesture = false;

    /**
     * Saves, checks and converts the lock pattern.
     */
    private PatternManager patternManager;
    /**
     * Shake applied to the title on every error, from a pattern or a fingerprint.
     */
    private Animation shakeAnimation;
    /**
     * Counts fingerprint failures reported through showPatternError(null). onError returns early
     * while this is zero, so an error before any failed or help callback leaves the title as it
     * is.
     */
    private int failCount = 0;

    /**
     * Posted on lockPatternView by clearPatternDelayed. The null check guards a post that runs
     * while the view field is unset.
     */
    private Runnable clearPatternRunnable = new Runnable() {

        @Override
        public void run() {
            if (lockPatternView != null) {
                lockPatternView.clearPattern();
            }
        }
    };

    /**
     * Stages for the UI.
     */
    public enum Stage {

        /**
         * Introduction
         */
        Introduction(R.string.lockpattern_recording_intro_header, LeftButtonMode.Cancel, RightButtonMode.ContinueDisabled, -1, true),

        /**
         * Chosen pattern is too short.
         */
        ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, LeftButtonMode.Retry, RightButtonMode.ContinueDisabled, -1, true),

        /**
         * User has entered a valid first pattern.
         */
        FirstChoiceValid(R.string.lockpattern_pattern_entered_header, LeftButtonMode.Retry, RightButtonMode.Continue, -1, false),

        /**
         * User has entered the first pattern and is entering a confirmation pattern.
         */
        NeedToConfirm(R.string.lockpattern_need_to_confirm, LeftButtonMode.Cancel, RightButtonMode.ConfirmDisabled, -1, true),

        /**
         * User has entered a pattern that does not match the first pattern entered.
         */
        ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong, LeftButtonMode.Cancel, RightButtonMode.ConfirmDisabled, -1, true),

        /**
         * Pattern matches the first pattern entered. Ready for the user to click "Confirm" but
         * allow them to try again
         */
        ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header, LeftButtonMode.Cancel, RightButtonMode.Confirm, -1, false),

        /**
         * Checking the stored pattern to unlock.
         */
        CheckLock(FingerprintHelper.getInstance().isFingerprintAvailable(MApp.getAppContext()) && AppLockPrefs.isCreateGestureLock(MApp.getAppContext()) ? R.string.password_gesture_or_finger_tips : R.string.password_gesture_tips, LeftButtonMode.Cancel, RightButtonMode.ContinueDisabled, -1,
                true);

        /**
         * @param headerMessage
         *            The message displayed at the top.
         * @param leftMode
         *            The mode of the left button.
         * @param rightMode
         *            The mode of the right button.
         * @param footerMessage
         *            The footer message.
         * @param patternEnabled
         *            Whether the pattern widget is enabled.
         */
        Stage(int headerMessage, LeftButtonMode leftMode, RightButtonMode rightMode, int footerMessage, boolean patternEnabled) {
            // headerMessage is the only string resource setStage reads from the stage.
            // ChoiceTooShort's header also takes a format argument.
            this.headerMessage = headerMessage;
            this.leftMode = leftMode;
            this.rightMode = rightMode;
            this.footerMessage = footerMessage;
            this.patternEnabled = patternEnabled;
        }

        /**
         * Enum constants are built once, when the class first loads. CheckLock's choice between
         * the two tip strings reflects fingerprint availability and prefs at that moment only.
         * Later changes are shown by setting the title directly, as initViews, setStage and
         * resetTipsRunnable do.
         */
        final int headerMessage;
        /**
         * Each stage pairs a left and a right button mode. Every stage here uses -1 as its footer
         * message.
         */
        final LeftButtonMode leftMode;
        final RightButtonMode rightMode;
        final int footerMessage;
        /**
         * setStage enables or disables the pattern widget from this value. FirstChoiceValid and
         * ChoiceConfirmed are the stages with false.
         */
        final boolean patternEnabled;
    }

    /**
     * The states of the left footer button.
     */
    enum LeftButtonMode {
        /**
         * Cancel
         */
        Cancel(android.R.string.cancel, true),
        /**
         * Cancel, disabled
         */
        CancelDisabled(android.R.string.cancel, false),

        /**
         * Retry
         */
        Retry(R.string.lockpattern_retry_button_text, true),

        /**
         * RetryDisabled
         */
        RetryDisabled(R.string.lockpattern_retry_button_text, false),

        /**
         * Hidden
         */
        Gone(-1, false);

        /**
         * @param text
         *            The displayed text for this mode.
         * @param enabled
         *            Whether the button should be enabled.
         */
        LeftButtonMode(int text, boolean enabled) {
            // Gone uses -1 as its text, meaning no string resource.
            this.text = text;
            this.enabled = enabled;
        }

        /**
         * Cancel and CancelDisabled share one text, as do Retry and RetryDisabled. Each pair
         * differs only in enabled.
         */
        final int text;
        final boolean enabled;
    }

    /**
     * The states of the right button.
     */
    enum RightButtonMode {
        /**
         * The constants come in enabled and disabled pairs that share a label, plus Ok, which uses
         * the platform string.
         */
        Continue(R.string.lockpattern_continue_button_text, true), ContinueDisabled(R.string.lockpattern_continue_button_text, false), Confirm(R.string.lockpattern_confirm_button_text, true), ConfirmDisabled(R.string.lockpattern_confirm_button_text, false), Ok(
                android.R.string.ok, true);

        /**
         * @param text
         *            The displayed text for this mode.
         * @param enabled
         *            Whether the button should be enabled.
         */
        RightButtonMode(int text, boolean enabled) {
            // Same shape as LeftButtonMode: a label resource and whether the button can be
            // pressed.
            this.text = text;
            this.enabled = enabled;
        }

        final int text;
        final boolean enabled;
    }

    /**
     * Counts wrong attempts in plain unlock mode only. An ad is tried at each even count: the
     * third error makes it 3 and shows nothing, the fourth makes it 4 and calls showAd.
     */
    private int mErrorCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gesture);

        // Must be stored before initViews, which reads it to restore the stage.
        savedState = savedInstanceState;

        // Order matters: initViews branches on the flags set here.
        readIntentExtras();
        initViews();

        // The wheel, answer watcher and finish button are wired only outside the change-gesture
        // flow, which never shows the secret layout.
        if (!changingGesture) {
            initSecretQuestion();
        }

        // Started in every mode, but showAd is reached only through errors in plain unlock mode.
        loadAd();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        changingGesture = intent.getBooleanExtra("extra_gesture_change", false);
        changingSecret = intent.getBooleanExtra("extra_secret_change", false);
        // Comes from prefs, not from the intent: true when a gesture lock has been created. Every
        // flow except a first-time setup therefore begins by checking the existing pattern.
        checkingLock = AppLockPrefs.isCreateGestureLock(this);
        resettingGesture = intent.getBooleanExtra("extra_change_flag", false);
        createGesture = intent.getBooleanExtra("extra_create_gesture", false);

        if (getIntent().hasExtra("extra_secret_create")) {
            creatingSecret = intent.getBooleanExtra("extra_secret_create", false);
        }
    }

    private void initViews() {
        lockPatternView = findViewById(R.id.lp_gesture);
        titleView = findViewById(R.id.tv_title);
        guideStepImage = findViewById(R.id.iv_guide_step);
        createGestureLayout = findViewById(R.id.rl_create_gesture);
        setSecretLayout = findViewById(R.id.ll_set_secret);
        questionWheel = findViewById(R.id.wv_question);
        answerEdit = findViewById(R.id.secretanswer);
        finishButton = findViewById(R.id.btn_finish);
        fingerImage = findViewById(R.id.iv_finger);
        forgetPasswordView = findViewById(R.id.tv_forget_pd);
        backImage = findViewById(R.id.iv_back);
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onForgetPasswordClick();
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSecretSetupDialog();
            }
        });

        patternManager = new PatternManager(this);
        lockPatternView = findViewById(R.id.lp_gesture);
        lockPatternView.setOnPatternListener(patternListener);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);

        // With an existing gesture, the screen is either a plain unlock (no mode flag) or the
        // verification step of a change, reset or secret flow.
        if (checkingLock) {
            if (!changingGesture && !changingSecret && !resettingGesture && !creatingSecret) { // To lock
                guideStepImage.setVisibility(View.GONE);
                // Fingerprint listening starts only when the hardware is available and the
                // fingerprint pref is on. Otherwise the pref is switched off, so resetTipsRunnable
                // later shows the gesture-only tip.
                if (FingerprintHelper.getInstance().isFingerprintAvailable(this) && AppLockPrefs.isFingerprintLockState(this)) {
                    fingerImage.setVisibility(View.VISIBLE);
                    titleView.setText(R.string.password_gesture_or_finger_tips);
                    FingerprintHelper.getInstance().startListening(fingerprintCallback);
                } else {
                    fingerImage.setVisibility(View.GONE);
                    AppLockPrefs.setFingerprintLockState(this, false);
                    titleView.setText(R.string.password_gesture_tips);
                }

                AnalyticsHelper.getInstance(this).logEvent("页面访问", "屏幕浏览", "解锁页");
            } else {
                // Step images: one for a gesture change, four for a secret change or a reset.
                // Creating a secret shows no step image.
                if (changingSecret || resettingGesture || changingGesture) {
                    if (changingGesture) {
                        guideStepImage.setImageResource(R.drawable.ic_step_one);
                    } else {
                        guideStepImage.setImageResource(R.drawable.ic_step_four);
                    }
                    guideStepImage.setVisibility(View.VISIBLE);
                } else {
                    guideStepImage.setVisibility(View.GONE);
                }
            }

            // resettingGesture skips CheckLock and starts at Introduction. That stage then clears
            // checkingLock, so drawn patterns set a new gesture.
            if (resettingGesture) {
                forgetPasswordView.setVisibility(View.GONE);
                setStage(Stage.Introduction);
            } else {
                // The link appears only in plain unlock mode. Its text depends on whether a secret
                // answer is stored, and onForgetPasswordClick tests that same text to choose its
                // action.
                if (!changingGesture && !changingSecret && !creatingSecret) {
                    forgetPasswordView.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty(AppLockPrefs.getSecretAnswer(this))) {
                        forgetPasswordView.setText(R.string.set_security_question);
                    } else {
                        forgetPasswordView.setText(R.string.forget_password);
                    }
                } else {
                    forgetPasswordView.setVisibility(View.GONE);
                }

                // Every checking flow except reset begins at CheckLock. setStage then picks its
                // title.
                setStage(Stage.CheckLock);
            }
        } else {
            // No gesture exists yet, so this is first-time setup, possibly restored after
            // recreation.
            guideStepImage.setVisibility(View.VISIBLE);
            if (savedState == null) {
                // Initial configuration, so update UI elements for the stage
                // based on its initial state.
                setStage(stage.Introduction);
            } else {
                // chosenPattern is restored before the stage, because a restored NeedToConfirm
                // throws on the next pattern if chosenPattern is null.
                final String patternString = savedState.getString("chosenPattern");
                if (patternString != null) {
                    chosenPattern = PatternManager.stringToPattern(patternString);
                }
                // The ordinal written by onSaveInstanceState maps back through values(). The enum
                // order must match between save and restore.
                setStage(Stage.values()[savedState.getInt("uiStage")]);
            }
        }
    }

    /**
     * Forget password or setting security problem
     */
    void onForgetPasswordClick() {
        // Compares the displayed label with the forget-password string set in initViews. The
        // forgot path opens SecretCheckActivity and calls exitApp(true). The other path relaunches
        // this screen in creating-secret mode. Because checkingLock comes from prefs, that new
        // screen first checks the current pattern.
        if (forgetPasswordView.getText().equals(getString(R.string.forget_password))) {
            startActivity(new Intent(this, SecretCheckActivity.class));
            MApp.getInstance().exitApp(true);
            AnalyticsHelper.getInstance(this).logEvent("应用锁", "点击", "忘记密码");
        } else {
            Intent intent = new Intent(this, CreateGestureActivity.class);
            intent.putExtra("extra_secret_create", true);
            AnalyticsHelper.getInstance(this).logEvent("应用锁", "点击", "密保设置");
            startActivity(intent);
        }
        // Both paths close this screen.
        finish();
    }

    /**
     * Offers secret setup. The negative-click listener dismisses the dialog, relaunches this
     * screen with no extras and finishes. The other listener only logs. The display itself is
     * logged after show.
     */
    private void showSecretSetupDialog() {
        CommonDialog dialog = new CommonDialog(this, R.style.Custom_dialog);
        dialog.setTitleText(getString(R.string.tips)).setMessageText(getString(R.string.dlg_sercet_set_title)) // point out security problems
                .setYesText(getString(R.string.dlg_yes)).setNoText(getString(R.string.dlg_no)).setNegativeClickListener(new CommonDialog.NegativeClickListener() {

            @Override
            public void onClick(CommonDialog dialog, View which) {
                dialog.dismiss();
                Intent intent = new Intent(CreateGestureActivity.this, CreateGestureActivity.class);
                startActivity(intent);
                AnalyticsHelper.getInstance(CreateGestureActivity.this).logEvent("引导和提示", "密保设置弹窗", "点击OK");
                finish();
            }
        }).setNegativeListener(new CommonDialog.NegativeListener() {

            @Override
            public void onClick(CommonDialog dialog, View which) {
                AnalyticsHelper.getInstance(CreateGestureActivity.this).logEvent("引导和提示", "密保设置弹窗", "点击Later");
            }
        }).build();
        dialog.show();

        AnalyticsHelper.getInstance(this).logEvent("引导和提示", "密保设置弹窗", "显示弹窗");
    }

    private void initSecretQuestion() {
        // Item count and texts come from StringConstant.SECRETQUESTIONIDS. The wheel position
        // saved in finishSetup is an index into that array.
        AbstractWheelTextAdapter questionAdapter = new AbstractWheelTextAdapter(getApplicationContext()) {
            @Override
            public int getItemsCount() {
                return StringConstant.SECRETQUESTIONIDS.length;
            }

            @Override
            protected CharSequence getItemText(int index) {
                return CreateGestureActivity.this.getString(StringConstant.SECRETQUESTIONIDS[index]);
            }
        };

        OnWheelClickedListener clickListener = new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                // Tapping an item scrolls the wheel to it, animated.
                wheel.setCurrentItem(itemIndex, true);
            }
        };

        final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

            }
        };

        // wheel scrolled listener
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
            }
        };

        questionAdapter.setItemResource(R.layout.list_item_wheel_setsecret);
        questionAdapter.setItemTextResource(R.id.tv_text);

        questionWheel.setViewAdapter(questionAdapter);
        // Cyclic, so scrolling past the last question wraps to the first.
        questionWheel.setCyclic(true);
        questionWheel.addChangingListener(changedListener);
        questionWheel.addScrollingListener(scrollListener);
        questionWheel.addClickingListener(clickListener);
        // Disabled until the answer has at least one character. The watcher below turns it on at
        // length 1 and off again at 0.
        finishButton.setEnabled(false);

        answerEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    finishButton.setEnabled(true);
                } else {
                    finishButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke logs one event.
                AnalyticsHelper.getInstance(CreateGestureActivity.this).logEvent("密保设置页", "设置密保", "输入答案");
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the question and answer. finishSetup refuses an empty answer only in the
                // change-secret flow.
                finishSetup();
                AnalyticsHelper.getInstance(CreateGestureActivity.this).logEvent("密保设置页", "设置密保", "点击确认");
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as an ordinal and read back with Stage.values() in initViews. chosenPattern goes
        // in as a string made by PatternManager.
        outState.putInt("uiStage", stage.ordinal());
        if (chosenPattern != null) {

            outState.putString("chosenPattern", PatternManager.patternToString(chosenPattern));
        }
    }

    /**
     * Fingerprint results during plain unlock. Success unlocks exactly as a correct pattern does.
     * Failures reuse showPatternError(null), so they raise failCount and mErrorCount.
     */
    private FingerprintHelper.AuthListener fingerprintCallback = new FingerprintHelper.AuthListener() {

        @Override
        public void onError(int errorCode, CharSequence errString) {
            if (titleView != null) {
                // On lockout, only the fallback text is shown. No shake, no counting and no
                // analytics.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    titleView.setText(R.string.fail_or_use_another);
                    return;
                }
                // Ignores errors until at least one failure has been counted.
                if (failCount == 0) {
                    return;
                }
                titleView.setText(errString);
                showPatternError(null);
            }
        }

        @Override
        public void onHelp(int helpCode, CharSequence helpString) {
            if (titleView != null) {
                titleView.setText(helpString);
            }
            showPatternError(null);
        }

        @Override
        public void onFailed() {
            if (titleView != null) {
                // Turns the title red. resetTipsRunnable sets it back to white after 2000 ms.
                titleView.setTextColor(getResources().getColor(R.color.color_ff3511));
                titleView.setText(R.string.authentication_failed);
            }

            showPatternError(null);
        }

        @Override
        public void onSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            if (titleView != null) {
                titleView.setText(R.string.authentication_succeeded);
            }
            startActivity(new Intent(CreateGestureActivity.this, HomeActivity.class));
            MApp.getInstance().markUnlocked("multipleaccounts.cloneapp");
            AnalyticsHelper.getInstance(CreateGestureActivity.this).logEvent("应用锁", "解锁页", "解锁成功");
            MApp.getInstance().setLocked(false);
            finish();
        }
    };

    /**
     * Posted through handler on the main thread. runOnUiThread then runs the body at once. It
     * restores the white colour and the tip that fits the current fingerprint pref.
     */
    private Runnable resetTipsRunnable = new Runnable() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (titleView != null) {
                        titleView.setTextColor(getResources().getColor(R.color.white));
                        if (FingerprintHelper.getInstance().isFingerprintAvailable(CreateGestureActivity.this) && AppLockPrefs.isFingerprintLockState(CreateGestureActivity.this)) {
                            titleView.setText(R.string.password_gesture_or_finger_tips);
                        } else {
                            titleView.setText(R.string.password_gesture_tips);
                        }
                    }
                }
            });
        }
    };

    /**
     * A non-null pattern is a wrong drawn pattern. Null is a fingerprint failure, which counts in
     * failCount and only shakes the title.
     */
    private void showPatternError(final List<LockPatternView.Cell> pattern) {
        if (pattern != null) {
            titleView.startAnimation(shakeAnimation);
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            clearPatternDelayed();
            // A wrong pattern of four or more cells turns the title into a red error that resets
            // after 2000 ms. A shorter one only shows a toast and leaves the title as it is.
            if (pattern.size() >= 4) {
                titleView.setText(R.string.password_error);
                titleView.setTextColor(getResources().getColor(R.color.color_ff3511));
                resetTipsDelayed();
            } else {
                Toast.makeText(this, getString(R.string.password_short), Toast.LENGTH_SHORT).show();
            }
        } else {
            failCount++;
            if (titleView != null) {
                titleView.startAnimation(shakeAnimation);
            }
            resetTipsDelayed();
        }

        // Ad counting happens only in plain unlock mode. The analytics event below is logged in
        // every mode.
        if (!changingGesture && !creatingSecret && !changingSecret && !resettingGesture) {
            mErrorCount++;
            Logger.debug(TAG, "----mErrorCount--" + mErrorCount);

            if (mErrorCount % 2 == 0) {
                showAd();
            }
        }

        AnalyticsHelper.getInstance(this).logEvent("应用锁", "解锁页", "解锁错误");
    }

    /**
     * Removing the pending reset first restarts the 2000 ms timer. Errors at 0 ms and 1500 ms lead
     * to one reset at about 3500 ms, not two.
     */
    private void resetTipsDelayed() {
        if (resetTipsRunnable != null) {
            handler.removeCallbacks(resetTipsRunnable);
        }
        handler.postDelayed(resetTipsRunnable, 2000);
    }

    /**
     * Sets the header, the pattern-widget enabling and the display mode from the stage, then runs
     * per-stage steps. Some of those steps move on again: FirstChoiceValid calls
     * setStage(NeedToConfirm), and ChoiceConfirmed calls finishSetup.
     */
    private void setStage(Stage newStage) {
        stage = newStage;

        // header text,
        if (newStage == Stage.ChoiceTooShort) {
            // The too-short header is a format string filled with the minimum length, 4.
            titleView.setText(getResources().getString(newStage.headerMessage, 4));
        } else {
            titleView.setText(newStage.headerMessage);
        }

        // password enabled?
        if (newStage.patternEnabled) {
            lockPatternView.enablePattern();
        } else {
            lockPatternView.disablePattern();
        }

        // Reset to Correct on every change. ChoiceTooShort overrides it with Wrong below.
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        switch (stage) {
            case Introduction:
                lockPatternView.clearPattern();
                Logger.debug(TAG, "--Introduction->");

                // This applies only with resettingGesture. Other flows clear checkingLock themselves
                // after verifying the old pattern.
                if (resettingGesture) {
                    checkingLock = false;
                }

                AnalyticsHelper.getInstance(this).logEvent("页面访问", "屏幕浏览", "设置密码页");
                break;
            case ChoiceTooShort:
                Logger.debug(TAG, "--ChoiceTooShort->");
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // Shows the short pattern as wrong, then clears it after 2000 ms.
                clearPatternDelayed();
                break;
            case FirstChoiceValid:
                Logger.debug(TAG, "--FirstChoiceValid->");
                AnalyticsHelper.getInstance(this).logEvent("设置密码页", "操作", "绘制密码");
                // Nothing waits in FirstChoiceValid, since the confirming draw starts at once.
                setStage(Stage.NeedToConfirm);
                break;
            case NeedToConfirm:
                Logger.debug(TAG, "--NeedToConfirm->");
                lockPatternView.clearPattern();
                break;
            case ConfirmWrong:
                Logger.debug(TAG, "--ConfirmWrong->");

                if (!checkingLock) {
                    AnalyticsHelper.getInstance(this).logEvent("确认密码页", "操作", "绘制密码错误");
                }

                // Dropping the first choice sends the next pattern through the first-choice
                // branch, which accepts ConfirmWrong. The user starts over instead of retrying the
                // confirmation.
                chosenPattern = null;
                lockPatternView.clearPattern();
                break;
            case ChoiceConfirmed:
                Logger.debug(TAG, "--ChoiceConfirmed->");
                AnalyticsHelper.getInstance(this).logEvent("确认密码页", "操作", "绘制密码");
                // Every flow reaching ChoiceConfirmed calls finishSetup, so a matching
                // confirmation saves at once.
                if (changingGesture || resettingGesture) {
                    finishSetup();
                } else {
                    finishSetup();
                }

                break;
            // The change flows, and an unlock without fingerprint listening, get the gesture-only tip.
            // The header fixed when Stage loaded is replaced by the tip for the current state.
            case CheckLock:
                Logger.debug(TAG, "--CheckLock->");
                // The title is chosen here by the current flow and fingerprint state.
                lockPatternView.clearPattern();
                if (changingGesture || changingSecret) {
                    titleView.setText(R.string.password_gesture_tips);
                } else if (fingerImage.getVisibility() != View.VISIBLE) {
                    titleView.setText(R.string.password_gesture_tips);
                } else {
                    titleView.setText(R.string.password_gesture_or_finger_tips);
                }
                break;
        }
    }

    /**
     * Ends a setup flow. The gesture flows save the pattern and turn on the lock prefs. The secret
     * flows store the question index and a hash of the answer. Each flow then opens its next
     * screen and closes this one.
     */
    private void finishSetup() {
        String answer = null;
        // If reading the field throws, answer stays null and counts as empty below.
        try {
            answer = answerEdit.getText().toString();
        } catch (Exception e) {
        }
        // The emptiness check applies only to the change-secret flow. In the other secret flow,
        // the disabled finish button keeps the answer from being empty.
        if (changingSecret && TextUtils.isEmpty(answer)) {
            ToastUtils.show(R.string.password_answer_null_toast);// security answer can not be empty.
        } else {
            // Secret flows keep the existing pattern. Gesture flows reach here from
            // ChoiceConfirmed, where chosenPattern holds the confirmed pattern.
            if (!changingSecret && !creatingSecret) {
                AppLockPrefs.setMasterLockState(this, true);
                AppLockPrefs.setCreateGestureLock(this, true);
                // The fingerprint pref is turned on. initViews turns it off again when fingerprint
                // is unavailable.
                AppLockPrefs.setFingerprintLockState(CreateGestureActivity.this, true);
                patternManager.savePattern(chosenPattern);
            }

            if (changingGesture) {
                ToastUtils.show(getString(R.string.password_had_edit));
            } else if (changingSecret) {
                AppLockPrefs.setSecretQuestion(this, questionWheel.getCurrentItem());
                // Stores the hash of the answer, not the text.
                AppLockPrefs.setSecretAnswer(this, HashUtil.hash(answer));
                ToastUtils.show(getString(R.string.secret_had_edit)); // secret already has edit.
            } else if (creatingSecret) {
                AppLockPrefs.setSecretQuestion(this, questionWheel.getCurrentItem());
                AppLockPrefs.setSecretAnswer(this, HashUtil.hash(answer));
                // Relaunches with no extras. The new screen reads the gesture pref and opens as
                // the plain unlock screen.
                startActivity(new Intent(this, CreateGestureActivity.class));
            } else if (resettingGesture) {
                ToastUtils.show(R.string.password_set_success);
                startActivity(new Intent(this, CreateGestureActivity.class));
            } else {
                // First-time setup moves on to SafeSettingActivity.
                startActivity(new Intent(this, SafeSettingActivity.class));
            }
            finish();
        }
    }

    private void clearPatternDelayed() {
        // Removing first keeps at most one clear pending, always 2000 ms after the latest call.
        lockPatternView.removeCallbacks(clearPatternRunnable);
        lockPatternView.postDelayed(clearPatternRunnable, 2000L);
    }

    // START ADMOB AD INTEGRATION CODE

    private AdmobInterstitial interstitialAd;

    /**
     * Builds an interstitial and requests an ad with Facebook adapter extras. The listener reloads
     * after each close, so a later showAd can find a loaded ad.
     */
    private void loadAd() {
        interstitialAd = new AdmobInterstitial(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        boolean isLoadingState = interstitialAd.isLoading();
        boolean isLoaded = interstitialAd.isLoaded();
        if (!isLoaded && !isLoadingState) {
            FacebookAdapter.FacebookExtrasBundleBuilder extras = new FacebookAdapter.FacebookExtrasBundleBuilder().setNativeAdChoicesIconExpandable(false);
            Bundle bundle = extras.build();
            AdmobRequest adRequest = new AdmobRequest.Builder().addNetworkExtrasBundle(FacebookAdapter.class, bundle).build();
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdmobListener() {

                @Override
                public void onAdClosed() {
                    FacebookAdapter.FacebookExtrasBundleBuilder extras = new FacebookAdapter.FacebookExtrasBundleBuilder().setNativeAdChoicesIconExpandable(false);
                    Bundle bundle = extras.build();
                    interstitialAd.loadAd(new AdmobRequest.Builder().addNetworkExtrasBundle(FacebookAdapter.class, bundle).build());
                }

                @Override
                public void onAdLeftApplication() {
                    // When an ad click leaves the app, three MApp flags are cleared and the click
                    // is logged.
                    MApp.getInstance().setVip(false);
                    MApp.getInstance().setEnabled(false);
                    MApp.getInstance().setPendingRestart(false);
                    AnalyticsHelper.getInstance(CreateGestureActivity.this).logEvent("广告统计", "点击", "解锁错误全屏");
                }

                @Override
                public void onAdLoaded() {
                    AnalyticsHelper.getInstance(CreateGestureActivity.this).logEvent("广告统计", "请求", "请求成功");
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Codes 0 to 3 each log their own label. Any other code logs nothing before
                    // super runs.
                    switch (errorCode) {
                        case 0:
                            AnalyticsHelper.getInstance(CreateGestureActivity.this).logEvent("广告统计", "请求", "请求失败_内部错误");
                            break;
                        case 1:
                            AnalyticsHelper.getInstance(CreateGestureActivity.this).logEvent("广告统计", "请求", "请求失败_请求无效");
                            break;
                        case 2:
                            AnalyticsHelper.getInstance(CreateGestureActivity.this).logEvent("广告统计", "请求", "请求失败_网络问题");
                            break;
                        case 3:
                            AnalyticsHelper.getInstance(CreateGestureActivity.this).logEvent("广告统计", "请求", "请求失败_缺少资源");
                            break;
                    }
                    super.onAdFailedToLoad(errorCode);
                }
            });
        }
    }

    private void showAd() {
        // Shows only when an ad is loaded, the user has no subscription and RateLimiter is not
        // inside its cooldown.
        if (interstitialAd != null && interstitialAd.isLoaded() && !MApp.getInstance().hasSubscription() && !RateLimiter.getInstance().isWithinCooldown()) {
            interstitialAd.show();
            AnalyticsHelper.getInstance(this).logEvent("广告统计", "展示", "解锁错误全屏");
        }
    }

    // END ADMOB AD INTEGRATION CODE

    @Override
    public void onBackPressed() {
        // In plain unlock mode, back sends the user home and clears the locked flag before the
        // default back runs. In any setup or change flow, back only leaves this screen.
        if (!resettingGesture && !changingSecret && !creatingSecret && !changingGesture && !createGesture) {
            MApp.getInstance().goHome(this);
            MApp.getInstance().setLocked(false);
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels fingerprint listening, which only the plain unlock branch of initViews starts.
        if (FingerprintHelper.getInstance().isFingerprintAvailable(this)) {
            FingerprintHelper.getInstance().cancel();
        }
    }
}
