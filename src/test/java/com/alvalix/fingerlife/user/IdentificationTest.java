/*
 * Walks the real-name identification flow as user 10001. It goes from the main screen's fourth tab
 * into the form and fills in the name, ID number and city. The front and handheld ID photos are
 * picked through the choice dialog and a simulated picker result. Submitting with only the front
 * photo is refused. With both photos, the server records identification state "0" and two photo
 * keys whose stored bytes must equal the picked files, and the entry text turns to the in-review
 * label. pick writes a small file and delivers it as the picker's result; dialog and list find the
 * shown dialog and its list.
 */
package com.alvalix.fingerlife.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.AddressDialog;
import com.alvalix.fingerlife.ui.Identification.IdentificationActivity;
import com.alvalix.fingerlife.ui.Identification.SelectDialog;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.view.ImagePickerAdapter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.FingerlifeServer;
import server.PartPublish;
import server.PartQiniu;

/** 我的 → 实名认证: name, ID number, city and the two photos, each uploaded to the picture store, then sent for review. */
@RunWith(RobolectricTestRunner.class)
public class IdentificationTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Kept so the test can read the stored identification and photos from the server.
     */
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        server = driver.startServer();
        // Logs in through AccountFixture, not ListsFixture.
        AccountFixture.login();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void bothPhotosUploadAndTheIdentificationGoesToReview() throws Exception {
        Activity home = driver.start(AccountFixture.intent(MainTabActivity.class));
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(3).select();
        TextView entry = home.findViewById(R.id.tv_identification);
        TextView published = home.findViewById(R.id.tv_publish);
        // The publish count turning numeric shows the user's data has loaded; the entry is tapped
        // only after that.
        assertTrue(AppDriver.waitFor(() -> published.getText().toString().matches("\\d+"), 8000));
        AppDriver.touch(entry);
        Activity form = driver.followTo(IdentificationActivity.class, 3000);
        AccountFixture.type(form, R.id.micro_name_et, "张三");
        AccountFixture.type(form, R.id.micro_mima_et, "370102199001011234");
        AppDriver.touch(form.findViewById(R.id.jiedan_area));
        // The city dialog opens asynchronously; it is then confirmed with btn_sub as it stands.
        assertTrue(AppDriver.waitFor(() -> dialog(AddressDialog.class) != null, 5000));
        dialog(AddressDialog.class).findViewById(R.id.btn_sub).performClick();

        // The returned bytes are kept to compare with what the picture store holds.
        byte[] front = pick(form, R.id.failureAddPicLinear, R.id.certificationRv, "front.jpg");
        AppDriver.touch(form.findViewById(R.id.micro_info_next));
        // With only the front photo picked, the submit is refused with a toast asking for the
        // handheld photo.
        assertTrue(AccountFixture.toasted("请上传手持身份证照片"));
        byte[] holding = pick(form, R.id.failureAddPicLinear2, R.id.certificationRv2, "holding.jpg");
        AppDriver.touch(form.findViewById(R.id.micro_info_next));
        assertTrue(AccountFixture.toasted("提交成功，请等待审核"));

        // Identification state "0" on the server is the value this test expects right after
        // submitting.
        assertEquals("0", PartPublish.identState(server, "10001"));
        String[] keys = PartPublish.certificationPhotos(server, "10001");
        // The test expects the keys in front-then-handheld order, and each key's stored bytes must
        // match its own file.
        assertArrayEquals(front, PartQiniu.stored(server, keys[0]));
        assertArrayEquals(holding, PartQiniu.stored(server, keys[1]));
        assertTrue(AppDriver.waitFor(() -> "认证中".equals(entry.getText().toString()), 5000));
    }

    @Test
    public void tappingTheFrontPhotoOpensItsPreviewAfterTheHoldingOneWasPicked() throws Exception {
        Activity form = driver.start(AccountFixture.intent(IdentificationActivity.class));
        pick(form, R.id.failureAddPicLinear, R.id.certificationRv, "front.jpg");
        pick(form, R.id.failureAddPicLinear2, R.id.certificationRv2, "holding.jpg");
        AccountFixture.shown(form);
        ((RecyclerView) form.findViewById(R.id.certificationRv)).getChildAt(0).performClick();
        // The tap starts an activity for result; its intent carries the image items to preview.
        Intent preview = shadowOf(form).getNextStartedActivityForResult().intent;
        ArrayList<?> shown = (ArrayList<?>) preview.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        assertTrue(((ImageItem) shown.get(0)).path.endsWith("front.jpg"));
    }

    /** Taps a photo slot, takes the album from the choice dialog and hands back what the picker returns: one file. */
    private static byte[] pick(Activity form, int slot, int grid, String name) throws Exception {
        // The slot tap opens SelectDialog. Item 1 of its list is the album choice, clicked with
        // the list itself passed as the item view.
        AppDriver.touch(form.findViewById(slot));
        ListView choices = list(dialog(SelectDialog.class).getWindow().getDecorView());
        choices.performItemClick(choices, 1, 1);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        // The file goes into the app's cache dir. Its content is the name plus a suffix, so the
        // two photos differ byte for byte and assertArrayEquals can tell them apart.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), (name + " JPEG").getBytes("UTF-8"));
        ImageItem item = new ImageItem();
        item.path = file.getPath();
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        items.add(item);
        // The picker's result code and the items extra are delivered to the intent the form
        // started, just as the picker would return them.
        shadowOf(form).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        RecyclerView shown = form.findViewById(grid);
        // The wait ends when the grid's adapter holds exactly one image, with a longer timeout
        // than elsewhere.
        assertTrue(AppDriver.waitFor(() -> ((ImagePickerAdapter) shown.getAdapter()).getImages().size() == 1, 10000));
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Scans every shown dialog and keeps the last match, so the newest dialog of that kind wins;
     * returns null when none is shown.
     */
    private static Dialog dialog(Class<?> kind) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = kind.isInstance(d) ? d : found;
        }
        return found;
    }

    /**
     * Depth-first search for the first ListView. A ListView root returns itself without
     * descending, and a view that is neither a group nor a list gives null.
     */
    private static ListView list(View v) {
        for (int i = 0; v instanceof ViewGroup && !(v instanceof ListView) && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return v instanceof ListView ? (ListView) v : null;
    }
}
