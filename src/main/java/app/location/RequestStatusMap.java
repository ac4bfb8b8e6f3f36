/*
 * Process-wide singleton that keeps pending requests as an int-to-int map and can replay every
 * stored value to an IndexToggleCallback. put, remove and dispatchAll synchronize on the instance,
 * and keys are boxed to Integer.
 */
package app.location;

import app.callback.IndexToggleCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RequestStatusMap {

    private static RequestStatusMap instance;
    private Map pendingMap = new HashMap();
    private RequestStatusMap() {
    }

    public static RequestStatusMap getInstance() {
        if (instance == null) {
            synchronized (RequestStatusMap.class) {
                if (instance == null) {
                    instance = new RequestStatusMap();
                }
            }
        }
        return instance;
    }
    public synchronized void put(int key, int value){
        pendingMap.put(key,value);
    }

    public boolean hasPending(){
         return (pendingMap.size()>0);
    }

    /**
     * Entries are not removed here, so repeated calls report the same values again. Each value is
     * passed with true, in HashMap order rather than insertion order.
     */
    public synchronized void dispatchAll(IndexToggleCallback callback){
        if(pendingMap!=null&&pendingMap.size()>0){
            Iterator it = pendingMap.keySet().iterator();
            Integer key;
            Integer value;
            while (it.hasNext()) {
                key = (Integer) it.next();
                value = (Integer) pendingMap.get(key);
                callback.onToggle(value,true);
            }
        }

    }

    public synchronized void remove(int key){
        pendingMap.remove(key);
    }

}
