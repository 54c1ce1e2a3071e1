/*
 * A Robolectric test that opens the feedback screen through TestSupport.openLocated with log-1 as
 * the logId, with a geocoder shadow in place, and records what the screen presents. A text file
 * gets the title, the text field's hint, whether each of the four photo slots is shown, the
 * located address and whether the two buttons are enabled. The whole window is then rendered into
 * a PNG, and native graphics mode makes the decor view draw real pixels.
 */
package com.braberel.manager;

import static com.braberel.manager.TestSupport.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.braberel.manager.ui.inspection.InspectionFeedbackActivity;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host as README says: the host creates the Application and opens the
 * feedback screen with a logId, location granted; what the screen shows goes to
 * target/app-start.txt and target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.ShadowPlaceGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        InspectionFeedbackActivity activity = openLocated(new Intent().putExtra("logId", "log-1"));
        try (PrintWriter out = new PrintWriter("target/app-start.txt", "UTF-8")) {
            out.println("标题: " + activity.getTitle());
            out.println("巡查内容: " + ((TextView) activity.findViewById(R.id.edit_text)).getHint());
            int[] slots = {R.id.a_img1, R.id.a_img2, R.id.a_img3, R.id.a_img4};
            for (int i = 0; i < slots.length; i++) {
                // isShown is true only when the view and all of its ancestors are visible, so a
                // slot inside a hidden container is reported as hidden.
                out.println("照片 " + (i + 1) + ": " + (activity.findViewById(slots[i]).isShown() ? "显示" : "隐藏"));
            }
            out.println("位置: " + ((TextView) activity.findViewById(R.id.located_position)).getText());
            for (int id : new int[]{R.id.button_upload_later, R.id.button_submit}) {
                TextView button = activity.findViewById(id);
                out.println("按钮 " + button.getText() + ": " + (button.isEnabled() ? "可用" : "不可用"));
            }
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the activity must already be laid
        // out; a width or height of 0 would make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream png = new FileOutputStream("target/app-start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
