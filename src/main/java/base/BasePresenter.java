package base;

import java.io.IOException;

import app.callback.StringResultCallback;
import app.localconfig.ResponseParser;
import app.net.callback.NetCallback;
import app.ui.page.ActivityDialogController;

import com.telteren.manager.NetworkErrorMessages;
import com.telteren.presenter.iactivitypresenter.Command;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The one presenter base of the MVP screens, activities and fragments alike. The screen creates
 * the presenter by reflection and hands itself to attachView; from then on the view is reachable
 * as view, mView, contentView, getView(), getMvpView() and view(), which all give the same object.
 *
 * The title, loading, keyboard and error helpers drive an {@link ActivityDialogController} view
 * (the account and widget screens). Its method names do not say what the screens do with them:
 * showToast sets the title line, setVisibleViews the submit button text, showLoading moves the
 * focus off the inputs, setLoading(enabled) enables the inputs, finishPage resets the submit
 * button, dismissLoading binds the keyboard size listener, refreshPage binds the input focus
 * listeners, clearContent hides the keyboard and onBackPressed2 lays the page out (again).
 */
public class BasePresenter<V> {

    protected V view;

    protected V mView;

    public V contentView;

    /**
     * Shared failure handling: hides loading and shows the network error or the server's error
     * message in a dialog. Requests pass their failure paths on to it. It is one object under three
     * names and serves as a NetCallback as well as a StringResultCallback.
     */
    protected final ViewCallback callback = new ViewCallback();

    protected final NetCallback netCallback = callback;

    protected final NetCallback baseCallback = callback;

    public void attachView(V view) {
        this.view = view;
        this.mView = view;
        this.contentView = view;
    }

    public V getView() {
        return view;
    }

    public V getMvpView() {
        return view;
    }

    /**
     * The view as the type the caller names, e.g. view<HolderObserver>() in Kotlin.
     */
    @SuppressWarnings("unchecked")
    public <T> T view() {
        return (T) view;
    }

    // Hooks the screens call on their own presenter type; subclasses override the ones they use.
    public void initView() {
    }

    public void initPage() {
    }

    public void initialize() {
    }

    public void start() {
    }

    public void load() {
    }

    /**
     * Sets the page up once its views are bound, as the screens without a presenter do by hand:
     * the title line, the layout (with the back button), the submit button text unless
     * subtitleRes is 0, and the input focus and keyboard listeners. Presenters call it from
     * initView.
     */
    public void initTitleBar(int titleRes, int subtitleRes) {
        ActivityDialogController page = (ActivityDialogController) view;
        page.showToast(titleRes);
        page.onBackPressed2();
        if (subtitleRes != 0) {
            page.setVisibleViews(subtitleRes);
        }
        page.refreshPage();
        page.dismissLoading();
    }

    public void showMessage(int titleRes, int subtitleRes) {
        initTitleBar(titleRes, subtitleRes);
    }

    public void initToolbar(int titleRes, int subtitleRes) {
        initTitleBar(titleRes, subtitleRes);
    }

    public void setTitles(int titleRes, int subtitleRes) {
        initTitleBar(titleRes, subtitleRes);
    }

    /**
     * Ends the loading state: resets the submit button and enables the inputs again.
     */
    public void hideLoading() {
        ActivityDialogController page = (ActivityDialogController) view;
        page.finishPage();
        page.setLoading(true);
    }

    /**
     * Ends an attempt whose input a check refused: hides the keyboard and ends the loading state,
     * so the corrected input can be sent.
     */
    public void hideKeyboard() {
        ((ActivityDialogController) view).clearContent();
        hideLoading();
    }

    /**
     * Runs the command when its check passes: the inputs lose focus and are disabled until
     * hideLoading. A check that fails reports the problem itself.
     */
    public void execute(Command command) {
        if (command.canExecute()) {
            ActivityDialogController page = (ActivityDialogController) view;
            page.showLoading();
            page.setLoading(false);
            command.execute();
        }
    }

    public void executeCommand(Command command) {
        execute(command);
    }

    /**
     * A touch outside the inputs, or leaving the screen, hides the keyboard.
     */
    public void onTouchEvent() {
        ((ActivityDialogController) view).clearContent();
    }

    public void onConfigChanged() {
        ((ActivityDialogController) view).onBackPressed2();
    }

    public void onConfigurationChanged() {
        onConfigChanged();
    }

    public class ViewCallback extends NetCallback implements StringResultCallback {

        private void showError(String message) {
            hideLoading();
            ((ActivityDialogController) view).showDialogOnUi(message, null);
        }

        private void showNetworkError(Exception e) {
            showError(NetworkErrorMessages.getNetworkErrorText(e, ((ActivityDialogController) view).getActivityRes()));
        }

        @Override
        public void onFailure(Call call, IOException e) {
            showNetworkError(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            showError(ResponseParser.parseMidErrorMessage(response.body().string()));
        }

        @Override
        public void onRedirect(Call call, Response response) {
            hideLoading();
        }

        @Override
        public void onSuccess(String result) {
            hideLoading();
        }

        @Override
        public void onFailure(String result) {
            showError(ResponseParser.parseMidErrorMessage(result));
        }

        @Override
        public void onError(Exception e) {
            showNetworkError(e);
        }
    }
}
