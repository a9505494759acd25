package ads.feed

import app.ads.placement.ShowableAd

/**
 * Passes a null context and a null placement id up to the ShowableAd constructor.
 */
class AdLoader protected constructor() : ShowableAd(null, null)
