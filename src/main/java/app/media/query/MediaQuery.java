/*
 * Selects every media row when all is true, and otherwise only rows with show = 1; no arguments
 * are bound.
 */
package app.media.query;

public final class MediaQuery extends MediaItemQuery {
    public final boolean all;

    public MediaQuery(boolean all) {
        this.all = all;
    }

    @Override
    public final String getQuery() {
        if (this.all) {
            return "select * from mediatbl";
        }
        return "select * from mediatbl where show = 1";
    }

    @Override
    public final String[] getArgs() {
        return null;
    }
}
