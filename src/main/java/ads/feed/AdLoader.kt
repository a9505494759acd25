package ads.feed

import android.content.Context
import app.ads.placement.ShowableAd

/**
 * A showable ad that a fallback network loads; subclasses fetch and show it.
 */
abstract class AdLoader protected constructor(context: Context, placementId: String) : ShowableAd(context, placementId)
