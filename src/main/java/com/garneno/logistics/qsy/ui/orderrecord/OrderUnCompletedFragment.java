/*
 * Loads the orders whose status is tabStatus and shows them grouped by pharmacy, in three tree
 * levels: pharmacy, order row and order details. The fragment is its own DataHandler listener. A
 * successful reply is grouped into pharmRecords, and resetTreeNodes rebuilds the tree from that
 * list. Each reply then calls activity.updateCheckedAll() so the activity's select-all control
 * follows the tree. Order rows can be selected, and checkedAll, isCheckedAll and getSelectOrders
 * let the activity select every order and read back the chosen LogisticsDTOs.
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
import com.garneno.logistics.qsy.ui.orderrecord.treeview.OrderIdHolder;
import com.garneno.logistics.qsy.ui.orderrecord.treeview.OrderInfoHolder;
import com.garneno.logistics.qsy.ui.orderrecord.treeview.PharmacyHolder;
import com.garneno.logistics.qsy.ui.orderrecord.treeview.TreeNodes;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.ArrayList;
import java.util.List;

public class OrderUnCompletedFragment extends ProgressFragment implements DataHandler.DataListener {
    private ScrollView containerView;

    private TreeNode root;
    private AndroidTreeView tView;
    /**
     * Holds the pharmacy groups from the last successful reply. addNodeData reads it, so it must
     * be assigned before resetTreeNodes runs.
     */
    private List<QueryLogisticResp.PharmRecord> pharmRecords;

    private OrderRecordActivity activity;

    /**
     * Defaults to "1" and is replaced by the "tab" argument in onCreateView, before the first
     * request is built.
     */
    private String tabStatus = "1";
    /**
     * Also asks the activity to put its bottom bar into loading mode before the request starts.
     */
    public void refreshDatas() {
        activity.loadingBottomBar();
        showProgress();
        DataHandlerStart();
    }

    /**
     * Recreated by every resetTreeNodes. Only loadNextPage places it in the tree, always as the
     * last child of root.
     */
    private TreeNode more;

    public void toggleNode(TreeNode node) {
        if (node.isExpanded()) {
            tView.collapseNode(node);
        } else {
            tView.expandNode(node);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof OrderRecordActivity) {
            activity = (OrderRecordActivity) getActivity();
        }
        // Accepts any argument type and turns it into a string with toString, e.g. an Integer 2
        // becomes "2".
        if (getArguments() != null && getArguments().get("tab") != null) {
            tabStatus = getArguments().get("tab").toString();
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
        // Selection mode must be on, because checkedAll, isCheckedAll and getSelectOrders all
        // depend on node selection.
        tView.setSelectionModeEnabled(true);
        containerView.removeAllViews();
        containerView.addView(tView.getView());

        srl_content_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_content_view);
        srl_content_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataHandlerStart();
            }
        });

        if (savedInstanceState != null) {
            String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state)) {
                // Kept until the first reply has built the tree, then restored onto it.
                tState = state;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs once onViewCreated has built tView and root.
        DataHandlerStart();
    }


    private SwipeRefreshLayout srl_content_view;
    private String tState;


    @Override
    protected void onErrorViewClick(View v) {
        super.onErrorViewClick(v);
        activity.updateErrorPage();
    }

    public void updateErrorPage() {
        if (isErrorViewShow()) {
            refreshDatas();
        }
    }



    /**
     * Builds the request from the current tabStatus. The tree is cleared only after a successful
     * response, so old rows stay visible while loading.
     */
    public void DataHandlerStart() {
        QueryLogisticReq queryLogisticReq = new QueryLogisticReq();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        queryLogisticReq.setReqHeader(requestHeader);
        queryLogisticReq.setSessionId(SettingsManager.sid());
        // The tab's status decides which orders the server returns, so each tab instance shows its
        // own set.
        queryLogisticReq.setCurrStatus(tabStatus);

        new DataHandler(queryLogisticReq, Urls.QUERY_ORDER, this
        ).start();
    }

    @Override
    public void getDataStart() {

    }

    @Override
    public void getDataSuccess(String result) {
        // Both flags are cleared at the start of every reply so they describe only this one.
        srl_content_view.setRefreshing(false);
        isErrorShow=false;
        isEmptyShow=false;
        if(result!=null && result.length()>0) {
            try {
                QueryLogisticResp resp=new Gson().fromJson(result, QueryLogisticResp.class);
                // Success is decided by the header's message text, not by its code.
                if("SUCCESS".equals(resp.getRespHeader().getRespMessage())) {
                    if (resp.getLogistList() != null && resp.getLogistList().size() > 0) {
                        for(LogisticsDTO l:resp.getLogistList()){
                            L.m(l.getCurrStatus());
                        }
                        // The content view is shown first. If grouping then yields no pharmacies,
                        // the empty view replaces it, and the tree is still rebuilt with no nodes.
                        showContent();
                        pharmRecords=resp.getOrderRecord(null);
                        if (pharmRecords.size() == 0) {
                            showEmpty();
                        }
                        resetTreeNodes(tView, root);
                        // Restores the expand state saved before recreation onto the new nodes,
                        // then drops it so later refreshes keep the collapsed default.
                        tView.restoreState(tState);
                        tState = null;
                    } else {
                        showEmpty();
                        isEmptyShow=true;
                        // Old rows are cleared here too, so none stays selected.
                        pharmRecords = new ArrayList<>();
                        resetTreeNodes(tView, root);
                    }
                }else {
                    // Either of these two response codes logs the user out and closes the activity
                    // instead of showing an error.
                    if (resp.getRespHeader().getRespCode() == 931002 || resp.getRespHeader().getRespCode() == 980903) {
                        QsyApplication.getInstance().loginOut();

                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        // Other failures show the server message, filtered through subChinese, as
                        // a short toast, then switch to the error view and set the error flag.
                        Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(resp.getRespHeader().getRespMessage()));
                        showError();
                        isErrorShow=true;
                    }
                }
            }catch (Exception e){
                // Malformed JSON or a missing response header ends here as an error.
                showError();
                isErrorShow=true;
            }
        }

        // Runs on every success, including error replies, so the activity's select-all state
        // matches the tree.
        activity.updateCheckedAll();
    }

    /**
     * These flags record whether the last reply ended in the error or empty view, and are read
     * through the two getters below.
     */
    private boolean isErrorShow=false;
    private boolean isEmptyShow=false;

    public boolean isErrorShow() {
        return isErrorShow;
    }

    public boolean isEmptyShow(){
        return isEmptyShow;
    }

    @Override
    public void getDataFailure() {
        // A failed request also refreshes the activity's select-all state, because the tree keeps
        // whatever rows it showed before.
        srl_content_view.setRefreshing(false);
        showError();
        isErrorShow=true;
        activity.updateCheckedAll();
    }


    /**
     * Children are copied before removal because the list being looped over changes as nodes are
     * removed. A new MoreHolder and "more" node replace the old ones each time.
     */
    private void resetTreeNodes(AndroidTreeView tView, TreeNode root) {
        List<TreeNode> nodes = new ArrayList<>();
        for (TreeNode node : root.getChildren()) {
            nodes.add(node);
        }
        for (TreeNode node : nodes) {
            tView.removeNode(node);
        }
        addNodeData(tView, root);

        moreHolder=new MoreHolder(activity, this);
        more = new TreeNode(new MoreHolder.TreeItem("更多")).setViewHolder(moreHolder);
    }

    private MoreHolder moreHolder;

    /**
     * moreHolder shows loading from the start of the request until it succeeds or fails. On
     * success the groups in pharmRecords are appended again after the existing nodes, and the
     * "more" node is removed and re-added so it stays last.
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
                tView.addNode(root, more);
            }

            @Override
            public void getDataFailure() {
                moreHolder.setMoreLoading(false);
            }
        }).start();
    }


    /**
     * selectAll(false) or deselectAll changes node selection. Each order row's OrderIdHolder then
     * updates its checkbox from the node's new state.
     */
    public void checkedAll(boolean isSelectAll) {
        if (isSelectAll) {
            tView.selectAll(false);
        } else {
            tView.deselectAll();
        }
        for (TreeNode node : TreeNodes.all(root)) {
            // Nodes whose path splits on ':' into exactly two parts are the order rows under a
            // pharmacy; this test picks them out.
            if (node.getPath().split(":").length == 2 && node.getViewHolder() instanceof OrderIdHolder) {
                ((OrderIdHolder) node.getViewHolder()).updateCheckbox(node);
            }
        }
    }

    /**
     * 是否当前已经全选
     */
    public boolean isCheckedAll() {
        // Returns false when there is no tree or no nodes. Otherwise a single unselected order row
        // makes it false, e.g. two of three orders selected gives false.
        boolean isAllChecked=true;
        if(tView==null){
            isAllChecked= false;
        }else{
            if(TreeNodes.all(root).size()==0){
                isAllChecked= false;
            }
            for (TreeNode node : TreeNodes.all(root)) {
                if (node.getPath().split(":").length == 2 && !node.isSelected()) {
                    isAllChecked=false;
                }
            }
        }
        return isAllChecked;
    }

    /**
     * 获取当前选中的订单信息(多个)
     */
    public List<LogisticsDTO> getSelectOrders() {
        // Returns an empty list before the tree exists. Otherwise it keeps the selected
        // order-level nodes whose value is an OrderIdHolder.TreeItem and collects each one's
        // LogisticsDTO.
        List<LogisticsDTO> orders=new ArrayList<>();
        if(tView!=null) {
            for (TreeNode node : tView.getSelected()) {
                if (node.getPath().split(":").length == 2 && node.isSelected()) {
                    if(node.getValue() instanceof OrderIdHolder.TreeItem){
                        orders.add(((OrderIdHolder.TreeItem)node.getValue()).orderEnity);
                    }
                }

            }
        }
        return orders;
    }



    /**
     * Only appends to root and never clears it, so callers must remove the old nodes first;
     * resetTreeNodes does.
     */
    private void addNodeData(AndroidTreeView tView, TreeNode root) {
        for(QueryLogisticResp.PharmRecord pharmRecord:pharmRecords){
            TreeNode pharmacy = new TreeNode(new PharmacyHolder.TreeItem(pharmRecord.getPharmName())).setViewHolder(new PharmacyHolder(activity));

            for (LogisticsDTO orderEnity:pharmRecord.getPharmOrders()) {
                TreeNode order = new TreeNode(new OrderIdHolder.TreeItem(orderEnity)).setViewHolder(new OrderIdHolder(activity));
                TreeNode orderInfo = new TreeNode(new OrderInfoHolder.TreeItem(orderEnity)).setViewHolder(new OrderInfoHolder(activity));

                order.addChildren(orderInfo);
                pharmacy.addChildren(order);
            }
            tView.addNode(root, pharmacy);
        }

        // Collapses all, then expands level 1, so pharmacies show their orders while order details
        // stay closed.
        tView.collapseAll();
        tView.expandLevel(1);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the tree's expand and selection state under "tState", the key onViewCreated reads
        // back.
        outState.putString("tState", tView.getSaveState());
    }
}
