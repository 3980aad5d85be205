/*
 * Stand-in for android.support.v4.app.Fragment (old support library, served by no registry here): the
 * platform android.app.Fragment does the work; callers use onCreate, onCreateView, onResume, getActivity,
 * getResources, startActivity and setRetainInstance, all inherited.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
