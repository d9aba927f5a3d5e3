/*
 * Selects media rows whose show column is 0; the query binds no arguments, so null is returned.
 */
package app.media.query;

public final class HiddenMediaQuery extends MediaItemQuery {

    @Override
    public final String getQuery() {
        return "select * from mediatbl where show = 0 ";
    }

    @Override
    public final String[] getArgs() {
        return null;
    }
}
