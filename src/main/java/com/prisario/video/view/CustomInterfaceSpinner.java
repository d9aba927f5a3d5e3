package com.prisario.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

import app.equalizer.EffectPopupAdapter;

import com.prisario.music.view.CustomSpinner;

/**
 * The video screens' spinner: its entries drop down in the app's popup rows (the selected one
 * highlighted), and a listener hears when that list opens and closes.
 */
public class CustomInterfaceSpinner extends CustomSpinner {

    /** Told when the spinner's list opens (true) and closes (false). */
    public interface OnPopupStateChangeListener {
        void onPopupStateChanged(CustomInterfaceSpinner spinner, boolean showing);
    }

    public OnPopupStateChangeListener popupStateListener;

    public CustomInterfaceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPopupStateChangeListener(OnPopupStateChangeListener listener) {
        this.popupStateListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (entries.length == 0) {
            return;
        }
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new EffectPopupAdapter(this, 2));
        popup.setOnItemClickListener(this);
        popup.setOnDismissListener(() -> notifyPopupState(false));
        popup.show();
        notifyPopupState(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    private void notifyPopupState(boolean showing) {
        if (popupStateListener != null) {
            popupStateListener.onPopupStateChanged(this, showing);
        }
    }
}
