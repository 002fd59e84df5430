/*
 * Shared base for the Robolectric tests. Each test gets its own HTTP server on a free port,
 * answering from the pages map and logging paths in requested. Helpers reach the application, run
 * the main looper until a condition holds, lay views out and make PNG bytes. Because the
 * application is created lazily, startServer must set appListUrl before a test calls app() or
 * builds an activity.
 */
package com.mirivel.tiktokprofpicsdownload;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Serves pages from 127.0.0.1 and points AppController.appListUrl there before the real
 * AppController is created (lazily, by app() or by the first activity a test builds).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class AppTestBase {

    /**
     * Path to response body. It is read on the server's thread at each request, while tests may
     * put or clear entries meanwhile, hence the concurrent map.
     */
    protected final Map<String, byte[]> pages = new ConcurrentHashMap<>();
    /**
     * Every requested path in arrival order, including those answered with 404, so tests can check
     * that images were fetched.
     */
    protected final List<String> requested = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reads the real port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            byte[] body = pages.get(path);
            // Paths with no page get 404 and a short body, which the app sees as a failed request.
            if (body == null) {
                body = "not found".getBytes();
                exchange.sendResponseHeaders(404, body.length);
            } else {
                exchange.sendResponseHeaders(200, body.length);
            }
            // The header already announced this exact length, so writing the body and closing the
            // exchange completes the response.
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppController.appListUrl = url("/config.json");
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once; the next test starts its own.
        server.stop(0);
    }

    protected String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    protected static AppController app() {
        return (AppController) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, letting time pass (Picasso's dispatcher waits on the looper clock),
     * until the condition holds, for at most ten seconds.
     */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses the wall clock because the looper clock is advanced by hand. Each
        // round advances 10 ms of looper time and sleeps 10 ms of real time, so background network
        // and decode threads progress while delayed main-looper work comes due.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test instead of looping forever when the condition never holds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Lays a list out on a phone-sized screen, so that it binds its rows. */
    protected static void layOut(View view) {
        // EXACTLY specs force 1080x1920 whatever the layout params say, giving the list room to
        // bind every row the tests count.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Encodes a blank RGB image of the given size. Tests tell images apart by their decoded width.
     */
    protected static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
