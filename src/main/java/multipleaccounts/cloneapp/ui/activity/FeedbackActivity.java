/*
 * Collects written feedback with up to nine screenshots and hands it to a mail app. The text box
 * enables the submit button and updates a 140-character counter. The picture grid is driven by
 * addPicItems, which holds the pictures followed by one trailing "add" item. emailAttachments
 * holds one content URI per picture, in the same order, so the two lists share indexes. A long
 * press arms the delete button for one picture. Submitting starts a mail chooser, and its result
 * closes the screen. Until a submit succeeds, back and the toolbar icon ask for confirmation
 * first.
 */
package multipleaccounts.cloneapp.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jonathanfinerty.once.Once;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.adapter.FeedBackAdapter;
import multipleaccounts.cloneapp.base.BaseActivity;
import multipleaccounts.cloneapp.utils.ItemOffsetDecoration;

import ads.AnalyticsHelper;
import ads.AppItem;
import ads.CommonDialog;
import ads.DeviceInfo;
import ads.ImagePicker;

public class FeedbackActivity extends BaseActivity implements FeedBackAdapter.OnItemActionListener {

    private EditText feedbackInput;
    private TextView numberLimitText;
    private Button submitButton;

    private RecyclerView picRecycler;
    private ImageButton deleteButton;
    private TextView picNumText;
    private TextView titleText;
    private View deleteBg;
    private FeedBackAdapter feedBackAdapter;
    /**
     * Set by onItemLongClick and read by the delete button. clickPosition indexes both addPicItems
     * and emailAttachments.
     */
    private FeedBackAdapter.FeedBackViewHolder selectedViewHolder;
    private int clickPosition = 0;
    /**
     * Once true, back and the toolbar icon close the screen directly instead of showing the exit
     * dialog.
     */
    private boolean hasSubmitted = false;
    /**
     * Filled in onActivityResult before addPhotos runs. Its size drives both the "n/9" counter and
     * the picker limit.
     */
    private ArrayList<Uri> emailAttachments = new ArrayList<>();
    private List<AppItem> addPicItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        initTextWatcher();
    }

    private void initViews() {
        feedbackInput = findViewById(R.id.feedback_input_text);
        numberLimitText = findViewById(R.id.tv_number_limit);
        picRecycler = findViewById(R.id.rv_pic);
        picNumText = findViewById(R.id.tv_pic_num);
        submitButton = findViewById(R.id.btn_submit);
        deleteButton = findViewById(R.id.tv_feedback_del);
        deleteBg = findViewById(R.id.del_bg);
        feedBackAdapter = new FeedBackAdapter(this);
        picRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        picRecycler.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.space_4));
        picRecycler.setAdapter(feedBackAdapter);
        feedBackAdapter.setListener(this);
        // Stays disabled until the text watcher sees at least one character.
        submitButton.setEnabled(false);
        Drawable addPhoto = getResources().getDrawable(R.drawable.ic_add_photo);
        // Type 1 with a drawable and no path marks the "add" placeholder; real pictures are added
        // with type 2 and a file path.
        AppItem item = new AppItem(addPhoto, null, 1);
        addPicItems.add(item);
        feedBackAdapter.setData(addPicItems);
        titleText = findViewById(R.id.action_title);
        titleText.setText(R.string.feedback);
    }

    private void initTextWatcher() {
        InputFilter[] inputFilters = new InputFilter[1];
        // The 140-character hard limit matches the "n/140" counter shown by the watcher below.
        inputFilters[0] = new InputFilter.LengthFilter(140);
        feedbackInput.setFilters(inputFilters);
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box, including one emptied again by deleting, disables submit.
                if (s.length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
                if (feedbackInput != null && numberLimitText != null) {
                    int num = s.length();
                    String formatStr = String.format(Locale.ENGLISH, "%d/140", num);
                    numberLimitText.setText(formatStr);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Adds the picked pictures to the grid. For example, 7 pictures plus the add item makes 8
     * entries, and picking 2 more reaches 10, so the add item is dropped and 9 pictures remain.
     * The picker limit in onAddClick keeps the total from going past 10 entries.
     */
    private void addPhotos(List<String> result) {
        // New pictures go before the trailing "add" item
        for (String imagePath : result) {
            AppItem appItem = new AppItem(null, imagePath, 2);
            addPicItems.add(addPicItems.size() - 1, appItem);
        }
        // Nine pictures reached: drop the "add" item
        if (addPicItems.size() == 10) {
            addPicItems.remove(addPicItems.size() - 1);
        }
        // The counter is based on emailAttachments, which onActivityResult has already grown
        // before calling this method.
        String numStr = String.format(Locale.ENGLISH, "%d/9", emailAttachments.size());
        picNumText.setText(numStr);
        feedBackAdapter.setData(addPicItems);
    }

    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_left_icon:
                if (hasSubmitted) {
                    finish();
                } else {
                    showExitDialog();
                }
                break;
            // The email result is handled in onActivityResult under request code 109.
            case R.id.btn_submit:
                // Set once a mail app takes the feedback, so back and the toolbar icon close
                // without the exit dialog from then on.
                hasSubmitted = sendFeedbackEmail();
                if (hasSubmitted) {
                    AnalyticsHelper.getInstance(this).logEvent("设置页", "反馈设置", "成功提交");
                }
                break;
            // Leaves delete mode and removes the long-pressed picture at clickPosition.
            case R.id.tv_feedback_del:
                deleteBg.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                feedBackAdapter.hideDeleteButton(selectedViewHolder);
                submitButton.setVisibility(View.VISIBLE);
                // The same index is removed from both lists. This works because pictures always
                // sit before the add item, in the same order as their attachments.
                emailAttachments.remove(clickPosition);
                addPicItems.remove(clickPosition);
                feedBackAdapter.removeItem(clickPosition);
                picNumText.setText(String.format(Locale.ENGLISH, "%d/9", emailAttachments.size()));
                // After deleting from a full set of nine, there is no add item left, so a new one
                // is appended to both the adapter and addPicItems.
                if (!feedBackAdapter.hasAddButton()) {
                    Drawable addPhoto = getResources().getDrawable(R.drawable.ic_add_photo);
                    AppItem item = new AppItem(addPhoto, null, 1);
                    feedBackAdapter.addItem(item);
                    addPicItems.add(item);
                }
                break;
        }
    }

    /**
     * The body is the typed text followed directly by the device info string, and every picked
     * picture is attached through EXTRA_STREAM. The result tells onClickEvent whether a mail app
     * was started.
     */
    private boolean sendFeedbackEmail() {
        String emailAddress = "feedback@mail.example";
        String[] addresses = {emailAddress};
        String description = feedbackInput.getText().toString();
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        String deviceInfo = DeviceInfo.getDeviceInfo(this);
        intent.putExtra(Intent.EXTRA_TEXT, description + deviceInfo);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, emailAttachments);
        intent.setType("application/octet-stream");
        PackageManager pm = getPackageManager();
        // When no activity handles the intent, nothing is started and false is returned.
        if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            // The chooser is started with request code 109, so its return finishes this activity
            // whatever the result code.
            startActivityForResult(Intent.createChooser(intent, "Choose Email Client"), 109);
            // Marks the "show_praise" Once tag as done whenever feedback is handed to a mail app.
            Once.markDone("show_praise");
            return true;
        }
        return false;
    }

    @Override
    public void onAddClick() {
        // Asks the picker only for the remaining slots. For example, with 3 pictures attached it
        // allows up to 6 more. The result comes back under request code 1.
        ImagePicker.openPicker(this, 1, 9 - emailAttachments.size());
    }

    @Override
    public void onItemLongClick(FeedBackAdapter.FeedBackViewHolder viewHolder, int position) {
        // Stores the target for the delete button and hides submit, so the user cannot send while
        // deleting.
        clickPosition = position;
        selectedViewHolder = viewHolder;
        deleteButton.setVisibility(View.VISIBLE);
        deleteBg.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        // Tapping the dim overlay cancels delete mode without removing anything.
        deleteBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBg.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                feedBackAdapter.hideDeleteButton(viewHolder);
                submitButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The positive button finishes the activity and discards the feedback; the negative button
     * only closes the dialog.
     */
    private void showExitDialog() {
        CommonDialog exitDialog = new CommonDialog(this, R.style.Custom_dialog);
        exitDialog.setTitle(getString(R.string.fb_exit_tip_title))
                .setContent(getString(R.string.fb_exit_tip_content))
                .setNegativeText(getString(R.string.dlg_no))
                .setPositiveText(getString(R.string.dlg_yes))
                .setPositiveListener(new CommonDialog.NegativeListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        finish();
                    }
                })
                .setNegativeListener(new CommonDialog.NegativeClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        dialog.dismiss();
                    }
                })
                .build();

        exitDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the image picker started in onAddClick.
        if (requestCode == 1) {
            List<String> imagePathList = ImagePicker.getResultPaths(data);
            if (imagePathList.isEmpty()) return;
            for (String path : imagePathList) {
                File imageFile = new File(path);
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri fileUri = FileProvider.getUriForFile(this,
                            "multipleaccounts.cloneapp.FileProvider",
                            imageFile);
                    emailAttachments.add(fileUri);
                } else {
                    emailAttachments.add(Uri.fromFile(imageFile));
                }
            }
            addPhotos(imagePathList);
        } else if (requestCode == 109) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar back icon: confirmation is needed until a submit has succeeded.
        if (hasSubmitted) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }
}
