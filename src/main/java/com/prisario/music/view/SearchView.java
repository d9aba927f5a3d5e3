/*
 * Wraps an inflated search box: the constructor finds the text field and clear button, registers
 * this view as their click, text-change and editor-action listener, and colours them from the
 * theme provider. Each text change is forwarded to queryTextListener and shows or hides the clear
 * button. The keyboard's search or done action reports a submit. Clicking clear empties the field,
 * which triggers a change event carrying an empty query. The listener may be set at any time, and
 * events before that are dropped.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import androidx.core.graphics.ColorUtils;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public class SearchView extends LinearLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    public final EditText editText;
    public final ImageView clearButton;
    public QueryTextListener queryTextListener;

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true puts the layout's views under this LinearLayout, so the
        // findViewById calls below can reach them by the Material search-view ids.
        LayoutInflater.from(context).inflate(R.layout.layout_search_view_detail, this, true);
        clearButton = findViewById(com.google.android.material.R.id.search_close_btn);
        editText = findViewById(com.google.android.material.R.id.search_src_text);
        // Input is capped at 120 characters by AppUtils.setMaxLength.
        AppUtils.setMaxLength(editText, 120);
        clearButton.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
        BaseThemeStyle theme = DataHelper.getInstance().getOrCreateProvider();
        editText.setTextColor(theme.getSizeEHeight());
        // The hint uses the text colour at alpha 48 of 255 (about 19%). The selection highlight
        // uses getColorValue at 77 (about 30%), and the clear icon below uses 153 (60%).
        editText.setHintTextColor(ColorUtils.setAlphaComponent(theme.getSizeEHeight(), 48));
        editText.setHighlightColor(ColorUtils.setAlphaComponent(theme.getColorValue(), 77));
        // A 1000 px corner radius is passed to AppUtils.createRoundRect, with black or white at
        // alpha 0x0D (13 of 255) chosen by theme.isFlagE().
        findViewById(com.google.android.material.R.id.search_plate).setBackground(AppUtils.createRoundRect(1000, theme.isFlagE() ? 0x0D000000 : 0x0DFFFFFF));
        ImageViewCompat.setImageTintList(clearButton, ColorStateList.valueOf(ColorUtils.setAlphaComponent(theme.getSizeEHeight(), 153)));
        Drawable bg = AppUtils.createCircleRipple(Color.TRANSPARENT, theme.getSizeE());
        clearButton.setBackground(bg);
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Null text is treated as empty, so the listener receives "" and the clear button is
        // hidden.
        if (s == null) {
            s = "";
        }
        if (queryTextListener != null) {
            queryTextListener.onQueryTextChange(s.toString());
        }
        if (s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the text field does not
            // change width as the query empties.
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void onClick(View v) {
        // Setting "" fires onTextChanged, which notifies the listener with an empty query and
        // hides the button.
        if (v == clearButton) {
            editText.setText("");
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            if (queryTextListener != null) {
                String text = editText.getText().toString();
                queryTextListener.onQueryTextSubmit();
            }
        }
        // Returning false leaves the action to the TextView's default handling after the listener
        // is told.
        return false;
    }

    public void setOnQueryTextListener(QueryTextListener queryTextListener) {
        this.queryTextListener = queryTextListener;
    }
}
