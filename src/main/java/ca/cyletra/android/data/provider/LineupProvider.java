/*
 * Serves the lineup table of a LineupDatabase. Each Uri is matched to a code, and
 * buildSelectionBuilder turns that code into the table plus a filter on data1 (lineup id), data3
 * (item id) or data15 (the current-item marker). bulkInsert writes a batch in one transaction.
 * update adds a set-current operation that moves the marker: it clears the row marked now, marks
 * the row named in the Uri, and notifies both lineups and the current-item Uri. Every other call
 * goes to BaseProvider.
 */
package ca.cyletra.android.data.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import ca.cyletra.android.data.BaseProvider;
import ca.cyletra.android.data.contract.LineupContract;
import ca.cyletra.android.data.db.LineupDatabase;
import ca.cyletra.android.data.utils.SelectionBuilder;
import ca.cyletra.android.utils.LogUtils;

import java.util.Arrays;

public class LineupProvider extends BaseProvider {

    private static final String TAG = LogUtils.formatLogTag(LineupProvider.class);

    /** This is a list of all lineups */
    private static final int LINEUPS = 100;
    private static final int LINEUP_ID = 101;
    private static final int LINEUP_ITEM_ID = 110;
    private static final int LINEUP_ID_ITEM_ID = 120;
    private static final int LINEUP_CURRENT_ITEM = 130;
    private static final int LINEUP_SET_CURRENT_ITEM = 131;


    static {
        // The matcher is inherited and static, so this provider and PlaylistProvider fill the same
        // one. Their codes overlap (100, 101), so the authority decides which entry matches. "*"
        // matches exactly one segment; for example, lineup/lineup/L1 gives LINEUP_ID.
        sUriMatcher.addURI("ca.cyletra.provider.lineup", "lineup", LINEUPS);

        sUriMatcher.addURI("ca.cyletra.provider.lineup", "lineup/lineup/*", LINEUP_ID);

        sUriMatcher.addURI("ca.cyletra.provider.lineup", "lineup/item/*", LINEUP_ITEM_ID);

        sUriMatcher.addURI("ca.cyletra.provider.lineup", "lineup/lineup_id_item_id/*/*", LINEUP_ID_ITEM_ID);

        sUriMatcher.addURI("ca.cyletra.provider.lineup", "lineup/current_item", LINEUP_CURRENT_ITEM);

        sUriMatcher.addURI("ca.cyletra.provider.lineup", "lineup/current_item/*/*", LINEUP_SET_CURRENT_ITEM);

    }

    @Override
    protected SQLiteOpenHelper sqLiteOpenHelper() {
        return new LineupDatabase(getContext());
    }

    @Override
    protected String type(Uri uri) {
        // The same directory MIME type is returned for every Uri, including the single-item
        // patterns.
        return "vnd.android.cursor.dir/vnd.ca.cbc.provider.lineup.lineup";
    }

    /**
     * The builder is made before the transaction, so an unknown Uri throws before any write. If
     * any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the
     * whole batch. The count is values.length, not a tally of each insert. An empty array commits
     * nothing, still notifies, and returns 0.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        LogUtils.LOGV(TAG, "bulkInsert(uri=" + uri + ", values=" + Arrays.toString(values) + ")");
        final SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
        SelectionBuilder builder = buildSelectionBuilder(uri);
        int rowsInserted = 0;

        db.beginTransaction();

        try {
            for (ContentValues v : values) {
                builder.insert(db, v);
            }
            syncPlaybackState(db, builder);
            db.setTransactionSuccessful();
            rowsInserted = values.length;
            notifyChange(uri);
        }
        finally {
            db.endTransaction();
        }

        return rowsInserted;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case LINEUP_SET_CURRENT_ITEM:
                // use uri to get the *current* lineup item and lineup_id
                final SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();
                SelectionBuilder builder = buildSelectionBuilder(uri);
                ContentValues cv = new ContentValues();
                int rowsneg = 0, rowspos = 0;
                // set any prior lineup entries with a lineup id, but IS_CURRENT_ITEM column is 1 to 0.
                final Cursor c = builder.query(db, new String[]{ "data1" }, null);
                // The marker is cleared only when exactly one row holds it. With no marked rows,
                // or several, nothing is cleared here.
                if (c != null && c.getCount() == 1) {
                    c.moveToFirst();
                    String lineupId = c.getString(c.getColumnIndex("data1"));
                    cv.put("data15", LineupContract.Lineup.PLAYBACK_STATE_NOT_CURRENT);
                    rowsneg = builder.update(db, cv);
                    // Notifies the lineup that lost the marker, which can differ from the one
                    // named in the Uri.
                    notifyChange(LineupContract.Lineup.buildLineupUri(lineupId));
                }
                if (c != null) {
                    c.close();
                }

                String rowid = LineupContract.Lineup.getCurrentLineupItemRowId(uri);
                String lineupId = LineupContract.Lineup.getCurrentLineupItemLineupId(uri);
                // set the entry in uri as current.
                builder.reset();
                builder.table("lineup").where(BaseColumns._ID + "=?", rowid);
                cv.put("data15", LineupContract.Lineup.PLAYBACK_STATE_CURRENT);
                rowspos = builder.update(db, cv);
                notifyChange(LineupContract.Lineup.buildLineupUri(lineupId));
                notifyChange(LineupContract.Lineup.buildCurrentItemUri());
                // Example: one row cleared and one row set returns 2. Marking the row that is
                // already current also returns 2, because it is cleared and then set again.
                return rowsneg + rowspos;
            default:
                return super.update(uri, values, selection, selectionArgs);
        }
    }

    /**
     * Every code maps to the lineup table. LINEUP_ID_ITEM_ID combines the lineup and item filters,
     * so both values must match.
     */
    @Override
    protected SelectionBuilder buildSelectionBuilder(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();

        final int match = sUriMatcher.match(uri);
        switch (match) {
            case LINEUPS:
                return builder.table("lineup");
            case LINEUP_ID: {
                final String lineupId = LineupContract.Lineup.getLineupId(uri);
                return builder.table("lineup")
                        .where("data1=?", lineupId);
            }
            case LINEUP_ITEM_ID: {
                final String itemId = LineupContract.Lineup.getLineupItemId(uri);
                return builder.table("lineup")
                        .where("data3=?", itemId);
            }
            case LINEUP_ID_ITEM_ID: {
                final String lineupId = LineupContract.Lineup.getLineupId(uri);
                final String itemId = LineupContract.Lineup.getItemIdForLineupId(uri);
                return builder.table("lineup")
                        .where("data1=? AND data3=?",
                                lineupId, itemId);
            }
            case LINEUP_CURRENT_ITEM:
            case LINEUP_SET_CURRENT_ITEM:
                // Reading the current item and the first step of setting it share this filter. In
                // update, the second step resets the builder before marking the new row.
                return builder.table("lineup")
                        .where("data15=?", "1");
            default:
                // Any Uri not registered above throws, so every operation that goes through this
                // builder rejects it.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    // Called after a bulk insert; currently it only logs.
    private void syncPlaybackState(SQLiteDatabase db, SelectionBuilder builder) {
        LogUtils.LOGI(TAG, "syncPlaybackState(...)");

    }
}
