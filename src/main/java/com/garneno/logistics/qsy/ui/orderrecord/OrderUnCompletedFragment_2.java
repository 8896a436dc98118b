/*
 * Shows the order-record tab queried with current status "2" as a three-level tree of pharmacies,
 * their orders, and one info node per order. onViewCreated puts the AndroidTreeView into the
 * ScrollView and wires swipe-to-refresh. onActivityCreated sends the first query, and DataHandler
 * answers through getDataSuccess or getDataFailure on this fragment. A good reply replaces
 * pharmRecords, which resetTreeNodes and addNodeData rebuild into nodes. The activity pulls
 * selected orders through getSelectOrders and the tab state through isErrorShow and isEmptyShow,
 * and each reply ends by calling its updateCheckedAll.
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
import com.garneno.logistics.qsy.ui.orderrecord.treeview.OrderIdHolder_2;
import com.garneno.logistics.qsy.ui.orderrecord.treeview.OrderInfoHolder_2;
import com.garneno.logistics.qsy.ui.orderrecord.treeview.PharmacyHolder;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.ArrayList;
import java.util.List;

public class OrderUnCompletedFragment_2 extends ProgressFragment implements DataHandler.DataListener {

    /**
     * Passed as the current status in each query from DataHandlerStart, and this is what sets this
     * tab apart from the status "1" tab.
     */
    private String tabStatus = "2";
    /**
     * root holds the pharmacy nodes; more is created anew on each reset and kept last in the tree
     * by loadNextPage.
     */
    private TreeNode root,more;
    private AndroidTreeView tView;
    private ScrollView containerView;
    private OrderRecordActivity activity;
    /**
     * Null until a reply with a non-empty list arrives; addNodeData iterates it whenever the tree
     * is rebuilt.
     */
    private List<QueryLogisticResp.PharmRecord> pharmRecords;
    /**
     * Set only by the reply handlers, and reset at the top of getDataSuccess so they never carry
     * over from an older reply.
     */
    private boolean isErrorShow=false,isEmptyShow=false;//列表是否条件下显示的内容
    /**
     * Puts up the activity's bottom-bar loading and the progress view, then queries. Swipe refresh
     * goes straight to DataHandlerStart without these.
     */
    public void refreshDatas(){
        activity.loadingBottomBar();
        showProgress();
        DataHandlerStart();
    }
    /**
     * Expands or collapses a single node. For an order node, this shows or hides its info node.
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
        // If the host is some other activity, activity stays null, yet later calls depend on it.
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
        // Creating the tree here, ahead of the query in onActivityCreated, makes sure the
        // callbacks can use tView and root.
        tView = new AndroidTreeView(activity, root);
        tView.setDefaultAnimation(false);
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleDivided, true);
        tView.setSelectionModeEnabled(true);
        containerView.removeAllViews();
        containerView.addView(tView.getView());

        srl_content_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_content_view);
        // Every pull triggers a fresh query. The spinner is turned off in both the success and
        // failure callbacks.
        srl_content_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataHandlerStart();
            }
        });
        
        // Keeps the tree state saved under "tState", if there is any, until the first reply has
        // built the tree, which then reapplies it.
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
        // First load, run after the view and tree have been set up.
        DataHandlerStart();
    }

    @Override
    protected void onErrorViewClick(View v) {
        super.onErrorViewClick(v);
        // The retry goes through the activity's updateErrorPage, not a direct reload.
        activity.updateErrorPage();
    }
    public void updateErrorPage(){
        // Refreshes only when the error view is visible, and does nothing otherwise.
        if(isErrorViewShow()){
            refreshDatas();
        }
    }
    /**
     * Assembles a new request each time: a header prepared by HttpUtils.addHeader, the session id
     * from SettingsManager, and this tab's status. DataHandler calls back into this fragment.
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
        // Stops the spinner first, because the parse below may throw into the catch.
        srl_content_view.setRefreshing(false);
        // If the result is null or empty, both flags remain false, the view stays unchanged, and
        // only updateCheckedAll runs.
        isErrorShow=false;
        isEmptyShow=false;
        if (result != null && result.length() > 0) {
            try {
                QueryLogisticResp queryLogisticResp = new Gson().fromJson(result,QueryLogisticResp.class);
                // Success is matched on the message text. Codes 931002 and 980903 log out and
                // finish the activity. Anything else is shown as a toast and the error view.
                if("SUCCESS".equals(queryLogisticResp.getRespHeader().getRespMessage())) {
                    if(queryLogisticResp.getLogistList() != null&&queryLogisticResp.getLogistList().size()>0){
                        for(LogisticsDTO logisticsDTO : queryLogisticResp.getLogistList()){
                            L.m(logisticsDTO.getCurrStatus());
                        }
                        showContent();
                        pharmRecords = queryLogisticResp.getOrderRecord(null);
                        if(pharmRecords.size()==0){
                            showEmpty();
                        }
                        resetTreeNodes(tView, root);
                        // State can only be reapplied to nodes that exist. Nulling it afterwards
                        // leaves later refreshes at the default expansion.
                        tView.restoreState(tState);
                        tState = null;
                    }else{
                        showEmpty();
                        isEmptyShow=true;
                        // Old rows are cleared too, so none stays selected.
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
        // Reached after the content, empty, error and logout outcomes alike.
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
        // After a failed request, the previous tree and pharmRecords remain behind the error view.
        srl_content_view.setRefreshing(false);
        showError();
        isErrorShow = true;
        activity.updateCheckedAll();
    }
 
    /**
     * Existing children go into a copy before removal, so the loop does not walk a list it is
     * changing. A fresh "more" node and holder replace the previous ones.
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
     * moreHolder shows loading from start until either callback ends it. On success, "more" is
     * detached, the nodes for pharmRecords are appended again, and "more" is re-added at the end.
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
     * Keeps nodes whose path splits into two parts on ':', meaning depth two. Here those are the
     * order nodes, so info nodes at depth three and pharmacies at depth one are skipped even when
     * selected.
     */
    public List<LogisticsDTO> getSelectOrders(){
        List<LogisticsDTO> list = new ArrayList<>();
        if(tView!=null){
            for(TreeNode node : tView.getSelected()){
                if(node.getPath().split(":").length==2){
                    if(node.isSelected()){
                        if(node.getValue () instanceof OrderIdHolder_2.TreeItem){
                            list.add(((OrderIdHolder_2.TreeItem) node.getValue ()).orderEnity);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Each order gets its own info child before it joins its pharmacy. For two pharmacies with 3
     * and 1 orders, this gives 2 pharmacy nodes, 4 order nodes and 4 info nodes.
     */
    private void addNodeData(AndroidTreeView tView, TreeNode root){
        TreeNode pharmacy;
        for(QueryLogisticResp.PharmRecord pharmRecord : pharmRecords){
            pharmacy = new TreeNode (new PharmacyHolder.TreeItem (pharmRecord.getPharmName()))
                    .setViewHolder (new PharmacyHolder(activity));
            TreeNode order,orderInfo;

            for(LogisticsDTO orderEnity: pharmRecord.getPharmOrders()){
                 order = new TreeNode (new OrderIdHolder_2.TreeItem(orderEnity)).
                        setViewHolder (new OrderIdHolder_2(activity));
                orderInfo =new TreeNode (new OrderInfoHolder_2.TreeItem(orderEnity)).
                        setViewHolder (new OrderInfoHolder_2(activity));
                order.addChildren (orderInfo);
                pharmacy.addChildren (order);
            }
            tView.addNode (root, pharmacy);
        }
        // Collapses everything, then expands level 1 so that each order's info starts hidden.
        tView.collapseAll();
        tView.expandLevel (1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tree state is saved under the same key that onViewCreated later reads.
        outState.putString("tState", tView.getSaveState());
    }

}
