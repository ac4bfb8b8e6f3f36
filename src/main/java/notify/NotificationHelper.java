/*
 * Turns notification data into JSON and applies tag flags. applyTags writes a per-user flag for
 * each tag and returns the tags joined with dashes. buildPageJson serializes a list of
 * NotificationInfo together with total, limit and cursor fields into the manager's paged response
 * wrapper.
 */
package notify;

import android.content.Context;

import com.telteren.manager.JsonResponse;
import com.telteren.model.NotificationInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationHelper {

    public static String applyTags(Context context, int userId, boolean enable, JSONArray tags) {
        String tagStr = "";
        for(int idx = 0; idx < tags.length(); ++idx) {
            String tag = tags.optString(idx);
            // The dash goes only between tags: for example, [a, b, c] gives "a-b-c", and an empty
            // array leaves the empty string.
            tagStr = idx == 0 ? tag : tagStr + "-" + tag;
            // Each tag gets its own write, with flag 1 when enable is true and 0 otherwise.
            if(enable) {
                com.telteren.manager.NotificationHelper.setNotificationFlag(context, userId, tag, 1);
            } else {
                com.telteren.manager.NotificationHelper.setNotificationFlag(context, userId, tag, 0);
            }
        }

        return tagStr;
    }

    public static String buildPageJson(int size, String cursor, int total, List list) {
        JSONArray jarray = new JSONArray();
        JSONObject pageJObj = new JSONObject();
        try {
            pageJObj.put("total", total);
            pageJObj.put("limit", size);
            pageJObj.put("cursor", cursor);
            // The unchecked cast means list must hold only NotificationInfo objects; any other
            // element throws ClassCastException inside this loop.
            for(final NotificationInfo nInfo : (List<NotificationInfo>) list)
                jarray.put(nInfo.toJson());
        } catch (JSONException e) {
            // The exception is only printed, so whatever was filled in before it is still wrapped
            // and returned.
            e.printStackTrace();
        }
        return JsonResponse.wrapDataWithPaging(jarray, pageJObj);
    }
}
