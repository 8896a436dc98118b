/*
 * Lets the user find one pharmacy by name, then pick any number of pharmacies near it and submit
 * their codes. Each non-blank edit of the search field puts a new SearchSuggestionFragment in the
 * search area and hides the nearby section. selectPharmacy swaps the two areas back, shows the
 * chosen name and asks for pharmacies near that one's coordinates and region. getDataSuccess keeps
 * the reply in listPharmacy, and row clicks keep each entry's isChecked flag in step with its
 * checkbox. The confirm button reads those flags to build a comma-separated code list for the
 * submit request, and a successful submit switches MainActivity to item 0.
 */
package com.garneno.logistics.qsy.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneno.logistics.qsy.MainActivity;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.adapter.NearPharmacyAdapter;
import com.garneno.logistics.qsy.data.Pharmacy;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.data.RequestQueryPharmacy;
import com.garneno.logistics.qsy.data.RequestSelectPharmacy;
import com.garneno.logistics.qsy.data.ResponseQueryPharmacy;
import com.garneno.logistics.qsy.data.SelectPharmacyResp;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.github.kevinsawicki.wishlist.Toaster;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SelectPharmacyFragment extends BaseFragment implements TextWatcher, DataHandler.DataListener {
    private EditText search_pharmacy_et;
    private FrameLayout search_pharmacy_content;
    private ListView near_pharmacy_list;
    /**
     * Nearby pharmacies from the last successful reply; the confirm button reads their isChecked
     * flags, so this stays null until such a reply arrives.
     */
    private List<Pharmacy> listPharmacy;
    /**
     * Shared by the nearby query and the submit request; HttpUtils.addHeader is applied to it
     * before each one.
     */
    private RequestHeader requestHeader = new RequestHeader();
    private LinearLayout select_pharmacy_content;
    private TextView select_pharmacy_name;
    private Pharmacy pharmacy;
    private Button sureButton;
    private List<String> selectPharmacy;

    public static SelectPharmacyFragment newInstance() {
        return new SelectPharmacyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.f_select_pharmacy, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        search_pharmacy_et = (EditText) view.findViewById(R.id.search_et);
        // Losing focus, for example through the clearFocus call in selectPharmacy, also closes the
        // soft keyboard.
        search_pharmacy_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!search_pharmacy_et.hasFocus()){
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_pharmacy_et.getWindowToken(), 0);
                }
            }
        });
        search_pharmacy_content = (FrameLayout) view.findViewById(R.id.search_pharmacy_content);
        select_pharmacy_content = (LinearLayout) view.findViewById(R.id.near_pharmacy);
        select_pharmacy_name = (TextView) view.findViewById(R.id.select_pharmacy_name);
        near_pharmacy_list = (ListView) view.findViewById(R.id.near_pharmacy_list);
        sureButton = (Button) view.findViewById(R.id.btn_order_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPharmacy = new ArrayList<String>();
                StringBuffer selectPharmacy = new StringBuffer();
                // With no nearby list loaded, the button does nothing, not even a toast.
                if (listPharmacy != null && listPharmacy.size() > 0) {
                    for (Pharmacy pharmacy : listPharmacy) {
                        if (pharmacy.isChecked()) {
                            // Each checked code is followed by a comma, so checked codes A1 and B2
                            // build A1,B2, here.
                            selectPharmacy.append(pharmacy.getPharmCode() + ",");
                        }
                    }
                    RequestSelectPharmacy requestSelectPharmacy = new RequestSelectPharmacy();
                    HttpUtils.addHeader(requestHeader);
                    requestSelectPharmacy.setReqHeader(requestHeader);
                    // Any checked code leaves at least its trailing comma, so a length above one
                    // means something was picked. substring then drops that last comma, turning
                    // A1,B2, into A1,B2.
                    if(selectPharmacy.length()>1){
                        requestSelectPharmacy.setPharmacyIDs(selectPharmacy.substring(0, selectPharmacy.length() - 1));
                        requestSelectPharmacy.setSessionId(SettingsManager.sid());
                        new DataHandler(getActivity(), requestSelectPharmacy, Urls.SELECT_PHARMACY, new DataHandler.DataListener() {
                            @Override
                            public void getDataStart() {
                            }

                            @Override
                            public void getDataSuccess(String result) {
                                Type type = new TypeToken<SelectPharmacyResp>() {
                                }.getType();
                                SelectPharmacyResp selectPharmacyResp = new Gson().fromJson(result, type);
                                if (selectPharmacyResp.getRespHeader().getRespCode() == 0) {
                                    // On success, MainActivity switches to item 0 and its onResume
                                    // is called directly.
                                    MainActivity mainActivity = (MainActivity) getActivity();
                                    mainActivity.selectItem(0);
                                    mainActivity.onResume();
                                } else {
                                    // A non-zero reply code and a transport failure show the same
                                    // long toast.
                                    Toaster.showLong(getActivity(), "提交失败");
                                }
                            }

                            @Override
                            public void getDataFailure() {
                                Toaster.showLong(getActivity(), "提交失败");
                            }
                        }).start();
                    }else {
                        Toaster.showLong(getActivity(), "请至少选择一个药店");
                    }

                }
            }
        });
        // Registered only after all the views above are looked up, because afterTextChanged leads
        // to doSearch, which changes the visibility of both content areas.
        search_pharmacy_et.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Text that is blank after trimming starts no search, so clearing the field leaves the
        // last suggestions on screen.
        if (!TextUtils.isEmpty(editable.toString().trim())) {
            doSearch(editable.toString().trim());
        }
    }
    public void doSearch(String pharmacyName){
        // replace swaps out any previous suggestion fragment, so every qualifying edit creates a
        // fresh fragment that sends its own query from onCreate.
        getChildFragmentManager().beginTransaction().replace(R.id.search_pharmacy_content,
                SearchSuggestionFragment.newInstance(pharmacyName)).commit();
        select_pharmacy_content.setVisibility(View.GONE);
        search_pharmacy_content.setVisibility(View.VISIBLE);
    }


    /**
     * 点击列表后回调方法
     * @param pharmacy 选中的药店实体
     */
    public void selectPharmacy(Pharmacy pharmacy){
        this.pharmacy=pharmacy;
        // Shows the nearby section and hides the suggestions, the reverse of what doSearch does.
        select_pharmacy_content.setVisibility(View.VISIBLE);
        search_pharmacy_content.setVisibility(View.GONE);
        select_pharmacy_name.setText(pharmacy.getPharmName());
        // Clearing focus also triggers the focus listener set in onViewCreated; the keyboard is
        // hidden here directly as well.
        search_pharmacy_et.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_pharmacy_et.getWindowToken(), 0);
        RequestQueryPharmacy requestQueryPharmacy = new RequestQueryPharmacy();
        HttpUtils.addHeader(requestHeader);
        requestQueryPharmacy.setReqHeader(requestHeader);
        requestQueryPharmacy.setSessionId(SettingsManager.sid());
        // The pharmacy's Ycode goes into latitude and its Xcode into longitude; its city, division
        // and province are sent alongside.
        requestQueryPharmacy.setLatitude(pharmacy.getYcode());
        requestQueryPharmacy.setLongitude(pharmacy.getXcode());

        requestQueryPharmacy.setPharmCity(pharmacy.getPharmCity());
        requestQueryPharmacy.setPharmDivision(pharmacy.getPharmDivision());
        requestQueryPharmacy.setPharmProvince(pharmacy.getPharmProvince());
        // The reply comes back to this fragment's own getDataSuccess, which fills the nearby list.
        new DataHandler(getActivity(), requestQueryPharmacy, Urls.NEAR_PHARMACY,this).start();
    }

    @Override
    public void getDataStart() {

    }

    @Override
    public void getDataSuccess(String result) {
        Type type = new TypeToken<ResponseQueryPharmacy>() {
        }.getType();
        ResponseQueryPharmacy responseQueryPharmacy = new Gson().fromJson(result, type);
        if (responseQueryPharmacy.getResponseHeader().getRespCode() == 0) {//如果没错误，就加载实体列表
            // Replaces the earlier list, so checks made for a previously chosen pharmacy are
            // dropped along with it.
            listPharmacy = responseQueryPharmacy.getPharmList();
            Pharmacy[] array = listPharmacy.toArray(new Pharmacy[listPharmacy.size()]);
            NearPharmacyAdapter adapter=new NearPharmacyAdapter(getActivity(),getActivity().getLayoutInflater(),array);
            near_pharmacy_list.setAdapter(adapter);
            // A row click toggles that row's checkbox and copies the new state into the matching
            // list entry, which is what the confirm button reads later.
            near_pharmacy_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_name);
                    checkBox.toggle();
                    if(checkBox.isChecked()){
                        listPharmacy.get(position).setIsChecked(true);
                    }else{
                        listPharmacy.get(position).setIsChecked(false);
                    }
                }
            });
        }else if (responseQueryPharmacy.getResponseHeader().getRespCode() == 931002) {
            QsyApplication.getInstance().loginOut();
        } else {
            String msg=responseQueryPharmacy.getResponseHeader().getRespMessage();
            Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(msg));

        }
    }

    @Override
    public void getDataFailure() {

    }
}
