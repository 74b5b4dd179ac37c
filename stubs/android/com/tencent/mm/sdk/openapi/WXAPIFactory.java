/*
 * Stub: stands in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). There is no
 * WeChat here: the IWXAPI it makes refuses registration. It does not touch the context, since
 * RechargeActivity calls it in a field initializer, before the activity is attached.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}
		};
	}
}
