/*
 * Maps between list positions, where native ad rows are inserted, and positions in the underlying
 * data. sectionPositions holds the ad slot positions, 12 by default, counted after headerCount
 * header rows. When enabled is false, only the header offset applies. createBannerContainer loads
 * and records native ad containers. destroyAll destroys their ads and removes each container from
 * its group in the loader.
 */
package download;

import android.content.Context;

import app.control.AdController;

import app.ads.Ad;
import app.media.tasks.AdLoader;

import com.prisario.adv.NativeAdsContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class AdSlotManager {
    public Object context;
    public boolean enabled;
    public int headerCount;
    public int footerCount;
    /**
     * Each index lookup below assumes ascending positions, because the loops stop at the first
     * slot past the index.
     */
    public Serializable sectionPositions; // int[]，插入广告的位置
    public Serializable adContainers; // ArrayList<NativeAdsContainer>


    public AdSlotManager(Context context) {
        this.enabled = true;
        this.context = context;
        this.sectionPositions = new int[]{12};
        this.adContainers = new ArrayList();
    }

    /**
     * rawIndex 0 returns 0 with no header or footer offset. For example, with slots {12} and no
     * headers, raw 11 gives 11 and raw 12 gives 13, because 12 >= 12 - 0.
     */
    public int getAdapterIndex(int rawIndex) {
        if (rawIndex == 0) {
            return 0;
        }
        if (this.enabled) {
            int index = rawIndex;
            int i = 0;
            while (true) {
                // The i-th slot is compared at its position minus i, which allows for the i ads
                // already counted.
                if (i < ((int[]) this.sectionPositions).length && rawIndex >= ((int[]) this.sectionPositions)[i] - i) {
                    index++;
                    i++;
                } else {
                    return index + this.headerCount + this.footerCount;
                }
            }
        } else {
            return rawIndex + this.headerCount + this.footerCount;
        }
    }

    public NativeAdsContainer createBannerContainer(int layoutId) {
        NativeAdsContainer nativeAdsContainer = new NativeAdsContainer((Context) this.context, null);
        nativeAdsContainer.setGroupName("ADMOB_NATIVE_BANNER");
        nativeAdsContainer.setAutoControl(false);
        nativeAdsContainer.setInflateLayoutId(layoutId);
        nativeAdsContainer.load();
        ((ArrayList) this.adContainers).add(nativeAdsContainer);
        return nativeAdsContainer;
    }

    /**
     * For example, with headerCount 2 and slots {12}, position 14 gives raw 12 and returns true,
     * while 13 gives raw 11 and returns false.
     */
    public boolean isAdPosition(int position) {
        if (position < this.headerCount) {
            return false;
        }
        if (this.enabled) {
            int rawPosition = position - this.headerCount;
            for (int pos : (int[]) this.sectionPositions) {
                if (rawPosition < pos) {
                    return false;
                }
                if (rawPosition == pos) {
                    return true;
                }


            }
            return false;
        }
        return false;
    }

    public void destroyAll() {
        Iterator<NativeAdsContainer> it = ((ArrayList) this.adContainers).iterator();
        while (it.hasNext()) {
            NativeAdsContainer next = it.next();
            Ad nativeAds = next.ad;
            if (nativeAds != null) {
                nativeAds.destroy();
            }
            AdLoader loader = AdController.getInstance().loader;
            String group = next.groupName;
            // The container is removed from the list that the loader keeps under the container's
            // own group name.
            loader.getGroup(group).getContainers(group).remove(next);
        }
    }


    /**
     * For example, with headerCount 2 and slots {12}, adapter 15 counts one ad and gives 15 - 1 -
     * 2 = 12, while adapter 13 gives 11. Header rows give negative results.
     */
    public int getDataIndex(int adapterIndex) {
        if (this.enabled) {
            int adCount = 0;

            for (int pos : (int[]) this.sectionPositions) {
                if (adapterIndex < pos + this.headerCount) {
                    break;
                } else {
                    adCount++;
                }
            }
            adapterIndex -= adCount;
        }
        return adapterIndex - this.headerCount;
    }

    /**
     * Negative indexes are returned unchanged. For example, with slots {12} and no headers, data
     * index 12 gives 13 and data index 11 gives 11.
     */
    public int getRawIndex(int dataIndex) {
        if (dataIndex < 0) {
            return dataIndex;
        }
        if (this.enabled) {
            int index = dataIndex;
            for (int i = 0; i < ((int[]) this.sectionPositions).length && index >= ((int[]) this.sectionPositions)[i]; i++) {
                index++;
            }
            dataIndex = index;
        }
        return dataIndex + this.headerCount;
    }

    public AdSlotManager() {}
}
