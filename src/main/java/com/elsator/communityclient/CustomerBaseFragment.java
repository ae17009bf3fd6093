package com.elsator.communityclient;

/**
 * A page that loads when it is first shown to the user (lazyLoad).
 */
public abstract class CustomerBaseFragment extends BaseFragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        lazyLoad();
    }

    protected abstract void lazyLoad();
}
