/*
 * Manages the empty placeholder and the loading spinner for a RecyclerView. The placeholder lives
 * in a ViewStub and is inflated on the first showEmptyView call. Setters keep text, image and
 * theme in fields, so they work before inflation and are applied at once if the view exists. After
 * inflation the layout starts invisible and this object listens for its size. refreshEmpty,
 * showEmptyView and size changes post VisibilityTask or TaskDispatchRunnable work to the view's
 * message queue. setLoading either hides the spinner at once or schedules progressHider one second
 * later.
 */
package app.task;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog4.MenuClickListener;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util.Logger;

import com.lb.library.configuration.ConfigurationLinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;

import sound.effect.equalizer.musicplayer.R;

import ui.ViewSizeChangeListener;

/** Owns the empty placeholder for a RecyclerView. */
public final class RecyclerEmptyView implements ViewSizeChangeListener {
  public final RecyclerView recyclerView;
  public final ViewStub emptyStub;
  /**
   * One shared instance, so that setLoading can cancel a pending run with removeCallbacks.
   */
  public final VisibilityTask progressHider = new VisibilityTask(this, 2);
  public View emptyView;
  public ConfigurationLinearLayout emptyLayout;
  public String emptyText;
  public int emptyImageRes;
  public String emptyButtonText;
  public Drawable emptyButtonIcon;
  public View.OnClickListener emptyButtonListener;
  public String hideButtonText;
  public MenuClickListener hideButtonListener;
  public BaseThemeStyle currentTheme;
  public boolean showEmptyButton;
  public boolean showHideButton;
  public boolean showExtraText;
  public ProgressBar progressBar;
  public int savedState;

  public RecyclerEmptyView(RecyclerView listView, ViewStub stub) {
    this.recyclerView = listView;
    this.emptyStub = stub;

    // The spinner is looked up in the list's parent, so it is found only if the list already has a
    // parent when this is constructed.
    View parentView = (View) listView.getParent();
    if (parentView != null) {
      ProgressBar loadingBar = parentView.findViewById(R.id.loading_progress_bar);
      this.progressBar = loadingBar;
      if (loadingBar != null) {
        Drawable indeterminateDrawable = loadingBar.getIndeterminateDrawable();
        if (indeterminateDrawable != null) {
          DrawableCompat.setTintMode(indeterminateDrawable, PorterDuff.Mode.SRC_ATOP);
          // -1 is the ARGB int 0xFFFFFFFF, which is opaque white. SRC_ATOP tints only the
          // drawable's own pixels.
          DrawableCompat.setTintList(indeterminateDrawable, ColorStateList.valueOf(-1));
        }
      }
    }
  }

  public final void refreshEmpty() {
    if (emptyView != null) {
      // Does nothing before inflation. Otherwise the visibility update runs later, through the
      // list's message queue.
      recyclerView.post(new VisibilityTask(this, 1));
    }
  }

  public final void setCurrentTheme(BaseThemeStyle theme) {
    this.currentTheme = theme;
    if (emptyView != null) {
      // Applies the theme across the placeholder's view tree, with EmptyStateBinder(0) passed to
      // traverseViewTree. Before inflation the theme is only stored, and showEmptyView applies it.
      DataHelper.getInstance().traverseViewTree(emptyView, theme, new EmptyStateBinder(0));
    }
  }

  @Override
  public final void onSizeChanged(ViewGroup container, int w, int h) {
    boolean isCompany = Logger.inCompany;
    // A zero width or height means the layout has no size yet, so nothing is posted.
    if (w > 0 && h > 0) {
      container.post(new TaskDispatchRunnable(this, 1));
    }
  }

  public final void setEmptyImage(int resId) {
    emptyImageRes = resId;
    View view = emptyView;
    if (view != null) {
      ImageView emptyImage = view.findViewById(R.id.empty_image);
      // A resource id of 0 clears the image instead of loading one.
      if (emptyImageRes != 0) {
        emptyImage.setImageResource(emptyImageRes);
      } else {
        emptyImage.setImageDrawable(null);
      }
    }
  }

  public final void setEmptyText(String content) {
    this.emptyText = content;
    View view = emptyView;
    if (view != null) {
      ((TextView) view.findViewById(R.id.empty_text)).setText(emptyText);
    }
  }

  public final void setLoading(boolean showProgress) {
    ProgressBar loadingBar = progressBar;
    if (loadingBar == null) {
      return;
    }

    // Any pending delayed run is cancelled first, so repeated calls do not stack.
    loadingBar.removeCallbacks(progressHider);
    if (!showProgress) {
      progressBar.setVisibility(View.GONE);
      // The field is nulled after hiding, so every later setLoading call returns early.
      progressBar = null;
      return;
    }

    ProgressBar delayedBar = progressBar;
    Runnable delayedTask = progressHider;
    // When progress is requested, the bar is not changed directly; progressHider runs after 1000
    // ms.
    delayedBar.postDelayed(delayedTask, 1000);
  }

  public final void showEmptyView() {
    if (emptyView == null) {
      ViewStub viewStub = emptyStub;
      View inflatedView = viewStub.inflate();
      emptyView = inflatedView;
      ConfigurationLinearLayout columnLayout =
          (ConfigurationLinearLayout) inflatedView.findViewById(R.id.empty_linear_layout);
      emptyLayout = columnLayout;
      // INVISIBLE still takes part in layout, so the size listener can fire and post the follow-up
      // task.
      columnLayout.setVisibility(View.INVISIBLE);
      emptyLayout.setOnViewSizeChangeListener(this);

      TextView emptyButton = emptyView.findViewById(R.id.empty_button);
      // Button settings are read only at inflation; changing them later does not update an
      // inflated view.
      if (this.showEmptyButton) {
        if (emptyButtonText != null) {
          emptyButton.setText(emptyButtonText);
        }

        if (emptyButtonIcon != null) {
          emptyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
              emptyButtonIcon, null, null, null);
        }

        emptyButton.setVisibility(View.VISIBLE);
        if (emptyButtonListener != null) {
          emptyButton.setOnClickListener(emptyButtonListener);
        }
      } else {
        emptyButton.setVisibility(View.GONE);
      }

      TextView hideFolderButton = emptyView.findViewById(R.id.hide_folder_button);
      if (this.showHideButton) {
        if (hideButtonText != null) {
          hideFolderButton.setText(hideButtonText);
        }

        hideFolderButton.setVisibility(View.VISIBLE);
        if (hideButtonListener != null) {
          hideFolderButton.setOnClickListener(hideButtonListener);
        }
      } else {
        hideFolderButton.setVisibility(View.GONE);
      }

      emptyView.findViewById(R.id.empty_text_extra).setVisibility(showExtraText ? View.VISIBLE : View.GONE);

      // Null text or a zero image id leaves the layout's own defaults in place.
      if (emptyText != null) {
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(emptyText);
      }

      if (emptyImageRes != 0) {
        ((ImageView) emptyView.findViewById(R.id.empty_image)).setImageResource(emptyImageRes);
      }

      // Falls back to the provider's current theme when none was set.
      if (currentTheme == null) {
        setCurrentTheme(DataHelper.getInstance().getOrCreateProvider());
      } else {
        setCurrentTheme(currentTheme);
      }
    }

    // Posted on every call, including when the placeholder already existed.
    recyclerView.post(new VisibilityTask(this, 0));
  }
}
