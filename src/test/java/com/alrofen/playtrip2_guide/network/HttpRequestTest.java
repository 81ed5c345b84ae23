package com.alrofen.playtrip2_guide.network;

import android.app.Activity;

import com.alrofen.playtrip2_guide.TestApp;
import com.alrofen.playtrip2_guide.Wait;
import com.alrofen.playtrip2_guide.bean.TripsData;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.parser.Response;
import com.alrofen.playtrip2_guide.parser.ListDataResponse;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void pointAtStandIn() {
        ApiUrls.baseUrl = TestApp.server.baseUrl();
        ApiUrls.rebuildUrls();
    }

    private String tripList(String token) {
        final String[] body = new String[1];
        HttpRequest.create(ApiUrls.tripListUrl).addHeader("accessToken", token).addParam("pageNo", "0")
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(HttpRequest request, String result) {
                        body[0] = result;
                    }
                });
        Wait.until(() -> body[0] != null);
        return body[0];
    }

    @Test
    public void fetchesTheGuidesTripsWithTheSessionToken() throws Exception {
        String token = ((TestApp) RuntimeEnvironment.getApplication()).signIn("13800000001", "123456").getToken();
        List<TripsData> trips = ListDataResponse.parse(tripList(token), TripsData.class).data;
        assertEquals(3, trips.size());
    }

    @Test
    public void aFailingReplyShowsTheServersMessage() {
        Response response = Response.parse(tripList("no-session"));
        assertFalse(ResponseUtils.checkResponse(activity, response, true));
        assertEquals(response.message, ShadowToast.getTextOfLatestToast());
    }
}
