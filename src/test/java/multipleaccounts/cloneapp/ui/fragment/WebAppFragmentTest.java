/*
 * Opens the home screen on its web-app tab and polls until every tile shows an icon. It then
 * checks the grid's layout, item count and tile names. It taps the WhatsApp Web tile and follows
 * the recorded start into the in-app browser page. The web view taken from that page's container
 * must have loaded the site's URL with a user agent that contains Macintosh.
 */
package multipleaccounts.cloneapp.ui.fragment;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.activity.NormalWebActivity;
import multipleaccounts.cloneapp.utils.StringConstant;

public class WebAppFragmentTest extends AppTest {

    /** The main screen's third tab shows the web apps with their icons; a tap opens that app's page. */
    @Test
    public void webAppTabOpensTheTappedAppInTheBrowser() throws Exception {
        AppStarter.preparePhone();
        Activity home = AppStarter.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        ((ViewPager) home.findViewById(R.id.vp_home)).setCurrentItem(2, false);
        RecyclerView grid = home.findViewById(R.id.rv_free_app);
        // The grid should show one tile per entry of the name table.
        int count = StringConstant.freeAppNames.length;
        // Polls up to 100 times, giving the screen 100 ms per round, until every icon is set; a
        // timeout shows up in the assertion below.
        for (int i = 0; i < 100 && !allIconsShown(grid, count); i++) {
            AppStarter.settle(home, 100);
        }
        assertEquals(3, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(count, grid.getAdapter().getItemCount());
        assertTrue("every tile shows its icon", allIconsShown(grid, count));
        // Position 6 holds WhatsApp Web, as the name check below confirms.
        int whatsApp = 6;
        RecyclerView.ViewHolder tile = grid.findViewHolderForAdapterPosition(whatsApp);
        assertEquals("WhatsApp Web", ((TextView) tile.itemView.findViewById(R.id.tv_free_app_name)).getText());

        tile.itemView.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NormalWebActivity.class.getName(), open.getComponent().getClassName());
        Activity web = AppStarter.start(open);
        assertEquals("WhatsApp Web", ((TextView) web.findViewById(R.id.action_title)).getText());
        // The web view is the first child of the page's container.
        WebView page = (WebView) ((FrameLayout) web.findViewById(R.id.fl_game_container)).getChildAt(0);
        assertEquals("https://web.whatsapp.com", shadowOf(page).getLastLoadedUrl());
        // The Macintosh token shows that the page runs with a desktop user agent.
        assertTrue(page.getSettings().getUserAgentString().contains("Macintosh"));
    }

    /**
     * False as soon as any position has no laid-out holder or an empty icon, so tiles that are not
     * laid out keep the poll going.
     */
    private static boolean allIconsShown(RecyclerView grid, int count) {
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            if (holder == null || ((ImageView) holder.itemView.findViewById(R.id.iv_free_app_icon)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
