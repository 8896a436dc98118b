/*
 * The camera opens only once the activity is resumed and the preview surface exists, every preview
 * frame is decoded in the callback with one reused buffer, and the handling flag drops frames
 * while a found code is dealt with. A code starts an order search, goes to the server for the pick
 * check, or opens ScanErrorDialog; the flag clears again when the dialog closes or the check is
 * refused or fails. Typed entry and picture upload come back through onActivityResult.
 */
package com.garneno.logistics.qsy.scan;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.data.Goods;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.BaseActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.CommonResp;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.data.ScanReq;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.github.kevinsawicki.wishlist.Toaster;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;

/**
 * 扫一扫. With `list` and `position` (GoodsDetailActivity) a bar code equal to that drug's barCode
 * is sent to v5/updatePickStatus and ends with result 0 and SCAN = position; another code shows
 * ScanErrorDialog and leaves result 2 (scan failed) with position. Result 1 (photos) is passed on.
 * Without goods a scanned code is searched as an order code in WriteScanActivity.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceHolder holder;
    /**
     * Set by the SurfaceHolder callbacks; openCamera waits for it because setPreviewDisplay needs
     * a created surface.
     */
    private boolean hasSurface;
    private Camera camera;
    /**
     * Read once when the camera opens and used both for the buffer size and for decoding each
     * frame.
     */
    private Camera.Size previewSize;
    private final MultiFormatReader reader = new MultiFormatReader();
    // true while a scanned code is being handled; frames are skipped meanwhile
    private boolean handling;
    /**
     * Null when no list was passed, which puts the whole activity in order-search mode.
     */
    private Goods goods;
    private String orderCode;
    private int position;
    private ScanErrorDialog scanErrorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_capture);
        setTitle("扫一扫");
        // Unchecked cast; position defaults to 0 and must be a valid index into list, or list.get
        // throws.
        List<Goods> list = (List<Goods>) getIntent().getSerializableExtra("list");
        position = getIntent().getIntExtra("position", 0);
        orderCode = getIntent().getStringExtra("orderCode");
        if (list != null) {
            goods = list.get(position);
        }
        scanErrorDialog = new ScanErrorDialog(this);
        // Closing the error dialog is what lets scanning resume after a wrong code.
        scanErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handling = false;
            }
        });
        holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        holder.addCallback(this);
        findViewById(R.id.btn_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // without goods WriteScanActivity searches orders as the code is typed
                Intent intent = new Intent(CaptureActivity.this, WriteScanActivity.class);
                if (goods != null) {
                    intent.putExtra("barCode", goods.getBarCode());
                    intent.putExtra("drugCode", goods.getDrugCode());
                    intent.putExtra("orderCode", orderCode);
                    intent.putExtra("position", position);
                }
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing if the surface is not ready yet; surfaceCreated then opens the camera
        // instead.
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed and the preview stopped before release, so no frame arrives
            // for a released camera; null lets openCamera open it again on resume.
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void openCamera() {
        // A camera already open must not be opened twice, and without a surface there is nowhere
        // to show the preview.
        if (camera != null || !hasSurface) {
            return;
        }
        try {
            camera = Camera.open();
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewDisplay(holder);
            // one NV21 buffer: the next frame comes only once the last one is decoded
            camera.addCallbackBuffer(new byte[previewSize.width * previewSize.height * 3 / 2]);
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
        } catch (Exception e) {
            Toaster.showShort(this, "无法打开相机");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        decode(data, previewSize.width, previewSize.height);
        // The buffer goes back after decoding; the camera has no other buffer, so without this no
        // further frames would arrive.
        camera.addCallbackBuffer(data);
    }

    /**
     * Looks for a bar code in one preview frame (NV21: the Y plane first); a code found is handled.
     */
    public void decode(byte[] data, int width, int height) {
        // Frames arriving while a code is handled are dropped, but onPreviewFrame still hands
        // their buffer back.
        if (handling) {
            return;
        }
        try {
            // Only the first width*height bytes, the luminance plane, are read; the crop covers
            // the whole frame and no mirroring is applied.
            String code = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
            handleCode(code);
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Runs whether or not a code was found, so no reader state from this frame carries
            // into the next.
            reader.reset();
        }
    }

    private void handleCode(String code) {
        // Set before any branch so the following frames are skipped while this code is handled.
        handling = true;
        if (goods == null) {
            Intent intent = new Intent(this, WriteScanActivity.class);
            intent.putExtra("orderCode", code);
            startActivity(intent);
            finish();
        } else if (code.equals(goods.getBarCode())) {
            updateScan(code);
        } else {
            // Result 2 is set before the dialog shows, so leaving from here reports the failed
            // scan with the drug's position.
            setResult(2, new Intent().putExtra("position", position));
            scanErrorDialog.show();
        }
    }

    /**
     * 请求对比扫描, as WriteScanActivity.updateScan.
     */
    private void updateScan(String barCode) {
        ScanReq req = new ScanReq();
        RequestHeader header = new RequestHeader();
        HttpUtils.addHeader(header);
        req.setReqHeader(header);
        req.setSessionId(SettingsManager.sid());
        req.setOrderCode(orderCode);
        req.setDrugCode(goods.getDrugCode());
        req.setBarCode(barCode);
        new DataHandler(req, Urls.UPDATE_SCAN, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
            }

            @Override
            public void getDataSuccess(String result) {
                try {
                    CommonResp resp = new Gson().fromJson(result, CommonResp.class);
                    if ("SUCCESS".equals(resp.getRespHeader().getRespMessage())) {
                        picked();
                        return;
                    }
                    // The toast shows only the Chinese part of the server message, or the whole
                    // message if it has none.
                    Toaster.showShort(CaptureActivity.this, QsyApplication.getInstance().subChinese(resp.getRespHeader().getRespMessage()));
                } catch (Exception e) {
                }
                // Reached after a refusal or a reply that cannot be read, such as one without a
                // header, so scanning resumes.
                handling = false;
            }

            @Override
            public void getDataFailure() {
                Toaster.showShort(CaptureActivity.this, "网络异常，请重试");
                handling = false;
            }
        }).start();
    }

    private void picked() {
        // Result code 0 has the same value as RESULT_CANCELED, so the caller tells a pick from a
        // plain back press by the SCAN extra.
        setResult(0, new Intent().putExtra("SCAN", position));
        finish();
    }

    /**
     * Called by ScanErrorDialog: pictures of the drug instead of its code.
     */
    public void startUpPic() {
        // Uses goods, which is set in the only mode that shows ScanErrorDialog.
        selectPictures(goods.getDrugCode(), orderCode, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: pictures uploaded (by the selector, or passed on by WriteScanActivity)
        if (resultCode == 1) {
            // The picture result and its data go up unchanged, whichever request they answered.
            setResult(1, data);
            finish();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // the code typed in WriteScanActivity was accepted by the server
            picked();
        }
    }
}
