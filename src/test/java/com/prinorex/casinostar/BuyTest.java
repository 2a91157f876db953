/*
 * Robolectric tests of FatherSDK through Buy, set up as Star starts it and driven from the Lua
 * side through Utils. Answers are read from the bridge's record for each function handle. Many
 * Utils calls only post to the main handler, so idle must run before the test looks at started
 * activities or pages. finishStarted completes a started activity, which reaches onActivityResult.
 * PaidStore is put into Buy's store field to reach the paid path.
 */
package com.prinorex.casinostar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.PlayStore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinorex.carsino.star.pub.Utils;
import com.prinorex.carsino.star.sdk.FatherSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib2.Cocos2dxWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK as Star starts it and Utils calls it from Lua. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    private final Utils utils = new Utils();
    private Star star;

    /** A store that has been paid: every purchase goes through, and one is not yet delivered. */
    private static class PaidStore extends PlayStore {
        public void purchase(String productId, PurchaseListener listener) {
            listener.onPurchaseFinished(productId, true);
        }

        public List<String> getUndeliveredPurchases() {
            return List.of("gold_100");
        }
    }

    @Before
    public void start() {
        Cocos2dxLuaJavaBridge.received.clear();
        star = Robolectric.buildActivity(Star.class).setup().get();
        // Runs anything posted during start-up, so it cannot run later inside a test.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lua(int function) {
        List<String> received = Cocos2dxLuaJavaBridge.received.get(function);
        // Requires exactly one answer, which also catches a function answered twice.
        assertEquals(1, received.size());
        return received.get(0);
    }

    private static JsonObject luaJson(int function) {
        return JsonParser.parseString(lua(function)).getAsJsonObject();
    }

    private View content() {
        // The first child of the content root is whatever setContentView last installed.
        return ((ViewGroup) star.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Finishes the activity that the SDK started with the given result; returns its intent. */
    private Intent finishStarted(int resultCode, Intent result) {
        // Pops the most recent start, and receiveResult routes the result to onActivityResult with
        // that start's request code.
        Intent started = shadowOf(star).getNextStartedActivityForResult().intent;
        shadowOf(star).receiveResult(started, resultCode, result);
        return started;
    }

    private static void assertSavedPhoto(JsonObject info) {
        assertEquals(0, info.get("errorcode").getAsInt());
        Bitmap saved = BitmapFactory.decodeFile(info.get("filename").getAsString());
        // A 300x200 source must come out square at 121x121.
        assertEquals(121, saved.getWidth());
        assertEquals(121, saved.getHeight());
    }

    @Test
    public void cameraPhotoIsSavedAndSentToLua() {
        utils.getCameraImage("", 11);
        // getCameraImage only posts to the handler, so the camera starts here.
        idle();
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, finishStarted(Activity.RESULT_OK, result).getAction());
        assertSavedPhoto(luaJson(11));
    }

    @Test
    public void cancelledCameraSendsAnError() {
        utils.getCameraImage("", 11);
        idle();
        finishStarted(Activity.RESULT_CANCELED, null);
        // A cancelled result must give exactly the ERROR payload.
        assertEquals("{\"errorcode\":123}", lua(11));
    }

    @Test
    public void albumPhotoIsSavedAndSentToLua() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/1");
        // The registered stream is what readImage gets when it opens the picked URI.
        shadowOf(star.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

        utils.getCameraImageFormAlbum("", 12);
        idle();
        assertEquals(Intent.ACTION_PICK, finishStarted(Activity.RESULT_OK, new Intent().setData(picked)).getAction());
        assertSavedPhoto(luaJson(12));
    }

    @Test
    public void shareSendsTheTextAndTheOutcome() {
        utils.share("Come and play", 13);
        idle();
        Intent chooser = finishStarted(Activity.RESULT_OK, null);
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Come and play", send.getStringExtra(Intent.EXTRA_TEXT));
        // RESULT_OK from the chooser gives errorcode 0, whatever app was picked.
        assertEquals("{\"errorcode\":0}", lua(13));
    }

    @Test
    public void urlInGameShowsThePageUntilBackOrComeBack() {
        // Before any page is opened, back is allowed.
        assertTrue(utils.canback());
        Utils.openUrlInGame("http://localhost/help", 14);
        idle();
        Cocos2dxWebView page = (Cocos2dxWebView) content();
        assertEquals("http://localhost/help", shadowOf(page).getLastLoadedUrl());

        // The first back while the page is shown returns false and puts the game's frame layout
        // back.
        assertFalse(utils.canback());
        assertSame(star.getFrameLayout(), content());
        // Once the page is detached, back is allowed again.
        assertTrue(utils.canback());

        Utils.openUrlInGame("http://localhost/help", 14);
        idle();
        // comeBackToGame called directly restores the game in the same way.
        Utils.comeBackToGame("", 14);
        assertSame(star.getFrameLayout(), content());
    }

    @Test
    public void getConfigSendsTheSdkSettings() {
        Utils.getConfig("", 15);
        // Star sets FacebookAppId from the app_id string, and getConfig sends it from cfg.
        assertEquals(star.getString(R.string.app_id), luaJson(15).get("FacebookAppId").getAsString());
    }

    @Test
    public void doSdkFunctionRunsTheNamedFunction() {
        Utils.doSDKFunction("openCamera", 16);
        // No idle is needed here, because the camera starts before doSDKFunction returns.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(star).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void doSdkFunctionWithAnUnknownNameSendsAnError() {
        Utils.doSDKFunction("formatPhone", 16);
        assertEquals("{\"errorcode\":123}", lua(16));
    }

    @Test
    public void paySendsWhetherTheStoreWasPaid() {
        // The store Buy made answers unpaid, giving 123. After the swap, the paid answer, 0, is
        // appended under the same handle.
        Utils.pay("{\"productId\":\"gold_100\"}", 17);
        idle();
        ((Buy) FatherSDK.instance).store = new PaidStore();
        Utils.pay("{\"productId\":\"gold_100\"}", 17);
        idle();
        // JsonObject keeps insertion order, so errorcode always comes before productId.
        assertEquals(List.of("{\"errorcode\":123,\"productId\":\"gold_100\"}", "{\"errorcode\":0,\"productId\":\"gold_100\"}"),
                Cocos2dxLuaJavaBridge.received.get(17));
    }

    @Test
    public void rePaySendsTheUndeliveredPurchases() {
        ((Buy) FatherSDK.instance).store = new PaidStore();
        Utils.rePay("", 18);
        // Gson writes the list of ids as a JSON array.
        assertEquals("[\"gold_100\"]", lua(18));
    }

    @Test
    public void openFacebookSendsTheSessionToken() {
        Utils.openFacebook("", 19);
        // The token holds a random part, so only non-emptiness is checked.
        assertFalse(lua(19).isEmpty());
    }
}
