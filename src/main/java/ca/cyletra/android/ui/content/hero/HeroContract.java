/*
 * Pairs a hero view with its presenter. The view receives single hero fields, program or station
 * metadata, and requests to show a station picker. The presenter loads first-play metadata, promo
 * cards and station regions, holds the first-play playlist and id, and keeps flags that pick
 * between live, live-radio and first-play hero modes.
 */
package ca.cyletra.android.ui.content.hero;

import ca.cyletra.android.models.audio.AudioFirstPlayPlaylist;
import ca.cyletra.android.models.liveradio.Program;
import ca.cyletra.android.models.liveradio.Region;
import ca.cyletra.android.ui.BasePresenter;
import ca.cyletra.android.ui.BaseView;
import ca.cyletra.android.ui.station.StationDialogFragment;

import java.util.ArrayList;

// contract defines the interactions between the presenter and view
public interface HeroContract {

	/**
	 * Each update method sets a single hero field, so the presenter can push fields one at a time
	 * as data arrives.
	 */
	interface View extends BaseView<Presenter> {

		void disableSubtitleClickListener();

		void enablePlayButton();

		void setSubtitleClickListener();

		void updateEQ();

		void updateHeroContentTypeTitle(String heroContentTypeTitle);

		void updateHeroExclusive(boolean isHeroExclusive);

		void updateHeroImage(String imageUrl);

		void updateHeroKicker(String heroKicker);

		void updateHeroSubKicker(String heroSubKicker);

		void updateHeroSubTitle(String heroSubTitle);

		void updateHeroTitle(String heroTitle);

		void updateProgramMeta(Program program);

		void updateStationMeta(Region region);

		/**
		 * Takes the full region list together with the region to show as selected.
		 */
		void showStationDialog(ArrayList<Region> regions, Region selected);
	}

	/**
	 * Besides the base presenter, it takes receiver and play-button callbacks and station-dialog
	 * item clicks, so one presenter also handles the user's station pick.
	 */
	interface Presenter extends BasePresenter, BasePresenter.ReceiversCallback, BasePresenter.PlaybuttonCallback,
			StationDialogFragment.OnItemClickedListener {

		/**
		 * Loads hero metadata for a first-play item, given its playlist id and metadata URL.
		 */
		void loadFirstPlayMeta(String playlistId, String url);

		void loadListenPromoCard(String description, String kicker);

		void loadStationsRegions();

		/**
		 * Getter paired with setFpPlaylist; the presenter holds the first-play playlist between
		 * calls.
		 */
		AudioFirstPlayPlaylist getFpPlaylist();

		void setFpId(String playlistId);

		void setFpPlaylist(AudioFirstPlayPlaylist fpPlaylist);

		/**
		 * These three flags decide which kind of hero the presenter is driving.
		 */
		void setIsFpHero(boolean isFpHero);

		void setIsLiveHero(boolean isLiveHero);

		void setIsLiveRadio(boolean isLiveRadio);

		void setProgramTitle();

		void setStationDialog();
	}
}
