// Stand-in for the OTrP broker's AIDL interface (a device service of phones with a TEE, which
// XiaomiCA binds); XiaomiCA calls it through IOTrPServiceProxy.
package otrpservice;

import android.os.IInterface;

public interface IOTrPService extends IInterface {
}
