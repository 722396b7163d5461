/*
 * Describes each backend call as a RequestBean and hands it to NoHttpRequestUtils, returning that
 * Flowable of the response string. GET calls pass their fields as params, while POST calls turn
 * the map into a JSON body with JSONUtils.generationJSon and PostType.JSON. Each method uses its
 * own message id from 1 to 6 through setMessageWhat, which keeps the requests distinguishable. The
 * caller decides when and on which threads to subscribe, for example through Subscribe.
 */
package com.brivatia.sunlogin.utils;

import android.content.Context;

import com.brivatia.sunlogin.constant.PostType;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.nohttp.NoHttpRequestUtils;
import com.brivatia.sunlogin.pojo.RequestBean;
import com.yanzhenjie.nohttp.RequestMethod;

import io.reactivex.Flowable;

import java.util.HashMap;

public class RequestServiceUtils {


    public static Flowable<String> requestAdverInfo(Context context, String version) {
        HashMap<String, Object> params = new HashMap<>();
        // Screen size is sent as width x height from DisplayUtils, for example 1080x2340.
        params.put("size", DisplayUtils.getScreenWidth(context) + "x" + DisplayUtils.getScreenHeight(context));
        params.put("client", "ANDROID");
        params.put("version", version);
        params.put("_format", "json");
        params.put("tag", "pilot-boot");
        RequestBean<String> requestBean = new RequestBean<>();
        // This is the only request here that calls setParseGson(false).
        requestBean.setUrl("https://slapi.example/adver")
                .setParams(params)
                .setMessageWhat(1)
                .setParseGson(false)
                .setRequestMethod(RequestMethod.GET);
        return NoHttpRequestUtils.NoHttpRequest(requestBean);
    }

    /**
     * 获取远程id
     */
    public static Flowable<String> getRongYunTargetId(String requestUniq, String fastCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_uniq", requestUniq);
        params.put("fastcode", fastCode);
        // The fast code and device id travel as a JSON body, not as query params.
        String requestBody = JSONUtils.generationJSon(params);
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setUrl("https://sl-api.example/rongyun/getTargetid")
                .setPostType(PostType.JSON)
                .setMessageWhat(2)
                .setRequestMethod(RequestMethod.POST)
                .setRequestBody(requestBody);
        return NoHttpRequestUtils.NoHttpRequest(requestBean);
    }

    /**
     * 获取token
     */
    public static Flowable<String> getRongYunToken(String chatId, String name, String portraitUri) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("chatid", chatId);
        params.put("name", name);
        params.put("portraitUri", portraitUri);
        // The chat id, name and portrait URI are serialised into one JSON object for the body.
        String requestBody = JSONUtils.generationJSon(params);
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setUrl("https://sl-api.example/rongyun/getToken")
                .setPostType(PostType.JSON)
                .setMessageWhat(3)
                .setRequestMethod(RequestMethod.POST)
                .setRequestBody(requestBody);
        return NoHttpRequestUtils.NoHttpRequest(requestBean);
    }

    /**
     * 获取远控协议隐私政策感觉设备ID
     */
    public static Flowable<String> getPolicy(Context context) {
        // The device's unique id goes into the path after "slrc:", while the device-code flag and
        // privacy id are sent as GET params.
        String url = String.format("https://user-api-v2.example/privacy/slrc:%s", DeviceInfoUtils.getDeviceUniqueId(context));
        HashMap<String, Object> params = new HashMap<>();
        params.put("isdevicecode", "1");
        params.put("privacyid", "12594");
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setUrl(url)
                .setMessageWhat(4)
                .setParams(params)
                .setRequestMethod(RequestMethod.GET);
        return NoHttpRequestUtils.NoHttpRequest(requestBean);
    }

    /**
     * 设置远控协议隐私政策ID
     */
    public static Flowable<String> setPolicy(Context context) {
        // Uses the same path and fields as getPolicy with /agreement added, but sends them as a
        // POSTed JSON body.
        String url = String.format("https://user-api-v2.example/privacy/slrc:%s/agreement", DeviceInfoUtils.getDeviceUniqueId(context));
        HashMap<String, Object> params = new HashMap<>();
        params.put("isdevicecode", "1");
        params.put("privacyid", "12594");
        RequestBean<String> requestBean = new RequestBean<>();
        requestBean.setUrl(url)
                .setPostType(PostType.JSON)
                .setRequestBody(JSONUtils.generationJSon(params))
                .setMessageWhat(5)
                .setRequestMethod(RequestMethod.POST);
        return NoHttpRequestUtils.NoHttpRequest(requestBean);
    }

    /**
     * 检查更新
     */
    public static Flowable<String> checkUpgrade(String version) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", version);
        RequestBean<String> requestBean = new RequestBean<>();
        // The software id is a fixed value formatted into the path; only the client version
        // varies.
        requestBean.setUrl(String.format("https://client-api.example/softwares/%s/publish", "SL_AR_ANDROID"))
                .setParams(params)
                .setRequestMethod(RequestMethod.GET)
                .setMessageWhat(6);
        return NoHttpRequestUtils.NoHttpRequest(requestBean);
    }
}
