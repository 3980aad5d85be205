/*
 * Stand-in for android.support.v4.app.FragmentManager (old support library): a handle on the activity's
 * platform android.app.FragmentManager, handed from getSupportFragmentManager to FragmentStatePagerAdapter.
 */
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager platform;

    FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }
}
