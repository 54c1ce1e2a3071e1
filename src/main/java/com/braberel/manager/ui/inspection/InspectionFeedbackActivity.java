/*
 * Collects one inspection feedback record: up to four watermarked photos, an optional text, the
 * current address and a feedback mode. The record is then either submitted through
 * InspectionFeedbackHelper or saved to the local database for later upload. setContent loads the
 * inspection item for the intent's logId, disables both action buttons and starts locating. The
 * buttons are enabled once feedbackType is known, either from the intent or from a BLE connection
 * broadcast. Camera results pass through EXIF rotation, watermarking and saving into picList,
 * which drives the four image slots. Both buttons call isParamsLegal first, which validates the
 * input and builds feedBackBean from picList, the loaded item, intent extras and the location
 * label.
 */
package com.braberel.manager.ui.inspection;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.uama.retrofitmanager.bean.BaseResp;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.utils.bitmap.BitmapUtils;
import com.braberel.manager.R;
import com.braberel.manager.app.BaseTitleLoadViewActivity;
import com.braberel.manager.app.LMmanagerApplicaotion;
import com.braberel.manager.dbuitls.DbException;
import com.braberel.manager.listener.OnCameraOptionsListener;
import com.braberel.manager.ui.allapps.utils.CommonUtils;
import com.braberel.manager.ui.decoration.bean.DecorationFeedBackBean;
import com.braberel.manager.ui.inspection.bean.DecorationPhaseBean;
import com.braberel.manager.ui.inspection.bean.DecorationPhaseBean_Table;
import com.braberel.manager.ui.inspection.bean.InspectionItemBean;
import com.braberel.manager.ui.inspection.bean.InspectionItemBean_Table;
import com.braberel.manager.ui.inspection.utils.InspectionFeedbackHelper;
import com.braberel.manager.ui.inspection.utils.InspectionHelper;
import com.braberel.manager.ui.parameter.tablayout.ScreenUtils;
import com.braberel.manager.uitls.CustomToast;
import com.braberel.manager.uitls.DateUtils;
import com.braberel.manager.uitls.DialogManager;
import com.braberel.manager.uitls.GetLocationHelper;
import com.braberel.manager.uitls.UIHelper;
import com.braberel.manager.view.MessageDialog;
import com.braberel.manager.widget.AverageImageView;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.uama.library.imageeditor.EditImagePagerActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.ImageCaptureManager;

import uama.com.image.compress.ImageCompressFactory;

public class InspectionFeedbackActivity extends BaseTitleLoadViewActivity {

    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.a_img1)
    AverageImageView img1;
    @BindView(R.id.a_img2)
    AverageImageView img2;
    @BindView(R.id.a_img3)
    AverageImageView img3;
    @BindView(R.id.a_img4)
    AverageImageView img4;
    @BindView(R.id.located_position)
    TextView locationView;
    @BindView(R.id.button_submit)
    TextView submitButton;
    @BindView(R.id.button_upload_later)
    TextView uploadLaterButton;

    /**
     * Inspection log id from the intent. It is used to look up itemBean, is written into the
     * feedback, and is passed to InspectionHelper when a submit succeeds.
     */
    private String logId;
    /**
     * Filled asynchronously by the query in setContent, so it may still be null when the user taps
     * a button; isParamsLegal then leaves inspect type, address and owner unset.
     */
    private InspectionItemBean itemBean;
    /**
     * Rebuilt by each isParamsLegal call that gets past the photo and locating checks, and read by
     * the button handlers right after. It is set back to null when the location label is empty.
     */
    private DecorationFeedBackBean feedBackBean;
    private InspectionFeedbackHelper feedbackHelper;

    /**
     * Inspect mode sent with the feedback: "1" while the BLE device reports connected, "3" when it
     * reports disconnected or the intent asks for it, and "2" when the intent's method is "2". It
     * stays null, and the buttons stay disabled, until one of these sets it.
     */
    private String feedbackType;
    /**
     * Request codes checked in onActivityResult; they must differ from
     * REQUEST_CODE_PERMISSION_SETTING, which is tested first there.
     */
    private int REQUEST_CODE_TAKE_PHOTO = 2;
    private int REQUEST_PHOTO_PAGER = 3;
    private static final int REQUEST_CODE_PERMISSION_SETTING = 1;

    private ImageCaptureManager captureManager;
    /**
     * Photo paths in slot order, where index i is shown in slot i+1. The slot UI only offers a
     * capture while the list has fewer than four entries.
     */
    private ArrayList<String> picList = new ArrayList<>();
    private GetLocationHelper getLocationHelper;

    /**
     * Maps the connected extra of the app's BLE broadcast to a mode and then enables the buttons;
     * a missing extra counts as disconnected and gives "3". It is registered at the end of
     * setContent and unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.braberel.manager.BLE".equals(intent.getAction())) {
                boolean isConnect = intent.getBooleanExtra("connected", false);
                if (isConnect) {
                    feedbackType = "1";
                } else {
                    feedbackType = "3";
                }
                enableButtons();
            }
        }
    };

    @Override
    protected void setContent() {
        logId = getIntent().getStringExtra("logId");
        captureManager = new ImageCaptureManager(mContext);
        // Asynchronous DBFlow lookup of the item for logId. The callback only stores the row, so
        // nothing in this method waits for it.
        SQLite.select().from(InspectionItemBean.class)
                .where(InspectionItemBean_Table.inspectLogId.eq(logId))
                .async()
                .querySingleResultCallback(new QueryTransaction.QueryResultSingleCallback<InspectionItemBean>() {
                    @Override
                    public void onSingleQueryResult(QueryTransaction transaction, InspectionItemBean bean) {
                        itemBean = bean;
                    }
                }).execute();
        feedbackHelper = new InspectionFeedbackHelper(this);

        // init buttons state
        submitButton.setEnabled(false);
        uploadLaterButton.setEnabled(false);

        // A method of "2" fixes the mode to "2". Otherwise only a feedbackType extra of "3"
        // enables the buttons here, and any other value waits for the BLE broadcast.
        String method = getIntent().getStringExtra("method");
        if ("2".equals(method)) {
           feedbackType = "2";
            enableButtons();
        } else {
            String type = getIntent().getStringExtra("feedbackType");
            if ("3".equals(type)) {
                feedbackType = type;
                enableButtons();
            }
        }

        initLocation();

        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter("com.braberel.manager.BLE"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Binds the helper's three LiveData streams to the address label with this activity as owner.
     * The label shows the last event: the address, a not-located message or a locating message.
     * The helper is added as a lifecycle observer before the location permission is requested.
     */
    private void initLocation() {
        getLocationHelper = new GetLocationHelper();
        getLocationHelper.getLocationResult().observe(this, location -> {
            locationView.setText(location.getAddress());
        });
        getLocationHelper.getLocationFailure().observe(this, error -> {
            locationView.setText(R.string.not_located_to_specific_coordinates);
        });
        getLocationHelper.getLocationStart().observe(this, value -> {
            locationView.setText(R.string.locating);
        });
        getLifecycle().addObserver(getLocationHelper);
        requestLocationPermission();
    }

    /**
     * Locating only starts once the location group is granted, and any denial ends the screen. A
     * plain denial finishes at once. A permanent one shows a non-cancelable dialog: cancel
     * finishes, and the other button opens system settings with REQUEST_CODE_PERMISSION_SETTING,
     * which onActivityResult answers by calling this method again.
     */
    private void requestLocationPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.LOCATION)
                .onGranted(permissions -> {
                    getLocationHelper.startLocating();
                })
                .onDenied(permissions -> {
                    // Shows a dialog if any permission has been denied permanently.
                    if (AndPermission.hasAlwaysDeniedPermission(InspectionFeedbackActivity.this, permissions)) {
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.request_permissions_dialog_title)
                                .setMessage(R.string.universal_need_location_permission_message)
                                .setPositiveButton(R.string.go_authorize_permissions, (dialog, which) -> {
                                    AndPermission.with(InspectionFeedbackActivity.this)
                                            .runtime()
                                            .setting()
                                            .start(REQUEST_CODE_PERMISSION_SETTING);
                                }).setNegativeButton(R.string.cancel, ((dialog, which) -> {
                                    finish();
                        })).setCancelable(false)
                                .show();
                    } else {
                        finish();
                    }
                })
                .start();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_inspection_feedback;
    }

    @Override
    protected String getTitleString() {
        return "巡查反馈";
    }

    /**
     * Returns true only after building a complete feedBackBean for the caller. It returns false
     * with a toast when there is no photo, locating is still running, or the location label is
     * empty. The first two checks run before any bean is built, so failing them leaves the
     * previous feedBackBean as it was.
     */
    private boolean isParamsLegal() {



        if(picList.size() == 0){
            CustomToast.makeToast(this,"请上传图片");
            return false;
        }

        if (getLocationHelper.isLocating()){
            CustomToast.makeToast(this,R.string.locating_operate_later);
            return false;
        }

        feedBackBean = new DecorationFeedBackBean();

        feedBackBean.setDecoration(false);
        if (null != itemBean) {
            feedBackBean.setInspectType(itemBean.getInspectType());
            feedBackBean.setAddress(itemBean.getInspectSite());
            feedBackBean.setOwnerName(itemBean.getUsername());
        }


        // Each photo is compressed to a new file, and any path whose compression returns null is
        // dropped. The JSON array can therefore be shorter than picList: three photos with one
        // failed compression store two paths.
        List<String> fileList = new ArrayList<>();
        for (String path: picList) {
            File newFile = ImageCompressFactory.getNewFile(InspectionFeedbackActivity.this, path);
            if (newFile != null) {
                fileList.add(newFile.getPath());
            }
        }

        feedBackBean.setImage(JSON.toJSONString(fileList));
        // Blank or whitespace-only text is replaced by a default completion message.
        String content = editText.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            content = "已完成巡查";
        }
        feedBackBean.setContent(content);
        feedBackBean.setLogId(logId);

        // Stage ids are stored comma-joined, and their names are looked up one by one with a
        // synchronous query on the calling thread. Ids with no DecorationPhaseBean row are left
        // out of the names, which are joined with a full-width comma. For ids [a, b] where only a
        // has a row, the id field is "a,b" and the values field holds only a's name.
        List<String> decorationPhaseIdList = getIntent().getStringArrayListExtra("decorationPhaseIdList");
        if (null != decorationPhaseIdList) {
            feedBackBean.setDecorationStageId(TextUtils.join(",", decorationPhaseIdList));

            List<String> list = new ArrayList<>();
            for (String stageId: decorationPhaseIdList) {
                DecorationPhaseBean decorationPhaseBean = SQLite.select()
                                    .from(DecorationPhaseBean.class)
                                    .where(DecorationPhaseBean_Table.categoryId.eq(stageId))
                                    .querySingle();
                if(decorationPhaseBean != null){
                    list.add(decorationPhaseBean.getName());
                }
            }

            feedBackBean.setDecorationStageValues(TextUtils.join("，", list));
        }


        // The label's current text becomes the finish address. An empty label fails validation and
        // discards the half-built bean.
        String location = locationView.getText().toString();

        if(TextUtils.isEmpty(location)){
            feedBackBean = null;
            CustomToast.makeToast(this, "请先开启定位功能，再进行操作");
            return false;
        }

        feedBackBean.setFinishAddress(location);
        // One timestamp is shared by the completion, inspection and entry times. The completion
        // time is what confirmSubmit later passes to InspectionHelper.
        String dateTime = DateUtils.getNowDateTime();
        feedBackBean.setCompleteTime(dateTime);
        feedBackBean.setInspectDate(dateTime);
        feedBackBean.setIntime(dateTime);

        // The mode is read at the moment of the tap, so a BLE change before the tap is reflected
        // in the bean.
        feedBackBean.setInspectMode(feedbackType);
        return true;
    }

    /**
     * Slot i (counting from 0) opens the capture dialog only when picList.size() equals i, meaning
     * it is the first empty slot. Any other tapped slot opens the image pager at index i with the
     * whole list. With two photos, tapping the third slot starts a capture and tapping the first
     * opens the pager at 0. Only the take-photo option acts, and it asks for storage permission
     * first.
     */
    @OnClick({R.id.a_img1, R.id.a_img2, R.id.a_img3, R.id.a_img4})
    public void onViewClicked(View view) {
        if(view.getId() == R.id.a_img1){
            if(picList.size() == 0){
                MessageDialog.showCameraOptionsDialog(this, new OnCameraOptionsListener() {
                    @Override
                    public void onTakePhotoOption() {
                        requestPermission();
                    }

                    @Override
                    public void onAlbumSelectOption() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }else {
                // The pager's result replaces picList in onActivityResult, so any edits or
                // removals made there come back as a new list.
                Intent intent = new Intent(mContext, EditImagePagerActivity.class);
                intent.putStringArrayListExtra("image_path_list", picList);
                intent.putExtra("index", 0);
                UIHelper.jumpForResult(mContext, intent, REQUEST_PHOTO_PAGER);
            }
        }else if(view.getId() == R.id.a_img2){
            if(picList.size() == 1){
                MessageDialog.showCameraOptionsDialog(this, new OnCameraOptionsListener() {
                    @Override
                    public void onTakePhotoOption() {
                        requestPermission();
                    }

                    @Override
                    public void onAlbumSelectOption() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }else {
                Intent intent = new Intent(mContext, EditImagePagerActivity.class);
                intent.putStringArrayListExtra("image_path_list", picList);
                intent.putExtra("index", 1);
                UIHelper.jumpForResult(mContext, intent, REQUEST_PHOTO_PAGER);
            }
        }else if(view.getId() == R.id.a_img3){
            if(picList.size() == 2){
                MessageDialog.showCameraOptionsDialog(this, new OnCameraOptionsListener() {
                    @Override
                    public void onTakePhotoOption() {
                        requestPermission();
                    }

                    @Override
                    public void onAlbumSelectOption() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }else {
                Intent intent = new Intent(mContext, EditImagePagerActivity.class);
                intent.putStringArrayListExtra("image_path_list", picList);
                intent.putExtra("index", 2);
                UIHelper.jumpForResult(mContext, intent, REQUEST_PHOTO_PAGER);
            }
        }else if(view.getId() == R.id.a_img4){
            if(picList.size() == 3){
                MessageDialog.showCameraOptionsDialog(this, new OnCameraOptionsListener() {
                    @Override
                    public void onTakePhotoOption() {
                        requestPermission();
                    }

                    @Override
                    public void onAlbumSelectOption() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }else {
                Intent intent = new Intent(mContext, EditImagePagerActivity.class);
                intent.putStringArrayListExtra("image_path_list", picList);
                intent.putExtra("index", 3);
                UIHelper.jumpForResult(mContext, intent, REQUEST_PHOTO_PAGER);
            }
        }
    }

    /**
     * Submits online and keeps the progress dialog open until the helper's onEnd callback. On
     * success the local item is marked inspected with the bean's completion time, RESULT_OK is set
     * and the screen closes. On error a toast built from errMsg is shown and the user stays here
     * and can tap again.
     */
    @OnClick(R.id.button_submit)
    public void confirmSubmit() {
        if (!isParamsLegal()) {
            return;
        }

        if (null == feedBackBean) {
            // impossible
            return;
        }

        final Dialog dialog = DialogManager.showProgressDialog(this, "请稍后");
        feedbackHelper.submitFeedback(feedBackBean, new InspectionFeedbackHelper.FeedbackListener() {
            @Override
            public void onSuccess() {
                CustomToast.makeToast(mContext, "提交成功");
                InspectionHelper.setItemInspected(logId, feedBackBean.getCompleteTime());
                setResult(RESULT_OK);
                UIHelper.finish(InspectionFeedbackActivity.this);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                CustomToast.makeNetErrorToast(mContext, errMsg, "提交失败");
            }

            @Override
            public void onEnd() {
                DialogManager.dismiss(dialog);
            }

            @Override
            public void onIntercepted(BaseResp respBean) {
            }
        });
    }

    /**
     * Saves the validated bean to the local database instead of sending it. Success sets RESULT_OK
     * and closes the screen. A DbException shows a failure toast and keeps the user on this screen
     * with the entered photos and text.
     */
    @OnClick(R.id.button_upload_later)
    public void uploadLater() {
        if (!isParamsLegal()) {
            return;
        }

        if (null == feedBackBean) {
            // impossible
            return;
        }

        try {
            LMmanagerApplicaotion.dbUtils.save(feedBackBean);
            CustomToast.makeDataCommitToast(this, "巡查管理", true);
            setResult(RESULT_OK);
            UIHelper.finish(InspectionFeedbackActivity.this);
        } catch (DbException e) {
            CustomToast.makeDataCommitToast(this, "巡查管理", false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("print-->","onActivityResult: "+requestCode);
        // The settings return is handled before the result-code check, so the permission is
        // requested again whatever result code settings sends back.
        if (requestCode == REQUEST_CODE_PERMISSION_SETTING) {
            requestLocationPermission();
            return;
        }

        if(resultCode != RESULT_OK){
            return;
        }

        if(requestCode == REQUEST_CODE_TAKE_PHOTO){
            captureManager.galleryAddPic();
            // The camera writes to the path captureManager chose in dispatchTakePictureIntent, so
            // the photo is read from that path and not from data.
            String photoPath = captureManager.getCurrentPhotoPath();
            Log.d("print-->","onActivityResult: "+photoPath);
            Bitmap bitmap = getViewBitmap();
            // The EXIF angle is read from the file before decoding, because BitmapFactory does not
            // apply orientation. The decoded image is copied as a mutable ARGB_8888 bitmap so that
            // addWatermark's Canvas can draw on it.
            int degree = getBitmapDegree(photoPath);
            Bitmap factBitmap = BitmapFactory.decodeFile(photoPath)
                    .copy(Bitmap.Config.ARGB_8888, true);
            // Rotation happens before watermarking, so the label lands at the bottom of the
            // upright image.
            factBitmap = rotateBitmapByDegree(factBitmap, degree);
            addWatermark(bitmap, factBitmap, 1080, 20, 20, true);
            String outPutFilePath = "";
            try {
                // The watermarked image is saved as a JPEG and also inserted into the gallery, and
                // only its saved path goes into picList.
                outPutFilePath = saveAndGetFile(factBitmap, System.currentTimeMillis() + ".jpg", mContext, true);
            } catch (IOException e) {
                e.printStackTrace();
                // No file was saved, so no photo is added.
                return;
            }
            Log.d("print-->","onActivityResult: "+outPutFilePath);
            picList.add(outPutFilePath);
            refreshPicUI();
        }else if(requestCode == REQUEST_PHOTO_PAGER){
            // The pager returns the full list, so it replaces picList instead of merging into it.
            picList.clear();
            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("image_path_list");
            picList.addAll(stringArrayListExtra);
            refreshPicUI();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of setContent.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Called from three places. Nothing in the shown code disables the buttons again; a later BLE
     * disconnect only changes the mode to "3".
     */
    private void enableButtons() {
        submitButton.setEnabled(true);
        uploadLaterButton.setEnabled(true);
    }

    /**
     * Asks for external storage read and write before opening the camera; granting leads to
     * takePhoto, and denial only shows a toast.
     */
    private void requestPermission(){
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        takePhoto();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Toast.makeText(mContext, "缺少相关权限", Toast.LENGTH_SHORT).show();
                    }
                })
                .start();
    }

    /**
     * captureManager prepares the output file and returns the camera intent. If that throws
     * IOException, the error is logged and no camera opens.
     */
    private void takePhoto(){
        try {
            Intent intent = captureManager.dispatchTakePictureIntent();
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Maps the EXIF orientation tag to an angle: 90, 180 or 270 for the matching rotate values.
     * Normal, flipped or missing tags give 0, as does a file that cannot be read.
     */
    private int getBitmapDegree(String path){
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Returns a rotated copy and recycles the input, so callers must use only the returned bitmap
     * afterwards. If createBitmap runs out of memory, the original is returned unrotated and is
     * not recycled. The identity check also keeps bm alive if createBitmap hands back the same
     * object.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (returnBm == null) {
            returnBm = bm;
        }
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }

    /**
     * Renders the watermark layout off-screen with the current time, formatted from seconds. The
     * detached view has no size until it is measured with UNSPECIFIED specs, which let it take its
     * content size, and then laid out at that size. Only after that does the drawing cache hold
     * its pixels.
     */
    private Bitmap getViewBitmap(){
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_watermask_background_for_inspection, null);
        TextView tv_time = view.findViewById(R.id.tv_time);
        String timeStamp = CommonUtils.formatUTC(System.currentTimeMillis()/1000, "yyyy-MM-dd HH:mm:ss");
        tv_time.setText(timeStamp);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Scales the watermark by the photo's width divided by baseWidth, clamped to 0.4..1.0, and
     * draws it into bitmap, which must be mutable. It is centered horizontally and placed 20dp
     * above the bottom edge. With baseWidth 1080: a 4000px-wide photo gives 3.70, clamped to 1.0;
     * a 720px one gives about 0.667; a 300px one gives 0.278, raised to 0.4. A zero width or
     * height throws before anything is drawn.
     */
    public static void addWatermark(Bitmap watermark, Bitmap bitmap, int baseWidth, int marginLeft, int marginTop, boolean storeMeta) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth == 0 || bitmapHeight == 0)
            throw new RuntimeException("AlbumBuilder: 加水印的原图宽或高不能为0！");
        int waterMarkWidth = watermark.getWidth();
        int waterMarkHeight = watermark.getHeight();

        float scale = (float) bitmapWidth / (float) baseWidth;
        if (scale > 1.0F) {
            scale = 1.0F;
        } else if (scale < 0.4) {
            scale = 0.4F;
        }

        // This scaled copy is recycled at the end, once it has been drawn.
        Bitmap newWaterMark = Bitmap.createScaledBitmap(watermark,
                (int) (waterMarkWidth * scale),
                (int) (waterMarkHeight * scale),
                true);

        Canvas bitmapCanvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        bitmapCanvas.drawBitmap(newWaterMark,
                (bitmapWidth - newWaterMark.getWidth()) / 2,
                bitmapHeight - newWaterMark.getHeight() - ScreenUtils.dp2px(LMmanagerApplicaotion.context, 20.0F),
                paint);
        BitmapUtils.recycle(newWaterMark);
    }

    /**
     * Writes bitmap as an 80-quality JPEG into an images folder under the app's external files dir
     * and returns the absolute path. Only that last folder level is created here. With
     * saveToAlbum, it also inserts the bitmap into MediaStore and broadcasts a scan request for
     * the file. The stream is closed in finally even if compression or insertion throws, and any
     * IOException reaches the caller.
     */
    public static String saveAndGetFile(Bitmap bitmap, String fileName, Context context, boolean saveToAlbum) throws IOException{
        String rootPath = context.getExternalFilesDir("").toString() + File.separator + "images" + File.separator;
        File rootDir = new File(rootPath);
        if(!rootDir.exists()){
            rootDir.mkdir();
        }
        File file = new File(rootPath + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            if (saveToAlbum) {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, null);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + rootPath + fileName)));
            }
            bos.flush();
        } finally {
            bos.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Every slot is reset to the camera icon first, so a slot past the end of the list never keeps
     * an old photo. Slots up to the list size show photos, and the next slot stays visible as the
     * capture target. With two paths, slots 1-2 show photos, slot 3 shows the icon and slot 4 is
     * hidden. A size above four changes nothing but the icon reset.
     */
    private void refreshPicUI(){
        img1.setImageResource(R.drawable.camare_icon1);
        img2.setImageResource(R.drawable.camare_icon1);
        img3.setImageResource(R.drawable.camare_icon1);
        img4.setImageResource(R.drawable.camare_icon1);
        if(picList.size() == 0){
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.INVISIBLE);
            img3.setVisibility(View.INVISIBLE);
            img4.setVisibility(View.INVISIBLE);
        }else if(picList.size() == 1){
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
            img3.setVisibility(View.INVISIBLE);
            img4.setVisibility(View.INVISIBLE);
            setImages(img1,picList.get(0));
        }else if(picList.size() == 2){
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
            img3.setVisibility(View.VISIBLE);
            img4.setVisibility(View.INVISIBLE);
            setImages(img1,picList.get(0));
            setImages(img2,picList.get(1));
        }else if(picList.size() == 3){
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
            img3.setVisibility(View.VISIBLE);
            img4.setVisibility(View.VISIBLE);
            setImages(img1,picList.get(0));
            setImages(img2,picList.get(1));
            setImages(img3,picList.get(2));
        }else if(picList.size() == 4){
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
            img3.setVisibility(View.VISIBLE);
            img4.setVisibility(View.VISIBLE);
            setImages(img1,picList.get(0));
            setImages(img2,picList.get(1));
            setImages(img3,picList.get(2));
            setImages(img4,picList.get(3));
        }
    }

    /**
     * Loads the image with center cropping and a 10%-size thumbnail request that can appear before
     * the full image arrives.
     */
    private void setImages(ImageView view,String path){
        Glide.with(mContext)
                .load(path)
                .centerCrop()
                .thumbnail(0.1f)
                .into(view);
    }
}
