/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which is not served by the
 * package registries. Only the members the app calls are here. XGPushBaseReceiver turns a plain
 * broadcast intent into the SDK callbacks (see the action and extra names there).
 */
package com.tencent.android.tpush;

/**
 * A notification the SDK has shown.
 */
public class XGPushShowedResult {

    private final String title;
    private final String content;
    private final String customContent;

    public XGPushShowedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
