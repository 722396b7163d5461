// Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served here: a request answered with text.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The body is read in the charset the Content-Type names, UTF-8 when it names none.
 */
public class StringRequest extends Request<String> {

    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

    public StringRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public String parseResponse(Headers responseHeaders, byte[] responseBody) {
        String contentType = responseHeaders.getContentType();
        Matcher matcher = CHARSET.matcher(contentType == null ? "" : contentType);
        return new String(responseBody, matcher.find() ? Charset.forName(matcher.group(1)) : Charset.forName("UTF-8"));
    }
}
