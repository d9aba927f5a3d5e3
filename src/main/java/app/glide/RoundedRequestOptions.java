package app.glide;

import android.graphics.drawable.Drawable;

import w3.m_2;

/**
 * Every override narrows the result to RoundedRequestOptions so chained calls keep this type. Each
 * cast holds only if the superclass returns this object or a copy of this class; otherwise it
 * throws ClassCastException.
 */
public final class RoundedRequestOptions extends f4.g_2 {
    @Override
    public final f4.a_2 B(n3.k_2 transformation) {
        return (RoundedRequestOptions) C(transformation, true);
    }

    @Override
    public final f4.a_2 E() {
        return (RoundedRequestOptions) super.E();
    }

    /**
     * Merges another options object into this one. RoundedRequestManager uses this to wrap options
     * of other classes.
     */
    public final RoundedRequestOptions applyOptions(f4.g_2 options) {
        return (RoundedRequestOptions) super.a(options);
    }

    @Override
    public final f4.a_2 a(f4.a_2 other) {
        return (RoundedRequestOptions) super.a(other);
    }

    @Override
    public final f4.a_2 b() {
        return (RoundedRequestOptions) super.b();
    }

    @Override
    public final Object clone() {
        // clone copies through d_4, so both give the same kind of copy.
        return (RoundedRequestOptions) super.d_4();
    }

    @Override
    public final f4.a_2 d_4() {
        return (RoundedRequestOptions) super.d_4();
    }

    @Override
    public final f4.a_2 e(Class cls) {
        return (RoundedRequestOptions) super.e(cls);
    }

    @Override
    public final f4.a_2 f(p3.k_2 cacheStrategy) {
        return (RoundedRequestOptions) super.f(cacheStrategy);
    }

    @Override
    public final f4.a_2 h(m_2 strategy) {
        // The strategy is stored as an option value under key m_2.g.
        return (RoundedRequestOptions) x(m_2.g, strategy);
    }

    @Override
    public final f4.a_2 i(int resId) {
        return (RoundedRequestOptions) super.i(resId);
    }

    @Override
    public final f4.a_2 j(Drawable drawable) {
        return (RoundedRequestOptions) super.j(drawable);
    }

    @Override
    public final f4.a_2 m() {
        // Sets flag A directly and returns this without calling super.
        A = true;
        return this;
    }

    @Override
    public final f4.a_2 n() {
        return (RoundedRequestOptions) super.n();
    }

    @Override
    public final f4.a_2 o() {
        return (RoundedRequestOptions) super.o();
    }

    @Override
    public final f4.a_2 p() {
        return (RoundedRequestOptions) super.p();
    }

    @Override
    public final f4.a_2 s(int width, int height) {
        return (RoundedRequestOptions) super.s(width, height);
    }

    @Override
    public final f4.a_2 t(int resId) {
        return (RoundedRequestOptions) super.t(resId);
    }

    @Override
    public final f4.a_2 u(Drawable drawable) {
        return (RoundedRequestOptions) super.u(drawable);
    }

    @Override
    public final f4.a_2 v() {
        return (RoundedRequestOptions) super.v();
    }

    @Override
    public final f4.a_2 x(n3.f_2 option, Object value) {
        return (RoundedRequestOptions) super.x(option, value);
    }

    @Override
    public final f4.a_2 y(n3.d_2 key) {
        return (RoundedRequestOptions) super.y(key);
    }

    @Override
    public final f4.a_2 z() {
        return (RoundedRequestOptions) super.z();
    }
}
