/* Stand-in for the Android support library (not served by any registry): only the members this app and Glide call. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * An Activity that hosts support fragments: its lifecycle drives its FragmentManager, and
 * results of activities started by a fragment go back to that fragment.
 */
public class FragmentActivity extends Activity {

    private final FragmentManagerImpl mFragments = new FragmentManagerImpl(this, null);
    private final SparseArray<Fragment> mPendingFragmentActivityResults = new SparseArray<>();
    private int mNextCandidateRequestIndex;
    private boolean mCreated;

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.moveToState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.execPendingActions();
        if (!mCreated) {
            mCreated = true;
            mFragments.moveToState(Fragment.ACTIVITY_CREATED);
        }
        mFragments.moveToState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.moveToState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.moveToState(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.moveToState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.moveToState(Fragment.INITIALIZING);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This stub passes the change only to fragments its own manager returns, unlike the
        // support library, which also forwards it through each fragment's child fragment manager.
        for (Fragment f : mFragments.getFragments()) {
            f.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // As with configuration changes, child fragments are not told here, unlike the support
        // library.
        for (Fragment f : mFragments.getFragments()) {
            f.onLowMemory();
        }
    }

    /**
     * Starts an activity for a fragment. A result goes back to the fragment: the fragment's
     * slot is kept in the upper 16 bits of the request code.
     */
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1, options);
            return;
        }
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        int requestIndex = allocateRequestIndex(fragment);
        startActivityForResult(intent, ((requestIndex + 1) << 16) + (requestCode & 0xffff), options);
    }

    private int allocateRequestIndex(Fragment fragment) {
        if (mPendingFragmentActivityResults.size() >= 0xfffe) {
            throw new IllegalStateException("Too many pending Fragment activity results.");
        }
        while (mPendingFragmentActivityResults.indexOfKey(mNextCandidateRequestIndex) >= 0) {
            mNextCandidateRequestIndex = (mNextCandidateRequestIndex + 1) % 0xfffe;
        }
        int requestIndex = mNextCandidateRequestIndex;
        mPendingFragmentActivityResults.put(requestIndex, fragment);
        mNextCandidateRequestIndex = (mNextCandidateRequestIndex + 1) % 0xfffe;
        return requestIndex;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mFragments.execPendingActions();
        int requestIndex = requestCode >> 16;
        if (requestIndex != 0) {
            requestIndex--;
            Fragment who = mPendingFragmentActivityResults.get(requestIndex);
            mPendingFragmentActivityResults.remove(requestIndex);
            if (who == null) {
                return;
            }
            Fragment targetFragment = mFragments.findFragmentByWho(who);
            if (targetFragment != null) {
                targetFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
