package app.task;

import java.util.HashMap;
import java.util.Map;

import app.download.DownloadMediaTarget;
import app.media.MediaTarget;

/**
 * 任务工厂
 */
public abstract class TaskFactory {

    private static final Map registry = new HashMap();

    static {
        registry.put("Download", new DownloadMediaTarget());
    }

    /**
     * Unknown names return null, and every caller gets the same registered instance.
     */
    public static MediaTarget getTask(String name) {
        return (MediaTarget) registry.get(name);
    }
}
