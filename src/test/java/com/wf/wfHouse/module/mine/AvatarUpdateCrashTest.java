/*
 * Robolectric tests cover the profile tab's avatar upload, the update dialog with its download and
 * install, and the crash handler. Each test drives an activity or a static utility, then checks
 * the result in stored user info, the stub server, started intents, dialogs and files on the
 * emulated storage. The crash test replaces the default uncaught-exception handler and calls the
 * application's onCreate twice, first while the server is down and then while it is up.
 */
package com.wf.wfHouse.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wf.wfHouse.ApiTestBase;
import com.wf.wfHouse.MainTabActivity;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.threadpool.CrashHandler;
import com.google.gson.Gson;
import com.wf.wfHouse.module.system.entity.UpdateEntity;
import com.wf.wfHouse.module.system.utils.update.UpdateUtils;
import com.wf.wfHouse.module.user.ui.LogOffActivity;
import com.wf.wfHouse.module.user.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class AvatarUpdateCrashTest extends ApiTestBase {
    /**
     * The application shared by every test here: files, the content resolver, permissions and
     * stored user info are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a 1600 by 1200 PNG of random pixels under the app's files directory. Seed 1 gives the
     * same image on each run. Noise barely compresses as PNG, so the file is large, and the later
     * check that the upload is smaller means something.
     */
    private File noise(String name) throws Exception {
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 1600; x++) {
            for (int y = 0; y < 1200; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(app.getFilesDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedAvatarIsCompressedUploadedShownAndStored() throws Exception {
        login("13800012345");
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Index 2 is the profile tab. Clearing the started activities ensures that the next one
        // taken is the image picker.
        activity.moveTabToIndex(2);
        shadowOf(activity).clearNextStartedActivities();
        click(activity.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.ll_modify_head));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        File picked = noise("picked.png");
        // The shadow resolver streams the noise file for this content uri, which is handed back as
        // the picker's result.
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // The upload runs in the background, so the test waits for the stored user info to gain a
        // photo url.
        await(() -> UserUtils.getUserInfo(app).getPhoto() != null);
        String url = UserUtils.getUserInfo(app).getPhoto();
        // The url points into the stub server's files path and matches the photo the server stored
        // for this phone number.
        assertTrue(url.startsWith(server.getBase() + "files/"));
        assertEquals(url, server.user("13800012345").get("photo").getAsString());
        assertEquals("上传成功", lastToast());
        // Downloads the uploaded bytes again: 0xFF 0xD8 opens a JPEG, and its length is below that
        // of the picked PNG.
        byte[] uploaded = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);
        assertTrue(uploaded.length < picked.length());
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        // As on a phone, the public Downloads folder lies in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Storage permissions are granted first so that the download can write to the public
        // Downloads folder.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(LogOffActivity.class).setup().get();
        // update fetches the version info in the background, so the test waits for the dialog,
        // which shows version 1.1.0.
        UpdateUtils.update(activity);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.1.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        TextView sure = dialog.findViewById(R.id.tv_sure);
        // A tap starts the download and disables the button. It is enabled again once the bar
        // reaches 100 and the file holds 256 * 1024 = 262144 bytes.
        sure.performClick();
        assertFalse(sure.isEnabled());
        ProgressBar progress = dialog.findViewById(R.id.pb);
        await(sure::isEnabled);
        assertEquals(100, progress.getProgress());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "wfhouse/wfhouse.apk");
        assertEquals(256 * 1024, apk.length());

        // A second tap on the same button installs: ACTION_VIEW with the APK MIME type, through
        // the app's file provider authority.
        sure.performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.wf.wfHouse.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void failedDownloadCanBeRetried() throws Exception {
        Activity activity = Robolectric.buildActivity(LogOffActivity.class).setup().get();
        // Collects the button label before and after each of the two attempts, four entries in
        // all.
        List<String> shown = new ArrayList<>();
        // No server there, then a server that has no such file.
        for (String url : new String[]{"http://127.0.0.1:" + closedPort() + "/a.apk", server.getBase() + "files/none.apk"}) {
            // Builds the entity from JSON with version code 9 and shows the dialog directly,
            // skipping the version check.
            UpdateUtils.showUpdateDialog(activity, new Gson().fromJson("{\"versionCode\":\"9\",\"downloadUrl\":\"" + url + "\"}", UpdateEntity.class));
            TextView sure = ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure);
            shown.add(sure.getText().toString());
            sure.performClick();
            assertFalse(sure.isEnabled());
            await(sure::isEnabled);
            shown.add(sure.getText().toString());
        }
        // After a failure the label differs from the initial one, and both kinds of failure end
        // with the same label.
        assertFalse(shown.get(0).equals(shown.get(1)));
        assertEquals(shown.get(1), shown.get(3));
        // Neither failed download starts an install.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the installed versionCode set to 2, update shows no dialog once all background work
        // has settled.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        UpdateUtils.update(Robolectric.buildActivity(LogOffActivity.class).setup().get());
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void crashReportIsPassedOnAndSentByTheNextStartThatReachesTheServer() throws Exception {
        // A one-element array lets the lambda hand the throwable back. The default handler is set
        // before init, so it is the one CrashHandler is expected to pass crashes on to.
        Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        CrashHandler.getInstance().init(app);
        IllegalStateException crash = new IllegalStateException("boom", new ArithmeticException("cause"));
        // Invokes whatever handler is now the default, and expects the same exception object to
        // reach the earlier lambda.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, passedOn[0]);
        // The crash wrote exactly one report file into that folder on external storage.
        File[] reports = new File(Environment.getExternalStorageDirectory().getPath() + "/data/抓娃娃崩溃日志文件/").listFiles();
        assertEquals(1, reports.length);

        // While the server is unreachable, startup keeps the report. The next startup with the
        // server up sends it and then deletes the file.
        withServerDown(app::onCreate);
        assertTrue(reports[0].exists());
        app.onCreate();
        await(() -> !reports[0].exists());
        // The server received exactly one report, with the exception under the EXEPTION key and
        // the cause's message in the trace.
        assertEquals(1, server.crashReports().size());
        assertTrue(server.crashReports().get(0).contains("EXEPTION=java.lang.IllegalStateException"));
        assertTrue(server.crashReports().get(0).contains("java.lang.ArithmeticException: cause"));
    }
}
