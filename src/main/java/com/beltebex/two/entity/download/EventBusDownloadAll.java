package com.beltebex.two.entity.download;

/**
 * Function:所有下载完成
 */
public class EventBusDownloadAll {
}
