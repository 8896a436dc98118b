/*
 * Screen that shows the pictures stored for one drug of one order in a grid and lets the user add
 * more. onCreate reads drugCode, orderCode and position from the intent and loads the list with
 * showPictures. The add button goes through BaseActivity.selectPictures. When the picker returns
 * result code 1, the uploaded flag is set and the list is fetched again. Each reload after an
 * upload sets this screen's result, so the caller learns the new picture count for that position.
 */
package com.garneno.logistics.qsy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.manager.ImageLoadingManager;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.data.ShowPicturesReq;
import com.garneno.logistics.qsy.ui.orderrecord.data.ShowPicturesResp;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;
import com.google.gson.Gson;

import java.util.List;

/**
 * 商品图片: the pictures uploaded for one drug of an order (showPictures), and more added through
 * MultiImageSelectorActivity. After an upload the result is 1 with position, picNum (pictures now
 * stored) and isFromOrderPhotos.
 */
public class OrderPhotosActivity extends BaseActivity {
    private String drugCode;
    private String orderCode;
    private int position;
    /**
     * Becomes true after the first successful upload and stays true, so every later reload updates
     * the result.
     */
    private boolean uploaded;
    private GridView gv_photos;
    private View tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_photos);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("商品图片");
        actionBar.setDisplayHomeAsUpEnabled(true);
        drugCode = getIntent().getStringExtra("drugCode");
        orderCode = getIntent().getStringExtra("orderCode");
        // Defaults to 0 when the caller passes no position. It is passed on to the picker and
        // echoed back in the result.
        position = getIntent().getIntExtra("position", 0);
        gv_photos = (GridView) findViewById(R.id.gv_photos);
        tv_empty = findViewById(R.id.tv_empty);
        findViewById(R.id.btn_add_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPictures();
            }
        });
        showPictures();
    }

    public void showPictures() {
        ShowPicturesReq req = new ShowPicturesReq();
        RequestHeader header = new RequestHeader();
        HttpUtils.addHeader(header);
        req.setReqHeader(header);
        req.setSessionId(SettingsManager.sid());
        req.setOrderCode(orderCode);
        req.setDrugCode(drugCode);
        new DataHandler(this, req, Urls.SHOW_PICTURES, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
            }

            @Override
            public void getDataSuccess(String result) {
                try {
                    ShowPicturesResp resp = new Gson().fromJson(result, ShowPicturesResp.class);
                    // Success is recognised by the literal message SUCCESS rather than by a
                    // numeric code.
                    if ("SUCCESS".equals(resp.getRespHeader().getRespMessage())) {
                        showList(resp.getPics());
                    } else {
                        Toaster.showShort(OrderPhotosActivity.this, QsyApplication.getInstance().subChinese(resp.getRespHeader().getRespMessage()));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void getDataFailure() {
                Toaster.showShort(OrderPhotosActivity.this, "网络异常，图片加载失败");
            }
        }).start();
    }

    private void showList(List<String> pics) {
        // A null list counts as zero pictures and shows the empty view.
        int count = pics == null ? 0 : pics.size();
        tv_empty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        // A new adapter is built on each reload and replaces the grid's previous one.
        SingleTypeAdapter<String> adapter = new SingleTypeAdapter<String>(getLayoutInflater(), R.layout.ad_order_photo) {
            @Override
            protected int[] getChildViewIds() {
                return new int[]{R.id.iv_photo};
            }

            @Override
            protected void update(int position, String url) {
                ImageLoadingManager.getInstance().loadmainImg(url, imageView(0));
            }
        };
        adapter.setItems(pics);
        gv_photos.setAdapter(adapter);
        // If nothing was uploaded on this screen, no result is set, so finishing returns the
        // default cancelled result.
        if (uploaded) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            // picNum is the full count now stored, not the number just added: 3 existing pictures
            // plus 2 uploaded gives 5.
            intent.putExtra("picNum", count);
            intent.putExtra("isFromOrderPhotos", true);
            setResult(1, intent);
        }
    }

    private void addPictures() {
        selectPictures(drugCode, orderCode, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the picker triggers a reload; other results leave the grid
        // unchanged.
        if (resultCode == 1) {
            uploaded = true;
            showPictures();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button simply finishes and returns whatever result showList last set.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
