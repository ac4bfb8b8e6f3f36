package com.telteren.presenter.manager

import com.telteren.activity.HomeActivity
import com.telteren.manager.ConfigPreferences
import com.telteren.model.SPConstant
import com.telteren.presenter.factory.OpenWayFactoryKt

/**
 * The way http(s) links from web apps are opened, stored under SPConstant.EXTERNAL_LINK_WAY. The
 * values are the OpenWayFactoryKt types: 1 = ExternalLinkWay (the device browser), 2 = TelterenWay
 * (the in-app web page). Until a way is chosen, 1 is used.
 */
fun getExternalLinkWay(): Int {
    return ConfigPreferences.getInstance().getIntWithDefault(SPConstant.EXTERNAL_LINK_WAY, 1)
}

fun setExternalLinkWay(way: Int) {
    ConfigPreferences.getInstance().putInt(SPConstant.EXTERNAL_LINK_WAY, way)
}

/**
 * Opens url the way chosen on the external-link settings page.
 */
fun openExternalLink(activity: HomeActivity, url: String) {
    OpenWayFactoryKt.getOpenWay(getExternalLinkWay()).open(activity, url)
}
