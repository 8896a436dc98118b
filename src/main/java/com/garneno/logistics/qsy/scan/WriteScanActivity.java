/*
 * Lets the user type a code instead of scanning it, in one of two modes chosen by the launching
 * intent. With a barCode extra, the screen checks goods: the search key compares the typed text
 * with the expected barcode. A match reports the scan to the server and returns RESULT_OK. A
 * mismatch opens ScanErrorDialog. Without that extra, text longer than four characters queries
 * orders, and the returned logistics records fill the suggestion list.
 */
package com.garneno.logistics.qsy.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.adapter.SearchOrderListAdapter;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.BaseActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.CommonResp;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.ui.orderrecord.data.QueryLogisticReq;
import com.garneno.logistics.qsy.ui.orderrecord.data.QueryLogisticResp;
import com.garneno.logistics.qsy.ui.orderrecord.data.ScanReq;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.List;

public class WriteScanActivity extends BaseActivity implements View.OnClickListener, DataHandler.DataListener {

    @ViewInject(R.id.suggestion_list)
    private ListView suggestionListView;
    @ViewInject(R.id.empty_text)
    private TextView empty_text;

    @ViewInject(R.id.edit_text)
    private EditText editText;
    @ViewInject(R.id.title)
    private TextView title;
    private TextView search;
    /**
     * Holds the records from the latest successful order search.
     */
    private List<LogisticsDTO> logisticsDTOs;
    private QueryLogisticReq queryLogisticReq;
    private String barCode;
    private String drugCode;
    private String orderCode;
    private int position;
    private ScanErrorDialog scanErrorDialog;
    /**
     * True only when the intent carried a barCode. The search-key handler relies on this when it
     * calls barCode.equals.
     */
    private boolean isGoods = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_write_scan);
        scanErrorDialog = new ScanErrorDialog(this);
        // Must run before initViews, because editText and the other annotated fields are only
        // filled by this injection.
        ViewUtils.inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            barCode = intent.getStringExtra("barCode");
            drugCode = intent.getStringExtra("drugCode");
            orderCode = intent.getStringExtra("orderCode");
            // Defaults to 0 when absent. It is passed on unchanged to selectPictures.
            position = intent.getIntExtra("position", 0);
        }
        initViews();
        title.setText("输入条形码");
        // barCode takes priority over orderCode. Prefilling orderCode happens after initViews has
        // attached the watcher, so a code longer than four characters starts a search right away.
        if (barCode != null) {
            editText.setHint("输入商品条形码");
            isGoods = true;
        } else if (orderCode != null) {
            editText.setText(orderCode);
        }
    }

    @OnClick(R.id.back)
    public void toBack(View view) {
        finish();
    }

    private void initViews() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In goods mode, typing sends no request. The barcode is only checked when the
                // search key is pressed.
                if (barCode != null) {
                    if (s.toString().equals(barCode)) {

                    }
                } else {
                    // Searches start at five characters, and every further keystroke sends a new
                    // request. For example, typing "ABC123" queries "ABC12" and then "ABC123".
                    // Shorter text hides both the list and the empty message.
                    if (s.length() > 4) {
                        doSearch(s.toString());
                    } else {
                        showEmpty();
                    }
                }

            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME search action is handled. Goods mode returns true to consume it,
                // and order mode returns false so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
                    if (isGoods) {
                        if (barCode.equals(editText.getText().toString())) {
                            updateScan();
                        } else {
                            scanErrorDialog.show();
                        }
                        return true;
                    } else {
                        doSearch(editText.getText().toString());
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 请求对比扫描
     */
    public void updateScan() {
        // Sends the order, drug and expected barcode together with the session id. At this point
        // the typed text equals barCode.
        ScanReq req = new ScanReq();
        RequestHeader header = new RequestHeader();
        HttpUtils.addHeader(header);
        req.setReqHeader(header);
        req.setSessionId(SettingsManager.sid());
        req.setOrderCode(orderCode);
        req.setDrugCode(drugCode);
        req.setBarCode(barCode);
        DataHandler handler = new DataHandler(req, Urls.UPDATE_SCAN, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {

            }

            @Override
            public void getDataSuccess(String result) {
                if (result != null && result.length() > 0) {
                    try {
                        Gson gson = new Gson();
                        CommonResp baseResp = gson.fromJson(result, CommonResp.class);
                        // Counts as success only when the response message is exactly "SUCCESS".
                        // Any other message is shown as a toast after subChinese processes it.
                        if ("SUCCESS".equals(baseResp.getRespHeader().getRespMessage())) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toaster.showShort(WriteScanActivity.this, QsyApplication.getInstance().subChinese(baseResp.getRespHeader().getRespMessage()));
                        }

                    } catch (Exception e) {
                    }

                }

            }

            @Override
            public void getDataFailure() {

            }
        });
        handler.start();
    }


    public void doSearch(String orderId) {
        queryLogisticReq = new QueryLogisticReq();
        RequestHeader header = new RequestHeader();
        HttpUtils.addHeader(header);
        queryLogisticReq.setReqHeader(header);
        queryLogisticReq.setSessionId(SettingsManager.sid());
        queryLogisticReq.setOrderCode(orderId);
        // This activity is its own listener, so the results arrive in getDataSuccess and
        // getDataFailure below.
        DataHandler handler = new DataHandler(queryLogisticReq, Urls.QUERY_ORDER, this);
        handler.start();
    }


    @Override
    public void getDataSuccess(String result) {
        Gson gson = new Gson();
        QueryLogisticResp queryLogisticResp = gson.fromJson(result,
                QueryLogisticResp.class);
        // A message other than "SUCCESS" leaves the current views unchanged. A null or empty list
        // shows the empty-result text.
        if ("SUCCESS".equals(queryLogisticResp.getRespHeader()
                .getRespMessage())) {
            if (queryLogisticResp.getLogistList() != null
                    && queryLogisticResp.getLogistList().size() > 0) {
                logisticsDTOs = queryLogisticResp.getLogistList();
                // Copies the list into an array because SearchOrderListAdapter takes an array.
                LogisticsDTO[] array = logisticsDTOs
                        .toArray(new LogisticsDTO[logisticsDTOs.size()]);
                if (suggestionListView != null) {
                    suggestionListView.setAdapter(new SearchOrderListAdapter(
                            getLayoutInflater(), array));
                    showList();
                }
            } else {
                showError();
            }
        }
    }

    @Override
    public void getDataStart() {

    }

    @Override
    public void getDataFailure() {
        showError();
    }

    public void showList() {
        empty_text.setVisibility(View.GONE);
        suggestionListView.setVisibility(View.VISIBLE);
        // Rechecks the length because the user may have shortened the text below five characters
        // while the request was running. Without this check, stale results would stay visible.
        if (editText.getText().length() < 5) {
            showEmpty();
        }
    }

    public void showError() {
        empty_text.setVisibility(View.VISIBLE);
        suggestionListView.setVisibility(View.GONE);
        if (editText.getText().length() < 5) {
            showEmpty();
        }
    }

    public void showEmpty() {
        empty_text.setVisibility(View.GONE);
        suggestionListView.setVisibility(View.GONE);
    }

    /**
     * Called from ScanErrorDialog's upload button. It starts picture selection for the current
     * drug, order and list position.
     */
    public void startUpPic() {
        selectPictures(drugCode, orderCode, position);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with code 1 is passed on to this screen's caller together with its data, and
        // this screen closes.
        if (resultCode == 1) {
            setResult(1, data);
            finish();
        }
    }

}
