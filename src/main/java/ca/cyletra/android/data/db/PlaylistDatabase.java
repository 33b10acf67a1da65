/*
 * Keeps favourite playlists in the favourites table of playlist.db (version 8, two table
 * definitions). The favourites methods do their work through the lazily created shared instance
 * from getInstance(), not through the object they are called on. addToFavourites inserts a row
 * built from Bundle keys, then fills its artwork column later: a task on the networkIO executor
 * asks Helper for a playlist image, falls back to a lineup image looked up by title in lineup.db,
 * and posts the row update to the mainThread executor. Removal, lookup and that update close the
 * shared instance afterwards, so the next call reopens the database file.
 */
package ca.cyletra.android.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;

import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.data.BaseDatabase;
import ca.cyletra.android.data.BaseModel;
import ca.cyletra.android.data.model.FavouritePlaylistModel;
import ca.cyletra.android.data.model.PlaylistModel;
import ca.cyletra.android.utils.AppExecutors;
import ca.cyletra.android.utils.Helper;
import ca.cyletra.android.utils.LogUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Sqlite database access object for playlist db
 */
public class PlaylistDatabase extends BaseDatabase {
    private static final String TAG = LogUtils.formatLogTag(PlaylistDatabase.class);

    private static final String DATABASE_NAME = "playlist.db";

    private static final int DATABASE_VERSION = 8;

    /**
     * Set once by getInstance from the application context, so it holds no Activity context.
     */
    private static PlaylistDatabase sInstance;

    public static final BaseModel[] MODELS = {new PlaylistModel(), new FavouritePlaylistModel()};
    /**
     * Creates the playlist database.
     *
     * @param context the {@link Context}
     */
    public PlaylistDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public BaseModel[] dataModels() {
        return MODELS;
    }

    /**
     * synchronized so two threads making the first call at the same time still create only one
     * instance.
     */
    public static synchronized PlaylistDatabase getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new PlaylistDatabase(CbcApplication.getContext().getApplicationContext());
        }
        return sInstance;
    }

    public  void addToFavourites (final Bundle args){

        if (args != null){
            // A key missing from args is stored as a null column, because Bundle.getString returns
            // null for absent keys.
            ContentValues cvFav = extractContentValues(args);

            // The row is keyed by data1 (play_source_id), which the update, delete and lookup
            // methods all match on.
            getInstance().getWritableDatabase().insert("favourites", null, cvFav);

            // Runs after the insert so the later update on data1 finds the row; it replaces the
            // data3 value first copied from play_lineup_artwork.
            addArtworkUrl(args.getString("play_source_id"), args.getString("play_title"));
        }

    }

    private void addArtworkUrl(final String id, final  String title){

        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the networkIO executor; the result decides whether the lineup database
                // is consulted.
                String imgUrl = Helper.getPlaylistImage(id);

                // no image was found in playlist API
                if (StringUtils.isEmpty(imgUrl)){
                    // StringUtils.isEmpty is true for both null and "", so either result triggers
                    // the title lookup, which itself yields "" when nothing matches.
                    imgUrl = getBackupArtwork(title);
                }

                final ContentValues cv = new ContentValues();
                // data3 is overwritten even when both lookups give "", clearing any artwork from
                // the original insert.
                cv.put("data3", imgUrl);

                final String[] args = {id};
                // The write and the close are posted to the mainThread executor instead of running
                // on the lookup thread.
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {

                        // Every favourites row whose data1 equals id is updated, so duplicate
                        // favourites all get the same image.
                        getInstance().getWritableDatabase().update
                                ("favourites", cv, "data1=?", args);

                        getInstance().close();

                    }
                });

            }
        });
    }

    public void removeFavouritesList(){
        // A null where clause deletes all rows in favourites.
        getInstance().getWritableDatabase().delete("favourites", null, null);
        getInstance().close();
    }

    public void removeFromFavourites(String id) {

        // Deletes every row with this data1, including duplicates; a null id deletes nothing.
        String where = "data1=?";
        String[] args = {id};
        getInstance().getWritableDatabase().delete("favourites", where, args);
        getInstance().close();
    }

    public boolean isFavourite(String id) {
        boolean isFav = false;

        if(id != null) {

            String where = "data1=?";
            String[] args = {id};
            // A null id skips the query and returns false without opening the database.
            Cursor c = getInstance().getReadableDatabase().query("favourites",null,where, args,null,null, null);

            // Any match, even a duplicate, counts as favourite.
            if(c.getCount() > 0 ) {
                isFav = true;
            }

            c.close();
            PlaylistDatabase.getInstance().close();
        }

        return isFav;
    }

    /**
     * Looks up a lineup image as backup when the playlist has no image.
     */
    public String getBackupArtwork(String title){

        // Reads the data12 column of lineup rows whose data7 equals the title; these are the
        // columns NeuroHandler fills with item image and item title.
        String[] col = {"data12"};
        String where = "data7=?";
        String[] args = {title};

        String imgUrl = "";
        try {
            // A fresh LineupDatabase is opened per call and closed once the cursor is read.
            LineupDatabase lineupDatabase = new LineupDatabase(CbcApplication.getContext());
            Cursor c = lineupDatabase.getReadableDatabase().query("lineup", col, where , args, null, null, null);

            // With one match the first row's image is returned; with two or more the second row's
            // data12 replaces it and later rows are ignored, so three matches give the second
            // row's image.
            c.moveToFirst();
            if (c.getCount() > 0) {
                LogUtils.LOGD(TAG, "Count for title: " + title + " : " + c.getCount());
                imgUrl = c.getString(0);

                LogUtils.LOGD(TAG, "hero lineup image: " + imgUrl);

                if (c.moveToNext() ){
                    imgUrl = c.getString(0);
                    LogUtils.LOGD(TAG, "hero album image: " + imgUrl);
                }

            }
            c.close();
            lineupDatabase.close();
        }
        catch (SQLiteException se){
            // On SQLiteException the caller gets "" and falls back to no artwork.
            LogUtils.LOGE(TAG, se.getLocalizedMessage());

            imgUrl = "";
        }

        return imgUrl;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.LOGD(TAG, "onUpgrade() from " + oldVersion + " to " + newVersion);

        super.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Maps Bundle keys to favourites columns: data1 id, data2 title, data3 artwork, data4 source,
     * data5 type, data6 genre, data7 genre id.
     */
    private ContentValues extractContentValues(Bundle args){
        ContentValues cvFav = new ContentValues();


        cvFav.put("data1", args.getString("play_source_id"));
        cvFav.put("data2", args.getString("play_title"));
        cvFav.put("data3", args.getString("play_lineup_artwork"));
        cvFav.put("data6", args.getString("play_genre"));
        cvFav.put("data7", args.getString("play_genre_id"));
        cvFav.put("data5", args.getString("play_type"));
        cvFav.put("data4", args.getString("play_source"));

        // data8 is left out of the insert when no order number is supplied, rather than stored as
        // 0.
        if(args.containsKey("play_order_number")){
          cvFav.put("data8", args.getInt("play_order_number"));
        }

        return cvFav;
    }


}
