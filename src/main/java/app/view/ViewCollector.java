package app.view;

import android.view.View;

import app.util.ViewFilter;

import java.util.List;

/**
 * Collects, in visiting order, the views whose tag is the given name (the selectable items of an
 * option group, such as "alignButton"); a collected group's children are not visited.
 */
public final class ViewCollector implements ViewFilter {
    public final String tag;
    public final List views;

    public ViewCollector(String tag, List views) {
        this.tag = tag;
        this.views = views;
    }

    @Override
    public boolean matches(View view) {
        if (this.tag.equals(view.getTag())) {
            this.views.add(view);
            return true;
        }
        return false;
    }
}
