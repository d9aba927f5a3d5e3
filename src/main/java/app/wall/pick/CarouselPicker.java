/*
 * Chooses which gift a carousel shows, staying on the current gift until pausing or ineligibility
 * forces a move, then stepping to the next gift in the selected list. selectGifts builds that
 * list: the gift at the start index first when it is ready, then the other ready eligible gifts in
 * pool order, then the keyword filter. The pending flag links the two methods, because a start
 * gift that was waiting to become ready clears current, so the next pick starts over at the first
 * gift.
 */
package app.wall.pick;

import app.cache.CacheKeyGenerator;
import app.concurrent.ResourceHelper;
import app.media.helper.AppUtils;
import app.util.Predicate;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.Iterator;

public final class CarouselPicker extends AppUtils {
    public final String keyword;
    public final boolean ignoreFilter;
    /**
     * Gift returned by the last pick, or null when nothing was selected.
     */
    public GiftEntity current;
    /**
     * While true, pick skips keeping current and steps to the next gift.
     */
    public boolean paused;
    /**
     * Set when the start gift is eligible but not yet ready.
     */
    public boolean pending;

    public CarouselPicker(String keyword, boolean ignoreFilter) {
        this.keyword = keyword;
        this.ignoreFilter = ignoreFilter;
    }

    public final boolean isEligible(GiftEntity gift) {
        // A gift is eligible when it is not excluded and either the filter is ignored or
        // CacheKeyGenerator.isValid accepts it.
        return !gift.excluded && (ignoreFilter || CacheKeyGenerator.isValid(gift));
    }

    @Override
    public Object pick(ArrayList pool) {
        // When unpaused, return the current gift if it is still eligible
        if (!paused && current != null && isEligible(current) && pool.contains(current)) {
            return new PickResult(current, false);
        }

        ArrayList<GiftEntity> gifts = null;
        if (ResourceHelper.getShowCount("carousel") != 0) {
            gifts = selectGifts(pool, ResourceHelper.getStartIndex("carousel"), ResourceHelper.getShowLimit("carousel"));
            if (gifts.isEmpty()) {
                gifts = null;
            }
        }

        GiftEntity next = null;
        if (gifts != null) {
            if (current == null) {
                next = gifts.get(0);
            } else {
                // indexOf returns -1 when current is not in the list, so the pick falls back to
                // index 0. With [A, B, C] and current C, (2 + 1) % 3 gives 0, which wraps to A.
                int idx = (gifts.indexOf(current) + 1) % gifts.size();
                next = gifts.get(idx);
            }
        }

        // changed is false only when the same gift, or null again, is picked; current becomes null
        // when no gifts are selected.
        boolean changed = !app.util.AppUtils.objectEquals(next, current);
        current = next;
        return new PickResult(next, changed);
    }

    /**
     * With a keyword, or with a negative limit, the limit is raised to 1000.
     */
    @Override
    public ArrayList<GiftEntity> selectGifts(ArrayList gifts, int startIndex, int limit) {
        String filterKeyword = keyword;
        if (filterKeyword != null || limit < 0) {
            limit = 1000;
        }
        ArrayList<GiftEntity> arrayList = new ArrayList<>();
        boolean inRange = !app.util.AppUtils.isOutOfBounds(startIndex, gifts);
        if (inRange) {
            GiftEntity entity = (GiftEntity) gifts.get(startIndex);
            if (isEligible(entity)) {
                if (entity.ready) {
                    arrayList.add(entity);
                    // The start gift is ready after having been waited for, so current is dropped
                    // to restart rotation from it.
                    if (pending) {
                        pending = false;
                        current = null;
                    }
                } else {
                    pending = true;
                }
            }
        }
        Iterator<GiftEntity> it = ((ArrayList<GiftEntity>) gifts).iterator();
        while (it.hasNext()) {
            GiftEntity keywordEntity = it.next();
            // Compares each gift's own index field with startIndex, so the start gift is not added
            // twice.
            if (keywordEntity.index != startIndex && isEligible(keywordEntity) && keywordEntity.ready) {
                arrayList.add(keywordEntity);
                if (arrayList.size() >= limit) {
                    return arrayList;
                }
            }
        }
        // Removes every gift that the keyword predicate accepts; this runs after the limit, which
        // a keyword has already raised.
        if (filterKeyword != null && !arrayList.isEmpty()) {
            Predicate predicate = new KeywordPredicate(filterKeyword, 0);
            Iterator<GiftEntity> removeIt = arrayList.iterator();
            while (removeIt.hasNext()) {
                if (predicate.test(removeIt.next())) {
                    removeIt.remove();
                }
            }
        }
        return arrayList;
    }
}
