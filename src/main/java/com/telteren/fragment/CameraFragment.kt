/*
 * Shows a live camera preview under a framing mask and returns one image to the caller as a Base64
 * string wrapped by JsonResponse.wrapData, then closes the screen with onBackPressed. The image
 * comes either from the shutter, through the CameraView callback and decodeBitmap, or from a
 * gallery pick, through onActivityResult and a MediaStore path query. onCreate reads two mask
 * ratios, the result listener and a facing flag from the arguments. onCreateView registers the
 * callback and starts the camera, and onStart styles and sizes the mask. layoutMask runs again on
 * configuration changes, and onResume and onPause start and stop the preview.
 */
package com.telteren.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.CameraBinding
import app.ui.contract.MessageView
import app.util.BitmapUtil
import app.util.DensityUtils
import app.util.Logger
import camera.MaskView
import com.google.android.cameraview.CameraView
import com.telteren.listener.OnCallBackListener
import com.telteren.manager.JsonResponse
import com.telteren.presenter.fragmentpresenter.CameraFragmentPresenter

/**
 * Built through Factory.create, which puts all four values into the arguments Bundle so
 * onCreate can read them back.
 */
class CameraFragment : MvpFragment<CameraFragmentPresenter, CameraBinding>(), MessageView {

    /**
     * Height-to-width ratio of the mask. layoutMask multiplies a width by it to get a height and
     * divides a height by it to get a width.
     */
    private var mParam1 = 0.0
    /**
     * Share of the screen the mask side takes, for example 0.8. It also scales the space left
     * between the margins when the first size does not fit.
     */
    private var mParam2 = 0.0
    /**
     * Receives every result, including showMessage text. When it is null, images are dropped, but
     * the screen still closes after a successful capture or pick.
     */
    private var mParam3: OnCallBackListener? = null
    /**
     * True passes facing value 1 to setFacing, and false passes 0.
     */
    private var mParam4 = false


    /**
     * Registers the callback before initCameraView starts the camera, so the first picture already
     * reaches it.
     */
    private fun setupCamera() {
        val callback: CameraView.Callback = object : CameraView.Callback() {
            override fun onCameraClosed(cameraView: CameraView) {
                super.onCameraClosed(cameraView)
            }

            override fun onPictureTaken(cameraView: CameraView, data: ByteArray) {
                super.onPictureTaken(cameraView, data)
                // A null bitmap makes deliverBitmap do nothing, so the screen stays open for
                // another shot.
                binding.cameraView.decodeBitmap(data) { bmp: Bitmap? -> deliverBitmap(this@CameraFragment, bmp) }
            }

            private fun deliverBitmap(fragment: CameraFragment, bmp: Bitmap?) {
                if (bmp != null) {
                    fragment.mParam3?.let { listener ->
                        val photosbase64 = BitmapUtil.encodeBase64(bmp)
                        val result = JsonResponse.wrapData(photosbase64)
                        listener.onCallBack(result, true)
                    }
                    // Runs whenever the bitmap is non-null, with or without a listener.
                    fragment.activityRes.onBackPressed()
                }
            }
        }

        binding.cameraView.apply {
            if (mParam4) setFacing(1)
            else setFacing(0)
            addCallback(callback)
        }
    }

    /**
     * The back button needs presenter.closeListener, so onViewReady must already have run. Buttons
     * are bound last, after the preview has started.
     */
    private fun initCameraView() {
        binding.backImage.setOnClickListener(presenter.closeListener)
        setupCamera()
        binding.cameraView.getMaskView().let {
            (it as MaskView).setShowScanLine(false)
        }
        binding.cameraView.start()
        binding.cameraView.initCamera()
        bindPrimaryButtons()
        bindSecondaryButtons()
    }

    private fun prepareLayout() {
    }

    /**
     * Runs from onStart, so the mask is restyled and resized each time the fragment becomes
     * visible.
     */
    private fun setupMaskView() {
        binding.cameraView.getMaskView().let { maskView ->
            val scanMaskView = maskView as MaskView
            scanMaskView.setShowScanLine(false)
            scanMaskView.setTriAngleColor(-0x1)
            scanMaskView.setTriAngleLength(DensityUtils.dpToPxForActivity(activityRes, 20f))
            scanMaskView.setTriAngleWidth(DensityUtils.dpToPxForActivity(activityRes, 3f))
            layoutMask(scanMaskView)
            binding.cameraView.setMaskView(scanMaskView)
        }
    }

    override fun getPresenterClass(): Class<*> {
        return CameraFragmentPresenter::class.java
    }

    /**
     * Without arguments the fields keep their defaults: 0.0, 0.0, null and false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getDouble(ARG_PARAM_1)
            mParam2 = it.getDouble(ARG_PARAM_2)
            mParam3 = it.getParcelable(ARG_PARAM_3)
            mParam4 = it.getBoolean(ARG_PARAM_4)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CameraBinding.inflate(inflater, null, false)
        root = binding.root
        prepareLayout()
        // The presenter is told the view exists before initCameraView reads its closeListener.
        presenter.onViewReady()
        initCameraView()
        return root
    }

    private fun onTakePhotoClick(fragment: CameraFragment, v: View) {
        fragment.binding.cameraView.takePicture()
    }

    /**
     * Request code 1 is the only code onActivityResult handles.
     */
    private fun onOpenGalleryClick(fragment: CameraFragment, v: View) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        fragment.startActivityForResult(intent, 1)
    }

    /**
     * Same action as onTakePhotoClick, but bound to the landscape controls.
     */
    private fun onTakePhotoFromPreviewClick(fragment: CameraFragment, v: View) {
        fragment.binding.cameraView.takePicture()
    }

    private fun onOpenGalleryFromPreviewClick(fragment: CameraFragment, v: View) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        fragment.startActivityForResult(intent, 1)
    }

    override fun onStart() {
        super.onStart()
        setupMaskView()
        binding.backImage.visibility = View.VISIBLE
    }

    /**
     * Paired with stop in onPause. The preview restarts on every resume, in addition to the start
     * in initCameraView.
     */
    override fun onResume() {
        super.onResume()
        binding.cameraView.start()
    }

    override fun onPause() {
        super.onPause()
        binding.cameraView.stop()
    }

    /**
     * Messages go only to the listener; with none set they are dropped.
     */
    override fun showMessage(msg: String, success: Boolean) {
        mParam3?.onCallBack(msg, success)
    }

    /**
     * Posted to the camera view, so the sizing runs after the current layout pass and uses the
     * display's current pixel size. The longer side picks the branch and which button row shows.
     * Portrait example: 1080×1920, mParam2 0.8, mParam1 1.5 and a 222 px margin give a width of
     * 864 and a height of 1296. The limit is 1920−444=1476, so 1296 fits and is kept.
     */
    private fun layoutMask(mask: MaskView) {
        binding.cameraView.post {
            val metrics = DisplayMetrics()
            activityRes.windowManager.defaultDisplay.getMetrics(metrics)
            val width = metrics.widthPixels
            val height = metrics.heightPixels
            var finalMaskW: Int
            var finalMaskH: Int
            if (height > width) {
                // Portrait
                val margin = DensityUtils.dpToPxForActivity(activityRes, 74f)
                mask.setOffset(0, -margin)
                binding.takeLayout.visibility = View.VISIBLE
                binding.takeVerticalLayout.visibility = View.GONE
                val maxH = height - margin * 2
                finalMaskW = (width * mParam2).toInt()
                finalMaskH = (finalMaskW * mParam1).toInt()
                // Example with mParam1 2: the height would be 1728, which is over 1476. It becomes
                // 1476×0.8=1180, and the width becomes 1180/2=590.
                if (finalMaskH > maxH) {
                    finalMaskH = (maxH * mParam2).toInt()
                    finalMaskW = (finalMaskH / mParam1).toInt()
                }
            } else {
                // Landscape
                binding.takeLayout.visibility = View.GONE
                binding.takeVerticalLayout.visibility = View.VISIBLE
                val margin = DensityUtils.dpToPxForActivity(activityRes, 74f)
                mask.setOffset(-margin, 0)
                val maxW = width - margin * 2
                // Landscape example at 1920×1080: the height is 1080×0.8=864 and the width is
                // 864/1.5=576, well under the limit of 1920−444=1476.
                finalMaskH = (height * mParam2).toInt()
                finalMaskW = (finalMaskH / mParam1).toInt()
                if (finalMaskW > maxW) {
                    finalMaskW = (maxW * mParam2).toInt()
                    finalMaskH = (finalMaskW * mParam1).toInt()
                }
            }
            mask.setMaskSize(finalMaskW, finalMaskH)
        }
    }

    /**
     * The activity handles this change itself rather than being recreated, so the mask and button
     * rows are recomputed here for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        binding.cameraView.getMaskView().let {
            layoutMask(it as MaskView)
        }
    }

    fun bindPrimaryButtons() {
        binding.takePictureImage.setOnClickListener { v -> onTakePhotoClick(this@CameraFragment, v) }
        binding.pictureImage.setOnClickListener { v -> onOpenGalleryClick(this@CameraFragment, v) }
    }

    /**
     * Here the whole takeVerticalLayout, which layoutMask shows in landscape, acts as the shutter.
     */
    fun bindSecondaryButtons() {
        binding.takeVerticalLayout.setOnClickListener { v -> onTakePhotoFromPreviewClick(this@CameraFragment, v) }
        binding.pictureVerticalImage.setOnClickListener { v -> onOpenGalleryFromPreviewClick(this@CameraFragment, v) }
    }

    /**
     * Decodes the file at full size before encoding. The screen closes even when no listener is
     * set.
     */
    private fun deliverImagePath(filePath: String) {
        mParam3?.let { listener ->
            val bitmap = BitmapFactory.decodeFile(filePath)
            val photosbase64 = BitmapUtil.encodeBase64(bitmap)
            listener.onCallBack(JsonResponse.wrapData(photosbase64), true)
        }
        activityRes.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.logVerbose("CameraFragment_onActivityResult", "requestCode resultCode=>$requestCode||$resultCode")
        // A cancelled or empty pick leaves the camera screen open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val uri = data.data
            if (uri != null) {
                val cursor = activityRes.contentResolver.query(uri, projection, null, null, null)
                if (cursor != null) {
                    cursor.moveToFirst()
                    // Reads the MediaStore DATA column of the first row as the file path.
                    val filePath = cursor.getString(cursor.getColumnIndex(projection[0]))
                    // A null path throws here. deliverImagePath closes the screen before the
                    // cursor is closed on the next line.
                    deliverImagePath(filePath!!)
                    cursor.close()
                }
            }
        }
    }

    companion object Factory {
        private const val ARG_PARAM_1 = "param_1"
        private const val ARG_PARAM_2 = "param_2"
        private const val ARG_PARAM_3 = "param_3"
        private const val ARG_PARAM_4 = "param_4"

        /**
         * Lets Java callers write CameraFragment.newInstance3; it only forwards to create.
         */
        @JvmStatic
        fun newInstance3(param1: Double, param2: Double, param4: Boolean, listener: OnCallBackListener?): CameraFragment {
            return create(param1, param2, param4, listener)
        }

        fun create(param1: Double, param2: Double, param4: Boolean, listener: OnCallBackListener?): CameraFragment {
            return CameraFragment().apply {
                arguments = Bundle().apply {
                    putDouble(ARG_PARAM_1, param1)
                    putDouble(ARG_PARAM_2, param2)
                    // putParcelable only accepts a Parcelable, so the listener type must be one to
                    // be stored in the arguments.
                    putParcelable(ARG_PARAM_3, listener)
                    putBoolean(ARG_PARAM_4, param4)
                }
            }
        }
    }
}
