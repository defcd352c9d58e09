/*
 * Checks how HttpParam builds its query string and how RequestManager's getAsync, postAsync and
 * downloadAsync behave against files written into the server folder. Success depends on the JSON
 * code field, not only on the HTTP status: a 200 answer with code 2 fails with its msg text, and a
 * missing file fails with its status code. A download of a missing file still succeeds, but with
 * an empty path.
 */
package com.ixtemex.llxjqy.yn7725;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtemex.llxjqy.yn7725.http.HttpParam;
import com.ixtemex.llxjqy.yn7725.http.RequestManager;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class HttpTest extends AppCase {

    /** Calls the request and waits for its answer: "ok " and the result, or "failed " and the message. */
    private static String answer(Request request) throws Exception {
        // A one-element array, because the anonymous callback can only assign through an
        // effectively final local.
        final String[] answer = new String[1];
        request.send(new RequestManager.IHttpReqCallback<String>() {
            @Override
            public void onHttpSuccess(String s) {
                answer[0] = "ok " + s;
            }

            @Override
            public void onHttpFailure(String errorMsg) {
                answer[0] = "failed " + errorMsg;
            }
        });
        until(() -> answer[0] != null);
        return answer[0];
    }

    /**
     * Lets each case pass its RequestManager call to answer as a lambda that takes the callback.
     */
    private interface Request {
        void send(RequestManager.IHttpReqCallback<String> callback);
    }

    @Test
    public void queryStringLeavesOutEmptyValuesAndEncodesTheRest() {
        HttpParam param = new HttpParam();
        param.addParam("name", "a b&c");
        param.addParam("empty", "");
        param.addParam("none", null);
        param.addParam("subject", "元宝");
        param.addParam("mail", "a@b c");
        // The pairs are compared as a set, because their order is not asserted.
        List<String> pairs = Arrays.asList(param.getQueryString().split("&"));
        // The empty value and the null value both drop out, leaving 3 of the 5 pairs.
        assertEquals(3, pairs.size());
        // A space becomes +, & becomes %26, the subject becomes its UTF-8 bytes in percent form,
        // and @ stays as it is.
        assertTrue(pairs.toString(), pairs.containsAll(Arrays.asList("name=a+b%26c", "subject=%E5%85%83%E5%AE%9D", "mail=a@b+c")));
    }

    @Test
    public void answersAreOkOnlyWithCodeOne() throws Exception {
        write(new File(root, "api/ok"), "{\"code\":1,\"data\":\"x\"}");
        write(new File(root, "api/no"), "{\"code\":2,\"msg\":\"refused\"}");
        // On code 1, onHttpSuccess receives the whole body, not just the data field.
        assertEquals("ok {\"code\":1,\"data\":\"x\"}", answer(c -> RequestManager.getAsync(server.url() + "api/ok", c)));
        assertEquals("failed refused", answer(c -> RequestManager.getAsync(server.url() + "api/no", c)));
        // An HTTP 404 reaches onHttpFailure as "code 404", the same text MainActivityTest later
        // finds in its dialog.
        assertEquals("failed code 404", answer(c -> RequestManager.getAsync(server.url() + "api/missing", c)));
        // a post goes to BASE_URL
        assertEquals("ok {\"code\":1,\"data\":\"x\"}", answer(c -> RequestManager.postAsync("api/ok", new HashMap<String, String>(), c)));
    }

    @Test
    public void downloadsGiveTheSavedPathOrAnEmptyOneWhenNotFound() throws Exception {
        write(new File(root, "lists/a.txt"), "list");
        final String dir = tmp.getRoot() + "/dl";
        String saved = answer(c -> RequestManager.downloadAsync(server.url() + "lists/a.txt?v=1", dir, c));
        // The saved path is dir plus the last URL segment with its query kept: .../dl/a.txt?v=1.
        assertEquals("ok " + dir + "/a.txt?v=1", saved);
        assertEquals("list", read(new File(saved.substring(3))));
        // The missing file still reports success, with an empty path, and leaves no file behind.
        assertEquals("ok ", answer(c -> RequestManager.downloadAsync(server.url() + "lists/missing.txt", dir, c)));
        assertFalse(new File(dir, "missing.txt").exists());
    }
}
