package app.glide;

import android.graphics.Bitmap;

import d.c.a.s.a;

/**
 * Request options whose chained calls keep returning this type.
 */
public final class GlideRequest extends d.c.a.s.h_2 implements Cloneable {
    /**
     * Every override only narrows the return type so chained calls stay typed as GlideRequest.
     * Each cast succeeds only while super returns an object whose runtime class is GlideRequest;
     * otherwise it throws ClassCastException.
     */
    @Override
    public GlideRequest f(d.c.a.o.r.d.m_2 strategy) {
        return (GlideRequest) super.f(strategy);
    }

    @Override
    public GlideRequest L() {
        return (GlideRequest) super.L();
    }

    @Override
    public GlideRequest M() {
        return (GlideRequest) super.M();
    }

    @Override
    public GlideRequest N() {
        return (GlideRequest) super.N();
    }

    @Override
    public GlideRequest O() {
        return (GlideRequest) super.O();
    }

    @Override
    public GlideRequest R(int width, int height) {
        return (GlideRequest) super.R(width, height);
    }

    @Override
    public GlideRequest W(int resourceId) {
        return (GlideRequest) super.W(resourceId);
    }

    @Override
    public GlideRequest Y(d.c.a.g_2 priority) {
        return (GlideRequest) super.Y(priority);
    }

    @Override
    public <Y> GlideRequest c0(d.c.a.o.i_2<Y> option, Y value) {
        return (GlideRequest) super.c0(option, value);
    }

    @Override
    public GlideRequest d0(d.c.a.o.g_2 key) {
        return (GlideRequest) super.d0(key);
    }

    @Override
    public GlideRequest e0(float value) {
        return (GlideRequest) super.e0(value);
    }

    @Override
    public GlideRequest f0(boolean flag) {
        return (GlideRequest) super.f0(flag);
    }

    @Override
    public GlideRequest h0(d.c.a.o.n<Bitmap> transformation) {
        return (GlideRequest) super.h0(transformation);
    }

    @SafeVarargs
    @Override
    public final GlideRequest m0(d.c.a.o.n<Bitmap>... transformations) {
        return (GlideRequest) super.m0(transformations);
    }

    @Override
    public GlideRequest n0(boolean flag) {
        return (GlideRequest) super.n0(flag);
    }

    @Override
    public GlideRequest a(a<?> options) {
        return (GlideRequest) super.a(options);
    }

    @Override
    public GlideRequest b() {
        return (GlideRequest) super.b();
    }

    /**
     * The narrowed return type lets a clone keep chaining as a GlideRequest.
     */
    @Override
    public GlideRequest clone() {
        return (GlideRequest) super.clone();
    }

    @Override
    public GlideRequest d(Class<?> resourceClass) {
        return (GlideRequest) super.d(resourceClass);
    }

    @Override
    public GlideRequest e(d.c.a.o.p.j_2 strategy) {
        return (GlideRequest) super.e(strategy);
    }
}
