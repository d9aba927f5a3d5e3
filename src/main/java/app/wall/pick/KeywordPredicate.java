package app.wall.pick;

import android.text.TextUtils;

import app.util.Predicate;

import com.prisario.appwall.GiftEntity;

/**
 * Holds for a gift that is meant for other placements only: its show target is set and doesn't
 * name this picker's keyword.
 */
public final class KeywordPredicate implements Predicate {
    public final String keyword;
    public final int kind;

    public KeywordPredicate(String keyword, int kind) {
        this.keyword = keyword;
        this.kind = kind;
    }

    @Override
    public boolean test(Object a) {
        String showTarget = ((GiftEntity) a).showTarget;
        return !TextUtils.isEmpty(showTarget) && !showTarget.contains(keyword);
    }
}
