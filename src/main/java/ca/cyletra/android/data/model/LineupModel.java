/*
 * Describes the lineup table to BaseModel: its name, and column names and types both taken from
 * LineupContract.Lineup, so both lists come from one contract.
 */
package ca.cyletra.android.data.model;

import ca.cyletra.android.data.BaseModel;
import ca.cyletra.android.data.contract.LineupContract;

public final class LineupModel extends BaseModel {

    @Override
    public String getTableName() {
        return "lineup";
    }

    @Override
    public String[] getTableColumns() {
        return LineupContract.Lineup.PROJ;
    }

    @Override
    public String[] getTableColumnTypes() {
        return LineupContract.Lineup.TYPE;
    }
}
