/*
 * Covers two common screens. The first test calls PurseSharedReceiver directly with two order ids.
 * It checks that only the paid one leads to the red packet share screen, then that sharing leaves
 * that screen open and its no-share button closes it. The second test opens the map screen and
 * fires the long-press listener it reads from the map by reflection. It then waits for the address
 * button the screen adds to the map view and checks the spot it returns to its caller.
 */
package com.alvalix.fingerlife.common;

import static com.alvalix.fingerlife.common.CommonFixture.intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.service.PurseSharedReceiver;
import com.alvalix.fingerlife.ui.common.ActivityPurseToShare;
import com.alvalix.fingerlife.ui.common.BaiDuMapActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The red packet offered after an order (its share screen) and picking a spot on the map. */
@RunWith(RobolectricTestRunner.class)
public class PurseAndMapTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        driver.startServer();
        CommonFixture.logIn();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static void receive(String orderId) {
        // Called on the test thread instead of through a broadcast. What it starts is recorded on
        // the application, which is where CommonFixture.started looks.
        new PurseSharedReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(RuntimeEnvironment.getApplication(), PurseSharedReceiver.class).putExtra("orderId", orderId));
    }

    @Test
    public void paidOrderOffersARedPacketWhoseShareDoesNotGoThrough() throws Exception {
        receive("9004"); // cancelled: no offer
        receive("9002"); // paid, 58 yuan
        // Polls up to 5 s, because the offer may start only after the order has been looked up.
        Intent offer = CommonFixture.started();
        assertEquals(ActivityPurseToShare.class.getName(), offer.getComponent().getClassName());
        assertEquals("9002", offer.getStringExtra("orderId"));
        assertEquals("http://h5.app-host.example/h5/redPaper/share.html?orderId=9002", offer.getStringExtra("url"));
        assertEquals("指动生活请你吃饭", offer.getStringExtra("title"));
        // The cancelled order must not have left a second intent behind.
        assertNull("one offer only", CommonFixture.nextStarted());

        Activity share = driver.start(offer);
        share.findViewById(R.id.btn_share).performClick();
        AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(platforms.isShowing());
        shadowOf(platforms).clickOnItem(0); // the share service can't be reached: nothing is shared
        // The condition is never true, so this just waits 200 ms for any share result before
        // checking the screen stayed open.
        AppDriver.waitFor(() -> false, 200);
        assertFalse(share.isFinishing());
        share.findViewById(R.id.no_share_btn).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void longPressOnTheMapPicksThatSpotForTheAddressSearch() throws Exception {
        Activity map = driver.start(intent(BaiDuMapActivity.class));
        BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // the SDK hands a long press to the map's listener with the point under the finger
        BaiduMap.OnMapLongClickListener press = ReflectionHelpers.getField(baidu, "mapLongClickListener");
        press.onMapLongClick(new LatLng(36.6662, 117.0221));
        Button[] window = new Button[1];
        // The address lookup runs in the background. Its result shows as a Button added to the
        // MapView, which lastButton finds.
        assertTrue(AppDriver.waitFor(() -> (window[0] = lastButton((MapView) map.findViewById(R.id.bmapView))) != null, 3000));
        assertEquals("山东省济南市历下区泉城路188号", window[0].getText().toString());
        window[0].performClick();
        assertTrue(map.isFinishing());
        // The screen finishes with a bundle under the key "GetTakeOutForPositionActivity", holding
        // the pressed coordinates as strings.
        Bundle picked = shadowOf(map).getResultIntent().getBundleExtra("GetTakeOutForPositionActivity");
        assertEquals("117.0221", picked.getString("longitude"));
        assertEquals("36.6662", picked.getString("latitude"));
        assertEquals("济南市", picked.getString("city"));
    }

    private static Button lastButton(MapView view) {
        // Scans from the last child backwards, so the most recently added button is returned when
        // there are several.
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            if (view.getChildAt(i) instanceof Button) {
                return (Button) view.getChildAt(i);
            }
        }
        return null;
    }
}
