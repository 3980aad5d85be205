/*
 * Shows the names of the exit-ad apps in a list, and tapping a row opens that app's store page.
 * One button closes this activity and those below it with the same affinity, and the other
 * finishes only this screen.
 */
package velvelin.vidinc.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import velvelin.vidinc.videomaker.R;

/**
 * Exit screen: lists the exit-ad apps and lets the user leave the app or go back home.
 */
public class AdActivityFirst extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit_ad);

		// apps is final so the click listener can index it. Row n of the adapter is names[n],
		// which was built from apps[n] in the same order, so positions line up.
		final ArrayList<MyLocalAdsService.AdData> apps = MyLocalAdsService.AdData.getArrAdDataExit();
		ArrayList<String> names = new ArrayList<String>();
		for (MyLocalAdsService.AdData app : apps) {
			names.add(app.getApp_name());
		}
		ListView lvExitApps = (ListView) findViewById(R.id.lvExitApps);
		lvExitApps.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lvExitApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + apps.get(position).getPackage_name())));
				} catch (Exception e) {
				}
			}
		});

		findViewById(R.id.btnExitApp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finishAffinity closes this activity and every activity below it in the task with
				// the same affinity, leaving the app.
				finishAffinity();
			}
		});
		findViewById(R.id.btnExitHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish drops only this screen and returns to whatever started it.
				finish();
			}
		});
	}
}
