package ads;

import multipleaccounts.cloneapp.AppTest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppListManagerTest extends AppTest {

    /** Another clone of an app gets the first free user id after 0, in whatever order ids came and went. */
    @Test
    public void nextUserIdIsTheFirstFreeIdAfterZero() {
        AppListManager apps = AppListManager.getInstance();
        apps.getUserIdMap().clear();
        String pkg = "com.whatsapp";
        assertEquals(0, apps.nextUserId(pkg));
        apps.addUserId(pkg, 0);
        assertEquals(1, apps.nextUserId(pkg));
        apps.addUserId(pkg, 1);
        apps.addUserId(pkg, 2);
        assertEquals(3, apps.nextUserId(pkg));
        apps.removeUserId(pkg, 1);
        assertEquals(1, apps.nextUserId(pkg));
        apps.addUserId(pkg, 1);
        assertEquals(3, apps.nextUserId(pkg));
        apps.removeUserId(pkg, 0);
        assertEquals(0, apps.nextUserId(pkg));
    }
}
