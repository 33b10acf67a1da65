/*
 * Binds the header row of the album list: album title, artist name and a square cover image loaded
 * through Fresco. The adapter builds one holder per inflated header view and calls the setters on
 * each bind. The cover setter gives the decode request and the view the same width, so the image
 * fills a width-by-width square.
 */
package ca.cyletra.android.ui.player.audio.widget;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.utils.LogUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Album View holder of @see FirstPlayAdapter
 */

public class AlbumViewHolder extends RecyclerView.ViewHolder
{
    private final String TAG = AlbumViewHolder.class.getName();

    private TextView                    mAlbumTitle;
    private TextView                    mArtistName;
    private TextView                    mReviewLink;
    private SimpleDraweeView            mCoverArt;
    private RelativeLayout              mCoverArtWrapper;
    private RelativeLayout              mMainLayout;

    /**
     * The inflated layout must hold views with these ids. findViewById returns null for an id it
     * cannot find, and the setter that uses that field would then throw.
     */
    public AlbumViewHolder(RelativeLayout mainLayout)
    {
        super(mainLayout);
        this.mMainLayout = mainLayout;

        mCoverArtWrapper = (RelativeLayout) this.mMainLayout.findViewById(R.id.coverArt);
        mCoverArt = (SimpleDraweeView)this.mMainLayout.findViewById(R.id.coverArtImage);
        mAlbumTitle = (TextView)this.mMainLayout.findViewById(R.id.tvAlbumTitle);
        mArtistName = (TextView)this.mMainLayout.findViewById(R.id.tvArtistName);
        mReviewLink = (TextView)this.mMainLayout.findViewById(R.id.tvReviewLink);

    }

    /**
     * Update album title
     * @param title String.
     */

    public void setAlbumTitle(String title)
    {
        mAlbumTitle.setText(title);
    }


    /**
     * Update Artist name.
     * @param artistName String.
     */

    public void setArtistName(String artistName)
    {
        mArtistName.setText(artistName);
    }


    /**
     * Update Album image.
     * @param url String.
     * @param width Cover art size.
     */

    public void setAlbumArtwork(String url, int width)
    {
        LogUtils.LOGD(TAG, "updating albumart " + url);
        Uri uri = Uri.parse(url);
        // ResizeOptions lets the pipeline downsample the decoded bitmap to about width by width
        // pixels, so a large source image is not decoded at full size. For example, width 480
        // decodes to roughly 480x480.
        ImageRequest coverArtImgRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, width))
                .build();

        // Passing the view's current controller lets Fresco reuse it when the holder is recycled
        // and bound again.
        PipelineDraweeController coverArtImageController =
                (PipelineDraweeController)
                        Fresco.newDraweeControllerBuilder()
                                .setImageRequest(coverArtImgRequest)
                                .setOldController(mCoverArt.getController())
                                .build();

        //Set album art view size
        ViewGroup.LayoutParams coverArtParams = mCoverArt.getLayoutParams();
        // The view is forced to the same square as the resize request, so the displayed box
        // matches the decoded image.
        coverArtParams.width = width;
        coverArtParams.height = width;
        mCoverArt.setLayoutParams(coverArtParams);
        //Set album art
        mCoverArt.setController(coverArtImageController);
    }
}
