package com.alvalix.fingerlife.ui.news.login;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.fragment.BaseFragment;
import com.alvalix.fingerlife.utils.AppManager;

/**
 * 登录页
 * <p>
 * Hosts QuickLoginFragment (phone + SMS code). The fragment saves the user itself and then asks
 * its host to switch pages; this screen answers by returning RESULT_OK to whoever started it for
 * a result and closing. Leaving by the back arrow or key returns RESULT_CANCELED.
 */
public class LoginNewsActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener {

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_login_news);
        setToolbar("登录", null);
        // After a re-creation the fragment manager already holds the restored fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.login_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_container, new QuickLoginFragment())
                    .commit();
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public void setOthers() {
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Called by QuickLoginFragment once the login succeeded and the user is saved.
     */
    @Override
    public void onSwitchPagerFragment(int page) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void noticeFragmentRefresh() {
    }
}
