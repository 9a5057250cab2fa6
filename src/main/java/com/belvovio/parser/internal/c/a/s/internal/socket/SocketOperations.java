/*
 * Declares the socket operations a TCP or UDP transport must supply: set blocking mode, bind,
 * connect, poll, send, receive, close and set options. Each operation reports its status through
 * the first element of a caller-supplied int array. The implementation in this package writes a
 * Winsock-style code there, with 0 for success.
 */
package com.belvovio.parser.internal.c.a.s.internal.socket;

import com.belvovio.parser.internal.c.a.s.internal.endpoint.EndpointRef;
import com.belvovio.parser.internal.c.a.s.internal.endpoint.IoVector;
import com.belvovio.parser.internal.c.a.s.internal.net.ChannelCallback;

public interface SocketOperations {

    void setBlocking(boolean blocking, int[] error);

    void bind(EndpointRef endpoint, int[] error);

    void close(int[] error);

    void connect(EndpointRef endpoint, int[] error);

    boolean poll(int mode, int microSeconds, ChannelCallback callback, int[] error);

    int receive(byte[] buf, int size, int flags, int start, int[] error);

    int receiveBuffers(byte[] buf, int size, int flags, int start, IoVector[] buffers, int[] error);

    int send(byte[] data, int buffer, int size, int flags, int[] error);

    int sendTo(byte[] buf, int size, int flags, int start, EndpointRef endpoint, int[] error);

    void setOption(int level, int option, Object optionValue, byte[] optionArray, int length, int[] error);
}
