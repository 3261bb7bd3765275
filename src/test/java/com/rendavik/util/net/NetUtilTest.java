/*
 * Runs HttpUtil, AsyncTaskJsonUtil, AsyncTaskStreamUtil and UploadUtil against a local HttpServer
 * that answers every path with the current status and reply and records the last request. Tests
 * change status and reply partway through to force errors. They read last to see what actually
 * went over the wire, and use await to let background work and main-thread callbacks finish.
 */
package com.rendavik.util.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.privaro.school.dang.user.bean.PasesXML;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
    private HttpServer server;
    private String base;
    /**
     * Both fields are read on the server's handler thread, hence volatile; each test starts from
     * 200 and a status-1 JSON body.
     */
    private volatile int status = 200;
    private volatile String reply = "{\"status\":\"1\"}";
    /** method, decoded query, content type, body of the last request */
    private volatile String[] last;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // getQuery decodes percent escapes, so last[1] shows the query after one decoding on
            // the server side.
            last = new String[]{ex.getRequestMethod(), ex.getRequestURI().getQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), new String(ex.getRequestBody().readAllBytes(), UTF_8)};
            byte[] out = reply.getBytes(UTF_8);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/phone/";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 × 20 ms, about 10 s, idling the main looper each round so that AsyncTask
        // results posted there are delivered; the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void httpUtilEncodesRawQueryOnceAndPostsUtf8FormAndGivesNullOnError() throws Exception {
        // The raw URL mixes non-ASCII text, a space, an already escaped %20, a # and a bare
        // trailing %. The decoded query requires that %20 arrives as a space, that # is sent as
        // data rather than as a fragment, and that the bare % survives, so existing escapes are
        // kept and everything else is escaped once.
        assertEquals(reply, HttpUtil.HttpClientDoGet(base + "a.aspx?content=【家校信】码 12&x=a%20b#1&p=50%"));
        assertEquals("GET", last[0]);
        assertEquals("content=【家校信】码 12&x=a b#1&p=50%", last[1]);

        List<NameValuePair> pairs = Arrays.asList(new BasicNameValuePair("name", "张三"),
                new BasicNameValuePair("pwd", "a b&c"));
        HttpUtil.HttpClientdoPost(base + "r.aspx", pairs);
        assertEquals("POST", last[0]);
        assertTrue(last[2].startsWith("application/x-www-form-urlencoded"));
        // The form body is UTF-8 percent-encoded, with the space sent as + and & escaped so it
        // cannot split the pair.
        assertEquals("name=%E5%BC%A0%E4%B8%89&pwd=a+b%26c", last[3]);

        // A 500 reply makes the GET return null instead of the body.
        status = 500;
        assertNull(HttpUtil.HttpClientDoGet(base + "a.aspx"));
    }

    @Test
    public void jsonTaskGetsWithoutPairsPostsWithThemAndCallsBackOnMainThread() throws Exception {
        final List<String> got = new ArrayList<>();
        AsyncTaskJsonUtil.ResultCallBack cb = json -> got.add(json.optString("status")
                + (Looper.myLooper() == Looper.getMainLooper()));
        // With no pairs the task sends a GET; the true flag with a message shows a progress dialog
        // while it runs, and the dialog is gone once the callback has fired.
        new AsyncTaskJsonUtil(activity, null, null, false, null, true, "正在加载......", cb)
                .execute(base + "list.aspx?name=王 五");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> got.size() == 1);
        assertEquals("GET", last[0]);
        assertEquals("name=王 五", last[1]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        new AsyncTaskJsonUtil(activity, Arrays.<NameValuePair>asList(new BasicNameValuePair("k", "v")),
                null, false, null, false, "", cb).execute(base + "add.aspx");
        await(() -> got.size() == 2);
        assertEquals("POST", last[0]);
        assertEquals("k=v", last[3]);
        assertEquals(Arrays.asList("1true", "1true"), got);
    }

    @Test
    public void jsonTaskToastsParseAndNetworkFailuresWithoutCallingBack() throws Exception {
        final List<JSONObject> got = new ArrayList<>();
        // An HTML body cannot be parsed as JSON and gives the parse-error toast; stopping the
        // server then gives the network-error toast, and in neither case is the callback run.
        reply = "<html>error</html>";
        AsyncTaskJsonUtil task = new AsyncTaskJsonUtil(activity, null, null, false, null, false, "", got::add);
        task.execute(base + "list.aspx");
        // The wait is on FINISHED rather than on a callback, because no callback comes.
        await(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertEquals("数据解析异常！", ShadowToast.getTextOfLatestToast());

        server.stop(0);
        AsyncTaskJsonUtil down = new AsyncTaskJsonUtil(activity, null, null, false, null, false, "", got::add);
        down.execute(base + "list.aspx");
        await(() -> down.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
        assertTrue(got.isEmpty());
    }

    @Test
    public void streamTaskHandsTheSmsGatewayReplyToPasesXml() throws Exception {
        reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><returnsms><returnstatus>Success</returnstatus>"
                + "<message>ok</message></returnsms>";
        final AtomicReference<String> got = new AtomicReference<>();
        // The stream task hands the raw response stream to the callback, here parsed by PasesXML;
        // a parse exception is stored in got so that the wait still ends and the assert shows it.
        new AsyncTaskStreamUtil(activity, null, null, false, null, true, "发送验证码......", (InputStream is) -> {
            try {
                got.set(new PasesXML().pasessXml(is).getReturnstatus());
            } catch (Exception e) {
                got.set(e.toString());
            }
        }).execute(base + "sms.aspx?mobile=13800000000&content=【家校信】验证码：1234，请妥善保管。");
        await(() -> got.get() != null);
        assertEquals("Success", got.get());
        assertEquals("mobile=13800000000&content=【家校信】验证码：1234，请妥善保管。", last[1]);
    }

    @Test
    public void uploadSendsParamsAndEachExistingFileUnderTheFieldName() throws Exception {
        File img = File.createTempFile("pic", ".jpg");
        Files.write(img.toPath(), "JPEGBYTES".getBytes(UTF_8));
        Map<String, String> params = new HashMap<>();
        params.put("answer", "孩子 问题");
        params.put("FamilyId", "7");
        final AtomicReference<String> got = new AtomicReference<>();
        // Of the three paths, the empty one and the missing file are skipped, so only the
        // temporary file is sent, as the single filename= count below confirms.
        new UploadUtil().uploadFile(activity, Arrays.asList("", img.getPath(), "/no/such.jpg"), "answerImg",
                base + "sysAnsweradd.aspx", params, got::set);
        await(() -> got.get() != null);
        assertEquals(reply, got.get());
        // Params go as plain parts; the file goes as a part named by the field name, with its own
        // name as filename and type image/jpeg.
        assertTrue(last[2].startsWith("multipart/form-data; boundary="));
        String body = last[3];
        assertTrue(body.contains("name=\"answerImg\"; filename=\"" + img.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\nJPEGBYTES\r\n"));
        assertEquals(1, body.split("filename=").length - 1);
        assertTrue(body.contains("name=\"answer\"\r\n\r\n孩子 问题\r\n"));
        assertTrue(body.contains("name=\"FamilyId\"\r\n\r\n7\r\n"));

        // On a 500 the callback still runs, with a status-0 JSON string in place of the body; this
        // call goes through getInstance, the first through new UploadUtil().
        status = 500;
        got.set(null);
        UploadUtil.getInstance().uploadFile(activity, Arrays.asList(img.getPath()), "childImg",
                base + "ChildDynamicAdd.aspx", params, got::set);
        await(() -> got.get() != null);
        assertEquals("{\"status\":\"0\"}", got.get());
    }
}
