package app.glide;

import android.content.Context;
import android.graphics.Bitmap;

import d.c.a.s.a;

/** Request builder whose chained calls keep returning this type. */
public class GlideRequestBuilder<TranscodeType> extends d.c.a.j_2<TranscodeType> implements
    Cloneable {
    /**
     * Every argument is passed to the superclass unchanged. transcodeClass fixes TranscodeType for
     * this builder.
     */
    public GlideRequestBuilder(d.c.a.c_2 glide,
                               d.c.a.k_2 requestManager,
                               Class<TranscodeType> transcodeClass,
                               Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each cast goes through the raw GlideRequestBuilder type, an unchecked conversion back to
     * GlideRequestBuilder<TranscodeType>. It throws ClassCastException if super returns an object
     * of another class. TranscodeType itself is never checked at run time because generics are
     * erased.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> o0(d.c.a.s.g_2<TranscodeType> listener) {
        return (GlideRequestBuilder) super.o0(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(a<?> options) {
        return (GlideRequestBuilder) super.a(options);
    }

    /**
     * The narrowed return type lets a clone keep chaining with the same TranscodeType.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d(Class<?> resourceClass) {
        return (GlideRequestBuilder) super.d(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e(d.c.a.o.p.j_2 strategy) {
        return (GlideRequestBuilder) super.e(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f(d.c.a.o.r.d.m_2 strategy) {
        return (GlideRequestBuilder) super.f(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> F0(
        Object model) {
        return (GlideRequestBuilder) super.F0(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> G0(
        String string) {
        return (GlideRequestBuilder) super.G0(string);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> M() {
        return (GlideRequestBuilder) super.M();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> N() {
        return (GlideRequestBuilder) super.N();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> O() {
        return (GlideRequestBuilder) super.O();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> R(int width, int height) {
        return (GlideRequestBuilder) super.R(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> W(
        int resourceId) {
        return (GlideRequestBuilder) super.W(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Y(d.c.a.g_2 priority) {
        return (GlideRequestBuilder) super.Y(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> c0(
        d.c.a.o.i_2<Y> option, Y value) {
        return (GlideRequestBuilder) super.c0(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d0(d.c.a.o.g_2 key) {
        return (GlideRequestBuilder) super.d0(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e0(float value) {
        return (GlideRequestBuilder) super.e0(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f0(boolean flag) {
        return (GlideRequestBuilder) super.f0(flag);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h0(
        d.c.a.o.n<Bitmap> transformation) {
        return (GlideRequestBuilder) super.h0(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> n0(boolean flag) {
        return (GlideRequestBuilder) super.n0(flag);
    }
}
