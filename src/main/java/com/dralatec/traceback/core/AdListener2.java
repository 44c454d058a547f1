package com.dralatec.traceback.core;

import org.json.JSONObject;

public interface AdListener2 {

	public void onResponse(JSONObject json);

    public void onResponse(HttpResult result);
}
