package app.web;

/**
 * Told when a web view's back history appears or empties (the artwork search's back item).
 */
public interface NavigationListener {

    void onCanGoBackChanged(boolean canGoBack);
}
