/*
 * Opens the SQLite file lineup.db at schema version 6, registering one table definition
 * (LineupModel) that BaseDatabase reads through dataModels(); table creation and upgrade work is
 * left to BaseDatabase.
 */
package ca.cyletra.android.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ca.cyletra.android.data.BaseDatabase;
import ca.cyletra.android.data.BaseModel;
import ca.cyletra.android.data.model.LineupModel;
import ca.cyletra.android.utils.LogUtils;

/**
 * Sqlite database access object for lineup db
 */
public class LineupDatabase extends BaseDatabase {
    private static final String TAG = LogUtils.formatLogTag(LineupDatabase.class);

    private static final String DATABASE_NAME = "lineup.db";

    /**
     * Passed to the base constructor; onUpgrade receives the stored version as oldVersion and this
     * value as newVersion.
     */
    private static final int DATABASE_VERSION = 6;

    public static final BaseModel[] MODELS = {new LineupModel()};

    /**
     * Creates the lineup database.
     *
     * @param context the {@link Context}
     */
    public LineupDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public BaseModel[] dataModels() {
        return MODELS;
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs the version jump; the migration itself is done by BaseDatabase.
        LogUtils.LOGD(TAG, "onUpgrade() from " + oldVersion + " to " + newVersion);

        super.onUpgrade(db, oldVersion, newVersion);
    }
}
