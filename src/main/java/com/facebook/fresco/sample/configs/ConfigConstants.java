/*
 * Builds one Fresco image pipeline configuration and keeps it, and offers helpers that put
 * together drawee hierarchies, controllers and image requests with shared defaults.
 * getImagePipelineConfig builds the configuration on its first call: a bitmap memory cache sized
 * from the heap, a main disk cache on external storage and a small-image disk cache under the app
 * cache directory. init loads the placeholder and error drawables into static fields that both
 * hierarchy builders read. Until init has run, those builders pass null for both images. The
 * request builders produce the ImageRequest that getDraweeController wires to a view's listener
 * and current controller.
 */
package com.facebook.fresco.sample.configs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.fresco.sample.instrumentation.InstrumentedDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.braberel.manager.R;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

public class ConfigConstants
{
	// 堆的大小
	private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
	// 内存缓存
	public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
	// 磁盘缓存
	public static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
	/**
	 * Main disk cache tiers: 50 MB normally, then 30 MB and 10 MB as free disk space gets low and
	 * very low.
	 */
	public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * 1024 * 1024;
	public static final int MAX_DISK_CACHE_LOW_SIZE = 30 * 1024 * 1024;

	/**
	 * Shares its folder name with the small-image cache. The two base directories differ, so the
	 * caches stay in separate folders.
	 */
	private static final String IMAGE_PIPELINE_CACHE_DIR = "imagepipeline_cache";

	// small
	private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "imagepipeline_cache";
	public static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 5 * 1024 * 1024;
	public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 10 * 1024 * 1024;
	public static final int MAX_SMALL_DISK_CACHE_SIZE = 20 * 1024 * 1024;

	private ConfigConstants()
	{
	}

	public static Drawable sPlaceholderDrawable;
	public static Drawable sErrorDrawable;

	/**
	 * Set on the first call to getImagePipelineConfig and returned unchanged after that.
	 */
	private static ImagePipelineConfig sImagePipelineConfig;

	public static ImagePipelineConfig getImagePipelineConfig(Context context)
	{
		// Only the first caller's context shapes the config. Later calls ignore their context
		// argument.
		if (sImagePipelineConfig == null)
		{
			sImagePipelineConfig = configureCaches(context);
		}
		return sImagePipelineConfig;
	}

	private static ImagePipelineConfig configureCaches(Context context)
	{
		// Entry counts, queue length and entry size are set to Integer.MAX_VALUE, so only the byte
		// totals of the cache and its eviction queue limit memory.
		MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
				MAX_MEMORY_CACHE_SIZE, // Max total size of elements in the
				// cache
				Integer.MAX_VALUE, // Max entries in the cache
				MAX_MEMORY_CACHE_SIZE, // Max total size of elements in eviction
				// queue
				Integer.MAX_VALUE, // Max length of eviction queue
				Integer.MAX_VALUE); // Max cache entry size

		// Returns the same params object on every call, so the memory limits stay fixed for the
		// life of the process.
		Supplier<MemoryCacheParams> bitmapCacheParamsSupplier = new Supplier<MemoryCacheParams>()
		{
			@Override
			public MemoryCacheParams get()
			{
				return bitmapCacheParams;
			}
		};

		// Gives small images the 20 MB small-image limit, and 10 MB and 5 MB on low and very low
		// disk space. Its folder name matches the main cache's, but it sits under the app cache
		// dir rather than external storage.
		DiskCacheConfig smallDiskCacheConfig = DiskCacheConfig.newBuilder(context)
				.setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
				.setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)
				.setMaxCacheSize(MAX_SMALL_DISK_CACHE_SIZE)
				.setMaxCacheSizeOnLowDiskSpace(MAX_SMALL_DISK_LOW_CACHE_SIZE)
				.setMaxCacheSizeOnVeryLowDiskSpace(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE)
				.build();

		// Rooted at the external storage directory, so the cache folder sits directly under that
		// root.
		DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(context)
				.setBaseDirectoryPath(PrivacyProxyCall.Proxy.getExternalStorageDirectory().getAbsoluteFile())
				.setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
				.setMaxCacheSize(MAX_DISK_CACHE_SIZE)
				.setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
				.setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)
				.build();

		ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
				.setBitmapMemoryCacheParamsSupplier(bitmapCacheParamsSupplier)
				.setMainDiskCacheConfig(mainDiskCacheConfig)
				.setSmallImageDiskCacheConfig(smallDiskCacheConfig)
				.build();

		return config;
	}

	public static RoundingParams getRoundingParams()
	{
		// Uses the same 7-pixel radius for all four corners.
		return RoundingParams.fromCornersRadius(7f);
	}

	public static GenericDraweeHierarchy getGenericDraweeHierarchy(Context context)
	{
		GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
				.setFailureImage(sErrorDrawable)
				.setPlaceholderImage(sPlaceholderDrawable)
				.build();
		return hierarchy;
	}

	/**
	 * The loaded image uses the caller's scale type, while the failure image is stretched to fill
	 * (FIT_XY) and the placeholder keeps its aspect ratio (FIT_CENTER).
	 */
	public static GenericDraweeHierarchy getGenericDraweeHierarchy(Context context, ScalingUtils.ScaleType scaleType)
	{
		GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
				.setActualImageScaleType(scaleType)
				.setFailureImage(sErrorDrawable, ScalingUtils.ScaleType.FIT_XY)
				.setPlaceholderImage(sPlaceholderDrawable, ScalingUtils.ScaleType.FIT_CENTER)
				.build();
		return hierarchy;
	}

	public static SimpleDraweeControllerBuilder getSimpleDraweeControllerBuilder(
			SimpleDraweeControllerBuilder oldBuilder, Uri uri, Object callerContext, DraweeController oldController)
	{
		// Sets values on the passed builder and returns that same builder. The old controller lets
		// Fresco reuse it instead of building a new one.
		SimpleDraweeControllerBuilder result = oldBuilder.setUri(uri)
				.setCallerContext(callerContext)
				.setOldController(oldController);
		return result;
	}

	public static ImageDecodeOptions getImageDecodeOptions()
	{
		// For animated images, the preview shows the last frame.
		ImageDecodeOptions options = ImageDecodeOptions.newBuilder()
				.setUseLastFrameForPreview(true)
				.build();
		return options;
	}

	public static ImageRequest getImageRequest(InstrumentedDraweeView draweeView, String url)
	{
		// Resizes to the view's layout params width and height. FULL_FETCH as the lowest level
		// means the request may go all the way to the network.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
				.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
				.setResizeOptions(new ResizeOptions(draweeView.getLayoutParams().width, draweeView.getLayoutParams().height))
				.build();
		return request;
	}

	public static DraweeController getDraweeController(ImageRequest request, InstrumentedDraweeView draweeView)
	{
		// Uses the view's own listener and current controller, so a view that is already showing
		// an image reuses its controller. Tapping a failed image starts the load again.
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setAutoPlayAnimations(true)
				.setControllerListener(draweeView.getListener())
				.setImageRequest(request)
				.setOldController(draweeView.getController())
				.setTapToRetryEnabled(true)
				.build();
		return controller;
	}

	public static ImageRequest getImageRequest(InstrumentedDraweeView draweeView, String url, int width, int height)
	{
		// Same as the view-based overload, but the size comes from the caller and the shared
		// decode options are added.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
				.setImageDecodeOptions(ConfigConstants.getImageDecodeOptions())
				.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
				.setResizeOptions(new ResizeOptions(width, height))
				.build();
		return request;
	}

	public static void init(Resources resources)
	{
		// Each drawable loads only while its field is null, so repeated calls keep the first
		// drawables loaded.
		if (sPlaceholderDrawable == null)
		{
			sPlaceholderDrawable = resources.getDrawable(R.drawable.placeholder);
		}
		if (sErrorDrawable == null)
		{
			sErrorDrawable = resources.getDrawable(R.drawable.error);
		}
	}
}
