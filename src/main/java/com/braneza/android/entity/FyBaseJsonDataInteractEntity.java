/*
 * Shared base for request and response entities that handles HTTP bodies as text. write turns a
 * request object via ObjectJsonMapper, or a raw string, into a UTF-8 StringEntity. getString
 * decodes a 200 response body using the charset from Content-Type, and for any other status it
 * consumes the body and returns an empty string. retrieveInputStream does the reading, and
 * setStringField lets code fill String fields by name through reflection on setters.
 */
package com.braneza.android.entity;

import com.braneza.android.base.BaseEntity;
import com.braneza.android.base.BaseRequestEntity;
import com.braneza.android.util.DataInteract;
import com.braneza.android.util.ObjectJsonMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public abstract class FyBaseJsonDataInteractEntity extends BaseEntity
        implements DataInteract {

    /**
     * The JSON text is encoded as UTF-8.
     */
    public StringEntity write(BaseRequestEntity o) throws UnsupportedEncodingException {
        // Everything about the JSON shape comes from ObjectJsonMapper. This line only fixes the
        // byte encoding.
        StringEntity stringEntity = new StringEntity(ObjectJsonMapper.toJson(o), "UTF-8");
        return stringEntity;
    }

    @Override
    public StringEntity write(String s) throws Exception {
        StringEntity stringEntity = new StringEntity(s, "UTF-8");
        return stringEntity;
    }

    @Override
    public DataInteract read(HttpResponse httpResponse) throws Exception {
        return null;
    }

    /**
     * The body is read only for status 200. Any other status returns an empty string and discards
     * the body. The default encoding is UTF-8.
     */
    public String getString(HttpResponse response) throws IllegalStateException, IOException {
        // Read before scanning headers, but it only matters at the end, when choosing between
        // decoding and discarding the body.
        int statusCode = response.getStatusLine().getStatusCode();
        Header[] he = response.getHeaders("Content-Type");
        String strEncoding = "UTF-8";
        for (int i = 0; i < he.length; i++) {
            Header temp = he[i];
            if (temp == null) {
                continue;
            }
            // Header.toString gives "name: value". Example: "Content-Type: application/json;
            // charset=GBK" makes ncharset point at "charset=", and the substring after it is
            // "GBK".
            String strHeader = temp.toString();

            int ncharset = strHeader.indexOf("charset=");
            if (ncharset < 0) {
                continue;
            }
            // The charset must be followed by at least one character. A header ending in
            // "charset=" keeps the previous encoding. If several headers match, the last one wins.
            if (ncharset + 8 < strHeader.length()) {
                strEncoding = temp.toString().substring(ncharset + 8,
                        strHeader.length());
            }
        }

        if (statusCode != 200) {
            // Reading the body fully here frees the connection even though its content is thrown
            // away.
            EntityUtils.consume(response.getEntity());
        }
        return (statusCode == 200) ? retrieveInputStream(strEncoding,
                response.getEntity()) : "";
    }

    protected String retrieveInputStream(String strEncode,
                                         HttpEntity httpEntity) {
        // A length of -1, when unknown, or 0 falls through to the byte-buffer branch below.
        int length = (int) httpEntity.getContentLength();
        String tempString = "";
        try (InputStream is = httpEntity.getContent()) {
            if (length > 0) {

                InputStreamReader inputStreamReader = new InputStreamReader(
                        is, strEncode);
                // The buffer is sized in bytes, and decoding never yields more chars than bytes.
                // Example: 6 UTF-8 bytes for 你好 fill 2 chars, and the 4 unused NUL chars are
                // stripped by trim.
                char[] buffer = new char[length];

                int count;
                int offset = 0;
                // Stops at end of stream, or when the buffer is full and read is asked for 0 chars
                // and returns 0.
                while ((count = inputStreamReader.read(buffer, offset,
                        length - offset)) > 0) {
                    offset += count;
                }

                tempString = new String(buffer).trim();
            } else {
                // Collects raw bytes first and decodes once, so a multibyte character split across
                // 1024-byte chunks still decodes correctly.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];

                int pos = 0;
                while (pos != -1) {
                    pos = is.read(buf);

                    if (pos > 0) {
                        bos.write(buf, 0, pos);
                    }
                }

                is.close();
                bos.close();

                tempString = new String(bos.toByteArray(), strEncode).trim();
            }
        } catch (IllegalStateException e) {
            // An unsupported charset name from the header raises an IOException. On either
            // exception the stack trace is printed and "" is returned, because tempString is only
            // assigned after a full read.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempString;
    }

    /**
     * Example: fieldName "t0AllowAmount" calls setT0AllowAmount(value). A missing setter, an empty
     * name or a failure during invoke is caught and ignored, leaving the object unchanged.
     */
    protected void setStringField(Object object, String fieldName, String value) {
        try {
            Method method = object
                    .getClass()
                    .getMethod(
                            "set"
                                    + fieldName.substring(0, 1).toUpperCase()
                                    + fieldName.substring(1), String.class);
            method.invoke(object, value);
        } catch (Exception e) {

        }
    }
}
