/*
 * Narrows the return type of Glide's chained option setters from RequestOptions to GlideRequest,
 * so a caller can keep chaining and still hold a GlideRequest. Each override forwards to the same
 * method on RequestOptions and casts what it returns. The class adds no state of its own. Every
 * cast depends on the parent returning this instance or a copy of it, so that the runtime class is
 * still GlideRequest.
 */
package app.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Request options whose chained calls keep returning this type.
 */
public final class GlideRequest extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    @Override
    public GlideRequest downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        // The cast succeeds only when the parent returns an object whose runtime class is
        // GlideRequest. Every override below follows this same pattern.
        return (GlideRequest) super.downsample(strategy);
    }

    @Override
    public GlideRequest centerCrop() {
        return (GlideRequest) super.centerCrop();
    }

    @Override
    public GlideRequest centerInside() {
        return (GlideRequest) super.centerInside();
    }

    @Override
    public GlideRequest circleCrop() {
        return (GlideRequest) super.circleCrop();
    }

    @Override
    public GlideRequest fitCenter() {
        return (GlideRequest) super.fitCenter();
    }

    @Override
    public GlideRequest override(int width, int height) {
        return (GlideRequest) super.override(width, height);
    }

    @Override
    public GlideRequest placeholder(int resourceId) {
        return (GlideRequest) super.placeholder(resourceId);
    }

    @Override
    public GlideRequest priority(com.bumptech.glide.Priority priority) {
        return (GlideRequest) super.priority(priority);
    }

    @Override
    public <Y> GlideRequest set(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (GlideRequest) super.set(option, value);
    }

    @Override
    public GlideRequest signature(com.bumptech.glide.load.Key key) {
        return (GlideRequest) super.signature(key);
    }

    @Override
    public GlideRequest sizeMultiplier(float value) {
        return (GlideRequest) super.sizeMultiplier(value);
    }

    @Override
    public GlideRequest skipMemoryCache(boolean flag) {
        return (GlideRequest) super.skipMemoryCache(flag);
    }

    @Override
    public GlideRequest transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequest) super.transform(transformation);
    }

    @SafeVarargs
    @Override
    public final GlideRequest transform(com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        // Java allows @SafeVarargs on an instance method only when the method is final or private,
        // so this overload is final. The array is passed on unchanged.
        return (GlideRequest) super.transform(transformations);
    }

    @Override
    public GlideRequest useAnimationPool(boolean flag) {
        return (GlideRequest) super.useAnimationPool(flag);
    }

    @Override
    public GlideRequest apply(BaseRequestOptions<?> options) {
        // Settings from options are merged into this object. GlideRequests.setRequestOptions
        // relies on the result still being typed as GlideRequest.
        return (GlideRequest) super.apply(options);
    }

    @Override
    public GlideRequest autoClone() {
        return (GlideRequest) super.autoClone();
    }

    @Override
    public GlideRequest clone() {
        // Object.clone keeps the runtime class, so the copy can be cast back to GlideRequest.
        return (GlideRequest) super.clone();
    }

    @Override
    public GlideRequest decode(Class<?> resourceClass) {
        return (GlideRequest) super.decode(resourceClass);
    }

    @Override
    public GlideRequest diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (GlideRequest) super.diskCacheStrategy(strategy);
    }
}
