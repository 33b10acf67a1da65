/*
 * Describes the favourites table to BaseModel: its name, and column names and types both taken
 * from FavouritesContract.Favourites, so both lists come from one contract.
 */
package ca.cyletra.android.data.model;

import ca.cyletra.android.data.BaseModel;
import ca.cyletra.android.data.contract.FavouritesContract;

public final class FavouritePlaylistModel extends BaseModel {

    @Override
    public String getTableName() {
        return "favourites";
    }

    @Override
    public String[] getTableColumns() {
        return FavouritesContract.Favourites.PROJ;
    }

    @Override
    public String[] getTableColumnTypes() {
        return FavouritesContract.Favourites.TYPE;
    }
}
