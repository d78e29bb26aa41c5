package com.ralrimex.headlines.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrimex.headlines.StandIn;
import com.ralrimex.headlines.login.bean.Generation;
import com.ralrimex.headlines.login.bean.Msg;

import java.net.ServerSocket;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request as the app builds it, through the xUtils replacement, to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerProtocolTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Test
    public void chineseInputSurvivesTheIsoBodyAndComesBackInTheItems() throws Exception {
        Generation generation = new Generation();
        generation.setName("李雷");
        generation.setLocation("上海");
        generation.setSex("0");
        Msg msg = new Msg("xxtx_reg", "ceeNewsWebService", "combineCEENews");
        msg.getParaList().add(generation);
        Object[] outcome = post(CommonUtils.postUrl, new JSONObject().put("json", JsonCodec.encode(msg)).toString());

        assertNull(outcome[1]);
        JSONObject reply = JsonCodec.decode(new JSONObject(((ResponseInfo<String>) outcome[0]).result));
        assertEquals(1, reply.getInt("code"));
        JSONArray datas = reply.getJSONArray("datas");
        assertTrue(datas.length() > 0);
        JSONObject item = datas.getJSONObject(0);
        assertTrue(item.getString("title"), item.getString("title").contains("李雷"));
        assertTrue(item.getString("content"), item.getString("content").contains("上海") && item.getString("content").contains("她"));
    }

    @Test
    public void nothingListeningEndsInOnFailure() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        Object[] outcome = post("http://127.0.0.1:" + closedPort + "/WebServer/post", "{}");

        assertNull(outcome[0]);
        assertNotNull(outcome[1]);
    }

    /** Sends body as the app does and waits for the callback: {ResponseInfo, HttpException}. */
    private static Object[] post(String url, String body) throws Exception {
        final Object[] outcome = new Object[2];
        final boolean[] done = new boolean[1];
        RequestParams params = new RequestParams();
        params.setBodyEntity(new StringEntity(body));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                outcome[0] = responseInfo;
                done[0] = true;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                outcome[1] = error;
                done[0] = true;
            }
        });
        StandIn.waitFor(() -> done[0]);
        return outcome;
    }
}
