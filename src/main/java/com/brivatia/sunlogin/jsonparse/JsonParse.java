/*
 * Maps specific server JSON replies onto UserPolicy, AdverInfo and UpgradeInfo objects, using
 * JSONUtils for string and boolean reads. parseUserPolicy and parseJSONAdver catch JSON errors and
 * return the partly filled object. parseDownloadInfo lets JSONException reach the caller.
 */
package com.brivatia.sunlogin.jsonparse;

import android.text.TextUtils;

import com.brivatia.sunlogin.pojo.AdverInfo;
import com.brivatia.sunlogin.pojo.UpgradeInfo;
import com.brivatia.sunlogin.pojo.UserPolicy;
import com.brivatia.sunlogin.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse
{
    /**
     * Null or empty content returns an untouched policy. Each "agreement" boolean is stored
     * negated: {"agreement":true,"privacy":{"time":5,"agreement":false}} sets agreement false,
     * private update time 5 and updatePrivate true. Keys are read in the order root, privacy,
     * license, so a type error stops reading there and leaves the later fields unset.
     */
    public static UserPolicy parseUserPolicy(String content) {
        UserPolicy policy = new UserPolicy();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("agreement")) {
                    boolean agreement = jsonObject.getBoolean("agreement");
                    policy.setAgreement(!agreement);
                }
                if (jsonObject.has("privacy")) {
                    JSONObject privacy = jsonObject.getJSONObject("privacy");
                    if (privacy.has("time")) {
                        policy.setPrivateUpdateTime(privacy.getLong("time"));
                    }
                    if (privacy.has("agreement")) {
                        boolean agreement = privacy.getBoolean("agreement");
                        policy.setUpdatePrivate(!agreement);
                    }
                }
                if (jsonObject.has("license")) {
                    JSONObject license = jsonObject.getJSONObject("license");
                    if (license.has("time")) {
                        policy.setAgreeUpdateTime(license.getLong("time"));
                    }
                    if (license.has("agreement")) {
                        boolean agreement = license.getBoolean("agreement");
                        policy.setUpdateAgreement(!agreement);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return policy;
    }


    /**
     * Only a "code" of 0 reads the "datas" object; any other code leaves just the code set. A
     * missing "delay" or "expiredate_timestamp" becomes 0, and missing or "null" text fields
     * become "". An invalid s is logged and the model comes back with nothing set, or with only
     * the code set.
     */
    public static AdverInfo parseJSONAdver(String s) {
        AdverInfo model = new AdverInfo();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int localCode = jsonObject.getInt("code");
            model.setCode(localCode);
            if (localCode == 0) {
                JSONObject contents = jsonObject.getJSONObject("datas");
                model.setContentType(JSONUtils.getNotEmptyInfo(contents, "contenttype"));
                model.setDelay(contents.has("delay") ? contents.getInt("delay") : 0);
                model.setExpiredate(contents.has("expiredate_timestamp") ? contents.getLong("expiredate_timestamp") : 0);
                model.setPic(JSONUtils.getNotEmptyInfo(contents, "pic"));
                model.setUrl(JSONUtils.getNotEmptyInfo(contents, "url"));
                model.setType(JSONUtils.getNotEmptyInfo(contents, "type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Throws JSONException when jsonstring is not an object or lacks a "version" object; the other
     * fields fall back through JSONUtils. "isforce" is read from the root object, and everything
     * else from "version".
     */
    public static UpgradeInfo parseDownloadInfo(
            String jsonstring) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonstring);
        UpgradeInfo info = new UpgradeInfo();
        JSONObject version = jsonObject.getJSONObject("version");
        String url = JSONUtils.parseJSONString(version, "downloadurl");
        boolean forceUpdate = JSONUtils.parseJSONBoolean(jsonObject, "isforce");
        // An upgrade is flagged only when "downloadurl" is present and non-empty; for example
        // {"version":{"versionno":"2"}} gives no upgrade and a url of "".
        info.setUpgrade(!(url == null || url.equals("")));
        info.isForce(forceUpdate);
        info.setUpgradeUrl(url);
        info.setUpgradeInfo(UIUtils.convertUnicode(JSONUtils.parseJSONString(version, "memo")));
        info.setNewVersionInfo(JSONUtils.parseJSONString(version, "versionno"));
        return info;
    }
}
