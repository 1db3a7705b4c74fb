package com.t100v.otf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

/** Starts the backend stand-in and lets the main looper run while the app waits on it. */
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start(Backend.DEFAULT_PORT);
    }

    /** Android starts the manifest's providers with the app; Robolectric leaves them to the host. */
    @Before
    public void startProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static String catalog() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/data/catalog.json")), StandardCharsets.UTF_8);
    }

    /** MainActivity as intro leaves it, once the database has handed on its keys. */
    static MainActivity startMain() throws Exception {
        intro.data_ = catalog();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !function.pass.isEmpty() && !function.flussonic_key.isEmpty());
        return main;
    }

    /** Taps the grid's row at the position, as a person would, and returns what it started. */
    static Intent tapChannel(MainActivity main, int position) throws Exception {
        GridView grid = main.findViewById(R.id.list1);
        grid.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = grid.getChildAt(position - grid.getFirstVisiblePosition());
        grid.performItemClick(row, position, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return shadowOf(main).getNextStartedActivity();
    }

    /** Runs the main looper, its clock going on five times as fast as real time, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
