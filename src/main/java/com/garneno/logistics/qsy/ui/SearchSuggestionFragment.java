/*
 * Shows a list of pharmacies returned for a keyword and passes the tapped one back to the hosting
 * activity. newInstance stores the keyword in the fragment arguments, and onCreate reads it and
 * sends the query right away through DataHandler, with this fragment as the listener. Because of
 * that, the request can already be running before onViewCreated looks up the list view.
 * getDataSuccess parses the JSON reply and fills the list once the view exists. The item click
 * listener then looks up the same list by position and hands that pharmacy to the callback taken
 * from the activity in onAttach.
 */
package com.garneno.logistics.qsy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.adapter.SearchSuggesstionAdapter;
import com.garneno.logistics.qsy.data.Pharmacy;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.data.RequestQueryPharmacy;
import com.garneno.logistics.qsy.data.ResponseQueryPharmacy;
import com.garneno.logistics.qsy.listener.OnKeywordsClickCallback;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.github.kevinsawicki.wishlist.Toaster;

import java.lang.reflect.Type;
import java.util.List;

public class SearchSuggestionFragment extends BaseFragment implements DataHandler.DataListener {

    /**
     * Bundle key that newInstance writes the keyword under and onCreate reads it back from.
     */
    private static final String ARG_KEYWORDS= "ARG_KEYWORDS";
    private String keywords;
    private Activity activity;

    private OnKeywordsClickCallback callback;
    private ListView listView;
    /**
     * Passed to HttpUtils.addHeader before each request and then attached to the query object.
     */
    private RequestHeader requestHeader = new RequestHeader();
    private RequestQueryPharmacy requestQueryPharmacy;
    private List<Pharmacy> pharmacyList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public static SearchSuggestionFragment newInstance(String keywords) {
        SearchSuggestionFragment fragment = new SearchSuggestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEYWORDS, keywords);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Needs requestQueryPharmacy to exist, so it can only run after onCreate has created it. The
     * session id is read from SettingsManager on each call, and the reply arrives in
     * getDataSuccess or getDataFailure.
     */
    public void doSearch(String keywords){
        HttpUtils.addHeader(requestHeader);
        requestQueryPharmacy.setSessionId(SettingsManager.sid());
        requestQueryPharmacy.setReqHeader(requestHeader);
        requestQueryPharmacy.setKeyword(keywords);
        new DataHandler(requestQueryPharmacy, Urls.QUERY_PHARMACY, this).start();
    }

    @Override
    public void getDataStart() {

    }

    @Override
    public void getDataSuccess(String result) {
        if (result != null) {
            // An anonymous TypeToken subclass gives Gson the response type to build from the JSON
            // text.
            Type type = new TypeToken<ResponseQueryPharmacy>() {
            }.getType();
            ResponseQueryPharmacy responseQueryPharmacy = new Gson().fromJson(result, type);
            if (responseQueryPharmacy.getResponseHeader().getRespCode() == 0) {//如果没错误，就加载实体列表
                // An empty result list leaves any adapter already on the list view in place.
                if (responseQueryPharmacy.getPharmList().size() > 0) {
                    pharmacyList = responseQueryPharmacy.getPharmList();
                    Pharmacy[] arr = pharmacyList.toArray(new Pharmacy[pharmacyList.size()]);
                    // The query starts in onCreate, before the view exists, so a reply that
                    // arrives first is parsed and kept but not displayed.
                    if(listView !=null) {
                        listView.setAdapter(new SearchSuggesstionAdapter(activity.getLayoutInflater(), arr));
                    }
                }
            } else if (responseQueryPharmacy.getResponseHeader().getRespCode() == 931002) {
                QsyApplication.getInstance().loginOut();
            }else {
                Toaster.showShort(getActivity(), responseQueryPharmacy.getResponseHeader().getRespMessage());
            }
        }
    }

    @Override
    public void getDataFailure() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
        // The host activity must implement OnKeywordsClickCallback, or this cast throws
        // ClassCastException when the fragment attaches.
        callback= (OnKeywordsClickCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the doSearch call below, which fills this object in place.
        requestQueryPharmacy = new RequestQueryPharmacy();
        Bundle args = getArguments();
        if (getArguments() != null) {
            keywords = args.getString(ARG_KEYWORDS);
        }
        doSearch(keywords);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_suggest, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.container);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes straight into pharmacyList because the adapter was built
                // from an array in the same order.
                Pharmacy pharmacy = pharmacyList.get(position);
                callback.onClick(pharmacy);
            }
        });

    }
}
