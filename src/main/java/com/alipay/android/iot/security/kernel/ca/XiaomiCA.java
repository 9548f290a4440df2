/*
 * Drives a trusted application through a bound broker service using raw binder transactions. The
 * singleton binds the service once at construction, and the connection callback stores it in otrp
 * and releases a latch that invoke waits on for up to 500 ms. Each invoke opens a session, copies
 * the length-prefixed input into an anonymous SharedMemory region and runs the session on that
 * region. It then reads a length-prefixed result back from the same region, unmaps the region and
 * closes the session.
 */
package com.alipay.android.iot.security.kernel.ca;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.system.ErrnoException;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import otrpservice.IOTrPService;
import otrpservice.IOTrPServiceProxy;

@TargetApi(Build.VERSION_CODES.O_MR1)
public class XiaomiCA {
    private static volatile XiaomiCA instance;

    /**
     * Double-checked locking on the volatile field means only one instance binds the service. The
     * context from the first call is the one used, and later contexts are ignored.
     */
    public static XiaomiCA getInstance(Context context) {
        if (instance == null) {
            synchronized (XiaomiCA.class) {
                if (instance == null) {
                    instance = new XiaomiCA(context);
                }
            }
        }
        return instance;
    }

    private XiaomiCA(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.xiaomi.otrpbroker.intent.OTrPBroker");
        intent.setPackage("com.xiaomi.otrpbroker");

        // Binding is asynchronous. Until onServiceConnected runs, otrp stays null and invoke
        // returns null.
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                IOTrPService service;
                if (iBinder == null) {
                    service = null;
                } else {
                    // A service in the same process is used directly, and any other binder is
                    // wrapped in IOTrPServiceProxy, the type OtrpProxy casts to.
                    IInterface localInterface = iBinder.queryLocalInterface("org.otrp.aidl.manager.IOTrPService");
                    if (localInterface instanceof IOTrPService) {
                        service = (IOTrPService) localInterface;
                    } else {
                        // remote service: wrap the binder in a proxy
                        IOTrPServiceProxy serviceProxy = new IOTrPServiceProxy();
                        serviceProxy.remote = iBinder;
                        service = serviceProxy;
                    }
                }
                otrp = service;
                // The latch counts down only once, so later reconnects update otrp without
                // touching it. After the first connection, invoke no longer waits.
                latch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        }, Context.BIND_AUTO_CREATE);
    }

    private final static int MAX_OUT_SIZE = 1024 * 1024;
    private IOTrPService otrp;
    private CountDownLatch latch = new CountDownLatch(1);

    public byte[] invoke(String path, byte[] in) {
        return invoke(path, in, MAX_OUT_SIZE, false);
    }

    public byte[] invoke(String path, byte[] in, int outSize, boolean supportTransaction) {
        try {
            // A timeout is not treated as an error. Invoke continues and fails in OtrpProxy if
            // otrp is still null.
            latch.await(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // proceed without waiting further for the service connection
        }

        // Sized to the larger of input length plus its 4-byte prefix and outSize. A 10-byte input
        // with outSize 1,048,576 maps 1 MiB.
        int memSize = Math.max(in.length + 4, outSize);
        // Resources close in reverse order: the buffer is unmapped, then the shared memory is
        // closed, then the session is closed.
        try (OtrpProxy proxy = new OtrpProxy(otrp, path)) {
            try (SharedMemory mem = SharedMemory.create(null, memSize); BufferProxy buf = new BufferProxy(mem)) {
                buf.put(in);
                proxy.invokeSession(mem);
                // With supportTransaction set, the session is closed straight after the call and
                // before the result is read. OtrpProxy.close runs again on exit.
                if (supportTransaction) {
                    proxy.close();
                }
                return buf.get();
            }
        } catch (Exception e) {
            // any failure is reported as a null result
        }
        return null;
    }

    public static class OtrpProxy implements Closeable {
        private final IOTrPService otrp;
        private final long handle;

        private OtrpProxy(IOTrPService otrp, String path) throws RemoteException {
            // A service that isn't an IOTrPServiceProxy fails this cast with ClassCastException,
            // which invoke also turns into null.
            if (otrp == null || !((IOTrPServiceProxy) otrp).remote.isBinderAlive()) {
                throw new RemoteException("无效的otrp实例");
            }
            this.otrp = otrp;
            IBinder remote = ((IOTrPServiceProxy) otrp).remote;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            long sessionHandle;
            try {
                // transaction 3 opens a session and returns its handle
                data.writeInterfaceToken("org.otrp.aidl.manager.IOTrPService");
                data.writeString(path);
                data.writeString(null);
                remote.transact(3, data, reply, 0);
                // readException rethrows a remote failure before the handle is read. Both parcels
                // are recycled even if transact throws.
                reply.readException();
                sessionHandle = reply.readLong();
            } finally {
                reply.recycle();
                data.recycle();
            }
            this.handle = sessionHandle;
        }

        public void invokeSession(SharedMemory mem) throws RemoteException {
            IOTrPServiceProxy service = (IOTrPServiceProxy) otrp;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int ret;
            try {
                // transaction 4 runs the session on the shared memory
                data.writeInterfaceToken("org.otrp.aidl.manager.IOTrPService");
                data.writeLong(handle);
                // The 1/0 marker tells the receiver whether a SharedMemory follows.
                if (mem != null) {
                    data.writeInt(1);
                    mem.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                service.remote.transact(4, data, reply, 0);
                reply.readException();
                ret = reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            // Only -1 counts as failure, and every other return value is treated as success.
            if (ret == -1) {
                throw new RemoteException("调用invokeSession返回失败（-1）");
            }
        }

        @Override
        public void close() {
            try {
                ((IOTrPServiceProxy) otrp).closeSession(handle);
            } catch (RemoteException ignored) {
            }
        }
    }

    /**
     * Maps the shared memory read-write. The layout is a 4-byte big-endian length followed by that
     * many bytes, written by put and read by get.
     */
    public static class BufferProxy implements Closeable {
        final ByteBuffer buffer;

        private BufferProxy(SharedMemory mem) throws ErrnoException {
            this.buffer = mem.mapReadWrite();
        }

        public void put(byte[] in) {
            // Writing starts at offset 0 of the fresh mapping, and memSize reserves the 4 prefix
            // bytes, so 10 input bytes fill offsets 0 to 13.
            buffer.putInt(in.length).put(in);
        }

        public byte[] get() throws Exception {
            // Reading restarts at offset 0, so if the session left the region untouched, the input
            // itself comes back.
            buffer.rewind();
            int len = buffer.getInt();
            // The length must fit in the bytes after the prefix, which is at most 1,048,572 in a 1
            // MiB region. A negative length is rejected as well.
            if (len < 0 || len > buffer.remaining()) {
                throw new Exception("无效的buffer长度:" + len);
            }
            byte[] out = new byte[len];
            buffer.get(out);
            return out;
        }

        @Override
        public void close() {
            SharedMemory.unmap(buffer);
        }
    }
}
