/*
 * Wraps an OkHttp response body so that reading it reports download progress. The media type and
 * length come straight from the wrapped body. The source is the wrapped source passed through a
 * counting ForwardingSource, and each read tells the listener the running byte total, the content
 * length and whether the end has been reached.
 */
package com.beltebex.two.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

// 带下载进度的响应体：每读一段就报告已读字节数
public class HttpProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;

    private final HttpProgressListener httpProgressListener;

    private BufferedSource bufferedSource;

    public HttpProgressResponseBody(ResponseBody responseBody, HttpProgressListener httpProgressListener) {
        this.responseBody = responseBody;
        this.httpProgressListener = httpProgressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapper is built on the first call and reused after that, so the running total
        // carries across repeated calls to source().
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // A read that returns -1 marks the end and adds nothing, so the total stays
                    // equal to the bytes actually read, and the update then passes done as true.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // OkHttp gives -1 as the content length when it is unknown, so a listener
                    // dividing by it must handle that case.
                    httpProgressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
