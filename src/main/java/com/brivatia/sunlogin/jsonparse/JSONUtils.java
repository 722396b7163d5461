/*
 * Static helpers that read values out of JSON text with org.json and, in the parse methods, turn
 * failures into fixed fallbacks instead of exceptions: -1 for ints, false for booleans, "" for
 * strings, and for maps whatever was read before the failure. parseJSONDATA and parseJSONDATAS
 * both delegate to parseJSONDResult, which checks the top-level "code" and copies the requested
 * keys from the named child object only when that code is 0. getJSONInfo is the shared string
 * reader and returns "" for an absent key. generationJSon goes the other way, building JSON text
 * from a map.
 */
package com.brivatia.sunlogin.jsonparse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json数据解析工具类
 */
public class JSONUtils
{

    private static final String NULL_VALUE = "null";

    /**
     * 解析json的data节点的数据 示例：{"code":0,"data":{}} 这样的
     *
     * @param s      待解析的json数据
     * @param jsonKeys 保存的节点中的参数key值
     * @return 返回解析数据的map 数据， 默认保存节点code的结果
     */
    public static HashMap<String, String> parseJSONDATA(String s, String... jsonKeys) {
        return parseJSONDResult(s, "data", jsonKeys);
    }

    /**
     * 解析json的datas节点的数据 示例：{"code":0,"datas":{}} 这样的
     *
     * @param s      待解析的json数据
     * @param jsonKeys 保存的节点中的参数key值
     * @return 返回解析数据的map 数据， 默认保存节点code的结果
     */
    public static HashMap<String, String> parseJSONDATAS(String s, String... jsonKeys) {
        return parseJSONDResult(s, "datas", jsonKeys);
    }

    /**
     * Returns -1 when s is not valid JSON object text, or when "code" is missing or cannot be read
     * as an int.
     */
    public static int parseJSONCode(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            return jsonObject.getInt("code");
        } catch (JSONException e) {

        }
        return -1;
    }

    /**
     * 解析json各个key节点的int数值
     */
    public static int parseJSONInt(String s, String key) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            return jsonObject.getInt(key);
        } catch (JSONException e) {

        }
        return -1;
    }

    public static boolean parseJSONBoolean(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getBoolean(key);
        } catch (JSONException e) {

        }
        return false;
    }

    public static String parseJSONString(String s, String name) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            return getJSONInfo(jsonObject, name);
        } catch (JSONException e) {

        }
        return "";
    }

    public static String parseJSONString(JSONObject jsonObject, String name) {
        try {
            return getJSONInfo(jsonObject, name);
        } catch (JSONException e) {

        }
        return "";
    }

    /**
     * Always returns a map, and "code" is stored as text first, so a non-zero code yields only
     * that entry. Example: s = {"code":0,"data":{"a":"x"}} with keys "a","b" gives {code=0, a=x,
     * b=""}, and "code":5 gives {code=5}. Unparsable s gives an empty map, and a code of 0 without
     * the child object gives only code.
     */
    private static HashMap<String, String> parseJSONDResult(String s, String mainKeyName, String... jsonKeys) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        try {
            JSONObject mainNode = new JSONObject(s);
            int localCode = mainNode.getInt("code");
            // 先保存code节点
            hashMap.put("code", String.valueOf(localCode));
            if (localCode == 0) {
                JSONObject data = mainNode.getJSONObject(mainKeyName);
                for (String jsonKey : jsonKeys) {
                    hashMap.put(jsonKey, getJSONInfo(data, jsonKey));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Each entry is put separately, so a value org.json rejects is logged and skipped while the
     * other entries still appear in the result.
     */
    public static String generationJSon(Map<String, Object> data) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> map : data.entrySet()) {
            try {
                jsonObject.put(map.getKey(), map.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * 尝试从Jsonobject中获取key值，如果没有返回“”;
     *
     * @param jsonObject JSONObject对象
     * @param jsonKey    key值
     * @return 返回解析结果
     */
    public static String getJSONInfo(JSONObject jsonObject, String jsonKey)
            throws JSONException {
        return jsonObject.has(jsonKey) ? jsonObject.getString(jsonKey) : "";
    }

    /**
     * Works like getJSONInfo, except that a value whose text is exactly "null" is returned as "",
     * so callers get "" both for absent keys and for null-looking values.
     */
    public static String getNotEmptyInfo(JSONObject jsonObject, String jsonKey)
            throws JSONException {
        String result = jsonObject.has(jsonKey) ? jsonObject.getString(jsonKey) : "";
        return NULL_VALUE.equals(result) ? "" : result;
    }

}
