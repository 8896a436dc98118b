// Stand-in for me.nereo.multi_image_selector.MultiImageSelectorActivity (the app's customised
// image selector, not served by any registry). Holds only what the app uses
// (scan/WriteScanActivity.startUpPic): started for a result with the extras drugCode, orderCode
// and position, it lets the user pick pictures on the device, uploads them, and answers result
// code 1 with position and picNum.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.data.UpdatePicturesResp;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.http.RequestParams;
import com.github.kevinsawicki.wishlist.Toaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system picker for images (ACTION_GET_CONTENT, several allowed). The chosen pictures
 * are copied to the cache and sent as one multipart POST to Urls.UPLOAD_PICTURES with the parts
 * reqHeader (the JSON of the common RequestHeader), sessionId, drugCode, orderCode and one "file"
 * part per picture. On respMessage "SUCCESS" the result is 1 with position and picNum (the number
 * the server now holds for the drug, or the number uploaded if it does not say); a dead session
 * logs out; any other reply or a network failure shows a toast and finishes without result 1.
 * Cancelling the picker finishes without result 1 too.
 */
public class MultiImageSelectorActivity extends Activity {
    private static final int REQUEST_IMAGE = 2;

    private String drugCode;
    private String orderCode;
    private int position;
    private TextView tv_status;
    private final List<File> uploadFiles = new ArrayList<File>();
    private File uploadDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_status = new TextView(this);
        tv_status.setGravity(Gravity.CENTER);
        tv_status.setText("请选择图片");
        setContentView(tv_status);

        Intent intent = getIntent();
        drugCode = intent.getStringExtra("drugCode");
        orderCode = intent.getStringExtra("orderCode");
        position = intent.getIntExtra("position", 0);

        if (savedInstanceState == null) {
            // Picking is handed to the system content picker, whereas the public
            // multi-image-selector shows its own grid of the device's images, with an optional
            // camera cell, inside this activity.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            try {
                startActivityForResult(pick, REQUEST_IMAGE);
            } catch (ActivityNotFoundException e) {
                Toaster.showShort(this, "没有可以选择图片的应用");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE) {
            return;
        }
        List<Uri> uris = new ArrayList<Uri>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    if (clipData.getItemAt(i).getUri() != null) {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            finish();
            return;
        }
        try {
            for (int i = 0; i < uris.size(); i++) {
                uploadFiles.add(copyToCache(uris.get(i), i));
            }
        } catch (IOException e) {
            deleteUploadFiles();
            Toaster.showShort(this, "读取图片失败");
            finish();
            return;
        }
        upload();
    }

    private File copyToCache(Uri uri, int index) throws IOException {
        String name = uri.getLastPathSegment();
        if (name == null || !name.matches("[\\w.-]+\\.\\w+")) {
            name = "pic_" + index + ".jpg";
        }
        if (uploadDir == null) {
            uploadDir = new File(getCacheDir(), "upload_pics/" + System.currentTimeMillis());
            uploadDir.mkdirs();
        }
        File file = new File(uploadDir, name);
        if (file.exists()) {
            file = new File(uploadDir, index + "_" + name);
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    private void deleteUploadFiles() {
        for (File file : uploadFiles) {
            file.delete();
        }
        if (uploadDir != null) {
            uploadDir.delete();
        }
    }

    private void upload() {
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        RequestParams params = new RequestParams();
        params.addBodyParameter("reqHeader", new Gson().toJson(requestHeader));
        params.addBodyParameter("sessionId", SettingsManager.sid());
        params.addBodyParameter("drugCode", drugCode);
        params.addBodyParameter("orderCode", orderCode);
        for (File file : uploadFiles) {
            params.addBodyParameter("file", file);
        }
        final int picNum = uploadFiles.size();
        new DataHandler(params, Urls.UPLOAD_PICTURES, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
                tv_status.setText("正在上传" + picNum + "张图片…");
            }

            @Override
            public void getDataSuccess(String response) {
                deleteUploadFiles();
                JsonObject json = null;
                UpdatePicturesResp resp = null;
                try {
                    json = new Gson().fromJson(response, JsonObject.class);
                    resp = new Gson().fromJson(json, UpdatePicturesResp.class);
                } catch (Exception e) {
                }
                if (resp != null && resp.getRespHeader() != null
                        && "SUCCESS".equals(resp.getRespHeader().getRespMessage())) {
                    Toaster.showShort(MultiImageSelectorActivity.this, "图片上传成功");
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    JsonElement stored = json.get("picNum");
                    intent.putExtra("picNum", stored != null ? stored.getAsInt() : picNum);
                    setResult(1, intent);
                } else if (resp != null && resp.getRespHeader() != null
                        && (resp.getRespHeader().getRespCode() == 931002 || resp.getRespHeader().getRespCode() == 980903)) {
                    QsyApplication.getInstance().loginOut();
                } else {
                    String message = resp != null && resp.getRespHeader() != null ? resp.getRespHeader().getRespMessage() : null;
                    Toaster.showShort(MultiImageSelectorActivity.this, message != null
                            ? QsyApplication.getInstance().subChinese(message) : "图片上传失败");
                }
                finish();
            }

            @Override
            public void getDataFailure() {
                deleteUploadFiles();
                Toaster.showShort(MultiImageSelectorActivity.this, "网络异常，图片上传失败");
                finish();
            }
        }).start();
    }
}
