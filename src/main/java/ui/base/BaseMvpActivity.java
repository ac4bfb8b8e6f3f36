/*
 * Base screen for the presenter pattern: the constructor instantiates the class from
 * getPresenterClass by reflection and attaches the activity as its view, printing any failure and
 * leaving presenter null. Because this runs during construction, getPresenterClass must not rely
 * on the subclass's own fields.
 */
package ui.base;

import kotlin.jvm.internal.Intrinsics;
import app.ui.page.ActivityProvider;
import base.BasePresenter;
import androidx.viewbinding.ViewBinding;

public abstract class BaseMvpActivity extends BaseActivity implements ActivityProvider {
    protected BasePresenter presenter;
    protected ViewBinding binding;

    public BaseMvpActivity() {
        try {
            this.setPresenter((BasePresenter)this.getPresenterClass().newInstance());
            this.getPresenter().attachView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract Class getPresenterClass();

    /**
     * getBinding and getPresenter throw UninitializedPropertyAccessException instead of returning
     * null when their field is unset.
     */
    protected final ViewBinding getBinding() {
        ViewBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iBinding");
        }

        return currentBinding;
    }

    protected final BasePresenter getPresenter() {
        BasePresenter currentPresenter = this.presenter;
        if (currentPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }

        return currentPresenter;
    }

    protected final void setBinding(ViewBinding newBinding) {
        Intrinsics.checkNotNullParameter(newBinding, "<set-?>");
        this.binding = newBinding;
    }

    protected final void setPresenter(BasePresenter newPresenter) {
        Intrinsics.checkNotNullParameter(newPresenter, "<set-?>");
        this.presenter = newPresenter;
    }
}
