/*
 * Provides the navigation-drawer list: a fixed header of menu sections plus rows of suggested
 * apps. Header clicks are forwarded to the activity registered as OnHeaderClickListener.
 * setHeaderData creates the adapter and, when online, starts GetImageBanner, which fetches
 * "packagename,label" entries in the background and drops packages already installed. On the main
 * thread it then shows the suggestion section and fills the adapter. The packArr field carries the
 * results from the worker thread to onPostExecute.
 */
package velvelin.tovide.drawerview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import velvelin.tovide.drawerview.GlobalMenuAdapter.GlobalMenuItem;
import velvelin.vidinc.adsbanner.Constants;
import velvelin.vidinc.adsbanner.BannerListClient;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;

public class GlobalMenuView extends ListView implements View.OnClickListener  {
	private Context mContext;
	private GlobalMenuAdapter globalMenuAdapter;
	private OnHeaderClickListener onHeaderClickListener;
	LinearLayout llrateus,llmorebydeveloper,lldraft,lltellafriend,llsuggestion;

	public GlobalMenuView(Context context) {
		super(context);
		mContext = context;
		init();
		View header = LayoutInflater.from(context).inflate(R.layout.view_global_menu_header, this, false);
		llrateus = (LinearLayout) header.findViewById(R.id.llrateus);
		llmorebydeveloper = (LinearLayout) header.findViewById(R.id.llmorebydeveloper);
		lldraft = (LinearLayout) header.findViewById(R.id.lldraft);
		lltellafriend = (LinearLayout) header.findViewById(R.id.lltellafriend);
		llsuggestion = (LinearLayout) header.findViewById(R.id.llsuggestion);
		// The listener is attached to the header's root view, so onClick and the forwarded
		// callback receive that root view.
		header.setOnClickListener(this);
		addHeaderView(header);
	}

	private void init() {
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// A transparent divider with zero height removes the visible separators between rows.
		setDivider(getResources().getDrawable(android.R.color.transparent));
		setDividerHeight(0);
		setBackgroundColor(Color.WHITE);
	}

	/**
	 * A new adapter is built on each call, so calling setHeaderData again discards previously
	 * shown items.
	 */
	private void setupAdapter() {
		globalMenuAdapter = new GlobalMenuAdapter(getContext());
		setAdapter(globalMenuAdapter);
	}

	@Override
	public void onClick(View v) {
		if (onHeaderClickListener != null) {
			onHeaderClickListener.onGlobalMenuHeaderClick(v);
		}
	}
	/**
	 * The cast throws ClassCastException unless the given activity implements
	 * OnHeaderClickListener.
	 */
	public void setOnHeaderClickListener(BaseActivity baseActivity) {
		onHeaderClickListener = (OnHeaderClickListener) baseActivity;
	}

	public static interface OnHeaderClickListener {
		public void onGlobalMenuHeaderClick(View v);
	}
	public void setHeaderData() {
		setupAdapter();
		// With no connection nothing is fetched; the adapter stays empty and the suggestion
		// section keeps its layout visibility.
		if(Utils.isInternetConnected(mContext)){
			new GetImageBanner().execute();

		}
	}

	/**
	 * Checks whether the app is already installed.
	 */
	private boolean checkPackageExist(String packagename) {
		boolean installed =false;
		try {
			// getPackageInfo throws when the package is not installed, and the catch leaves
			// installed false.
			mContext.getPackageManager().getPackageInfo(packagename, PackageManager.GET_META_DATA);
			installed =true;
		} catch (Exception e) {

		}
		return installed;
	}


	/**
	 * Written on the worker thread in doInBackground and read in onPostExecute; AsyncTask runs
	 * onPostExecute after doInBackground returns.
	 */
	ArrayList<GlobalMenuItem> packArr ;

	/**
	 * Fetches the promoted app list and shows the apps that are not installed yet.
	 */  
	public class GetImageBanner extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected void onPreExecute() {
			try {
				// The fixed name is used only if reading the context's package name throws.
				Constants.PACKAGE_NAME = mContext.getPackageName();
			} catch (Exception e) {
				Constants.PACKAGE_NAME = "images.vidinc.videomaker";
			}
		}


		@Override
		public Boolean doInBackground(Void... arg0) {

			boolean loaded = false;
			// The fetched list is stored in the shared Constants field as well as being read here.
			Constants.apppackagenamelistbanner = new BannerListClient().get_app_packagename_listbanner();

			packArr = new ArrayList<GlobalMenuItem>();
			if(Constants.apppackagenamelistbanner!=null)
			{
				// each entry is "packagename,label"
				for(int i = 0;i<Constants.apppackagenamelistbanner.length;i++){
					// Each entry must contain a comma; otherwise fields[1] throws and the whole task
					// fails.
					String fields[] = Constants.apppackagenamelistbanner[i].split(",");
					// For example, "com.x.y,Cool App" gives package "com.x.y" and label "Cool
					// App"; it is added only if not installed, and i is its index in the full
					// list, so skipped entries leave gaps in positionMenu.
					if(!checkPackageExist(fields[0])){
						packArr.add(new GlobalMenuItem(fields[1], fields[0], i));
					}
				}
				loaded = true;
			}
			else
			{
				loaded = false;	
			}
			// true means the list was fetched, even if every entry was filtered out as installed.
			return loaded;

		}

		@Override
		protected void onPostExecute(final Boolean result) {

			if(result){

				// The suggestion section is made visible only when at least one uninstalled app
				// remains; otherwise the header is left unchanged.
				if(packArr.size()>0){

					llsuggestion.setVisibility(View.VISIBLE);
					globalMenuAdapter.setItems(packArr);
				}

			}
		}
	}




}
