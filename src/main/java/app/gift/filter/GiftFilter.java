package app.gift.filter;

import app.gift.GiftSelector;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;

/**
 * Picks the gift that the exit dialog shows: the first ready gift that isn't installed or left
 * out.
 */
public final class GiftFilter implements GiftSelector {

    @Override
    public Object pick(ArrayList pool) {
        ArrayList<GiftEntity> gifts = selectGifts(pool, 0, 1);
        return gifts.isEmpty() ? null : gifts.get(0);
    }

    @Override
    public ArrayList<GiftEntity> selectGifts(ArrayList<GiftEntity> list, int index, int limit) {
        ArrayList<GiftEntity> result = new ArrayList<>();
        for (int i = index; i < list.size() && result.size() < limit; i++) {
            GiftEntity gift = list.get(i);
            if (gift.ready && !gift.installed && !gift.excluded) {
                result.add(gift);
            }
        }
        return result;
    }
}
