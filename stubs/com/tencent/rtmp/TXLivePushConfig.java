// Stand-in for com.tencent.rtmp.TXLivePushConfig (Tencent LiteAV): the app only declares a field of this type.
package com.tencent.rtmp;

public class TXLivePushConfig {
}
