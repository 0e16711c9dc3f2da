// Stand-in for Umeng's social share SDK (com.umeng.socialize), which no registry here serves.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, SMS
}
