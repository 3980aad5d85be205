/*
 * Shows music file names in a RecyclerView, merging names found in the app folder's music
 * directory with names returned by a SOAP web service, and downloads a chosen name on demand.
 * onCreateView sets the static folderPath, fills arrList from disk, then setupRecyclerFeed builds
 * the adapter over arrList and, when online, starts load_media_from_url to append remote names.
 * The adapter is given this fragment, so downloadMusic can run downloadMusicTask, which streams
 * the file into the music directory and on success rescans disk and refreshes the adapter.
 */
package velvelin.vidinc.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import velvelin.vidinc.adapter.FreeAudioListAdapter;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;

public class FreeMusicListFragment extends Fragment {

	/**
	 * Static, so shared by every instance: the names of files found on disk by the latest
	 * getMediaFileName call, replaced by a new list on each scan.
	 */
	public static ArrayList<String> arrNameList;

	ArrayList<String> arrList;
	/**
	 * Static and empty until onCreateView sets it; getMediaFileName and downloadMusicTask rebuild
	 * it the same way if it is still null or empty.
	 */
	private static String folderPath = "";

	RecyclerView rvAlubmPhotos;
	Context mContext;
	FreeAudioListAdapter freeAudioAdapter;

	/**
	 * When the no-argument constructor is used instead, onCreate fills mContext from the hosting
	 * activity.
	 */
	public FreeMusicListFragment(Context context) {
		mContext = context;
	}

	public FreeMusicListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mContext == null) {
			mContext = getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_album_photos, container, false);

		folderPath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name);

		arrList = new ArrayList<String>();
		getMediaFileName();

		setupRecyclerFeed(v);
		return v;
	}

	private void setupRecyclerFeed(View view) {
		rvAlubmPhotos = (RecyclerView) view.findViewById(R.id.rvAlubmPhotos);
		rvAlubmPhotos.setLayoutManager(new LinearLayoutManager(mContext) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return 300;
			}
		});
		freeAudioAdapter = new FreeAudioListAdapter(mContext, arrList, this);
		rvAlubmPhotos.setAdapter(freeAudioAdapter);

		if (Utils.isInternetConnected(mContext)) {
			new load_media_from_url().execute();
		} else {
			Toast.makeText(mContext,
					"Please connect to Internet...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Scans folderPath/music, skipping ".nomedia", recording each name in a fresh arrNameList and
	 * adding it to arrList only if absent. A directory holding a.mp3 and .nomedia, with arrList
	 * already containing a.mp3, leaves arrNameList as [a.mp3] and arrList unchanged; a missing
	 * directory leaves arrNameList empty.
	 */
	private void getMediaFileName() {
		
		if (folderPath == null || folderPath.equals("")) {
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_folder_name);
		}
		File musicDir = new File(folderPath + "/music");
		 arrNameList = new ArrayList<String>();
		
		if (musicDir.exists()) {
			String mname = "";
			// list() returns null if the directory cannot be read; then no local name is added.
			String[] files = musicDir.list();
			if (files != null && files.length > 0) {
				for (String file : files) {
					mname = new File(file).getName();
					if (!mname.equals(".nomedia")) {
						arrNameList.add(mname);
						if(!arrList.contains(mname)){
							arrList.add(mname);
						}
					}
				}
			}

		}
		
	}
	
	public void downloadMusic(String mname) {
		if (Utils.isInternetConnected(mContext)) {
			new downloadMusicTask(mname).execute();
		} else {
			Toast.makeText(mContext, "Please Connect to Internet For Load More Music...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a non-cancelable dialog, calls get_song_name_list on a worker thread, then on the UI
	 * thread dismisses the dialog and pushes arrList into the adapter.
	 */
	class load_media_from_url extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(mContext, R.style.AppDialogTheme);
			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			final String NAMESPACE = "ns_songlist";
			final String URL = "http://www.music-host.example/vm/ws_songlist.asmx";
			final String methodName = "get_song_name_list";
			String soapAction = NAMESPACE + "/" + methodName;

			SoapObject request = new SoapObject(NAMESPACE, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// Makes ksoap2 encode the request in the form .NET .asmx services expect.
			envelope.dotNet = true;

			// Every failure, whether timeout, I/O, parse error, SOAP fault or a response that is
			// not a SoapObject, ends in false, which onPostExecute turns into a toast.
			try {
				// The second argument is the connection timeout in milliseconds, here five
				// seconds.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
						5000);
				androidHttpTransport.call(soapAction, envelope);

				try {
					SoapObject response = (SoapObject) envelope.getResponse();
					if (response == null) {
						return false;
					} else {
						// Each returned property becomes a file name by appending ".mp3": a
						// property "song1" yields "song1.mp3", which is skipped if a local file of
						// that name was already listed.
						for (int i = 0; i < response.getPropertyCount(); i++) {
							String songName = response.getProperty(i)
									.toString() + ".mp3";
							if (!arrList.contains(songName)) {
								arrList.add(songName);
							}
						}
					}
					return true;
				} catch (SoapFault fault) {
					return false;
				} catch (Exception e) {
					return false;
				}
			} catch (SocketTimeoutException e) {
				return false;
			} catch (IOException | XmlPullParserException e) {
				return false;
			} catch (Exception e) {
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// Runs for both outcomes, so local names reach the adapter even when the remote fetch
			// failed.
			freeAudioAdapter.addAll(arrList);

			if (!result) {
				Toast.makeText(mContext, "Error in Downloading File...",		
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	
	
	/**
	 * Downloads one named file from the songs URL into folderPath/music under the same name,
	 * reporting percent progress in a horizontal dialog.
	 */
	class downloadMusicTask extends AsyncTask<Void, Integer, Boolean> {

		ProgressDialog mProgressDialog = null;
		String musicname = "";

		public downloadMusicTask(String mname) {
			musicname = mname;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext, R.style.AppDialogTheme);
			mProgressDialog.setMessage("Downloading Music..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... param) {

			String uri = "http://www.music-host.example/vm/songs/"
					+ musicname;
			if (folderPath == null || folderPath.equals("")) {
				folderPath = Environment.getExternalStorageDirectory()
						.getPath() + "/"
						+ getResources().getString(R.string.app_folder_name);
			}
			String StorePath = folderPath + "/music/" + musicname;
			InputStream input = null;
			OutputStream output = null;
			try {
				File musicDir = new File(folderPath + "/music");
				File storeFile = new File(StorePath);
				// Rejects a name whose canonical path falls outside the music directory before any
				// network access; for example "../x.mp3" resolves into the parent folder and the
				// task returns false.
				if (!storeFile.getCanonicalPath().startsWith(
						musicDir.getCanonicalPath() + File.separator)) {
					return false;
				}
				URL url = new URL(uri);
				URLConnection connection = url.openConnection();
				// This connection is used only for the content length; the bytes are read through
				// a second stream opened by url.openStream.
				connection.connect();

				// -1 when the server sends no length; then no percent is reported.
				int lengthOfFile = connection.getContentLength();
				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(
						StorePath);

				byte data[] = new byte[1024];

				long total = 0;
				int count = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					if (lengthOfFile > 0) {
						// Percent is bytes so far times 100 over the total, computed in long so
						// the product cannot overflow an int: 512000 of 1024000 bytes gives 50.
						publishProgress((int) (total * 100 / lengthOfFile));
					}
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				return true;
			} catch (Exception e) {
				// Any exception hands the open streams and the target path to
				// Utils.dropPartialDownload and falls through to return false.
				Utils.dropPartialDownload(input, output, StorePath);
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (mProgressDialog != null) {
				mProgressDialog.setProgress(values[0]);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			if (result) {
				// Rescans disk first so arrNameList includes the new file before the adapter
				// redraws.
				getMediaFileName();
				freeAudioAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, "File Download Error",
						Toast.LENGTH_SHORT).show();
			}

		}
	}
}
