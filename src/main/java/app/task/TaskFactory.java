/*
 * Static registry filled at class load with one entry, "Download"; getTask looks a name up, casts
 * it to HomeButtonBinder, and returns null for unknown names.
 */
package app.task;

import java.util.HashMap;
import java.util.Map;

import app.home.action.DownloadAction;
import app.ui.home.HomeButtonBinder;

/**
 * 任务工厂
 */
public abstract class TaskFactory {

    private static final Map registry = new HashMap();

    static {
        registry.put("Download", new DownloadAction());
    }

    public static HomeButtonBinder getTask(String name) {
        return (HomeButtonBinder) registry.get(name);
    }
}
