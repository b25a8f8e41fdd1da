/*
 * Saves LocalAppInfo and MultiInfo rows through LitePal and reads them back with the same where
 * and order queries the app's callers use. The single test runs in order. Three app rows are saved
 * and the installed ones are listed. One row's open count is raised by a partial update, and two
 * of its fields are reset through setToDefault. A clone row and the first app row are then
 * deleted. Each step relies on the rows the previous one left, so reordering the steps changes the
 * counts asserted.
 */
package multipleaccounts.cloneapp.model;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.litepal.crud.DataSupport;

import java.util.Date;
import java.util.List;

/**
 * The rows the home tab and the clone grid rest on, stored and queried as their callers do.
 */
public class LocalAppInfoTest extends AppTest {

    /**
     * Builds an unsaved row whose app name equals its package, marked installed, with the given
     * open count and a last-open time in epoch milliseconds.
     */
    private static LocalAppInfo app(String pkg, int openCount, long lastOpen) {
        LocalAppInfo info = new LocalAppInfo();
        info.setPkg(pkg);
        info.setAppName(pkg);
        info.setInstall(true);
        info.setOpenCount(openCount);
        info.setLastOpenTime(new Date(lastOpen));
        return info;
    }

    @Test
    public void rowsAreSavedQueriedUpdatedAndDeleted() {
        LocalAppInfo whatsapp = app("com.whatsapp", 3, 1000);
        assertTrue(whatsapp.save());
        assertTrue(whatsapp.getId() > 0);
        assertTrue(app("org.telegram.messenger", 5, 2000).save());
        LocalAppInfo removed = app("com.viber.voip", 9, 3000);
        // This row is saved but left out of the installed list, so the home query below finds 2 of
        // the 3 rows.
        removed.setInstall(false);
        removed.save();

        // AppListManager's home list: installed apps, most recently opened first.
        List<LocalAppInfo> home = DataSupport.where("install = ?", "1")
                .order("lastopentime desc, opencount desc").find(LocalAppInfo.class);
        assertEquals(2, home.size());
        // Telegram comes first because its last-open time of 2000 beats WhatsApp's 1000; the open
        // count only breaks ties.
        assertEquals("org.telegram.messenger", home.get(0).getPkg());
        assertEquals(2000, home.get(0).getLastOpenTime().getTime());

        // LauncherActivity: one more open; update writes only the changed (non-default) fields.
        LocalAppInfo found = DataSupport.find(LocalAppInfo.class, whatsapp.getId());
        // A fresh object carries only the new count, so the update leaves appName and install as
        // they were saved, which the next asserts check.
        LocalAppInfo change = new LocalAppInfo();
        change.setOpenCount(found.getOpenCount() + 1);
        assertEquals(1, change.update(whatsapp.getId()));
        found = DataSupport.find(LocalAppInfo.class, whatsapp.getId());
        assertEquals(4, found.getOpenCount());
        assertEquals("com.whatsapp", found.getAppName());
        assertTrue(found.isInstall());

        // HomeFragment's removal: setToDefault is the only way to write false / 0.
        found.setToDefault("install");
        found.setToDefault("openCount");
        found.update(found.getId());
        found = DataSupport.where("packageName = ?", "com.whatsapp").find(LocalAppInfo.class).get(0);
        assertFalse(found.isInstall());
        assertEquals(0, found.getOpenCount());

        // A clone row, found by package and user, then deleted.
        MultiInfo clone = new MultiInfo();
        clone.setPkgName("com.whatsapp");
        clone.setUserId(1);
        clone.setInstall(true);
        clone.save();
        List<MultiInfo> clones = DataSupport.where("pkgname = ? and userid = ?", "com.whatsapp", "1").find(MultiInfo.class);
        assertEquals(1, clones.size());
        assertEquals(1, clones.get(0).delete());
        assertNull(DataSupport.find(MultiInfo.class, clone.getId()));
        // Three app rows were saved, so deleting WhatsApp's leaves the Telegram and Viber rows, 2
        // in all, whatever their install flag.
        assertEquals(1, DataSupport.delete(LocalAppInfo.class, whatsapp.getId()));
        assertEquals(2, DataSupport.findAll(LocalAppInfo.class).size());
    }
}
