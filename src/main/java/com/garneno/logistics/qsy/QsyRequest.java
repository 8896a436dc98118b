/*
 * Form parameters live in a map held by reference: the two-argument constructor keeps the caller's
 * map, so addParam also changes that map, and getParams returns the live map.
 */
package com.garneno.logistics.qsy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单请求对象: the uri and the form parameters that WrappedHttpRequest posts.
 */
public class QsyRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uri;

	private Map<String, Object> params;

	public QsyRequest(String uri) {
		this(uri, new HashMap<String, Object>());
	}

	public QsyRequest(String uri, Map<String, Object> params) {
		this.uri = uri;
		this.params = params;
	}

	public void addParam(String key, Object value) {
		// A repeated key replaces the earlier value.
		params.put(key, value);
	}

	public Object getParam(String key) {
		return params.get(key);
	}

	public String getUri() {
		return uri;
	}

	public Map<String, Object> getParams() {
		return params;
	}
}
