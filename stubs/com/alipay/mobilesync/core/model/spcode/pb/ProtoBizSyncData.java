// Stand-in for mPaaS sync's protocol message ProtoBizSyncData: one business's part of a 2001
// push, its messages (oplog) up to sync_key. Its public fields go on the link as a JSON object
// (SyncPacketEncoder).
package com.alipay.mobilesync.core.model.spcode.pb;

import java.util.List;

public class ProtoBizSyncData {
    public String biz_type;
    public String biz_name;
    public Boolean multi_device;
    public Boolean persistent_biz;
    public Long sync_key;
    public Integer pf;
    public List<ProtoOplog> oplog;
}
