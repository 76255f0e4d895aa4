/*
 * Starts a stub API server in a child JVM, points RetrofitClient at it through a system property,
 * and collects every line the server prints after startup so tests can assert what it received.
 * Tests call start before their class and stop after it, and log in before building an activity.
 * They use await to let asynchronous responses land on Robolectric's main looper, then read the
 * outcome with recorded and row.
 */
package com.tornevo.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.razorpay.OpinionatedSoln;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs stubs/ApiServer.java as a child process on a free port and points the app at it. */
public final class StubServer {
    /** The lines the server printed: one a record that a call added. */
    public static final List<String> records = Collections.synchronizedList(new ArrayList<>());
    private static Process process;

    public static void start() throws Exception {
        // Once the property is set it stays set, so a restart after stop binds the same port the
        // app already uses.
        String url = System.getProperty(RetrofitClient.BASE_URL_PROPERTY);
        int port;
        if (url != null) {
            port = URI.create(url).getPort(); // the app keeps the server it first met
        } else {
            // Port 0 lets the OS choose a free port; the socket is closed again so the child can
            // bind it.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // Errors are merged into the output so a failed start shows up in the exception below.
        process = new ProcessBuilder(java, "stubs/ApiServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String first = out.readLine();
        if (first == null || !first.startsWith("listening")) {
            throw new IllegalStateException("stub server: " + first);
        }
        // A daemon thread, so it never keeps the test JVM alive; it ends when the child's output
        // closes.
        Thread reader = new Thread(() -> out.lines().forEach(records::add));
        reader.setDaemon(true);
        reader.start();
    }

    public static void stop() throws InterruptedException {
        // Waiting for the exit frees the port before a following start reuses it.
        process.destroy();
        process.waitFor();
    }

    /**
     * Stores a login, as the sign-in screen would. Each test has a new Application, which
     * lifecycle's AndroidViewModelFactory, kept from the last test, would not hand on. Razorpay's
     * one-time SDK integration check is taken as done: it looks itself up on the internet behind
     * an endless spinner, which livelocks Robolectric's looper.
     */
    public static void login(String userId, String token) {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        OpinionatedSoln.INSTANCE.setAlertShownForStatus(true);
        AppUtil.getAppPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LoginManager.USER_ID, userId).putString(LoginManager.TOKEN, token).commit();
    }

    /** Runs the main looper, as the device would, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round runs the tasks due in the next 20 ms of Robolectric time, then sleeps 20 ms
        // of real time so the HTTP threads can post their callbacks.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    public static boolean recorded(String record) {
        // Iterating a synchronized list needs the lock held, as the reader thread may add lines
        // meanwhile. A record matches by prefix, so "transaction|" matches any transaction line.
        synchronized (records) {
            return records.stream().anyMatch(line -> line.startsWith(record));
        }
    }

    /** Row position of a list, laid out as on a 480x800 screen. */
    public static View row(RecyclerView list, int position) {
        // A RecyclerView creates no rows until it is measured and laid out, and only rows that fit
        // within the 800 px height get a view holder. A row further down makes this throw a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
