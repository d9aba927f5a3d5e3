/*
 * View holder for two kinds of row chosen by constructor: theme swatches (type 0) and widget size
 * entries (type 1). It passes itself as the ViewActionListener to DataHelper's traversals, and
 * apply styles a view by its tag, returning true only when it did. Type 0 runs that traversal in
 * updateState with the adapter's current theme, while type 1 runs it once from its constructor.
 */
package app.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.progress.ViewActionListener;
import app.progress.ProgressDrawable;
import app.theme.CustomTheme;
import app.util.AppUtils;
import app.util3.AppHelper;
import app.widget.StyleEntry;

import sound.effect.equalizer.musicplayer.R;

public final class ThemeItemHolder extends BaseItemViewHolder implements ViewActionListener {
    /**
     * The type is 0 from the two-argument constructor and 1 from the byte overload, and it selects
     * each switch.
     */
    public final int type;
    public final ImageView image;
    /**
     * For type 0, detail is the selection layout and label is its check image. For type 1, label
     * is the title and detail is the size text.
     */
    public final View detail, label;

    public ThemeItemHolder(StyleAdapter adapter, View view) {
        super(adapter, view);
        this.type = 0;
        this.image = (ImageView) view.findViewById(R.id.item_image);
        this.detail = view.findViewById(R.id.item_select_layout);
        this.label = (ImageView) view.findViewById(R.id.item_select);
    }

    private final void reset() {
    }

    @Override // app.event.progress.ViewActionListener
    public final boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        boolean handle = false;
        switch (this.type) {
            case 0: {
                if ("itemSelected".equals(tag)) {
                    // The selected ring is two 2 dp oval strokes, one in a fixed color chosen by
                    // isFlagA and one in the theme color. createThreeStateDrawable combines them
                    // with a null third state.
                    int color = baseThemeStyle.isFlagA() ? 637534208 : 654311423;
                    GradientDrawable createDrawable = new GradientDrawable();
                    createDrawable.setShape(GradientDrawable.OVAL);
                    createDrawable.setStroke(AppUtils.dpToPx(super.itemView.getContext(), 2.0f), color);
                    int color2 = baseThemeStyle.getColorValue();
                    GradientDrawable createDrawable2 = new GradientDrawable();
                    createDrawable2.setShape(GradientDrawable.OVAL);
                    createDrawable2.setStroke(AppUtils.dpToPx(super.itemView.getContext(), 2.0f), color2);
                    view.setBackground(AppUtils.createThreeStateDrawable(createDrawable, createDrawable2, null));
                    handle = true;
                } else {
                    handle = false;
                }
                return handle;
            }
            default: {
                // Type 1 tags: itemBackgroundColor gets a 12 dp rounded rectangle, and itemAdd
                // gets a 50 dp stroked ripple with a 1.5 dp edge in the theme color. Other tags
                // return false.
                if ("itemBackgroundColor".equals(tag)) {
                    view.setBackground(AppUtils.createRoundRect(AppUtils.dpToPx(view.getContext(), 12.0f), baseThemeStyle.isFlagA() ? 218103808 : 234881023));
                    handle = true;
                } else if ("itemAdd".equals(tag)) {
                    int dpToPx = AppUtils.dpToPx(view.getContext(), 1.5f);
                    // A view tagged itemAdd must be a TextView, because its text color is set
                    // next.
                    view.setBackground(AppUtils.createStrokedRipple(AppUtils.dpToPx(view.getContext(), 50.0f), dpToPx, baseThemeStyle.getColorValue(), 0, 872415231));
                    ((TextView) view).setTextColor(baseThemeStyle.getColorValue());
                    handle = true;
                }
                return handle;
            }
        }
    }

    @Override
    public final void updateState() {
        switch (this.type) {
            case 0: {
                MusicListAdapter adapter = super.listener;
                CustomTheme baseData = ((CustomTheme) adapter.data);
                if (baseData != null) {
                    // The row is styled with the adapter's theme rather than its own, and styling
                    // is skipped when that theme is null.
                    DataHelper.getInstance().traverseViewTree(super.itemView, baseData, this);
                }

                CustomTheme curItem = (CustomTheme) super.item;
                // Only the row equal to the adapter's theme shows its selection layout, with the
                // check tinted in that theme's color.
                boolean isCurItem = curItem != null && curItem.equals(adapter.data);
                if (isCurItem) {
                    this.detail.setVisibility(View.VISIBLE);
                    ImageViewCompat.setImageTintList((ImageView) this.label, ColorStateList.valueOf(((CustomTheme) super.item).getColor()));
                } else {
                    this.detail.setVisibility(View.GONE);
                }
                return;
            }
            default: {
                // Type 1 rows have no selection state.
                return;
            }
        }
    }

    @Override
    public final void bindItem(Object object) {
        switch (this.type) {
            case 0: {
                // Slot 0 of the theme's location may be a Drawable, an Integer resource id, or any
                // other value, which is passed as a string to loadArtwork with default_pic_v.
                Object location = ((CustomTheme) object).getLocation(0);
                ImageView imageView = this.image;

                if (location instanceof Drawable) {
                    AppHelper.loadImageDrawable(imageView, (Drawable) location);
                } else if (location instanceof Integer) {
                    AppHelper.loadImageResource(imageView, (Integer) location);
                } else {
                    com.bumptech.glide.StaticHelpers.loadArtwork(imageView, location.toString(), R.drawable.default_pic_v, true);
                }
                return;
            }
            default: {
                StyleEntry record = ((StyleEntry) object);
                // setText(int) treats the value as a string resource id, not as a number to print.
                int value = record.value;
                ((TextView) this.label).setText(value);
                TextView textView = (TextView) this.detail;
                textView.setText(R.string.size);
                // The detail text reads as the size string, then ": ", then the entry name.
                textView.append(": ");
                String name = record.name;
                textView.append(name);

                // Wraps the drawable resource named by the entry's extra field in a
                // ProgressDrawable.
                ProgressDrawable progressDrawable = new ProgressDrawable(com.bumptech.glide.CommonHelpers.getDrawable(super.itemView.getContext(), record.extra));
                // Names ending in 1 set baseColor to 64 dp in pixels, names ending in 2 set it to
                // 80 dp, and all others set it to 0.
                if (name.endsWith("1")) {
                    progressDrawable.baseColor = AppUtils.dpToPx(super.itemView.getContext(), 64);
                } else if (name.endsWith("2")) {
                    progressDrawable.baseColor = AppUtils.dpToPx(super.itemView.getContext(), 80);
                } else {
                    progressDrawable.baseColor = 0;
                }
                this.image.setImageDrawable(progressDrawable);
            }
        }
    }

    public ThemeItemHolder(StyleAdapter adapter, View view, byte ignore) {
        super(adapter, view);
        this.type = 1;
        this.image = (ImageView) view.findViewById(R.id.item_image);
        this.label = view.findViewById(R.id.item_title);
        this.detail = view.findViewById(R.id.item_size);
        // Type 1 has nothing to do in updateState, so the traversal runs once here with this
        // holder as the handler.
        DataHelper.getInstance().traverseWithHandler(view, this);
    }
}
