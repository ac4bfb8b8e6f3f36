package model;

/**
 * The settings list data of HtmlSettingFragmentPresenter. That presenter is a decompiled leftover
 * that nothing starts; it only names this type and reads no member of it.
 */
public class HtmlSettingsModel {
}
