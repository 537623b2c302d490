/*
 * Defines a one-method binder interface for passing a close timestamp, with Stub as the receiving
 * side and Proxy as the calling side. asInterface returns the local Stub when the binder lives in
 * the caller's process and otherwise wraps it in a Proxy, which writes the descriptor token and
 * the long into a parcel and sends transaction 1; Stub.onTransact checks the token, reads the long
 * in the same order and calls the implementation.
 */
package com.dordevo.flowergirl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyAidlInterface extends IInterface {
    void setAppCloseTimestamp(long times) throws RemoteException;

    public static abstract class Stub extends Binder implements IMyAidlInterface {
        private static final String DESCRIPTOR = "com.dordevo.flowergirl.IMyAidlInterface";
        static final int TRANSACTION_setAppCloseTimestamp = 1;

        public Stub() {
            // Attaching the descriptor is what lets queryLocalInterface find this object for
            // same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMyAidlInterface asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IMyAidlInterface?(IMyAidlInterface)iin:new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                // The descriptor query every binder answers.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setAppCloseTimestamp:
                    // enforceInterface rejects a parcel whose token is not this descriptor before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    long times = data.readLong();
                    this.setAppCloseTimestamp(times);
                    // Writing no exception lets the Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMyAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void setAppCloseTimestamp(long times) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(times);
                    // Flags 0 make a two-way call, so the caller waits for the reply and
                    // readException rethrows any exception written by the other side.
                    this.mRemote.transact(Stub.TRANSACTION_setAppCloseTimestamp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The parcels come from a pool and are recycled in finally even when the
                    // transaction throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
