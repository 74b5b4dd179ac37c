/*
 * Stub: stands in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), which no registry
 * here serves under this package. Only what RechargeActivity calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/** Answers whether WeChat accepted the app id. */
	boolean registerApp(String appId);
}
