package velvelin.vidinc.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

import velvelin.vidinc.object.ImageSelect;
import velvelin.vidinc.utils.Utils;

public class AssetsDataBaseHelper extends SQLiteOpenHelper{

    //The Android's default system path of your application database.
    private String DB_PATH = "";
    private static String DB_NAME = "imgdata.sqlite";
    private static String TABLE_NAME = "imagedetail";
    public SQLiteDatabase myDataBase;

    private static String TABLE_NAME_CROP = "cropdetail";

    private Context mycontext;

    private static String TABLE_NAME_IMAGE = "instaimage";

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     * @throws IOException
     */
    public AssetsDataBaseHelper(Context context) throws IOException {
        super(context,DB_NAME, null, 1);
        this.mycontext=context;
        // The databases folder is asked of the context, where SQLiteOpenHelper puts DB_NAME, so
        // the copy and open hit the same file.
        DB_PATH=mycontext.getDatabasePath(DB_NAME).getParent()+"/";
        // A file already on disk is opened as is and never recopied, so a newer asset database
        // only lands on a fresh install or after the file is removed.
        if(this.checkdatabase()){
            this.opendatabase();
        }else{
            this.createdatabase();
        }
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createdatabase() throws IOException{
        boolean dbexist=checkdatabase();
        if(!dbexist){
            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();
            // Closed before the copy, so no open connection (or its write-ahead log) outlives the
            // file it is overwritten with.
            this.close();
            try{
                copydatabase();
            }catch(IOException e){
                e.printStackTrace();
                // A failed copy is turned into an Error, not an IOException, so callers catching
                // IOException will not see it.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkdatabase(){
        boolean dbExists = false;
        try{
            File dbfile = new File(DB_PATH + DB_NAME);
            dbExists = dbfile.exists();
        }catch(SQLiteException e){
            System.out.println("Database doesn't exist");
        }
        return dbExists;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copydatabase() throws IOException{
        //Open your local db as the input stream
        InputStream myinput = mycontext.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outfilename = DB_PATH + DB_NAME;
        //Open the empty db as the output stream
        OutputStream myoutput = new FileOutputStream(outfilename);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the asset, so the loop stops there; a read of 0 would also
        // stop it.
        while ((length = myinput.read(buffer))>0){
            myoutput.write(buffer, 0, length);
        }
        //Close the streams
        myoutput.flush();
        myoutput.close();
        myinput.close();
    }

    public void opendatabase() throws SQLException{
        //Open the database
        String mypath = DB_PATH +  DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(mypath, null, SQLiteDatabase.OPEN_READWRITE);
        // The copied asset may lack the tables this class uses, so they are created here; every
        // statement is IF NOT EXISTS and is safe to repeat on each open.
        onCreate(myDataBase);
    }

    @Override
    public synchronized void close() {
        if(myDataBase != null)
            myDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table is created without a key or unique column, so duplicates are kept and updates
        // and deletes by indexid, cropindex or imguri touch every matching row.
        String createTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_IMAGE + "(imguri VARCHAR)";
        db.execSQL(createTable);

        createTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(indexid INTEGER,imgid INTEGER,imguri VARCHAR,cropindex INTEGER,isfb BOOL"
                + ",imgpos INTEGER,isdrop BOOL)";
        db.execSQL(createTable);
        createTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CROP + "(cropindex INTEGER,imguri VARCHAR)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Each call opens and closes the helper's database, so rows are not batched in one
     * transaction.
     */
    public void addImageDetail(ImageSelect obj){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("indexid", obj.getindexId());
        values.put("imgid", obj.getImgId());
        values.put("imguri", obj.getImgUri());
        values.put("cropindex", obj.getCropIndex());
        values.put("isfb", obj.getIsFb());
        values.put("imgpos", obj.getImgPos());
        values.put("isdrop", obj.getIsDropBox());

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public void addCropDetail(int pos, String strimguri) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("cropindex", pos);
        values.put("imguri", strimguri);

        db.insert(TABLE_NAME_CROP, null, values);
        db.close();
    }

    /**
     * Rows are appended to Utils.selectImageList in imgpos order without clearing it, so a second
     * call adds every row again.
     */
    public void getAllImageDetail(){

        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " Order By imgpos";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                ImageSelect appObj = new ImageSelect();
                // Each column is read as text and parsed, so a null indexid, imgid, cropindex or
                // imgpos throws NumberFormatException.
                appObj.indexId = Integer.parseInt(cursor.getString(0));
                appObj.imgId = Integer.parseInt(cursor.getString(1));
                appObj.imgUri = cursor.getString(2);
                appObj.cropIndex = Integer.parseInt(cursor.getString(3));
                // The flags are stored as 1 or 0, so 1 reads back as true.
                appObj.isFb = cursor.getInt(4) == 1;
                appObj.imgPos = Integer.parseInt(cursor.getString(5));
                appObj.isDropBox = cursor.getInt(6) == 1;

                Utils.selectImageList.add(appObj);

            } while (cursor.moveToNext());

        }
        cursor.close();

        String cropselectQuery = "SELECT  * FROM " + TABLE_NAME_CROP;

        // The crop rows are read on the same handle before db.close below, so this query must stay
        // ahead of it.
        Cursor cropCursor = db.rawQuery(cropselectQuery, null);

        if (cropCursor.moveToFirst()) {
            do {

                int cropindex = Integer.parseInt(cropCursor.getString(0));
                // Each crop row gets its own new set that is dropped at the end of the loop, so
                // nothing from this table reaches the caller.
                HashSet<String> uriset = new HashSet<String>();
                uriset.add(cropCursor.getString(1));

            } while (cropCursor.moveToNext());
        }
        cropCursor.close();
        db.close();
    }

    public void updateCropDetail(int pos, String uri) {

        SQLiteDatabase db = this.getWritableDatabase();
        String where = " cropindex = ? ";
        String[] value = {String.valueOf(pos)};

        ContentValues values = new ContentValues();
        values.put("imguri", uri);

        db.update(TABLE_NAME_CROP, values, where, value);
        db.close();

    }

    public void updateRecord(int indexid, int cropindex){
        SQLiteDatabase db = this.getWritableDatabase();
        String where = " indexid = ? ";
        String[] value = {String.valueOf(indexid)};

        ContentValues values = new ContentValues();
        values.put("cropindex", cropindex);

        db.update(TABLE_NAME, values, where, value);
        db.close();
    }

    public void updateImgPos(int indexid, int pos){
        SQLiteDatabase db = this.getWritableDatabase();
        String where = " indexid = ? ";
        String[] value = {String.valueOf(indexid)};

        ContentValues values = new ContentValues();
        values.put("imgpos", pos);

        db.update(TABLE_NAME, values, where, value);
        db.close();
    }

    public void deleteAll(){
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_NAME, null, null);
        db.delete(TABLE_NAME_CROP, null, null);
        db.close();
    }

    /**
     * Removes rows with this cropindex from both the image and crop tables, keeping the two in
     * step.
     */
    public void deleteSingleImage(int cropindex) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = " cropindex = ? ";
        String[] value = {String.valueOf(cropindex)};

        db.delete(TABLE_NAME, where, value);
        db.delete(TABLE_NAME_CROP, where, value);
        db.close();
    }

    public void deleteSingleImagePos(int imgpos) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = " imgpos = ? ";
        String[] value = {String.valueOf(imgpos)};

        db.delete(TABLE_NAME, where, value);
        db.close();
    }

    public void addInstaImageDetail(String struri){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("imguri", struri);

        db.insert(TABLE_NAME_IMAGE, null, values);
        db.close();
    }

    public Boolean getInstaImage(String struri) {

        // Only the row count matters; the caller gets true when at least one stored row equals
        // struri.
        String countQuery = "SELECT  * FROM " + TABLE_NAME_IMAGE + " where imguri=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{struri});

        int cnt = cursor.getCount();
        if(cnt <= 0) {
            cursor.close();
            return false;
        }

        cursor.close();

        return true;
    }

    public void deleteInstaImage(String imgUri){
        SQLiteDatabase db = this.getWritableDatabase();
        String where = " imguri = ? ";
        String[] value = {imgUri};
        db.delete(TABLE_NAME_IMAGE, where, value);
        db.close();
    }

}
