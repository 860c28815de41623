/*
 * Runs the supermarket list against the server that AppDriver starts, with the current city set to
 * a fixed city before each test. The test starts MarketParentActivity with category 9 and reads
 * its current child from the local activity manager. It then waits for the supermarkets to appear,
 * checks that a restaurant is absent, taps shop 901 and follows on to its menu. shown lays out the
 * window at a fixed size before reading its texts.
 */
package com.alvalix.fingerlife.market;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.ListView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.ui.market.MarketActivity;
import com.alvalix.fingerlife.ui.market.MarketMenuActivity;
import com.alvalix.fingerlife.ui.market.MarketParentActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.FingerlifeServer;

/** Market: the supermarket list in its ActivityGroup and a supermarket's goods. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        // The city is kept on the shared AppHolder instance, so it is set anew before each test.
        AppHolder.getInstance().currentCity = new CityInfo("济南市", "370100");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Measures and lays out the decor view at exactly 480 by 1600, so the views have a size when
     * visibleTexts reads them.
     */
    static List<String> shown(Activity activity) {
        android.view.View root = activity.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return AppDriver.visibleTexts(root);
    }

    @Test
    public void supermarketListShowsOnlyMarketsAndOpensGoods() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketParentActivity.class);
        intent.putExtra("category", 9);
        ActivityGroup group = (ActivityGroup) driver.start(intent);
        Activity child = group.getLocalActivityManager().getCurrentActivity();
        assertTrue(child instanceof MarketActivity);
        assertTrue(AppDriver.waitFor(() -> shown(group).contains("泉城便利超市(芙蓉街店)"), 5000));
        assertTrue(shown(group).contains("大明湖生鲜超市"));
        assertFalse(shown(group).contains("老济南把子肉(泉城路店)"));
        ListView list = (ListView) child.findViewById(R.id.takeout_listView);
        // Taps every item whose merchant id is 901, passing the position as the id too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TakeOutMerchant && "901".equals(((TakeOutMerchant) item).getId())) {
                list.performItemClick(null, i, i);
            }
        }
        Activity menu = driver.follow(2000);
        assertTrue(menu instanceof MarketMenuActivity);
        assertTrue(AppDriver.waitFor(() -> shown(menu).contains("崂山矿泉水550ml"), 5000));
        // answeredPlain must stay false for shop 1701's user orders, which the market list does
        // not request.
        assertFalse(server.answeredPlain("userOrder/1701"));
    }
}
