/*
 * A settings row that shows a title, summary and tips and, when an icon attribute is given, a
 * checkbox backed by a boolean in a named SharedPreferences file. The constructor inflates the
 * layout, reads the styled attributes, loads the stored value and picks the matching summary.
 * setChecked is the single path that writes the preference, updates the box and summary, and, when
 * asked, notifies the change listener. Every tap on the row lands in onClick, which either
 * forwards to an outside click listener or toggles the value.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import style.SeekBarStyleable;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public class PreferenceItemView extends ConstraintLayout implements View.OnClickListener {
    public final SelectBox selectBox;
    public final TextView summaryView;
    public final TextView tipsView;
    /**
     * Opened by the name from attribute 2 in mode 0, which is private to the app.
     */
    public final SharedPreferences preferences;
    /**
     * Outside listener kept by setOnClickListener; while set, it replaces the built-in toggle.
     */
    public View.OnClickListener clickListener;
    public final String preferenceKey;
    public boolean defaultValue;
    /**
     * Summary shown while unchecked; null means the on summary is used for both states.
     */
    public final String offSummary;
    public OnPreferenceChangedListener preferenceChangedListener;
    public String summary;

    public PreferenceItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(context, R.layout.preference_list_item, this);
        int dpToPx = AppUtils.dpToPx(context, 12.0f);
        boolean selected = false;
        setPadding(0, dpToPx, 0, dpToPx);
        // Attributes by index: 6 title, 2 preferences file name, 5 on summary, 4 off summary, 3
        // key, 1 default, 0 icon resource.
        TypedArray obtainAttributes = getResources().obtainAttributes(attributeSet, SeekBarStyleable.PREFERENCE_ITEM_VIEW);
        String string = obtainAttributes.getString(6);
        String string2 = obtainAttributes.getString(2);
        this.summary = obtainAttributes.getString(5);
        this.offSummary = obtainAttributes.getString(4);
        this.preferenceKey = obtainAttributes.getString(3);
        Drawable drawable = null;
        // For this one key, the default is the negation of AppUtils.isSdkAtLeast(29), and the
        // attribute is ignored.
        if ("preference_lock_screen".equals(this.preferenceKey)) {
            this.defaultValue = !AppUtils.isSdkAtLeast(29);
        } else {
            this.defaultValue = obtainAttributes.getBoolean(1, false);
        }
        int resourceId = obtainAttributes.getResourceId(0, -1);
        if (resourceId != -1) {
            drawable = com.bumptech.glide.CommonHelpers.getDrawable(context, resourceId);
        }
        obtainAttributes.recycle();
        this.preferences = context.getSharedPreferences(string2, 0);
        TextView textView = (TextView) findViewById(com.google.android.material.R.id.title);
        this.selectBox = (SelectBox) findViewById(com.google.android.material.R.id.checkbox);
        this.selectBox.setOnClickListener(this);
        this.summaryView = (TextView) findViewById(R.id.summary);
        this.tipsView = (TextView) findViewById(R.id.tips);
        // Without an icon the box stays hidden and the stored value is never read, so the row
        // shows the on summary.
        if (drawable != null) {
            this.selectBox.setVisibility(VISIBLE);
            this.selectBox.setImageDrawable(drawable);
            if (this.preferenceKey != null) {
                // Loading goes through setChecked, which writes the same value back without
                // notifying.
                setChecked(this.preferences.getBoolean(this.preferenceKey, this.defaultValue), false);
                selected = this.selectBox.isSelected();
            } else {
                // A row with an icon but no key starts unchecked and never persists anything.
                setChecked(false, false);
            }
        } else {
            this.selectBox.setVisibility(GONE);
        }
        if (string != null) {
            textView.setText(string);
        }
        // Hidden only when neither summary exists; otherwise the layout's visibility is kept.
        if (this.offSummary == null && this.summary == null) {
            this.summaryView.setVisibility(GONE);
        }
        // The off summary is used only when the box is shown, unchecked and has an off summary. In
        // every other case the on summary is used, if there is one.
        if (drawable == null || selected || this.offSummary == null) {
            String summary = this.summary;
            if (summary != null) {
                this.summaryView.setText(summary);
            }
        } else {
            this.summaryView.setText(this.offSummary);
        }
        // Passing this row goes through the override below to super.setOnClickListener, so the
        // row's own clicks reach onClick.
        setOnClickListener(this);
    }

    /**
     * force only decides whether the listener is told. When a key exists, the preference is
     * written either way, even if the value is unchanged.
     */
    public final void setChecked(boolean now, boolean force) {
        if (this.preferenceKey != null) {
            this.preferences.edit().putBoolean(this.preferenceKey, now).apply();
        }
        this.selectBox.setSelected(now);
        if (now || this.offSummary == null) {
            String summary = this.summary;
            if (summary != null) {
                this.summaryView.setText(summary);
            }
        } else {
            this.summaryView.setText(this.offSummary);
        }
        if (force) {
            OnPreferenceChangedListener onPreferenceChangedListener = this.preferenceChangedListener;
            if (onPreferenceChangedListener != null) {
                onPreferenceChangedListener.onPreferenceChanged(this, now);
            }
        }
    }

    public final void reloadValue() {
        if (this.preferenceKey != null) {
            setChecked(this.preferences.getBoolean(this.preferenceKey, this.defaultValue), false);
        }
    }

    public String getPreferenceKey() {
        return this.preferenceKey;
    }

    public View getSelectBox() {
        return this.selectBox;
    }

    public SharedPreferences getSharedPreferences() {
        return this.preferences;
    }

    public TextView getTipsView() {
        return this.tipsView;
    }

    @Override
    public final boolean isSelected() {
        // Reports the box state, so the toggle in onClick reads the checkbox, not this view's own
        // flag.
        return this.selectBox.isSelected();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Intercepting every touch keeps all events from children such as the box, so the whole
        // row acts as one button.
        return true;
    }

    @Override
    public final void onClick(View view) {
        if (this.clickListener != null) {
            this.clickListener.onClick(view);
        } else {
            // The clicked view is ignored; the stored value flips and the listener is notified.
            this.setChecked(!this.isSelected(), true);
        }
    }

    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
        this.reloadValue();
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Any listener other than this row is kept for onClick instead of replacing the row's own
        // handler, and passing null restores toggling.
        if (onClickListener != this) {
            this.clickListener = onClickListener;
        } else {
            super.setOnClickListener(onClickListener);
        }
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener onPreferenceChangedListener) {
        this.preferenceChangedListener = onPreferenceChangedListener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Goes through setChecked without notifying, so this also writes the preference when a key
        // exists.
        this.setChecked(selected, false);
    }

    public void setSummeryOn(String summary) {
        // Shows the on summary even while unchecked, until the next setChecked picks again.
        this.summary = summary;
        this.summaryView.setVisibility(VISIBLE);
        this.summaryView.setText(this.summary);
    }

    public void setTips(String tips) {
        this.tipsView.setText(tips);
        this.tipsView.setVisibility(VISIBLE);
    }

    public void setTips(int resId) {
        this.setTips(this.getResources().getString(resId));
    }
}
