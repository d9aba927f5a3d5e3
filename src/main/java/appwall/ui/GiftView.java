/*
 * Base for gift views that build their View once through createView and cache it in view. getView
 * returns the cached view on later calls and ignores its flag here.
 */
package appwall.ui;

import android.content.Context;
import android.view.View;

import com.prisario.appwall.GiftEntity;

public abstract class GiftView {

    public final Context context;
    public final GiftEntity gift;

    public View view;

    public GiftView(Context context, GiftEntity gift) {
        this.context = context;
        this.gift = gift;
    }

    public View getView(boolean creating) {
        return view == null ? (view = createView()) : view;
    }

    public abstract View createView();
}
