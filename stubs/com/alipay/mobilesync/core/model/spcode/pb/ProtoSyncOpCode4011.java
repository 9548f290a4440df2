// Stand-in for mPaaS sync's protocol message ProtoSyncOpCode4011, a business statistics report.
// Its public fields go on the link as a JSON object (SyncPacketEncoder).
package com.alipay.mobilesync.core.model.spcode.pb;

public class ProtoSyncOpCode4011 {
    public String biz_type;
    public Long client_local_time;
    public String key;
    public String version;
    public String app_name;

    @Override
    public String toString() {
        return "ProtoSyncOpCode4011[biz_type=" + biz_type + ", client_local_time=" + client_local_time + ", key=" + key
                + ", version=" + version + ", app_name=" + app_name + "]";
    }
}
