/*
 * Carries the order id sent in a push message's custom content; two instances are equal exactly
 * when their order ids match.
 */
package com.garneno.logistics.qsy.data;

/**
 * 推送消息：custom_content
 */
public class MessageCustomContent extends Base {
    private static final long serialVersionUID = -2902234219670712615L;
    private long orderId;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageCustomContent that = (MessageCustomContent) o;

        return orderId == that.orderId;

    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones. orderId 5 gives 5, while 4294967297 (2^32 + 1)
        // XOR 1 gives 2^32, which truncates to 0.
        return (int) (orderId ^ (orderId >>> 32));
    }

    @Override
    public String toString() {
        return "MessageCustomContent{" +
                "orderId=" + orderId +
                '}';
    }
}
