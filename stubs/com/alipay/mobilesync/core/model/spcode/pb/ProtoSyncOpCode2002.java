// Stand-in for mPaaS sync's protocol message ProtoSyncOpCode2002, the client's acknowledgement
// of pushed data: per business, the sync key it has got. Its public fields go on the link as a JSON
// object (SyncPacketEncoder).
package com.alipay.mobilesync.core.model.spcode.pb;

import java.util.List;

public class ProtoSyncOpCode2002 {
    public List<ProtoBizSyncInfo> biz_sync_info;
}
