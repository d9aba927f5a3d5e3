/*
 * Multi-purpose holder whose five untyped slots, primary, secondary, tertiary, quaternary and
 * extra, hold different objects depending on kind. Methods cast slots to the types one kind
 * stores, so each is meaningful only for that kind: showContent and showProgress for kind 4,
 * isSucceed where secondary is a String, and the custom toString for kind 6. getInstance keeps one
 * shared kind-0 instance.
 */
package app.ui.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.audio2.AnimationTimer;
import app.dialog.TaskRunnable;
import app.dispatch2.DelegatingTask;
import app.util.Logger;



import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import sound.effect.equalizer.musicplayer.R;

public final class ResourceHolder {
    /**
     * Lazily created shared instance; read and written under the class lock in getInstance.
     */
    public static ResourceHolder instance;
    // Selects which role this instance plays; each constructor sets its own value.
    public final int kind;
    public Object primary;
    public Object secondary;
    public Object extra;
    public Object quaternary;
    public Object tertiary;

    /**
     * Kind 2: quaternary is the AssetManager of the view's context, or null with a logged warning
     * when the callback is not a View.
     */
    public ResourceHolder(Drawable.Callback callback) {
        this.kind = 2;
        this.primary = new AnimationTimer(1, false);
        this.secondary = new HashMap();
        this.tertiary = new HashMap();
        this.extra = ".ttf";
        if (!(callback instanceof View)) {
            com.airbnb.lottie.utils.Logger.warning("LottieDrawable must be inside of a view for images to work.");
            this.quaternary = null;
            return;
        }
        this.quaternary = ((View) callback).getContext().getAssets();
    }

    /**
     * Kind 3 stores its arguments as given, but note the slot order: textDelegate goes to
     * quaternary and dpiScale to extra.
     */
    public ResourceHolder(Object fontMap, Object textMap, Object textRatioMap, Object textDelegate, Object dpiScale) {
        this.kind = 3;
        this.primary = fontMap;
        this.secondary = textMap;
        this.tertiary = textRatioMap;
        this.quaternary = textDelegate;
        this.extra = dpiScale;
    }

    /**
     * Kind 5 leaves every slot null; any other value, including 0 from getInstance, gets a list, a
     * Handler, a Random, a DelegatingTask and a byte buffer, and keeps that value as its kind.
     */
    public ResourceHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 5:
                return;
            default:
                this.primary = new ArrayList();
                // A no-argument Handler binds to the calling thread's Looper and throws if that
                // thread has none, so construction must happen on a Looper thread.
                this.secondary = new Handler();
                this.quaternary = new Random();
                this.extra = new DelegatingTask(this, 24);
                this.tertiary = new byte[513];
                return;
        }
    }

    public static ResourceHolder getInstance() {
        ResourceHolder resourceHolder;
        synchronized (ResourceHolder.class) {
            if (instance == null) {
                instance = new ResourceHolder(0);
            }
            resourceHolder = instance;
        }
        return resourceHolder;
    }

    /**
     * Kind 1 holds the MotionLayout in secondary and two empty lists.
     */
    public ResourceHolder(MotionLayout motionLayout) {
        this.kind = 1;
        this.primary = new ArrayList();
        this.extra = new ArrayList();
        this.secondary = motionLayout;
    }

    /**
     * Kind 4: primary is the list, secondary the empty view with its empty_text in tertiary;
     * quaternary is the loading bar found through the list's parent, and stays null when there is
     * no parent or no such bar.
     */
    public ResourceHolder(RecyclerView recyclerView, View view) {
        this.kind = 4;
        this.extra = new TaskRunnable(this, 16);
        this.primary = recyclerView;
        this.secondary = view;
        this.tertiary = (TextView) view.findViewById(R.id.empty_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.empty_image);
        View parent = (View) recyclerView.getParent();
        if (parent != null) {
            ProgressBar progressBar = (ProgressBar) parent.findViewById(R.id.loading_progress_bar);
            this.quaternary = progressBar;
            if (progressBar != null) {
                Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
                if (indeterminateDrawable != null) {
                    // SRC_ATOP tints the spinner's own pixels with a single color.
                    DrawableCompat.setTintMode(indeterminateDrawable, PorterDuff.Mode.SRC_ATOP);
                    DrawableCompat.setTintList(indeterminateDrawable, ColorStateList.valueOf(-1));
                }
            }
        }
    }

    public ResourceHolder(String providerAuthority, String providerPackage, String query, List certificates) {
        this.kind = 6;
        // getClass() serves as a null check: a null providerAuthority, providerPackage or
        // certificates throws NullPointerException, while query may be null.
        providerAuthority.getClass();
        this.primary = providerAuthority;
        providerPackage.getClass();
        this.secondary = providerPackage;
        this.tertiary = query;
        certificates.getClass();
        this.quaternary = certificates;
        // extra joins the three parts with dashes; a null query is appended as the text null, so
        // ("a", "b", null) gives "a-b-null".
        this.extra = new StringBuilder(providerAuthority).append("-").append(providerPackage).append("-").append(query).toString();
    }

    /**
     * Hides the empty view (GONE) and shows the list (VISIBLE); kind 4 only.
     */
    public void showContent() {
        ((View) this.secondary).setVisibility(8);
        ((RecyclerView) this.primary).setVisibility(0);
    }

    public boolean isSucceed() {
        return "Succeed".equals((String) this.secondary);
    }

    /**
     * A null bar makes this a no-op. Any pending post is cancelled first so repeated calls never
     * stack: true posts the task in extra to run after 1000 ms, false hides the bar at once.
     */
    public void showProgress(boolean visible) {
        if (Logger.inCompany) {
        }
        ProgressBar progressBar = (ProgressBar) this.quaternary;
        if (progressBar != null) {
            TaskRunnable taskRunnable = (TaskRunnable) this.extra;
            progressBar.removeCallbacks(taskRunnable);
            if (visible) {
                progressBar.postDelayed(taskRunnable, 1000);
            } else {
                progressBar.setVisibility(8);
            }
        }
    }

    @Override
    public String toString() {
        // Kind 6 prints the fields, then each certificate group in brackets with every byte array
        // Base64-encoded in quotes; any other kind uses Object.toString.
        switch (this.kind) {
            case 6:
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("FontRequest {mProviderAuthority: " + ((String) this.primary) + ", mProviderPackage: " + ((String) this.secondary) + ", mQuery: " + ((String) this.tertiary) + ", mCertificates:");
                for (int i = 0; i < ((List) this.quaternary).size(); i++) {
                    stringBuilder.append(" [");
                    List list = (List) ((List) this.quaternary).get(i);
                    for (int j = 0; j < list.size(); j++) {
                        stringBuilder.append(" \"");
                        stringBuilder.append(Base64.encodeToString((byte[]) list.get(j), 0));
                        stringBuilder.append("\"");
                    }
                    stringBuilder.append(" ]");
                }
                stringBuilder.append("}");
                stringBuilder.append("mCertificatesArray: 0");
                return stringBuilder.toString();
            default:
                return super.toString();
        }
    }
}
