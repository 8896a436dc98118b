/*
 * Lets the user enter a promotion code for an order handed over in the intent and send it to the
 * server together with that order's logistics and order codes. onCreate keeps the two codes in
 * fields, and the submit click later copies them into a fresh request. The reply is read as a
 * response header: code 0 opens the order record screen and closes this one, and any other code
 * shows the server's message. Every way out of this screen goes through onBackPressed, which sets
 * RESULT_OK before finishing.
 */
package com.garneno.logistics.qsy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.data.RequestUpCode;
import com.garneno.logistics.qsy.data.ResponseHeader;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.orderrecord.OrderRecordActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.github.kevinsawicki.wishlist.Toaster;

public class SubmitCodeActivity extends BaseActivity {
	private RequestUpCode requestUpCode;
	@ViewInject(R.id.et_orderId)
	EditText etPromCode;

	private String orderCode;
	private String logisticsCode;
	private LogisticsDTO order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_submit_code);
		Intent intent = getIntent();
		if (intent != null) {
			// The caller must put a serializable LogisticsDTO under "order"; both codes sent on
			// submit are taken from it here.
			order = (LogisticsDTO) getIntent()
					.getSerializableExtra("order");
			logisticsCode = order.getLogisticsCode();
			orderCode = order.getOrderCode();
		}
		// Injection binds etPromCode from the inflated layout, so it has to run after
		// setContentView.
		ViewUtils.inject(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("填写推广码");
		actionBar.setDisplayHomeAsUpEnabled(true);

	}

	@OnClick(R.id.btn_sumbit)
	public void btnClickSubmit(View view) {
		// A new request is built on each click, so the session id and header are read fresh every
		// time; the code text is sent exactly as typed, even when empty.
		requestUpCode = new RequestUpCode();
		RequestHeader requestHeader = new RequestHeader();
		HttpUtils.addHeader(requestHeader);
		requestUpCode.setSessionId(SettingsManager.sid());
		requestUpCode.setReqHeader(requestHeader);
		requestUpCode.setLogisticsCode(logisticsCode);
		requestUpCode.setOrderCode(orderCode);
		requestUpCode.setPromCd(etPromCode.getText().toString());
		new DataHandler(requestUpCode, Urls.UPDATA_CODE,
				new DataHandler.DataListener() {

					@Override
					public void getDataSuccess(String result) {
						ResponseHeader resp = new Gson().fromJson(result,
								ResponseHeader.class);
						if (resp.getRespCode() == 0) {
							Toaster.showShort(SubmitCodeActivity.this, "提交成功");
//获取要跳转的页面
							startActivity(new Intent(SubmitCodeActivity.this, OrderRecordActivity.class).putExtra("pageIndex",0).putExtra("isPrintAll", true).putExtra("order", order).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

							Toaster.showShort(SubmitCodeActivity.this, "提交成功");
							// The order record screen opens with the top of the stack cleared,
							// page index 0 and the same order; this screen then closes through
							// onBackPressed so the caller still gets RESULT_OK.
							SubmitCodeActivity.this.onBackPressed();
						} else {
							Toaster.showShort(SubmitCodeActivity.this, resp.getRespMessage());
						}
					}

					@Override
					public void getDataStart() {

					}

					@Override
					public void getDataFailure() {
					}
				}).start();

	}

	@Override
	public void onBackPressed() {
		// 这里设置setResult(RESULT_OK)
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean ret = true;
		// The up arrow is routed through onBackPressed so it reports the same result as the back
		// key; other items go to the superclass.
		if (id == android.R.id.home) {
			onBackPressed();
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
}
