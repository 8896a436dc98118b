/*
 * Holds a drug query response: a response header and the list of Goods found. equals and hashCode
 * cover both and compare the drug list element by element, in order.
 */
package com.garneno.logistics.qsy.data;

import java.util.List;

public class ResponseQueryDrug extends Base {
    private ResponseHeader respHeader;
    private List<Goods> drugList;

    public ResponseHeader getRespHeader() {
        return respHeader;
    }

    public void setRespHeader(ResponseHeader respHeader) {
        this.respHeader = respHeader;
    }

    public List<Goods> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<Goods> drugList) {
        this.drugList = drugList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResponseQueryDrug that = (ResponseQueryDrug) o;

        if (respHeader != null ? !respHeader.equals(that.respHeader) : that.respHeader != null)
            return false;
        // A null list and an empty list differ, because null matches only null.
        return !(drugList != null ? !drugList.equals(that.drugList) : that.drugList != null);

    }

    @Override
    public int hashCode() {
        int result = respHeader != null ? respHeader.hashCode() : 0;
        // Mixes in the list's element-based hash, so adding or removing drugs changes the result.
        result = 31 * result + (drugList != null ? drugList.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ResponseQueryDrug{" +
                "respHeader=" + respHeader +
                ", drugList=" + drugList +
                '}';
    }
}
