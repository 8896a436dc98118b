/*
 * Shows one delivery order as a card inside a RouteActivity, together with a live countdown to its
 * due time, which is the expected delivery time plus 40 minutes. The order comes from the fragment
 * arguments or from the host's list at position, and changeData reloads it from that list. A
 * TimeThread wakes once a second and posts to mHandler on the main thread, which redraws the
 * remaining or overdue minutes and seconds. The call button opens the dialer. The normal-sign and
 * exception-sign buttons open dialogs whose results go back to the host with the order and
 * position. updateExpLogistics and loadingDialog post a status change and show a loading dialog
 * while it runs.
 */
package com.garneno.logistics.qsy.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.ui.orderrecord.data.UpdateLogisticslReq;
import com.garneno.logistics.qsy.ui.orderrecord.data.UpdateLogisticslResp;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.ExReceiveDelayDialog;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.ExReceiveMenuDialog;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.ExReceiveRejectDialog;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.LoadingDialog;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.github.kevinsawicki.wishlist.Toaster;

import java.text.SimpleDateFormat;

public class RouteOrderFragment extends BaseFragment {
    /**
     * Due time in epoch milliseconds. initView writes it on the main thread, TimeThread reads it
     * on its own thread, and mHandler reads it again when drawing.
     */
    private long dueTime;
    private LogisticsDTO order;
    private TextView tv_name, tv_orderId, tv_order_origin, tv_order_price, tv_overtime, tv_address, tv_order_distance;
    private Button btn_call, btn_singular_sign, btn_natural_sign;
    /**
     * Built in onCreate with a listener that does nothing; the exception-sign button creates its
     * own reject dialog each time.
     */
    private ExReceiveRejectDialog exReceiveDialog;
    /**
     * Set in onAttach by a cast, so a host other than RouteActivity throws ClassCastException
     * there.
     */
    private RouteActivity activity;
    /**
     * Created lazily by loadingDialog(boolean) on its first call.
     */
    public LoadingDialog loadingDialog;
    /**
     * Index into the host's list; it is passed back to the host with every sign action so the host
     * can find the card.
     */
    private int position;
    private TimeThread timeThread;

    /**
     * Handler message codes. msgOvertime means the due time has passed and the elapsed overtime is
     * shown. msgTimeLeft means time still remains.
     */
    private static final int msgOvertime = 1;
    private static final int msgTimeLeft = 2;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there and can set tv_overtime. Text is minutes:seconds without zero
     * padding. For example, 150000 ms past due shows "超时：2:30", and 65000 ms left shows "1:5".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long sysTime = System.currentTimeMillis();
            switch (msg.what) {
                case msgOvertime:
                    tv_overtime.setText("超时：" + (sysTime - dueTime) / 60000 + ":" + (sysTime - dueTime) % 60000 / 1000);
                    break;
                case msgTimeLeft:
                    tv_overtime.setText((dueTime - sysTime) / 60000 + ":" + (dueTime - sysTime) % 60000 / 1000);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The order is serialized into the arguments together with its position; onCreate reads both
     * back, so a recreated fragment still has its order.
     */
    public static RouteOrderFragment newInstance(LogisticsDTO order, int position) {
        Bundle args = new Bundle();
        RouteOrderFragment fragment = new RouteOrderFragment();
        args.putSerializable("order", order);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the field changes; the "position" argument keeps the value given to newInstance, and
     * onCreate reads that argument.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Reloads the order at position from the host list and redraws the card. It does nothing
     * before onAttach has set activity.
     */
    public void changeData() {
        if (activity != null) {
            this.order = activity.list.get(position);
            initView();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the list through activity, which onAttach sets first. The value is then replaced
        // by the serialized order from the arguments whenever arguments exist. A card that the
        // fragment manager restores (after a rotation) comes before the host has its list.
        if (activity.list != null) {
            order = activity.list.get(position);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            order = (LogisticsDTO) bundle.getSerializable("order");
            position = bundle.getInt("position");
        }

        // This dialog is never shown from the shown code; the sign buttons build their own
        // dialogs.
        exReceiveDialog = new ExReceiveRejectDialog(getActivity(), new ExReceiveRejectDialog.DialogConfirmListener() {
            @Override
            public void onConfirmClick(View view, String reason) {

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, which depends on this field.
        this.activity = (RouteActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.f_map_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_orderId = (TextView) view.findViewById(R.id.tv_orderId);
        tv_order_origin = (TextView) view.findViewById(R.id.tv_order_origin);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_order_price = (TextView) view.findViewById(R.id.tv_order_price);
        tv_overtime = (TextView) view.findViewById(R.id.tv_overtime);
        tv_order_distance = (TextView) view.findViewById(R.id.tv_order_distance);
        btn_call = (Button) view.findViewById(R.id.btn_call);
        btn_singular_sign = (Button) view.findViewById(R.id.btn_singular_sign);
        btn_natural_sign = (Button) view.findViewById(R.id.btn_natural_sign);
        // Runs after every view is found, because initView writes to all of them.
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Interrupting wakes the thread from its sleep, and its run method returns.
        if (timeThread != null) {
            timeThread.interrupt();
        }
    }

    /**
     * Called again from changeData. Each call works out the order's due time and starts a
     * TimeThread in place of the one before, which onDestroyView also stops. Button listeners
     * are rebound on each call.
     */
    public void initView() {
        if (order != null) {
            tv_orderId.setText("订单编号：" + order.getOrderCode());
            // Html.fromHtml renders the label in black; the recipient name follows unstyled.
            tv_name.setText(Html.fromHtml("<font color=\"black\">收件人：</font>" + order.consiName));
            tv_address.setText(order.getConsiAddr());
            tv_order_origin.setText("订单来源：" + order.getOrdSrcName());
            tv_order_price.setText("￥" + order.getAmount());
            tv_order_distance.setText("配送距离：" + order.getDistance() + "米");
            // If parsing fails, dueTime stays 0, not another order's due time, and the order
            // then shows as overdue.
            String expDeliTime = order.getExpDeliTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dueTime = 0;
            try {
                dueTime = sdf.parse(expDeliTime).getTime() + 40 * 60 * 1000;//毫秒
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (timeThread != null) {
                timeThread.interrupt();
            }
            timeThread = new TimeThread();
            timeThread.start();
        }
        // Listeners are rebound on every initView, and each reads the current order when clicked.
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone_number = order.getConsiTelNum();
                // A null or empty number ignores the tap; otherwise the number is trimmed and
                // ACTION_DIAL opens the dialer with it filled in, without placing the call.
                if (phone_number == null || "".equals(phone_number))
                    return;
                phone_number = phone_number.trim();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone_number));
                getActivity().startActivity(intent);
            }
        });

        btn_natural_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; only the positive button hands the order, status
                // "4" and position to the host.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("确认签收？");
                builder.setPositiveButton("签收", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.startChangeOrders(order, "4", position);//正常签收
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        btn_singular_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers reject or delay. A reject passes its reason with a null time, and a delay
                // passes both its reason and its time to startChangeOrderExp.
                new ExReceiveMenuDialog(activity,
                        new ExReceiveMenuDialog.DialogExRejectListener() {
                            @Override
                            public void onExRejectClick(View view) {
                                new ExReceiveRejectDialog(activity, new ExReceiveRejectDialog.DialogConfirmListener() {
                                    @Override
                                    public void onConfirmClick(View view, String reason) {
                                        Log.e("拒收：",reason);
                                        activity.startChangeOrderExp(order,reason,null,position);
                                    }
                                }).show();
                            }
                        },
                        new ExReceiveMenuDialog.DialogExDelayListener() {
                            @Override
                            public void onExDelayClick(View view) {
                                new ExReceiveDelayDialog(activity, new ExReceiveDelayDialog.DialogConfirmListener() {
                                    @Override
                                    public void onConfirmClick(View view, String reason, String time) {
                                        Log.e("滞留：",reason+"、"+time);
                                        activity.startChangeOrderExp(order,reason,time,position);
                                    }
                                }).show();
                            }
                        }).show();
            }
        });
    }

    /**
     * Posts a message once per second until it is interrupted. Each message chooses the countdown
     * or overtime display from the current clock.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            // The thread sleeps before posting, so the first update comes about a second after
            // start, and tv_overtime keeps its previous text until then.
            while (true) {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    long time = System.currentTimeMillis();
                    // The choice is made here with this thread's clock, and mHandler then computes
                    // the numbers with its own later reading.
                    if (dueTime > time) {
                        msg.what = msgTimeLeft;
                    } else {
                        msg.what = msgOvertime;
                    }
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Builds a status update from a fresh header, the stored session id and the order's order and
     * logistics codes. The reason text is mapped to a type: the three known reasons give "0", "1"
     * and "2", and any other text gives "3". For example, "客户不在家" maps to "1". The raw reason is
     * kept as the memo.
     */
    private void updateExpLogistics(LogisticsDTO order, String toStatus, String expReason) {
        UpdateLogisticslReq req = new UpdateLogisticslReq();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        req.setReqHeader(requestHeader);
        req.setSessionId(SettingsManager.sid());

        req.setOrdercode(order.getOrderCode());
        req.setLogsiticCode(order.getLogisticsCode());

        if ("客户拒收".equals(expReason)) {
            req.setExpType("0");
        } else if ("客户不在家".equals(expReason)) {
            req.setExpType("1");
        } else if ("无法联系客户".equals(expReason)) {
            req.setExpType("2");
        } else {
            req.setExpType("3");
        }
        req.setExpMemo(expReason);

        req.setStatus(toStatus);
        DataHandler dataHandler = new DataHandler(req, Urls.UPDATE_ORDER_STATUS, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
                // The loading dialog is shown when the request starts and hidden in both the
                // success and the failure callback.
                loadingDialog(true);
            }

            @Override
            public void getDataSuccess(String result) {
                loadingDialog(false);
                // A null or empty body shows the retry toast and skips parsing.
                if (result == null || result.length() <= 0) {
                    Toaster.showShort(getActivity(), "服务器出小差，重试一下！");
                    return;
                }
                try {
                    UpdateLogisticslResp resp = new Gson().fromJson(result, UpdateLogisticslResp.class);
                    // Success is judged by the message text "SUCCESS", not by the code; the host
                    // then removes the card at position.
                    if ("SUCCESS".equals(resp.getRespHeader().getRespMessage())) {

                        activity.clearOrder(position);
                        Toaster.showShort(getActivity(), "签收成功");
                    } else {
                        // These two response codes log the user out instead of showing the
                        // message.
                        if (resp.getRespHeader().getRespCode() == 931002 ||
                                resp.getRespHeader().getRespCode() == 980903) {
                            QsyApplication.getInstance().loginOut();
                        } else {
                            Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(resp.getRespHeader().getRespMessage()));
                        }
                    }
                } catch (Exception e) {
                    Toaster.showShort(getActivity(), "服务器出小差，重试一下！");
                }
            }

            @Override
            public void getDataFailure() {
                loadingDialog(false);
                Toaster.showShort(getActivity(), "服务器出小差，重试一下！");
            }
        });
        dataHandler.start();
    }

    /**
     * Changes the dialog only when the requested state differs from the current one. The first
     * call creates the dialog, stops outside taps from closing it, and calls itself once more to
     * apply the state. For example, a first call with true creates the dialog and shows it, while
     * a first call with false creates it and leaves it hidden.
     */
    public void loadingDialog(boolean isShow) {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing() && !isShow) {
                loadingDialog.dismiss();
            } else if (!loadingDialog.isShowing() && isShow) {
                loadingDialog.show();
            }
        } else {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog(isShow);
        }
    }
}
