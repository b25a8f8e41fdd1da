/*
 * Tests the screen that lists the phone's apps not yet on the shortcuts tab and filters them by
 * keyword. Setup prepares the phone and saves WhatsApp as a shortcut, so the full list holds four
 * rows without WhatsApp. openSearch opens the screen, fills the fields and waits for that list,
 * and row finds an app's row in it. The filter test walks through typing, the search icon, a
 * keyword with no match, clearing and typing again. The add test shows that an app whose clone is
 * being created is refused, while another app leaves the list and reaches the main screen's
 * shortcuts.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.AppStarter.*;
import static multipleaccounts.cloneapp.ui.fragment.HomeFragmentTest.shortcut;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowToast;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.model.LocalAppInfo;

/**
 * The add-app page: the phone's apps not yet added, the keyword filter, and adding one to the shortcuts tab.
 */
public class SearchActivityTest extends AppTest {
    /**
     * Set by openSearch, which each test calls before it uses row or these fields.
     */
    private Activity search;
    private RecyclerView all;
    private RecyclerView results;

    @Before
    public void setUp() throws Exception {
        preparePhone();
        // Saving WhatsApp as a shortcut is what keeps it out of the list of apps to add.
        shortcut("com.whatsapp", "WhatsApp", 0, 0);
    }

    private void openSearch() throws Exception {
        // The list is read in the background, which cannot finish while the test holds the database.
        synchronized (DataSupport.class) {
            search = start(screen("SearchActivity"));
            ViewGroup progress = search.findViewById(R.id.progress_layout);
            // Any shown ProgressBar among the layout's children counts as the spinner.
            boolean spinning = false;
            for (int i = 0; i < progress.getChildCount(); i++) {
                spinning |= progress.getChildAt(i) instanceof ProgressBar && progress.getChildAt(i).isShown();
            }
            assertTrue(spinning);
        }
        all = search.findViewById(R.id.rv_all_apps);
        results = search.findViewById(R.id.rv_result_apps);
        // Leaving the synchronized block lets the read finish, after which four apps are listed.
        assertTrue(until(() -> all.getChildCount() == 4, 5000));
        assertFalse(shows(all, "WhatsApp"));
    }

    private View row(String name) {
        for (int i = 0; i < all.getChildCount(); i++) {
            if (shows(all.getChildAt(i), name)) {
                return all.getChildAt(i);
            }
        }
        // Null when no listed row shows the name, as for Chrome once it has been added.
        return null;
    }

    @Test
    public void listsTheAppsNotAddedAndFiltersThemByKeyword() throws Exception {
        openSearch();
        EditText input = search.findViewById(R.id.et_search);
        input.setText("Tele");
        // Tele matches only Telegram, and the results list replaces the full list while a keyword
        // is present.
        assertTrue(until(() -> results.isShown() && results.getChildCount() == 1, 5000));
        assertTrue(shows(results, "Telegram") && !all.isShown());
        // The search icon clears the input and keeps the results of what it held.
        tap(search.findViewById(R.id.iv_search));
        assertTrue(until(() -> results.isShown() && shows(results, "Telegram"), 5000));
        assertEquals("", input.getText().toString());

        input.setText("zzz");
        View empty = search.findViewById(R.id.tv_empty);
        // With no match both lists hide, and the empty text quotes the keyword.
        assertTrue(until(() -> shows(empty, "No app matches \"zzz\""), 5000));
        assertFalse(results.isShown() || all.isShown());
        input.setText("");
        // Clearing the input restores the full list at once, with no wait.
        assertTrue(all.isShown() && !empty.isShown());
        // The same keyword typed again after clearing is searched again.
        input.setText("zzz");
        assertTrue(until(() -> empty.isShown() && !all.isShown(), 5000));
        tap(search.findViewById(R.id.iv_back));
        assertTrue(search.isFinishing());
    }

    @Test
    public void addingAnAppPutsItOnTheShortcutsTabUnlessItsCloneIsBeingCreated() throws Exception {
        RecyclerView shortcuts = start(screen("HomeActivity")).findViewById(R.id.rv_home);
        assertTrue(until(() -> shows(shortcuts, "WhatsApp"), 5000));
        openSearch();
        // The flag is raised only around the tap, so the screen sees Spotify's clone as still
        // being created; the add is refused and no row is saved.
        MApp.putFlag("com.spotify.music", true);
        tap(row("Spotify").findViewById(R.id.ib_add));
        MApp.putFlag("com.spotify.music", false);
        assertEquals("Spotify is still being created, please wait", ShadowToast.getTextOfLatestToast());
        assertTrue(DataSupport.where("packageName = ?", "com.spotify.music").find(LocalAppInfo.class).isEmpty());

        tap(row("Chrome").findViewById(R.id.ib_add));
        // Chrome leaves the list, so four rows become three, and the already open main screen's
        // shortcuts pick it up without being reopened.
        assertTrue(until(() -> all.getChildCount() == 3, 5000));
        assertEquals("Chrome added", ShadowToast.getTextOfLatestToast());
        assertTrue(row("Chrome") == null && row("Spotify") != null);
        assertTrue(until(() -> shows(shortcuts, "Chrome"), 5000));
    }
}
