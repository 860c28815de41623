package com.alvalix.fingerlife.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alvalix.fingerlife.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's support fragments.
 * <p>
 * Each fragment is registered on the default EventBus from onCreate to onDestroy; the String
 * actions posted app-wide (for example "com.ctrl.login", "com.ctrl.refresh_mine") reach
 * onEventHandle on the main thread. An activity hosting these fragments may implement
 * OnFragmentInteractionListener; it is kept in mListener while the fragment is attached.
 */
public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    /**
     * The inflated content, kept by subclasses across onCreateView calls.
     */
    protected View rootView;

    protected OnFragmentInteractionListener mListener;

    /** The host activity while attached (null when it is not a BaseActivity). */
    protected BaseActivity mActivity;
    /** The host as a Context while attached. */
    protected Context context;

    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        }
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String action) {
        onEventHandle(action);
    }

    /**
     * Receives every String action posted on the default EventBus.
     */
    public void onEventHandle(String action) {
    }

    /**
     * Asks the fragment to reload what depends on the login state.
     */
    public void noticeFragmentRefresh() {
    }

    /**
     * Asks the fragment to switch its pager to the given page.
     */
    public void onSwitchPagerFragment(int page) {
    }

    /**
     * Shows the host activity's wait dialog.
     */
    public void showDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog();
        }
    }

    public void dismissDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    /**
     * Implemented by activities that host BaseFragments so the fragments can call back.
     */
    public interface OnFragmentInteractionListener {

        /**
         * A fragment changed something (login, order state) the other pages show.
         */
        void noticeFragmentRefresh();

        /**
         * A fragment asks the host to move its pager to page.
         */
        default void onSwitchPagerFragment(int page) {
        }
    }
}
