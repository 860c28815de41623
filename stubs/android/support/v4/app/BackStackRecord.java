/* Stand-in for the Android support library (not served by any registry): only the members this app and Glide call. */
package android.support.v4.app;

import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

/**
 * The FragmentTransaction handed out by FragmentManagerImpl; it runs its operations in order
 * when the manager executes it.
 */
final class BackStackRecord extends FragmentTransaction implements Runnable {

    static final int OP_ADD = 1;
    static final int OP_REPLACE = 2;
    static final int OP_REMOVE = 3;
    static final int OP_HIDE = 4;
    static final int OP_SHOW = 5;
    static final int OP_DETACH = 6;
    static final int OP_ATTACH = 7;

    private static final class Op {
        final int cmd;
        final Fragment fragment;
        final int enterAnim;

        Op(int cmd, Fragment fragment, int enterAnim) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.enterAnim = enterAnim;
        }
    }

    private final FragmentManagerImpl mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private int mEnterAnim;
    private boolean mCommitted;

    BackStackRecord(FragmentManagerImpl manager) {
        mManager = manager;
    }

    @Override
    public FragmentTransaction add(Fragment fragment, String tag) {
        doAddOp(0, fragment, tag, OP_ADD);
        return this;
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        doAddOp(containerViewId, fragment, null, OP_ADD);
        return this;
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        doAddOp(containerViewId, fragment, tag, OP_ADD);
        return this;
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        doAddOp(containerViewId, fragment, tag, OP_REPLACE);
        return this;
    }

    /**
     * Unlike the support library, this stub does not reject anonymous, non-public or non-static
     * member Fragment classes before queueing the operation.
     */
    private void doAddOp(int containerViewId, Fragment fragment, String tag, int cmd) {
        if (tag != null) {
            if (fragment.mTag != null && !tag.equals(fragment.mTag)) {
                throw new IllegalStateException("Can't change tag of fragment " + fragment
                        + ": was " + fragment.mTag + " now " + tag);
            }
            fragment.mTag = tag;
        }
        if (containerViewId != 0) {
            if (containerViewId == View.NO_ID) {
                throw new IllegalArgumentException("Can't add fragment " + fragment + " with tag "
                        + tag + " to container view with no id");
            }
            if (fragment.mFragmentId != 0 && fragment.mFragmentId != containerViewId) {
                throw new IllegalStateException("Can't change container ID of fragment " + fragment
                        + ": was " + fragment.mFragmentId + " now " + containerViewId);
            }
            fragment.mContainerId = fragment.mFragmentId = containerViewId;
        }
        mOps.add(new Op(cmd, fragment, mEnterAnim));
    }

    @Override
    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, fragment, 0));
        return this;
    }

    @Override
    public FragmentTransaction hide(Fragment fragment) {
        mOps.add(new Op(OP_HIDE, fragment, 0));
        return this;
    }

    @Override
    public FragmentTransaction show(Fragment fragment) {
        mOps.add(new Op(OP_SHOW, fragment, mEnterAnim));
        return this;
    }

    @Override
    public FragmentTransaction detach(Fragment fragment) {
        mOps.add(new Op(OP_DETACH, fragment, 0));
        return this;
    }

    @Override
    public FragmentTransaction attach(Fragment fragment) {
        mOps.add(new Op(OP_ATTACH, fragment, mEnterAnim));
        return this;
    }

    @Override
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        // Only the enter animation is kept and the exit argument is ignored. So removed, hidden or
        // detached fragments never animate in this stub, unlike the support library, which plays
        // the exit animation for them.
        mEnterAnim = enter;
        return this;
    }

    @Override
    public boolean isEmpty() {
        return mOps.isEmpty();
    }

    private void markCommitted() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
    }

    @Override
    public int commit() {
        markCommitted();
        mManager.enqueueAction(this);
        return -1;
    }

    @Override
    public int commitAllowingStateLoss() {
        return commit();
    }

    @Override
    public void commitNow() {
        markCommitted();
        mManager.execSingleAction(this);
    }

    @Override
    public void commitNowAllowingStateLoss() {
        commitNow();
    }

    /**
     * Applies the operations; called by the manager only.
     */
    @Override
    public void run() {
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(f);
                    break;
                case OP_REPLACE:
                    for (Fragment old : new ArrayList<>(mManager.mAdded)) {
                        if (old != f && old.mContainerId == f.mContainerId) {
                            mManager.removeFragment(old);
                        }
                    }
                    if (!f.mAdded) {
                        mManager.addFragment(f);
                    }
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(f);
                    break;
                case OP_HIDE:
                    mManager.hideFragment(f);
                    break;
                case OP_SHOW:
                    mManager.showFragment(f);
                    break;
                case OP_DETACH:
                    mManager.detachFragment(f);
                    break;
                case OP_ATTACH:
                    mManager.attachFragment(f);
                    break;
                default:
                    break;
            }
            if (op.enterAnim != 0 && op.cmd != OP_REMOVE && op.cmd != OP_HIDE && op.cmd != OP_DETACH
                    && f.mView != null && f.mView.getVisibility() == View.VISIBLE && f.mHost != null) {
                f.mView.startAnimation(AnimationUtils.loadAnimation(f.mHost, op.enterAnim));
            }
        }
    }
}
