package multipleaccounts.cloneapp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tests' base: each test starts as a new process of a fresh install (see AppStarter.freshProcess). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startAsANewProcess() throws Exception {
        AppStarter.freshProcess();
    }

    @After
    public void endBackgroundWork() throws Exception {
        AppStarter.endBackgroundWork();
    }
}
