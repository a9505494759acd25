/*
 * Hands out GlideRequestBuilder instances for every load, and keeps stored default options typed
 * as GlideRequest. as() is the one place builders are created. asBitmap, asDrawable and both load
 * overloads call the parent and cast the result. Those casts hold only while the parent creates
 * its builders through as().
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Request manager that hands out {@link GlideRequestBuilder} builders and
 * wraps applied options in {@link GlideRequest}.
 */
public class GlideRequests extends com.bumptech.glide.RequestManager {
    public GlideRequests(com.bumptech.glide.Glide glide,
                         com.bumptech.glide.manager.Lifecycle lifecycle,
                         com.bumptech.glide.manager.RequestManagerTreeNode treeNode,
                         Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * super.setRequestOptions only ever receives a GlideRequest: any other options object is first passed to apply()
     * on a new GlideRequest.
     */
    @Override
    public void setRequestOptions(com.bumptech.glide.request.RequestOptions toApply) {
        if (toApply instanceof GlideRequest) {
            super.setRequestOptions(toApply);
        } else {
            // Example: a plain RequestOptions with centerCrop set is copied into a new
            // GlideRequest, so the parent stores a GlideRequest carrying centerCrop.
            super.setRequestOptions(new GlideRequest().apply(toApply));
        }
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // glide and context are fields inherited from RequestManager. Passing this makes the
        // builder report to this manager.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        // The cast succeeds only if the parent builds the bitmap builder through the as() override
        // above.
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Object model) {
        // Loads of any model default to Drawable output. The parent's builder must come from as()
        // for this cast to hold.
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }
}
