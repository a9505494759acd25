package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Request manager that hands out {@link GlideRequestBuilder} builders and
 * wraps applied options in {@link GlideRequest}.
 */
public class GlideRequests extends d.c.a.k_2 {
    public GlideRequests(d.c.a.c_2 glide,
                         d.c.a.p.h_2 lifecycle,
                         d.c.a.p.m_2 treeNode,
                         Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * super.v only ever receives a GlideRequest: any other options object is first passed to a()
     * on a new GlideRequest.
     */
    @Override
    public void v(d.c.a.s.h_2 toApply) {
        if (toApply instanceof GlideRequest) {
            super.v(toApply);
        } else {
            super.v(new GlideRequest().a(toApply));
        }
    }

    /**
     * Every builder made here is a GlideRequestBuilder, with this manager passed as its
     * requestManager.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> c(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(d_4, this, resourceClass, e);
    }

    /**
     * The casts below throw ClassCastException if super returns a builder that is not a
     * GlideRequestBuilder.
     */
    @Override
    public GlideRequestBuilder<Bitmap> d() {
        return (GlideRequestBuilder<Bitmap>) super.d();
    }

    @Override
    public GlideRequestBuilder<Drawable> f() {
        return (GlideRequestBuilder<Drawable>) super.f();
    }

    @Override
    public GlideRequestBuilder<Drawable> p(Object model) {
        return (GlideRequestBuilder<Drawable>) super.p(model);
    }

    @Override
    public GlideRequestBuilder<Drawable> q(String string) {
        return (GlideRequestBuilder<Drawable>) super.q(string);
    }
}
