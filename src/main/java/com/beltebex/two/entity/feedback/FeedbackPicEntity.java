package com.beltebex.two.entity.feedback;

import com.beltebex.two.entity.common.FileInfo;

/**
 * Function:上传的举报图片, the same picture info as FileInfo.
 */
public class FeedbackPicEntity extends FileInfo {
}
