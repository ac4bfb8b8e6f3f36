package app.callback;

/**
 * The data source a DataPageView (HtmlSettingArrayFragment) may hand to the next page. The
 * fragment has none (getDataSource returns null) and nothing reads a member of it.
 */
public interface PageDataSource {
}
