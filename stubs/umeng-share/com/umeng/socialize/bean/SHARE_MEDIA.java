// Stand-in for the Umeng share SDK's SHARE_MEDIA: the platforms one can share to or sign in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN_CIRCLE, WEIXIN, QZONE, QQ, SINA
}
