package app.common.base;

import com.pelbelia.musicplayer.R;

/**
 * The app's drawables under the names the views read.
 */
public final class Drawables {
    public static final int star_selected = R.drawable.star_selected;
    public static final int star_empty = R.drawable.star_empty;
    public static final int star_current = R.drawable.star_current;
    public static final int star_hint = R.drawable.star_hint;
}
