package com.daltedex.business.func.noah.usage;

import android.os.Looper;

import com.daltedex.business.bbase;
import com.daltedex.business.config.ServerLocatingAssist;
import com.daltedex.business.utils.PreferenceHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Usage events recorded through bbase.usage() are uploaded to the usage address (the server-address
 * setting), after the install has been activated.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageUploadTest {

    @Test
    public void recordedEventsReachTheUpload() throws Exception {
        BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/statistic/usage", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                uploads.add(new String(body.toByteArray(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            PreferenceHelper.getInstance().putString(ServerLocatingAssist.KEY_SERVER_ADDRESS,
                    "http://127.0.0.1:" + server.getAddress().getPort());

            bbase.usage().record("Main_Level_Click", "v2");
            bbase.usage().flush();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

            String upload = uploads.poll(10, TimeUnit.SECONDS);
            assertNotNull(upload);
            assertTrue(upload, upload.contains("Main_Level_Click") && upload.contains(bbase.getToken()));
        } finally {
            server.stop(0);
        }
    }
}
