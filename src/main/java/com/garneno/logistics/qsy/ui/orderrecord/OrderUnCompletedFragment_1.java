/*
 * Shows one tab of order records, queried with current status "1", as a tree of pharmacy nodes,
 * each holding selectable order nodes. onViewCreated builds the AndroidTreeView inside the
 * ScrollView and hooks up swipe-to-refresh. onActivityCreated then sends the first query through
 * DataHandler, whose callbacks on this fragment land in getDataSuccess or getDataFailure. A
 * successful reply fills pharmRecords, and resetTreeNodes and addNodeData turn those records into
 * nodes. The activity reads results back through getSelectOrders, isErrorShow and isEmptyShow, and
 * is told to update after each reply through updateCheckedAll.
 */
package com.garneno.logistics.qsy.ui.orderrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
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
import com.garneno.logistics.qsy.ui.orderrecord.treeview.OrderIdHolder_1;
import com.garneno.logistics.qsy.ui.orderrecord.treeview.PharmacyHolder;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.ArrayList;
import java.util.List;

public class OrderUnCompletedFragment_1 extends ProgressFragment implements DataHandler.DataListener {

    /**
     * Sent as the current status in every query from DataHandlerStart, so it decides which records
     * this tab lists.
     */
    private String tabStatus = "1";
    /**
     * root is the tree's top node, and pharmacies hang directly under it; more is rebuilt on each
     * reset and moved to the end of the tree by loadNextPage.
     */
    private TreeNode root,more;
    private AndroidTreeView tView;
    private ScrollView containerView;
    private OrderRecordActivity activity;
    /**
     * Stays null until the first reply with a non-empty list, and addNodeData walks it on every
     * rebuild.
     */
    private List<QueryLogisticResp.PharmRecord> pharmRecords;
    /**
     * Both flags describe only the latest reply, because getDataSuccess clears them before judging
     * it.
     */
    private boolean isErrorShow=false,isEmptyShow=false;//列表是否条件下显示的内容

    /**
     * Shows the activity's bottom-bar loading and the progress view before querying;
     * pull-to-refresh skips these and calls DataHandlerStart directly.
     */
    public void refreshDatas(){
        activity.loadingBottomBar();
        showProgress();
        DataHandlerStart();
    }
    /**
     * Flips one node's expansion through the tree view so its child views are added or removed
     * with it.
     */
    public void toggleNode(TreeNode node){
        if(node.isExpanded()){
            tView.collapseNode(node);
        }else{
            tView.expandNode(node);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // activity stays null when the host is not an OrderRecordActivity, and most methods below
        // call it.
        if(getActivity() instanceof OrderRecordActivity){
            activity=(OrderRecordActivity)getActivity();
        }
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerView = (ScrollView) view.findViewById(R.id.qmy_content_view);
        root = TreeNode.root();
        // The tree is built here, before onActivityCreated sends the first query, so the reply
        // always finds tView and root ready.
        tView = new AndroidTreeView(activity, root);
        tView.setDefaultAnimation(false);
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
        tView.setSelectionModeEnabled(true);
        containerView.removeAllViews();
        containerView.addView(tView.getView());

        srl_content_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_content_view);
        // Each pull sends a new query, and both getDataSuccess and getDataFailure stop the
        // spinner.
        srl_content_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataHandlerStart();
            }
        });
        
        // Keeps the expanded state saved under "tState" in onSaveInstanceState until the first
        // reply has built the tree, which then restores it. An empty or missing string leaves the
        // tree as built.
        if (savedInstanceState != null) {
            String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state)) {
                tState = state;
            }
        }
    }

    private SwipeRefreshLayout srl_content_view;
    private String tState;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load once the view and tree exist.
        DataHandlerStart();
    }

    @Override
    protected void onErrorViewClick(View v) {
        super.onErrorViewClick(v);
        // Hands the retry to the activity's updateErrorPage instead of reloading here.
        activity.updateErrorPage();
    }
    public void updateErrorPage(){
        // Reloads only while the error view is shown, so on a tab showing content or the empty
        // view this does nothing.
        if(isErrorViewShow()){
            refreshDatas();
        }
    }
    /**
     * Builds a new request on each call from a header filled by HttpUtils.addHeader, the stored
     * session id and this tab's status. DataHandler then reports back to this fragment.
     */
    public void DataHandlerStart() {
        QueryLogisticReq queryLogisticReq = new QueryLogisticReq();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        queryLogisticReq.setReqHeader(requestHeader);
        queryLogisticReq.setSessionId(SettingsManager.sid());
        queryLogisticReq.setCurrStatus(tabStatus);
        new DataHandler(queryLogisticReq, Urls.QUERY_ORDER,this).start();
    }
    @Override
    public void getDataStart() {
    }

    @Override
    public void getDataSuccess(String result) {
        // The refresh spinner stops before parsing, so it stops even when parsing throws and the
        // error view is shown below.
        srl_content_view.setRefreshing(false);
        // With a null or empty result both flags stay false, nothing is shown or rebuilt, and only
        // updateCheckedAll runs.
        isErrorShow=false;
        isEmptyShow=false;
        Log.i("lzzzorderlist", result);
        if (result != null && result.length() > 0) {
            try {
                QueryLogisticResp queryLogisticResp = new Gson().fromJson(result,QueryLogisticResp.class);
                // Success is judged by the response message text, not by the code. Codes 931002
                // and 980903 force a logout and close the activity. Any other failure shows the
                // message as a toast and the error view.
                if("SUCCESS".equals(queryLogisticResp.getRespHeader().getRespMessage())) {
                    if(queryLogisticResp.getLogistList() != null&&queryLogisticResp.getLogistList().size()>0){
                        for(LogisticsDTO logisticsDTO : queryLogisticResp.getLogistList()){
                            L.m(logisticsDTO.getCurrStatus());
                        }
                        showContent();
                        pharmRecords = queryLogisticResp.getOrderRecord(null);
                        if(pharmRecords.size()==0){
                            showEmpty();
                            SettingsManager.clearData();
                        }
                        // The saved tree state can only be applied once the nodes exist. Clearing
                        // tState afterwards means later refreshes keep the default expansion.
                        resetTreeNodes(tView, root);
                        tView.restoreState(tState);
                        tState = null;
                    }else{
                        showEmpty();
                        SettingsManager.clearData();
                        isEmptyShow=true;
                        // Old rows are cleared too, so getSelectOrders returns none of them.
                        pharmRecords = new ArrayList<>();
                        resetTreeNodes(tView, root);
                    }
                }else if(queryLogisticResp.getRespHeader().getRespCode()==931002 || queryLogisticResp.getRespHeader().getRespCode()==980903){
                    QsyApplication.getInstance().loginOut();
                    if(activity!=null){
                        activity.finish();
                    }
                }else{
                    Toaster.showShort(getActivity(),QsyApplication.getInstance().subChinese(queryLogisticResp.getRespHeader().getRespMessage()));
                    showError();
                    isErrorShow = true;
                }
            } catch (Exception e1) {
                showError();
                isErrorShow = true;
            }
        }
        // Runs after every outcome that reaches this point, including the empty view and the
        // logout branch.
        activity.updateCheckedAll();
    }
    public boolean isErrorShow(){
        return isErrorShow;
    }
    public boolean isEmptyShow(){
        return isEmptyShow;
    }
    @Override
    public void getDataFailure() {
        // A transport failure leaves the old tree and pharmRecords in place behind the error view.
        srl_content_view.setRefreshing(false);
        showError();
        isErrorShow = true;
        activity.updateCheckedAll();
    }
 
    /**
     * Children are copied to a list first, so removing nodes does not change the list being
     * iterated. A new "more" node and holder are built on each reset.
     */
    private void resetTreeNodes(AndroidTreeView tView, TreeNode root) {
        List<TreeNode> treeNodes = new ArrayList<>();
        for(TreeNode node : root.getChildren ()){
            treeNodes.add (node);
        }
        for(TreeNode node : treeNodes){
            tView.removeNode (node);
        }
        addNodeData(tView, root);
        moreHolder = new MoreHolder(activity,this);
        more = new TreeNode(new MoreHolder.TreeItem("更多")).setViewHolder(moreHolder);
    }
    MoreHolder moreHolder;
    /**
     * The loading flag on moreHolder is raised on start and lowered in both callbacks. On success
     * the "more" node is taken out, pharmRecords is added again under root, and "more" is put back
     * last.
     */
    public void loadNextPage(){
        //do Http requrest for store more data
        new DataHandler(DataHandler.getTestJsonSrc(), Urls.SMS_LOGIN,new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
                moreHolder.setMoreLoading (true);
            }

            @Override
            public void getDataSuccess(String data) {
                moreHolder.setMoreLoading (false);
                tView.removeNode(more);
                addNodeData(tView, root);
                tView.addNode (root,more);
            }

            @Override
            public void getDataFailure() {
                moreHolder.setMoreLoading (false);
            }
        }).start();
    }

    /**
     * Only nodes whose path splits into two parts on ':' are kept. With pharmacies at depth one,
     * those are the order nodes at depth two. Pharmacy selections are therefore never returned,
     * and the result is empty before the tree exists.
     */
    public List<LogisticsDTO> getSelectOrders(){
        List<LogisticsDTO> list = new ArrayList<>();
        if(tView!=null){
            for(TreeNode node : tView.getSelected()){
               if(node.getPath().split(":").length==2){
                   if(node.isSelected()){
                       if(node.getValue () instanceof OrderIdHolder_1.TreeItem){
                           list.add(((OrderIdHolder_1.TreeItem) node.getValue ()).orderEnity);
                       }
                   }
               }
            }
        }
        return list;
    }

    /**
     * For two pharmacies with 3 and 1 orders, this adds 2 pharmacy nodes under root and 4 order
     * nodes beneath them, one per LogisticsDTO, in reply order.
     */
    private void addNodeData(AndroidTreeView tView, TreeNode root){
        TreeNode pharmacy;
        for(QueryLogisticResp.PharmRecord pharmRecord : pharmRecords){
            pharmacy = new TreeNode (new PharmacyHolder.TreeItem (pharmRecord.getPharmName()))
                    .setViewHolder (new PharmacyHolder(activity));
            OrderIdHolder_1.TreeItem item;
            TreeNode order;
            for(LogisticsDTO orderEnity: pharmRecord.getPharmOrders()){
                 item = new OrderIdHolder_1.TreeItem(orderEnity);
                order = new TreeNode (item).
                        setViewHolder (new OrderIdHolder_1(activity));
                pharmacy.addChildren (order);
            }
            tView.addNode (root, pharmacy);
        }
        // Collapses everything and then expands level 1, which leaves pharmacies open and
        // their order nodes closed.
        tView.collapseAll();
        tView.expandLevel (1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The expansion state is written under the same key that onViewCreated reads back.
        outState.putString("tState", tView.getSaveState());
    }

}
