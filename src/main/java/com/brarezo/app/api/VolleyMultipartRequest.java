/*
 * Builds a multipart/form-data body by hand for Volley uploads. Text parts come from getParams()
 * and file parts from getByteData(); each part opens with the per-request boundary, and a final
 * boundary line closes the body. Subclasses supply the parts by overriding those two methods. The
 * raw NetworkResponse is delivered while RequestSingleton.answering points to this request, so
 * MainActivity tags calls queued from the listener for the same screen.
 */
package com.brarezo.app.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Sends getParams() as text parts and getByteData() as file parts of a multipart/form-data body,
 * and hands on the server's whole answer.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * The millisecond time makes the boundary differ from one request to the next when they are
     * built at different times.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * null means no file parts; subclasses override it to map field names to DataParts.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // For params {"title": "Trip"} this writes the boundary line, a
                    // Content-Disposition header naming "title", a blank line, then "Trip" and
                    // CRLF.
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                            + param.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> files = getByteData();
            if (files != null) {
                for (Map.Entry<String, DataPart> file : files.entrySet()) {
                    DataPart part = file.getValue();
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                            + part.fileName + "\"\r\nContent-Type: " + part.mime + "\r\n\r\n");
                    // The file's bytes go in unchanged, between the header's blank line and the
                    // closing CRLF.
                    body.write(part.data);
                    write(body, "\r\n");
                }
            }
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a write failure is wrapped in it.
            throw new AuthFailureError("Cannot build the upload", e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // answering is cleared in finally, so a listener that throws cannot leave later calls
        // tagged with this request's screen.
        RequestSingleton.answering = this;
        try {
            listener.onResponse(response);
        } finally {
            RequestSingleton.answering = null;
        }
    }

    public static class DataPart {
        private final String fileName;
        private final byte[] data;
        private final String mime;

        public DataPart(String fileName, byte[] data, String mime) {
            this.fileName = fileName;
            this.data = data;
            this.mime = mime;
        }
    }
}
