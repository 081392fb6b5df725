/* Stand-in server (see StubServer): reads a multipart/form-data body (uploads). */
package com.lorleno.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    /** Puts the form fields into req.params and the file part's bytes into req.file. */
    static void parse(byte[] body, String contentType, StubServer.Request req) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int at = text.indexOf(delim);
        while (at >= 0) {
            int start = at + delim.length();
            if (text.startsWith("--", start)) break;
            int next = text.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            int headEnd = text.indexOf("\r\n\r\n", start);
            String head = text.substring(start, headEnd);
            byte[] value = new byte[next - headEnd - 4];
            System.arraycopy(body, headEnd + 4, value, 0, value.length);
            Matcher m = NAME.matcher(head);
            if (m.find()) {
                if (head.contains("filename=")) {
                    req.file = value;
                } else {
                    req.params.put(new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                            new String(value, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
    }
}
