package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.k_2;

import w3.m_2;

/**
 * Request builder that narrows every chained call to RoundedRequestBuilder, so calls such as
 * B(...) in EffectPagerAdapter chain without casts. The casts assume the superclass returns this
 * object or a copy of this class.
 */
public final class RoundedRequestBuilder extends k_2 {
    public RoundedRequestBuilder(com.bumptech.glide.b_2 glide, com.bumptech.glide.m_2 requestManager, Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public final f4.a_2 B(n3.k_2 transformation) {
        // The transformation is cast to w3.d_2 before C. Any other n3.k_2 passed here throws
        // ClassCastException.
        return (RoundedRequestBuilder) C((w3.d_2) transformation, true);
    }

    @Override
    public final f4.a_2 E() {
        return (RoundedRequestBuilder) super.E();
    }

    @Override
    public final k_2 F(f4.f_2 listener) {
        return (RoundedRequestBuilder) super.F(listener);
    }

    @Override
    public final k_2 G_2(f4.a_2 options) {
        return (RoundedRequestBuilder) super.G_2(options);
    }

    @Override
    public final k_2 I_2() {
        return (RoundedRequestBuilder) super.I_2();
    }

    @Override
    public final k_2 J(k_2 builder) {
        return (RoundedRequestBuilder) super.J(builder);
    }

    @Override
    public final k_2 K(Object obj) {
        return (RoundedRequestBuilder) super.K(obj);
    }

    @Override
    public final k_2 N(f4.f_2 listener) {
        return (RoundedRequestBuilder) super.N(listener);
    }

    /**
     * O, Q and R skip their superclass versions and all send the model to S.
     */
    @Override
    public final k_2 O(Uri uri) {
        return (RoundedRequestBuilder) S(uri);
    }

    @Override
    public final k_2 P(Integer num) {
        return (RoundedRequestBuilder) super.P(num);
    }

    @Override
    public final k_2 Q(Object obj) {
        return (RoundedRequestBuilder) S(obj);
    }

    @Override
    public final k_2 R(String str) {
        return (RoundedRequestBuilder) S(str);
    }

    @Override
    public final k_2 T() {
        return (RoundedRequestBuilder) super.T();
    }

    @Override
    public final f4.a_2 a(f4.a_2 options) {
        // a is routed to G_2, so options applied either way take the same path.
        return (RoundedRequestBuilder) super.G_2(options);
    }

    @Override
    public final f4.a_2 c() {
        return (RoundedRequestBuilder) super.c();
    }

    /**
     * cloneBuilder, copyDrawableBuilder and overrideSize return the narrowed type directly. They
     * match c, k and s.
     */
    public final RoundedRequestBuilder cloneBuilder() {
        return (RoundedRequestBuilder) super.c();
    }

    public final RoundedRequestBuilder copyDrawableBuilder() {
        return (RoundedRequestBuilder) super.k();
    }

    public final RoundedRequestBuilder overrideSize(int width, int height) {
        return (RoundedRequestBuilder) super.s(width, height);
    }

    @Override
    public final Object clone() {
        // clone and d_4 both copy through I_2.
        return (RoundedRequestBuilder) super.I_2();
    }

    @Override
    public final f4.a_2 d_4() {
        return (RoundedRequestBuilder) super.I_2();
    }

    @Override
    public final f4.a_2 e(Class cls) {
        return (RoundedRequestBuilder) super.e(cls);
    }

    @Override
    public final f4.a_2 f(p3.k_2 cacheStrategy) {
        return (RoundedRequestBuilder) super.f(cacheStrategy);
    }

    @Override
    public final f4.a_2 g() {
        return (RoundedRequestBuilder) super.g();
    }

    @Override
    public final f4.a_2 h(m_2 strategy) {
        // The strategy is stored as an option value under key m_2.g, as in RoundedRequestOptions.
        return (RoundedRequestBuilder) x(m_2.g, strategy);
    }

    @Override
    public final f4.a_2 i(int resId) {
        return (RoundedRequestBuilder) super.i(resId);
    }

    @Override
    public final f4.a_2 j(Drawable drawable) {
        return (RoundedRequestBuilder) super.j(drawable);
    }

    @Override
    public final f4.a_2 k() {
        return (RoundedRequestBuilder) super.k();
    }

    @Override
    public final f4.a_2 m() {
        // Sets flag A directly and returns this without calling super.
        A = true;
        return this;
    }

    @Override
    public final f4.a_2 n() {
        return (RoundedRequestBuilder) super.n();
    }

    @Override
    public final f4.a_2 o() {
        return (RoundedRequestBuilder) super.o();
    }

    @Override
    public final f4.a_2 p() {
        return (RoundedRequestBuilder) super.p();
    }

    @Override
    public final f4.a_2 r(int size) {
        // Square override. For example, r(64) is the same as s(64, 64).
        return (RoundedRequestBuilder) s(size, size);
    }

    @Override
    public final f4.a_2 s(int width, int height) {
        return (RoundedRequestBuilder) super.s(width, height);
    }

    @Override
    public final f4.a_2 t(int resId) {
        return (RoundedRequestBuilder) super.t(resId);
    }

    @Override
    public final f4.a_2 u(Drawable drawable) {
        return (RoundedRequestBuilder) super.u(drawable);
    }

    @Override
    public final f4.a_2 v() {
        return (RoundedRequestBuilder) super.v();
    }

    @Override
    public final f4.a_2 x(n3.f_2 option, Object value) {
        return (RoundedRequestBuilder) super.x(option, value);
    }

    @Override
    public final f4.a_2 y(n3.d_2 key) {
        return (RoundedRequestBuilder) super.y(key);
    }

    @Override
    public final f4.a_2 z() {
        return (RoundedRequestBuilder) super.z();
    }
}
