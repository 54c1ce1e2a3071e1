/*
 * Tests the photo slots of InspectionFeedbackActivity using TestSupport.takePhoto. That helper
 * writes a white 1440x1080 JPEG tagged EXIF rotate-90 where the camera intent asked, then returns
 * RESULT_OK. The first test reads back the single file in the app's external "images" folder and
 * checks its orientation, its watermark and that only the next slot becomes visible. The second
 * test opens EditImagePagerActivity from a filled slot, deletes the shown photo there and feeds
 * the pager's result back to the screen.
 */
package com.braberel.manager;

import static com.braberel.manager.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braberel.manager.ui.inspection.InspectionFeedbackActivity;
import com.uama.library.imageeditor.EditImagePagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InspectionPhotosTest {

    @Test
    public void cameraPhotoIsRotatedWatermarkedSavedAndShown() throws Exception {
        grantAndLocate();
        InspectionFeedbackActivity activity = openScreen(new Intent()).get();
        // Before any photo is taken, only the first slot is visible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.a_img2).getVisibility());

        takePhoto(activity, R.id.a_img1);

        File[] saved = new File(activity.getExternalFilesDir(""), "images").listFiles();
        assertEquals(1, saved.length);
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
        // The camera wrote 1440x1080 with EXIF "rotate 90"; the saved photo stands upright.
        assertEquals(1080, photo.getWidth());
        assertEquals(1440, photo.getHeight());
        // White photo; the watermark's dark band is drawn above the bottom edge.
        boolean marked = false;
        // Scans column 540, the middle of the 1080-wide photo, from row 1000 to the bottom in
        // steps of 4. A red channel below 200 on a white photo means the watermark drew there.
        for (int y = 1000; y < 1440 && !marked; y += 4) {
            marked = Color.red(photo.getPixel(540, y)) < 200;
        }
        assertTrue(marked);
        // One photo reveals the second slot and nothing further.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a_img2).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.a_img3).getVisibility());
    }

    @Test
    public void filledSlotOpensThePagerAndItsListReplacesThePhotos() throws Exception {
        grantAndLocate();
        InspectionFeedbackActivity activity = openScreen(new Intent()).get();
        takePhoto(activity, R.id.a_img1);
        takePhoto(activity, R.id.a_img2);

        // A filled slot opens the pager for a result instead of the options dialog. Its index is
        // zero-based, so the second photo gives 1.
        click(activity, R.id.a_img2);
        ShadowActivity.IntentForResult pagerRequest = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditImagePagerActivity.class.getName(), pagerRequest.intent.getComponent().getClassName());
        assertEquals(1, pagerRequest.intent.getIntExtra("index", -1));
        ArrayList<String> paths = pagerRequest.intent.getStringArrayListExtra("image_path_list");
        assertEquals(2, paths.size());

        // The pager shows photo 2 of 2; deleting it returns the list without it.
        EditImagePagerActivity pager = Robolectric.buildActivity(EditImagePagerActivity.class, pagerRequest.intent).setup().get();
        // The pager's views are reached by position: child 0 of the root's first child is the
        // counter, and child 2 is the control clicked to delete.
        ViewGroup pages = (ViewGroup) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("2/2", ((TextView) pages.getChildAt(0)).getText().toString());
        pages.getChildAt(2).performClick();
        // finish() fixes the result intent that getResultIntent reads back.
        pager.finish();
        Intent result = shadowOf(pager).getResultIntent();
        assertEquals(Collections.singletonList(paths.get(0)), result.getStringArrayListExtra("image_path_list"));
        // receiveResult hands the pager's list to the screen. With one photo left, slot two stays
        // visible as the next empty slot and slot three stays hidden.
        shadowOf(activity).receiveResult(pagerRequest.intent, InspectionFeedbackActivity.RESULT_OK, result);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.a_img2).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.a_img3).getVisibility());
    }
}
