package ui.base;

import gd.k_2;
import app.ui.page.ActivityProvider;
import presenter.BasePresenter;
import q1.a_2;

public abstract class BaseMvpActivity extends BaseActivity implements ActivityProvider {
    protected BasePresenter presenter;
    protected a_2 binding;

    public BaseMvpActivity() {
        try {
            this.setPresenter((BasePresenter)this.getPresenterClass().newInstance());
            this.getPresenter().attachView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract Class getPresenterClass();

    protected final a_2 getBinding() {
        a_2 currentBinding = this.binding;
        if (currentBinding == null) {
            k_2.s("iBinding");
        }

        return currentBinding;
    }

    protected final BasePresenter getPresenter() {
        BasePresenter currentPresenter = this.presenter;
        if (currentPresenter == null) {
            k_2.s("presenter");
        }

        return currentPresenter;
    }

    protected final void setBinding(a_2 newBinding) {
        k_2.f(newBinding, "<set-?>");
        this.binding = newBinding;
    }

    protected final void setPresenter(BasePresenter newPresenter) {
        k_2.f(newPresenter, "<set-?>");
        this.presenter = newPresenter;
    }
}
