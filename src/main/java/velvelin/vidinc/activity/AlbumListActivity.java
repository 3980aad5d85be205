/*
 * Reads every MediaStore image, newest first, and groups the images into one GallaryAlbum per
 * bucket. When the static Utils.imageUri is empty, it also fills it with one SelectBucketImage per
 * bucket holding all of that bucket's images. Each album row shows a count read from the matching
 * Utils.imageUri entry. callBucketDisplay opens DisplayAlbumActivity for a row, passing that
 * bucket's index into Utils.imageUri. When that activity returns, onActivityResult rereads every
 * count into the adapter.
 */
package velvelin.vidinc.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import velvelin.vidinc.adapter.AlbumListAdapter;
import velvelin.vidinc.object.AlbumImageSelect;
import velvelin.vidinc.object.GallaryAlbum;
import velvelin.vidinc.object.SelectBucketImage;
import velvelin.vidinc.utils.Utils;
import velvelin.vidinc.videomaker.R;
import velvelin.vidinc.view.CustomTextView;

/**
 * Lists the photo albums (MediaStore buckets) with the count of photos selected in each; a row
 * opens DisplayAlbumActivity for that album.
 */
public class AlbumListActivity extends ActionBarActivity {
    /**
     * Request code that lets onActivityResult recognise the answer from DisplayAlbumActivity.
     */
    private static final int RESULT_FROM_ALBUM = 96;

    Context mContext;
    ImageLoader imageLoader;
    RecyclerView rvAlbumList;
    AlbumListAdapter albumAdapter;
    ArrayList<GallaryAlbum> arrAlbum = new ArrayList<GallaryAlbum>();
    /**
     * Taken from the starting intent (0 when absent) and only passed on to DisplayAlbumActivity.
     */
    int instaidx = 0;

    /**
     * startingLocation is not read by either starter; both only pass instaidx. The Add variant
     * waits for a result under the caller's requestCode.
     */
    public static void startAlbumListFromLocation(int[] startingLocation, Activity startingActivity, int instaidx) {
        Intent intent = new Intent(startingActivity, AlbumListActivity.class);
        intent.putExtra("instaidx", instaidx);
        startingActivity.startActivity(intent);
    }

    public static void startAlbumListFromLocationAdd(int[] startingLocation, Activity startingActivity,
                                                     int requestCode, int instaidx) {
        Intent intent = new Intent(startingActivity, AlbumListActivity.class);
        intent.putExtra("instaidx", instaidx);
        startingActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        mContext = this;
        instaidx = getIntent().getIntExtra("instaidx", 0);
        initImageLoader();

        ((CustomTextView) findViewById(R.id.toolbar_title)).setText(R.string.pickers_album_title);
        ((ImageButton) findViewById(R.id.ivBtnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Albums are loaded before the adapter is built because the adapter is handed arrAlbum
        // itself.
        loadAlbums();
        rvAlbumList = (RecyclerView) findViewById(R.id.rvAlbumList);
        rvAlbumList.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new AlbumListAdapter(this, imageLoader, arrAlbum);
        rvAlbumList.setAdapter(albumAdapter);
    }

    /**
     * One album per bucket, newest photo first as its cover; fills Utils.imageUri when it is empty.
     */
    private void loadAlbums() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        // Sorting by DATE_TAKEN descending makes the first row met for each bucket its newest
        // image, which becomes the album cover.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // A null cursor leaves arrAlbum empty, and the list shows nothing.
        if (cursor == null) {
            return;
        }
        // fill is decided once, before the loop. If an earlier run already filled Utils.imageUri,
        // it is left as is, and images or buckets not in it are not added.
        boolean fill = Utils.imageUri.isEmpty();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String bucketId = cursor.getString(2);
            GallaryAlbum album = null;
            // Linear search over the albums found so far. Each bucket is added only when no album
            // matched, so bucket ids in arrAlbum are unique.
            for (GallaryAlbum a : arrAlbum) {
                if (a.bucketId.equals(bucketId)) {
                    album = a;
                }
            }
            if (album == null) {
                album = new GallaryAlbum();
                album.bucketId = bucketId;
                album.bucketName = cursor.getString(3);
                // Only the first (newest) image of a bucket sets the album's imgId and imgUri.
                album.imgId = id;
                album.imgUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                arrAlbum.add(album);
                if (fill) {
                    // On a filling run, bucket entries are added to Utils.imageUri in the same
                    // order as arrAlbum.
                    SelectBucketImage bucket = new SelectBucketImage();
                    bucket.bucketid = bucketId;
                    bucket.imgUri = new ArrayList<AlbumImageSelect>();
                    Utils.imageUri.add(bucket);
                }
            }
            if (fill) {
                AlbumImageSelect img = new AlbumImageSelect();
                img.imgId = id;
                img.imgUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                // Each image starts at imgPos -1. Its width and height come from projection
                // columns 4 and 5.
                img.imgPos = -1;
                img.width = cursor.getInt(4);
                img.height = cursor.getInt(5);
                // On a filling run the entry for this bucket was created above, so bucketIndex
                // never returns -1 here. Example: a bucket first met at row 0 becomes index 0, and
                // its later images append to Utils.imageUri.get(0).imgUri.
                Utils.imageUri.get(bucketIndex(bucketId)).imgUri.add(img);
            }
        }
        cursor.close();
        // An album whose bucket has no entry in Utils.imageUri shows a count of 0. That can happen
        // when Utils.imageUri was filled on an earlier run and a new bucket appeared since.
        for (GallaryAlbum a : arrAlbum) {
            int idx = bucketIndex(a.bucketId);
            a.count = idx < 0 ? 0 : Utils.imageUri.get(idx).count;
        }
    }

    /** The album's index into Utils.imageUri, -1 when it has none. */
    private int bucketIndex(String bucketId) {
        // Returns the first index whose bucketid matches; the search is linear in the number of
        // entries.
        for (int i = 0; i < Utils.imageUri.size(); i++) {
            if (Utils.imageUri.get(i).bucketid.equals(bucketId)) {
                return i;
            }
        }
        return -1;
    }

    public void callBucketDisplay(int pos) {
        // pos is a row of arrAlbum. The "bucketid" extra carries the index into Utils.imageUri,
        // not the MediaStore bucket id. An album with no shared entry opens nothing.
        int idx = bucketIndex(arrAlbum.get(pos).bucketId);
        if (idx < 0) {
            return;
        }
        Intent intent = new Intent(this, DisplayAlbumActivity.class);
        intent.putExtra("bucketid", idx);
        intent.putExtra("instaidx", instaidx);
        startActivityForResult(intent, RESULT_FROM_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the resultCode, every row's count is reread from Utils.imageUri and pushed to
        // the adapter by row index.
        if (requestCode == RESULT_FROM_ALBUM) {
            for (int i = 0; i < arrAlbum.size(); i++) {
                int idx = bucketIndex(arrAlbum.get(i).bucketId);
                albumAdapter.changeData(i, idx < 0 ? 0 : Utils.imageUri.get(idx).count);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always answers RESULT_CANCELED, which a caller that used the Add starter receives.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so only the first caller's configuration takes
        // effect. Images are held in a weak memory cache and cached in memory and on disk as
        // RGB_565 bitmaps (2 bytes per pixel), shown with a 400 ms fade-in.
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .memoryCache(new WeakMemoryCache())
                    .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build()).build();
            imageLoader.init(config);
        }
    }
}
