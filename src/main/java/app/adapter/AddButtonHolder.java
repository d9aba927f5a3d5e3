/*
 * Row holder that, when its click handler runs and AppUtils.allowAction() permits, opens a
 * DialogNewPlaylist with the argument "target" set to 0 on the hosting activity's support fragment
 * manager.
 */
package app.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogNewPlaylist;
import app.util.AppUtils;

import com.prisario.music.activity.base.BaseActivity;

public final class AddButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (!AppUtils.allowAction()) return;

        // The view's context must be a BaseActivity, or this cast throws.
        BaseActivity activity = (BaseActivity) v.getContext();
        DialogNewPlaylist dialogFragment = new DialogNewPlaylist();

        Bundle args = new Bundle();
        args.putInt("target", 0);
        dialogFragment.setArguments(args);

        FragmentManager fm = activity.getSupportFragmentManager();
        dialogFragment.show(fm, null);
    }

    public AddButtonHolder(View view) {
        super(view);
    }
}
