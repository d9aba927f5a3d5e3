/*
 * Lets the user choose an accent colour from a four-column grid of presets or from a free colour
 * picker, shown in a view flipper. The pending choice is kept in selectedColor: picker callbacks
 * and the default option update it, and the grid and default box are refreshed to match. Nothing
 * is stored until OK is pressed. OK writes the colour and an "accent in use" flag into the theme
 * manager's preferences, then reapplies the theme.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.ColorPickerListener;
import com.prisario.music.view.ColorPickerView;
import com.prisario.music.view.SpacingItemDecoration;

import java.util.HashMap;

import app.adapter.MixedListAdapter;
import app.dispatch.TaskRunner;
import app.dialog4.ThemedDialogFragment;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.theme.ThemeManager;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public class DialogAccentColorPicker extends ThemedDialogFragment implements View.OnClickListener, ColorPickerListener {

	public ColorPickerView colorPicker;
	public BaseThemeStyle theme;
	public View defaultSelect;
	public View defaultText;
	/**
	 * Pending colour, committed only by the OK button; cancel simply discards it.
	 */
	public int selectedColor;
	public View previousButton;
	public View titleView;
	public ViewFlipper flipper;
	public MixedListAdapter adapter;
	public RecyclerView recyclerView;

	@Override
	public final boolean apply(BaseThemeStyle style, Object tag, View view) {
		if ("dialogSelectBox".equals(tag)) {
			// Light and dark themes get different unchecked tints for the select box, and the
			// checked state always uses the style's default colour.
			int color = style.isLight() ? 1711276032 : -2130706433;
			ImageViewCompat.setImageTintList((ImageView) view,
					AppUtils.createCheckedColorStates(color, style.getDefaultColor()));
			return true;
		}
		if ("dialogSelectMessage".equals(tag)) {
			((TextView) view).setTextColor(
					AppUtils.createCheckedColorStates(style.getSecondaryTextColor(), style.getDefaultColor()));
			return true;
		}
		return super.apply(style, tag, view);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout params are not applied at this
		// point.
		View view = inflater.inflate(R.layout.dialog_accent_color_picker, null);
		theme = DataHelper.getInstance().getOrCreateProvider();
		flipper = view.findViewById(R.id.accent_color_flipper);
		// Both page transitions are 150 ms cross-fades, so switching pages fades the old page out
		// while the new one fades in.
		AlphaAnimation inAnimation = new AlphaAnimation(0.0f, 1.0f);
		inAnimation.setDuration(150);
		flipper.setInAnimation(inAnimation);
		AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);
		outAnimation.setDuration(150);
		flipper.setOutAnimation(outAnimation);
		colorPicker = view.findViewById(R.id.accent_color_picker);
		colorPicker.setOnColorChangedListener(this);
		recyclerView = view.findViewById(R.id.accent_color_recycler);
		// One 8 dp value, converted to pixels once, is used for all four sides of every grid item.
		int dp2px = AppUtils.dpToPx(activity, 8.0f);
		SpacingItemDecoration decoration = new SpacingItemDecoration();
		decoration.left = dp2px;
		decoration.top = dp2px;
		decoration.right = dp2px;
		decoration.bottom = dp2px;
		recyclerView.addItemDecoration(decoration);
		// The grid's data is the preset colour array, which is read back as int[] below to find
		// the selected cell.
		adapter = new MixedListAdapter(inflater, ThemeManager.presetTitleColors);
		adapter.host = this;
		recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
		recyclerView.setAdapter(adapter);
		defaultSelect = view.findViewById(R.id.accent_color_default_select);
		defaultText = view.findViewById(R.id.accent_color_default_text);
		defaultSelect.setOnClickListener(this);
		defaultText.setOnClickListener(this);
		view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
		view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		previousButton = view.findViewById(R.id.dialog_button_previous);
		previousButton.setOnClickListener(this);
		// The dialog opens on the first flipper page with the title visible; the previous button
		// only returns to page 0.
		previousButton.setVisibility(View.GONE);
		titleView = view.findViewById(R.id.dialog_picker_title);
		titleView.setVisibility(View.VISIBLE);
		selectedColor = theme.getColorValue();
		// The default option starts checked only when the current colour equals the theme's
		// default colour.
		boolean isDefault = theme.getColorValue() == theme.getDefaultColor();
		defaultSelect.setSelected(isDefault);
		defaultText.setSelected(isDefault);
		colorPicker.setColor(selectedColor);
		// Checks the grid cell whose preset equals the current theme colour.
		adapter.selectedPosition = AppUtils.indexOfInt((int[]) adapter.data, theme.getColorValue());
		adapter.notifyDataSetChanged();
		return view;
	}

	@Override
	public final int getDialogHeight(Configuration newConfig) {
		// Only in landscape on devices whose smallest width is under 500 dp is the height fixed,
		// to 90% of the shorter screen side, for example 360 px gives 324. Otherwise the dialog
		// wraps its content.
		if (AppUtils.isLandscapeConfig(newConfig) && activity.getResources().getConfiguration().smallestScreenWidthDp < 500) {
			return (int) (AppUtils.getMinScreenSide(activity) * 0.9f);
		}
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public final void onStart() {
		super.onStart();
		if (null != colorPicker) {
			// Posting to the picker defers the task until the view's queue runs it, after the
			// current layout pass; onConfigurationChanged posts the same task again.
			colorPicker.post(new TaskRunner(this, 27));
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (null != colorPicker) {
			colorPicker.post(new TaskRunner(this, 27));
		}
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dialog_button_ok) {
			// Dismissed first, then the colour is persisted and the theme reapplied.
			dismissAllowingStateLoss();
			ThemeManager manager = (ThemeManager) DataHelper.getInstance().delegate;
			int color = selectedColor;
			BaseThemeStyle style = manager.getTheme();
			HashMap map = new HashMap<>();
			// The flag is false when the chosen colour equals the default, so choosing the default
			// colour records "no accent" while themeColor still holds that value.
			map.put("use_accent_color", color != style.getDefaultColor());
			map.put("themeColor", color);
			manager.preferences.putAll(map);
			// The style gets the new colour before it is handed back to the manager.
			style.onIndexSelected(color);
			manager.setTheme(style, false);
		} else if (id == R.id.dialog_button_cancel) {
			dismissAllowingStateLoss();
		} else if (id == R.id.dialog_button_previous) {
			previousButton.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			flipper.setDisplayedChild(0);
		} else if (!defaultSelect.isSelected()) {
			selectedColor = theme.getDefaultColor();
			colorPicker.setColor(selectedColor);
			adapter.selectedPosition = AppUtils.indexOfInt((int[]) adapter.data, selectedColor);
			adapter.notifyDataSetChanged();
			defaultSelect.setSelected(true);
			defaultText.setSelected(true);
		}
	}

	@Override
	public final void onColorChanged(int color) {
		// Picker drags update only the pending colour and the default check; the grid selection is
		// left as it was.
		selectedColor = color;
		boolean isDefault = color == theme.getDefaultColor();
		defaultSelect.setSelected(isDefault);
		defaultText.setSelected(isDefault);
	}
}
