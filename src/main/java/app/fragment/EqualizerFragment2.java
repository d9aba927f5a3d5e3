/*
 * Shows five single-choice effect selectors and a master switch, kept in step with
 * EqualizerManager's current effect group. initViews wires every control to this fragment, copies
 * the group's stored state into them by calling onEffectGroupChanged directly, then registers on
 * the event bus so later changes arrive through the same method. onDestroyView unregisters.
 * Flipping the master switch enables or disables all five selectors. When the user flips it, the
 * flag is also written into the current group, saved, and an effect refresh is scheduled on the
 * main thread.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.dialog4.BaseMusicFragment;
import app.equalizer.EffectRefreshTask;
import app.equalizer.EqualizerManager;

import com.prisario.music.entity.EffectGroup;
import com.prisario.music.view.EqualizerSingleGroup;
import com.prisario.music.view.OnSelectBoxListener;
import com.prisario.music.view.OnSingleSelectListener;
import com.prisario.music.view.SelectBox;

import event.EffectGroupChangedEvent;
import app.transition.ViewEffectHelper;

import sound.effect.equalizer.musicplayer.R;

public class EqualizerFragment2 extends BaseMusicFragment implements OnSingleSelectListener, OnSelectBoxListener {

    public EqualizerSingleGroup compressGroup;
    public EqualizerSingleGroup autoWahGroup;
    public EqualizerSingleGroup distortionGroup;
    public EqualizerSingleGroup phaserGroup;
    public EqualizerSingleGroup chorusGroup;
    public SelectBox soundChangerBox;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_limit;
    }

    @Override
    public void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        soundChangerBox = view.findViewById(R.id.equalizer_sound_changer_box);
        soundChangerBox.setOnSelectChangedListener(this);

        compressGroup = view.findViewById(R.id.equalizer_compress_group);
        compressGroup.setOnSingleSelectListener(this);

        autoWahGroup = view.findViewById(R.id.equalizer_auto_wah_group);
        autoWahGroup.setOnSingleSelectListener(this);

        distortionGroup = view.findViewById(R.id.equalizer_distortion_group);
        distortionGroup.setOnSingleSelectListener(this);

        phaserGroup = view.findViewById(R.id.equalizer_phaser_group);
        phaserGroup.setOnSingleSelectListener(this);

        chorusGroup = view.findViewById(R.id.equalizer_chorus_group);
        chorusGroup.setOnSingleSelectListener(this);

        // The direct call runs before registration, so the controls show the stored state even if
        // no event is posted after the view is built.
        onEffectGroupChanged(new EffectGroupChangedEvent(32));
        app.event.EventBus.getDefault().register(this);
    }

    @Override
    public boolean apply(BaseThemeStyle theme, Object flag, View view) {
        return ViewEffectHelper.applyEqualizerStyle(theme, flag, view);
    }

    @Override
    public void onThemeChanged(BaseThemeStyle theme) {
        DataHelper.getInstance().traverseViewTree(rootView, theme, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        app.event.EventBus.getDefault().unregister(this);
    }

    @app.event.Subscribe
    public void onEffectGroupChanged(EffectGroupChangedEvent event) {
        // Indexes are copied only for events that report a group change; any other event leaves
        // every control as it is.
        if (event.hasGroupChange()) {
            compressGroup.setSelectIndex(EqualizerManager.getInstance().currentGroup.compressorIndex);
            autoWahGroup.setSelectIndex(EqualizerManager.getInstance().currentGroup.autoWahIndex);
            distortionGroup.setSelectIndex(EqualizerManager.getInstance().currentGroup.distortionIndex);
            phaserGroup.setSelectIndex(EqualizerManager.getInstance().currentGroup.phaserIndex);
            chorusGroup.setSelectIndex(EqualizerManager.getInstance().currentGroup.chorusIndex);
            // The switch mirrors the stored soundChangerEnable only while a custom effect is
            // active; for any other group it is shown as off.
            if (EqualizerManager.getInstance().isCustomEffect()) {
                soundChangerBox.setSelected(EqualizerManager.getInstance().currentGroup.soundChangerEnable);
            } else {
                soundChangerBox.setSelected(false);
            }
        }
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean isUserAction, boolean selected) {
        if (selectBox.getId() == R.id.equalizer_sound_changer_box) {
            // Enabled state follows the switch for programmatic and user changes alike, so syncing
            // from stored state also locks or unlocks the selectors.
            compressGroup.setEnabled(selected);
            autoWahGroup.setEnabled(selected);
            distortionGroup.setEnabled(selected);
            phaserGroup.setEnabled(selected);
            chorusGroup.setEnabled(selected);

            // Changes with isUserAction false stop here, so setting the box from stored state
            // never writes anything back.
            if (isUserAction) {
                /* Save state */
                EqualizerManager mgr = EqualizerManager.getInstance();
                boolean custom = mgr.isCustomEffect();
                EffectGroup group = mgr.currentGroup;
                // A non-custom group is first passed to EqualizerManager.resetGroup, and only then
                // is the new flag written onto it.
                if (!custom) {
                    EqualizerManager.resetGroup(group);
                }
                group.soundChangerEnable = selected;
                // saveCustomGroup receives the inverse of the new switch value; for example,
                // turning the switch on passes false.
                mgr.saveCustomGroup(!selected);
                // The refresh task is handed to runOnMainThread only after the group has been
                // saved.
                EqualizerManager.runOnMainThread(new EffectRefreshTask(mgr, 0));
            }
        }
    }
}
