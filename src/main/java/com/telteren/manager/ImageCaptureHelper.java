/*
 * Launches the system camera so the photo is written to a new JPEG under FileUtil.imageDir, and
 * remembers that file's absolute path. openCamera calls createImageFile, which sets imagePath as a
 * side effect. The caller reads getImagePath once the fragment receives the result for request
 * code 124. Because the helper is a singleton, each new capture replaces the stored path.
 */
package com.telteren.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.telteren.fragment.BaseFragment;

import java.io.File;
import java.io.IOException;

import app.util.FileUtil;

/**
 * 调用相机的辅助类
 */
public class ImageCaptureHelper {
    private static ImageCaptureHelper instance = null;//单例对象
    private String imagePath = null;//图片路径

    public static ImageCaptureHelper getInstance() {
        if (instance == null) {
            synchronized (ImageCaptureHelper.class) {
                if (instance == null) {
                    instance = new ImageCaptureHelper();
                }
            }
        }
        return instance;
    }

    private ImageCaptureHelper() {
    }

    public String getImagePath() {
        return this.imagePath;
    }

    /**
     * 打开相机
     *
     * @param activity Activity
     */
    public void openCamera(Activity activity, BaseFragment fragment) {
        // The result is delivered to the fragment's onActivityResult with this code, so the
        // fragment must check for 124.
        int CAPTURE_REQUEST_CODE = 124;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定图片存放位置

        Uri imageUri = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(activity, "com.telteren.fileprovider", createImageFile());//通过FileProvider创建一个content类型的Uri
            } else {
                imageUri = Uri.fromFile(createImageFile());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // imagePath即为拍照后图片路径
        fragment.startActivityForResult(intent, CAPTURE_REQUEST_CODE);
    }

    /**
     * 创建图片文件
     *
     * @return 创建成功的文件
     */
    private File createImageFile() throws IOException {
        File dir = new File(FileUtil.imageDir);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Only builds the path; the camera app creates the file when it saves the photo. The
        // millisecond timestamp makes each capture's name unique unless two captures land in the
        // same millisecond.
        File image = new File(FileUtil.imageDir, "Image" + System.currentTimeMillis() + ".jpg");

        this.imagePath = image.getAbsolutePath();
        return image;
    }
}
