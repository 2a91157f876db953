/*
 * Robolectric tests of Utils: each one calls a Utils function with a Lua function handle, then
 * reads what the bridge recorded for that handle or checks the Android shadows. start clears the
 * bridge's static records and builds a Star activity, so each test begins with no earlier answers.
 * lua and released read those records under the bridge's class lock, because the microphone
 * answers from another thread.
 */
package com.prinorex.carsino.star.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import com.prinorex.casinostar.Star;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Utils utils = new Utils();
    private Star star;

    @Before
    public void start() {
        // These maps are static and outlive a test, so handles reused across tests would otherwise
        // see earlier answers.
        Cocos2dxLuaJavaBridge.received.clear();
        Cocos2dxLuaJavaBridge.released.clear();
        star = Robolectric.buildActivity(Star.class).setup().get();
    }

    private static List<String> lua(int function) {
        // The bridge's methods are static synchronized and lock this same Class object, so reading
        // here cannot overlap the microphone thread's writes.
        synchronized (Cocos2dxLuaJavaBridge.class) {
            return Cocos2dxLuaJavaBridge.received.get(function);
        }
    }

    private static boolean released(int function) {
        synchronized (Cocos2dxLuaJavaBridge.class) {
            return Cocos2dxLuaJavaBridge.released.contains(function);
        }
    }

    @Test
    public void callTestPrintsData() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush makes the printed text visible in the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            utils.callTest("hello");
        } finally {
            System.setOut(out);
        }
        // trim drops the line break that println adds.
        assertEquals("hello", printed.toString().trim());
    }

    @Test
    public void micSendsTheLevelOfEachReadUntilStopped() throws Exception {
        // Every read returns the same buffer, all zeros except the first two bytes, so every level
        // sent must be the same value, "25".
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 0);
                data[offset] = 3;
                data[offset + 1] = -4;
                return size;
            }
        });
        utils.startMic("", 7);
        // A single 5-second deadline covers both waits below.
        long end = System.currentTimeMillis() + 5000;
        // Waits for at least two levels, which shows that reading repeats rather than running
        // once.
        while ((lua(7) == null || lua(7).size() < 2) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // stopMic takes its arguments as an array of a string and the handle.
        utils.stopMic(new Object[] {"", 7});
        // Release comes from the microphone thread, so the test polls for it.
        while (!released(7) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(released(7));
        assertTrue(lua(7).size() >= 2);
        for (String level : lua(7)) {
            assertEquals("25", level);
        }
    }

    @Test
    public void setVibratorVibratesOnceWithThePattern() {
        utils.setVibrator("", 1);
        Vibrator vibrator = (Vibrator) star.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat of -1 means the pattern plays once.
        assertArrayEquals(new long[] {10, 4000}, shadowOf(vibrator).getPattern());
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void openUrlViewsItInTheBrowser() {
        utils.openUrl("http://localhost/news", 1);
        Intent intent = shadowOf(star).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://localhost/news"), intent.getData());
    }

    @Test
    public void openExitConfirmedFinishesTheGame() {
        utils.openExit("", 1);
        // openExit only posts a message, so the looper must run before the dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(star.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(star.isFinishing());
    }

    @Test
    public void getAndroidIdSendsTheIdOrUnknown() {
        // The first call runs before ANDROID_ID is set and gets "UNKNOWN". Both answers are kept
        // in order under handle 5.
        utils.getAndroidID("", 5);
        Settings.Secure.putString(star.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        utils.getAndroidID("", 5);
        assertEquals(List.of("UNKNOWN", "a1b2c3"), lua(5));
    }

    @Test
    public void isInAreaIsStrictlyInside() {
        assertTrue(Utils.isInArea(15, 25, 10, 20, 30, 40));
        // The test holds that containment is strict: a first coordinate equal to the edge value 10
        // counts as outside.
        assertFalse(Utils.isInArea(10, 25, 10, 20, 30, 40));
        assertFalse(Utils.isInArea(15, 60, 10, 20, 30, 40));
    }

    @Test
    public void getmemUnusedIsAvailableMemoryInMib() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 3221225472 bytes / 1048576 = 3072 MiB, the expected result.
        info.availMem = 3221225472L;
        ActivityManager am = (ActivityManager) star.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(info);
        assertEquals(3072, Utils.getmem_UNUSED(star));
    }

    @Test
    public void getmemTotalIsTheFirstMeminfoLineInKb() throws Exception {
        // Stripping non-digits from the first line leaves its number, so this test needs a host
        // with /proc/meminfo.
        String first = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        assertEquals(Long.parseLong(first.replaceAll("[^0-9]", "")), Utils.getmem_TOLAL());
    }
}
