package apphost;

import android.app.Activity;

import java.util.ArrayList;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** The system's finishAffinity finishes the task's activities; Robolectric's finishes the caller only. */
@Implements(Activity.class)
public class TaskShadow extends ShadowActivity {
    @Implementation
    protected void finishAffinity() {
        // The list is copied first, so the loop still runs over every activity even if finishing
        // one takes it off Host.stack.
        for (ActivityController<? extends Activity> c : new ArrayList<>(Host.stack)) c.get().finish();
    }
}
