/*
 * Declares the platform socket operations behind the sockets that SocketHelper.createSocket
 * builds, namely SocketImpl for TCP and UdpSocket for UDP. Most methods report their status
 * through a trailing int[] errorCode out-argument instead of throwing. Callers such as
 * selectSockets read element 0 and compare it with SocketErrorCodes.Success. Asynchronous I/O
 * comes in begin/end pairs: each begin call returns an AsyncResult2, which is the argument that
 * the matching end call takes.
 */
package com.belvovio.parser.internal.net.socket;

import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.ArraySegment2;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.vendor.lib.core.internal.net.Ancillary;
import com.belvovio.parser.internal.vendor.lib.core.internal.net.Endpoint;
import com.belvovio.parser.internal.vendor.lib.core.internal.collections.AreaList;
import com.belvovio.parser.internal.vendor.lib.core.internal.threading.AsyncState;

import java.nio.channels.Selector;

public interface NativeSocket {
    int getAvailableBytes(int[] errorCode);

    void setBlocking(boolean blocking, int[] errorCode);

    Endpoint getLocalEndPoint(int[] outErrorCode);

    Endpoint getRemoteEndPoint(int[] outErrorCode);

    NativeSocket acceptConnection(int[] errorCode);

    void bindTo(Endpoint localEndPoint, int[] errorCode);

    void closeSocket(int[] errorCode);

    void connectTo(Endpoint remoteEndPoint, int[] errorCode);

    void sendObjects(int socketFlags, int count, Object[] objects, int[] propertiesSet);

    void sendBuffers(int socketFlags, int count, byte[][] buffers, int[] propertiesSet);

    int sendMessage(int socketFlags, byte[] recordPayload, byte[] recordHeader, int[] errorCode);

    void setOption(int optionName, int[] errorCode);

    boolean registerHandle(int operation, int handle, AsyncState stateObject, int[] errorCode);

    int receive2(byte[] toReceive, int offset, int size, int socketFlags, int[] errorCode);

    int receiveWithBuffers(byte[] toReceive, int offset, int size, int socketFlags, Ancillary[] buffers, int[] errorCode);

    int send(byte[] toSend, int offset, int size, int socketFlags, int[] errorCode);

    int sendTo(byte[] toSend, int offset, int size, int socketFlags, Endpoint remoteEndPoint, int[] errorCode);

    void completeOperation(int handle, int count, Object handleObject, byte[] confirmation, int confirmationSize, int[] properties);

    void getOption(int optionName, int[] errorCode);

    /**
     * selectSockets passes as operation the number of null separators seen before this state (0
     * for the read list, 1 for write, 2 for error) and later casts each selected key's attachment
     * back to AsyncState. Any errorCode[0] other than Success abandons the whole selection.
     */
    void registerSelector(Selector selector, int operation, AsyncState stateObject, int[] errorCode);

    boolean isOpen();

    NativeSocket createFor(Endpoint endpoint);

    boolean isBlocking();

    boolean isConnected2();

    /**
     * The AsyncResult2 from beginOperation is what endOperation takes back, and endOperation
     * returns an AsyncState.
     */
    AsyncResult2 beginOperation(AsyncState state, int count, ActionTask callback, Object userData);

    AsyncState endOperation(byte[][] lastBuffers, int[] lastBuffersSize, AsyncResult2 result);

    /**
     * The AsyncResult2 returned here is the argument endReceive takes to produce its int;
     * beginSend and endSend pair the same way.
     */
    AsyncResult2 beginReceive(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode, ActionTask callback, Object state);

    AsyncResult2 beginReceiveBuffers(AreaList<ArraySegment2<Byte>> list, int socketFlags, int[] errorCode, ActionTask callback, Object state);

    int endReceive(AsyncResult2 asyncResult, int[] errorCode);

    AsyncResult2 beginSend(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode, ActionTask callback, Object state);

    AsyncResult2 beginSendBuffers(AreaList<ArraySegment2<Byte>> list, int socketFlags, int[] errorCode, ActionTask callback, Object state);

    int endSend(AsyncResult2 asyncResult, int[] errorCode);
}
