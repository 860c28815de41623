package com.alvalix.fingerlife.ui;

import com.alvalix.fingerlife.presenter.BasePresenter;

/**
 * BaseActivity that owns a presenter: getPresenterClass names the implementation, which is made
 * with its no-argument constructor before initView runs and kept in presenter (null when the
 * class is null). Subclasses register themselves in manageActivity.
 */
public abstract class BasePresenterActivity<T extends BasePresenter> extends BaseActivity {

    protected T presenter;

    protected abstract Class<? extends T> getPresenterClass();

    /**
     * Puts the activity into AppManager's stack.
     */
    protected abstract void manageActivity();

    @Override
    public void addActivity() {
        manageActivity();
        Class<? extends T> presenterClass = getPresenterClass();
        if (presenterClass != null) {
            try {
                presenter = presenterClass.newInstance();
            } catch (InstantiationException e) {
                throw new IllegalStateException("cannot create presenter " + presenterClass.getName(), e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("cannot create presenter " + presenterClass.getName(), e);
            }
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public void setOthers() {
    }
}
