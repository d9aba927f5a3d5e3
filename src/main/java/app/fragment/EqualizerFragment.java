/*
 * Drives the equalizer screen: ten band sliders, three on/off switches with two rotary knobs, a
 * reverb picker and a preset header. All of these mirror the current effect group held by
 * EqualizerManager. initViews wires every control, draws the current state by calling
 * onEffectGroupChanged directly, and only then registers on the EventBus, which later delivers the
 * same event type. User edits flow the other way: switch and knob callbacks write into
 * currentGroup, save it through the manager and post an EffectToggleTask or EffectParamTask to the
 * main thread.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.EffectGroup;
import com.prisario.music.entity.EqualizerEffect;
import com.prisario.music.view.CustomNestedScrollView;
import com.prisario.music.view.CustomRotateStepBar;
import com.prisario.music.view.OnDispatchTouchEventListener;
import com.prisario.music.view.OnRotateChangedListener;
import com.prisario.music.view.OnSelectChangedListener;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import app.audio.effect.Equalizer2;
import app.event.EventBus;
import app.common.DialogFactory;
import app.dialog3.ListDialogBuilder;
import app.dialog3.ViewDialog;
import app.dialog4.BaseMusicFragment;
import app.equalizer.EffectItemClickListener;
import app.equalizer.EffectParamTask;
import app.equalizer.EffectToggleTask;
import app.equalizer.EqualizerManager;
import app.equalizer.EqualizerPopup;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.Subscribe;
import app.library.MusicDao;
import app.player.PlaybackController;
import app.task.GestureTracker;
import app.transition.ViewEffectHelper;
import app.util.AppUtils;
import app.util4.Utils;
import event.EffectGroupChangedEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public class EqualizerFragment extends BaseMusicFragment implements View.OnClickListener, OnSelectChangedListener,
        OnDispatchTouchEventListener, OnRotateChangedListener {

    /**
     * Band sliders in band order, so index i matches getBandValue(i) and
     * Equalizer2.bandFrequencies[i]. It is refilled in initViews and read by onEffectGroupChanged.
     */
    public final ArrayList seekBars = new ArrayList(10);
    public CustomNestedScrollView scrollView;
    public View textParent;
    public ViewGroup seekGroup;
    public SelectBox equalizerBox;
    public SelectBox rotateBox;
    public CustomRotateStepBar rotateBar;
    public SelectBox reverseBox;
    public CustomRotateStepBar reverseRotateBar;
    public TextView reverbText;
    public EqualizerPopup effectPanel;

    /**
     * Holds the preset header and band group plus the equalizer switch. Its item list is cleared
     * in onDestroyView, so it keeps no views after they are gone.
     */
    public GestureTracker effectAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_equalizer;
    }

    @Override
    public final boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        return ViewEffectHelper.applyEqualizerStyle(baseThemeStyle, tag, view);
    }

    @Override
    public final void initViews(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        // The inflated root must itself be a CustomNestedScrollView or the cast fails. Its
        // touch-dispatch callback is this fragment, which lands in onDisallowInterceptChanged.
        scrollView = (CustomNestedScrollView) view;
        scrollView.setOnDispatchTouchEventListener(this);
        textParent = view.findViewById(R.id.equalizer_text_parent);
        effectPanel = new EqualizerPopup((BaseActivity) activity, textParent, 0);
        seekGroup = (ViewGroup) view.findViewById(R.id.equalizer_seek_group);
        // Cleared first so a recreated view does not append a second set of ten bars after stale
        // ones.
        seekBars.clear();
        EqualizerEffect effect = EqualizerManager.getInstance().currentGroup.equalizer;
        for (int i = 0; i < 10; i++) {
            // Only even-indexed children are read, so the group must hold band items at positions
            // 0, 2, up to 18.
            View parent = seekGroup.getChildAt(i * 2);
            TextView valueText = (TextView) parent.findViewById(R.id.equalizer_item_value);
            SeekBar seekBar = (SeekBar) parent.findViewById(R.id.equalizer_item_seek);
            // Each bar's listener gets the band index and its value label. The progress below maps
            // a band value v to (v + 15) / 30 * max; with max 100, -15 gives 0, 0 gives 50, 15
            // gives 100, and 1 gives 53 after the int cast truncates.
            seekBar.setOnSeekBarChangeListener(new PlaybackController(this, i, valueText));
            // band values range from -15 to 15
            seekBar.setProgress((int) ((effect.getBandValue(i) + 15) / 30f * seekBar.getMax()));
            seekBars.add(seekBar);
            TextView seekText = (TextView) parent.findViewById(R.id.equalizer_item_text);
            // Values below 1000 show the raw number; larger ones use integer division by 1000, so
            // 2000 becomes "2K" and 1500 would also show "1K".
            int frequency = Equalizer2.bandFrequencies[i % 10];
            seekText.setText(frequency < 1000 ? String.valueOf(frequency) : (frequency / 1000 + "K"));
        }
        equalizerBox = (SelectBox) view.findViewById(R.id.equalizer_box);
        equalizerBox.setOnSelectChangedListener(this);
        reverbText = (TextView) view.findViewById(R.id.equalizer_reverb);
        reverbText.setOnClickListener(this);
        rotateBox = (SelectBox) view.findViewById(R.id.equalizer_rotate_box);
        rotateBox.setOnSelectChangedListener(this);
        rotateBar = (CustomRotateStepBar) view.findViewById(R.id.equalizer_rotate_rotate);
        rotateBar.setOnRotateChangedListener(this);
        reverseBox = (SelectBox) view.findViewById(R.id.equalizer_reverse_box);
        reverseBox.setOnSelectChangedListener(this);
        reverseRotateBar = (CustomRotateStepBar) view.findViewById(R.id.equalizer_reverse_rotate);
        reverseRotateBar.setOnRotateChangedListener(this);

        effectAdapter = new GestureTracker((BaseActivity) activity);
        effectAdapter.pointerId = Utils.getConfigValue();
        effectAdapter.box = equalizerBox;
        // Only the preset header and the band group are added as tracker items; the switches and
        // knobs are not.
        for (View item : new View[]{textParent, seekGroup}) {
            effectAdapter.items.add(item);
        }
        // Sizes the band group for the current flag, then draws the controls through the same
        // handler the EventBus invokes, so first display and later updates share one path.
        onDarkModeChanged(darkMode);
        onEffectGroupChanged(new EffectGroupChangedEvent(32));

        // Registration comes last because the bus handler touches rotateBar, seekBars and
        // effectPanel, which are all assigned by this point.
        EventBus.getInstance().register(this);
    }

    @Override
    public final void onDarkModeChanged(boolean isDarkMode) {
        // Height changes only when the group already has layout params. With the flag set, it
        // fills the shorter screen side minus the status bar; otherwise it uses the
        // equalizer_seek_height dimension.
        ViewGroup.LayoutParams params = seekGroup.getLayoutParams();
        if (params != null) {
            params.height = isDarkMode ? (AppUtils.getMinScreenSide(activity) - AppUtils.getStatusBarHeight(activity)) : AppUtils.getDimensionOffset(activity, R.dimen.equalizer_seek_height);
            seekGroup.setLayoutParams(params);
        }
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle theme) {
        // Walks the root view tree with this fragment as the style callback, so apply hands each
        // view and its tag to ViewEffectHelper.applyEqualizerStyle.
        DataHelper.getInstance().traverseViewTree(rootView, theme, this);
    }

    @Override
    public final void onClick(View view) {
        // Both dialog branches first pass the AppUtils.allowAction gate and do nothing if it
        // refuses.
        if (view == reverbText) {
            if (!AppUtils.allowAction()) return;
            ActivityEqualizer activity = (ActivityEqualizer) this.activity;
            List list = Arrays.asList(activity.getResources().getStringArray(R.array.equalizer_free_verb));
            ListDialogBuilder builder = DialogFactory.createListBuilder(activity, activity.getString(R.string.equalizer_reverb_msg), list);
            // Reverb rows are offset by one from reverbIndex: a stored -1 selects row 0, and
            // tapping row 3 stores 2 through setReverb. setReverbText uses the same offset.
            builder.selectedIndex = EqualizerManager.getInstance().currentGroup.reverbIndex + 1;
            builder.onItemClickListener = (parent, itemView, i, id) -> {
                EffectParamTask.setReverb(i - 1);
            };
            ViewDialog.show(activity, builder);
        } else if (view == textParent) {
            if (!AppUtils.allowAction()) return;
            ActivityEqualizer activity = (ActivityEqualizer) this.activity;
            ArrayList effects = MusicDao.getInstance().getEffects();
            List list = new ArrayList(effects.size());
            // Stays at row 0 when the current name is null or matches no effect. If several
            // effects share the name, the last match wins because the loop keeps overwriting
            // position.
            int position = 0;
            String name = EqualizerManager.getInstance().currentGroup.equalizer.name;
            for (int index = 0; index < effects.size(); index++) {
                list.add(((EqualizerEffect) effects.get(index)).name);
                if (name != null && name.equals(((EqualizerEffect) effects.get(index)).name)) {
                    position = index;
                }
            }
            ListDialogBuilder builder = DialogFactory.createListBuilder(activity, activity.getString(R.string.equalizer_effect_msg), list);
            // The listener gets the preselected position and the same effects list the names were
            // built from, so row indexes line up with list entries.
            builder.onItemClickListener = new EffectItemClickListener(activity, builder, position, effects);
            builder.selectedIndex = position;
            ViewDialog.show(activity, builder);
        }
    }

    @Override
    public final void onDestroyView() {
        // Drops the tracker's view references before the view is destroyed; unregistering
        // afterwards stops later bus events from reaching these views.
        effectAdapter.items.clear();
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onEffectGroupChanged(EffectGroupChangedEvent event) {
        // Knobs, switches and the reverb label are redrawn only on a group change. Knob progress
        // is the stored fraction times max, so rotate 0.5 with max 100 gives 50.
        if (event.hasGroupChange()) {
            rotateBar.setProgress((int) (EqualizerManager.getInstance().currentGroup.rotate * rotateBar.getMax()));
            reverseRotateBar.setProgress((int) ((EqualizerManager.getInstance().currentGroup).reverse * reverseRotateBar.getMax()));
            // Only a custom group shows its stored switch states and reverb row; any other group
            // shows all three switches off and reverb row 0.
            if (EqualizerManager.getInstance().isCustomEffect()) {
                equalizerBox.setSelected(EqualizerManager.getInstance().currentGroup.equalizerEnable);
                rotateBox.setSelected(EqualizerManager.getInstance().currentGroup.rotateEnable);
                reverseBox.setSelected(EqualizerManager.getInstance().currentGroup.reverseEnable);
                setReverbText(EqualizerManager.getInstance().currentGroup.reverbIndex + 1);
            } else {
                equalizerBox.setSelected(false);
                rotateBox.setSelected(false);
                reverseBox.setSelected(false);
                setReverbText(0);
            }
        }
        // Header and bars refresh on a group change or when bit 8 of changeFlags is set.
        if (event.hasGroupChange() || (event.changeFlags & 8) != 0) {
            EqualizerEffect equalizerEffect = EqualizerManager.getInstance().currentGroup.equalizer;
            EqualizerPopup panel = effectPanel;
            ImageView icon = panel.icon;
            // effectId 1 gets the save icon in the selected state and the user-defined title
            // string. Other ids map to effectIcons[effectId - 2], so id 5 uses index 3, while ids
            // below 2 or above 13 fall back to vector_effect_defined.
            if (equalizerEffect.effectId == 1) {
                icon.setImageResource(R.drawable.vector_equalizer_save);
                icon.setSelected(true);
            } else {
                icon.setSelected(false);
                int iconIndex = equalizerEffect.effectId - 2;
                icon.setImageResource(iconIndex >= 0 && iconIndex < 12 ? EqualizerPopup.effectIcons[iconIndex] : R.drawable.vector_effect_defined);
            }
            Context context = panel.activity;
            String title = equalizerEffect.effectId == 1 ? context.getString(R.string.equalizer_effect_user_defined) : equalizerEffect.name;
            panel.titleText.setText(title);
            // Bars are reloaded from the effect unless the event is a bit-8 change alone on effect
            // id 1; in that case the bars stay where they are.
            if (event.hasGroupChange() || (event.changeFlags & 8) == 0 || equalizerEffect.effectId != 1) {
                for (int i = 0; i < seekBars.size(); i++) {
                    int progress = (int) ((equalizerEffect.getBandValue(i) + 15) / 30f * ((SeekBar) seekBars.get(i)).getMax());
                    ((SeekBar) seekBars.get(i)).setProgress(progress, true);
                }
            }
        }
    }

    public final void setReverbText(int index) {
        String[] verbs = getResources().getStringArray(R.array.equalizer_free_verb);
        // Out-of-range indexes fall back to row 0, so a bad stored reverbIndex still yields a
        // label instead of an array exception.
        if (index < 0 || index >= verbs.length) index = 0;
        reverbText.setText(verbs[index]);
    }

    @Override
    public final void onSelectChanged(SelectBox selectBox, boolean byUser, boolean checked) {
        // Linked controls are enabled or disabled on every callback, whether byUser or not; only
        // user changes write to the group.
        if (selectBox == equalizerBox) {
            AppUtils.setEnabledRecursive(textParent, checked);
            AppUtils.setEnabledRecursive(seekGroup, checked);
            if (byUser) {
                EqualizerManager manager = EqualizerManager.getInstance();
                boolean custom = manager.isCustomEffect();
                EffectGroup group = manager.currentGroup;
                // A non-custom group is reset before the flag is written. saveCustomGroup gets
                // true only when switching off, and the toggle task is posted with code 4 here, 5
                // for rotate and 6 for reverse.
                if (!custom) EqualizerManager.resetGroup(group);
                group.equalizerEnable = checked;
                manager.saveCustomGroup(!checked);
                EqualizerManager.runOnMainThread(new EffectToggleTask(checked, 4));
            }
        } else if (selectBox == rotateBox) {
            rotateBar.setEnabled(checked);
            if (byUser) {
                EqualizerManager manager = EqualizerManager.getInstance();
                boolean custom = manager.isCustomEffect();
                EffectGroup group = manager.currentGroup;
                if (!custom) EqualizerManager.resetGroup(group);
                group.rotateEnable = checked;
                manager.saveCustomGroup(!checked);
                EqualizerManager.runOnMainThread(new EffectToggleTask(checked, 5));
            }
        } else if (selectBox == reverseBox) {
            reverseRotateBar.setEnabled(checked);
            if (byUser) {
                EqualizerManager manager = EqualizerManager.getInstance();
                boolean custom = manager.isCustomEffect();
                EffectGroup group = manager.currentGroup;
                if (!custom) EqualizerManager.resetGroup(group);
                group.reverseEnable = checked;
                manager.saveCustomGroup(!checked);
                EqualizerManager.runOnMainThread(new EffectToggleTask(checked, 6));
            }
        }
    }

    @Override
    public final void onRotateChanged(CustomRotateStepBar stepView, int value) {
        if (stepView == rotateBar) {
            EqualizerManager manager = EqualizerManager.getInstance();
            // The knob value becomes a fraction of its max, so step 30 of 100 stores 0.3. Rotate
            // is posted with code 3 and reverse with code 4, and both save with false.
            float rotate = value / (float) stepView.getMax();
            manager.currentGroup.rotate = rotate;
            manager.saveCustomGroup(false);
            EqualizerManager.runOnMainThread(new EffectParamTask(rotate, 3));
        } else if (stepView == reverseRotateBar) {
            EqualizerManager manager = EqualizerManager.getInstance();
            float reverse = value / (float) stepView.getMax();
            manager.currentGroup.reverse = reverse;
            manager.saveCustomGroup(false);
            EqualizerManager.runOnMainThread(new EffectParamTask(reverse, 4));
        }
    }

    @Override
    public final void onDisallowInterceptChanged(boolean intercept) {
        // Forwards the request to both the scroll view and the activity's view pager, so while a
        // control holds the touch neither parent scrolls or pages away.
        scrollView.requestDisallowInterceptTouchEvent(intercept);
        ((ActivityEqualizer) activity).viewPager.requestDisallowInterceptTouchEvent(intercept);
    }
}
