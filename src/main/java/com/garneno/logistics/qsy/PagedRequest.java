/*
 * Carries paging as the string parameters page and rows in the map handed to the parent; the
 * getters parse them back to int and the setters overwrite them. The one-argument constructor
 * requests page 1 with 20 rows.
 */
package com.garneno.logistics.qsy;

import java.util.HashMap;

/**
 * 分页请求对象
 *
 */
public class PagedRequest<T> extends QsyRequest {

	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = -609315498198558754L;

	/**
	 * 第一页码
	 */
	private static final int DEFAULT_PAGE_FIRST = 1;

	/**
	 * 默认页大小
	 */
	private static final int DEFAULT_PAGE_SIZE = 20;

	/**
	 * 创建分页请求对象
	 * @param uri 请求uri
	 * @param page 第N页
	 * @param pageSize 每页N条
	 */
	public PagedRequest(String uri, int page, int pageSize) {
		super(uri, new HashMap<String, Object>());
		addParam("page", String.valueOf(page));
		addParam("rows", String.valueOf(pageSize));
	}

	/**
	 * 创建分页请求对象（使用默认值）
	 */
	public PagedRequest(String uri) {
		this(uri, DEFAULT_PAGE_FIRST, DEFAULT_PAGE_SIZE);
	}

	/**
	 * 获取页码
	 */
	public int getPage() {
		// Because this parses the stored text, a value under page that is not a decimal integer
		// makes it throw NumberFormatException.
		return Integer.parseInt(getParam("page").toString());
	}

	/**
	 * 设置页码
	 */
	public void setPage(int page) {
		addParam("page", String.valueOf(page));
	}

	/**
	 * 获取页大小
	 */
	public int getPageSize() {
		return Integer.parseInt(getParam("rows").toString());
	}

	/**
	 * 设置页大小
	 */
	public void setPageSize(int pageSize) {
		addParam("rows", String.valueOf(pageSize));
	}
}
