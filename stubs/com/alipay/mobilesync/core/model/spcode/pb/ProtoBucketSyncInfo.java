// Stand-in for mPaaS sync's protocol message ProtoBucketSyncInfo: a bucket (a group of businesses)
// in a 2001 push. Its public fields go on the link as a JSON object (SyncPacketEncoder).
package com.alipay.mobilesync.core.model.spcode.pb;

public class ProtoBucketSyncInfo {
    public String bucket_type;
    public String bucket_name;
    public Boolean multi_device;
}
