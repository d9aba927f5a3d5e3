/*
 * Builds three kinds of dialog content inside the BaseDialog frame and offers static helpers that
 * show them. createContentView picks the content by the config's class. A CustomViewConfig wraps
 * one supplied view, and a MaterialDialogConfig fills a title, message, custom view and buttons in
 * an inflated layout. Any other config is taken as a ListDialogBuilder, which fills a title and a
 * height-capped list. The helpers reuse a dialog already registered under the config's key and
 * otherwise construct one, which registers itself in BaseDialog's constructor.
 */
package app.dialog3;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public final class ViewDialog extends BaseDialog {
    public final int type;

    public ViewDialog(Activity context, DialogConfig config, int type) {
        super(context, config);
        this.type = type;
    }

    @NonNull
    @Override
    public final View createContentView(Context context, DialogConfig baseConfig) {
        // The base constructor calls this before type is assigned, so the config's class tells
        // the content; each show method passes the matching config.
        int type = baseConfig instanceof CustomViewConfig ? 0 : baseConfig instanceof MaterialDialogConfig ? 1 : 2;
        switch (type) {
            case 0: {
                CustomViewConfig config = (CustomViewConfig)baseConfig;

                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(config.paddingLeft, config.paddingTop, config.paddingRight, config.paddingBottom);

                // A View can have only one parent, and addView throws IllegalStateException for a
                // view that has one, so a view reused from an earlier dialog is detached first.
                if (config.customView != null) {
                    if (config.customView.getParent() != null) {
                        ((ViewGroup)config.customView.getParent()).removeView(config.customView);
                    }

                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; only the sides take
                    // customMargin.
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    params.bottomMargin = 0;
                    params.topMargin = 0;
                    params.leftMargin = params.rightMargin = config.customMargin;
                    layout.addView(config.customView, params);
                }
                return layout;
            }
            case 1: {
                MaterialDialogConfig config = (MaterialDialogConfig) baseConfig;

                // With layoutRes 0 an empty LinearLayout is returned and no field below is
                // applied; create() always sets a layout.
                if (config.layoutRes == 0) {
                    View view = new LinearLayout(context);
                    return view;
                } else {
                    // Each part of the inflated layout is made visible only when its config field
                    // is non-null, so the layout must contain every id looked up below.
                    View contentView = View.inflate(context, config.layoutRes, null);
                    contentView.setPadding(config.paddingLeft, config.paddingTop, config.paddingRight, config.paddingBottom);
                    if (config.title != null) {
                        TextView textView = contentView.findViewById(R.id.common_dialog_title);
                        textView.setVisibility(View.VISIBLE);
                        textView.setTextColor(config.titleColor);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.titleSize);
                        textView.setText(config.title);
                        if (config.titleTypeface != null) {
                            textView.setTypeface(config.titleTypeface);
                        }
                    }
                    if (config.message != null) {
                        TextView msgView = contentView.findViewById(R.id.common_dialog_msg);
                        msgView.setVisibility(View.VISIBLE);
                        msgView.setTextColor(config.messageColor);
                        msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.messageSize);
                        msgView.setText(config.message);
                        // No extra pixels are added, and lineSpacing is the multiplier, 1.2 from
                        // create().
                        msgView.setLineSpacing(0.0f, config.lineSpacing);
                    }
                    if (config.customView != null) {
                        if (config.customView.getParent() != null) {
                            ((ViewGroup) config.customView.getParent()).removeView(config.customView);
                        }
                        FrameLayout customContainer = contentView.findViewById(R.id.common_dialog_custom_container);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.topMargin = 0;
                        params.leftMargin = config.customMarginLeft;
                        params.rightMargin = config.customMarginRight;
                        params.bottomMargin = config.customMarginBottom;

                        customContainer.addView(config.customView, params);
                        customContainer.setVisibility(View.VISIBLE);
                    }
                    // Each button block makes its own button and the row visible, so one text
                    // alone is enough to show the row.
                    if (config.positiveText != null || config.negativeText != null) {
                        View buttonContainer = contentView.findViewById(R.id.common_dialog_button_container);
                        if (config.negativeText != null) {
                            TextView negativeView = buttonContainer.findViewById(R.id.common_dialog_negative);
                            negativeView.setTextColor(config.negativeColor);
                            negativeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.buttonSize);
                            // uppercaseButtons changes only the displayed text; the config keeps
                            // the original.
                            negativeView.setText(config.uppercaseButtons ? config.negativeText.toUpperCase() : config.negativeText);
                            if (config.buttonTypeface != null) {
                                negativeView.setTypeface(config.buttonTypeface);
                            }
                            negativeView.setBackground(config.negativeBackground);
                            // Type 0 makes ButtonClickListener use negativeListener, and type 1
                            // positiveListener; with none set, a click only dismisses.
                            negativeView.setOnClickListener(new ButtonClickListener(this, config, 0));
                            negativeView.setVisibility(View.VISIBLE);
                            buttonContainer.setVisibility(View.VISIBLE);
                        }
                        if (config.positiveText != null) {
                            TextView positiveView = buttonContainer.findViewById(R.id.common_dialog_positive);
                            positiveView.setTextColor(config.positiveColor);
                            positiveView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.buttonSize);
                            if (config.buttonTypeface != null) {
                                positiveView.setTypeface(config.buttonTypeface);
                            }
                            positiveView.setText(config.uppercaseButtons ? config.positiveText.toUpperCase() : config.positiveText);
                            positiveView.setBackground(config.positiveBackground);
                            positiveView.setOnClickListener(new ButtonClickListener(this, config, 1));
                            positiveView.setVisibility(View.VISIBLE);
                            buttonContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    return contentView;
                }
            }
            default: {
                // Any config that is neither of the first two classes lands here and must be a
                // ListDialogBuilder, or the cast throws ClassCastException.
                ListDialogBuilder config = (ListDialogBuilder) baseConfig;

                View contentLayout;
                if (config.layoutRes == 0) {
                    contentLayout = new LinearLayout(context);
                } else {
                    contentLayout = View.inflate(context, config.layoutRes, null);
                    contentLayout.setPadding(config.paddingLeft, config.paddingTop, config.paddingRight, config.paddingBottom);
                    if (config.title != null) {
                        TextView tv = contentLayout.findViewById(R.id.common_dialog_title);
                        tv.setVisibility(View.VISIBLE);
                        tv.setTextColor(config.titleColor);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.titleSize);

                        tv.setText(config.title);
                        if (config.titleTypeface != null) {
                            tv.setTypeface(config.titleTypeface);
                        }
                    }

                    // Without an adapter, one is built from the builder and stored back on it, so
                    // later dialogs from the same builder reuse it.
                    if (config.getItems() != null || config.adapter != null) {
                        ListView listView = contentLayout.findViewById(R.id.common_dialog_list_view);
                        listView.setVisibility(View.VISIBLE);
                        listView.setDivider(null);
                        listView.setDividerHeight(0);
                        if (config.adapter == null) {
                            config.adapter = new GridItemViewHolder(context, config);
                        }
                        listView.setAdapter(config.adapter);
                        listView.setOnItemClickListener(config.getItemClickListener());
                        listView.setOnItemLongClickListener(null);
                        // The selection is applied only for an index in [0, adapter count).
                        if (config.getSelectedIndex() >= 0 && config.getSelectedIndex() < config.adapter.getCount()) {
                            listView.setSelection(config.getSelectedIndex());
                        }

                        /* get max list view's height start */
                        View listItem = config.adapter.getView(0, null, null);
                        // measure(0, 0) uses an UNSPECIFIED spec in both directions. The first
                        // item's height times the item count (at least 1) is compared with a cap
                        // of screen height × 2 / 3 in portrait or × 2 / 4 in landscape. Example: a
                        // 1920 px portrait screen gives a cap of 1280. Fifteen 96 px items give
                        // 1440, so the list is fixed at 1280; ten give 960, so it wraps.
                        listItem.measure(0, 0);
                        int height = listItem.getMeasuredHeight() * Math.max(1, config.adapter.getCount());
                        final int maxListHeight = AppUtils.getScreenHeight(getContext()) * 2 / (AppUtils.isLandscape(getContext()) ? 4 : 3);
                        if (height >= maxListHeight) {
                            height = maxListHeight;
                        } else {
                            height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        /* get max list view's height end */

                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
                        // The cast needs the list view to sit in a LinearLayout in layoutRes.
                        lp.height = height;
                        listView.setLayoutParams(lp);
                        listView.setVisibility(View.VISIBLE);
                    }
                }

                return contentLayout;
            }
        }
    }

    /**
     * Does nothing for a finishing activity. A registered dialog is shown again with the content
     * it was built with. Once a dismiss removes its entry, the next call builds fresh content.
     */
    public static void showCustom(Activity context, CustomViewConfig config) {
        if (!context.isFinishing()) {
            BaseDialog dialog = (BaseDialog) instances.get(config.getKey(context));
            if (dialog == null) {
                dialog = new ViewDialog(context, config, 0);
            }
            dialog.show();
        }
    }

    /**
     * Same lookup and reuse as showCustom, for material content.
     */
    public static void showMaterial(Activity context, MaterialDialogConfig config) {
        if (!context.isFinishing()) {
            BaseDialog dialog = (BaseDialog) instances.get(config.getKey(context));
            if (dialog == null) {
                dialog = new ViewDialog(context, config, 1);
            }
            dialog.show();
        }
    }

    /** The form other screens call; the same as showMaterial. */
    public static void show(Activity context, MaterialDialogConfig config) {
        showMaterial(context, config);
    }

    /** The form other screens call; the same as showList. */
    public static void show(Activity context, ListDialogBuilder config) {
        showList(context, config);
    }

    /**
     * Same lookup and reuse as showCustom, for list content.
     */
    public static void showList(Activity context, ListDialogBuilder config) {
        if (!context.isFinishing()) {
            BaseDialog dialog = (BaseDialog) instances.get(config.getKey(context));
            if (dialog == null) {
                dialog = new ViewDialog(context, config, 2);
            }
            dialog.show();
        }
    }


    /**
     * Same lookup as showMaterial but without showing. A newly built dialog is already registered,
     * so a later showMaterial with this config shows this instance.
     */
    public static BaseDialog getOrCreate(Activity context, MaterialDialogConfig config) {
        BaseDialog dialog = (BaseDialog)instances.get(config.getKey(context));
        if (dialog == null) {
            dialog = new ViewDialog(context, config, 1);
        }
        return dialog;
    }
}
