/*
 * Robolectric tests for the feedback screen: opening it from the home menu, typing text, picking
 * pictures, deleting them, submitting, and leaving. The picker and the mail app are faked.
 * `addMailApp` registers an activity that can take the send intent. `pick` taps an add tile and
 * answers the picker with PNG files written under the app's files directory. `copies` and
 * `streams` reduce the expected and the sent attachments to comparable name suffixes. `idle` moves
 * only the main looper's clock, so the tile tap debounce, which uses the wall clock, is waited out
 * with `Thread.sleep`.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import ads.DeviceInfo;
import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;

/**
 * Every test runs on a 360x640 dp xhdpi screen, so the popup menu and the picture grid are laid
 * out the same way on each run.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedbackActivityTest extends AppTest {
    /**
     * One application object serves the shadows of the package manager, the popup window and
     * started activities, so what one test step registers or starts is seen by the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider keeps each authority's roots in a static map; every test here has a new data directory. */
    /** From the main screen's menu; text, device info and pictures go to the mail app; closes when it returns. */
    @Test
    public void feedbackFromTheMenuGoesToTheMailApp() throws Exception {
        AppStarter.preparePhone();
        // The mail activity must exist before Submit, so the multiple-send intent built by the
        // screen has a handler.
        addMailApp();
        Activity home = AppStarter.start(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.iv_home_menu).performClick();
        // Looper time lets the tapped menu show its popup before the popup is read.
        idle(100);
        // The popup's content view may wrap the list, so it is searched depth first for the first
        // ListView.
        ListView menu = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        assertEquals(app.getString(R.string.menu_feedback), ((MenuItem) menu.getItemAtPosition(0)).getTitle().toString());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        // The menu tap only records the started intent; `AppStarter.start` is what actually
        // creates the feedback activity from it.
        Activity feedback = AppStarter.start(shadowOf(app).getNextStartedActivity());
        assertEquals(FeedbackActivity.class, feedback.getClass());

        ((EditText) feedback.findViewById(R.id.feedback_input_text)).setText("Crashes on start");
        // In an empty grid the add tile is at position 0; two pictures are offered and both are
        // expected to be kept.
        List<Uri> picked = pick(feedback, 0, 2, 2);
        feedback.findViewById(R.id.btn_submit).performClick();
        // Submit starts a chooser for a result with request code 109; the mail intent itself
        // travels inside it as `EXTRA_INTENT`.
        ShadowActivity.IntentForResult chooser = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(109, chooser.requestCode);
        Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the typed text followed directly by the device info block, which starts with
        // a dashed header and ends with the package name.
        assertEquals("Crashes on start" + DeviceInfo.getDeviceInfo(feedback), text);
        assertTrue(text.contains("--------------Device Info--------------") && text.endsWith(app.getPackageName()));
        // Attachments are the screen's copies of the picked pictures, not the gallery URIs, so
        // they are compared by copy-name suffix in pick order.
        assertEquals(copies(picked), streams(mail));

        // A RESULT_OK from the chooser is what finishes the screen.
        shadowOf(feedback).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertTrue(feedback.isFinishing());
    }

    /** The 140-character limit, the live counter, and Submit enabled only with text. */
    @Test
    public void textIsCappedAt140WithALiveCounter() throws Exception {
        Activity feedback = AppStarter.start(new Intent(app, FeedbackActivity.class));
        EditText input = feedback.findViewById(R.id.feedback_input_text);
        TextView counter = feedback.findViewById(R.id.tv_number_limit);
        View submit = feedback.findViewById(R.id.btn_submit);
        // With no text the Submit button starts disabled.
        assertFalse(submit.isEnabled());
        input.setText("Hello");
        assertEquals("5/140", counter.getText().toString());
        assertTrue(submit.isEnabled());
        // 200 'a' characters are set, and the input filter keeps only the first 140.
        input.setText(new String(new char[200]).replace('\0', 'a'));
        assertEquals(140, input.getText().length());
        assertEquals("140/140", counter.getText().toString());
        input.setText("");
        assertEquals("0/140", counter.getText().toString());
        assertFalse(submit.isEnabled());
    }

    /** At most nine pictures; a long press deletes one from the list, the count and the mail; the add tile comes back. */
    @Test
    public void ninePicturesAtMostAndDeleteRestoresTheAddTile() throws Exception {
        AppStarter.preparePhone();
        addMailApp();
        Activity feedback = AppStarter.start(new Intent(app, FeedbackActivity.class));
        RecyclerView grid = feedback.findViewById(R.id.rv_pic);
        TextView count = feedback.findViewById(R.id.tv_pic_num);
        // Three pictures plus the trailing add tile give four grid items.
        List<Uri> picked = pick(feedback, 0, 3, 3);
        assertEquals("3/9", count.getText().toString());
        assertEquals(4, grid.getAdapter().getItemCount());
        // After three pictures the add tile sits at position 3; eight are offered but only six fit
        // under the nine cap, so `pick` returns just the first six.
        picked.addAll(pick(feedback, 3, 8, 6));
        assertEquals("9/9", count.getText().toString());
        // At nine pictures the add tile is dropped, so the count stays 9 rather than 10.
        assertEquals("no add tile at nine", 9, grid.getAdapter().getItemCount());

        // Two rounds each delete the picture at position 1, leaving 8 and then 7.
        for (int gone = 1; gone <= 2; gone++) {
            // Each round waits past the tiles' wall-clock debounce before the long press.
            Thread.sleep(900);
            // A long press enters delete mode: the delete bar replaces the Submit button until the
            // delete is done.
            grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
            assertEquals(View.VISIBLE, feedback.findViewById(R.id.tv_feedback_del).getVisibility());
            assertEquals(View.GONE, feedback.findViewById(R.id.btn_submit).getVisibility());
            feedback.findViewById(R.id.tv_feedback_del).performClick();
            // The expected list drops the same index, so its order keeps matching the attachments.
            picked.remove(1);
            idle(100);
            assertEquals((9 - gone) + "/9", count.getText().toString());
            assertEquals(View.VISIBLE, feedback.findViewById(R.id.btn_submit).getVisibility());
        }
        // With seven pictures the add tile is at position 7; one more makes eight, and the tile
        // stays, giving nine items.
        picked.addAll(pick(feedback, 7, 1, 1));
        assertEquals("8/9", count.getText().toString());
        assertEquals("eight pictures and the add tile", 9, grid.getAdapter().getItemCount());

        ((EditText) feedback.findViewById(R.id.feedback_input_text)).setText("See pictures");
        feedback.findViewById(R.id.btn_submit).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail carries the eight remaining copies in grid order.
        assertEquals(copies(picked), streams(mail));
    }

    /** Leaving before Submit asks first; after Submit it just closes. */
    @Test
    public void leavingBeforeSubmitAsksFirst() throws Exception {
        Activity feedback = AppStarter.start(new Intent(app, FeedbackActivity.class));
        // Back with nothing submitted opens a confirmation dialog instead of closing.
        feedback.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(app.getString(R.string.fb_exit_tip_title),
                ((TextView) ask.findViewById(R.id.tv_dlg_title)).getText().toString());
        // The second dialog button dismisses the dialog and keeps the screen open.
        ask.findViewById(R.id.btn_dlg_second).performClick();
        assertFalse(ask.isShowing() || feedback.isFinishing());
        // The toolbar's left icon asks the same question; its first button closes the screen.
        feedback.findViewById(R.id.iv_left_icon).performClick();
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_dlg_first).performClick();
        assertTrue(feedback.isFinishing());

        addMailApp();
        Activity submitted = AppStarter.start(new Intent(app, FeedbackActivity.class));
        ((EditText) submitted.findViewById(R.id.feedback_input_text)).setText("Thanks");
        submitted.findViewById(R.id.btn_submit).performClick();
        // After a submit, Back closes at once.
        submitted.onBackPressed();
        assertTrue(submitted.isFinishing());
        // No new dialog was shown, so the latest dialog is still the one from the first screen.
        assertTrue(ShadowDialog.getLatestDialog() == ask);
    }

    /**
     * Adds a fake compose activity to the shadow package manager if it is not already present.
     */
    private void addMailApp() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.ComposeActivity");
        pm.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter matches only multiple-send intents of this MIME type in the default category,
        // which implicit activity starts carry.
        filter.addDataType("application/octet-stream");
        pm.addIntentFilterForActivity(mail, filter);
    }

    /** Taps the add tile at {@code tile}, checks the picker, and returns {@code offered} new gallery pictures. */
    private List<Uri> pick(Activity feedback, int tile, int offered, int taken) throws Exception {
        // The tiles ignore a tap within 800 ms (wall clock) of the last one.
        Thread.sleep(900);
        // Pending main-looper work runs before the grid is read, so view holders match the current
        // adapter.
        idle(1000);
        RecyclerView grid = feedback.findViewById(R.id.rv_pic);
        grid.findViewHolderForAdapterPosition(tile).itemView.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(feedback).getNextStartedActivityForResult();
        // The picker uses request code 1, so the result below is routed to the picture handler.
        assertEquals(1, picker.requestCode);
        assertTrue("picks images", "image/*".equals(picker.intent.getType())
                || MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(picker.intent.getData()));
        List<Uri> uris = new ArrayList<>();
        ClipData clip = null;
        for (int i = 0; i < offered; i++) {
            // Names carry the tile and the index, so separate calls write distinct files, get
            // distinct URIs, and so get distinct copy names.
            File file = new File(app.getFilesDir(), "gallery/" + tile + "_" + i + ".png");
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                // A real 8x8 PNG is written so the screen has a decodable image to copy.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            uris.add(Uri.fromFile(file));
            // The first URI creates the clip with an empty label; the rest are appended as items
            // in order.
            if (clip == null) {
                clip = ClipData.newRawUri("", uris.get(0));
            } else {
                clip.addItem(new ClipData.Item(uris.get(i)));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK, data);
        idle(100);
        // Only the first `taken` URIs are returned, in a new list that callers may add to or
        // remove from.
        return new ArrayList<>(uris.subList(0, taken));
    }

    /** The name part ImagePicker gives the copy of each picked picture. */
    private static List<String> copies(List<Uri> picked) {
        List<String> names = new ArrayList<>();
        for (Uri uri : picked) {
            // Each picked URI maps to `"_" + abs(hashCode) + ".jpg"`; `abs` keeps the sign out of
            // the name, and list order follows the input order.
            names.add("_" + Math.abs(uri.hashCode()) + ".jpg");
        }
        return names;
    }

    private static List<String> streams(Intent mail) {
        List<String> names = new ArrayList<>();
        for (Uri uri : mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            // Every attachment must be served through the app's FileProvider authority.
            assertEquals("multipleaccounts.cloneapp.FileProvider", uri.getAuthority());
            String path = uri.getPath();
            // The path is kept from its last underscore, so `.../a_12.jpg` becomes `_12.jpg`, the
            // same form that `copies` builds.
            names.add(path.substring(path.lastIndexOf('_')));
        }
        return names;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The loop condition checks for ViewGroup, so a leaf view ends the search with null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * Only Robolectric's looper clock advances, running tasks due within `millis`;
     * `System.currentTimeMillis` does not move.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
