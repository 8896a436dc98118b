/*
 * Holds a user's notification preferences: four Integer switches for kinds of message, a switch
 * for receiving only inside a time window, and that window's start and end as strings. equals and
 * hashCode cover all seven fields, so two settings objects act as the same map key only when every
 * switch and both times match.
 */
package com.garneno.logistics.qsy.data;

public class NotificationSettingVO extends Base {

	private static final long serialVersionUID = -8449120235465237459L;
	/**
	 * These are Integer rather than int, so null (unset) stays distinct from every number through
	 * equals and hashCode.
	 */
	private Integer isBroad; //是否接收站内信
	private Integer isSystem; //是否接收系统公告
	private Integer isOrder; //是否接收订单消息
	private Integer isCoupon; //是否接收通用券优惠消息
	private Integer isReceive; //是否在指定时间内接收
	/**
	 * Stored as plain strings, so equality is by text, and two spellings of the same time compare
	 * as different.
	 */
	private String receiveBtime; //指定时间开始时间
	private String receiveEtime; //指定时间结束时间
	public Integer getIsBroad() {
		return isBroad;
	}
	public void setIsBroad(Integer isBroad) {
		this.isBroad = isBroad;
	}
	public Integer getIsSystem() {
		return isSystem;
	}
	public void setIsSystem(Integer isSystem) {
		this.isSystem = isSystem;
	}
	public Integer getIsOrder() {
		return isOrder;
	}
	public void setIsOrder(Integer isOrder) {
		this.isOrder = isOrder;
	}
	public Integer getIsCoupon() {
		return isCoupon;
	}
	public void setIsCoupon(Integer isCoupon) {
		this.isCoupon = isCoupon;
	}
	public Integer getIsReceive() {
		return isReceive;
	}
	public void setIsReceive(Integer isReceive) {
		this.isReceive = isReceive;
	}
	public String getReceiveBtime() {
		return receiveBtime;
	}
	public void setReceiveBtime(String receiveBtime) {
		this.receiveBtime = receiveBtime;
	}
	public String getReceiveEtime() {
		return receiveEtime;
	}
	public void setReceiveEtime(String receiveEtime) {
		this.receiveEtime = receiveEtime;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts at 1, so an all-null object does not hash to 0. Fields are mixed in alphabetical
		// order, not declaration order; reordering them changes the hash values but not equality.
		int result = 1;
		result = prime * result + ((isBroad == null) ? 0 : isBroad.hashCode());
		result = prime * result + ((isCoupon == null) ? 0 : isCoupon.hashCode());
		result = prime * result + ((isOrder == null) ? 0 : isOrder.hashCode());
		result = prime * result + ((isReceive == null) ? 0 : isReceive.hashCode());
		result = prime * result + ((isSystem == null) ? 0 : isSystem.hashCode());
		result = prime * result + ((receiveBtime == null) ? 0 : receiveBtime.hashCode());
		result = prime * result + ((receiveEtime == null) ? 0 : receiveEtime.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NotificationSettingVO other = (NotificationSettingVO) obj;
		// Compared with equals rather than ==, so two separately boxed switches holding the same
		// number still match.
		if (isBroad == null) {
			if (other.isBroad != null)
				return false;
		} else if (!isBroad.equals(other.isBroad))
			return false;
		if (isCoupon == null) {
			if (other.isCoupon != null)
				return false;
		} else if (!isCoupon.equals(other.isCoupon))
			return false;
		if (isOrder == null) {
			if (other.isOrder != null)
				return false;
		} else if (!isOrder.equals(other.isOrder))
			return false;
		if (isReceive == null) {
			if (other.isReceive != null)
				return false;
		} else if (!isReceive.equals(other.isReceive))
			return false;
		if (isSystem == null) {
			if (other.isSystem != null)
				return false;
		} else if (!isSystem.equals(other.isSystem))
			return false;
		if (receiveBtime == null) {
			if (other.receiveBtime != null)
				return false;
		} else if (!receiveBtime.equals(other.receiveBtime))
			return false;
		if (receiveEtime == null) {
			if (other.receiveEtime != null)
				return false;
		} else if (!receiveEtime.equals(other.receiveEtime))
			return false;
		return true;
	}
	@Override
	public String toString() {
		// Lists the fields in declaration order, unlike hashCode.
		return "NotificationSettingVO [isBroad=" + isBroad + ", isSystem=" + isSystem + ", isOrder=" + isOrder
				+ ", isCoupon=" + isCoupon + ", isReceive=" + isReceive + ", receiveBtime=" + receiveBtime
				+ ", receiveEtime=" + receiveEtime + "]";
	}

}
