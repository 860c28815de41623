/*
 * Tests the love-donate screen with a logged-in user whose saved default address the screen shows.
 * The test fills in the goods name, raises the count, and checks that submitting without a photo
 * is refused. It then feeds a photo through the screen's gallery callback and expects the screen
 * to finish with RESULT_OK. setUp builds its own user instead of calling ListsFixture.login, so
 * that the default address is present.
 */
package com.alvalix.fingerlife.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.lovedonate.ActivityLoveDonate;
import com.alvalix.fingerlife.utils.Utils;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Love-donate (the web page's toDonateNative): goods, count, the default address and a photo. */
@RunWith(RobolectricTestRunner.class)
public class LoveDonateTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        driver.startServer();
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setUserPhone("13800138000");
        TakeAddress address = new TakeAddress();
        address.setUserName("张三");
        address.setMobile("13800138000");
        address.setAddress("泉城路188号恒隆广场");
        address.setStreet("");
        user.setDefaultAddress(address);
        // Saved before the screen starts, so the screen finds the address when it is created.
        Utils.saveUserLogin(user, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** What the gallery hands back when the user picks a photo (the stand-in has no gallery). */
    private static void pickPhoto(Activity donate) throws Exception {
        File photo = File.createTempFile("donate", ".png");
        // The four bytes are the start of the PNG signature.
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(photo.getAbsolutePath());
        // The private callback is reached by reflection because no gallery runs here. The field
        // name must match the activity's exactly, or getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field f = ActivityLoveDonate.class.getDeclaredField("mOnHanlderResultCallback");
        f.setAccessible(true);
        ((GalleryFinal.OnHanlderResultCallback) f.get(donate)).onHanlderSuccess(1, Collections.singletonList(info));
    }

    @Test
    public void donationWithAPhotoIsTaken() throws Exception {
        Activity donate = driver.start(ListsFixture.intent(ActivityLoveDonate.class));
        // The address line joins the address's phone and name with a dash.
        assertTrue(ListsFixture.shown(donate).contains("13800138000-张三"));
        ((EditText) donate.findViewById(R.id.goods_name)).setText("冬衣");
        donate.findViewById(R.id.btn_add).performClick();
        // One tap of add gives 2, so the count starts at 1.
        assertEquals("2", ((TextView) donate.findViewById(R.id.tv_count)).getText().toString());
        donate.findViewById(R.id.submit).performClick();
        assertEquals("请至少上传一张物品图片", ShadowToast.getTextOfLatestToast());
        assertFalse(donate.isFinishing());

        pickPhoto(donate);
        // The condition is never true, so this simply waits the full 1100 ms, which clears the
        // one-second guard.
        AppDriver.waitFor(() -> false, 1100); // the screen ignores a second tap within a second
        donate.findViewById(R.id.submit).performClick();
        assertTrue(AppDriver.waitFor(donate::isFinishing, 5000));
        // The donation is taken once the screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(donate).getResultCode());
    }
}
