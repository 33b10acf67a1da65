package ca.cyletra.android.data;

/**
 * All sqlite tables should include the following Columns:
 * - _id: primary key
 * - priority
 */
public abstract class BaseModel {

	public abstract String getTableName();
	public abstract String[] getTableColumns();
    /**
     * Index i should give the SQL type of getTableColumns()[i], as ProjBuilder arrays do.
     */
    public abstract String[] getTableColumnTypes();
}
