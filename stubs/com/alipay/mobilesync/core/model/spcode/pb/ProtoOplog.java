// Stand-in for mPaaS sync's protocol message ProtoOplog: one message of a business, its id
// and payload. Its public fields go on the link as a JSON object (SyncPacketEncoder).
package com.alipay.mobilesync.core.model.spcode.pb;

public class ProtoOplog {
    public String msg_id;
    public String payload;
}
