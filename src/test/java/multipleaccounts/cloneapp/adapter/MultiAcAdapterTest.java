/*
 * Drives MultiAcAdapter directly on a bare activity. It creates and binds view holders by hand and
 * records each listener callback as a string. It checks the premium gate on clone taps, the grid
 * order of rows, that a pending clone row is cloned once however often it is bound, and the
 * install tip.
 */
package multipleaccounts.cloneapp.adapter;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.Clones.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdManager3;
import ads.AppListManager;
import ads.BillPrefs;
import ads.ConfigPrefs;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.Clones;
import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.model.MultiInfo;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MultiAcAdapterTest extends AppTest {
    /**
     * JUnit builds a new test instance per method, so every test gets its own activity, adapter
     * and call list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final MultiAcAdapter adapter = new MultiAcAdapter(activity);
    private final List<String> calls = new ArrayList<>();

    /**
     * Every row uses the same package, so only type, position, name and user vary.
     */
    private static MultiInfo item(int type, int position, String name) {
        MultiInfo info = new MultiInfo();
        info.setType(type);
        info.setPosition(position);
        info.setAppName(name);
        info.setPkgName("com.whatsapp");
        return info;
    }

    /** What a tap on a clone of this user leads to (the add tile before it is not tapped). */
    private String tap(int userId) throws InterruptedException {
        MultiInfo clone = item(2, 0, "WhatsApp3");
        clone.setUserId(userId);
        adapter.setItems(Arrays.asList(clone), false);
        // View type 2 gives the clone row holder that the click handler lives on.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 2);
        adapter.onBindViewHolder(holder, 0);
        Thread.sleep(800);
        // The tap's outcome is the first callback recorded after this count; waitFor keeps running
        // looper and background work for up to 10 s until it appears.
        int before = calls.size();
        holder.itemView.performClick();
        waitFor(() -> calls.size() > before);
        return calls.get(calls.size() - 1);
    }

    /** The premium gate of a tap on clones of user 1 and above: trial, reward time, former subscribers' offers. */
    @Test
    public void premiumGateBranches() throws Exception {
        // Each callback becomes a string, so tap() returns which path the gate took.
        adapter.setOnItemActionListener(new MultiAcAdapter.OnItemActionListener() {
            public void onItemClick(MultiInfo info) {
                calls.add("open");
            }

            public void onItemUpdated(MultiInfo info, int flag) {
                calls.add("offer " + flag);
            }

            public void onItemCreateRequest(MultiInfo info, boolean force) {
                calls.add(force ? "trial page" : "reward video");
            }

            public void onItemLongClick(MultiInfo info, MultiAcAdapter.MultiVH vh, boolean enabled, int position) {
            }
        });
        // With no packages named, this only prepares the phone and the install date and stores no
        // rows.
        Clones.apps();
        Context context = activity;
        assertEquals("open", tap(1));
        // With no time left, a user 0 clone still opens: the gate applies from user 1 up.
        ConfigPrefs.setTimeLeft(context, 0);
        assertEquals("open", tap(0));
        // A reward score plus a recorded watch time let a user 1 clone open.
        AdManager3.addRewardScore(context, 1);
        AdManager3.saveWatchRewardTime(context);
        assertEquals("open", tap(1));
        AdManager3.resetRewardScore(context);
        // After the score is reset, successive taps step through offers 1 and 2, and after
        // setHadWatchReward, offer 3.
        assertEquals("offer 1", tap(1));
        assertEquals("offer 2", tap(1));
        AdManager3.setHadWatchReward(context);
        assertEquals("offer 3", tap(1));

        BillPrefs.setSubType(context, "sub_multi");
        // A sub_multi subscriber whose duration was set two days back gets the trial page (force
        // true), on repeated taps too.
        BillPrefs.setVipSubsDuration(context, System.currentTimeMillis() - 2 * 86400000L);
        assertEquals("trial page", tap(1));
        assertEquals("trial page", tap(1));
        // Set ten days back, the same subscriber gets the reward video (force false) instead.
        BillPrefs.setVipSubsDuration(context, System.currentTimeMillis() - 10 * 86400000L);
        assertEquals("reward video", tap(1));
    }

    /** Rows come in any order: the add tile and clones follow their stored positions, an ad tile goes last. */
    @Test
    public void gridOrderFollowsStoredPositionsWithTheAdLast() {
        // Input is shuffled: the ad first, the add tile third, clones out of position order.
        adapter.setItems(Arrays.asList(item(3, 0, "ad"), item(2, 3, "c"), item(1, 0, "add"), item(2, 1, "a"),
                item(2, 2, "b")), false);
        List<String> names = new ArrayList<>();
        for (MultiInfo info : adapter.getItems()) {
            names.add(info.getAppName());
        }
        assertEquals(Arrays.asList("add", "a", "b", "c", "ad"), names);
    }

    /** A row waiting for its clone starts it once, however often it is bound; a clone that fails is not told as made. */
    @Test
    public void aBoundRowClonesOnceAndAFailedCloneIsNotToldAsMade() throws Exception {
        // The user id map is emptied so the assertion below sees only this test's clone, and the
        // main screen is marked as not in front.
        Clones.apps();
        AppListManager.getInstance().getUserIdMap().clear();
        HomeActivity.isForeground = false;
        MultiInfo clone = item(2, 1, "WhatsApp2");
        clone.setInstall(true);
        MultiInfo gone = item(2, 2, "Gone2");
        gone.setPkgName("com.gone.app");
        gone.setInstall(true);
        adapter.setItems(Arrays.asList(clone, gone), false);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 2);
        // The row is bound again while its clone is still being made.
        AppStarter.whileBackgroundWaits(() -> {
            adapter.onBindViewHolder(holder, 0);
            adapter.onBindViewHolder(holder, 0);
        });
        // The creating flag for the package clears once its clone task ends.
        assertTrue(waitFor(() -> !MApp.getFlag("com.whatsapp")));
        // A single user 0 entry shows the clone was made once despite two binds.
        assertEquals(Arrays.asList(0), AppListManager.getInstance().getUserIdMap().get("com.whatsapp"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("WhatsApp2"));

        // Resetting toasts means the check below sees only toasts from the failing row.
        ShadowToast.reset();
        // com.gone.app is not among the sample apps on the phone, so its clone cannot be made.
        adapter.onBindViewHolder(adapter.onCreateViewHolder(new FrameLayout(activity), 2), 1);
        assertTrue(waitFor(() -> !MApp.getFlag("com.gone.app")));
        // No toast is shown, so the failed clone is not announced as made.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The install tip shows on a row that an earlier bind left without it. */
    @Test
    public void theInstallTipShowsOnARowBoundBefore() {
        Clones.apps();
        adapter.setItems(Arrays.asList(item(2, 1, "WhatsApp3")), false);
        MultiAcAdapter.MultiVH holder = (MultiAcAdapter.MultiVH) adapter.onCreateViewHolder(new FrameLayout(activity), 2);
        adapter.onBindViewHolder(holder, 0);
        // The first bind, before showInstallTips, leaves the tip hidden.
        assertEquals(View.GONE, holder.tipsView.getVisibility());
        adapter.showInstallTips();
        // Binding the same holder again after showInstallTips turns the tip on.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.tipsView.getVisibility());
    }
}
