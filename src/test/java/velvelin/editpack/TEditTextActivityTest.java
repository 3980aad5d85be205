/*
 * Opens the text editor as a double tap on an existing box does, with the old text in the
 * "stringtext" extra. It then checks the result that Done returns: the full typed text plus the
 * longest of its lines.
 */
package velvelin.editpack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import apphost.AppTest;
import apphost.Host;

public class TEditTextActivityTest extends AppTest {

    @Test
    public void doneAnswersTheTypedTextAndItsLongestLine() {
        // as the editor opens it on a box's text (a double tap)
        Activity edit = Host.start(TEditTextActivity.class, new Intent().putExtra("stringtext", "old"));
        assertEquals("old", ((EditText) Host.find("edText", 0)).getText().toString());
        Host.type("edText", "Happy\nbirthday!\nto you");
        Host.click("btn_done", 0);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Intent answer = shadowOf(edit).getResultIntent();
        assertEquals("Happy\nbirthday!\nto you", answer.getCharSequenceExtra("stringtext").toString());
        // The lines are 5, 9 and 6 characters long, so "birthday!" is the longest.
        assertEquals("birthday!", answer.getStringExtra("rectstring"));
    }
}
