/*
 * Returns true only when the text parses as a JSON object; a JSON array or plain text gives false.
 */
package com.jalnoren.cache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验缓存文件中的一行是否为有效的json对象
 */
class JsonValidator {

    public boolean isValid(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
