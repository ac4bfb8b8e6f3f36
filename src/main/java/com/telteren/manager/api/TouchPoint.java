/*
 * Static entry points that show or hide the touch point, read touch point lists, and save a
 * page-supplied custom configuration. Each returns a JSON string built by JsonResponse or
 * ErrorMessages. Files are found through AppPathProvider by the MID_APP_ID preference: an all file
 * and a custom file per id, plus status and base-language files written on save.
 * setCustomTouchPoint writes these files, getCustomTouchPoint and loadCustomTouchPoint read them
 * back, and the load methods put a list into the LoginInfo config before asking HomeActivity to
 * sync.
 */
package com.telteren.manager.api;

import com.telteren.activity.HomeActivity;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.AppConfig;
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.ErrorMessages;
import com.telteren.manager.JsonResponse;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.NetworkApi;
import com.telteren.model.ConfigInfo;
import app.localconfig.ResponseParser;
import app.touchpoint2.TouchPointUtil;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TouchPoint {
    /**
     * Fallback key into the language object when baseLanguage is missing or blank; being public
     * and non-final, it can be changed from outside.
     */
    public static String defaultLanguage = "en-us";

    /**
     * This method and showTouchPoint only switch the activity's interaction flag and always report
     * success.
     */
    public static String hideTouchPoint(HomeActivity activity) {
        activity.setInteractionEnabled(false);
        return JsonResponse.wrapData(true);
    }

    public static String showTouchPoint(HomeActivity activity) {
        activity.setInteractionEnabled(true);
        return JsonResponse.wrapData(true);
    }

    /**
     * Needs the all file, or the not-found error is returned. When no custom file exists, the
     * result is an object of hide states taken from the stored list; otherwise it is that list
     * flattened into one array. Callers therefore get a different JSON shape depending on whether
     * a custom file has been saved.
     */
    public static String getCustomTouchPoint() {
        int mid = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
        String localjson = FileUtil.readBaseFile(AppPathProvider.getTouchPointAllPath(mid));
        Logger.logVerbose("TouchPoint_getCustomTouchPoint","native custom=>"+localjson);
        if (StringUtil.isBlank(localjson)) {
            return ErrorMessages.notFound2();
        } else {
            JSONArray localTps = ResponseParser.parseTouchPoints(localjson);
            String json=FileUtil.readBaseFile(AppPathProvider.getCustomTouchPointPath(mid));
            Logger.logVerbose("TouchPoint_getCustomTouchPoint","h5 custom=>"+json);
            if(StringUtil.isBlank(json)){
                JSONObject jsonObject=new JSONObject();
                TouchPointUtil.collectHideStates(localTps,jsonObject);
                return JsonResponse.wrapData(jsonObject);
            }else{
                JSONArray array = new JSONArray();
                TouchPointUtil.flattenTouchPoints(localTps, array);
                return JsonResponse.wrapData(array);
            }
        }
    }

    /**
     * If ResponseParser cannot build a ConfigInfo from the app config file, the invalid-parameter
     * error is returned; otherwise the result is the hide states of its touch points as one
     * object.
     */
    public static String getTouchPoints() {
        String jsontext = FileUtil.readBaseFile(AppConfig.configPath);
        ConfigInfo configInfo = ResponseParser.parseConfig(jsontext);
        if (configInfo == null) {
            return ErrorMessages.invalidParameterValues2();
        } else {
            JSONArray localTps = configInfo.getTouchPoints();
            JSONObject jsonObject=new JSONObject();
            TouchPointUtil.collectHideStates(localTps,jsonObject);
            return JsonResponse.wrapData(jsonObject);
        }
    }

    /**
     * Calls the activity's hideTouchPointAsync and reports success without waiting on it.
     */
    public static String openTouchPointPanel(HomeActivity activity) {
        activity.hideTouchPointAsync();
        return JsonResponse.wrapData(true);
    }

    /**
     * Expects {configs:{display, baseLanguage, language, custom}}; only configs is required. The
     * steps run in order: save display, save the chosen language block, rewrite the custom and all
     * files, then rebuild the live touch points with updateLocalTpStatusSetting and request
     * notifications. Once configs is present the return value is always a wrapped true.
     */
    public static String setCustomTouchPoint(HomeActivity context, JSONObject jsonObject) {
        JSONObject configs=jsonObject.optJSONObject("configs");
        if(configs==null){
            return ErrorMessages.missingParameters31();
        }
        JSONObject display=configs.optJSONObject("display");
        int mid = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
        // Without display the status file keeps its earlier content, and display still reaches the
        // final status update as null.
        if(display!=null){
            FileUtil.writeTextInBase(AppPathProvider.getTouchPointStatusPath(mid),display.toString());
        }
        //语言显示
        String lan=configs.optString("baseLanguage");
        if(StringUtil.isBlank(lan)){
            lan=defaultLanguage;
        }
        JSONObject language=configs.optJSONObject("language");
        JSONObject lang=null;
        if(language!=null){
            // Example: with baseLanguage absent the key is en-us, so only language["en-us"] is
            // saved. A missing block leaves lang null for the final status update.
            lang=language.optJSONObject(lan);
            if(lang!=null){
                FileUtil.writeTextInBase(AppPathProvider.getBaseLanguagePath(mid),lang.toString());
            }
        }
        //自定义touch point
        JSONArray tpjson=configs.optJSONArray("custom");
        if(tpjson!=null&&tpjson.length()>0){
            Logger.logVerbose("TouchPoint_setCustomTouchPoint","h5custom tp=>"+tpjson.toString());
            try {
                for (int i = 0; i < tpjson.length(); i++) {
                    JSONObject tp = tpjson.optJSONObject(i);
                    // Renames parentID to parentId so the tree code sees one key: {"parentID":7}
                    // becomes {"parentId":7}. The value is read with optLong, so a non-numeric
                    // value becomes 0.
                    if(tp.has("parentID")){
                        tp.put("parentId",tp.optLong("parentID"));
                        tp.remove("parentID");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ArrayList tps=new ArrayList<>();
            TouchPointUtil.collectTouchPoints(tpjson, tps);
            JSONObject h5custom=new JSONObject();
            //第一步：获取树形结构
            TouchPointUtil.buildTree(tps,h5custom);
            Logger.logVerbose("TouchPoint","setCustomTouchPoint h5custom tp object=>"+h5custom.toString());
            //第二步：读取本地的设置
            String localTp=FileUtil.readBaseFile(AppPathProvider.getCustomTouchPointPath(mid));
            Logger.logVerbose("TouchPoint","setCustomTouchPoint local custom tp object=>"+localTp);
            // A local custom setting counts only when its file is non-blank and parses to a
            // non-empty array; anything else takes the first-time branch.
            boolean local_custom_tp_islegal=false;
            boolean localIsEmpty=StringUtil.isBlank(localTp);
            if(!localIsEmpty){
                //本地有设置就不为空
                JSONArray localArray=ResponseParser.parseTouchPoints(localTp);
                if(localArray!=null&&localArray.length()!=0){
                    local_custom_tp_islegal=true;
                }
            }
            if(localIsEmpty||!local_custom_tp_islegal){
                //本地没有设置
                Logger.logVerbose("TouchPoint","setCustomTouchPoint 本地没有设置，初始化隐藏状态");
                //更新本次用户设置
                JSONObject hideTps=ResponseParser.hideTouchPoints(h5custom);
                // The first-time branch writes the same hide-state tree to both the custom file
                // and the all file.
                FileUtil.writeTextInBase(AppPathProvider.getCustomTouchPointPath(mid),hideTps.toString());
                //将更新后的设置存起来
                FileUtil.writeTextInBase(AppPathProvider.getTouchPointAllPath(mid),hideTps.toString());
            }else{
                //本地有设置
                Logger.logVerbose("TouchPoint","setCustomTouchPoint 本地有设置，初始化隐藏状态");
                //更新本地设置在最新的litouch point上
                LoginInfo.getInstance().getConfigInfo().setTouchPoints(h5custom.optJSONArray("touchPoints"));
                // The new tree goes into the live config before updateLocalTpSetting is called.
                // This branch itself rewrites only the custom file, not the all file.
                TouchPointUtil.updateLocalTpSetting(mid, true);
                JSONObject hideTps=ResponseParser.hideTouchPoints(h5custom);
                FileUtil.writeTextInBase(AppPathProvider.getCustomTouchPointPath(mid),hideTps.toString());
            }
        }else{
            //h5设为空
            Logger.logVerbose("TouchPoint","setCustomTouchPoint h5置为空");
            // An empty or missing custom list stores {"touchPoints":[]} in both files. The files
            // are then non-blank but hold no touch points, so the next save with a list counts as
            // first-time.
            JSONObject hideTps=new JSONObject();
            try {
                hideTps.put("touchPoints",new JSONArray());
                FileUtil.writeTextInBase(AppPathProvider.getCustomTouchPointPath(mid),hideTps.toString());
                FileUtil.writeTextInBase(AppPathProvider.getTouchPointAllPath(mid),hideTps.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //根据本地显示情况和h5状态更新app状态
        JSONArray array = TouchPointUtil.updateLocalTpStatusSetting(mid, display, lang);
        LoginInfo.getInstance().getConfigInfo().setTouchPoints(array);
        // Cleared here and in both load methods; showNativeTouchPoint is what sets it true in this
        // class.
        ConfigPreferences.getInstance().putBoolean("SHOW_NATIVE_TOUCH_POINT", false);
        // The activity is re-synced inside the notifications callback whatever its arguments, so
        // the sync waits for getNotifications to report back.
        NetworkApi.getNotifications(context, new OnCallBackListener() {
            @Override
            public void onCallBack(String s, boolean b) {
                super.onCallBack(s, b);
                context.syncTouchPoints();
            }
        });
        return JsonResponse.wrapData(true);
    }

    /**
     * Calls the activity's showTouchPoint and always reports success.
     */
    public static String dismissTouchPoint(HomeActivity activity) {
        activity.showTouchPoint();
        return JsonResponse.wrapData(true);
    }

    /**
     * Replaces the live touch points with the all file's list and syncs the activity. A blank file
     * returns not-found and leaves the current list as it was.
     */
    public static String loadCustomTouchPoint(HomeActivity activity) {
        String json = FileUtil.readBaseFile(AppPathProvider.getTouchPointAllPath(ConfigPreferences.getInstance().getInt2("MID_APP_ID")));
        if (StringUtil.isBlank(json)) {
            return ErrorMessages.notFound2();
        } else {
            JSONArray array = ResponseParser.parseTouchPoints(json);
            LoginInfo.getInstance().getConfigInfo().setTouchPoints(array);
            ConfigPreferences.getInstance().putBoolean("SHOW_NATIVE_TOUCH_POINT", false);
            activity.syncTouchPoints();
            return JsonResponse.wrapData(true);
        }
    }

    /**
     * Works like loadCustomTouchPoint but takes the list from the app config file, returning the
     * invalid-parameter error when that file cannot be parsed.
     */
    public static String loadTouchPoints(HomeActivity activity) {
        String jsontext = FileUtil.readBaseFile(AppConfig.configPath);
        ConfigInfo configInfo = ResponseParser.parseConfig(jsontext);
        if (configInfo == null) {
            return ErrorMessages.invalidParameterValues2();
        } else {
            JSONArray array = configInfo.getTouchPoints();
            LoginInfo.getInstance().getConfigInfo().setTouchPoints(array);
            ConfigPreferences.getInstance().putBoolean("SHOW_NATIVE_TOUCH_POINT", false);
            activity.syncTouchPoints();
            return JsonResponse.wrapData(true);
        }
    }

    /**
     * The flag is stored before hideTouchPointInternal runs, so it is already set during that
     * call.
     */
    public static String showNativeTouchPoint(HomeActivity activity) {
        ConfigPreferences.getInstance().putBoolean("SHOW_NATIVE_TOUCH_POINT", true);
        activity.hideTouchPointInternal();
        return JsonResponse.wrapData(true);
    }
}
