/*
 * Wraps whatever layout a subclass sets in a DrawerLayout, adding a GlobalMenuView drawer on the
 * start edge. It then gives the toolbar its menu and a navigation icon that opens or closes that
 * drawer. Subclasses call setContentView as usual, and the drawerLayout field is set only after
 * that call.
 */
package velvelin.tovide.drawerview;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;

/**
 * Base of the home screen: puts the promoted-apps drawer around the content and fills the toolbar
 * menu.
 */
public class BaseActivity extends ActionBarActivity {

	protected DrawerLayout drawerLayout;

	@Override
	public void setContentView(int layoutResID) {
		// A new DrawerLayout is built on every call, so a second setContentView replaces the
		// earlier drawer and content.
		drawerLayout = new DrawerLayout(this);
		View content = getLayoutInflater().inflate(layoutResID, drawerLayout, false);
		// The content goes in first so it sits beneath the drawer; a DrawerLayout child with no
		// gravity is treated as content.
		drawerLayout.addView(content, new DrawerLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		GlobalMenuView globalMenuView = new GlobalMenuView(this);
		globalMenuView.setOnHeaderClickListener(this);
		globalMenuView.setHeaderData();
		// The drawer is 280 dp wide, converted to pixels by Utils.dpToPx. Its Gravity.START is
		// what marks it as the drawer child.
		drawerLayout.addView(globalMenuView, new DrawerLayout.LayoutParams(Utils.dpToPx(280),
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
		super.setContentView(drawerLayout);

		// Looked up only after super.setContentView has put the views in the window. A layout
		// without R.id.maintoolbar gets no menu and no navigation icon.
		Toolbar toolbar = (Toolbar) findViewById(R.id.maintoolbar);
		if (toolbar != null) {
			toolbar.inflateMenu(R.menu.menu_main);
			toolbar.setNavigationIcon(R.drawable.ic_drawer_menu);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap on the navigation icon toggles the start drawer.
					if (drawerLayout.isDrawerOpen(Gravity.START)) {
						drawerLayout.closeDrawer(Gravity.START);
					} else {
						drawerLayout.openDrawer(Gravity.START);
					}
				}
			});
		}
	}
}
