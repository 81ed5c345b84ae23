package com.telbetra.hct_guide.network;

import android.app.Activity;

import com.alrofen.playtrip2_guide.Wait;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.bean.User;
import com.telbetra.hct_guide.flags.ApiConstants;
import com.telbetra.hct_guide.util.ErrorChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private String login(String password) {
        final String[] body = new String[1];
        HttpTask.newInstance(activity, ApiConstants.loginUrl).addParam("mobileNumber", "13800000001")
                .addParam("password", password).execute(new TaskListener() {
            public void onStart(HttpTask task) {
            }

            public void onSuccess(HttpTask task, String result) {
                body[0] = result;
            }

            public void onFailure(HttpTask task, String errorMsg) {
                body[0] = "failure: " + errorMsg;
            }

            public void onCancel(HttpTask task) {
            }

            public void onFinish(HttpTask task) {
            }
        });
        Wait.until(() -> body[0] != null);
        return body[0];
    }

    @Test
    public void loginReturnsTheStoredGuideWithAToken() {
        SingleDataResponse<User> response = SingleDataResponse.parse(login("123456"), User.class);
        User user = response.data;
        assertEquals("王导", user.getName());
        assertEquals("13800000001", user.getMobileNumber());
        assertNotNull(user.getToken());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Response response = Response.parse(login("wrong"));
        assertFalse(ErrorChecker.checkResponse(activity, response));
        assertEquals(response.message, ShadowToast.getTextOfLatestToast());
    }
}
