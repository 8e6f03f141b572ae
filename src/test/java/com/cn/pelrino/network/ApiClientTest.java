/*
 * Exercises ApiClient's error paths against ApiServer, and GsonRequest's list parsing on its own.
 * readBook sends a book/read request and waits until onError receives something, so it suits only
 * requests that are expected to fail. Its onSuccess is empty, so a request that succeeds lets the
 * wait run out after ten seconds, and null is returned.
 */
package com.cn.pelrino.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cn.pelrino.bean.AutoUpdateBean;
import com.cn.pelrino.bean.Book;
import com.cn.pelrino.bean.RootBean;
import com.cn.pelrino.config.ApiConfig;
import com.cn.pelrino.host.ApiServer;
import com.cn.pelrino.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private static VolleyError readBook(String id) throws Exception {
        AtomicReference<VolleyError> failure = new AtomicReference<>();
        ApiClient<Book> client = new ApiClient<>();
        // The server picks the handler from r and reads the book from id.
        client.addParam("r", "book/read");
        client.addParam("id", id);
        client.execute(Book.class, new ApiCallback<RootBean<Book>>() {
            @Override
            public void onSuccess(RootBean<Book> response) {
            }

            @Override
            public void onError(VolleyError error) {
                failure.set(error);
            }
        });
        AppHost.idleUntil(() -> failure.get() != null);
        return failure.get();
    }

    @Test
    public void aNonZeroCodeReachesOnErrorWithTheServersMessage() throws Exception {
        ApiServer server = AppHost.startServer();
        // The server has no book 99, so findBook throws and handle answers code 1 with the message
        // in error. The test expects ApiClient to pass that message on as the VolleyError's
        // message.
        assertEquals("no book 99", readBook("99").getMessage());
        server.stop();
    }

    @Test
    public void aBodyThatIsNotTheEnvelopeEndsAsAParseError() throws Exception {
        ApiServer server = AppHost.startServer();
        // With BASE_URL pointing at a static HTML file, the server serves that page for any query
        // instead of the JSON envelope, and ApiClient must end with a ParseError. The next
        // startServer call resets BASE_URL.
        ApiConfig.BASE_URL = server.getBaseUrl() + "/files/agreement.html";
        assertTrue(readBook("1") instanceof ParseError);
        server.stop();
    }

    @Test
    public void theGsonRequestsListModeBindsAList() {
        // The final true asks for a list of AutoUpdateBean. The request is never sent, so the URL
        // only fills the constructor.
        GsonRequest<List<AutoUpdateBean>> request = new GsonRequest<>(Request.Method.GET, ApiConfig.BASE_URL,
                AutoUpdateBean.class, response -> { }, error -> { }, true);
        byte[] body = "[{\"versionName\":\"1.1\"},{\"versionName\":\"1.2\"}]".getBytes(StandardCharsets.UTF_8);
        // parseNetworkResponse is called directly on a hand-made response, so no network or
        // request queue is involved.
        List<AutoUpdateBean> beans = request.parseNetworkResponse(new NetworkResponse(body)).result;
        assertEquals(2, beans.size());
        assertEquals("1.2", beans.get(1).getVersionName());
    }
}
