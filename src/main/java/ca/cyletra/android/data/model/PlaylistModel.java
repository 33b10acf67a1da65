/*
 * Describes the playlist table to BaseModel: its name, and column names and types both taken from
 * PlaylistContract.Playlist, so both lists come from one contract.
 */
package ca.cyletra.android.data.model;

import ca.cyletra.android.data.BaseModel;
import ca.cyletra.android.data.contract.PlaylistContract;

public final class PlaylistModel extends BaseModel {

    @Override
    public String getTableName() {
        return "playlist";
    }

    @Override
    public String[] getTableColumns() {
        return PlaylistContract.Playlist.PROJ;
    }

    @Override
    public String[] getTableColumnTypes() {
        return PlaylistContract.Playlist.TYPE;
    }
}
