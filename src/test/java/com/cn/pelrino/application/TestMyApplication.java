/*
 * Sets device storage, screen brightness and the API address before MyApplication starts, so every
 * test begins from the same app state.
 */
package com.cn.pelrino.application;

import android.os.Environment;
import android.provider.Settings;

import com.cn.pelrino.config.ApiConfig;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Robolectric starts this in place of MyApplication (it looks for the Test-prefixed name). A device
 * keeps its external storage in one place, where Robolectric gives every test another folder, which
 * the app's static paths would not follow. So each test's device storage is one folder, emptied
 * before the app starts, and mounted as on a device, which also has a screen brightness.
 */
public class TestMyApplication extends MyApplication {

    /**
     * The process id in the folder name keeps test processes running at once apart; tests in one
     * process share the folder, and onCreate empties it each time.
     */
    private static final Path STORAGE = new File(System.getProperty("java.io.tmpdir"), "pelrino-device-" + ProcessHandle.current().pid()).toPath();

    @Override
    public void onCreate() {
        try (Stream<Path> files = Files.exists(STORAGE) ? Files.walk(STORAGE) : Stream.empty()) {
            // Reverse order puts deeper paths before their parents, so each directory is empty
            // when it is deleted; the root goes too and is recreated on the next line.
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            Files.createDirectories(STORAGE);
        } catch (IOException e) {
            // onCreate cannot throw a checked exception, so the IOException is rethrown unchecked.
            throw new UncheckedIOException(e);
        }
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        // Tests that want answers start the ApiServer; the others reach nothing off this machine.
        ApiConfig.BASE_URL = "http://127.0.0.1:9";
        // The parent runs last so that it sees the storage, setting and BASE_URL set above.
        super.onCreate();
    }
}
