/*
 * Requests a chat target ID and a chat token through RequestServiceUtils and turns each JSON
 * response into a Flowable of TargetInfo or TokenInfo. Each public method flatMaps the raw string
 * into a parser that reads optional fields, using an empty string for absent keys, and emits the
 * filled object only when its required fields are non-empty. Malformed JSON or a missing required
 * field becomes an error Flowable carrying an ApiThrowable, with code 10 for the target ID and 11
 * for the token.
 */
package com.brivatia.sunlogin.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.constant.ApiThrowable;
import com.brivatia.sunlogin.pojo.TargetInfo;
import com.brivatia.sunlogin.pojo.TokenInfo;
import com.brivatia.sunlogin.utils.DeviceInfoUtils;
import com.brivatia.sunlogin.utils.LogUtil;
import com.brivatia.sunlogin.utils.RequestServiceUtils;

import io.reactivex.Flowable;

import org.json.JSONException;
import org.json.JSONObject;

public class RongYunManager {

    /**
     * JSON keys read from the token response.
     */
    private static final String CHAT_ID = "chatid";
    private static final String TOKEN = "token";

    /**
     * JSON keys read from the target-ID response.
     */
    private static final String SLAVE_CHATID = "slave_chatid";
    private static final String DEVICE_UNIQ = "device_uniq";
    private static final String CODE = "code";
    private static final int SUCCESS = 200;
    
    private static final int GET_TARGET_ID_ERROR_CODE = 10;
    private static final int GET_TOKEN_ERROR_CODE = 11;

    private static final String SLAVE_FASTCODE = "slave_fastcode";
    
    private static final String RONG_YUN_COMMAND_ERROR = "RONG_YUN_COMMAND_ERROR";
    private static final String RONG_CHAT_ID = "RONG_CHAT_ID";
    private static final String RONG_DEVICE_UNIQUE = "RONG_DEVICE_UNIQUE";

    public static Flowable<TargetInfo> getRongYunTargetId(String fastCode, Context context) {
        String deviceUniqueId = DeviceInfoUtils.getDeviceUniqueId(context);
        // The device's unique ID from DeviceInfoUtils goes with the fast code, and a bad response
        // reaches subscribers as onError rather than as a half-empty TargetInfo.
        return RequestServiceUtils.getRongYunTargetId(deviceUniqueId, fastCode).flatMap(RongYunManager::parseGetTargetId);
    }

    public static Flowable<TokenInfo> getRongYunToken(String chatId, String name) {
        // Sends an empty string as the third argument; parseGetToken then requires both token and
        // chat ID.
        return RequestServiceUtils.getRongYunToken(chatId, name, "").flatMap(RongYunManager::parseGetToken);
    }

    /**
     * 解析获取目标ID的返回结果
     */
    private static Flowable<TargetInfo> parseGetTargetId(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            TargetInfo targetInfo = new TargetInfo();
            // has() guards each read, so a missing key yields an empty string instead of a
            // JSONException.
            targetInfo.setSlaveChatId(jsonObject.has(SLAVE_CHATID) ? jsonObject.getString(SLAVE_CHATID) : "");
            targetInfo.setDeviceUnique(jsonObject.has(DEVICE_UNIQ) ? jsonObject.getString(DEVICE_UNIQ) : "");
            targetInfo.setSlaveFastCode(jsonObject.has(SLAVE_FASTCODE) ? jsonObject.getString(SLAVE_FASTCODE) : "");
            // Only the slave chat ID is required; e.g. a response holding just slave_chatid emits
            // a TargetInfo with two empty fields, while one without it fails with code 10.
            if (!TextUtils.isEmpty(targetInfo.getSlaveChatId())) {
                return Flowable.just(targetInfo);
            } else {
                return parseJsonError(GET_TARGET_ID_ERROR_CODE);
            }
        } catch (JSONException e) {
            // Logs the raw response, then reports the same code 10 as a missing chat ID, so
            // subscribers cannot tell the two cases apart.
            LogUtil.i("SunloginRemoteHelp", "parseGetTargetId>>>>" + result);
            return parseJsonError(GET_TARGET_ID_ERROR_CODE);
        }
    }

    private static Flowable<TokenInfo> parseGetToken(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            TokenInfo tokenInfo = new TokenInfo();
            tokenInfo.setChatId(jsonObject.has(CHAT_ID) ? jsonObject.getString(CHAT_ID) : "");
            tokenInfo.setToken(jsonObject.has(TOKEN) ? jsonObject.getString(TOKEN) : "");

            // Both values must be non-empty; e.g. a response with only chatid fails with code 11.
            if (!TextUtils.isEmpty(tokenInfo.getToken()) && !TextUtils.isEmpty(tokenInfo.getChatId())) {
                return Flowable.just(tokenInfo);
            } else {
                return parseJsonError(GET_TOKEN_ERROR_CODE);
            }
        } catch (JSONException e) {
            // the raw response may carry the token, so it is not logged
            LogUtil.i("SunloginRemoteHelp", "parseGetTokenError>>>>");
            return parseJsonError(GET_TOKEN_ERROR_CODE);
        }
    }

    /**
     * The generic type lets both parsers return this as their own Flowable type; every error
     * shares the RONG_YUN_COMMAND_ERROR message and differs only by code.
     */
    private static <T> Flowable<T> parseJsonError(int errorCode) {
        return Flowable.error(new ApiThrowable(errorCode, RONG_YUN_COMMAND_ERROR));
    }
}
