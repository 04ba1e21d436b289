/*
 * Drives the app's account screens end to end under Robolectric against the test API server from
 * ApiTestBase. Each test builds a real activity, types into its fields and clicks. It waits for
 * asynchronous replies, then checks the toast, the next started activity, what UserUtils stored on
 * the device and the user's record on the server. The tests cover SMS and password login, password
 * and nickname changes, closing the account, the mine tab with logout, and first start with
 * permissions, location and info upload. answerPermissions plays the system permission dialogs,
 * and HangzhouGeocoder pins geocoding to one county.
 */
package com.wf.wfHouse.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wf.wfHouse.ApiTestBase;
import com.wf.wfHouse.MainTabActivity;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.web.api.HttpUtil;
import com.wf.wfHouse.module.mine.ui.ModifyNameActivity;
import com.wf.wfHouse.module.mine.ui.ModifyPassWordActivity;
import com.wf.wfHouse.module.system.ui.WebViewActivity;
import com.wf.wfHouse.module.user.ui.LogOffActivity;
import com.wf.wfHouse.module.user.ui.LoginActivity;
import com.wf.wfHouse.module.user.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;


@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ApiTestBase {
    /**
     * The Robolectric application; UserUtils stores and reads the logged-in user and token through
     * it, so assertions on it see what the activities saved.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads and removes the next start intent queued on the activity's shadow, so a second call
     * gives the one after it; null when nothing was started.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void loginBySmsCode() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With every field empty the phone check answers first, before the code is looked at.
        click(activity.findViewById(R.id.iv_login));
        assertEquals("请输入手机号码", lastToast());

        type(activity, R.id.et_phone, "13800001111");
        TextView codeButton = activity.findViewById(R.id.tv_get_code);
        click(codeButton);
        // The button turns into a countdown after the code request; the wait ends at its first
        // value, and the button stays disabled while counting.
        await(() -> codeButton.getText().toString().equals("重新获取60s"));
        assertFalse(codeButton.isEnabled());
        click(activity.findViewById(R.id.iv_login));
        assertEquals("请输入验证码", lastToast());

        // The code is read back from what the server recorded for this number, so the test needs
        // no fixed code.
        type(activity, R.id.et_code, server.lastSmsCode("13800001111"));
        click(activity.findViewById(R.id.iv_login));
        await(activity::isFinishing);
        // A successful login both finishes the login screen and opens the main tabs; the stored
        // token must equal the auth value the server holds for this user.
        assertEquals(MainTabActivity.class.getName(), started(activity));
        assertEquals("13800001111", UserUtils.getUserInfo(app).getMobile());
        assertEquals(server.user("13800001111").get("auth").getAsString(), UserUtils.getToken(app));
    }

    @Test
    public void changePasswordThenLoginByPassword() throws Exception {
        login("13800002222");
        ModifyPassWordActivity modify = Robolectric.buildActivity(ModifyPassWordActivity.class).setup().get();
        // Checks run in order: both fields empty, then a mismatch, then the save, so each step
        // below first clears the error the step before it showed.
        click(modify.findViewById(R.id.rl_save));
        assertEquals("请输入密码并重复确认密码", lastToast());
        type(modify, R.id.et_password_one, "secret1");
        type(modify, R.id.et_password_two, "secret2");
        click(modify.findViewById(R.id.rl_save));
        assertEquals("密码输入不一致", lastToast());
        type(modify, R.id.et_password_two, "secret1");
        click(modify.findViewById(R.id.rl_save));
        await(modify::isFinishing);
        // The server holds the password in the form UserUtils.encryptPassword gives, so it is
        // compared with that form rather than with the plain text.
        assertEquals(UserUtils.encryptPassword("secret1"), server.user("13800002222").get("password").getAsString());

        // Clearing the local session makes the login screen start logged out.
        UserUtils.clearUserInfo(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Password mode hides the code button and reuses the code field as a masked text field for
        // the password.
        click(login.findViewById(R.id.tv_login_by_secret));
        assertEquals(View.GONE, login.findViewById(R.id.tv_get_code).getVisibility());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) login.findViewById(R.id.et_code)).getInputType());
        type(login, R.id.et_phone, "13800002222");
        click(login.findViewById(R.id.iv_login));
        assertEquals("请输入密码", lastToast());
        type(login, R.id.et_code, "wrong");
        click(login.findViewById(R.id.iv_login));
        // The wrong-password answer comes back from the server later, so the toast is waited for
        // rather than read at once.
        await(() -> "手机号或密码错误".equals(lastToast()));
        type(login, R.id.et_code, "secret1");
        click(login.findViewById(R.id.iv_login));
        await(login::isFinishing);
        assertEquals(MainTabActivity.class.getName(), started(login));
    }

    @Test
    public void changeNickname() throws Exception {
        login("13800003333");
        ModifyNameActivity activity = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        // Spaces alone count as no nickname.
        type(activity, R.id.et_name, "   ");
        click(activity.findViewById(R.id.rl_save));
        assertEquals("请输入您的昵称", lastToast());
        type(activity, R.id.et_name, "老王");
        click(activity.findViewById(R.id.rl_save));
        await(activity::isFinishing);
        // The new nickname must reach both the server record and the locally stored user info.
        assertEquals("老王", server.user("13800003333").get("nickname").getAsString());
        assertEquals("老王", UserUtils.getUserInfo(app).getNickname());
    }

    @Test
    public void closeAccount() throws Exception {
        login("13800004444");
        LogOffActivity activity = Robolectric.buildActivity(LogOffActivity.class).setup().get();
        click(activity.findViewById(R.id.tv_log_off));
        await(activity::isFinishing);
        // Closing the account deletes the server record, whereas logging out only drops its auth;
        // locally the user becomes null and the token an empty string, not null.
        assertNull(server.user("13800004444"));
        assertNull(UserUtils.getUserInfo(app));
        assertEquals("", UserUtils.getToken(app));
        assertEquals(LoginActivity.class.getName(), started(activity));
    }

    @Test
    public void mineTabShowsTheUserOpensPagesAndLogsOut() throws Exception {
        login("13900000000");
        // The phone-state permission is granted beforehand and the user agent set to a marker
        // value, so the next assertion shows MainTabActivity rebuilt the user agent while
        // starting.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HttpUtil.useragent = "old";
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertTrue(HttpUtil.useragent.startsWith("WFAPP/Andoird/1/"));
        activity.moveTabToIndex(2);
        View mine = activity.findViewById(R.id.ll_logout).getRootView();
        // The page fills in asynchronously; the wait ends once the custom row inside the secret
        // row's parent is visible, with the window's root view unchanged.
        await(() -> activity.findViewById(R.id.ll_logout).getRootView() == mine
                && ((View) activity.findViewById(R.id.ll_secret).getParent()).findViewById(R.id.ll_my_custom).getVisibility() == View.VISIBLE);
        View page = (View) activity.findViewById(R.id.ll_secret).getParent();
        // The shown name is 用户 followed by the phone's last four digits: 13900000000 gives 用户0000.
        assertEquals("用户0000", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13900000000", ((TextView) page.findViewById(R.id.tv_phone)).getText().toString());

        // Earlier starts are dropped so the next intent read is the one the about-us row opens.
        shadowOf(activity).clearNextStartedActivities();
        click(page.findViewById(R.id.ll_about_us));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The about page opens in WebViewActivity with a URL carrying an appUid query parameter.
        assertTrue(web.getStringExtra("web_view_extra_url").startsWith("https://h5.estateapp.example/about.html?appUid="));

        click(page.findViewById(R.id.ll_logout));
        await(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), started(activity));
        assertNull(UserUtils.getUserInfo(app));
        // The server record survives logout but loses its auth entry.
        assertFalse(server.user("13900000000").has("auth"));
    }

    /** Answers each permission dialog the system shows, in turn, as the user does; returns all they asked. */
    private List<String> answerPermissions(Activity activity, boolean grant) throws InterruptedException {
        List<String> allAsked = new ArrayList<>();
        // Settling first lets requests posted while the activity started reach the shadow's queue;
        // each request shows up there as a start-for-result, and settling after each answer lets
        // follow-up requests appear.
        settle();
        for (IntentForResult ask; (ask = shadowOf(activity).getNextStartedActivityForResult()) != null; settle()) {
            String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[asked.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                // Without this the shadow application would still report these permissions as
                // denied to later checks, even though the result says granted.
                shadowOf(app).grantPermissions(asked);
            }
            shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            allAsked.addAll(Arrays.asList(asked));
        }
        return allAsked;
    }

    /** Geocodes every fix into one county of Hangzhou, as the geocoding service would answer. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        /**
         * Coordinates and maxResults are ignored; every call returns the same single address in an
         * unmodifiable list.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("浙江省");
            address.setLocality("杭州市");
            address.setSubLocality("西湖区");
            address.setAddressLine(0, "浙江省杭州市西湖区");
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = HangzhouGeocoder.class)
    public void firstStartGrantsUploadPersonalInfoLocateTheCityAndShowTheUpdate() throws Exception {
        login("13800005555");
        // The device id set here becomes the last segment of the user agent, checked below.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        // A last known GPS fix lets the location client answer at once instead of waiting for
        // updates.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertTrue(answerPermissions(activity, true).containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // The personal info reaches the server asynchronously, so its arrival is waited for.
        await(() -> server.user("13800005555").has("info"));
        com.google.gson.JsonObject info = server.user("13800005555").getAsJsonObject("info");
        assertEquals("30.27", info.get("lat").getAsString());
        assertEquals("120.15", info.get("lng").getAsString());
        assertEquals("西湖区", info.get("countyName").getAsString());
        assertEquals(android.os.Build.MODEL, info.get("model").getAsString());
        // No fixed push id is set up in this test, so only its presence is checked.
        assertFalse(info.get("pushId").getAsString().isEmpty());
        assertEquals("西湖区", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        assertTrue(HttpUtil.useragent.endsWith("/860000000000001"));
        // The latest dialog shown is the update prompt, whose version field must read 1.1.0.
        assertEquals("1.1.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version)).getText().toString());
        // Leaving the first tab and coming back must keep the located county rather than reset it.
        activity.moveTabToIndex(2);
        activity.moveTabToIndex(0);
        assertEquals("西湖区", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void deniedLocationSendsNothingAndIsNotAskedAgain() throws Exception {
        login("13800005556");
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertTrue(answerPermissions(activity, false).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // With location denied the city falls back to 全国 and no personal info is sent.
        assertEquals("全国", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        assertFalse(server.user("13800005556").has("info"));
        // No dialog at all was shown in this run, so no update prompt either.
        assertNull(ShadowDialog.getLatestDialog());

        // A second start must not ask for location again, so the denial is remembered between
        // starts.
        MainTabActivity next = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertFalse(answerPermissions(next, false).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
