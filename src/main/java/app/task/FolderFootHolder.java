/*
 * View holder for the footer under the folder list: apply() colours its four tagged parts for the
 * current theme, and a click opens the music scan screen. apply() returns false for any other tag.
 */
package app.task;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ScanMusicActivity;

import app.event.progress.BaseThemeStyle;
import app.event.progress.ViewActionListener;
import app.util.AppUtils;

public final class FolderFootHolder extends RecyclerView.ViewHolder implements ViewActionListener, View.OnClickListener {

    @Override
    public final boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        if ("folderFootDes".equals(tag)) {
            ((TextView) view).setTextColor(baseThemeStyle.isFlagA() ? -1979711488 : -2130706433);
            return true;
        }
        if ("folderFootScanBg".equals(tag)) {
            // The background is a ripple round rect with a 100 dp radius, and both of its colours
            // switch on isFlagA.
            view.setBackground(AppUtils.createRoundRectRipple(AppUtils.dpToPx(view.getContext(), 100.0f), baseThemeStyle.isFlagA() ? 218103808 : 452984831, baseThemeStyle.isFlagA() ? 218103808 : 654311423));
            return true;
        }
        if ("folderFootScanIcon".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(baseThemeStyle.getSizeA()));
            return true;
        }
        if (!"folderFootScanText".equals(tag)) {
            return false;
        }
        ((TextView) view).setTextColor(baseThemeStyle.getSizeA());
        return true;
    }

    @Override
    public final void onClick(View view) {
        // The view's context must be an Activity or the cast fails; true is passed on to
        // ScanMusicActivity.start.
        ScanMusicActivity.start((Activity) view.getContext(), true);
    }

    public FolderFootHolder(View view) {
        super(view);
    }
}
