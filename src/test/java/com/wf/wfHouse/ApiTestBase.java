package com.wf.wfHouse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.wf.wfHouse.module.user.entity.UserEntity;
import com.wf.wfHouse.module.user.utils.UserUtils;

import com.wf.wfHouse.common.utils.DeviceUtils;
import com.wf.wfHouse.common.utils.SPUtil;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.ApiServer;

/**
 * Starts the stand-in API server for a test class and points the app at it; the agreement is
 * taken as agreed so the main screen opens without its dialog.
 */
public abstract class ApiTestBase {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(0);
        System.setProperty("wfhouse.api.host", server.getBase());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void agreed() throws Exception {
        SPUtil.setBoolean(RuntimeEnvironment.getApplication(), "sp_agree_user_agreement", true);
        // FileProvider keeps the storage roots of the first test's sandbox; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Logs mobile in through the server's SMS code, as LoginActivity would, and stores the user. */
    protected static UserEntity login(String mobile) throws Exception {
        OkHttpClient client = new OkHttpClient();
        client.newCall(new Request.Builder().url(server.getBase() + "user/sendAuthSmsCode?mobile=" + mobile).build()).execute().close();
        String body = client.newCall(new Request.Builder().url(server.getBase() + "user/authBySmsCode?mobile=" + mobile
                + "&code=" + server.lastSmsCode(mobile)).build()).execute().body().string();
        UserEntity user = new Gson().fromJson(new JSONObject(body).getJSONObject("data").toString(), UserEntity.class);
        UserUtils.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Makes packageName an installed app with a launcher activity. */
    protected static void install(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** A local port that nothing listens on. */
    protected static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Runs action with the app pointed at a closed port, lets its calls fail, then points it back. */
    protected static void withServerDown(Runnable action) throws Exception {
        String host = System.getProperty("wfhouse.api.host");
        System.setProperty("wfhouse.api.host", "http://127.0.0.1:" + closedPort() + "/");
        try {
            action.run();
            settle();
        } finally {
            System.setProperty("wfhouse.api.host", host);
        }
    }

    /** The text of the app's last toast. */
    protected static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    /** A user's tap: past the double-click window, then the click. */
    protected static void click(View view) {
        try {
            Field last = DeviceUtils.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** Runs the main looper until condition holds, as background calls come back. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets the main looper settle: background work done, throttle window passed. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
