/*
 * Reads a stored app description from preferences and fills a ProfileHeaderView with its text,
 * icon and status badge, plus a horizontal strip of screenshot ImageViews loaded through Glide.
 * load() must run first: it sets appInfo, which every other method dereferences with !!, and if
 * parsing yields null it stops right after init. Screenshot sizing shares state across callbacks:
 * a height comes from the screen size, a 2:3 width is assumed, and the first bitmap that arrives
 * replaces that width for all later layouts. toggleHeaderState and onActionClick branch on text
 * currently shown in the view, so their behaviour follows whatever strings the view holds.
 */
package com.telteren.presenter.fragmentpresenter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.callback.StringResultCallback
import app.localconfig.ResponseParser
import app.ui.contract.ProfileHeaderView
import app.util.DateUtils
import app.util.DensityUtils
import app.util.FileUtil
import app.util.Logger
import app.util.StringUtil
import app.util.getNavigationBarHeight
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.fragment.AboutFragment
import com.telteren.fragment.CheckVersionFragment
import com.telteren.fragment.DetailFragment
import com.telteren.fragment.DeveloperFragment
import com.telteren.http.HttpManager
import com.telteren.manager.AppPathProvider
import com.telteren.manager.ConfigPreferences
import com.telteren.manager.H5UpgradeManager
import com.telteren.manager.ImageLoader
import com.telteren.manager.LoginManager
import com.telteren.manager.NetworkApi
import com.telteren.manager.NetworkErrorMessages
import com.telteren.manager.AppConfig
import com.telteren.model.AppInfo
import com.telteren.presenter.AppState
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import base.BasePresenter

class DetailFraPresenter : BasePresenter<Any>() {

    /**
     * Set only by load(); stays null until then or when parsing fails, and every later method
     * assumes it is non-null.
     */
    private var appInfo: AppInfo? = null
    private var pictures: MutableList<AppInfo.DetailPicture>? = null
    /**
     * Starts as two thirds of imageHeight and is overwritten once by the first bitmap Glide
     * delivers.
     */
    private var imageWidth = 0
    private var imageHeight = 0
    /**
     * Never reset, so on a later load() the 2:3 width computed in loadPictures is kept for every
     * picture.
     */
    private var hasScaled = false

    /**
     * The view is initialised before parsing, and the badge is set before binding, so both happen
     * even when only init and parsing succeed.
     */
    override fun load() {
        (getView() as ProfileHeaderView).init()
        appInfo = loadAppInfo()
        if (appInfo == null) return
        (getView() as ProfileHeaderView).setBadgeColor(R.string.T00332)
        bindAppInfo()
        bindAppState()
        loadPictures()
    }

    private fun loadAppInfo(): AppInfo? {
        // The app description is the string saved under the "APP_INFO_LOGIN" preference key,
        // parsed by ResponseParser.
        return ResponseParser.parseAppInfo(ConfigPreferences.getInstance().getString2("APP_INFO_LOGIN"))
    }

    private fun loadPictures() {
        (getView() as ProfileHeaderView).clearIcon()
        pictures = appInfo!!.pictures
        imageHeight = calculateImageHeight()
        // Example: a height of 936 px gives an initial width of 624 px.
        imageWidth = (imageHeight / 3.0f * 2.0f).toInt()
        for (i in pictures!!.indices) {
            val imageView = ImageView((getView() as ProfileHeaderView).getActivityRes())
            var layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(imageWidth, imageHeight)
            // The first picture sits flush left; every later one gets a 10dp left gap from its
            // neighbour.
            if (i != 0) {
                layoutParams.setMargins(DensityUtils.dpToPxForActivity((getView() as ProfileHeaderView).getActivityRes(), 10.0f), 0, 0, 0)
            } else {
                layoutParams.setMargins(0, 0, 0, 0)
            }
            imageView.setLayoutParams(layoutParams)
            imageView.setBackgroundResource(R.drawable.placeholder_shape)
            // With FIT_XY, the 1dp padding on each side leaves the placeholder background visible
            // around the bitmap.
            imageView.setPadding(
                DensityUtils.dpToPxForActivity((getView() as ProfileHeaderView).getActivityRes(), 1.0f),
                DensityUtils.dpToPxForActivity((getView() as ProfileHeaderView).getActivityRes(), 1.0f),
                DensityUtils.dpToPxForActivity((getView() as ProfileHeaderView).getActivityRes(), 1.0f),
                DensityUtils.dpToPxForActivity((getView() as ProfileHeaderView).getActivityRes(), 1.0f)
            )
            imageView.setScaleType(ImageView.ScaleType.FIT_XY)
            (getView() as ProfileHeaderView).setAvatarView(imageView)
            // Each picture loads asynchronously, so the views appear at the fallback size and are
            // resized when their bitmap arrives.
            loadPicture(i, imageView)
        }
    }

    // Uses the longer screen side, minus 280dp, but never less than 300dp
    private fun calculateImageHeight(): Int {
        // The navigation bar height is subtracted from both sides. Example: a 1080x1920 display
        // with a 144 px bar at density 3 gives height 1776 and width 936; height wins, and 1776 -
        // 840 = 936 beats the 900 px floor, so 936 is returned.
        val height = (getView() as ProfileHeaderView).getActivityRes().getWindowManager()
            .getDefaultDisplay().getHeight() - getNavigationBarHeight((getView() as ProfileHeaderView).getActivityRes())
        val width = (getView() as ProfileHeaderView).getActivityRes().getWindowManager()
            .getDefaultDisplay().getWidth() - getNavigationBarHeight((getView() as ProfileHeaderView).getActivityRes())
        return if (height > width) {
            Math.max(
                (height - DensityUtils.dpToPxForActivity((getView() as ProfileHeaderView).getActivityRes(), 280.0f)).toDouble(),
                DensityUtils.dpToPxForActivity((getView() as ProfileHeaderView).getActivityRes(), 300.0f).toDouble()
            ).toInt()
        } else {
            Math.max(
                (width - DensityUtils.dpToPxForActivity((getView() as ProfileHeaderView).getActivityRes(), 280.0f)).toDouble(),
                DensityUtils.dpToPxForActivity((getView() as ProfileHeaderView).getActivityRes(), 300.0f).toDouble()
            ).toInt()
        }
    }

    private fun loadPicture(position: Int, view: ImageView) {
        // Returns without requesting anything when the activity is already closing.
        if ((getView() as ProfileHeaderView).getActivityRes().isFinishing()) {
            return
        }
        val url = pictures!![position].url
        // The picture url is relative; it is prefixed with the host and then passed through
        // HttpManager.resolve.
        val imageUrl = HttpManager.resolve("https://apps.example" + url)
        // The tag holds the raw relative url, which the target below compares against before
        // showing a bitmap.
        view.setTag(R.id.image_tag, url)
        Glide.with((getView() as ProfileHeaderView).getActivityRes())
            .load(imageUrl)
            .asBitmap()
            .placeholder(R.drawable.placeholder_shape)
            .listener(object : RequestListener<String, Bitmap> {
                override fun onException(exception: Exception, model: String?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    Logger.logVerbose("DetailFraPre_loadingImage", "exception=>" + exception.message)
                    // Returning false leaves failure handling to Glide and the target, so the
                    // placeholder stays.
                    return false
                }

                override fun onResourceReady(resource: Bitmap, model: String?, target: Target<Bitmap>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                    // The first loaded picture fixes the width for all pictures, keeping its aspect ratio
                    if (!hasScaled) {
                        // Example: imageHeight 936 and a 540x960 bitmap give scale 0.975 and a
                        // width of 526, used for this and all later pictures.
                        val scale = imageHeight.toFloat() / resource.height.toFloat()
                        imageWidth = (resource.width * scale).toInt()
                        hasScaled = true
                    }
                    // Re-applies the same margin rule as loadPictures, now with the possibly
                    // updated width.
                    var layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(imageWidth, imageHeight)
                    if (position != 0) {
                        layoutParams.setMargins(DensityUtils.dpToPxForActivity((getView() as ProfileHeaderView).getActivityRes(), 10.0f), 0, 0, 0)
                    } else {
                        layoutParams.setMargins(0, 0, 0, 0)
                    }
                    view.setLayoutParams(layoutParams)
                    // Returning false lets Glide pass the bitmap on to the SimpleTarget below.
                    return false
                }
            })
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap, animation: GlideAnimation<in Bitmap>) {
                    // Skip the bitmap if the view has been tagged with another url meanwhile
                    val currentTag = url
                    // The tag is cast to String and compared ignoring case.
                    val viewTag = view.getTag(R.id.image_tag) as String
                    if (currentTag.equals(viewTag, ignoreCase = true)) {
                        view.setImageBitmap(bitmap)
                    }
                }
            })
    }

    /**
     * If the header text equals the T00332 string, the expanded style and the T00331 badge are
     * applied; any other text gives the collapsed style and the T00332 badge.
     */
    fun toggleHeaderState() {
        val hint = (getView() as ProfileHeaderView).getHeaderText()
        var activityRes = (getView() as ProfileHeaderView).getActivityRes()
        if (activityRes.getString(R.string.T00332).equals(hint, ignoreCase = true)) {
            applyExpandedStyle()
            (getView() as ProfileHeaderView).setBadgeColor(R.string.T00331)
        } else {
            applyCollapsedStyle()
            (getView() as ProfileHeaderView).setBadgeColor(R.string.T00332)
        }
    }

    /**
     * Chooses one of three actions by comparing the secondary text, ignoring case, with the T00187
     * and T00197 strings.
     */
    fun onActionClick() {
        val hint = (getView() as ProfileHeaderView).getSecondaryText()
        var activityRes = (getView() as ProfileHeaderView).getActivityRes()
        if (hint.equals(activityRes.getString(R.string.T00187), ignoreCase = true)) {
            var activityRes2 = (getView() as ProfileHeaderView).getActivityRes()
            var minAppHVersion = appInfo!!.minimumTelterenAndroidVersion
            // When H5UpgradeManager reports an upgrade for the app's minimum version, a T00338
            // message is shown whose click opens the update pages, and the app is not switched.
            if (H5UpgradeManager.canUpgradeH5App(activityRes2, minAppHVersion)) {
                (getView() as ProfileHeaderView).showErrorMessage(
                    R.string.T00338,
                    View.OnClickListener { openUpdatePages() }
                )
                return
            }
            AppConfig.getInstance().switchApp((getView() as ProfileHeaderView).getActivityRes(), appInfo)
        } else if (hint.equals(activityRes.getString(R.string.T00197), ignoreCase = true)) {
            var activityRes2 = (getView() as ProfileHeaderView).getActivityRes()
            var appId = appInfo!!.id
            // For the T00197 text, getMyApp is requested first and the app is only opened from its
            // success callback.
            NetworkApi.getMyApp(activityRes2, appId,
                object : StringResultCallback {
                    override fun onFailure(responseText: String) {
                        var context = (getView() as ProfileHeaderView).getActivityRes() as HomeActivity
                        // Errors are shown only when the current fragment's class is exactly
                        // DetailFragment; subclasses do not match.
                        if (context.getCurrentFragment().javaClass == DetailFragment::class.java) {
                            context.showErrorMessage(
                                ResponseParser.parseMidErrorMessage(responseText),
                                null
                            )
                        }
                    }

                    override fun onError(exception: Exception) {
                        var context = (getView() as ProfileHeaderView).getActivityRes() as HomeActivity
                        if (context.getCurrentFragment().javaClass == DetailFragment::class.java) {
                            context.showErrorMessage(
                                NetworkErrorMessages.getNetworkErrorText(exception, context),
                                null
                            )
                        }
                    }

                    override fun onSuccess(responseText: String) {
                        var path = AppPathProvider.getPublishPath(appInfo!!.id)
                        var text = appInfo!!.data
                        // The app's data is written to its publish path before openApp is called.
                        FileUtil.writeTextInBase(path, text)
                        LoginManager.openApp((getView() as ProfileHeaderView).getActivityRes(), appInfo, null)
                    }
                })
        } else {
            // Any text matching neither string opens the app directly.
            LoginManager.openApp((getView() as ProfileHeaderView).getActivityRes(), appInfo, null)
        }
    }

    private fun bindAppInfo() {
        (getView() as ProfileHeaderView).setTitle(appInfo!!.name)
        (getView() as ProfileHeaderView).setHeaderText(appInfo!!.organizationName)
        (getView() as ProfileHeaderView).setSecondaryText(StringUtil.formatWithCommas(appInfo!!.downloadNumber.toString()))
        (getView() as ProfileHeaderView).setTertiaryText(appInfo!!.description)
        (getView() as ProfileHeaderView).setFooterText(appInfo!!.version)
        (getView() as ProfileHeaderView).setPrimaryText(appInfo!!.releaseNotes)
        // The release date is bound after the text fields and before the icon load.
        bindReleaseDate()
        ImageLoader.loadIcon(
            (getView() as ProfileHeaderView).getActivityRes(),
            appInfo!!.icons,
            (getView() as ProfileHeaderView).getAvatarView(),
            appInfo!!.id
        )
    }

    private fun bindAppState() {
        // The status resource id comes from an AppState built from the app's id and version, and
        // is passed to setBadgeCount.
        var bindState = AppState(
            appInfo!!.id,
            appInfo!!.version
        ).getStatusResId()
        (getView() as ProfileHeaderView).setBadgeCount(bindState)
    }

    private fun bindReleaseDate() {
        var bindState = appInfo!!.releaseDate
        // A blank release date produces an empty caption instead of being formatted.
        if (StringUtil.isBlank(bindState)) {
            (getView() as ProfileHeaderView).setCaption("")
        } else {
            (getView() as ProfileHeaderView).setCaption(DateUtils.formatDisplayTime((getView() as ProfileHeaderView).getActivityRes(), bindState))
        }
    }

    /**
     * The two styles swap the values 0 and 4 between setIconColor and setPrimaryColor.
     */
    private fun applyCollapsedStyle() {
        (getView() as ProfileHeaderView).setIconColor(0)
        (getView() as ProfileHeaderView).setPrimaryColor(4)
    }

    private fun applyExpandedStyle() {
        (getView() as ProfileHeaderView).setPrimaryColor(0)
        (getView() as ProfileHeaderView).setIconColor(4)
    }

    private fun openUpdatePages() {
        var activityRes = (getView() as ProfileHeaderView).getActivityRes() as HomeActivity
        // AboutFragment is added before CheckVersionFragment, so the version check is the last
        // fragment added.
        activityRes.addFragment(AboutFragment())
        ((getView() as ProfileHeaderView).getActivityRes() as HomeActivity).addFragment(CheckVersionFragment())
    }
}
