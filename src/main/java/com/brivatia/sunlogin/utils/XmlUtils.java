/*
 * Reads an XML string with a pull parser into two maps, one keyed by element name and one keyed by
 * element name, attribute name and attribute value, each mapping to the element's trimmed text. It
 * then creates the bean and fills its annotated non-static fields from those maps, converting the
 * text to numbers or booleans where the field's type asks for it. Any failure while parsing,
 * creating or setting is thrown to the caller.
 */
package com.brivatia.sunlogin.utils;

import android.util.Xml;

import com.brivatia.sunlogin.annotation.XmlStream;
import com.brivatia.sunlogin.annotation.XmlStreamAttr;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class XmlUtils {

    /**
     * Builds a cls (through its no-arg constructor) from XML. A field marked @XmlStream takes the
     * text of the first element with that name (the field's own name when the value is empty). A
     * field marked @XmlStreamAttr takes the text of the element &lt;type typeName="typeValue"&gt;,
     * such as &lt;data name="account"&gt;. Other fields stay unset.
     */
    public static <T> T toBean(Class<T> cls, String xml) throws Exception {
        Map<String, String> elements = new HashMap<>();
        Map<String, String> attrElements = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Each open element with its text so far and its attributes.
        Deque<String[]> open = new ArrayDeque<>();
        // The two stacks are pushed and popped together, so the top of texts always belongs to the
        // top of open.
        Deque<StringBuilder> texts = new ArrayDeque<>();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                // The array holds the name followed by attribute name and value pairs; for
                // example, <data name="account"> becomes {"data", "name", "account"}, with length
                // 1 + 1 * 2 = 3.
                String[] tag = new String[1 + parser.getAttributeCount() * 2];
                tag[0] = parser.getName();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    tag[1 + i * 2] = parser.getAttributeName(i);
                    tag[2 + i * 2] = parser.getAttributeValue(i);
                }
                open.push(tag);
                texts.push(new StringBuilder());
            } else if (eventType == XmlPullParser.TEXT && !texts.isEmpty()) {
                // Only the innermost open element collects the text, so a parent's text leaves out
                // its children's text.
                texts.peek().append(parser.getText());
            } else if (eventType == XmlPullParser.END_TAG) {
                String[] tag = open.pop();
                String text = texts.pop().toString().trim();
                // Elements are recorded as they close, so for <b><b>x</b></b> the inner b, which
                // closes first, wins and later ones are ignored.
                if (!elements.containsKey(tag[0])) {
                    elements.put(tag[0], text);
                }
                for (int i = 1; i < tag.length; i += 2) {
                    // Unlike the name map, a later matching element overwrites this key, such as
                    // "data|name|account", so the last one wins.
                    attrElements.put(tag[0] + "|" + tag[i] + "|" + tag[i + 1], text);
                }
            }
            eventType = parser.next();
        }

        // This needs an accessible no-argument constructor; otherwise the exception reaches the
        // caller.
        T bean = cls.newInstance();
        for (Field field : cls.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String text = null;
            XmlStreamAttr attr = field.getAnnotation(XmlStreamAttr.class);
            XmlStream stream = field.getAnnotation(XmlStream.class);
            // @XmlStreamAttr is checked first, so a field that carries both annotations uses only
            // the attribute lookup.
            if (attr != null) {
                text = attrElements.get(attr.type() + "|" + attr.typeName() + "|" + attr.typeValue());
            } else if (stream != null) {
                text = elements.get(stream.value().isEmpty() ? field.getName() : stream.value());
            }
            // A field with no matching element keeps the value its constructor gave it; an empty
            // element gives "", which makes the numeric conversions throw.
            if (text != null) {
                field.setAccessible(true);
                field.set(bean, convert(field.getType(), text));
            }
        }
        return bean;
    }

    private static Object convert(Class<?> type, String text) {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(text);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(text);
        } else if (type == boolean.class || type == Boolean.class) {
            // "1" or "true" in any case gives true; any other text gives false and does not throw.
            return "1".equals(text) || Boolean.parseBoolean(text);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(text);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(text);
        }
        return text;
    }
}
