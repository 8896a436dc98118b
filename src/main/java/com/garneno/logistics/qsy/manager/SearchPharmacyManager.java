/*
 * Singleton that supplies pharmacy lists for search screens. Every lookup returns the same
 * three-pharmacy list built locally by getPharmacy, with no network call; getNearPharmacy also
 * wraps that list in a ListResult. The instance registers itself with QsyApplication when the
 * class is initialized.
 */
package com.garneno.logistics.qsy.manager;

import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.data.ListResult;
import com.garneno.logistics.qsy.data.Pharmacy;

import java.util.ArrayList;
import java.util.List;

public class SearchPharmacyManager {

    /**
     * Declared before the static block so the registered instance is already constructed.
     */
    private static final SearchPharmacyManager instance = new SearchPharmacyManager();

    static {
        QsyApplication.getInstance().addManager(instance);
    }

    public static SearchPharmacyManager getInstance() {
        return instance;
    }

    public List<Pharmacy> getKeyPharmacy(String keyWords) {

        return getPharmacy();
    }

    /**
     * Builds a new ListResult around a freshly built list on each call, so a caller that changes
     * the result does not affect later calls.
     */
    public ListResult<Pharmacy> getNearPharmacy(long pharmacyId) {
        ListResult<Pharmacy> listResult = new ListResult<Pharmacy>();
        listResult.setData(getPharmacy());
        listResult.setStatus(0);
        listResult.setMsg("ddd");
        return listResult;
    }

    /**
     * Each call creates a new ArrayList and new Pharmacy objects. Only the name and code are set;
     * the other fields keep their defaults.
     */
    public List<Pharmacy> getPharmacy() {
        List<Pharmacy> list = new ArrayList<>();
        Pharmacy pharmacy1 = new Pharmacy();
        Pharmacy pharmacy2 = new Pharmacy();
        Pharmacy pharmacy3 = new Pharmacy();
        pharmacy1.setPharmName("好药师大药店");
        pharmacy1.setPharmCode("111111");
        pharmacy2.setPharmName("好药师中药店");
        pharmacy2.setPharmCode("222222");
        pharmacy3.setPharmName("好药师小药店");
        pharmacy3.setPharmCode("333333");
        list.add(pharmacy1);
        list.add(pharmacy2);
        list.add(pharmacy3);
        return list;
    }


}
