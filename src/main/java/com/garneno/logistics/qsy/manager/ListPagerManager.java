/*
 * Contract returning one page of E items for a PagedRequest; implementations are Serializable.
 */
package com.garneno.logistics.qsy.manager;

import com.garneno.logistics.qsy.PagedRequest;
import com.garneno.logistics.qsy.data.ListResult;

import java.io.Serializable;

public interface ListPagerManager<E> extends Serializable {
	public ListResult<E> list(PagedRequest<E> request) throws Exception;
}
