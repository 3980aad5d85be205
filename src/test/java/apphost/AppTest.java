package apphost;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Base of the tests: the app under the host, on a fresh storage folder. */
@RunWith(AppRunner.class)
@Config(sdk = 35, shadows = TaskShadow.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    protected File storage;

    @Before
    public void hostUp() throws Exception {
        // Each test gets a new folder, so no files carry over from one test to the next.
        storage = temp.newFolder("storage");
        Host.setUp(storage);
    }

    @After
    public void hostDown() {
        // Destroys the activities a test left open, so the next test starts with an empty stack.
        Host.tearDown();
    }

    /** The app's folder on the storage, as the app names it. */
    protected File appFolder() {
        // This follows the app's own string resource, so tests keep working if that name changes.
        return new File(storage, Host.app().getString(velvelin.vidinc.videomaker.R.string.app_folder_name));
    }
}
