package storage;

import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.ErrorMessages;
import com.telteren.manager.JsonResponse;

import java.io.File;

import app.util.FileUtil;

/**
 * File steps of the V2 fileManager API (api/File, api/Folder). Files under an app's "local file"
 * folder are stored encrypted; read and write take paths relative to FileUtil.basePath, copy and
 * readStream absolute ones. Each step runs on the caller's thread and reports once to the
 * listener: read hands over the plain content, the others a {"data":true} reply, and a failure an
 * error reply with false.
 */
public abstract class FileOperator {

    public static void read(String relativePath, OnCallBackListener listener) {
        String content = FileUtil.readEncryptedInBase(relativePath);
        if (content == null) {
            listener.onCallBack(ErrorMessages.readFileError(), false);
        } else {
            listener.onCallBack(content, true);
        }
    }

    public static void write(String relativePath, String data, OnCallBackListener listener) {
        if (FileUtil.writeEncryptedInBase(relativePath, data)) {
            listener.onCallBack(JsonResponse.wrapData(true), true);
        } else {
            listener.onCallBack(ErrorMessages.internalError3("Failed to write the file."), false);
        }
    }

    /**
     * Copies a file or a whole folder, merging into an existing target. Any file that could not be
     * copied fails the step.
     */
    public static void copy(String fromPath, String toPath, OnCallBackListener listener) {
        if (FileUtil.copyFolder(fromPath, toPath)) {
            listener.onCallBack(JsonResponse.wrapData(true), true);
        } else {
            listener.onCallBack(ErrorMessages.internalError3("Failed to copy " + new File(fromPath).getName() + "."), false);
        }
    }

    /**
     * Removes the file or folder with everything in it.
     */
    public static void readStream(File file, OnCallBackListener listener) {
        if (FileUtil.deleteRecursive(file)) {
            listener.onCallBack(JsonResponse.wrapData(true), true);
        } else {
            listener.onCallBack(ErrorMessages.internalError3("Failed to remove " + file.getName() + "."), false);
        }
    }
}
