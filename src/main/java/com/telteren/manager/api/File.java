/*
 * Carries out file requests from a WebView page. create() builds one instance per request, and
 * parseParams turns its JSON into paths under the app's local directory for the given appId and
 * tenantId. Each public operation checks its required fields and, except openFile, confines its
 * paths to that directory with isInsideAppDir. It then starts asynchronous work through
 * FileOperator or a Downloader and at once returns asyncOnlyApiError. The actual outcome reaches
 * the page later through sendResult, which posts a call to the named JavaScript callback onto the
 * WebView. readFile and readAndDelete share fetchFile, and renameFile repeats its read, write,
 * then delete pattern inside one directory.
 */
package com.telteren.manager.api;

import android.webkit.WebView;

import app.callback.DownloadCallback;
import app.shortcut.Downloader;
import storage.FileOperator;
import app.util.AppUtil;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;
import com.telteren.activity.HomeActivity;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.DialogManager;
import com.telteren.manager.ErrorMessages;
import com.telteren.manager.JsonResponse;
import builder.NotificationKeyBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class File {
    private String jsonString;
    /**
     * Together these select the app's local directory, which every storage path is built under and
     * checked against.
     */
    private int tenantId, appId;
    private JSONObject params;
    /**
     * sourcePath and toPath hold the app directory prefix plus the page's relative path. fileName,
     * newFileName, value, url and header are taken from the JSON unchanged.
     */
    private String sourcePath, fileName, newFileName, toPath, value, url, header;
    private WebView webView;
    /**
     * Name of the page's JavaScript function that receives results. When it is blank, results are
     * only returned and never delivered to the page.
     */
    private String callbackName;

    /**
     * Parsing runs here so every field is set before any public operation. On malformed JSON the
     * string fields stay null and params becomes an empty object.
     */
    private File(WebView webView, int appId,int tenantId,String jsonString,String callbackName) {
        this.jsonString = jsonString;
        this.appId = appId;
        this.tenantId = tenantId;
        this.webView = webView;
        this.callbackName = callbackName;
        parseParams();//解析参数
    }

    public static File create(WebView webView, int appId,int tenantId,String jsonString,String callbackName){
        return new File(webView,appId,tenantId,jsonString,callbackName);
    }

    /**
     * Reads the text of sourcePath/fileName and writes it under the same fileName in toPath. When
     * needDelete is set, it removes the source only after the write reports success. The page
     * hears the read error or the write callback's data, never both.
     */
    private String fetchFile(final boolean needDelete){
        if (isSourcePathEmpty()) {//参数未填
            return sendResult(ErrorMessages.missingParameters15());
        }

        if (isFileNameEmpty()) {
            return sendResult(ErrorMessages.missingParameters14());
        }

        if (isToPathEmpty()) {
            return sendResult(ErrorMessages.missingParameters26());
        }

        // Both the source and the destination key must resolve inside the app directory, so
        // neither the read nor the write can reach a sibling app's files through "..".
        if (!isInsideAppDir(NotificationKeyBuilder.build(sourcePath, fileName))
                || !isInsideAppDir(NotificationKeyBuilder.build(toPath, fileName))) {
            return sendResult(ErrorMessages.internalError6());
        }

        FileOperator.read(NotificationKeyBuilder.build(sourcePath, fileName), new OnCallBackListener() {
            @Override
            public void onCallBack(String data, boolean success) {
                if (success){//读取成功
                    //写入的逻辑在这里
                    FileOperator.write(NotificationKeyBuilder.build(toPath,fileName), data, new OnCallBackListener() {
                        @Override
                        public void onCallBack(String data, boolean success) {
                            // Deletion is skipped when source and destination resolve to the same
                            // file, because deleting would then destroy the data just written.
                            // isSamePath answers true on an IOException, so unresolvable paths
                            // also keep the source.
                            if (success && needDelete && !isSamePath(NotificationKeyBuilder.build(sourcePath, fileName), NotificationKeyBuilder.build(toPath, fileName))){
                                // Keys are relative to FileUtil.basePath, so the prefix must be
                                // added back before touching the real file system.
                                FileUtil.deleteRecursive(new java.io.File(FileUtil.basePath + NotificationKeyBuilder.build(sourcePath, fileName)));
                            }
                            // The write callback's data is forwarded whether the write succeeded
                            // or not.
                            sendResult(data);
                        }
                    });
                }else{//读取失败
                    sendResult(data);
                }
            }
        });
        // Only a placeholder goes back to the synchronous caller. The real result arrives through
        // the callback.
        return ErrorMessages.asyncOnlyApiError();
    }

    /**
     * Uses has() instead of checking value for blank, so an explicit empty string is accepted and
     * writes an empty file.
     */
    private boolean hasValue() {
        return params.has("value");
    }

    private void parseParams(){
        try {
            params = new JSONObject(jsonString);
            // optString gives an empty string for a missing key, so a missing "path" leaves
            // sourcePath equal to the bare app directory.
            sourcePath = AppPathProvider.getLocalFileDirPath(appId, tenantId) + params.optString("path");
            fileName = params.optString("fileName");
            newFileName = params.optString("newFileName");
            toPath = AppPathProvider.getLocalFileDirPath(appId, tenantId) + params.optString("toPath");
            value = params.optString("value");
            url = params.optString("url");
            header = params.optString("header");
        } catch (JSONException e) {
            e.printStackTrace();
            // An empty object keeps later has() calls such as hasValue working instead of failing
            // on a null params.
            params = new JSONObject();
        }
    }

    /**
     * Logs the result, then wraps it as a call. For example, callbackName "onRead" with result
     * {"data":1} becomes onRead({"data":1});. The result is also returned, so the validation
     * branches can hand the same text back synchronously.
     */
    private String sendResult(String result) {
        Logger.logDebug("File_callBack","data=>" + callbackName + "||" + result);
        if (StringUtil.isBlank(callbackName)){
            return result;
        }
        final String finalJs = callbackName + "(" + result + ");";
        // evaluateJavascript must run on the WebView's UI thread, and results here often come from
        // background callbacks, hence post.
        webView.post(() -> runJs(finalJs));
        return result;
    }

    private boolean isFileNameEmpty() {
        return StringUtil.isBlank(fileName);
    }

    private boolean isHeaderEmpty() {
        return StringUtil.isBlank(header);
    }

    private boolean isNewNameEmpty() {
        return StringUtil.isBlank(newFileName);
    }

    private boolean isSourcePathEmpty() {
        return StringUtil.isBlank(sourcePath);
    }

    private boolean isToPathEmpty() {
        return StringUtil.isBlank(toPath);
    }

    private boolean isUrlEmpty() {
        return StringUtil.isBlank(url);
    }

    /**
     * Canonical paths collapse "..", "." and symbolic links before comparing. Any IOException
     * counts as outside, so the operation is refused.
     */
    private boolean isInsideAppDir(String key) {
        try {
            String base = new java.io.File(FileUtil.basePath + AppPathProvider.getLocalFileDirPath(appId, tenantId)).getCanonicalPath();
            String target = new java.io.File(FileUtil.basePath + key).getCanonicalPath();
            // The separator suffix stops prefix look-alikes. With base /d/app1, a target of
            // /d/app10/x fails because it does not start with "/d/app1/", while /d/app1/x passes.
            return target.equals(base) || target.startsWith(base + java.io.File.separator);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * Returns true when either path cannot be resolved, so callers that delete only on false leave
     * the source alone.
     */
    private boolean isSamePath(String keyA, String keyB) {
        try {
            return new java.io.File(FileUtil.basePath + keyA).getCanonicalPath()
                    .equals(new java.io.File(FileUtil.basePath + keyB).getCanonicalPath());
        } catch (java.io.IOException e) {
            return true;
        }
    }

    private void runJs(String js) {
        webView.evaluateJavascript(js,null);
    }
    /**
     * Acts only when the activity reports its fragment ready. It tells the page true, then reloads
     * the WebView and hands the downloaded file to AppUtil.openFile.
     */
    private void finishOpen(HomeActivity activity,java.io.File file){
        if (activity.isFragmentReady()){
            sendResult(JsonResponse.wrapData(true));
            FileUtil.getMimeType(file);
            activity.reloadWebView();
            AppUtil.openFile(activity,file);
        }
    }

    /**
     * Writes the "value" text to sourcePath/fileName. Only the target key is range-checked, since
     * nothing is read.
     */
    public String writeValue() {
        if (isSourcePathEmpty()) {
            return sendResult(ErrorMessages.missingParameters15());
        }
        if (isFileNameEmpty()){ //文件名是否为空
            return sendResult(ErrorMessages.missingParameters14());
        }
        if (!hasValue()){
            return sendResult(ErrorMessages.missingParameters28());
        }
        if (!isInsideAppDir(NotificationKeyBuilder.build(sourcePath, fileName))) {
            return sendResult(ErrorMessages.internalError6());
        }
        FileOperator.write(NotificationKeyBuilder.build(sourcePath, fileName), value, new OnCallBackListener() {
            @Override
            public void onCallBack(String data, boolean success) {
                sendResult(data);
            }
        });
        return ErrorMessages.asyncOnlyApiError();
    }

    public String readFile(){
        return fetchFile(false);
    }

    public String readAndDelete() {
        return fetchFile(true);
    }

    /**
     * Needs fileName, url and header, but not path. The download goes to
     * FileUtil.docFile(fileName) rather than the app directory, and the file is opened once the
     * fragment signals through the loading listener.
     */
    public String openFile(HomeActivity activity){
        if (isFileNameEmpty()){
            return sendResult(ErrorMessages.missingParameters14());
        }
        if (isUrlEmpty()){
            return sendResult(ErrorMessages.missingParameters37());
        }
        if (isHeaderEmpty()){
            return sendResult(ErrorMessages.missingParameters21());
        }

        // Clears the previous page state before a new download starts driving the progress
        // display.
        activity.resetFragmentPage();

        //清空用于展示的打开的临时文件
        fileName = FileUtil.normalizePath(fileName);
        // The name is normalized first, so the existence check and the deletion act on the same
        // file that the download will write.
        final java.io.File file = FileUtil.docFile(fileName);
        if(file.exists()){
            FileUtil.deleteRecursive(file);
        }
        FileUtil.deleteRecursive(file);

        // Registered before the download starts, so the listener is in place whenever the fragment
        // signals. finishOpen checks readiness again itself.
        activity.setFragmentLoadingListener(() -> {
            finishOpen(activity, file);
        });
        Downloader downloader = new Downloader();
        downloader.download(activity, url, header, file, new DownloadCallback() {
            @Override
            public void onCancel() {
                Logger.logDebug("File", "open cancel");
                activity.reloadWebView();
                sendResult(ErrorMessages.cancelledByUser1());
            }

            @Override
            public void onError(Exception e) {
                Logger.logDebug("File", "open error=>" + FileUtil.stackTraceToString(e));
                activity.reloadWebView();
                sendResult(ErrorMessages.internalErrorFromException(e));
            }

            // Unlike cancel and error, this path sends nothing to the page. It reloads and shows a
            // dialog on the UI thread instead.
            @Override
            public void onFailure(String error) {
                Logger.logDebug("File", "open failure=>" + error);
                activity.reloadWebView();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.getInstance().showIntroDialog(activity);
                    }
                });
            }

            @Override
            public void onFinish(int progress) {
                Logger.logDebug("File", "open finish=>" + progress);
                // -1 turns loading off and leaves the page position untouched. -2 becomes 100
                // without touching the loading flag. Any other value turns loading on and is used
                // as is, so 42 shows loading at page 42.
                if (progress == -1){
                    activity.setFragmentLoading(false);
                    return;
                }else if(progress == -2){
                    progress = 100;
                }else{
                    activity.setFragmentLoading(true);
                }
                activity.setFragmentPage(progress);
            }
        });
        return ErrorMessages.asyncOnlyApiError();
    }

    /**
     * Reads the whole file as one string, then delivers it either in a single wrapData response or
     * in chunks of 1048576 characters marked with a "more" flag.
     */
    public String readInChunks(){
        String path = this.sourcePath;
        String fileName = this.fileName;
        if (isSourcePathEmpty()){
            return sendResult(ErrorMessages.missingParameters15());
        }

        if (isFileNameEmpty()){
            return sendResult(ErrorMessages.missingParameters14());
        }

        if (!isInsideAppDir(NotificationKeyBuilder.build(path, fileName))) {
            return sendResult(ErrorMessages.internalError6());
        }

        FileOperator.read(NotificationKeyBuilder.build(path, fileName), new OnCallBackListener() {
            @Override
            public void onCallBack(String data, boolean success) {
                if (success){
                    int dataLength = data.length();
                    // The test is strictly greater, so text of exactly 1048576 characters goes out
                    // unchunked through wrapData, which has a different shape from the chunked
                    // responses.
                    if (dataLength > 1048576){//分批读取
                        int perLength = 1048576;
                        // For 2,500,000 characters: 2,500,000 / 1,048,576 ≈ 2.38, rounded up to 3
                        // chunks. These are [0,1048576) and [1048576,2097152) with more=true, then
                        // [2097152,2500000) with more=false.
                        int perCount = (int)Math.ceil((float)dataLength / perLength);
                        for (int i = 0; i < perCount; i++) {
                            if(i < perCount - 1){
                                int startIndex = perLength*i;
                                int endIndex = perLength*(i + 1);
                                String item = data.substring(startIndex,endIndex);
                                //继续的逻辑在这里
                                sendResult(JsonResponse.wrapDataWithMore(item,true));
                            }else{
                                int startIndex = perLength * i;
                                int endIndex = dataLength;
                                String item = data.substring(startIndex,endIndex);
                                sendResult(JsonResponse.wrapDataWithMore(item,false));
                            }
                        }
                    }else{//直接读完
                        // Small files arrive wrapped with wrapData.
                        sendResult(JsonResponse.wrapData(data));
                    }
                }else{
                    sendResult(data);
                }
            }
        });
        return ErrorMessages.asyncOnlyApiError();
    }

    /**
     * Checks that the file exists before streaming it through FileOperator.readStream, and
     * forwards the stream's callback data to the page.
     */
    public String streamFile() {
        String path = this.sourcePath;
        String fileName = this.fileName;
        if (isSourcePathEmpty()) {
            return sendResult(ErrorMessages.missingParameters15());
        }

        if (isFileNameEmpty()){
            return sendResult(ErrorMessages.missingParameters14());
        }

        if (!isInsideAppDir(NotificationKeyBuilder.build(path, fileName))) {
            return sendResult(ErrorMessages.internalError6());
        }

        // A missing file gives the same internalError6 as a path outside the app directory, so the
        // page cannot tell the two apart.
        if (!FileUtil.exists(FileUtil.basePath + NotificationKeyBuilder.build(path, fileName))){
            return sendResult(ErrorMessages.internalError6());
        }

        java.io.File file = new java.io.File(FileUtil.basePath + NotificationKeyBuilder.build(path, fileName));
        FileOperator.readStream(file, new OnCallBackListener() {
            @Override
            public void onCallBack(String data, boolean success) {
                super.onCallBack(data, success);
                sendResult(data);
            }
        });
        return ErrorMessages.asyncOnlyApiError();
    }

    /**
     * Renames by copying the text to newFileName in the same directory and then deleting the
     * original. The original is removed only when the write succeeded and the two names resolve to
     * different files.
     */
    public String renameFile(){
        String path = this.sourcePath;
        String fileName = this.fileName;
        String newName = this.newFileName;
        if (isSourcePathEmpty()){
            return sendResult(ErrorMessages.missingParameters15());
        }
        if (isFileNameEmpty()){
            return sendResult(ErrorMessages.missingParameters14());
        }
        if(isNewNameEmpty()){
            return sendResult(ErrorMessages.missingParameters23());
        }
        // newFileName is checked too, because a name such as "../x" could otherwise place the copy
        // outside the app directory.
        if (!isInsideAppDir(NotificationKeyBuilder.build(path, fileName))
                || !isInsideAppDir(NotificationKeyBuilder.build(path, newName))) {
            return sendResult(ErrorMessages.internalError6());
        }
        FileOperator.read(NotificationKeyBuilder.build(path, fileName), new OnCallBackListener() {
            @Override
            public void onCallBack(String data, boolean success) {
                if (success){
                    FileOperator.write(NotificationKeyBuilder.build(path, newName), data, new OnCallBackListener() {
                        @Override
                        public void onCallBack(String data, boolean success) {
                            if (success && !isSamePath(NotificationKeyBuilder.build(path, fileName), NotificationKeyBuilder.build(path, newName))){
                                FileUtil.deleteRecursive(new java.io.File(FileUtil.basePath + NotificationKeyBuilder.build(path, fileName)));
                            }
                            sendResult(data);
                        }
                    });
                }else{
                    sendResult(data);
                }
            }
        });
        return ErrorMessages.asyncOnlyApiError();
    }
}
