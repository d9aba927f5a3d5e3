package app.gift;

/**
 * The gift wall's second page: the games.
 */
public final class GiftSecondaryFragment extends GiftListFragment {
    @Override
    protected boolean games() {
        return true;
    }
}
