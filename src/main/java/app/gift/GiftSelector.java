package app.gift;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;

/**
 * Chooses a gift (or a pick result) for one placement from the loaded gift list.
 */
public interface GiftSelector {
    Object pick(ArrayList pool);

    ArrayList<GiftEntity> selectGifts(ArrayList<GiftEntity> list, int index, int limit);
}
