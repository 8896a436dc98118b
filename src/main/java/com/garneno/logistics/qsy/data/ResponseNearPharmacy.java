/*
 * Holds a near-pharmacy response: a response header and a list of Pharmacy entries. Under the List
 * contract, equals compares the lists element by element in order, so the same pharmacies in a
 * different order make two responses unequal.
 */
package com.garneno.logistics.qsy.data;

import java.util.List;

public class ResponseNearPharmacy extends Base {
    private ResponseHeader responseHeader;
    private List<Pharmacy> pharmList;

    public List<Pharmacy> getPharmList() {
        return pharmList;
    }

    public void setPharmList(List<Pharmacy> pharmList) {
        this.pharmList = pharmList;
    }

    public ResponseHeader getResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(ResponseHeader responseHeader) {
        this.responseHeader = responseHeader;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResponseNearPharmacy that = (ResponseNearPharmacy) o;

        if (pharmList != null ? !pharmList.equals(that.pharmList) : that.pharmList != null)
            return false;
        return !(responseHeader != null ? !responseHeader.equals(that.responseHeader) : that.responseHeader != null);

    }

    @Override
    public int hashCode() {
        // The list's hash depends on its elements, so changing the list after storing this object
        // in a hash set or as a map key leaves it filed under a stale hash.
        int result = pharmList != null ? pharmList.hashCode() : 0;
        result = 31 * result + (responseHeader != null ? responseHeader.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ResponseNearPharmacy{" +
                "pharmList=" + pharmList +
                ", requestHeader=" + responseHeader +
                '}';
    }
}
