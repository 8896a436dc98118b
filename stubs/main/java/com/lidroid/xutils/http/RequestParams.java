// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): RequestParams.
// Holds only what the app calls (setBodyEntity, setContentType, addBodyParameter for a String or a
// File) plus the body writing that the stand-in HttpUtils uses to send it.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The body of a request: either one entity (DataHandler's JSON StringEntity), or body parameters
 * with at least one file, sent as a multipart/form-data body. A parameter name may be added more than once (several "file" parts).
 */
public class RequestParams {
    private HttpEntity bodyEntity;
    private String contentType;
    private final List<String[]> stringParams = new ArrayList<String[]>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>();
    private final String boundary = "----xUtilsStandIn" + UUID.randomUUID().toString().replace("-", "");

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void addBodyParameter(String name, String value) {
        stringParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[]{name, file});
    }

    /** Whether there is anything to send as the request body. */
    public boolean hasBody() {
        // String body parameters with no file and no entity give no body here. xUtils 2 sends them
        // URL-encoded.
        return bodyEntity != null || !fileParams.isEmpty();
    }

    /** The Content-Type header for the body. */
    public String getBodyContentType() {
        return fileParams.isEmpty() ? contentType : "multipart/form-data; boundary=" + boundary;
    }

    /** Writes the body: the multipart form or the entity. */
    public void writeBody(OutputStream out) throws IOException {
        // Files win over a set entity here. xUtils 2 sends the entity whenever one is set.
        if (!fileParams.isEmpty()) {
            writeMultipart(out);
        } else {
            bodyEntity.writeTo(out);
        }
    }

    private void writeMultipart(OutputStream out) throws IOException {
        for (String[] param : stringParams) {
            write(out, "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + param[0] + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                    + (param[1] == null ? "" : param[1]) + "\r\n");
        }
        byte[] buffer = new byte[8192];
        for (Object[] param : fileParams) {
            File file = (File) param[1];
            String type = URLConnection.guessContentTypeFromName(file.getName());
            write(out, "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + param[0] + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n");
            InputStream in = new FileInputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
