// Stand-in for Umeng's social share SDK (com.umeng.socialize), which no registry here serves.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps each platform's keys, by the platform they open.
 */
public class PlatformConfig {

	public static final Map<SHARE_MEDIA, String[]> configs = new EnumMap<SHARE_MEDIA, String[]>(SHARE_MEDIA.class);

	public static void setQQZone(String appId, String appKey) {
		configs.put(SHARE_MEDIA.QQ, new String[]{appId, appKey});
		configs.put(SHARE_MEDIA.QZONE, new String[]{appId, appKey});
	}

	public static void setWeixin(String appId, String appSecret) {
		configs.put(SHARE_MEDIA.WEIXIN, new String[]{appId, appSecret});
		configs.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[]{appId, appSecret});
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
		configs.put(SHARE_MEDIA.SINA, new String[]{appKey, appSecret});
	}
}
