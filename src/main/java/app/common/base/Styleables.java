package app.common.base;

import com.pelbelia.musicplayer.R;

/**
 * The app's styleables under the names the views read.
 */
public final class Styleables {
    public static final int[] FixedAspectRatioView = R.styleable.FixedAspectRatioView;
    public static final int FixedAspectRatioView_aspectRatio = R.styleable.FixedAspectRatioView_aspectRatio;
}
