package app.adpool;

import com.prisario.adv.request.AdmobIdGroup;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The pool of loaded ads by placement name: the loaded ads waiting to be taken (requestMap) and
 * the callbacks waiting for one.
 */
public final class DialogOwner {
    public final HashMap<String, LinkedList<Object>> requestMap = new HashMap<>();
    public final HashMap<String, LinkedList<AdCallback>> callbacks = new HashMap<>();

    /** Takes the oldest loaded ad of the group's placement, or null. */
    public Object pollAd(AdmobIdGroup group) {
        LinkedList<Object> ads = requestMap.get(group.getName());
        return ads == null ? null : ads.poll();
    }

    public LinkedList<AdCallback> getCallbacks(String name) {
        LinkedList<AdCallback> list = callbacks.get(name);
        if (list == null) {
            list = new LinkedList<>();
            callbacks.put(name, list);
        }
        return list;
    }
}
