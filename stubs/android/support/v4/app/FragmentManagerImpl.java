/* Stand-in for the Android support library (not served by any registry): only the members this app and Glide call. */
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment manager of a FragmentActivity or of a parent Fragment. It keeps the manager's
 * state in step with its host and moves each fragment to that state: attach and create,
 * create the view into its container, start, resume, and back down again.
 */
final class FragmentManagerImpl extends FragmentManager {

    final FragmentActivity mHost;
    final Fragment mParent;
    /** Fragments added and not detached, in the order they were added. */
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    /** Every fragment this manager holds, including detached ones. */
    final ArrayList<Fragment> mActive = new ArrayList<>();
    private final ArrayList<Runnable> mPendingActions = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            execPendingActions();
        }
    };
    int mCurState = Fragment.INITIALIZING;
    private boolean mExecutingActions;
    private boolean mDestroyed;

    FragmentManagerImpl(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    @Override
    public FragmentTransaction beginTransaction() {
        return new BackStackRecord(this);
    }

    /**
     * Unlike the support library, this stub has no state-loss check. The library throws once the
     * host's state has been saved, unless the commit allows state loss. Here any commit is queued
     * until the manager is destroyed.
     */
    void enqueueAction(Runnable action) {
        if (mDestroyed) {
            throw new IllegalStateException("Activity has been destroyed");
        }
        synchronized (mPendingActions) {
            mPendingActions.add(action);
            if (mPendingActions.size() == 1) {
                mHandler.removeCallbacks(mExecCommit);
                mHandler.post(mExecCommit);
            }
        }
    }

    void execSingleAction(Runnable action) {
        // Unlike the support library, a commitNow made while this manager is already running
        // actions does not throw. The library throws an IllegalStateException saying it is already
        // executing transactions; this stub queues the action to run after the current one.
        if (mExecutingActions) {
            // Called from inside a fragment callback of this manager: run it right after.
            synchronized (mPendingActions) {
                mPendingActions.add(action);
            }
            return;
        }
        execPendingActions();
        mExecutingActions = true;
        try {
            action.run();
        } finally {
            mExecutingActions = false;
        }
        execPendingActions();
    }

    boolean execPendingActions() {
        // Unlike the support library, this stub does not throw when called during execution. It
        // returns false and leaves the queue for the running loop to drain.
        if (mExecutingActions) {
            return false;
        }
        boolean didSomething = false;
        while (true) {
            Runnable action;
            synchronized (mPendingActions) {
                if (mPendingActions.isEmpty()) {
                    break;
                }
                action = mPendingActions.remove(0);
            }
            mExecutingActions = true;
            try {
                action.run();
            } finally {
                mExecutingActions = false;
            }
            didSomething = true;
        }
        mHandler.removeCallbacks(mExecCommit);
        return didSomething;
    }

    @Override
    public boolean executePendingTransactions() {
        return execPendingActions();
    }

    @Override
    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (f.mFragmentId == id) {
                return f;
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (f.mFragmentId == id) {
                return f;
            }
        }
        return null;
    }

    @Override
    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    @Override
    public List<Fragment> getFragments() {
        if (mAdded.isEmpty()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(mAdded);
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    /** Finds the fragment (here or in a child manager) that has the given identity. */
    Fragment findFragmentByWho(Fragment who) {
        for (Fragment f : mActive) {
            if (f == who) {
                return f;
            }
            if (f.mChildFragmentManager != null) {
                Fragment found = f.mChildFragmentManager.findFragmentByWho(who);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void addFragment(Fragment f) {
        if (mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        if (f.mFragmentManager != null && f.mFragmentManager != this) {
            throw new IllegalStateException("Fragment " + f + " is already added to another FragmentManager");
        }
        if (!mActive.contains(f)) {
            mActive.add(f);
        }
        f.mRemoving = false;
        if (!f.mDetached) {
            mAdded.add(f);
            f.mAdded = true;
        }
        moveToState(f, mCurState);
    }

    void removeFragment(Fragment f) {
        mAdded.remove(f);
        f.mAdded = false;
        f.mRemoving = true;
        moveToState(f, Fragment.INITIALIZING);
        mActive.remove(f);
        f.mFragmentManager = null;
        f.mRemoving = false;
        f.mDetached = false;
        f.mHidden = false;
        f.mFragmentId = 0;
        f.mContainerId = 0;
        f.mTag = null;
    }

    void hideFragment(Fragment f) {
        if (!f.mHidden) {
            f.mHidden = true;
            if (f.mView != null) {
                f.mView.setVisibility(View.GONE);
            }
            f.onHiddenChanged(true);
        }
    }

    void showFragment(Fragment f) {
        if (f.mHidden) {
            f.mHidden = false;
            if (f.mView != null) {
                f.mView.setVisibility(View.VISIBLE);
            }
            f.onHiddenChanged(false);
        }
    }

    void detachFragment(Fragment f) {
        if (!f.mDetached) {
            f.mDetached = true;
            if (f.mAdded) {
                mAdded.remove(f);
                f.mAdded = false;
            }
            moveToState(f, Math.min(mCurState, Fragment.CREATED));
        }
    }

    void attachFragment(Fragment f) {
        if (f.mDetached) {
            f.mDetached = false;
            if (!f.mAdded) {
                if (!mActive.contains(f)) {
                    mActive.add(f);
                }
                mAdded.add(f);
                f.mAdded = true;
            }
            moveToState(f, mCurState);
        }
    }

    /** Moves the manager and all its fragments to a new state. */
    void moveToState(int newState) {
        mCurState = newState;
        // Only a top-level manager becomes destroyed here, so isDestroyed() on a child manager
        // stays false. In the library, every manager whose destroy is dispatched reports true.
        if (newState == Fragment.INITIALIZING && mParent == null) {
            mDestroyed = true;
        }
        for (Fragment f : new ArrayList<>(mActive)) {
            moveToState(f, newState);
        }
        if (newState > Fragment.INITIALIZING) {
            execPendingActions();
        }
    }

    void moveToState(Fragment f, int newState) {
        if ((!f.mAdded || f.mDetached) && newState > Fragment.CREATED) {
            newState = Fragment.CREATED;
        }
        if (f.mRemoving) {
            newState = Fragment.INITIALIZING;
        }
        while (f.mState < newState) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = mHost;
                    f.mFragmentManager = this;
                    f.mParentFragment = mParent;
                    f.onAttach((android.content.Context) mHost);
                    if (!f.mIsCreated) {
                        // The library passes the fragment's saved state to onCreate,
                        // onActivityCreated and onCreateView when restoring. This stub always
                        // passes null, so a fragment restored after process death gets no saved
                        // state.
                        f.onCreate(null);
                        f.mIsCreated = true;
                    }
                    f.mState = Fragment.CREATED;
                    dispatchChild(f);
                    break;
                case Fragment.CREATED:
                    createView(f);
                    f.onActivityCreated(null);
                    f.mState = Fragment.ACTIVITY_CREATED;
                    dispatchChild(f);
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    f.mState = Fragment.STARTED;
                    dispatchChild(f);
                    break;
                case Fragment.STARTED:
                    f.onResume();
                    f.mState = Fragment.RESUMED;
                    dispatchChild(f);
                    break;
                default:
                    return;
            }
        }
        while (f.mState > newState) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.mState = Fragment.STARTED;
                    dispatchChild(f);
                    f.onPause();
                    break;
                case Fragment.STARTED:
                    f.mState = Fragment.ACTIVITY_CREATED;
                    dispatchChild(f);
                    f.onStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.mState = Fragment.CREATED;
                    dispatchChild(f);
                    f.onDestroyView();
                    if (f.mView != null && f.mContainer != null) {
                        f.mContainer.removeView(f.mView);
                    }
                    f.mView = null;
                    f.mContainer = null;
                    break;
                case Fragment.CREATED:
                    f.mState = Fragment.INITIALIZING;
                    dispatchChild(f);
                    f.onDestroy();
                    f.mIsCreated = false;
                    f.onDetach();
                    f.mChildFragmentManager = null;
                    f.mHost = null;
                    f.mParentFragment = null;
                    break;
                default:
                    return;
            }
        }
    }

    private void dispatchChild(Fragment f) {
        if (f.mChildFragmentManager != null) {
            f.mChildFragmentManager.moveToState(f.mState);
        }
    }

    private void createView(Fragment f) {
        ViewGroup container = null;
        if (f.mContainerId != 0) {
            View found;
            if (mParent != null) {
                found = mParent.mView != null ? mParent.mView.findViewById(f.mContainerId) : null;
            } else {
                found = mHost.findViewById(f.mContainerId);
            }
            if (!(found instanceof ViewGroup)) {
                String name;
                try {
                    name = mHost.getResources().getResourceName(f.mContainerId);
                } catch (RuntimeException e) {
                    name = "unknown";
                }
                throw new IllegalArgumentException("No view found for id 0x"
                        + Integer.toHexString(f.mContainerId) + " (" + name + ") for fragment " + f);
            }
            container = (ViewGroup) found;
        }
        f.mContainer = container;
        View view = f.onCreateView(f.getLayoutInflater(), container, null);
        f.mView = view;
        if (view != null) {
            if (f.mHidden) {
                view.setVisibility(View.GONE);
            }
            if (container != null) {
                ViewGroup oldParent = (ViewGroup) view.getParent();
                if (oldParent != null) {
                    oldParent.removeView(view);
                }
                container.addView(view);
            }
            f.onViewCreated(view, null);
        }
    }
}
