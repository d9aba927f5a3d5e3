package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.k_2;
import com.bumptech.glide.m_2;

/**
 * Request manager whose builders are RoundedRequestBuilder instances. The casts in f, l, n, o, p
 * and q rely on the superclass creating builders through a(Class).
 */
public final class RoundedRequestManager extends m_2 {

    public RoundedRequestManager(com.bumptech.glide.b_2 glide, c4.f_2 lifecycle, c4.k_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final k_2 a(Class cls) {
        // Every builder is created here with the manager's own c and d fields.
        return new RoundedRequestBuilder(this.c, this, cls, d);
    }

    @Override
    public final k_2 f() {
        return (RoundedRequestBuilder) super.f();
    }

    @Override
    public final k_2 k() {
        return (RoundedRequestBuilder) a(Drawable.class);
    }

    @Override
    public final k_2 l() {
        return (RoundedRequestBuilder) super.l();
    }

    @Override
    public final k_2 n() {
        return (RoundedRequestBuilder) super.n();
    }

    @Override
    public final k_2 o(Uri uri) {
        return (RoundedRequestBuilder) super.o(uri);
    }

    @Override
    public final k_2 p(Integer num) {
        return (RoundedRequestBuilder) super.p(num);
    }

    @Override
    public final k_2 q(String str) {
        return (RoundedRequestBuilder) super.q(str);
    }

    @Override
    public final void t(f4.g_2 options) {
        // Options of any other class are copied into a new RoundedRequestOptions, so what reaches
        // super.t is always that type.
        if (options instanceof RoundedRequestOptions) {
            super.t(options);
        } else {
            super.t(new RoundedRequestOptions().applyOptions(options));
        }
    }
}
