/*
 * Stand-in for android.support.v7.app.ActionBarActivity (old appcompat library): a FragmentActivity; its
 * callers use only the Activity API and getSupportFragmentManager.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
}
