/*
 * Drives one of two dropdown selectors on the equalizer screen: mode 1 is a tempo selector, and
 * any other mode is an equalizer effect selector. The constructor binds and tints the title, icon,
 * arrow and line views, starts a background load of the list, and attaches click listeners to the
 * icon and the root. showGuidePopup (effects) and showPopup (tempos) each start a fresh background
 * load, close any open window, build a new PopupWindow anchored under root with an
 * EffectPopupAdapter, and record the current group's id in selectedId. popupWindow and adapter are
 * shared state that the show methods set and dismiss clears, so each instance keeps at most one
 * window open.
 */
package app.equalizer;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;

import app.event.progress.DataHelper;
import app.player3.UiTask;
import app.util.AppUtils;
import app.util2.Preferences;
import app.video.util.VideoUtil;
import sound.effect.equalizer.musicplayer.R;

public final class EqualizerPopup {
    /**
     * Each table holds twelve drawables. Reordering them changes which icon any position refers
     * to.
     */
    public static final int[] effectIcons;
    public static final int[] tempoIcons;

    static {
        effectIcons = new int[] {
                R.drawable.vector_effect_normal, R.drawable.vector_effect_bassboost, R.drawable.vector_effect_purevoice,
                R.drawable.vector_effect_classical, R.drawable.vector_effect_dance, R.drawable.vector_effect_flat,
                R.drawable.vector_effect_folk, R.drawable.vector_effect_heavymetal, R.drawable.vector_effect_hiphop,
                R.drawable.vector_effect_jazz, R.drawable.vector_effect_pop, R.drawable.vector_effect_rock
        };
        tempoIcons = new int[] {
                R.drawable.vector_tempo_rude, R.drawable.vector_tempo_solid, R.drawable.vector_tempo_abound,
                R.drawable.vector_tempo_strong, R.drawable.vector_tempo_steady, R.drawable.vector_tempo_resonant,
                R.drawable.vector_tempo_amiable, R.drawable.vector_tempo_tall, R.drawable.vector_tempo_color,
                R.drawable.vector_tempo_crisp, R.drawable.vector_tempo_bright, R.drawable.vector_tempo_express
        };
    }

    public final View root;
    public final BaseActivity activity;
    public final ImageView icon;
    public final TextView titleText;
    public PopupWindow popupWindow;
    public BaseAdapter adapter;
    /**
     * The list starts empty. The loader started by the constructor receives this popup, so results
     * reach it after the constructor returns.
     */
    public final ArrayList items;
    public final int mode;
    /**
     * Replaced on every show from the current group's equalizer or tempo id before the adapter is
     * created.
     */
    public int selectedId;

    /**
     * The mode is stored first because dismiss reads it. The mode-1 branch and the default branch
     * differ only in the loader and click listener classes they use.
     */
    public EqualizerPopup(BaseActivity activity, View root, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1: {
                // tempo selector
                this.root = root;
                this.items = new ArrayList();
                this.activity = activity;

                titleText = (TextView) root.findViewById(R.id.equalizer_text);
                // The text color is a three-state list built from two fixed colors and the current
                // theme color.
                titleText.setTextColor(AppUtils.createThreeStateColors(-1, VideoUtil.getThemeColor(), 1644167167));

                this.icon = (ImageView) root.findViewById(R.id.equalizer_icon);
                ImageViewCompat.setImageTintList(this.icon,
                        AppUtils.createThreeStateColors(-1275068417, VideoUtil.getThemeColor(), 1644167167));

                ImageView arrow = (ImageView) root.findViewById(R.id.equalizer_text_arrow);
                ImageViewCompat.setImageTintList(arrow,
                        AppUtils.createThreeStateColors(-1275068417, VideoUtil.getThemeColor(), 1644167167));

                ImageView line = (ImageView) root.findViewById(R.id.equalizer_line);
                ImageViewCompat.setImageTintList(line,
                        AppUtils.createThreeStateColors(-1275068417, VideoUtil.getThemeColor(), 1644167167));

                // TempoListLoader mode 0 reads the tempos from MusicDao off the UI thread and
                // posts the result back.
                com.bumptech.glide.AppFunctions.runOnBackground(new TempoListLoader(this, 0));

                // The icon gets mode 0, which may offer to save the current tempo. The root gets
                // mode 1, which only opens the list.
                this.icon.setOnClickListener(new AddTempoClickListener(this, 0));
                root.setOnClickListener(new AddTempoClickListener(this, 1));
                break;
            }
            default: {
                // equalizer effect selector
                this.root = root;
                this.items = new ArrayList();
                this.activity = activity;

                titleText = (TextView) root.findViewById(R.id.equalizer_text);
                titleText.setTextColor(AppUtils.createThreeStateColors(-1, VideoUtil.getThemeColor(), 1644167167));

                this.icon = (ImageView) root.findViewById(R.id.equalizer_icon);
                ImageViewCompat.setImageTintList(this.icon,
                        AppUtils.createThreeStateColors(-1275068417, VideoUtil.getThemeColor(), 1644167167));

                ImageView arrow = (ImageView) root.findViewById(R.id.equalizer_text_arrow);
                ImageViewCompat.setImageTintList(arrow,
                        AppUtils.createThreeStateColors(-1275068417, VideoUtil.getThemeColor(), 1644167167));
                ImageViewCompat.setImageTintList((ImageView) root.findViewById(R.id.equalizer_line),
                        AppUtils.createThreeStateColors(-1275068417, VideoUtil.getThemeColor(), 1644167167));

                // EffectListLoader mode 0 is the effect-side counterpart of the tempo loader
                // above.
                com.bumptech.glide.AppFunctions.runOnBackground(new EffectListLoader(this, 0));

                // The icon uses mode 0 and the root uses mode 1, the same split as in the tempo
                // branch.
                this.icon.setOnClickListener(new EqualizerPopupClickListener(this, 0));
                root.setOnClickListener(new EqualizerPopupClickListener(this, 1));
                break;
            }
        }
    }

    /**
     * Shows the equalizer effect list. The first time, while the preference still defaults to
     * true, it also shows a guide panel and makes the window twice as wide.
     */
    public static void showGuidePopup(EqualizerPopup popup) {
        // The reload starts before the window is built and runs alongside the code below.
        com.bumptech.glide.AppFunctions.runOnBackground(new EffectListLoader(popup, 1));
        // Closing the previous window first means its adapter is dropped before the fields are
        // replaced.
        popup.dismiss();
        boolean showGuide = Preferences.getInstance().getBoolean("preference_eq_gide", true);
        View root = popup.root;
        // The width is read when the method is called. A root that has not been laid out yet
        // reports 0.
        int width = root.getWidth();
        popup.popupWindow = new PopupWindow(popup.activity);
        popup.popupWindow.setFocusable(true);
        popup.popupWindow.setOutsideTouchable(true);
        PopupWindow window = popup.popupWindow;
        int popupWidth;
        // the guide is shown beside the list, so the popup is twice as wide
        if (showGuide) {
            // For example, a 400 px root gives an 800 px window, and the list is pinned back to
            // 400 px further down.
            popupWidth = 2 * width;
        } else {
            popupWidth = width;
        }

        window.setWidth(popupWidth);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window height follows its content.
        popup.popupWindow.setHeight(-2);
        popup.popupWindow.setAnimationStyle(R.style.EditMorePopupAnim);
        // A transparent background lets the list's navigation drawable show as the visible
        // background.
        popup.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        View contentView = popup.activity.getLayoutInflater().inflate(R.layout.popup_equalizer, null);
        ListView listView = (ListView) contentView.findViewById(R.id.popup_content);
        listView.setBackground(DataHelper.getInstance().getOrCreateProvider().getNavigationDrawable());
        if (showGuide) {
            // The flag is cleared before the window is shown, so the guide appears only once even
            // if this popup is closed at once.
            Preferences.getInstance().putBoolean("preference_eq_gide", false);
            // While the guide is showing, taps on the content view go to
            // EqualizerPopupClickListener mode 2.
            contentView.setOnClickListener(new EqualizerPopupClickListener(popup, 2));
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.width = width;
            listView.setLayoutParams(layoutParams);
            View guide = contentView.findViewById(R.id.popup_gide);
            guide.setVisibility(View.VISIBLE);
            Drawable background = androidx.appcompat.content.res.AppCompatResources.getDrawable(popup.activity, R.drawable.equalizer_gide_bg);
            androidx.core.graphics.drawable.DrawableCompat.setTint(background, DataHelper.getInstance().getOrCreateProvider().getAccentColor());
            guide.setBackground(background);
            // The task is posted to the guide view, so it runs later on the UI thread after the
            // window below has been shown.
            guide.post(new UiTask(12, popup, guide));
        }

        // The effect list takes its id from the equalizer part of the current group, while
        // showPopup takes it from the tempo part.
        popup.selectedId = EqualizerManager.getInstance().currentGroup.equalizer.effectId;

        // Adapter mode 0 is used here and mode 1 in showPopup. Both receive this popup, which
        // carries items and selectedId.
        popup.adapter = new EffectPopupAdapter(popup, 0);
        listView.setAdapter(popup.adapter);
        popup.popupWindow.setContentView(contentView);
        // The window opens as a dropdown under root.
        popup.popupWindow.showAsDropDown(root);
    }

    /**
     * Shows the tempo list. It follows the same steps as showGuidePopup but without a guide, and
     * the width always equals root's width.
     */
    public static void showPopup(EqualizerPopup popup) {
        // TempoListLoader mode 1 posts its result as UiTask 14, while the constructor's load uses
        // 13.
        com.bumptech.glide.AppFunctions.runOnBackground(new TempoListLoader(popup, 1));
        popup.dismiss();
        popup.popupWindow = new PopupWindow(popup.activity);
        popup.popupWindow.setFocusable(true);
        popup.popupWindow.setOutsideTouchable(true);
        popup.popupWindow.setWidth(popup.root.getWidth());
        popup.popupWindow.setHeight(-2);
        popup.popupWindow.setAnimationStyle(R.style.EditMorePopupAnim);
        popup.popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        View contentView = popup.activity.getLayoutInflater().inflate(R.layout.popup_equalizer, null);
        ListView listView = (ListView) contentView.findViewById(R.id.popup_content);
        listView.setBackground(DataHelper.getInstance().getOrCreateProvider().getNavigationDrawable());

        popup.selectedId = EqualizerManager.getInstance().currentGroup.tempo.effectId;

        popup.adapter = new EffectPopupAdapter(popup, 1);
        listView.setAdapter(popup.adapter);
        popup.popupWindow.setContentView(contentView);
        popup.popupWindow.showAsDropDown(popup.root);
    }

    /**
     * Both branches close the window if one is open and clear popupWindow and adapter. When no
     * window is open, the call does nothing.
     */
    public void dismiss() {
        switch (mode) {
            case 0:
                if (this.popupWindow != null) {
                    this.popupWindow.dismiss();
                    this.popupWindow = null;
                    this.adapter = null;
                }
                break;
            default:
                if (this.popupWindow != null) {
                    this.popupWindow.dismiss();
                    this.popupWindow = null;
                    this.adapter = null;
                }
                break;
        }
    }
}
