package velvelin.tovide.drawerview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

public class GlobalMenuAdapter extends ArrayAdapter<GlobalMenuAdapter.GlobalMenuItem> {

	private final LayoutInflater inflater;


	/**
	 * The adapter's own backing list; the super constructor gets no items, so getCount and getItem
	 * are overridden to read from here instead of ArrayAdapter's internal list.
	 */
	private final List<GlobalMenuItem> menuItems = new ArrayList<>();

	private Context mContext;

	ImageLoader imageLoader;
	public GlobalMenuAdapter(Context context) {
		super(context, 0);
		mContext = context;
		inflater = LayoutInflater.from(context);

		initImageLoader();


	}

	/**
	 * Clearing first makes each call replace the contents rather than append, and copying means
	 * later changes to the caller's list do not reach the adapter until setItems is called again.
	 */
	public void setItems(ArrayList<GlobalMenuItem>items) {
		menuItems.clear();
		menuItems.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay attached to an item after setItems
		// reorders or replaces the list.
		return position;
	}

	@Override
	public GlobalMenuItem getItem(int position) {
		return menuItems.get(position);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemViewHolder holder;

		// A null convertView means there is no recycled row, so one is inflated and its child
		// views are cached in a holder stored as the tag; recycled rows then skip findViewById.
		if (convertView == null) {
			
			holder = new MenuItemViewHolder();
			convertView = inflater.inflate(R.layout.item_global_menu, parent, false);
			
			holder.llGroup = (LinearLayout) convertView.findViewById(R.id.llGroup);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvLabel = (CustomTextView) convertView.findViewById(R.id.tvLabel);


			convertView.setTag(holder);
		
		} else {
			holder = (MenuItemViewHolder) convertView.getTag();
					
		}

		final GlobalMenuItem item = getItem(position);

		holder.tvLabel.setText(item.label);
		// The icon URL is the fixed base path plus the package name plus ".png"; for example,
		// pname "com.a.b" loads ".../com.a.b.png".
		imageLoader.displayImage("http://www.apps.example/applist/appicons/listsmallicon/"+item.pname+".png", holder.ivIcon);

		// The listener is set on every bind and replaces the one from the previous bind, so a
		// recycled row opens the item it currently shows; item is final so the anonymous class can
		// capture it.
		holder.llGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id="+item.pname));
				// The click report runs asynchronously and its result is not read, so the store
				// page opens whether or not the report succeeds.
				new ClickCounterRequest(item.pname).execute();
				mContext.startActivity(intent);

			}
		});
		return convertView;
	}


	

	private class MenuItemViewHolder {
		LinearLayout llGroup;
		CustomTextView tvLabel;
		ImageView ivIcon;
	
	}

	
	private void initImageLoader() {


		// Uses a weak-reference memory cache plus memory and disk caching, decodes to RGB_565 (2
		// bytes per pixel instead of 4 for ARGB_8888) and fades each image in over 400 ms.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build())
						.build();


		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);


	}

	/**
	 * label is the text shown, pname drives both the icon URL and the store link, and positionMenu
	 * holds the entry's index in the fetched source list.
	 */
	public static class GlobalMenuItem {
		public String label;
		public String pname;
		public int positionMenu;

	
		private GlobalMenuItem() {

		}

		public GlobalMenuItem(String label,String pname,int position) {
			this.label = label;
			this.pname = pname;
			this.positionMenu = position;
		
		
		}

		/**
		 * Uses the private constructor, so label and pname are null and positionMenu is 0.
		 */
		public static GlobalMenuItem dividerMenuItem() {
			return new GlobalMenuItem();
		}
	}
	
	class ClickCounterRequest extends AsyncTask<Void, Void, String>
	{
		/**
		 * Allows every operation; applied to the worker thread at the start of doInBackground.
		 */
		final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		String packageName;
		public ClickCounterRequest(String packagename){
			packageName = packagename;
		}
		@Override
		protected String doInBackground(Void... params) {

			StrictMode.setThreadPolicy(policy);
			// The action is the namespace, a slash and the method name, matching the SoapObject
			// built on the next line.
			String soapAction = "ns_songlist/clickcount_bypackagename";
			SoapObject request = new SoapObject("ns_songlist","clickcount_bypackagename");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			PropertyInfo packageNameProperty = new PropertyInfo();
			packageNameProperty.setName("packagename");
			packageNameProperty.setValue(packageName);
			request.addProperty(packageNameProperty);
			envelope.setOutputSoapObject(request);
			// Makes ksoap2 encode the request in the form .NET ASMX services expect.
			envelope.dotNet = true;
			try {
				// The timeout is 180000 ms, which is three minutes.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						"http://www.apps.example/vm/ws_songlist.asmx",180000);
				// The response is never read; every listed exception is caught, and the task
				// returns null on success or failure.
				androidHttpTransport.call(soapAction, envelope);
			} 
			catch (SocketTimeoutException e) {
			}
			catch (IOException e) {
			} catch (XmlPullParserException e) {
			}
			return null;

		}
	}
}
