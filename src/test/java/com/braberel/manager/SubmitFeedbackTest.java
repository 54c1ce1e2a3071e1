/*
 * Covers submitting inspection feedback to the property server from TestSupport, and the image
 * upload helper behind it. submit opens a located screen with method "2", takes a photo in the
 * first slot and clicks submit. The server's recorded feedbacks are then compared field by field.
 * Rows inserted through DBFlow supply the inspection item and the decoration phase names that the
 * submission looks up, and the item row is read back afterwards to see it marked done. The upload
 * test drives UploadImageHelper directly through await, which captures either the emitted value or
 * the error.
 */
package com.braberel.manager;

import static com.braberel.manager.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.braberel.manager.rxjava.UploadImageHelper;
import com.braberel.manager.ui.inspection.InspectionFeedbackActivity;
import com.braberel.manager.ui.inspection.bean.DecorationPhaseBean;
import com.braberel.manager.ui.inspection.bean.InspectionItemBean;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import propertyserver.PropertyServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.ShadowPlaceGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubmitFeedbackTest {

    /**
     * Arguments alternate column name and value, so their count must be even. The row goes into
     * the table named after the class, in the database DBFlow maps that class to.
     */
    private static void insert(Class<?> table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        FlowManager.getDatabaseForTable(table).insert(table.getSimpleName(), null, values);
    }

    private static InspectionFeedbackActivity submit(Intent extras) throws Exception {
        // method "2" enables the submit button without any BLE broadcast.
        InspectionFeedbackActivity activity = openLocated(extras.putExtra("method", "2"));
        takePhoto(activity, R.id.a_img1);
        click(activity, R.id.button_submit);
        return activity;
    }

    @Test
    public void submitSendsTheFeedbackWithUploadedImagesAndMarksTheItem() throws Exception {
        PropertyServer server = server();
        // The log-5 item row is expected to be marked inspected after the submission.
        insert(InspectionItemBean.class, "inspectLogId", "log-5", "inspectType", "1", "inspectSite", "3幢2单元", "username", "张三");
        insert(DecorationPhaseBean.class, "categoryId", "s1", "name", "水电");
        insert(DecorationPhaseBean.class, "categoryId", "s2", "name", "泥木");
        // The server keeps feedbacks across tests in the process, so the new one is read at the
        // size recorded before submitting.
        int before = server.feedbacks().size();
        InspectionFeedbackActivity activity = submit(new Intent().putExtra("logId", "log-5")
                .putStringArrayListExtra("decorationPhaseIdList", new ArrayList<>(Arrays.asList("s1", "s2", "s9"))));

        waitUntil(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject sent = server.feedbacks().get(before);
        // The image field is a JSON array string of URLs under the server's /files/ path, one per
        // photo.
        List<String> images = JSON.parseArray(sent.get("image").getAsString(), String.class);
        assertEquals(1, images.size());
        assertTrue(images.get(0).startsWith(server.address() + "/files/"));
        // With no typed text, the content field carries the screen's default text.
        assertEquals("已完成巡查", sent.get("content").getAsString());
        assertEquals("s1,s2,s9", sent.get("decorationStageId").getAsString());
        assertEquals("水电，泥木", sent.get("decorationStageValues").getAsString());
        assertEquals("杭州市西湖区文三路", sent.get("finishAddress").getAsString());
        assertEquals("2", sent.get("inspectMode").getAsString());
        try (Cursor row = FlowManager.getDatabaseForTable(InspectionItemBean.class)
                .rawQuery("SELECT isInspected, completeTime FROM InspectionItemBean WHERE inspectLogId = ?", new String[]{"log-5"})) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(0));
            // The completion time stored on the item matches the one sent to the server.
            assertEquals(sent.get("completeTime").getAsString(), row.getString(1));
        }
    }

    @Test
    public void refusedSubmissionShowsTheServersMessageAndKeepsTheScreen() throws Exception {
        // server() is called so the app points at the server. Without a logId the server refuses,
        // its message shows as a toast, and the screen stays open.
        server();
        InspectionFeedbackActivity activity = submit(new Intent());
        waitUntil(() -> "巡查记录或图片缺失".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    private static Object await(UploadImageHelper helper, List<String> paths) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // The same setter handles success and error, so the outcome is either the emitted string
        // or a Throwable. waitUntil idles the main looper until one of them arrives.
        helper.upload(paths, "inspection").subscribe(outcome::set, outcome::set);
        waitUntil(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void uploadSendsTheImagesAndEmitsTheirUrls() throws Exception {
        PropertyServer server = server();
        List<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(app().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        // The empty path is skipped, so the two real files yield two URLs.
        paths.add("");
        UploadImageHelper helper = UploadImageHelper.getInstance();

        List<String> urls = JSON.parseArray((String) await(helper, paths), String.class);
        assertEquals(2, urls.size());
        for (String url : urls) {
            // Each URL's last segment names a nonempty file in the server folder.
            assertTrue(new File(server.folder(), url.substring(url.lastIndexOf('/') + 1)).length() > 0);
        }
        // An empty list emits an empty string rather than an error.
        assertEquals("", await(helper, Collections.emptyList()));

        File empty = new File(app().getCacheDir(), "empty.png");
        empty.createNewFile();
        // setCompressImage returns the helper, so calls can chain. Compression is off so the
        // zero-byte file reaches the empty-content check, and it is switched back on afterwards
        // for later uses of the instance.
        Object refused = await(helper.setCompressImage(false), Collections.singletonList(empty.getPath()));
        helper.setCompressImage(true);
        assertEquals("图片内容为空", ((Throwable) refused).getMessage());
    }
}
