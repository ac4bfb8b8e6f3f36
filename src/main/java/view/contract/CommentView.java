package view.contract;

import app.ui.page.ActivityDialogController;

/**
 * Contract for comments: entry text, a count, loading state, and a comment id from getCommentId.
 */
public interface CommentView extends ActivityDialogController {

    void submitComment();

    void hideComments();

    void setCommentCount(int count);

    String getCommentText();

    void clearComments();

    void setCommentText(String content);

    void refreshComments();

    void hideLoading();

    void showLoading();

    void openCommentPage(Class pageClass);

    String getCommentId();
}
