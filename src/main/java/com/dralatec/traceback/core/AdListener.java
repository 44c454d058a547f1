package com.dralatec.traceback.core;

import org.json.JSONObject;

public interface AdListener {

	public void onSuccess(JSONObject json);

    public void onFailure(HttpResult result);
}
