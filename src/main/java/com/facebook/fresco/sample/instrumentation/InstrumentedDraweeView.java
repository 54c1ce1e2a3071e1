/*
 * A SimpleDraweeView that tracks where its latest image request stands. The status goes from IDLE
 * to REQUESTED when a controller submits a request, then to SUCCEEDED or FAILED when the request
 * ends. Intermediate images leave the status unchanged. The status only moves if a caller attaches
 * getListener to the controller that loads the image.
 */
package com.facebook.fresco.sample.instrumentation;

import android.content.Context;
import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * A drawee view whose controller listener records how its image load went.
 */
public class InstrumentedDraweeView extends SimpleDraweeView {

    public enum Status { IDLE, REQUESTED, SUCCEEDED, FAILED }

    private Status status = Status.IDLE;

    /**
     * There is one listener per view, so a new request sets the status back to REQUESTED and the
     * status reflects only the latest load.
     */
    private final ControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onSubmit(String id, Object callerContext) {
            status = Status.REQUESTED;
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            status = Status.SUCCEEDED;
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            status = Status.FAILED;
        }
    };

    public InstrumentedDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public ControllerListener<ImageInfo> getListener() {
        return listener;
    }

    public Status getStatus() {
        return status;
    }
}
