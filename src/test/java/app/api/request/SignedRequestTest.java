/*
 * Robolectric tests for SignedRequest and its configs: how fields become signed parameters in
 * jsonParams, how send behaves, and how a reply string becomes ApiResponse callbacks. Replies are
 * handed to handleResponse from a worker thread, and Recorder checks that every callback arrives
 * on the main looper in the expected order. Success, error, relogin, parse failure and
 * cancellation are each traced to the events they must raise.
 */
package app.api.request;

import static org.junit.Assert.*;

import android.os.Looper;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.config.request.CategoryConfig;
import app.config.request.GiftConfig;
import app.config.request.ProductConfig;
import app.framework.core.data.api.base.ApiResponse;
import app.framework.core.data.api.base.ApiResult;
import app.model.TaskInfo;
import app.upload.config.ToolQuery;
import app.upload.gift.GiftPackInfo;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    /**
     * Keeps callback names in arrival order and the last non-null response, and notes whether
     * every callback ran on the main looper.
     */
    static class Recorder<T> implements ResultListener<T> {
        final List<String> events = new ArrayList<>();
        ApiResponse<T> bean;
        boolean onMain = true;

        private void add(String e, ApiResponse<T> b) {
            // The &= means one off-thread call leaves onMain false even if later calls run on the
            // main thread.
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            events.add(e);
            // onStart passes null, so bean keeps the response from the latest success, error or
            // finish.
            if (b != null) bean = b;
        }
        public void onStart() { add("start", null); }
        public void onSuccess(ApiResponse<T> b) { add("success", b); }
        public void onError(ApiResponse<T> b) { add("error", b); }
        public void onFinish(ApiResponse<T> b) { add("finish", b); }
    }

    /**
     * Polls up to 1000 times, about ten seconds, draining the main looper so posted callbacks run;
     * the failure message lists the events seen.
     */
    private static void await(Recorder<?> r, int events) throws Exception {
        for (int i = 0; i < 1000 && r.events.size() < events; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One more drain after the loop lets any extra callback arrive, so a count above the
        // expected one also fails.
        ShadowLooper.idleMainLooper();
        assertEquals(r.events.toString(), events, r.events.size());
    }

    /** Hands the reply over from a background thread, as the OkHttp callback does. */
    private static <T> Recorder<T> reply(SignedRequest<T> request, String content) throws Exception {
        Recorder<T> r = new Recorder<>();
        request.setCallback(r);
        // Runs handleResponse on a new thread, so callbacks only reach Recorder with onMain still
        // true if the request posts them to the main looper.
        Thread t = new Thread(() -> request.handleResponse(content));
        t.start();
        t.join(10000);
        // Two events are expected, success or error followed by finish; no start is raised on this
        // path.
        await(r, 2);
        assertTrue(r.onMain);
        return r;
    }

    @Test
    public void giftRequestIsSignedAndSentButFailsBeforeTheServer() throws Exception {
        GiftConfig config = new GiftConfig();
        config.setGiftId("7");
        // signParams fills jsonParams and signature from the config's fields.
        config.signParams();
        JSONObject p = config.jsonParams;
        // apiKey and page/page_size are empty: not sent; the digest of the hidden algorithm "" is ""
        assertEquals("7", p.getString("id"));
        // xApiHost is an int field and is kept even though nobody set it.
        assertEquals(1, p.getInt("xApiHost"));
        assertEquals("", p.getString(""));
        // Three keys in all: id, xApiHost and the digest entry.
        assertEquals(3, p.length());
        assertEquals("", config.signature);

        JSONObject body = new JSONObject();
        // The body wraps the params under the config's action name, the shape send posts.
        body.put(config.getActionName(), p);
        config.requestBody = body.toString();
        Recorder<GiftPackInfo> r = new Recorder<>();
        config.setCallback(r);
        try (MockWebServer server = new MockWebServer()) {
            // The queued reply would parse as success, but the request count below shows it is
            // never asked for.
            server.enqueue(new MockResponse().setBody("{\"\":{\"code\":0,\"data\":{}}}"));
            server.start();
            // send works asynchronously; await waits for the error and finish callbacks.
            config.send(server.url("/").toString());
            await(r, 2);
            // App's header interceptor dies first: DeviceInfo's WindowManager is getSystemService("")
            assertEquals(0, server.getRequestCount());
        }
        assertEquals("[error, finish]", r.events.toString());
        // A failure before any server answer is reported as CODE_NETWORK_ERROR, still on the main
        // thread.
        assertEquals(Constants.IntCodes.CODE_NETWORK_ERROR, r.bean.code);
        assertTrue(r.onMain);
    }

    @Test
    public void giftReplyIsParsedIntoGiftPackInfoOnMain() throws Exception {
        GiftConfig config = new GiftConfig();
        // The payload sits under a single outer key; code 0 counts as success, and data is parsed
        // into the config's GiftPackInfo type.
        Recorder<GiftPackInfo> r = reply(config, "{\"\":{\"code\":0,\"msg\":\"ok\",\"data\":{\"id\":\"7\","
                + "\"giftpackType\":\"A\",\"giftPackName\":\"Pack\",\"giftPackCardCode\":\"C1\","
                + "\"staticPics\":[{\"url\":\"u\"}],\"updateTimeMillis\":5}}}");
        assertEquals("[success, finish]", r.events.toString());
        GiftPackInfo g = r.bean.data;
        assertEquals("7", g.id);
        assertEquals("A", g.giftPackType);
        assertEquals("Pack", g.giftPackName);
        assertEquals("C1", g.giftPackCardCode);
        assertEquals("u", g.staticPics.get(0).url);
        // A JSON number read into a long field.
        assertEquals(5L, g.updateTimeMillis);
        assertEquals("ok", r.bean.msg);
        // The response given to the callbacks is the same object kept in config.result.
        assertSame(r.bean, config.result);
    }

    @Test
    public void listAndPagedRepliesHaveTheirTypes() throws Exception {
        // ProductConfig's data is a JSON array, parsed into a List<TaskInfo> in order.
        Recorder<List<TaskInfo>> list = reply(new ProductConfig(),
                "{\"\":{\"code\":0,\"data\":[{\"id\":\"1\",\"name\":\"a\"},{\"id\":\"2\",\"name\":\"b\"}]}}");
        assertEquals("[success, finish]", list.events.toString());
        assertEquals("b", list.bean.data.get(1).name);

        CategoryConfig category = new CategoryConfig();
        category.setCategoryId("c");
        category.setPage(2);
        category.signParams();
        assertEquals("2", category.jsonParams.getString("page"));
        // Only the page was set, so page_size comes from its default of 10, sent as a string.
        assertEquals("10", category.jsonParams.getString("page_size"));
        assertEquals("c", category.jsonParams.getString("categoryId"));
        // isNull is false only when the key is present with a non-null value, so toolId is sent
        // although it was never set.
        assertFalse(category.jsonParams.isNull("toolId"));
        // Code 999 still ends in onSuccess for this config, with data parsed as an ApiResult page
        // holding list.
        Recorder<ApiResult<GiftPackInfo>> paged = reply(category,
                "{\"\":{\"code\":999,\"data\":{\"list\":[{\"id\":\"9\",\"giftPackName\":\"P\"}]}}}");
        assertEquals("[success, finish]", paged.events.toString());
        GiftPackInfo g = paged.bean.data.list.get(0);
        assertEquals("9", g.id);
        assertEquals("P", g.giftPackName);
    }

    @Test
    public void errorAndReloginCodesGoToOnError() throws Exception {
        // A nonzero code such as 5 goes to onError with the server's code and msg passed through
        // unchanged.
        Recorder<GiftPackInfo> r = reply(new GiftConfig(), "{\"\":{\"code\":5,\"msg\":\"bad\"}}");
        assertEquals("[error, finish]", r.events.toString());
        assertEquals(5, r.bean.code);
        assertEquals("bad", r.bean.msg);

        // Code 1010 is not passed through; it becomes CODE_RELOGIN.
        r = reply(new GiftConfig(), "{\"\":{\"code\":1010,\"msg\":\"login\"}}");
        assertEquals("[error, finish]", r.events.toString());
        assertEquals(Constants.IntCodes.CODE_RELOGIN, r.bean.code);
    }

    @Test
    public void unparsableRepliesGiveParseErrorAndCanceledRequestsStaySilent() throws Exception {
        // Not JSON, JSON without the expected key, and a string where an object belongs must each
        // end as CODE_PARSE_ERROR.
        for (String bad : new String[]{"<html>", "{\"other\":{}}", "{\"\":\"x\"}"}) {
            Recorder<GiftPackInfo> r = reply(new GiftConfig(), bad);
            assertEquals(bad, "[error, finish]", r.events.toString());
            assertEquals(bad, Constants.IntCodes.CODE_PARSE_ERROR, r.bean.code);
        }

        GiftConfig canceled = new GiftConfig();
        Recorder<GiftPackInfo> r = new Recorder<>();
        canceled.setCallback(r);
        canceled.cancel();
        // After cancel the reply still counts as handled (true), yet nothing is reported.
        assertTrue(canceled.handleResponse("{\"\":{\"code\":0}}"));
        // reportError is silenced after cancel too.
        canceled.reportError(-1, "");
        // Draining the looper first makes sure no posted callback is still waiting before the
        // empty check.
        ShadowLooper.idleMainLooper();
        assertTrue(r.events.isEmpty());
    }

    /**
     * One field for each case collectParams treats differently: static, final, unannotated, empty,
     * and an ordinary annotated value.
     */
    static class Query extends ToolQuery {
        @JSONField(name = "s")
        static String s = "static";
        @JSONField(name = "f")
        final String f = "final";
        String plain = "plain";
        @JSONField(name = "e")
        String e = "";
        @JSONField(name = "v")
        String v = "value";
    }

    @Test
    public void collectParamsSkipsStaticEmptyAndPlainFieldsAndOnlySignsFinalOnes() throws Exception {
        // ToolQuery itself: null and "" fields are left out, the int is kept
        GiftConfig config = new GiftConfig();
        // A TreeMap keeps keys sorted, so the toString comparison has a fixed order.
        TreeMap<String, String> map = config.collectParams();
        assertEquals("{xApiHost=1}", map.toString());

        GiftConfig other = new GiftConfig();
        other.params = new Query();
        map = other.collectParams();
        // Static, unannotated and empty fields are dropped; f and v stay in the signed map.
        assertEquals("{f=final, v=value}", map.toString());
        // jsonParams leaves out the final field, so f goes into the signature but is not sent.
        assertEquals("{\"v\":\"value\"}", other.jsonParams.toString());
    }
}
