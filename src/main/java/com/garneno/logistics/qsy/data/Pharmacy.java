/*
 * Only code, name and the check flag can be changed; address, region, short name and the xcode and
 * ycode strings keep what the reply held.
 */
package com.garneno.logistics.qsy.data;

/**
 * 药店. Field names are the JSON keys of pharmList entries; isChecked is local UI state.
 */
public class Pharmacy extends Base {
    private String pharmCode;
    private String pharmName;
    private String shortName;
    private String pharmAddr;
    private String pharmCity;
    private String pharmDivision;
    private String pharmProvince;
    /**
     * xcode and ycode are strings; parse them before any numeric use.
     */
    private String xcode;
    private String ycode;
    // 列表中是否选中 (local)
    private boolean isChecked;

    public String getPharmCode() {
        return pharmCode;
    }

    public void setPharmCode(String pharmCode) {
        this.pharmCode = pharmCode;
    }

    public String getPharmName() {
        return pharmName;
    }

    public void setPharmName(String pharmName) {
        this.pharmName = pharmName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getPharmAddr() {
        return pharmAddr;
    }

    public String getPharmCity() {
        return pharmCity;
    }

    public String getPharmDivision() {
        return pharmDivision;
    }

    public String getPharmProvince() {
        return pharmProvince;
    }

    public String getXcode() {
        return xcode;
    }

    public String getYcode() {
        return ycode;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The setter is named setIsChecked while the getter is isChecked; the flag starts false, so a
     * new entry is unselected.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
