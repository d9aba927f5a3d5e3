/*
 * Base screen fragment that inflates a subclass layout, tracks attachment, view and resume state,
 * and holds back work until the fragment is visible. runOrQueue runs a NamedTask at once on the
 * main thread while the fragment is resumed. Otherwise it queues the task in a CallbackAdapter,
 * which onResume drains in order and onDestroyView discards. Off the main thread the request is
 * posted as a UiTask instead. loadAsync submits a UiTask to the IO executor.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import app.util.MultiHolder;
import app.concurrent.ResourceHelper;
import app.backup.CallbackAdapter;
import app.player3.UiTask;
import app.task2.NamedTask;

import com.prisario.base.activity.BActivity;

import java.util.LinkedList;

public abstract class BaseFragment<T extends BActivity> extends Fragment {
    public boolean darkMode;
    public BActivity activity;
    /**
     * Cleared in onCreateView and set again in onDestroyView.
     */
    public boolean viewDestroyed = true;
    public CallbackAdapter taskQueue;
    /**
     * True between onResume and onPause, and decides whether runOrQueue runs a task immediately.
     */
    public boolean resumed;

    public View rootView;

    public void goBack() {
        activity.onBackPressed();
    }

    public void onDarkModeChanged(boolean darkMode) {
    }

    public void refresh() {
        // Both refresh and reload end in loadAsync(null) unless a subclass overrides them.
        reload();
    }

    public void reload() {
        loadAsync(null);
    }

    public final void loadAsync(final Object param) {
        ResourceHelper.getIoExecutor().execute(new UiTask(7, this, param));
    }

    public Object prepareData(Object param) {
        return null;
    }

    public void onDataLoaded(Object param, Object result) {
    }

    public final void runOrQueue(NamedTask task) {
        if (!ResourceHelper.isMainThread()) {
            // Off the main thread nothing runs or queues here. The task is wrapped with mode 8 and
            // posted through MultiHolder.
            MultiHolder.getInstance().post(new UiTask(8, this, task));
            return;
        }
        if (this.resumed) {
            task.run();
            return;
        }
        // Queued tasks run on the next onResume
        if (this.taskQueue == null) {
            // Created lazily when the first task has to wait.
            this.taskQueue = new CallbackAdapter(7);
        }
        this.taskQueue.replaceEntry(task);
    }

    @Override
    public final Context getContext() {
        return this.activity;
    }

    @Override
    public final void onAttach(@NonNull Activity activity) {
        // Stored before super.onAttach so getContext already returns the activity during the
        // parent's attach work.
        this.activity = (BActivity) activity;
        super.onAttach(activity);
    }

    public void onClick(View view) {
        goBack();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = AppUtils.isLandscapeConfig(newConfig);
        if (this.darkMode != isLandscape) {
            this.darkMode = isLandscape;
            onDarkModeChanged(isLandscape);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.activity == null) {
            this.activity = (BActivity) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.activity == null) {
            this.activity = (BActivity) getActivity();
        }
        this.darkMode = AppUtils.isLandscapeConfig(this.activity.getResources().getConfiguration());
        // Inflated with a null parent, so layout_ attributes on the layout's root are not resolved
        // against the container.
        this.rootView = layoutInflater.inflate(getLayoutId(), null);
        this.viewDestroyed = false;
        initViews(rootView, layoutInflater, savedInstanceState);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        this.viewDestroyed = true;
        // Tasks still queued belong to the destroyed view, so they are dropped and not run at the
        // next resume.
        CallbackAdapter callbackAdapter = this.taskQueue;
        if (callbackAdapter != null) {
            ((LinkedList) callbackAdapter.target).clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        CallbackAdapter callbackAdapter = this.taskQueue;
        if (callbackAdapter != null) {
            // Removes from the head on each pass, so tasks run in the order they were queued. A
            // task queued while draining also runs before the loop ends.
            while (!((LinkedList)callbackAdapter.target).isEmpty()) {
                ((NamedTask)((LinkedList) callbackAdapter.target).remove(0)).run();
            }
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews(View view, LayoutInflater layoutInflater, Bundle savedInstanceState);
}
