// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk, not served; the new opensdk is on the
// class path): the app only keeps the handle.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
