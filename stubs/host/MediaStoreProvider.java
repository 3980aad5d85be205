/*
 * Host stand-in for Android's MediaStore provider (authority "media"), which Robolectric does not have.
 * It answers the app's queries on images, video and audio from the real files under the external storage
 * folder (folders holding a .nomedia file are skipped, as the media scanner does), with the MediaStore columns,
 * the caller's selection, arguments and order, deletes rows (and their files) by id, and opens a row's file
 * (a video's thumbnail is a frame that Debian's ffmpeg takes from it).
 * The start and the tests register it for the authority "media".
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    /**
     * The table has only these sixteen columns, so a projection, selection or order naming any
     * other MediaStore column makes the query throw an SQLiteException, unlike the device's
     * provider, which has many more.
     */
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "_size", "duration",
            "date_added", "date_modified", "datetaken", "bucket_id", "bucket_display_name", "width", "height",
            "mime_type", "artist", "album"};

    /** Ids stay the same for a file while the provider lives. */
    private final Map<String, Long> ids = new HashMap<String, Long>();
    private final Map<String, Long> durations = new HashMap<String, Long>();
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String kind(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.contains("/images/")) return "image";
        if (path.contains("/video/")) return "video";
        if (path.contains("/audio/")) return "audio";
        return "file";
    }

    private static String kindOf(String name) {
        String n = name.toLowerCase(Locale.US);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")) return "image";
        if (n.endsWith(".mp4") || n.endsWith(".3gp") || n.endsWith(".mkv")) return "video";
        if (n.endsWith(".mp3") || n.endsWith(".m4a") || n.endsWith(".wav") || n.endsWith(".ogg")) return "audio";
        return null;
    }

    /** Builds a table of the storage folder's media of one kind, to run the caller's SQL on. */
    private synchronized SQLiteDatabase scan(String kind) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " _size INTEGER, duration INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " bucket_id TEXT, bucket_display_name TEXT, width INTEGER, height INTEGER, mime_type TEXT,"
                + " artist TEXT, album TEXT)");
        addFolder(db, Environment.getExternalStorageDirectory(), kind);
        return db;
    }

    private void addFolder(SQLiteDatabase db, File folder, String kind) {
        File[] files = folder.listFiles();
        if (files == null || new File(folder, ".nomedia").exists()) return;
        for (File f : files) {
            if (f.isDirectory()) {
                addFolder(db, f, kind);
            } else if (kind.equals(kindOf(f.getName())) || (kind.equals("file") && kindOf(f.getName()) != null)) {
                db.insert("media", null, row(f));
            }
        }
    }

    private ContentValues row(File f) {
        String path = f.getAbsolutePath();
        Long id = ids.get(path);
        if (id == null) {
            id = ++lastId;
            ids.put(path, id);
        }
        String name = f.getName();
        String kind = kindOf(name);
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("_data", path);
        v.put("_display_name", name);
        v.put("title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        v.put("_size", f.length());
        v.put("date_added", f.lastModified() / 1000);
        v.put("date_modified", f.lastModified() / 1000);
        v.put("datetaken", f.lastModified());
        v.put("bucket_id", String.valueOf(f.getParentFile().getAbsolutePath().toLowerCase(Locale.US).hashCode()));
        v.put("bucket_display_name", f.getParentFile().getName());
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        if ("image".equals(kind)) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            v.put("width", o.outWidth);
            v.put("height", o.outHeight);
            v.put("mime_type", "image/" + (ext.equals("jpg") ? "jpeg" : ext));
        } else {
            v.put("duration", duration(f));
            v.put("mime_type", ("video".equals(kind) ? "video/" : "audio/") + (ext.equals("mp3") ? "mpeg" : ext));
            // Artist is always "<unknown>" and album the parent folder's name, whatever tags the
            // file holds, whereas the device's media scanner reads both from the file's metadata.
            v.put("artist", "<unknown>");
            v.put("album", f.getParentFile().getName());
        }
        return v;
    }

    /** The media's real length in ms, read by Debian's ffprobe (0 when it can't tell). */
    public static long probeDuration(File f) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", f.getAbsolutePath()).redirectErrorStream(true).start();
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = r.readLine();
            p.waitFor();
            return Math.round(Double.parseDouble(line.trim()) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    private long duration(File f) {
        String key = f.getAbsolutePath() + ":" + f.length() + ":" + f.lastModified();
        Long d = durations.get(key);
        if (d == null) {
            d = probeDuration(f);
            durations.put(key, d);
        }
        return d;
    }

    private static String idSelection(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            String byId = "_id = " + Long.parseLong(last);
            return selection == null ? byId : "(" + selection + ") AND " + byId;
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = scan(kind(uri));
        Cursor c = db.query("media", projection == null ? COLUMNS : projection, idSelection(uri, selection),
                selectionArgs, null, null, sortOrder);
        MatrixCursor rows = new MatrixCursor(c.getColumnNames());
        while (c.moveToNext()) {
            Object[] row = new Object[c.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i);
            }
            rows.addRow(row);
        }
        c.close();
        db.close();
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor c = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        int count = 0;
        while (c.moveToNext()) {
            File f = new File(c.getString(0));
            if (!f.exists() || f.delete()) {
                ids.remove(f.getAbsolutePath());
                count++;
            }
        }
        c.close();
        return count;
    }

    private String path(Uri uri) throws FileNotFoundException {
        Cursor c = query(uri, new String[]{"_data"}, null, null, null);
        String path = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        if (path == null) throw new FileNotFoundException(uri.toString());
        return path;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored and the file always opens read-only, unlike the device's
        // provider, which opens a row's file for writing when the mode asks for it.
        return ParcelFileDescriptor.open(new File(path(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /** A video row asked for as an image (its thumbnail) answers its first picture, taken by Debian's ffmpeg. */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        if (!"video".equals(kind(uri)) || !mimeTypeFilter.startsWith("image/")) return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        String path = path(uri);
        try {
            File frame = File.createTempFile("thumb", ".png");
            frame.deleteOnExit();
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-i", path, "-frames:v", "1", frame.getAbsolutePath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor() != 0 || frame.length() == 0) throw new FileNotFoundException("no picture in " + path);
            return new AssetFileDescriptor(ParcelFileDescriptor.open(frame, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                    AssetFileDescriptor.UNKNOWN_LENGTH);
        } catch (java.io.IOException | InterruptedException e) {
            throw new FileNotFoundException(path + ": " + e);
        }
    }

    /** A row's own type (a video's is video/...), as the device's provider answers; a table's is its kind. */
    @Override
    public String getType(Uri uri) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            Cursor c = query(uri, new String[]{"mime_type"}, null, null, null);
            String type = c.moveToFirst() ? c.getString(0) : null;
            c.close();
            if (type != null) return type;
        }
        return "vnd.android.cursor.dir/" + kind(uri);
    }

    /**
     * Nothing is inserted and null is returned, unlike the device's provider, which adds the row
     * and answers its new Uri.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * No row is changed and 0 is returned, unlike the device's provider, which updates the
     * matching rows and answers how many it changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
