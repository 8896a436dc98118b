/*
 * Shows the orders the server returns for status "3" as a tree of pharmacy rows inside a scroll
 * view with pull-to-refresh. Each pharmacy row holds order rows, and each order row holds one
 * detail row. DataHandlerStart sends a QueryLogisticReq with this fragment as listener.
 * getDataSuccess parses the JSON with Gson, picks the content, empty or error view, and rebuilds
 * the tree from pharmRecords, restoring any expand state kept in tState. The host
 * OrderRecordActivity is told of each reply through updateCheckedAll and reads orders back through
 * getSelectOrders and getAllOrders. Replies touch tView, root and srl_content_view, so
 * onViewCreated must run before onActivityCreated sends the first request.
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
import com.garneno.logistics.qsy.ui.orderrecord.treeview.MoreHolder;
import com.garneno.logistics.qsy.ui.orderrecord.treeview.OrderIdHolder_3;
import com.garneno.logistics.qsy.ui.orderrecord.treeview.OrderInfoHolder_3;
import com.garneno.logistics.qsy.ui.orderrecord.treeview.PharmacyHolder;
import com.garneno.logistics.qsy.ui.orderrecord.treeview.TreeNodes;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.ArrayList;
import java.util.List;

public class OrderUnCompletedFragment_3 extends ProgressFragment implements DataHandler.DataListener {

    /**
     * Sent as currStatus in every request from DataHandlerStart, so it decides which orders this
     * tab receives.
     */
    private String tabStatus = "3";
    /**
     * Set only when the host is an OrderRecordActivity; refreshDatas, onErrorViewClick and the
     * reply handlers call it without a null check, so they need that host.
     */
    private OrderRecordActivity activity;
    private TreeNode root;
    /**
     * Rebuilt together with moreHolder on each resetTreeNodes; only loadNextPage attaches it to
     * the tree.
     */
    private TreeNode more;
    private AndroidTreeView tView;
    private ScrollView containerView;
    private MoreHolder moreHolder;
    private SwipeRefreshLayout srl_content_view;
    /**
     * Expand state from a saved bundle. The first non-empty reply applies it once and then clears
     * it, so later refreshes start from the default expansion.
     */
    private String tState;
    /**
     * Groups from the last reply; addNodeData walks this list, so it must be set before
     * resetTreeNodes runs.
     */
    private List<QueryLogisticResp.PharmRecord> pharmRecords;
    /**
     * getDataSuccess clears both flags on each reply, then sets the one matching the view it
     * chooses; the host reads them through isErrorShow and isEmptyShow.
     */
    private boolean isErrorShow = false;
    private boolean isEmptyShow = false;

    public OrderUnCompletedFragment_3() {

    }

    /**
     * Unlike the pull-to-refresh path, this also shows the host's bottom-bar loading state and the
     * progress view before requesting.
     */
    public void refreshDatas() {
        activity.loadingBottomBar();
        showProgress();
        DataHandlerStart();
    }

    public void toggleNode(TreeNode node) {
        if (node.isExpanded()) {
            tView.collapseNode(node);
        } else {
            tView.expandNode(node);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof OrderRecordActivity) {
            activity = (OrderRecordActivity) getActivity();
        }
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerView = (ScrollView) view.findViewById(R.id.qmy_content_view);
        root = TreeNode.root();
        tView = new AndroidTreeView(activity, root);
        tView.setDefaultAnimation(false);
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
        // Selection mode lets getSelectOrders read checked nodes from tView.getSelected().
        tView.setSelectionModeEnabled(true);
        // A ScrollView takes a single direct child, so old content is removed before the tree's
        // view goes in.
        containerView.removeAllViews();
        containerView.addView(tView.getView());

        srl_content_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_content_view);
        // Pull-to-refresh requests again without the progress view; the spinner is stopped in
        // getDataSuccess or getDataFailure.
        srl_content_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataHandlerStart();
            }
        });

        // 恢复状态
        if (savedInstanceState != null) {
            // Keeps the expand state saved under "tState" in onSaveInstanceState until the first
            // reply has built the tree, which then restores it; the key must match in both places.
            String state = savedInstanceState.getString("tState");
            // A missing or empty saved string leaves tState null, so the first reply keeps the
            // default expansion.
            if (!TextUtils.isEmpty(state)) {
                tState = state;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is sent here, after onViewCreated has built the tree and found the
        // refresh layout the reply handlers use.
        DataHandlerStart();
    }

    @Override
    protected void onErrorViewClick(View v) {
        super.onErrorViewClick(v);
        // The retry goes through the host; updateErrorPage below reloads only while the error view
        // is showing.
        activity.updateErrorPage();
    }

    public void updateErrorPage() {
        if (isErrorViewShow()) {
            refreshDatas();
        }
    }

    public void DataHandlerStart() {
        QueryLogisticReq queryLogisticReq = new QueryLogisticReq();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        queryLogisticReq.setReqHeader(requestHeader);
        // The session id is read on each call rather than kept in a field.
        queryLogisticReq.setSessionId(SettingsManager.sid());
        queryLogisticReq.setCurrStatus(tabStatus);
        new DataHandler(queryLogisticReq, Urls.QUERY_ORDER, this).start();
    }

    @Override
    public void getDataStart() {

    }

    @Override
    public void getDataSuccess(String result) {
        // Stops the pull-to-refresh spinner on any reply, even one that fails to parse, which
        // then shows the error view.
        srl_content_view.setRefreshing(false);
        isErrorShow = false;
        isEmptyShow = false;
        // A null or empty body changes no view and leaves both flags cleared; only the spinner
        // stops and the host is updated.
        if (result != null && result.length() > 0) {
            try {
                QueryLogisticResp resp = new Gson().fromJson(result, QueryLogisticResp.class);
                // Success is judged by the header's message text, not by its code.
                if ("SUCCESS".equals(resp.getRespHeader().getRespMessage())) {
                    if (resp.getLogistList() != null
                            && resp.getLogistList().size() > 0) {

                        for (LogisticsDTO l : resp.getLogistList()) {
                            L.m(l.getCurrStatus());
                        }

                        showContent();
                        pharmRecords = resp.getOrderRecord(null);
                        // If grouping yields no records, the empty view replaces the content view
                        // just shown, and the tree is still rebuilt with no rows.
                        if (pharmRecords.size() == 0) {
                            showEmpty();
                        }
                        resetTreeNodes(tView, root);
                        // Restoring after the rebuild lets the saved expansion override the
                        // collapseAll and expandLevel(1) done in addNodeData.
                        tView.restoreState(tState);
                        tState = null;
                    } else {
                        showEmpty();
                        isEmptyShow = true;
                        // Old rows are cleared too, so none stays selected.
                        pharmRecords = new ArrayList<QueryLogisticResp.PharmRecord>();
                        resetTreeNodes(tView, root);
                    }
                } else {
                    // These two codes log the user out and close the activity; any other
                    // non-SUCCESS reply is shown as a short toast and the error view.
                    if (resp.getRespHeader().getRespCode() == 931002
                            || resp.getRespHeader().getRespCode() == 980903) {
                        QsyApplication.getInstance().loginOut();
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(resp.getRespHeader().getRespMessage()));
                        showError();
                        isErrorShow = true;
                    }
                }
            } catch (Exception e) {
                // Any exception in parsing or handling ends on the error view, for example a Gson
                // syntax error or a reply with no respHeader.
                showError();
                isErrorShow = true;
            }
        }
        // Runs after every reply, including empty bodies, so the host's select-all state follows
        // the new tree.
        activity.updateCheckedAll();
    }

    public boolean isErrorShow() {
        return isErrorShow;
    }

    public boolean isEmptyShow() {
        return isEmptyShow;
    }

    @Override
    public void getDataFailure() {
        srl_content_view.setRefreshing(false);
        showError();
        isErrorShow = true;
        activity.updateCheckedAll();
    }

    /**
     * Removes every child of root, re-adds rows from pharmRecords and prepares a fresh more node.
     * Children are first gathered into a new list, so removeNode is never called while looping
     * over root's own child list.
     */
    private void resetTreeNodes(AndroidTreeView tView, TreeNode root) {
        List<TreeNode> nodes = new ArrayList<TreeNode>();
        for (TreeNode node : root.getChildren()) {
            nodes.add(node);
        }
        for (TreeNode node : nodes) {
            tView.removeNode(node);
        }
        addNodeData(tView, root);
        moreHolder = new MoreHolder(activity, this);
        more = new TreeNode(new MoreHolder.TreeItem("更多")).setViewHolder(moreHolder);
    }

    /**
     * The more row shows loading from the start of the request until it ends, whether it succeeds
     * or fails.
     */
    public void loadNextPage() {
        new DataHandler(DataHandler.getTestJsonSrc(), Urls.SMS_LOGIN, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
                moreHolder.setMoreLoading(true);
            }

            @Override
            public void getDataSuccess(String result) {
                moreHolder.setMoreLoading(false);
                tView.removeNode(more);
                addNodeData(tView, root);
                // The more node is removed before the new rows are added and put back after them,
                // so it stays at the bottom.
                tView.addNode(root, more);
            }

            @Override
            public void getDataFailure() {
                moreHolder.setMoreLoading(false);
            }
        }).start();
    }

    public List<LogisticsDTO> getSelectOrders() {
        List<LogisticsDTO> orders = new ArrayList<LogisticsDTO>();
        // Returns an empty list before onViewCreated has created tView.
        if (tView != null) {
            for (TreeNode node : tView.getSelected()) {
                // Keeps a node only when its tree path splits on ':' into two parts, like a:b, and
                // its value is an OrderIdHolder_3 item. Detail rows carry OrderInfoHolder_3 items
                // and pharmacy rows carry PharmacyHolder items, so both fail the type check.
                if (node.getPath().split(":").length == 2
                        && node.isSelected()
                        && node.getValue() instanceof OrderIdHolder_3.TreeItem) {
                    orders.add(((OrderIdHolder_3.TreeItem) node.getValue()).orderEnity);
                }
            }
        }
        return orders;
    }

    public List<LogisticsDTO> getAllOrders() {
        List<LogisticsDTO> orders = new ArrayList<LogisticsDTO>();
        if (tView != null) {
            // Walks every node under root, checked or not, with the same order-row filter as
            // getSelectOrders.
            for (TreeNode node : TreeNodes.all(root)) {
                if (node.getPath().split(":").length == 2
                        && node.getValue() instanceof OrderIdHolder_3.TreeItem) {
                    orders.add(((OrderIdHolder_3.TreeItem) node.getValue()).orderEnity);
                }
            }
        }
        return orders;
    }

    /**
     * Builds, for each record, a pharmacy row with one row per order and one detail row under each
     * order; an order row and its detail row share the same LogisticsDTO. For example, records
     * with 3 and 1 orders add 2 + 4 + 4 = 10 nodes.
     */
    private void addNodeData(AndroidTreeView tView, TreeNode root) {
        for (QueryLogisticResp.PharmRecord pharmRecord : pharmRecords) {
            TreeNode pharmacy = new TreeNode(new PharmacyHolder.TreeItem(pharmRecord.getPharmName())).setViewHolder(new PharmacyHolder(activity));
            for (LogisticsDTO orderEnity : pharmRecord.getPharmOrders()) {
                TreeNode order = new TreeNode(new OrderIdHolder_3.TreeItem(orderEnity)).setViewHolder(new OrderIdHolder_3(activity));
                TreeNode orderInfo = new TreeNode(new OrderInfoHolder_3.TreeItem(orderEnity)).setViewHolder(new OrderInfoHolder_3(activity));
                order.addChildren(orderInfo);
                pharmacy.addChildren(order);
            }
            tView.addNode(root, pharmacy);
        }
        // Every rebuild resets expansion to all collapsed plus level 1; getDataSuccess applies
        // tState, when present, afterwards.
        tView.collapseAll();
        tView.expandLevel(1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onViewCreated reads back.
        outState.putString("tState", tView.getSaveState());
    }

}
