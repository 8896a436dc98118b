/*
 * Maps rows of the xUtils table "localOrder", where orderId is the id column; willIgnore has no
 * @Column, so it is not stored.
 */
package com.garneno.logistics.qsy.data;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "localOrder")
public class LocalOrderData{
    @Column(name = "orderId" , isId = true)
    private double orderId;
    @Column(name = "parentId")
    private long parentId;
    @Column(name = "email")
    private String email;
    @Column(name = "text")
    private String text;
    @Column(name = "goodsId")
    private String goodsId;
    private String willIgnore;
}
