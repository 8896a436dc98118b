/*
 * A single registered instance fetches the latest app version from the server. The instance is
 * added to the application when the class loads. getLatestVersion posts to the version endpoint
 * and parses the JSON body with Gson into an ObjectResult that wraps a VersionVO.
 */
package com.garneno.logistics.qsy.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.QsyRequest;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.WrappedHttpRequest;
import com.garneno.logistics.qsy.data.ObjectResult;
import com.garneno.logistics.qsy.data.VersionVO;

import java.lang.reflect.Type;

public class VersionManager {

	private static final VersionManager instance = new VersionManager();

	static {
		QsyApplication.getInstance().addManager(instance);
	}

	public static VersionManager getInstance() {
		return instance;
	}

	public ObjectResult<VersionVO> getLatestVersion() {
		ObjectResult<VersionVO> result = null;
		QsyRequest request = new QsyRequest(Urls.VERSION_LATEST);
		String resp = WrappedHttpRequest.post(request);
		// A null or empty response gives null. A malformed body makes Gson throw instead.
		if (!TextUtils.isEmpty(resp)) {
			// The anonymous TypeToken subclass keeps the generic arguments that erasure would
			// otherwise drop.
			Type type_ = new TypeToken<ObjectResult<VersionVO>>() {
			}.getType();

			result = new Gson().fromJson(resp, type_);
		}
		return result;
	}
}
