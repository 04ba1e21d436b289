/*
 * Runs APIProvider requests against the test API server and records each callback in order, to
 * check which of succeed, error and finished fire, how a typed or JSONObject result is delivered,
 * and when a token error opens LoginActivity. Each request completes in the background, so every
 * check first waits on the main looper until finished has been recorded.
 */
package com.wf.wfHouse.common.web.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.wf.wfHouse.ApiTestBase;
import com.wf.wfHouse.module.homepage.entity.MallEntity;
import com.wf.wfHouse.module.user.ui.LogOffActivity;
import com.wf.wfHouse.module.user.ui.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class APIProviderTest extends ApiTestBase {

    /** Records every callback in order. */
    static class Recorder<T> extends SimpleServerCallBack<T> {
        final List<String> calls = new ArrayList<>();
        /**
         * The payload of the last onSucceed; stays null when only errors arrive.
         */
        T data;

        @Override
        public void onSucceed(Context context, T data) {
            this.data = data;
            calls.add("succeed");
        }

        @Override
        public void onError(Context context, String code, String msg) {
            calls.add("error " + code + " " + msg);
        }

        @Override
        public void onFinished(Context context) {
            calls.add("finished");
        }
    }

    /**
     * Builds a map from alternating name and value arguments; an odd count throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void tokenErrorOpensLoginUnlessItIsOnTopOrNotNeeded() throws Exception {
        // No user is logged in within this test, so user/hasCrm is expected to fail with a token
        // error.
        Activity activity = Robolectric.buildActivity(LogOffActivity.class).setup().get();
        Recorder<String> needLogin = new Recorder<String>() {
        };
        APIProvider.doRequestAPIHost(activity, "user/hasCrm", params(), needLogin);
        await(() -> needLogin.calls.contains("finished"));
        // Only finished is recorded: the token error reaches neither onSucceed nor onError, and
        // LoginActivity is started instead.
        assertEquals(List.of("finished"), needLogin.calls);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Recorder<String> dontNeed = new Recorder<String>() {
        };
        // The same failing call through the no-login variant must start no activity.
        APIProvider.doRequestAPIHostDontNeedLogin(activity, "user/hasCrm", params(), dontNeed);
        await(() -> dontNeed.calls.contains("finished"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With LoginActivity itself on top, the login screen must not be opened a second time.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Recorder<String> onLogin = new Recorder<String>() {
        };
        APIProvider.doRequestAPIHost(login, "user/hasCrm", params(), onLogin);
        await(() -> onLogin.calls.contains("finished"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void typedEntityArrivesParsed() throws Exception {
        Recorder<MallEntity> callBack = new Recorder<MallEntity>() {
        };
        // start 20 with rows 10 asks for the third page; out of a total of 23 malls that leaves 3
        // rows, the first with id 21.
        APIProvider.doRequestAPIHost(RuntimeEnvironment.getApplication(), "mall/list", params("start", "20", "rows", "10"), callBack);
        await(() -> callBack.calls.contains("finished"));
        assertEquals(List.of("succeed", "finished"), callBack.calls);
        assertEquals("23", callBack.data.getTotal());
        assertEquals(3, callBack.data.getRows().size());
        assertEquals("21", callBack.data.getRows().get(0).getMallId());
    }

    @Test
    public void jsonObjectCallbackGetsTheWholeBody() throws Exception {
        List<String> finishJson = new ArrayList<>();
        Recorder<JSONObject> callBack = new Recorder<JSONObject>() {
            @Override
            public void onFinishCallBackJson(Context context, String data, String msg, String code) {
                finishJson.add(code + " " + msg);
            }
        };
        // A JSONObject type argument yields the whole response body, so code and message are read
        // from the object itself rather than from a data field.
        APIProvider.doRequestAPIHost(RuntimeEnvironment.getApplication(), "user/sendAuthSmsCode", params("mobile", "13800000001"), callBack);
        await(() -> callBack.calls.contains("finished"));
        assertEquals("0", callBack.data.getString("code"));
        assertEquals("验证码已发送", callBack.data.getString("message"));
        assertEquals(List.of("0 验证码已发送"), finishJson);
    }

    @Test
    public void serverErrorAndRefusedConnectionReachOnError() throws Exception {
        Recorder<JSONObject> refused = new Recorder<JSONObject>() {
        };
        // A mobile that is too short makes the server answer code 1 with a message, which arrives
        // through onError and is followed by finished.
        APIProvider.doRequestAPIHost(RuntimeEnvironment.getApplication(), "user/sendAuthSmsCode", params("mobile", "12"), refused);
        await(() -> refused.calls.contains("finished"));
        assertEquals(List.of("error 1 手机号码格式不正确", "finished"), refused.calls);

        Recorder<MallEntity> noServer = new Recorder<MallEntity>() {
        };
        // With the host on a closed port the connection is refused, and the error carries the code
        // and message of ResultCode.NET_ERROR.
        withServerDown(() -> APIProvider.doRequestAPIHost(RuntimeEnvironment.getApplication(), "mall/list", params(), noServer));
        await(() -> noServer.calls.contains("finished"));
        assertEquals(List.of("error " + ResultCode.NET_ERROR.code + " " + ResultCode.NET_ERROR.msg, "finished"), noServer.calls);
    }
}
