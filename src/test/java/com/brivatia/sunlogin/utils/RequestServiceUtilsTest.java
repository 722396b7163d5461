/*
 * Runs the app's request layer under Robolectric and turns each returned Flowable into a
 * TestSubscriber that is awaited until it ends before anything is asserted. The first test reads
 * the status code carried by the ApiThrowable for a 404. The second leaves the URL property
 * pointing at a stopped backend and expects code 1000. The third starts its own loopback
 * HttpServer and checks whether a request header reaches the target of a 302 redirect.
 */
package com.brivatia.sunlogin.utils;

import static com.brivatia.sunlogin.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;

import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.constant.ApiThrowable;
import com.brivatia.sunlogin.nohttp.NoHttpRequestUtils;
import com.brivatia.sunlogin.pojo.RequestBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yanzhenjie.nohttp.RequestMethod;

import backend.BackendServer;
import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's API calls (RequestServiceUtils through NoHttpRequestUtils) turn an HTTP error and an
 * unreachable backend into ApiThrowable.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestServiceUtilsTest {

    @Rule
    public final TestApp.Backend backend = new TestApp.Backend();

    /**
     * flowable.test() subscribes at once. TestApp.waitUntil then blocks until the subscriber has
     * completed or failed, so assertValue and assertError see the final outcome and not a request
     * still in flight.
     */
    private static <T> TestSubscriber<T> await(Flowable<T> flowable) throws InterruptedException {
        TestSubscriber<T> subscriber = flowable.test();
        waitUntil(subscriber::isTerminated);
        return subscriber;
    }

    @Test
    public void clientErrorBecomesApiThrowableWithItsStatus() throws Exception {
        TestSubscriber<String> subscriber = await(RequestServiceUtils.getRongYunToken("never-issued", "123456789", ""));

        subscriber.assertError(error -> error instanceof ApiThrowable && ((ApiThrowable) error).getCode() == 404);
    }

    @Test
    public void noServerBecomesApiThrowable1000() throws Exception {
        // BackendServer.stop() clears the URL property. Setting it back to the rule's url keeps
        // requests aimed at that address, where the stopped server no longer listens.
        BackendServer.stop();
        System.setProperty(BackendServer.BACKEND_URL_PROPERTY, backend.url);
        try {
            TestSubscriber<String> subscriber = await(RequestServiceUtils.checkUpgrade("1.0.0"));

            subscriber.assertError(error -> error instanceof ApiThrowable && ((ApiThrowable) error).getCode() == 1000);
        } finally {
            // Clearing the property keeps later tests from inheriting the address of a server that
            // is down.
            System.clearProperty(BackendServer.BACKEND_URL_PROPERTY);
        }
    }

    /**
     * Every reply has the two-byte body "ok", so both redirect chains end in a value of "ok". A
     * Location header is added only when one is given, as it is for the 302 replies.
     */
    private static void answer(HttpExchange exchange, int status, String location) throws IOException {
        if (location != null) {
            exchange.getResponseHeaders().set("Location", location);
        }
        byte[] body = "ok".getBytes();
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Test
    public void requestHeadersFollowARedirectOnlyOnTheSameHost() throws Exception {
        // A CopyOnWriteArrayList is used because the server's handler threads add to the list
        // while the test thread reads it at the end.
        List<String> tokens = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port. That port is read back to build both redirect
        // targets.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The host is the numeric loopback address. /same therefore redirects to the very host
        // string the request used, while /other points at the same port through the name
        // localhost.
        String host = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        server.createContext("/to", exchange -> {
            // String.valueOf turns a missing header into the text "null". That is the entry the
            // final assertion expects for the /other hop.
            tokens.add(String.valueOf(exchange.getRequestHeaders().getFirst("X-Token")));
            answer(exchange, 200, null);
        });
        server.createContext("/same", exchange -> answer(exchange, 302, host + "/to"));
        server.createContext("/other", exchange -> answer(exchange, 302, "http://localhost:" + server.getAddress().getPort() + "/to"));
        server.start();
        try {
            for (String path : new String[]{"/same", "/other"}) {
                RequestBean<String> bean = new RequestBean<String>().setUrl(host + path).setMessageWhat(90)
                        .setRequestMethod(RequestMethod.GET).header("X-Token", "secret");
                await(NoHttpRequestUtils.NoHttpRequest(bean)).assertValue("ok");
            }
        } finally {
            server.stop(0);
        }
        // Entries follow the loop's order. /same reaches /to with the header, giving "secret";
        // /other reaches it without the header, giving "null".
        assertEquals(Arrays.asList("secret", "null"), tokens);
    }
}
