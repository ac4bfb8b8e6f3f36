package com.telteren.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.telteren.R;
import com.telteren.activity.LaunchActivity;
import com.telteren.model.ShortcutsItem;

import java.util.ArrayList;
import java.util.List;

import app.shortcut.ShortcutsUtil;
import app.util.StringUtil;

/**
 * Publishes the user's shortcut rows as the launcher's dynamic shortcuts (Android 7.1+). Each one
 * opens LaunchActivity with the extras LaunchActivityPresenter reads back.
 */
@TargetApi(Build.VERSION_CODES.N_MR1)
public class ShortcutManager2 {
    private final Context context;

    public ShortcutManager2(Context context) {
        this.context = context;
    }

    /**
     * Replaces the dynamic shortcuts with the list's shortcut rows (title rows are skipped), as
     * many as the launcher allows.
     */
    public void pushShortcuts(List shortcutsList) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return;
        }
        int max = manager.getMaxShortcutCountPerActivity();
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        for (int i = 0; i < shortcutsList.size() && shortcuts.size() < max; i++) {
            ShortcutsItem item = (ShortcutsItem) shortcutsList.get(i);
            if (item.isTitle() || (!item.isTelterenOption() && item.getItem() == null)) {
                continue;
            }
            String label = ShortcutsUtil.getShortcutLabel(item, context);
            if (StringUtil.isBlank(label)) {
                label = "Telteren Shortcuts";
            }
            Intent intent = new Intent(context, LaunchActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            ShortcutsUtil.putShortcutExtras(context, intent, item);
            Bitmap bitmap = ShortcutsUtil.getShortcutIcon(item, context);
            Icon icon = bitmap != null ? Icon.createWithBitmap(bitmap) : Icon.createWithResource(context, R.mipmap.ic_launcher);
            shortcuts.add(ShortcutBuilderFactory.createBuilder(context, "shortcut_" + i)
                    .setShortLabel(label)
                    .setLongLabel(label)
                    .setIcon(icon)
                    .setIntent(intent)
                    .build());
        }
        manager.setDynamicShortcuts(shortcuts);
    }
}
