/*
 * Pulls selected tag values from an XML string into a map keyed by tag name. Tags outside parseStr
 * are skipped, and a later tag with the same name overwrites an earlier one.
 */
package com.brivatia.sunlogin.utils;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class XmlParse {
	public static final String[] parseStr = new String[] { "os", "mac", "osversion", "version", "userid", "account",
			"master_chatid", "plugin", "seats", "sid","support_pilot" };

	public static HashMap<String, String> parseXml(String xmlString) {
		HashMap<String, String> map = new HashMap<>();
		if (!TextUtils.isEmpty(xmlString)) {
			try {
				XmlPullParser p = Xml.newPullParser();
				InputStream is = new ByteArrayInputStream(xmlString.getBytes(StandardCharsets.UTF_8));
				p.setInput(is, "UTF-8");
				int eventType = p.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String key = p.getName();
						for (String value : parseStr) {
							if (value.equals(key)) {
								// nextText reads the element's text and moves to its end tag. An
								// element with child elements makes it throw, which ends parsing
								// and returns the keys found so far.
								map.put(key, p.nextText());
								break;
							}
						}
						break;
					}
					eventType = p.next();
				}
			} catch (Exception e) {
				LogUtil.i("SunloginRemoteHelp", "xmlParse >>>" + e.getMessage());
			}
		}
		return map;
	}

}
