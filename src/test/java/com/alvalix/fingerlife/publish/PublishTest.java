/*
 * Covers the mine tab's publishing entries against a test server: my page, the follow and fans
 * lists, real-name certification, and publishing an article with a big picture. Each test logs in
 * one of the server's users and starts from the main tab or from a screen directly. It drives
 * dialogs it looks up among the shown dialogs, fakes the image picker's reply, and checks toasts,
 * started activities and the server's follow, certification and article state. Taps on views bound
 * with ButterKnife go through tap so that its debounce has re-armed.
 */
package com.alvalix.fingerlife.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.AppDriver;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.Identification.FansActivity;
import com.alvalix.fingerlife.ui.Identification.FollowdetailsActivity;
import com.alvalix.fingerlife.ui.Identification.IdentificationActivity;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.common.CommendDetailActivity;
import com.alvalix.fingerlife.ui.jp.wasabeef.RichEditorActivity;
import com.alvalix.fingerlife.ui.jp.wasabeef.publisharticleActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FingerlifeServer;
import server.PartPublish;

/** The mine tab's publishing entries: my page, follow/fans lists, real-name certification, publishing an article. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private final AppDriver driver = new AppDriver();
    private FingerlifeServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before each test, and each test logs in its own user.
        server = driver.startServer();
    }

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper(); // ButterKnife's click debounce re-arms on the main looper
        driver.stop();
    }

    private View mineTab() throws Exception {
        MainTabActivity home = (MainTabActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(3).select();
        View root = home.getWindow().getDecorView();
        TextView count = (TextView) root.findViewById(R.id.tv_publish);
        assertTrue(AppDriver.waitFor(() -> count.getText().toString().matches("\\d+"), 8000));
        return root;
    }

    /** The last shown dialog of a kind (the wait dialog comes and goes between). */
    private static Dialog dialog(Class<?> kind) {
        // The result is null if no dialog of that kind was shown; with several, the latest wins.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (kind.isInstance(d)) {
                found = d;
            }
        }
        return found;
    }

    /** A user's tap: taps come apart in time, so ButterKnife's debounce has re-armed. */
    static void tap(View v) {
        // Idling first runs whatever is posted on the main looper, including the debounce re-arm,
        // so back-to-back taps are not swallowed.
        ShadowLooper.idleMainLooper();
        v.performClick();
    }

    /** What the device's picker would hand back: one picture file. */
    private static Intent picked(String name) throws Exception {
        // A small four-byte file is written to the app's cache directory, so the chosen path
        // points at a file that exists.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        ImageItem item = new ImageItem();
        item.path = file.getPath();
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        items.add(item);
        // The item list goes under the picker's result key, where the screen reads the chosen
        // images.
        return new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
    }

    /** Chooses the first entry of the select dialog (camera / album), which starts the picker. */
    private void pickPicture(Activity screen, String name) throws Exception {
        ListView choices = findList(dialog(com.alvalix.fingerlife.ui.Identification.SelectDialog.class).getWindow().getDecorView());
        // The select dialog's list row at position 1 is clicked. The test asserts that this
        // started the picker's grid activity for a result, and then hands the picture back with
        // the picker's result code.
        choices.performItemClick(choices, 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.lzy.imagepicker.ui.ImageGridActivity", pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, picked(name));
    }

    private static ListView findList(View v) {
        // This is a depth-first search: it returns the first ListView in child order, or null if
        // the tree has none.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** The region picker's confirm with the first province and city. */
    private static void chooseCity(TextView shown) throws Exception {
        // The region dialog is confirmed with whatever is selected initially. The field that shows
        // the region must then be non-empty.
        assertTrue(AppDriver.waitFor(() -> dialog(com.alvalix.fingerlife.dialog.AddressDialog.class) != null
                && dialog(com.alvalix.fingerlife.dialog.AddressDialog.class).isShowing(), 5000));
        dialog(com.alvalix.fingerlife.dialog.AddressDialog.class).findViewById(R.id.btn_sub).performClick();
        assertTrue(shown.getText().length() > 0);
    }

    @Test
    public void mineTabKeepsAnUncertifiedUserOffMyPage() throws Exception {
        AuthorPageTest.logIn("10001", "13800138000");
        View mine = mineTab();
        // User 10001 has no certification, so tapping my page shows a toast and starts no
        // activity.
        mine.findViewById(R.id.rl_publish).performClick();
        assertTrue(AppDriver.waitFor(() -> "您还没有提交认证信息".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // a user of its own: the mine tab's user-detail replies save the user they asked for, so a user
    // logged in while an earlier home still loads would be overwritten
    @Test
    public void mineTabOpensMyPageOnceCertified() throws Exception {
        AuthorPageTest.logIn("10002", "13900139000");
        View mine = mineTab();
        // User 10002 has two articles on the server.
        assertEquals("2", ((TextView) mine.findViewById(R.id.tv_publish)).getText().toString());
        mine.findViewById(R.id.rl_publish).performClick();
        Activity page = driver.followTo(FollowdetailsActivity.class, 5000);
        assertEquals("user", page.getIntent().getStringExtra("flag"));
    }

    @Test
    public void followAndFansListsAndFollowingAFanBack() throws Exception {
        AuthorPageTest.logIn("10002", "13900139000");
        mineTab().findViewById(R.id.rl_fans).performClick();
        Activity lists = driver.followTo(FansActivity.class, 5000);
        // The fans list is laid out on each check, so the rows exist to read from.
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(AuthorPageTest.laidOut(lists)).contains("历下老饕"), 5000));
        List<String> texts = AppDriver.visibleTexts(AuthorPageTest.laidOut(lists));
        assertTrue(texts.toString(), texts.contains("关注"));
        TextView followBack = null;
        // Among the touchables, the last "关注" TextView with the tv_page_view id is the follow-back
        // button. If none is found, button is null and the click fails the test.
        for (View v : lists.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "关注".equals(((TextView) v).getText().toString()) && v.getId() == R.id.tv_page_view) {
                followBack = (TextView) v;
            }
        }
        TextView button = followBack;
        button.performClick();
        // Following back turns the label into mutual follow, and the server records 10002
        // following 10003.
        assertTrue(AppDriver.waitFor(() -> "互相关注".equals(button.getText().toString()), 5000));
        assertTrue(PartPublish.followsOf(server, "10002").contains("10003"));

        ((TabLayout) lists.findViewById(R.id.tabLayout)).getTabAt(0).select();
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(AuthorPageTest.laidOut(lists)).contains("岛城吃货"), 5000));
    }

    @Test
    public void certificationNeedsACityAndTheFrontPhoto() throws Exception {
        AuthorPageTest.logIn("10001", "13800138000");
        Activity form = driver.start(new Intent(RuntimeEnvironment.getApplication(), IdentificationActivity.class));
        ((EditText) form.findViewById(R.id.micro_name_et)).setText("张三");
        ((EditText) form.findViewById(R.id.micro_mima_et)).setText("370102199001011234");
        // The form checks the city before the front photo. The name and id number are filled, so
        // the first blocking toast asks for a city, and once a city is chosen the next asks for
        // the photo.
        tap(form.findViewById(R.id.micro_info_next));
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        tap(form.findViewById(R.id.jiedan_area));
        chooseCity((TextView) form.findViewById(R.id.micro_shouji_et));
        tap(form.findViewById(R.id.micro_info_next));
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
        // The certification state on the server stays "3", so none of these taps submitted
        // anything.
        assertEquals("3", PartPublish.identState(server, "10001"));
    }

    @Test
    public void publishABigPictureArticleFromMyPage() throws Exception {
        AuthorPageTest.logIn("10002", "13900139000");
        Activity page = driver.start(new Intent(RuntimeEnvironment.getApplication(), FollowdetailsActivity.class)
                .putExtra("flag", "user"));
        // On the user's own page this button opens the picture-count dialog; lin_big chooses the
        // big-picture layout and starts the editor.
        page.findViewById(R.id.focus).performClick();
        dialog(com.alvalix.fingerlife.ui.jp.wasabeef.ImageCountDialog.class).findViewById(R.id.lin_big).performClick();
        Activity editor = driver.follow(3000);
        assertTrue(editor instanceof publisharticleActivity);
        AuthorPageTest.laidOut(editor); // its picture grid binds its cells

        tap(editor.findViewById(R.id.btn_next)); // nothing chosen yet: no step on
        // Tapping the big-picture cell opens the select dialog that pickPicture drives.
        tap(editor.findViewById(R.id.lin_big));
        pickPicture(editor, "cover.jpg");
        tap(editor.findViewById(R.id.btn_next));
        assertEquals("请选择文章分类", ShadowToast.getTextOfLatestToast());
        tap(editor.findViewById(R.id.head_fragment));
        assertTrue(AppDriver.waitFor(() -> dialog(com.alvalix.fingerlife.ui.jp.wasabeef.publisharticleDialog.class) != null, 5000));
        Dialog groupDialog = dialog(com.alvalix.fingerlife.ui.jp.wasabeef.publisharticleDialog.class);
        View groups = groupDialog.findViewById(R.id.recycledialog);
        // The category dialog's list is measured 480 wide and at most 800 high so that its rows
        // bind; the first adressNameTv found is then clicked as the category.
        groups.getRootView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        groups.getRootView().layout(0, 0, 480, 800);
        groupDialog.findViewById(R.id.adressNameTv).performClick();
        TextView category = (TextView) editor.findViewById(R.id.classify_tv);
        assertTrue(category.getText().length() > 0);
        ((EditText) editor.findViewById(R.id.title_edit)).setText("泉水豆腐");
        ((EditText) editor.findViewById(R.id.description_edit)).setText("用泉水点的豆腐");
        tap(editor.findViewById(R.id.jiedan_area));
        chooseCity((TextView) editor.findViewById(R.id.micro_shouji_et));
        tap(editor.findViewById(R.id.btn_next));

        // The next step is started for a result, so the test starts it through the driver itself.
        Intent next = shadowOf(editor).getNextStartedActivityForResult().intent;
        RichEditorActivity body = (RichEditorActivity) driver.start(next);
        body.findViewById(R.id.rich_publish).performClick();
        // An empty body is refused with a toast before anything is sent.
        assertEquals("请输入正文内容", ShadowToast.getTextOfLatestToast());
        ((EditText) body.findViewById(R.id.rich_content)).setText("黄豆泡一夜\n磨浆点卤");
        body.findViewById(R.id.rich_publish).performClick();
        assertTrue(AppDriver.waitFor(body::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(body).getResultCode());
        Map<String, Object> article = PartPublish.articlesOf(server, "10002").get(2);
        assertEquals("泉水豆腐", article.get("title"));
        // Each line of the body becomes its own paragraph, so "a\nb" is sent as
        // "<p>a</p><p>b</p>".
        assertEquals("<p>黄豆泡一夜</p><p>磨浆点卤</p>", article.get("content"));
        // The new article sits at index 2, after the user's two existing ones. Its single image is
        // stored under the upload path with the picked file's name.
        assertEquals("[upload/article/cover.jpg]", String.valueOf(article.get("images")));
        // The page, which was still open, reloads its list to three rows.
        assertTrue(AppDriver.waitFor(() -> ((FollowdetailsActivity) page).foodArrayList.size() == 3, 5000));

        android.view.ViewGroup rows = (android.view.ViewGroup) AuthorPageTest.laidOut(page).findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppDriver.visibleTexts(rows.getChildAt(i)).contains("泉水豆腐")) {
                // The test taps whichever row shows the new title and expects the detail screen.
                rows.getChildAt(i).performClick();
            }
        }
        Activity detail = driver.followTo(CommendDetailActivity.class, 5000);
        android.webkit.WebView web = (android.webkit.WebView) detail.findViewById(R.id.webview);
        assertTrue(AppDriver.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        // The detail shows the stored HTML inside the page body that it loads into its WebView.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<body><p>黄豆泡一夜</p><p>磨浆点卤</p></body>"));
    }
}
