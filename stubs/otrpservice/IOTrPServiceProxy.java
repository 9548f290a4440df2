// Stand-in for the OTrP broker's AIDL proxy: XiaomiCA opens (transaction 3) and runs (4) sessions
// on the broker's binder itself; closing one is the proxy's call, the next transaction (5).
package otrpservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class IOTrPServiceProxy implements IOTrPService {
    private static final String DESCRIPTOR = "org.otrp.aidl.manager.IOTrPService";
    private static final int TRANSACTION_CLOSE_SESSION = 5;

    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public void closeSession(long handle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeLong(handle);
            remote.transact(TRANSACTION_CLOSE_SESSION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
