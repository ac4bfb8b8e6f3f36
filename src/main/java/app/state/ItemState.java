/*
 * A mutable holder for one item: three strings (name, title, url) and four boolean flags
 * (selected, loading, visible, enabled), with one getter and one setter per field and no checks or
 * logic between them.
 */
package app.state;

/**
 * 项目状态类 <p>
 * 用于保存项目信息和状态
 */

public class ItemState {

    /**
     * No constructor assigns anything, so a new instance has null strings and every flag false
     * until a setter runs.
     */
    private boolean selected;
    private boolean loading;
    private String name;
    private String title;
    private String url;
    private boolean visible;
    private boolean enabled;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
