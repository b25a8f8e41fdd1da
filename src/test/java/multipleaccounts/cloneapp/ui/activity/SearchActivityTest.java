package multipleaccounts.cloneapp.ui.activity;

import static multipleaccounts.cloneapp.AppStarter.start;
import static multipleaccounts.cloneapp.AppStarter.tap;
import static multipleaccounts.cloneapp.AppStarter.until;
import static multipleaccounts.cloneapp.ui.activity.RecommendActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.model.LocalAppInfo;

/**
 * The add-app page: the phone's apps not yet added, the keyword filter, and adding one to the shortcuts tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity search;
    private RecyclerView all;
    private RecyclerView results;
    private EditText input;

    @Before
    public void setUp() throws Exception {
        AppStarter.preparePhone();
        AppStarter.freshProcess();
    }

    private void openSearch() throws Exception {
        // The page's list is read in the background; while the database is held it cannot finish loading.
        synchronized (DataSupport.class) {
            search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ViewGroup progress = search.findViewById(R.id.progress_layout);
            boolean spinning = false;
            for (int i = 0; i < progress.getChildCount(); i++) {
                spinning |= progress.getChildAt(i) instanceof ProgressBar && progress.getChildAt(i).isShown();
            }
            assertTrue(spinning);
        }
        all = search.findViewById(R.id.rv_all_apps);
        results = search.findViewById(R.id.rv_result_apps);
        input = search.findViewById(R.id.et_search);
        assertTrue(until(() -> all.getChildCount() == 4, 5000));
    }

    private View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listsTheAppsNotAddedAndFiltersThemByKeyword() throws Exception {
        LocalAppInfo added = new LocalAppInfo();
        added.setPkg("com.whatsapp");
        added.setInstall(true);
        added.save();
        openSearch();
        assertFalse(shows(all, "WhatsApp"));

        input.setText("Tele");
        assertTrue(until(() -> results.isShown() && results.getChildCount() == 1, 5000));
        assertTrue(shows(results, "Telegram") && !all.isShown());
        // The search icon clears the input and keeps the results of what it held.
        tap(search.findViewById(R.id.iv_search));
        assertTrue(until(() -> results.isShown() && shows(results, "Telegram"), 5000));
        assertEquals("", input.getText().toString());

        input.setText("zzz");
        TextView empty = search.findViewById(R.id.tv_empty);
        assertTrue(until(() -> empty.isShown(), 5000));
        assertEquals("No app matches \"zzz\"", empty.getText().toString());
        assertFalse(results.isShown() || all.isShown());
        input.setText("");
        assertTrue(all.isShown() && !empty.isShown());

        tap(search.findViewById(R.id.iv_back));
        assertTrue(search.isFinishing());
    }

    @Test
    public void addingAnAppPutsItOnTheShortcutsTabUnlessItsCloneIsBeingCreated() throws Exception {
        Activity home = start(new Intent(app, HomeActivity.class));
        RecyclerView shortcuts = home.findViewById(R.id.rv_home);
        assertTrue(until(() -> home.findViewById(R.id.tv_empty).isShown(), 5000));
        LocalAppInfo added = new LocalAppInfo();
        added.setPkg("com.whatsapp");
        added.setInstall(true);
        added.save();
        openSearch();

        MApp.putFlag("com.spotify.music", true);
        tap(row(all, "Spotify").findViewById(R.id.ib_add));
        MApp.putFlag("com.spotify.music", false);
        assertEquals("Spotify is still being created, please wait", ShadowToast.getTextOfLatestToast());
        assertTrue(DataSupport.where("packageName = ?", "com.spotify.music").find(LocalAppInfo.class).isEmpty());

        tap(row(all, "Chrome").findViewById(R.id.ib_add));
        assertTrue(until(() -> all.getChildCount() == 3, 5000));
        assertEquals("Chrome added", ShadowToast.getTextOfLatestToast());
        assertTrue(row(all, "Chrome") == null && row(all, "Spotify") != null);
        assertTrue(until(() -> shows(shortcuts, "Chrome"), 5000));
    }
}
