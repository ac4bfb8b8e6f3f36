package ui.base;

import kotlin.jvm.internal.Intrinsics;
import app.ui.page.ActivityDialogController;
import base.BasePresenter;
import androidx.viewbinding.ViewBinding;

/**
 * P is the screen's presenter, V the view contract the screen implements and B its view binding.
 * Screens that use it raw get BasePresenter and ViewBinding.
 */
public abstract class BaseMvpBgActivity<P extends BasePresenter, V, B extends ViewBinding> extends BaseBgActivity implements ActivityDialogController {
    protected P presenter;
    protected B binding;

    public BaseMvpBgActivity() {
        try {
            this.setPresenter((P)this.getPresenterClass().newInstance());
            this.getPresenter().attachView(this);
        } catch (InstantiationException instantiationException) {
            instantiationException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        }

    }

    public abstract Class getPresenterClass();

    protected final B getBinding() {
        B currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iBinding");
        }

        return currentBinding;
    }

    protected final P getPresenter() {
        P currentPresenter = this.presenter;
        if (currentPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }

        return currentPresenter;
    }

    protected final void setBinding(B newBinding) {
        Intrinsics.checkNotNullParameter(newBinding, "<set-?>");
        this.binding = newBinding;
    }

    protected final void setPresenter(P newPresenter) {
        Intrinsics.checkNotNullParameter(newPresenter, "<set-?>");
        this.presenter = newPresenter;
    }

    /**
     * The presenter as the subclass's own presenter type, for screens that use this class raw.
     */
    protected final <T extends BasePresenter> T presenter() {
        return (T) this.getPresenter();
    }
}
