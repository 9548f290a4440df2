// Stand-in for mPaaS sync's protocol message ProtoBizSyncInfo: one business's sync key in a
// 2002 acknowledgement. Its public fields go on the link as a JSON object (SyncPacketEncoder).
package com.alipay.mobilesync.core.model.spcode.pb;

public class ProtoBizSyncInfo {
    public String biz_type;
    public long sync_key;
    public Integer pf;
}
