/*
 * Downloads first-play album metadata and turns it into an AudioFirstPlayPlaylist that is
 * broadcast locally. From the JSON it takes the playlist id, album title, first cover image,
 * exclusivity flag and joined album artist names. Each entry of album/musicTracks then becomes a
 * CBCAudioTrack. The finished playlist travels as an intent extra. Nothing is broadcast when the
 * URL extra is absent or when any step throws, so receivers get no failure signal.
 */
package ca.cyletra.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.PlaylistBuilder;
import ca.cyletra.android.models.audio.AudioFirstPlayPlaylist;
import ca.cyletra.android.models.audio.CBCAudioTrack;
import ca.cyletra.android.utils.LogUtils;
import ca.cyletra.android.utils.NetworkUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Iterator;

public class FirstPlayMetaService extends IntentService {

    public static final String KEY_FP_META_URL = "firstplay_meta_url";

    private static final String TAG = FirstPlayMetaService.class.getName();

    public FirstPlayMetaService() {
        super(FirstPlayMetaService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.LOGD(TAG, "onHandleIntent");

        String firstPlayUrl = intent.getStringExtra(KEY_FP_META_URL);

        if (firstPlayUrl != null) {
            Intent receiverIntent = new Intent();
            receiverIntent.setAction("ca.cyletra.FIRST_PLAY.RECEIVER");

            try {
                String responseOutput = NetworkUtils.downloadString(firstPlayUrl);

                ObjectMapper mapper = new ObjectMapper();

                JsonNode rootMapping = mapper.readTree(responseOutput);

                // at() on an absent path returns a missing node whose asText is "" and asBoolean
                // false, so absent fields become empty strings or false instead of throwing.
                String queueId = rootMapping.at("/id").asText();
                String name = rootMapping.at("/title").asText();

                String albumTitle = rootMapping.at("/album/title").asText();
                // Only the first concrete image of the summary image is used as the album art.
                String photoUrl = rootMapping.at("/album/summaryImage/concreteImages/0/mediaLink/href").asText();
                String albumArtist = "";

                boolean isExclusive = rootMapping.at("/album/isExclusiveFirstPlay").asBoolean();

                // Names are joined with ", ": artists "A" and "B" give "A, B". An absent artists
                // array gives an empty iterator, leaving the string empty.
                Iterator<JsonNode> albumIteratorNode = rootMapping.at("/album/artists").elements();
                while (albumIteratorNode.hasNext()) {
                    JsonNode albumArtistNode = albumIteratorNode.next();
                    if (!albumArtist.isEmpty()) {
                        albumArtist += ", ";
                    }
                    albumArtist += albumArtistNode.at("/name").asText();
                }

                // creating playlist from JSON meta data
                PlaylistBuilder playlistBuilder = new PlaylistBuilder(queueId, albumTitle, AbstractPlaylist.PLAYLIST_TYPE.AUDIO_FIRST_PLAY, getApplication());
                // The cast relies on the builder returning an AudioFirstPlayPlaylist for the
                // AUDIO_FIRST_PLAY type; any other result throws and is swallowed by the catch
                // below.
                AudioFirstPlayPlaylist fpPlaylist = (AudioFirstPlayPlaylist) playlistBuilder.build();

                fpPlaylist.setAlbumName(albumTitle);
                fpPlaylist.setAlbumArtists(albumArtist);
                fpPlaylist.setAlbumImg(photoUrl);

                // construct tracks
                ArrayList<AbstractTrack> tracks = new ArrayList<>();
                Iterator<JsonNode> tracksIteratorNode = rootMapping.at("/album/musicTracks").elements();

                while (tracksIteratorNode.hasNext()) {

                    JsonNode currentTrackNode = tracksIteratorNode.next();

                    Iterator<JsonNode> artistsIteratorNode = currentTrackNode.at("/artists").elements();

                    String trackArtist = "";
                    String trackId = currentTrackNode.at("/id").asText();
                    String trackName = currentTrackNode.at("/title").asText();

                    // Same joining rule as for the album artists, applied per track.
                    while (artistsIteratorNode.hasNext()) {
                        JsonNode trackArtistNode = artistsIteratorNode.next();

                        if (!trackArtist.isEmpty()) {
                            trackArtist += ", ";
                        }
                        trackArtist += trackArtistNode.at("/name").asText();
                    }

                    String rightsContentType = "";

                    // the first character of the id selects the content type; the rest is the track id
                    if (trackId.charAt(0) == 'a') {
                        // For example, id "a123" becomes track id "123" with "wamfr", while "e456"
                        // becomes "456" with "wamen". An empty id makes charAt(0) throw, and the
                        // whole playlist is then dropped.
                        rightsContentType = "wamfr";
                    } else {
                        rightsContentType = "wamen";
                    }
                    CBCAudioTrack track = new CBCAudioTrack(trackId.substring(1), trackName, rightsContentType, "0");
                    track.setPerformers(trackArtist);
                    // The one joined artist string is used for both performers and composers.
                    track.setComposers(trackArtist);
                    tracks.add(track);
                }

                // Track order follows the order of the musicTracks array.
                fpPlaylist.setTracks(tracks);
                fpPlaylist.setIsExclusive(isExclusive);
                LogUtils.LOGD(TAG, responseOutput);
                receiverIntent.putExtra("firstplay_playlist", fpPlaylist);
                LocalBroadcastManager.getInstance(this).sendBroadcast(receiverIntent);

            } catch (Exception ex) {
                LogUtils.LOGE(TAG, ex.getMessage());
            }
        }

    }
}
