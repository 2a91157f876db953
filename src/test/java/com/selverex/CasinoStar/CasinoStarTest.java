/*
 * Robolectric tests of CasinoStar, which answers the native side through AndroidNDKHelper. Each
 * answer is kept as the method name plus a JSON payload. takePhoto names the method to answer
 * through "to_be_called". A camera starts only for the "camera" menu while external storage is
 * mounted. A good result saves a 121x121 PNG at /sdcard/temp_image/111.png and sends errorcode 0
 * with that path; every other outcome sends errorcode 123.
 */
package com.selverex.CasinoStar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import com.easyndk.classes.AndroidNDKHelper;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CasinoStarTest {
    private CasinoStar activity;

    @Before
    public void start() {
        // The message list is static, so it must be cleared before each test.
        AndroidNDKHelper.messages.clear();
        activity = Robolectric.buildActivity(CasinoStar.class).setup().get();
    }

    /**
     * Builds the JSON parameters that the native side would send.
     */
    private JSONObject prms(String json) throws Exception {
        return new JSONObject(json);
    }

    /** The one message sent to the native side, checked for its name; returns its payload. */
    private String sentTo(String name) {
        // Requires exactly one message, which catches an answer sent twice.
        assertEquals(1, AndroidNDKHelper.messages.size());
        assertEquals(name, AndroidNDKHelper.messages.get(0)[0]);
        return AndroidNDKHelper.messages.get(0)[1].toString();
    }

    @Test
    public void startRegistersWithTheNdkHelper() {
        assertSame(activity, AndroidNDKHelper.receiver);
    }

    @Test
    public void showAlertDialogShowsTitleAndMessageOrTheTitleAlone() throws Exception {
        // The second case has no "message", and the dialog then shows an empty string.
        String[][] cases = {{"{\"title\":\"Hi\",\"message\":\"There\"}", "There"}, {"{\"title\":\"Hi\"}", ""}};
        for (String[] c : cases) {
            activity.showAlertDialog(prms(c[0]));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Hi", shadowOf(dialog).getTitle().toString());
            assertEquals(c[1], shadowOf(dialog).getMessage().toString());
        }
    }

    @Test
    public void takePhotoSavesTheScaledPhotoAndReportsIt() throws Exception {
        // Storage must be mounted before takePhoto, or no camera is started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.takePhoto(prms("{\"to_be_called\":\"onPhoto\",\"menuName\":\"camera\"}"));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, result);
        // org.json writes each slash as \/, hence the escaped path in the expected string.
        assertEquals("{\"errorcode\":0,\"filename\":\"\\/sdcard\\/temp_image\\/111.png\"}", sentTo("onPhoto"));
        Bitmap saved = BitmapFactory.decodeFile("/sdcard/temp_image/111.png");
        assertEquals(121, saved.getWidth());
        assertEquals(121, saved.getHeight());
        // Removes the file so that later runs do not find an old photo.
        new File("/sdcard/temp_image/111.png").delete();
    }

    @Test
    public void takePhotoWithoutStorageOrFromAnotherMenuReportsAnError() throws Exception {
        // Storage is not mounted yet, so this call fails; the next one fails because of its
        // "album" menu.
        activity.takePhoto(prms("{\"to_be_called\":\"onPhoto\",\"menuName\":\"camera\"}"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.takePhoto(prms("{\"to_be_called\":\"onPhoto\",\"menuName\":\"album\"}"));
        // A null here means neither call started an activity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, AndroidNDKHelper.messages.size());
        for (Object[] message : AndroidNDKHelper.messages) {
            assertEquals("onPhoto", message[0]);
            assertEquals("{\"errorcode\":123}", message[1].toString());
        }
    }

    @Test
    public void cancelledCameraOrPhotoWithoutStorageReportsAnError() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.takePhoto(prms("{\"to_be_called\":\"onPhoto\",\"menuName\":\"camera\"}"));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals("{\"errorcode\":123}", sentTo("onPhoto"));

        AndroidNDKHelper.messages.clear();
        activity.takePhoto(prms("{\"to_be_called\":\"onPhoto\",\"menuName\":\"camera\"}"));
        camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Storage is checked again when the photo is saved, so unmounting it after the camera
        // starts still gives errorcode 123.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, result);
        assertEquals("{\"errorcode\":123}", sentTo("onPhoto"));
    }
}
