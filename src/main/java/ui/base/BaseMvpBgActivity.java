package ui.base;

import gd.k_2;
import app.ui.page.ActivityDialogController;
import presenter.BgPresenter;
import q1.a_2;

public abstract class BaseMvpBgActivity extends BaseBgActivity implements ActivityDialogController {
    protected BgPresenter presenter;
    protected a_2 binding;

    public BaseMvpBgActivity() {
        try {
            this.setPresenter((BgPresenter)this.getPresenterClass().newInstance());
            this.getPresenter().attachView(this);
        } catch (InstantiationException instantiationException) {
            instantiationException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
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

    protected final BgPresenter getPresenter() {
        BgPresenter currentPresenter = this.presenter;
        if (currentPresenter == null) {
            k_2.s("presenter");
        }

        return currentPresenter;
    }

    protected final void setBinding(a_2 newBinding) {
        k_2.f(newBinding, "<set-?>");
        this.binding = newBinding;
    }

    protected final void setPresenter(BgPresenter newPresenter) {
        k_2.f(newPresenter, "<set-?>");
        this.presenter = newPresenter;
    }
}
