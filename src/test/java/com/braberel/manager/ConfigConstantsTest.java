/*
 * Checks that ConfigConstants builds a Fresco pipeline config whose memory and disk cache limits
 * equal its own constants, a hierarchy with a placeholder, and a request sized to its target view.
 * The view is laid out in a bare Robolectric activity before the request is built, since the
 * resize options must match the view's size. The controller built from that request is then
 * attached so the view's reported status can be watched. Native graphics mode is enabled for the
 * bitmap work.
 */
package com.braberel.manager;

import static com.braberel.manager.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.fresco.sample.configs.ConfigConstants;
import com.facebook.fresco.sample.instrumentation.InstrumentedDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigConstantsTest {

    @Test
    public void pipelineHierarchyRequestAndControllerFollowTheConfig() throws Exception {
        ImagePipelineConfig config = ConfigConstants.getImagePipelineConfig(app());
        assertEquals(ConfigConstants.MAX_MEMORY_CACHE_SIZE, config.getBitmapMemoryCacheParamsSupplier().get().maxCacheSize);
        DiskCacheConfig main = config.getMainDiskCacheConfig();
        // The main disk cache has three tiers: the default, the low-disk-space and the minimum
        // size limits, each matched to its own constant.
        assertEquals(ConfigConstants.MAX_DISK_CACHE_SIZE, main.getDefaultSizeLimit());
        assertEquals(ConfigConstants.MAX_DISK_CACHE_LOW_SIZE, main.getLowDiskSpaceSizeLimit());
        assertEquals(ConfigConstants.MAX_DISK_CACHE_VERYLOW_SIZE, main.getMinimumSizeLimit());
        assertEquals(ConfigConstants.MAX_SMALL_DISK_LOW_CACHE_SIZE, config.getSmallImageDiskCacheConfig().getLowDiskSpaceSizeLimit());

        GenericDraweeHierarchy hierarchy = ConfigConstants.getGenericDraweeHierarchy(app());
        assertTrue(hierarchy.hasPlaceholderImage());

        // setup() runs the activity through create, start and resume, so the view added next is
        // attached to a live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InstrumentedDraweeView view = new InstrumentedDraweeView(activity, hierarchy);
        activity.setContentView(view, new ViewGroup.LayoutParams(120, 90));
        ImageRequest request = ConfigConstants.getImageRequest(view, "http://127.0.0.1/files/room.png");
        // The resize options equal the 120x90 layout params given to the view, so the request
        // takes its size from the view.
        assertEquals(120, request.getResizeOptions().width);
        assertEquals(90, request.getResizeOptions().height);

        // Nothing in this test serves the URL; the assertion stops once the request reaches the
        // view. waitUntil idles the main looper for up to ten seconds.
        view.setController(ConfigConstants.getDraweeController(request, view));
        // The view's listener sees the request; decoding needs Fresco's native libraries, which the host lacks.
        waitUntil(() -> view.getStatus() == InstrumentedDraweeView.Status.REQUESTED);
    }
}
