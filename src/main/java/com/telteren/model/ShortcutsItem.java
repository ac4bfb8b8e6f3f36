/*
 * Models one row of a shortcuts list, flagged as a title, a shortcut or a telteren option, and may
 * own child rows. getJSONObject flattens the scalar fields and the ShortcutEntry's toJson output
 * into one JSONObject. isShowSecond and childsList are not written, so they are lost when only
 * that JSON is kept.
 */
package com.telteren.model;

import java.util.List;

import app.touchpoint2.ShortcutEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutsItem {

  private int appId;

  /**
   * The field starts as an empty ShortcutEntry so getJSONObject can call toJson directly. After
   * setItem(null), getJSONObject throws NullPointerException, which the JSONException catch does
   * not handle.
   */
  private ShortcutEntry item = new ShortcutEntry();

  private String message;

  private boolean isTitle;

  private boolean isShowSecond;

  private boolean isShortcuts = false;

  private boolean isTelterenOption;
  //选项的名称
  private int telterenOptionName;

  private List<ShortcutsItem> childsList;

  /**
   * These are the JSON key names used by getJSONObject. They are static but not final, so
   * reassigning one changes the key for every later serialization.
   */
  public static String PARAM_ISMOBLOROPTION = "isTelterenOption";

  public static String PARAM_MOBLOROPTIONNAME = "telterenOptionName";

  public ShortcutsItem() {
  }

  public int getAppId() {
    return appId;
  }

  public List<ShortcutsItem> getChildsList() {
    return childsList;
  }

  public ShortcutEntry getItem() {
    return item;
  }


  /**
   * If any put throws JSONException, the error is printed and the partly filled object is still
   * returned, so the result can lack later keys such as "item".
   */
  public JSONObject getJSONObject() {
    JSONObject object = new JSONObject();
    try {
      object.put("appId", appId);
      object.put("message", message);
      object.put("isTitle", isTitle);
      object.put("isShortcuts", isShortcuts);
      object.put(PARAM_ISMOBLOROPTION, isTelterenOption);
      object.put(PARAM_MOBLOROPTIONNAME,telterenOptionName);
      object.put("item", item.toJson());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return object;
  }

  public String getMessage() {
    return message;
  }

  public int getTelterenOptionName() {
    return telterenOptionName;
  }

  public boolean isTelterenOption() {
    return isTelterenOption;
  }

  public boolean isShortcuts() {
    return isShortcuts;
  }

  public boolean isShowSecond() {
    return isShowSecond;
  }

  public boolean isTitle() {
    return isTitle;
  }

  public void setAppId(int appId) {
    this.appId = appId;
  }

  public void setChildsList(List<ShortcutsItem> childsList) {
    this.childsList = childsList;
  }

  public void setItem(ShortcutEntry item) {
    this.item = item;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setTelterenOption(boolean telterenOption) {
    isTelterenOption = telterenOption;
  }

  public void setTelterenOptionName(int telterenOptionName) {
    this.telterenOptionName = telterenOptionName;
  }

  public void setShortcuts(boolean shortcuts) {
    isShortcuts = shortcuts;
  }

  public void setShowSecond(boolean showSecond) {
    isShowSecond = showSecond;
  }

  public void setTitle(boolean title) {
    isTitle = title;
  }
}
