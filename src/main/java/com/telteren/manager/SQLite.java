/*
 * Runs a SQL statement sent as JSON against the database file for an app id and returns the rows
 * as a JSON array. query has parseSQL store the statement in the sql field. It then calls the
 * native SQLiteJNI.rawQuery with the database path and the shared secret key, and turns each row
 * map into a JSON object. Both the success envelope and the error envelope go to the callback's
 * onSuccess, all under one class-wide lock.
 */
package com.telteren.manager;

import android.app.Activity;

import com.telteren.model.SecretKey;
import com.telteren.ndk.sql.SQLiteJNI;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.ErrorStringCallback;
import app.db.HtmlDbName;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;

public class SQLite {
	/**
	 * Set by parseSQL from the request's sql key and read by query while the class lock is held.
	 */
	private String sql;

	//{"sql":"sql语句"}

	public void query(final Activity homeActivity, Integer appId,
                      String data, ErrorStringCallback callback) {
		//db of appId
		//sql of query
		synchronized (SQLite.class) {
			// Locking on SQLite.class covers every instance, so storing the statement in the field
			// and running it happen with no other query in between.
			parseSQL(data);
			try {
				List<Map<String, Object>> results = SQLiteJNI.rawQuery(sql,
						homeActivity.getApplicationContext().
								getDatabasePath(HtmlDbName.getDbName(appId)).getAbsolutePath(),
						SecretKey.getInstance().getSecretKey());
				JSONArray array = new JSONArray();
				// A null result yields an empty array rather than an error.
				if (results != null) {
					for (int i = 0; i < results.size(); i++) {
						Map<String, Object> map = results.get(i);
						JSONObject itemObj = new JSONObject();
						Set<Map.Entry<String, Object>> entrySet = map.entrySet();
						for (Map.Entry<String, Object> entry : entrySet) {
							String key = entry.getKey();
							Object value = entry.getValue();
							// Null columns become empty strings because JSONObject.put with a null
							// value removes the key instead of storing it.
							if (value == null) {
								value = "";
							}
							itemObj.put(key, value);
						}
						array.put(itemObj);
					}
				}
				String json = JsonResponse.buildArrayJson(true, "", "", "",
						array);
				Logger.logDebug("SQLite_query", sql + "<=v1 result=>" + json);
				callback.onSuccess(json);
			} catch (Exception e) {
				e.printStackTrace();
				// Failures also go through onSuccess, as a false-status result tagged
				// ERROR_FROM_DB, so the caller has to check the payload.
				String errorJson = JsonResponse.buildResultJson(false,
						"telteren",
						"ERROR_FROM_DB",
						FileUtil.errorMessage(e));
				Logger.logDebug("SQLite_query", sql + "<=result error=>"
						+ errorJson);
				callback.onSuccess(errorJson);
			}
		}
	}

	/**
	 * Blank data or JSON that fails to parse leaves sql unchanged; a missing key gives optString's
	 * empty default.
	 */
	private void parseSQL(String data) {
		if (StringUtil.isBlank(data)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(data);
			sql = object.optString("sql");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
