package com.brivatia.sunlogin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmlParseTest {

    @Test
    public void collectsOnlyTheKnownTagsOfAHelpersRequest() {
        HashMap<String, String> map = XmlParse.parseXml("<ctrlclient><account>helper</account>"
                + "<support_pilot>1</support_pilot><master_chatid>c42</master_chatid><other>x</other></ctrlclient>");

        assertEquals("helper", map.get("account"));
        assertEquals("1", map.get("support_pilot"));
        assertEquals("c42", map.get("master_chatid"));
        assertFalse(map.containsKey("other"));
    }

    @Test
    public void brokenXmlKeepsWhatWasReadBeforeTheError() {
        HashMap<String, String> map = XmlParse.parseXml("<c><account>a</account><support_pilot>1");

        assertEquals("a", map.get("account"));
        assertFalse(map.containsKey("support_pilot"));
    }
}
