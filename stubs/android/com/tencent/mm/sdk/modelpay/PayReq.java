/*
 * Stub: stands in for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay), a WeChat payment
 * request. RechargeActivity only creates one and sets nothing on it, so it has no members.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
}
