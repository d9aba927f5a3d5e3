package app.gift;

/**
 * The gift wall's first page: the apps.
 */
public final class GiftPrimaryFragment extends GiftListFragment {
    @Override
    protected boolean games() {
        return false;
    }
}
