/*
 * Robolectric tests of two dialogs: the update prompt that AppUpdateManager.INSTANCE opens for an
 * AppVersion, and a Dialogx put together by its Builder. The first test calls the manager's
 * passive and initiative checks in turn on one activity. It reads what they leave behind through
 * ShadowDialog, ShadowToast and the application shadow's queue of started services. Each step
 * depends on the calls before it, because the manager is a singleton. The second test sets builder
 * options and reads each one back from the shown dialog's views and window.
 */
package com.braberel.manager;

import static com.braberel.manager.TestSupport.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.braberel.manager.core.util.AppUpdateManager;
import com.braberel.manager.core.util.AppVersion;
import com.braberel.manager.service.DownloadService;
import com.wi.share.common.dialogs.Dialogx;
import com.wi.share.common.dialogs.utils.Dimension;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private static final String URL = "http://127.0.0.1/files/manager.apk";
    /**
     * The same singleton serves every call, so what it remembers between checks carries from one
     * step of a test to the next; the assertSame step relies on that.
     */
    private final AppUpdateManager manager = AppUpdateManager.INSTANCE;

    /**
     * A missing id fails the test with a NullPointerException, and a view that is not a TextView
     * fails it with a ClassCastException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void updatePromptFollowsVersionForceAndDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AppVersion old = new AppVersion("2", "0", "旧版本", URL);
        // Version "2" is not taken as an update: the passive check stays silent, while the
        // initiative check answers with the up-to-date toast.
        manager.handlePassiveAppVersion(activity, old);
        assertNull(ShadowDialog.getLatestDialog());
        manager.handleInitiativeAppVersion(activity, old);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        AppVersion optional = new AppVersion("3", "0", "修复已知问题", URL);
        manager.handlePassiveAppVersion(activity, optional);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", text(shown, R.id.message));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.negativeTextView).getVisibility());
        // Repeating the passive check for the same optional version opens no new dialog, so the
        // latest dialog is still the first one.
        manager.handlePassiveAppVersion(activity, optional);
        assertSame(shown, ShadowDialog.getLatestDialog());

        // With "1" as the second value the prompt hides its negative button, and unlike the
        // optional case each passive check opens a fresh dialog.
        AppVersion forcedVersion = new AppVersion("3", "1", "必须更新", URL);
        manager.handlePassiveAppVersion(activity, forcedVersion);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.negativeTextView).getVisibility());
        manager.handlePassiveAppVersion(activity, forcedVersion);
        assertNotSame(forced, ShadowDialog.getLatestDialog());

        // Robolectric records the service intent instead of running DownloadService, so nothing is
        // fetched from URL; the click must also leave the forced prompt open.
        forced.findViewById(R.id.positiveTextView).performClick();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals(URL, started.getStringExtra(DownloadService.EXTRA_DOWNLOAD_URL));
        assertTrue(forced.isShowing());
    }

    @Test
    public void dialogxShowsWhatTheBuilderSets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is a lambda, so the dialog it receives is kept in an AtomicReference and
        // compared with the built one after the click.
        AtomicReference<Dialog> clicked = new AtomicReference<>();
        Dialogx dialog = new Dialogx.Builder(activity)
                .withTitle("提示")
                .withMessage("确定删除吗？")
                .withPositiveText("删除")
                .withNegativeText("保留")
                .withPositiveTextColor(Color.RED)
                .withVisibilityVCenterLine(View.GONE)
                .withPositiveListener((view, shown) -> clicked.set(shown))
                .show();

        assertTrue(dialog.isShowing());
        assertEquals("提示", text(dialog, R.id.title));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.title).getVisibility());
        assertEquals("确定删除吗？", text(dialog, R.id.message));
        assertEquals("删除", text(dialog, R.id.positiveTextView));
        assertEquals("保留", text(dialog, R.id.negativeTextView));
        assertEquals(Color.RED, ((TextView) dialog.findViewById(R.id.positiveTextView)).getCurrentTextColor());
        assertEquals(View.GONE, dialog.findViewById(R.id.v_center).getVisibility());
        // The window is three quarters of the screen width, truncated to an int: a 1081-pixel
        // screen gives 810.
        assertEquals((int) (Dimension.getScreenWidth() * 0.75), dialog.getWindow().getAttributes().width);
        dialog.findViewById(R.id.positiveTextView).performClick();
        assertSame(dialog, clicked.get());
    }
}
