/*
 * Carries out folder requests from a WebView page. Each instance is built from one JSON parameter
 * string, and its paths are prefixed with the app's local directory for appId and tenantId. Copy,
 * move and rename all go through copyOrMoveFolder; rename first points toPath at sourcePath.
 * createFolder and listFiles finish synchronously and return their real result, while copy, move,
 * rename and zip return asyncOnlyApiError and report later. sendResult returns each result and,
 * when a callback name is set, posts it to the page as a JavaScript call.
 */
package com.telteren.manager.api;

import android.webkit.WebView;

import storage.FileOperator;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.ErrorMessages;
import com.telteren.manager.JsonResponse;
import builder.NotificationKeyBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Folder {
    private String jsonString;
    private int appId, tenantId;
    private JSONObject params;
    /**
     * sourcePath and toPath carry the app directory prefix, while folderName and newFolderName are
     * raw entry names from the JSON.
     */
    private String sourcePath, folderName, toPath, newFolderName;
    /**
     * optBoolean reads false when the key is absent, so listFiles uses hasOnlyShowFiles to tell
     * "false" from "missing".
     */
    private boolean onlyShowFiles;
    private WebView webView;
    private String callbackName;

    private Folder(WebView webView, int appId, int tenantId, String jsonString, String callbackName) {
        this.webView = webView;
        this.jsonString = jsonString;
        this.appId = appId;
        this.tenantId = tenantId;
        this.callbackName = callbackName;
        parseParams();
    }

    public static Folder create(WebView webView, int appId,int tenantId,String jsonString, String callbackName) {
        return new Folder(webView,appId,tenantId,jsonString, callbackName);
    }

    /**
     * Shared by copy, move and rename. name is the entry under sourcePath; newName is the entry
     * under toPath. When delete is true, the source is removed after the copy has succeeded.
     * The page learns the outcome only from the copy callback.
     */
    private String copyOrMoveFolder(final boolean delete,final String name,final String newName){
        if (isSourcePathEmpty()){
            return sendResult(ErrorMessages.missingParameters15());
        }
        if (StringUtil.isBlank(name)){
            return sendResult(ErrorMessages.missingParameters16());
        }
        if (StringUtil.isBlank(newName)){
            return sendResult(ErrorMessages.missingParameters22());
        }
        if (isFolderNameEmpty()){
            return sendResult(ErrorMessages.missingParameters26());
        }
        // Both ends must resolve inside the app directory, so "../" in a name cannot copy into or
        // out of another app's area.
        if (!isInsideAppDir(NotificationKeyBuilder.build(sourcePath, name))
                || !isInsideAppDir(NotificationKeyBuilder.build(toPath, newName))) {
            return sendResult(ErrorMessages.internalError1());
        }
        // A missing source gives the same internalError1 as an out-of-range path.
        if (!FileUtil.exists(FileUtil.basePath + NotificationKeyBuilder.build(sourcePath, name))){
            return sendResult(ErrorMessages.internalError1());
        }
        //拷贝逻辑
        String from = FileUtil.basePath + NotificationKeyBuilder.build(sourcePath,name);
        String to = FileUtil.basePath + NotificationKeyBuilder.build(toPath,newName);
        FileOperator.copy(from, to, new OnCallBackListener() {
            @Override
            public void onCallBack(String data, boolean success) {
                //删除逻辑
                if (delete && success){
                    // Runs only after a successful copy, so a failed move leaves the source
                    // intact. For a copy, delete is false and nothing is removed.
                    FileUtil.deleteRecursive(new java.io.File(from));
                }
                // The copy callback's data goes to the page whatever its outcome.
                sendResult(data);
            }
        });
        return ErrorMessages.asyncOnlyApiError();
    }

    private void parseParams(){
        try {
            params = new JSONObject(jsonString);
            sourcePath = AppPathProvider.getLocalFileDirPath(appId, tenantId) + params.optString("path");
            folderName = params.optString("folderName");
            toPath = AppPathProvider.getLocalFileDirPath(appId, tenantId) + params.optString("toPath");
            newFolderName = params.optString("newFolderName");
            onlyShowFiles = params.optBoolean("onlyShowFiles");
        } catch (JSONException e) {
            e.printStackTrace();
            // An empty params makes hasOnlyShowFiles return false rather than fail, and the string
            // fields stay null.
            params = new JSONObject();
        }
    }

    /**
     * Builds callbackName(result); and posts it to the WebView's UI thread, where
     * evaluateJavascript must run. The same result is returned for synchronous callers.
     */
    private String sendResult(String result) {
        Logger.logDebug("Folder_callBack","data=>" + callbackName + "||" + result);
        if (StringUtil.isBlank(callbackName)){
            return result;
        }
        final String finalJs = callbackName + "(" + result + ");";
        webView.post(() -> runJs(finalJs));
        return result;
    }

    private boolean isFolderNameBlank() {
        return StringUtil.isBlank(folderName);
    }

    private boolean hasOnlyShowFiles() {
        return params.has("onlyShowFiles");
    }

    private boolean isSourcePathEmpty() {
        return StringUtil.isBlank(sourcePath);
    }

    private boolean isFolderNameEmpty() {
        return StringUtil.isBlank(folderName);
    }

    private boolean isInsideAppDir(String key) {
        try {
            String base = new java.io.File(FileUtil.basePath + AppPathProvider.getLocalFileDirPath(appId, tenantId)).getCanonicalPath();
            String target = new java.io.File(FileUtil.basePath + key).getCanonicalPath();
            // Canonical paths remove ".." and links before comparing. The separator suffix keeps
            // /d/app10 from passing for base /d/app1, and an IOException counts as outside.
            return target.equals(base) || target.startsWith(base + java.io.File.separator);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private void runJs(String js) {
        webView.evaluateJavascript(js,null);
    }

    public String copyFolder(){
        return copyOrMoveFolder(false,folderName,folderName);
    }

    public String createFolder(){
        if (isSourcePathEmpty()){
            return sendResult(ErrorMessages.missingParameters15());
        }
        if (isFolderNameBlank()){
            return sendResult(ErrorMessages.missingParameters16());
        }
        if (!isInsideAppDir(NotificationKeyBuilder.build(sourcePath, folderName))) {
            return sendResult(ErrorMessages.internalError1());
        }
        // File.mkdirs returns false when the folder already exists, so creating an existing folder
        // reports createFolderError.
        if(new java.io.File(FileUtil.basePath + NotificationKeyBuilder.build(sourcePath,folderName)).mkdirs()){
            return sendResult(JsonResponse.wrapData(true));
        }else{//创建文件夹失败
            return sendResult(ErrorMessages.createFolderError());
        }
    }

    public String listFiles() {
        JSONArray jsonArray;
        if (isSourcePathEmpty()) {
            return sendResult(ErrorMessages.missingParameters15());
        }
        // The listed directory is sourcePath itself, so the whole path rather than a path-and-name
        // key is checked.
        if (!isInsideAppDir(sourcePath)) {
            return sendResult(ErrorMessages.internalError1());
        }
        if (!FileUtil.exists(FileUtil.basePath + sourcePath)){
            return sendResult(ErrorMessages.internalError1());
        }
        // onlyShowFiles must be present even though it is a boolean. An absent key is reported as
        // missing, not treated as false.
        if (!hasOnlyShowFiles()){
            return sendResult(ErrorMessages.missingParameters19());
        }
        String jsonStr;
        if (onlyShowFiles) {
            // The recursive listing is emitted as comma-joined JSON objects with a trailing comma.
            // For example "{a},{b}," is trimmed to "{a},{b}" and then wrapped as "[{a},{b}]"
            // below.
            jsonStr = FileUtil.listFilesRecursive(new java.io.File(FileUtil.basePath + sourcePath),"");
            //去掉末尾的 ， 号
            if (jsonStr.endsWith(",")) {
                jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
            }
        } else {
            jsonStr = FileUtil.listFilesJson(new java.io.File(FileUtil.basePath + sourcePath));
        }
        try {
            jsonArray = new JSONArray("[" + jsonStr + "]");
        } catch (JSONException e) {
            e.printStackTrace();
            // A listing that does not parse yields an empty array with a success wrapper, not an
            // error.
            jsonArray = new JSONArray();
        }
        return sendResult(JsonResponse.wrapData(jsonArray));
    }

    public String moveFolder(){
        return copyOrMoveFolder(true,folderName,folderName);
    }

    public String zipFolder(){
        if (isSourcePathEmpty()){
            return sendResult(ErrorMessages.missingParameters15());
        }
        if (isFolderNameBlank()){
            return sendResult(ErrorMessages.missingParameters16());
        }
        if (!isInsideAppDir(NotificationKeyBuilder.build(sourcePath, folderName))) {
            return sendResult(ErrorMessages.internalError1());
        }
        if(!FileUtil.exists(FileUtil.basePath + NotificationKeyBuilder.build(sourcePath,folderName))){
            return sendResult(ErrorMessages.internalError1());
        }
        java.io.File file = new java.io.File(FileUtil.basePath + NotificationKeyBuilder.build(sourcePath,folderName));
        // Passes the folder to FileOperator.readStream and forwards each callback's data to the
        // page unchanged.
        FileOperator.readStream(file, new OnCallBackListener() {
            @Override
            public void onCallBack(String data, boolean success) {
                super.onCallBack(data, success);
                sendResult(data);
            }
        });
        return ErrorMessages.asyncOnlyApiError();
    }

    public String renameFolder(){
        // Overwrites the toPath parsed from JSON, so a rename always stays in the source directory
        // and only the entry name changes to newFolderName.
        toPath = sourcePath;
        return copyOrMoveFolder(true,folderName,newFolderName);
    }


}
