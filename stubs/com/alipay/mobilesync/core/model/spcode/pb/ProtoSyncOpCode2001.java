// Stand-in for mPaaS sync's protocol message ProtoSyncOpCode2001, a downstream push: the sync data
// of one principal (a user, or a device by its id), per business. Its public fields go on the link
// as a JSON object (SyncPacketEncoder).
package com.alipay.mobilesync.core.model.spcode.pb;

import java.util.List;

public class ProtoSyncOpCode2001 {
    public String principal_id;
    /** 1 for a user, 2 for a device (Biz.BizDimeEnum.getDime). */
    public Integer principal_id_type;
    public String app_name;
    public List<ProtoBizSyncData> biz_sync_data;
    public ProtoBucketSyncInfo bucket_sync_info;
}
