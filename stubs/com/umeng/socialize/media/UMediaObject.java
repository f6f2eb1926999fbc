/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMediaObject (the SDK is not served):
 * something that can be shared.
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
