/*
 * Renders a Pangle feed ad into a layout inflated from a caller-given resource, finding child
 * views by the ids in AdViewIds. setLayout inflates the layout, caches the views it finds and
 * re-renders the last feed ad, so changing the layout keeps the ad shown. The base class calls
 * renderAd once the FeedAdLoader has data. renderAd fills each view only when the view exists and
 * the ad has the matching field, gathers the views into two lists and registers them with the ad.
 * Clicks and shows are then forwarded to listeners as onClicked and onImpression.
 */
package com.google.adsbase.base.pangle

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.google.adsbase.base.BaseNativeAdView

import com.google.adskit.AdViewIds
import com.google.adskit.removeFromParent
import ads.feed.FeedAdLoader
import app.ads.placement.CachedAd

import com.bumptech.glide.Glide

class PangleNativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseNativeAdView<TTFeedAd>(context, attrs, defStyleAttr) {

    /**
     * The last ad rendered, kept so setLayout can render it into a new layout; nothing here clears
     * it on detach.
     */
    private var feedAd: TTFeedAd? = null

    /**
     * Each view stays null until setLayout runs, and also when the layout lacks that id; renderAd
     * skips null views.
     */
    private var iconView: ImageView? = null
    private var ctaButton: Button? = null
    private var titleView: TextView? = null
    private var descriptionView: TextView? = null
    private var sourceView: TextView? = null
    private var imageView: ImageView? = null
    private var adLogoView: ImageView? = null
    private var mediaContainer: FrameLayout? = null

    override fun createLoader(context: Context, placementId: String): CachedAd<TTFeedAd> {
        return FeedAdLoader(context, placementId)
    }

    override fun renderAd(data: TTFeedAd) {

        // Title, icon, description, button, source and logo views go into clickViewList; the media
        // container and image view go into imageTypeViewList.
        val clickViewList = mutableListOf<View>()
        val imageTypeViewList = mutableListOf<View>()

        feedAd = data

        if (!data.title.isNullOrEmpty())
            titleView?.let {
                it.text = data.title
                clickViewList += it
            }

        if (data.icon != null && data.icon.isValid())
            iconView?.let {
                Glide.with(context).load(data.icon.imageUrl).into(it)
                clickViewList += it
            }

        if (!data.description.isNullOrEmpty())
            descriptionView?.let {
                it.text = data.description
                clickViewList += it
            }

        if (!data.buttonText.isNullOrEmpty())
            ctaButton?.let {
                it.text = data.buttonText
                clickViewList += it
            }

        if (!data.source.isNullOrEmpty())
            sourceView?.let {
                it.text = data.source
                clickViewList += it
            }

        if (data.adLogo != null)
            adLogoView?.let {
                it.setImageBitmap(data.adLogo)
                clickViewList += it
            }

        val adView = data.adView
        // Only imageMode values 5 and 50 put data.adView into the media container; for any other
        // value the container is left as it was.
        if (adView != null && (data.imageMode == 5 || data.imageMode == 50))
            mediaContainer?.let {
                // A view can have only one parent, so the ad view is first detached from any
                // earlier container. This matters when setLayout re-renders the same ad into new
                // views.
                adView.removeFromParent()
                it.removeAllViews()
                it.addView(adView)
                imageTypeViewList += it
            }

        val imageList = data.imageList
        // Loads only the first image, and only when the list is non-null and its first entry is
        // valid; an empty list yields null from firstOrNull and is skipped.
        if (imageList != null && imageList.firstOrNull()?.isValid() == true)
            imageView?.let {
                Glide.with(context).load(data.imageList.first().imageUrl).into(it)
                imageTypeViewList += it
            }

        // This whole view is the container, and the lists are passed in the order
        // imageTypeViewList then clickViewList.
        data.registerViewForInteraction(this, imageTypeViewList, clickViewList,
            object : TTNativeAd.AdInteractionListener {
                // Creative clicks are not forwarded to listeners; only onAdClicked reaches them.
                override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {}

                override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                    Log.d("pangle", "Native onAdClicked")
                    for (l in listeners)
                        l.onClicked()
                }

                override fun onAdShow(ad: TTNativeAd?) {
                    Log.d("pangle", "Native onAdShow")
                    for (l in listeners)
                        l.onImpression()
                }

            })

    }

    private fun inflateLayout(@LayoutRes resId: Int) {
        // Clears the previous layout so repeated setLayout calls replace it instead of stacking
        // layouts; the lookups below then replace every cached view reference.
        removeAllViews()
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(resId, this)
        iconView = findViewById(AdViewIds.icon) //find the app icon in the inflated layout
        titleView = findViewById(AdViewIds.title) //find the app title view in the inflated layout
        descriptionView = findViewById(AdViewIds.description) //find the app description view in the inflated layout
        ctaButton = findViewById(AdViewIds.callToAction) //find the app call to action button in the inflated layout
        sourceView = findViewById(AdViewIds.source) //find the app source view in the inflated layout
        adLogoView = findViewById(AdViewIds.adLogo) //find the app logo view in the inflated layout
        imageView = findViewById(AdViewIds.image) //find the image view in the inflated layout
        mediaContainer = findViewById(AdViewIds.media) //find the media container in the inflated layout
    }

    override fun setLayout(resId: Int) {
        inflateLayout(resId)
        // Re-renders the cached ad into the new views; before any ad has loaded, this does
        // nothing.
        feedAd?.let(::renderAd)
    }

}
