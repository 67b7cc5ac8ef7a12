package com.base.socializelib.share.shareparam;

/**
 * 纯文本分享参数类
 */
public class ShareParamText extends BaseShareParam {
}
