/*
 * Common request header with twelve string fields set one by one; equals and hashCode cover all
 * twelve, so two headers are equal only when every field matches, reqTimestamp included.
 */
package com.garneno.logistics.qsy.data;

/**
 * 公共请求头, filled by HttpUtils.addHeader. Field names are the JSON keys.
 */
public class RequestHeader extends Base {
    /**
     * Every value is a string, including timestamp, ids and version, so callers format them before
     * setting.
     */
    private String reqTimestamp;
    private String systemId;
    private String screenResolution;
    private String uniqueIdentifier;
    private String coonType;
    private String version;
    private String systemVersion;
    private String cityId;
    private String userId;
    private String unitType;
    private String networkType;
    private String channelId;

    public void setReqTimestamp(String reqTimestamp) {
        this.reqTimestamp = reqTimestamp;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    public void setCoonType(String coonType) {
        this.coonType = coonType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RequestHeader that = (RequestHeader) o;

        // Each pair goes through eq, so two nulls count as equal and a null never equals a
        // non-null value.
        return eq(reqTimestamp, that.reqTimestamp) && eq(systemId, that.systemId)
                && eq(screenResolution, that.screenResolution) && eq(uniqueIdentifier, that.uniqueIdentifier)
                && eq(coonType, that.coonType) && eq(version, that.version)
                && eq(systemVersion, that.systemVersion) && eq(cityId, that.cityId)
                && eq(userId, that.userId) && eq(unitType, that.unitType)
                && eq(networkType, that.networkType) && eq(channelId, that.channelId);
    }

    @Override
    public int hashCode() {
        // The fields are hashed in the same order equals checks them, with the usual 31
        // multiplier, keeping hashCode consistent with equals.
        String[] fields = {reqTimestamp, systemId, screenResolution, uniqueIdentifier, coonType, version,
                systemVersion, cityId, userId, unitType, networkType, channelId};
        int result = 0;
        for (String field : fields) {
            // A null field adds 0; e.g. with only channelId set to "a" the result is 97, since the
            // earlier zeros stay zero through each multiplication.
            result = 31 * result + (field != null ? field.hashCode() : 0);
        }
        return result;
    }

    /**
     * Null-safe string equality: null matches only null.
     */
    private static boolean eq(String a, String b) {
        return a != null ? a.equals(b) : b == null;
    }
}
