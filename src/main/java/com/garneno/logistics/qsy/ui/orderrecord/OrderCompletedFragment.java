/*
 * Loads the orders with status "4" and shows them as a tree. The orders are split into a
 * signed-for group and a rejected group, and each order row expands to one detail row. Every load
 * first strips all top-level nodes and then rebuilds the tree from the reply, adding a group only
 * when its list is non-empty. A tree state saved in onSaveInstanceState is held in tState and
 * applied once, after the next successful rebuild. Loads start from onActivityCreated, from
 * swipe-to-refresh, and from refreshDatas, which also shows the progress view first.
 */
package com.garneno.logistics.qsy.ui.orderrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.ProgressFragment;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.data.L;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.ui.orderrecord.data.QueryLogisticReq;
import com.garneno.logistics.qsy.ui.orderrecord.data.QueryLogisticResp;
import com.garneno.logistics.qsy.ui.orderrecord.treeview.OrderIdCompletedHolder;
import com.garneno.logistics.qsy.ui.orderrecord.treeview.OrderInfoHolder;
import com.garneno.logistics.qsy.ui.orderrecord.treeview.ReceivedHolder;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the hosting OrderRecordActivity as the tree's context and as the target for error-page and
 * logout calls.
 */
public class OrderCompletedFragment extends ProgressFragment {
    private ScrollView containerView;
    private TreeNode root;
    private AndroidTreeView tView;

    /**
     * Set only when the host is an OrderRecordActivity, and left null otherwise.
     */
    private OrderRecordActivity activity;

    /**
     * Differs from swipe refresh by switching to the progress view before loading; swipe refresh
     * relies on the spinner alone.
     */
    public void refreshDatas() {
        showProgress();
        DataHandlerStart();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof OrderRecordActivity) {
            activity = (OrderRecordActivity) getActivity();
        }
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The tree is built here rather than in onCreateView because it needs the inflated
        // ScrollView. removeAllViews leaves the tree view as the ScrollView's only child.
        containerView = (ScrollView) view.findViewById(R.id.qmy_content_view);
        root = TreeNode.root();
        tView = new AndroidTreeView(activity, root);
        tView.setDefaultAnimation(false);
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleUnDivided, true);
        tView.expandLevel(1);
        containerView.removeAllViews();
        containerView.addView(tView.getView());

        srl_content_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_content_view);
        // Reloads without calling showProgress, so the current content stays visible under the
        // spinner until the reply arrives.
        srl_content_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataHandlerStart();
            }
        });

        // Saved expand state is kept until DataHandlerStart has rebuilt the nodes from the
        // network, and is restored onto them then.
        if (savedInstanceState != null) {
            String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state)) {
                tState = state;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits until onViewCreated has created root and tView, which
        // DataHandlerStart clears and refills.
        DataHandlerStart();
    }


    private SwipeRefreshLayout srl_content_view;
    private String tState;


    @Override
    protected void onErrorViewClick(View v) {
        super.onErrorViewClick(v);
        // Hands the retry to the activity rather than reloading here.
        activity.updateErrorPage();
    }

    /**
     * Reloads only while the error view is showing, so a call while content or the empty view is
     * shown does nothing.
     */
    public void updateErrorPage() {
        if (isErrorViewShow()) {
            refreshDatas();
        }
    }



    public void DataHandlerStart() {
        // Children are copied into a separate list first, because removing nodes from the list
        // being looped over would break the loop.
        List<TreeNode> nodes = new ArrayList<>();
        for (TreeNode node : root.getChildren()) {
            nodes.add(node);
        }
        for (TreeNode node : nodes) {
            tView.removeNode(node);
        }

        isSignInError = false;
        isSignInEmpty = false;
        isRejectError = false;
        isRejectEmpty = false;
        isSignInFinished = false;
        isRejectFinished = false;


        QueryLogisticReq queryLogisticReq = new QueryLogisticReq();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        queryLogisticReq.setReqHeader(requestHeader);
        queryLogisticReq.setSessionId(SettingsManager.sid());

        // Status "4" is the value the inline comment marks as completed; it picks which orders the
        // server returns.
        queryLogisticReq.setCurrStatus("4");//已完成
        new DataHandler(queryLogisticReq, Urls.QUERY_ORDER, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
            }

            @Override
            public void getDataSuccess(String result) {
                // Stops the swipe spinner on any reply. An empty body shows the empty view, since
                // the tree was already cleared.
                srl_content_view.setRefreshing(false);
                if(result!=null && result.length()>0) {
                    try {
                        QueryLogisticResp resp=new Gson().fromJson(result, QueryLogisticResp.class);
                        // Success is judged by the header's message text, not by its code.
                        if("SUCCESS".equals(resp.getRespHeader().getRespMessage())) {
                            if (resp.getLogistList() != null && resp.getLogistList().size() > 0) {
                                // Both lists are rebuilt on each reply, so groups from an earlier
                                // load never pile up.
                                rejectOrders=new ArrayList<>();
                                signInOrders=new ArrayList<>();
                                for(LogisticsDTO l:resp.getLogistList()){
                                    L.m(l.getCurrStatus());
                                    // expCd "0" sends an order to the rejected group. Any other
                                    // value, including null, sends it to signed-for, because
                                    // "0".equals(null) is false.
                                    if("0".equals(l.getExpCd())){
                                        rejectOrders.add(l);
                                    }else{
                                        signInOrders.add(l);
                                    }
                                }
                                // The signed-for group is added first, so it sits above the
                                // rejected group.
                                if(signInOrders.size()>0){
                                    addReceivedNode(tView,root);
                                }
                                if(rejectOrders.size()>0){
                                    addUnReceivedNode(tView,root);
                                }
                                // Reapplies the expand state from before recreation to the freshly
                                // built nodes. tState is then cleared so later refreshes use the
                                // default layout.
                                tView.restoreState(tState);
                                tState = null;
                                showContent();
                            } else {
                                // A successful reply with no orders shows the empty view over the
                                // already cleared tree.
                                showEmpty();
                            }
                        }else {
                            // Either of these two response codes logs the user out and closes the
                            // screen instead of showing an error.
                            if (resp.getRespHeader().getRespCode() == 931002 || resp.getRespHeader().getRespCode() == 980903) {
                                QsyApplication.getInstance().loginOut();

                                if (activity != null) {
                                    activity.finish();
                                }
                            } else {
                                // Other failures show the server message, run through subChinese,
                                // as a short toast, and the error view to retry.
                                Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(resp.getRespHeader().getRespMessage()));
                                showError();
                            }
                        }
                    }catch (Exception e){
                        showError();
                    }
                } else {
                    showEmpty();
                }
            }

            @Override
            public void getDataFailure() {
                // Stops the spinner and shows the error view; the tree was already emptied when
                // this load started.
                srl_content_view.setRefreshing(false);
                showError();
            }
        }
        ).start();
    }


    private List<LogisticsDTO> rejectOrders;
    private List<LogisticsDTO> signInOrders;
    private boolean isSignInFinished;//签收订单成功
    private boolean isSignInError;//签收订单失败
    private boolean isSignInEmpty;//签收订单为空

    private boolean isRejectFinished;//拒收订单成功
    private boolean isRejectError;//拒收订单失败
    private boolean isRejectEmpty;//拒收订单为空

    /**
     * The label is the order count in parentheses, e.g. three orders give "(3)". Order rows are
     * attached before the group enters the view, and expandLevel(1) is re-run so the new group
     * opens.
     */
    private void addReceivedNode(AndroidTreeView tView, TreeNode root) {
        TreeNode received = new TreeNode(new ReceivedHolder.TreeItem("(" + signInOrders.size()+")", "已签收订单")).setViewHolder(new ReceivedHolder(activity));
        addProfileData(received, signInOrders);
        tView.addNode(root, received);
        tView.expandLevel(1);
    }

    private void addUnReceivedNode(AndroidTreeView tView, TreeNode root) {
        TreeNode unReceived = new TreeNode(new ReceivedHolder.TreeItem("(" + rejectOrders.size()+")", "已拒收订单")).setViewHolder(new ReceivedHolder(activity));
        addProfileData(unReceived, rejectOrders);
        tView.addNode(root, unReceived);
        tView.expandLevel(1);
    }


    /**
     * Each order becomes a row with a single child holding its details, built from the same
     * LogisticsDTO.
     */
    private void addProfileData(TreeNode profile, List<LogisticsDTO> listOrders) {
        for (int i=0; i<listOrders.size(); i++) {
            LogisticsDTO orderEnity=listOrders.get(i);
            TreeNode order = new TreeNode(new OrderIdCompletedHolder.TreeItem(orderEnity)).setViewHolder(new OrderIdCompletedHolder(activity));
            TreeNode orderInfo = new TreeNode(new OrderInfoHolder.TreeItem(orderEnity)).setViewHolder(new OrderInfoHolder(activity));

            order.addChildren(orderInfo);
            profile.addChildren(order);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the tree's expand state under "tState", the key onViewCreated reads back.
        outState.putString("tState", tView.getSaveState());
    }
}
