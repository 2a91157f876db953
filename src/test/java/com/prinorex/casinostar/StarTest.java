/*
 * Robolectric checks of Star's start-up and dialog. After start, Star is Cocos2dxActivity's
 * instance, FacebookAppId comes from the app_id string, and the SDK is a Buy whose cfg already
 * holds that id. The dialog test presses OK and expects "CLICKED" for the handle, then its
 * release.
 */
package com.prinorex.casinostar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.prinorex.carsino.star.sdk.FatherSDK;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StarTest {
    @Test
    public void startCreatesAndInitsTheSdk() {
        Star star = Robolectric.buildActivity(Star.class).setup().get();
        // Runs start-up work posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(star, Cocos2dxActivity.instance);
        assertEquals(star.getString(R.string.app_id), FatherSDK.FacebookAppId);
        assertTrue(FatherSDK.instance instanceof Buy);
        // Equal values show FacebookAppId was set before init copied it into cfg.
        assertEquals(FatherSDK.FacebookAppId, FatherSDK.instance.cfg.get("FacebookAppId"));
    }

    @Test
    public void alertDialogOkSendsClickedThenReleases() {
        Robolectric.buildActivity(Star.class).setup();
        Star.showAlertDialog("Title", "Message", 41);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The work that follows the click runs through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("CLICKED"), Cocos2dxLuaJavaBridge.received.get(41));
        // Both the answer and the release are checked, but not their order.
        assertTrue(Cocos2dxLuaJavaBridge.released.contains(41));
    }
}
