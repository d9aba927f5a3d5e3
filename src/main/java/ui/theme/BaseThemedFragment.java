/*
 * Registers the fragment with the EventBus once its view exists and unregisters it when the view
 * is torn down. The theme from the DataHelper provider is applied by walking the root view tree,
 * passing this fragment as the listener. By default apply handles no tags, and subclasses override
 * it.
 */
package ui.theme;

import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import app.event.EventBus;

import app.ui.dialog.BaseFragment;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.event.progress.ViewActionListener;

public abstract class BaseThemedFragment extends BaseFragment<BaseActivity> implements ViewActionListener {
    /**
     * Hook that does nothing here, for subclasses to override.
     */
    public void onPrepareView(View view) {}

    @Override
    public boolean apply(BaseThemeStyle style, Object tag, View view) {
        // Returning false tells the caller that this fragment did not handle the tag.
        return false;
    }

    public void attachTheme(BaseThemeStyle style) {
        DataHelper.getInstance().traverseViewTree(this.rootView, style, this);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the superclass tears down the view, pairing with the register call in
        // onViewCreated.
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        EventBus.getInstance().register(this);
        attachTheme(DataHelper.getInstance().getOrCreateProvider());
    }
}
