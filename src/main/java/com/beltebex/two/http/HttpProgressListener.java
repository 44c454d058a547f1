/*
 * Callback reporting transfer progress as bytes read against total content length.
 */
package com.beltebex.two.http;

// 文件上传/下载的进度监听
public interface HttpProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
