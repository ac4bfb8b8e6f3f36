/*
 * Carries out folder and file commands sent from a WebView as JSON, and reports each outcome by
 * calling a named JavaScript function in that WebView. Folder and File each parse their command in
 * the constructor, joining path and toPath to the app's local file directory; then one public
 * method is called to act on the parsed fields. Every path is checked with isInLocalDir against
 * that directory before use. Results go back through setResult, which posts the script to the
 * WebView. File content is read and written through FileUtil's encrypted Base64 helpers.
 */
package com.telteren.manager;

import android.app.Activity;
import android.webkit.WebView;

import builder.NotificationKeyBuilder;
import app.shortcut.Downloader;
import app.callback.DownloadCallback;
import app.util.AppUtil;
import app.util.FileUtil;
import app.util.Logger;

import com.telteren.activity.HomeActivity;
import com.telteren.view.ProgressLoadingView;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalFileManager {

    /**
     * Handles folder operations for one parsed command; callback, path, toPath, folderName,
     * newFolderName and isDeep all come from the JSON given to the constructor.
     */
    public class Folder{
        private  String folderData;
        private WebView callBackWeb;
        private String callback;
        private String folderName;
        private String toPath;
        private String newFolderName;
        private String path;
        private boolean isDeep;
        private int appId;
        private int packageId;

        /**
         * Wraps result as a call to the command's callback function, so callback cb and result
         * {"a":1} give javascript:cb({"a":1});. The load is posted to the WebView's thread, so the
         * script runs after this method returns.
         */
        public void setResult(String result){
            final String resultData="javascript:"+callback+"("+result+");";
            Logger.logDebug("LocalFileManager_setResult","result=>"+resultData);
            callBackWeb.post(new Runnable() {
                @Override
                public void run() {
                    callBackWeb.loadUrl(resultData);
                }
            });
        }

        /**
         * Parsing happens immediately, so appId and packageId must be assigned first, because
         * getFolderCommand uses them to build the local directory prefix.
         */
        public Folder(String folderData, Activity activity, WebView callBackWeb, int appId, int packageId){
            this.folderData=folderData;
            this.callBackWeb=callBackWeb;
            this.appId = appId;
            this.packageId = packageId;
            getFolderCommand();
        }
        /**
         * path and toPath get the local directory prefix, while folderName and newFolderName are
         * kept as given and joined later with NotificationKeyBuilder.build. On a JSON error, the
         * stack trace is printed and the fields stay unset.
         */
        private void getFolderCommand(){
            try {
                JSONObject folderJson=new JSONObject(folderData);
                path= AppPathProvider.getLocalFileDirPath(appId, packageId) + folderJson.optString("path");
                folderName=folderJson.optString("folderName");
                toPath= AppPathProvider.getLocalFileDirPath(appId, packageId) + folderJson.optString("toPath");
                newFolderName=folderJson.optString("newFolderName");
                isDeep= folderJson.optBoolean("isDeep");
                callback=folderJson.optString("callback");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Resolves both paths to canonical form, which removes .. segments. The target is accepted
         * only if it is the base directory itself or lies under it. The separator is added before
         * the prefix test so that a base of "/data/local" does not accept "/data/local2/x". An
         * IOException counts as outside.
         */
        private boolean isInLocalDir(String relativePath) {
            try {
                String base = new java.io.File(FileUtil.basePath + AppPathProvider.getLocalFileDirPath(appId, packageId)).getCanonicalPath();
                String target = new java.io.File(FileUtil.basePath + relativePath).getCanonicalPath();
                return target.equals(base) || target.startsWith(base + java.io.File.separator);
            } catch (java.io.IOException e) {
                return false;
            }
        }

        public void create(){
            // The path is checked before mkdirs so that nothing is created outside the local
            // directory.
            if (!isInLocalDir(NotificationKeyBuilder.build(path,folderName))) {
                setResult(ErrorMessages.createFolderError());
                return;
            }
            java.io.File file = new java.io.File(FileUtil.basePath +  NotificationKeyBuilder.build(path,folderName));
            // mkdirs also returns false when the folder already exists, so creating an existing
            // folder reports createFolderError.
            boolean success=file.mkdirs();
            if(success){
                setResult(JsonResponse.buildStatusJson(true,"","","",""));
            } else {
                setResult(ErrorMessages.createFolderError());
            }
        }
        public  void copy2(){
            // The source and the destination must both lie inside the local directory, and the
            // source must also exist before copying.
            if (!isInLocalDir(NotificationKeyBuilder.build(path,folderName))
                    || !isInLocalDir(NotificationKeyBuilder.build(toPath,newFolderName))) {
                setResult(ErrorMessages.listFolderError());
                return;
            }
            //判断文件夹是否存在
            if(!FileUtil.exists(FileUtil.basePath + NotificationKeyBuilder.build(path,folderName))){
                setResult(ErrorMessages.listFolderError());
                return;
            }
            FileUtil.copyFolder(FileUtil.basePath + NotificationKeyBuilder.build(path,folderName),FileUtil.basePath +NotificationKeyBuilder.build(toPath,newFolderName));
            setResult(JsonResponse.buildStatusJson(true,"","","",""));
        }

        /**
         * 文件夹重命名
         */
        public void rename(){
            // A rename is a move, so it reads toPath and newFolderName from the command; renaming
            // within the same parent needs toPath equal to path.
            move();
        }

        public void list(){
            // Unlike the other folder methods, list uses path alone and ignores folderName.
            if (!isInLocalDir(path)) {
                setResult(ErrorMessages.listFolderError());
                return;
            }
            if (!FileUtil.exists(FileUtil.basePath + path)) {
                setResult(ErrorMessages.listFolderError());
                return;
            }
            java.io.File directory = new java.io.File(FileUtil.basePath + path);
            String jsonList;
            if (isDeep){
                // The recursive listing can end with a comma, which is cut so that the bracket
                // wrapping below yields a valid array; for example "{..},{..}," becomes
                // "[{..},{..}]".
                jsonList = FileUtil.listFilesRecursive(directory,"");
                if (jsonList.endsWith(",")) {
                    jsonList = jsonList.substring(0,jsonList.length()-1);
                }
            }else{
                jsonList = FileUtil.listFilesJson(directory);
            }
           setResult(JsonResponse.wrapResultData("["+jsonList+"]"));
        }

        public void remove(){
            if (!isInLocalDir(NotificationKeyBuilder.build(path,folderName))) {
                setResult(ErrorMessages.listFolderError());
                return;
            }
            java.io.File file = new java.io.File(FileUtil.basePath + NotificationKeyBuilder.build(path,folderName));
            // Deletes the folder with everything in it; a false result from deleteRecursive
            // becomes listFolderError.
            boolean result=FileUtil.deleteRecursive(file);
            if (result){
                setResult(JsonResponse.buildStatusJson(true,"","","",""));
            }else {
                setResult(ErrorMessages.listFolderError());
            }
        }

        /**
         * Copies the whole tree to toPath/newFolderName and then deletes the source, so both
         * copies exist on disk until the delete finishes.
         */
        public void move(){
            if (!isInLocalDir(NotificationKeyBuilder.build(path,folderName))
                    || !isInLocalDir(NotificationKeyBuilder.build(toPath,newFolderName))) {
                setResult(ErrorMessages.listFolderError());
                return;
            }
            //判断文件夹是否存在
            if(!FileUtil.exists(FileUtil.basePath + NotificationKeyBuilder.build(path,folderName))){
                setResult(ErrorMessages.listFolderError());
                return;
            }
            FileUtil.copyFolder(FileUtil.basePath +NotificationKeyBuilder.build(path,folderName),FileUtil.basePath +NotificationKeyBuilder.build(toPath,newFolderName));
            java.io.File file = new java.io.File(FileUtil.basePath + NotificationKeyBuilder.build(path,folderName));
            FileUtil.deleteRecursive(file);
            setResult(JsonResponse.buildStatusJson(true,"","","",""));
        }


    }

    /**
     * Handles file operations for one parsed command. It also keeps the Activity, which
     * showDocument casts to HomeActivity, so the Activity passed in must be one when that method
     * is used.
     */
    public class File{

        private String value;
        private String path;
        private WebView callBackWeb;
        private Activity activity;
        private String showDocumentUrl;
        private String showDocumentHeader;
        private String callback;
        private String fileName;
        private String newFileName;
        private String toPath;
        private String fileData;

        private int appId;
        private int packageId;

        /**
         * As with Folder, parsing runs in the constructor after appId and packageId are set.
         */
        public File(String fileData, Activity activity, WebView callBackWeb, int appId, int packageId){
            this.fileData=fileData;
            this.callBackWeb=callBackWeb;
            this.activity = activity;
            this.appId = appId;
            this.packageId = packageId;
            getFileCommand();
        }
        /**
         * url and header are stored for showDocument's download; value is the content that write
         * stores.
         */
        private void getFileCommand(){
            try {
                JSONObject fileJson=new JSONObject(fileData);
                path= AppPathProvider.getLocalFileDirPath(appId, packageId) + fileJson.optString("path");
                fileName=fileJson.optString("fileName");
                newFileName=fileJson.optString("newFileName");
                toPath=AppPathProvider.getLocalFileDirPath(appId, packageId) + fileJson.optString("toPath");
                value=fileJson.optString("value");
                callback=fileJson.optString("callback");
                showDocumentUrl=fileJson.optString("url");
                showDocumentHeader=fileJson.optString("header");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 文件复制
         */
        public void copy2() {
            // The same fileName is used in both places, so the copy in toPath always has the
            // source's name.
            if (!isInLocalDir(NotificationKeyBuilder.build(path, fileName))
                    || !isInLocalDir(NotificationKeyBuilder.build(toPath, fileName))) {
                setResult(ErrorMessages.copyFileError());
                return;
            }
            // Content goes through the encrypted Base64 helpers both ways, so the copy is written
            // in the same form it was read. A null from the read means the source could not be
            // read.
            String base64Data = FileUtil.readEncryptedInBase(NotificationKeyBuilder.build(path, fileName));
            if (base64Data == null) {
                setResult(ErrorMessages.copyFileError());
            } else {
                if (!FileUtil.writeEncryptedInBase(NotificationKeyBuilder.build(toPath, fileName), base64Data)) {
                    setResult(ErrorMessages.copyFileError());
                    return;
                }
                setResult(JsonResponse.buildStatusJson(true, "", "", "", ""));
            }
        }

        /**
         * 文件读取
         */
        public void read(){
            if (!isInLocalDir(NotificationKeyBuilder.build(path,fileName))) {
                setResult(ErrorMessages.readFileMissingError());
                return;
            }
            String banseData = FileUtil.readEncryptedInBase(NotificationKeyBuilder.build(path,fileName));
            if (banseData == null ){
                setResult(ErrorMessages.readFileMissingError());
            } else{
                // Content longer than 1024*1024 characters is sent in pages of that size, with one
                // setResult call per page, so the JavaScript callback runs once per page with a
                // flag telling whether more pages follow. For 2,621,440 characters, ceil(2.5)
                // gives 3 pages: two full pages flagged true and a last page of 524,288 characters
                // flagged false. Exactly 1,048,576 characters is not over the limit and goes out
                // in one call.
                int dataSize = banseData.length();
                if (dataSize > 1024*1024){
                    int isPaged = (int)Math.ceil((float) dataSize/(1024*1024));
                    for (int i = 0; i < isPaged; i++) {
                        if (i < isPaged - 1){
                            setResult(JsonResponse.buildPagedJson(true,"","","",true,banseData.substring(1024*1024*i,1024*1024*(i+1))));
                        } else {
                            setResult(JsonResponse.buildPagedJson(true,"","","",false,banseData.substring(1024*1024*i,dataSize)));
                        }
                    }
                } else {
                    setResult(JsonResponse.buildStatusJson(true,"","","",banseData));
                }
            }
        }

        /**
         * 文件写入
         */
        public void write(){
            // value becomes the whole content of path/fileName through the encrypted helper; a
            // false return becomes writeFileError.
            if (!isInLocalDir(NotificationKeyBuilder.build(path,fileName))) {
                setResult(ErrorMessages.writeFileError());
                return;
            }
            boolean result=FileUtil.writeEncryptedInBase(NotificationKeyBuilder.build(path,fileName),value);
            if(result){
                setResult(JsonResponse.buildStatusJson(true,"","","",""));
            }else {
                setResult(ErrorMessages.writeFileError());
            }
        }
        /**
         * 文件移动
         */
        public void move(){
            // The source is deleted only after the write to toPath succeeds, so a failed write
            // leaves the original in place.
            if (!isInLocalDir(NotificationKeyBuilder.build(path,fileName))
                    || !isInLocalDir(NotificationKeyBuilder.build(toPath,fileName))) {
                setResult(ErrorMessages.moveFileError());
                return;
            }
            String base64Data = FileUtil.readEncryptedInBase(NotificationKeyBuilder.build(path,fileName));
            if(base64Data==null){
                setResult(ErrorMessages.moveFileError());
            }else {
                if (!FileUtil.writeEncryptedInBase(NotificationKeyBuilder.build(toPath, fileName), base64Data)) {
                    setResult(ErrorMessages.moveFileError());
                    return;
                }
                java.io.File file = new java.io.File(FileUtil.basePath + NotificationKeyBuilder.build(path,fileName));
                FileUtil.deleteRecursive(file);
                setResult(JsonResponse.buildStatusJson(true,"","","",""));
            }
        }
        /**
         * 文件删除
         */
        public void remove(){
            // deleteRecursive is used for single files too; a false result becomes
            // removeFileError.
            if (!isInLocalDir(NotificationKeyBuilder.build(path,fileName))) {
                setResult(ErrorMessages.removeFileError());
                return;
            }
            java.io.File file=new java.io.File(FileUtil.basePath + NotificationKeyBuilder.build(path,fileName));
            boolean result = FileUtil.deleteRecursive(file);
            if(result){
                setResult(JsonResponse.buildStatusJson(true,"","","",""));
            }else {
                setResult(ErrorMessages.removeFileError());
            }
        }
        /**
         * 文件重命名
         */
        public void rename(){
            // Renames within the same folder by writing the content under newFileName and then
            // deleting the old file. A failed read reports readFileMissingError, a failed write
            // reports writeFileError, and the old file stays when the write fails.
            if (!isInLocalDir(NotificationKeyBuilder.build(path,fileName))
                    || !isInLocalDir(NotificationKeyBuilder.build(path,newFileName))) {
                setResult(ErrorMessages.readFileMissingError());
                return;
            }
            String base64Data=FileUtil.readEncryptedInBase(NotificationKeyBuilder.build(path,fileName));
            if(base64Data==null){
                setResult(ErrorMessages.readFileMissingError());
            }else {
                if (!FileUtil.writeEncryptedInBase(NotificationKeyBuilder.build(path, newFileName), base64Data)) {
                    setResult(ErrorMessages.writeFileError());
                    return;
                }
                java.io.File file = new java.io.File(FileUtil.basePath + NotificationKeyBuilder.build(path,fileName));
                FileUtil.deleteRecursive(file);
                setResult(JsonResponse.buildStatusJson(true,"","","",""));
            }
        }
        /**
         * 调起文件显示程序
         */
        public void showDocument() {
            // The document's location comes from FileUtil.docFile(fileName) rather than from path,
            // and any earlier file there is deleted so the download writes a fresh one.
            java.io.File file = FileUtil.docFile(fileName);
            FileUtil.deleteRecursive(file);
            ((HomeActivity) activity).resetFragmentPage();

            ((HomeActivity) activity).setFragmentLoadingListener(new ProgressLoadingView.LoadingListener(){

                @Override
                public void loadingEnd() {
                    // Runs when loading ends. Only if the fragment is ready does it report success
                    // to the page, reload the WebView and open the downloaded file with
                    // AppUtil.openFile.
                    if (((HomeActivity) activity).isFragmentReady()) {
                        setResult(JsonResponse.buildStatusJson(true,"","","",""));

                        FileUtil.getMimeType(file);
                        ((HomeActivity) activity).reloadWebView();
                        AppUtil.openFile(activity, file);
                    }
                }
            });
            // The download starts after the listener is registered. Cancel, error and failure all
            // reload the WebView; only onError also shows a network error message.
            new Downloader().download(activity, showDocumentUrl, showDocumentHeader, file, new DownloadCallback() {
                @Override
                public void onCancel() {
                    Logger.logDebug("LocalFileManager_showDocument", "cancel");
                    ((HomeActivity) activity).reloadWebView();
                }

                @Override
                public void onError(Exception e) {
                    Logger.logDebug("LocalFileManager_showDocument", "error");
                    ((HomeActivity) activity).reloadWebView();
                    ((HomeActivity) activity).showErrorMessage(NetworkErrorMessages.getNetworkErrorMessage(e, activity), null);
                }

                @Override
                public void onFailure(String errMsg) {
                    ((HomeActivity) activity).reloadWebView();
                }

                @Override
                public void onFinish(int total) {
                    Logger.logDebug("LocalFileManager_showDocument", "finish=》" + total);
                    // A total of -1 turns fragment loading off. A total of -2 is replaced by 100
                    // and passed to setFragmentPage without turning loading on. Any other value
                    // turns loading on and is passed as it is.
                    if (total == -1) {
                        ((HomeActivity) activity).setFragmentLoading(false);
                    } else {
                        if (total == -2) {
                            total = 100;
                        } else {
                            ((HomeActivity) activity).setFragmentLoading(true);
                        }
                        ((HomeActivity) activity).setFragmentPage(total);
                    }
                }
            });

        }
        /**
         * This is the same canonical prefix check as Folder.isInLocalDir; the two copies must stay
         * in step if the rule changes.
         */
        private boolean isInLocalDir(String relativePath) {
            try {
                String base = new java.io.File(FileUtil.basePath + AppPathProvider.getLocalFileDirPath(appId, packageId)).getCanonicalPath();
                String target = new java.io.File(FileUtil.basePath + relativePath).getCanonicalPath();
                return target.equals(base) || target.startsWith(base + java.io.File.separator);
            } catch (java.io.IOException e) {
                return false;
            }
        }

        /**
         * Uses the same script format as Folder.setResult, with loadUrl run on the WebView's
         * thread through post.
         */
        public void setResult(String result){
            final String resultData="javascript:"+callback+"("+result+");";
            Logger.logDebug("LocalFileManager_setResult","result=>"+resultData);
            callBackWeb.post(()-> callBackWeb.loadUrl(resultData));
        }
    }
}
