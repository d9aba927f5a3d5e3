package app.gift;

/**
 * The gift list page: two adapters (primary, secondary) fed by the database-backed list.
 */
public abstract class GiftListPage {
    public boolean destroyed;
    public boolean firstLoad = true;
    public GiftAdapter primaryAdapter;
    public GiftAdapter secondaryAdapter;

    public abstract void showState(int state);
}
