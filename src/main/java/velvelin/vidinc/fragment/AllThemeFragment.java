/*
 * Lists the video themes for the current prefix and lets the user download one or pick one and
 * return to ThemeTabActivity. After the first layout, and on each swipe refresh, getThemeName
 * rebuilds themeArr and themeFilter from the files in the app folder's Themes directory and binds
 * them at once. LoadThemesTask then adds the names a SOAP service returns on a background thread
 * and binds the list again. The static themeArr and themeListAdapter are also updated by
 * DownloadThemeTask, which turns a row into a local theme once both its thumbnail and full image
 * are saved. Filter words go to this page's spinner or to ThemeTabActivity's, depending on the
 * image mode.
 */
package velvelin.vidinc.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import velvelin.vidinc.activity.ThemeTabActivity;
import velvelin.vidinc.adapter.SpinnerListAdapter;
import velvelin.vidinc.adapter.ThemesListAdapter;
import velvelin.vidinc.object.ThemeListObject;
import velvelin.vidinc.utils.PreferenceManager;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;

public class AllThemeFragment extends Fragment {
    
	RecyclerView recyclerView;
	/**
	 * Every theme row, local ones first. A remote row may be followed by a copy with isAdd set.
	 * Being static, it is shared by every instance.
	 */
	public static ArrayList<ThemeListObject> themeArr;
	public static ThemesListAdapter themeListAdapter;
	ImageLoader imageLoader;
	Context mContext;
	
	LinearLayout llspinner;
	Spinner spFilter;
	SwipeRefreshLayout swipeRefreshLayout;
	SpinnerListAdapter spinAdapter;
	
	/**
	 * Running count of remote themes added, matched against Utils.addViewPosition. It is only ever
	 * incremented, so later loads continue from the earlier count.
	 */
	int themeAddCount = 0;
	/**
	 * Which file of a theme the next DownloadThemeTask fetches: 0 for the thumbnail, 1 for the
	 * full image.
	 */
	int noOfImg = 0;
	
	/**
	 * Filter words for the spinner. Index 0 is always "Select Theme", which the filter listener
	 * treats as showing everything.
	 */
	ArrayList<String> themeFilter;
	
	/**
	 * Root app folder on external storage, set by whichever of onResume, getThemeName or
	 * downloadTheme needs it first.
	 */
	private static String folderPath = null;	
	/**
	 * Listed theme file names without ".png". getThemeList checks it to skip server names that a
	 * local file already covers.
	 */
	ArrayList<String> themeNameArr;
	/**
	 * Prefix copied from ThemeTabActivity when the view is created. Every file name, URL and
	 * service request here is built from it.
	 */
	static String prefixStr = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance outlives activity recreation, so its fields persist while only the view is
		// rebuilt.
		setRetainInstance(true);
		
	 } 
	
	@Override
	public void onResume() {
		super.onResume();
		if (folderPath == null) {
			folderPath = Environment.getExternalStorageDirectory().getPath()+"/" +getResources().getString(R.string.app_folder_name);
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_theme_list, container, false);
		mContext = getActivity();
		imageLoader = ImageLoader.getInstance();
		prefixStr = ThemeTabActivity.prefixStr;
		FindByID(v);
		setupRecyclerFeed();
		// the filter row of this page; in landscape ThemeTabActivity's spinner filters
		if(!PreferenceManager.getImageMode().equals("landscape")){
			llspinner.setVisibility(View.VISIBLE);
			spFilter.setAdapter(spinAdapter);
			spFilter.setOnItemSelectedListener(new ThemeFilterSelectionListener());
		}
		// after the first layout, so that the spinner has its item view when the filters change
		swipeRefreshLayout.post(new ThemeNameRunnable());
		return v;
	}
	
	private void FindByID(View v){
		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srlThemes);
		recyclerView = (RecyclerView) v.findViewById(R.id.rvThemes);
		llspinner = (LinearLayout) v.findViewById(R.id.llThemeFilter);
		spFilter = (Spinner) v.findViewById(R.id.spThemeFilter);
		// The spinner adapter belongs to ThemeTabActivity. If it is still null, getThemeName skips
		// pushing filters to it.
		spinAdapter = ThemeTabActivity.spinAdapter;
		swipeRefreshLayout.setOnRefreshListener(new ThemeRefreshListener());
		swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
	}
	
	private void setupRecyclerFeed() {

		// Lays out 300 extra pixels of rows beyond the visible area, so rows just off screen are
		// bound before they are scrolled to.
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false){
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return 300;
			}
		});     
	}
	
	/**
	 * Replaces themeNameArr, themeFilter and themeArr with local entries only, then binds a new
	 * adapter so local themes show before the server answers.
	 */
	private void getThemeName() {
		
		themeNameArr = new ArrayList<String>();
		themeFilter = new ArrayList<String>();
		themeFilter.add("Select Theme");
		themeArr = new ArrayList<>();
		if(folderPath == null || folderPath.equals("")) {
			folderPath = Environment.getExternalStorageDirectory().getPath()+"/" +getResources().getString(R.string.app_folder_name);
		}
		
	    final String StorePath = folderPath  + "/Themes";
		File themesDir =  new File(StorePath);
		String[] files;
	    if (themesDir.exists()) {
	    	files = themesDir.list();
	    	// list() returns null when the path cannot be read as a directory; then no local theme
	    	// is listed.
	    	if(files != null && files.length > 0) {
	    	for (String file : files) {
	    		String tempName = new File(file).getName();
	    		 // Only thumbnail files count. For prefix "p", "p_thumb_love_red.png" is listed,
	    		 // while the full image "p_love_red.png" is not.
	    		 if(!tempName.equals(".nomedia") && tempName.startsWith(prefixStr+"_thumb")){
	    			 themeNameArr.add(tempName.replace(".png", ""));
	    			 ThemeListObject obj = new ThemeListObject();
	    			 String theme_name = tempName.replace(prefixStr+"_thumb_", "");
	    			 // For "p_thumb_love_red.png", theme_name is "love_red.png" and the filter
	    			 // word is "love", the text before the first underscore.
	    			 String filtername = theme_name.substring(0, theme_name.indexOf("_"));
	    			 if(!themeFilter.contains(filtername)){
	    				 themeFilter.add(filtername);
	    			 }
	    			 // Upper-cases only the first letter, giving "Love_red.png" for the example
	    			 // above; local display names keep the extension.
	    			 obj.themeName = theme_name.substring(0, 1).toUpperCase()+theme_name.substring(1);
	    			 obj.themeUrl = "file://"+StorePath+"/"+tempName;
	    			 obj.isDownload = false;
	    			 themeArr.add(obj);
	    		 }
	        }
	    	}
	    }
	    
	    if(spinAdapter != null){
			spinAdapter.addall(themeFilter);
	    }
	    // A new adapter is bound rather than the old one updated, so the list always reflects the
	    // themeArr just built.
	    themeListAdapter = new ThemesListAdapter(this,mContext,themeArr,imageLoader);
	    recyclerView.setAdapter(themeListAdapter);
				
	}
	
	
	/**
	 * Runs on LoadThemesTask's background thread. It asks the service, with a 5000 ms timeout, for
	 * theme names matching prefixStr and appends unseen ones to themeArr, themeNameArr and
	 * themeFilter. It returns false when the call or the parsing fails; rows appended before a
	 * failure stay in the lists.
	 */
	boolean getThemeList(){
	    String soapAction = "ns_songlist/get_themelist_byfirstletter";
	   	SoapObject soapObject = new SoapObject("ns_songlist", "get_themelist_byfirstletter");
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);	  
	    PropertyInfo p = new PropertyInfo();
	    p.setName("name");
	    p.setValue(prefixStr);
	    p.setType(String.class);
	    soapObject.addProperty(p);	
	    envelope.setOutputSoapObject(soapObject);
	    envelope.dotNet = true;
	    try {
	    	HttpTransportSE androidHttpTransport = new HttpTransportSE(
	    	"http://api.themeserver.example/vm/ws_songlist.asmx",5000);
	    	androidHttpTransport.call(soapAction, envelope); 
	    } catch (Exception e) {
	    	return false;
	    }

	    SoapObject result = null;
		try {
			result = (SoapObject) envelope.getResponse();
			if(result == null){
				return false;
			}
			for (int i = 0; i < result.getPropertyCount(); i++) {
				String themename = result.getProperty(i).toString();
				// The lowercase server name is compared with local file names without ".png", so a
				// theme already on disk is listed once, as its local row.
				if(!themeNameArr.contains(themename.toLowerCase())){
					themeNameArr.add(themename.toLowerCase());
					ThemeListObject obj = new ThemeListObject();
					String theme_name = themename.replace(prefixStr+"_thumb_", "");
					String filtername = theme_name.substring(0, theme_name.indexOf("_"));
					if(!themeFilter.contains(filtername)){
						themeFilter.add(filtername);
					}
					obj.themeName = theme_name.substring(0, 1).toUpperCase()+theme_name.substring(1);
					// Remote rows show the server thumbnail and keep isDownload true until
					// DownloadThemeTask saves both files.
					obj.themeUrl = "http://api.themeserver.example/vm/themes/"+themename+".png";				 	
		 			obj.isDownload = true;
		 			themeArr.add(obj);
		 			// While online, a theme whose running count is in Utils.addViewPosition is
		 			// followed by a copy with isAdd set. With 2 in that list, the third new theme
		 			// gets the extra row.
		 			if(Utils.isInternetConnected(getActivity()) && Utils.addViewPosition.contains(themeAddCount)){
						ThemeListObject adObj = new ThemeListObject();
						adObj.themeName = theme_name.substring(0, 1).toUpperCase()+theme_name.substring(1);
						adObj.themeUrl = "http://api.themeserver.example/vm/themes/"+themename+".png";				 	
			 			adObj.isDownload = true;
			 			adObj.isAdd = true;
			 			themeArr.add(adObj);
					}
					themeAddCount++;
				}
			}
			return true;
		} catch (SoapFault fault) {
			return false;
		} catch (Exception e) {

		}
		// Reached when parsing throws anything other than SoapFault.
		return false;
	}
	
	/**
	 * Fetches server themes off the UI thread. Whether or not that succeeds, it then hands the
	 * filter words to a spinner and binds the list again, so local themes still show offline.
	 */
	class LoadThemesTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog pd = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();	
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result  = false;
			try{
				result = getThemeList();
			}catch(Exception e){
				result = false;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(!result){
				Toast.makeText(mContext, "Please connect to internet for more Themes...", Toast.LENGTH_LONG).show();
			}
			// In landscape this page's spinner stays hidden, so filters go to ThemeTabActivity's
			// spinner, whose adapter is created and attached first if missing.
			if(PreferenceManager.getImageMode().equals("landscape")){
				if(ThemeTabActivity.spinAdapter != null){
					ThemeTabActivity.spinAdapter.addall(themeFilter);
				}else{
					ThemeTabActivity.spinAdapter = new SpinnerListAdapter(mContext,prefixStr);
					ThemeTabActivity.spFilter.setAdapter(ThemeTabActivity.spinAdapter);
					ThemeTabActivity.spinAdapter.addall(themeFilter);
				}
			}else{
				if(spinAdapter != null){
					spinAdapter.addall(themeFilter);
				}
			}
			
			themeListAdapter = new ThemesListAdapter(AllThemeFragment.this,mContext,themeArr,imageLoader);
			recyclerView.setAdapter(themeListAdapter);
		}
	}
	
	/**
	 * Resets noOfImg so the thumbnail is fetched first, and creates the Themes folder beforehand
	 * so FileOutputStream can open files in it.
	 */
	public void downloadTheme(String themename,int position, ArrayList<ThemeListObject> data){
		if(Utils.isInternetConnected(mContext)){
			noOfImg = 0;
			if (folderPath == null) {
				folderPath = Environment.getExternalStorageDirectory().getPath()+"/" +getResources().getString(R.string.app_folder_name);
			}
			File themesDir = new File(folderPath + "/Themes");
			if(!themesDir.exists()){
				themesDir.mkdirs();
			}
			new DownloadThemeTask(themename,position,data).execute();
		}else{
			Toast.makeText(mContext, "Connect Internet for more Themes", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Each instance downloads one file of a theme, under its own progress dialog. After the
	 * thumbnail succeeds, onPostExecute raises noOfImg and starts a second instance for the full
	 * image.
	 */
	class DownloadThemeTask extends AsyncTask<Void, Integer, Boolean>{
		String themename;
		int position;
		ArrayList<ThemeListObject> data = new ArrayList<ThemeListObject>();
		ProgressDialog mProgressDialog = null;
		
		public DownloadThemeTask(String name,int pos,ArrayList<ThemeListObject> data){
			// The file names below are built from the lowercased name, matching the lowercase
			// names getThemeList records.
			themename = name.toLowerCase();
			position = pos;
			this.data.addAll(data);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext,R.style.AppDialogTheme);
			mProgressDialog.setMessage("Downloading Themes..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		
		
		@Override
		protected Boolean doInBackground(Void... params) {
			String uri = "", storePath = "";
			InputStream input = null;
			OutputStream output = null;
			// For prefix "p" and theme "love_red", step 0 fetches "p_thumb_love_red.png" and step
			// 1 fetches "p_love_red.png", each saved under Themes.
			switch (noOfImg) {
			case 0:
				uri = "http://api.themeserver.example/vm/themes/" + prefixStr + "_thumb_" + themename + ".png";
				storePath = folderPath + "/Themes/" + prefixStr + "_thumb_" + themename + ".png";
				break;
			case 1:
				uri = "http://api.themeserver.example/vm/themes/" + prefixStr + "_" + themename + ".png";
				storePath = folderPath + "/Themes/" + prefixStr + "_" + themename + ".png";
				break;
			}
			try {
				// Returns false without connecting when isInsideFolder does not place storePath
				// inside the Themes folder.
				if (!RecommedateThemeFragment.isInsideFolder(new File(folderPath + "/Themes"), new File(storePath))) {
					return false;
				}
				URL url = new URL(uri);
				URLConnection connection = url.openConnection();
				connection.connect();
				// getContentLength gives -1 when the server sends no length; then no progress is
				// published and the bar stays put.
				int lengthOfFile = connection.getContentLength();
				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(storePath);
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					if (lengthOfFile > 0) {
						// total is a long, so total * 100 cannot overflow. For example, 51200 of
						// 204800 bytes gives 25.
						publishProgress((int) ((total * 100) / lengthOfFile));
					}
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
				return true;
			} catch (Exception e) {
				// On any exception, the open streams and the partly written path are handed to
				// Utils.dropPartialDownload.
				Utils.dropPartialDownload(input, output, storePath);
				return false;
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			if(mProgressDialog != null){
				mProgressDialog.setProgress(values[0]);
			}			
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				// The first success only chains the full-image download; the row changes after the
				// second.
				if(noOfImg < 1){
					noOfImg++;
					new DownloadThemeTask(themename,position,data).execute();
				}else{
					noOfImg = 0;
					
					// Both files are now saved, so the clicked row and every themeArr row with the
					// same display name, including an isAdd copy, point at the local thumbnail.
					String storePath = Uri.parse("file://"+folderPath  + "/Themes/"+prefixStr+"_thumb_"+themename+".png").toString();
					data.get(position).isDownload = false;
				 	data.get(position).themeUrl = storePath;
					int length = themeArr.size();
					for(int i = 0;i<length;i++){
						if(data.get(position).themeName.equals(themeArr.get(i).themeName)){
							themeArr.get(i).isDownload = false;
							themeArr.get(i).themeUrl = storePath;
						}
					}
					if(themeListAdapter != null){
						// The adapter is given the task's own copy of the rows, in which the
						// clicked row is updated.
						themeListAdapter.addAll(data);
					}
				}
			}else{
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				Toast.makeText(mContext, "File Download Error", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	/**
	 * Hands the chosen theme over through the static Utils.themeName and closes ThemeTabActivity
	 * with RESULT_OK. mContext must be that activity for the casts to hold.
	 */
	public void callEditIntent(String themeName){
		Utils.themeName = themeName;
		((ThemeTabActivity)mContext).setResult(Activity.RESULT_OK);
		((ThemeTabActivity)mContext).finish();
	  }
	
	
	/**
	 * Shows rows whose lowercase display name contains the selected word anywhere, not only at its
	 * start; "Select Theme" restores all rows.
	 */
	class ThemeFilterSelectionListener implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
			if(!spFilter.getSelectedItem().toString().equals("Select Theme")){
				ArrayList<ThemeListObject> themeFilter = new ArrayList<ThemeListObject>();
				int length = themeArr.size();
				String selectedFilter = spFilter.getSelectedItem().toString();
				for(int i = 0;i< length;i++){
					if(themeArr.get(i).themeName.toLowerCase().indexOf(selectedFilter) != -1){
						themeFilter.add(themeArr.get(i));
					}
				}
				if(themeListAdapter != null)
				themeListAdapter.addAll(themeFilter);
			}else{
				if(themeListAdapter != null)
				themeListAdapter.addAll(themeArr);
			}	
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
	
	/**
	 * Posted once after the first layout: it shows local themes, then starts the server load.
	 */
	class ThemeNameRunnable implements Runnable{
		@Override
		public void run() {
			getThemeName();
			new LoadThemesTask().execute();
		}		
	}
	class ThemeRefreshListener implements SwipeRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh() {
			getThemeName();
			new LoadThemesTask().execute();
			// The refresh spinner stops at once, while LoadThemesTask keeps running and binds the
			// list again when it finishes.
			swipeRefreshLayout.setRefreshing(false);
			// Resets the visible spinner to "Select Theme" so the reloaded list is unfiltered.
			if(PreferenceManager.getImageMode().equals("landscape")){
				if(ThemeTabActivity.spFilter != null)
					ThemeTabActivity.spFilter.setSelection(0);
			}else{
				if(spFilter != null)
					spFilter.setSelection(0);
			}
		}
	}

}
