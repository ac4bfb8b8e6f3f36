/*
 * Builds one shared dash-joined string: every caller gets the same lazily created instance from
 * getInstance, adds pieces with append, reads the result with getPath and empties it with reset.
 */
package app.state;

import app.util.StringUtil;

/**
 * 短横线连接器 <p>
 */
public class DashJoiner {

    private static DashJoiner instance;
    private String path = "";

    private DashJoiner() {}

    public static DashJoiner getInstance(){
        if(instance == null){
            synchronized (DashJoiner.class){
                if(instance == null){
                    instance = new DashJoiner();
                }
            }
        }
        return instance;
    }

    public void reset() {
        this.path = "";
    }

    public String getPath(){
        return this.path;
    }

    public void append(String text) {
        if (StringUtil.isBlank(path)) {
            this.path = text;
        } else {
            // text is not checked, so a null piece is concatenated as the four letters null after
            // the dash.
            this.path = this.path + "-" + text;
        }
    }
}
