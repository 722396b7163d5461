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
     * Null or empty content returns a default UserPolicy. Each section is read only if present. A
     * parse error stops reading, but fields set before it are kept.
     */
    public static UserPolicy parseUserPolicy(String content) {
        UserPolicy policy = new UserPolicy();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("agreement")) {
                    boolean agreemnet = jsonObject.getBoolean("agreement");
                    // The stored flag is the inverse of "agreement": true means the server reports
                    // it as not agreed. The privacy and license flags below follow the same rule.
                    policy.setAgreement(!agreemnet);
                }
                if (jsonObject.has("privacy")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("privacy");
                    if (jsonObject1.has("time")) {
                        policy.setPrivateUpdateTime(jsonObject1.getLong("time"));
                    }
                    if (jsonObject1.has("agreement")) {
                        boolean agreemnet = jsonObject1.getBoolean("agreement");
                        policy.setUpdatePrivate(!agreemnet);
                    }
                }
                if (jsonObject.has("license")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("license");
                    if (jsonObject1.has("time")) {
                        policy.setAgreeUpdateTime(jsonObject1.getLong("time"));
                    }
                    if (jsonObject1.has("agreement")) {
                        boolean agreemnet = jsonObject1.getBoolean("agreement");
                        policy.setUpdateAgreement(!agreemnet);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return policy;
    }


    /**
     * code is stored before "datas" is read. If "datas" is missing or malformed, earlier fields
     * keep their values and the rest stay at defaults. Missing delay or expiredate gives 0, and
     * missing text fields give "".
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
     * Throws if jsonstring is not JSON or has no "version" object. Other missing values fall back
     * to "" or false.
     */
    public static UpgradeInfo parseDownloadInfo(
            String jsonstring) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonstring);
        UpgradeInfo mode = new UpgradeInfo();
        JSONObject mJsonObj = jsonObject.getJSONObject("version");
        String url = JSONUtils.parseJSONString(mJsonObj, "downloadurl");
        // "isforce" is read from the top level, not from "version".
        boolean forceUpdate = JSONUtils.parseJSONBoolean(jsonObject, "isforce");
        // An upgrade is flagged only when a non-empty download URL is present.
        mode.setUpgrade(!(url == null || url.equals("")));
        mode.isForce(forceUpdate);
        mode.setUpgradeUrl(url);
        mode.setUpgradeInfo(UIUtils.convertUnicode(JSONUtils.parseJSONString(mJsonObj, "memo")));
        mode.setNewVersionInfo(JSONUtils.parseJSONString(mJsonObj, "versionno"));
        return mode;
    }
}
