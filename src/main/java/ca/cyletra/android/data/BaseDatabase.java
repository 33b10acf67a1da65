/*
 * Builds the schema from the models that dataModels returns. onCreate issues one CREATE TABLE per
 * model, and onUpgrade drops each model table before calling onCreate again, so any version change
 * discards stored rows. dataModels is called again on every create and upgrade, and a table
 * missing from its result is neither created nor dropped.
 */
package ca.cyletra.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates one table per model from its parallel column and type arrays; _id is the primary key.
 * An upgrade drops and recreates the model tables.
 */
public abstract class BaseDatabase extends SQLiteOpenHelper {

    public BaseDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public abstract BaseModel[] dataModels();

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (BaseModel model : dataModels()) {
            String[] columns = model.getTableColumns();
            String[] types = model.getTableColumnTypes();
            StringBuilder sql = new StringBuilder("CREATE TABLE " + model.getTableName() + " (");
            for (int i = 0; i < columns.length; i++) {
                // Columns and types are paired by index, so the type array must be at least as
                // long as the column array, and extra types are ignored. The _ID column gets
                // PRIMARY KEY AUTOINCREMENT after its type, which SQLite accepts only for INTEGER.
                sql.append(i > 0 ? ", " : "").append(columns[i]).append(" ").append(types[i]);
                if (BaseContract.BaseColumns._ID.equals(columns[i])) {
                    sql.append(" PRIMARY KEY AUTOINCREMENT");
                }
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (BaseModel model : dataModels()) {
            // IF EXISTS keeps the upgrade from failing when a model table did not exist in the old
            // version.
            db.execSQL("DROP TABLE IF EXISTS " + model.getTableName());
        }
        onCreate(db);
    }
}
