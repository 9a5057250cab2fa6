/*
 * Declares an asynchronous client socket with open, bind, connect, read and write, where connect,
 * read and write deliver results through a CompletionHandler rather than a return value. Every
 * method, including open, throws NotImplementedException2 when called, and the class keeps no
 * state.
 */
package com.belvovio.parser.internal.net.socket;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;

public class AsyncSocket2 {

	public static AsyncSocket2 open() throws IOException {
		throw new NotImplementedException2();
	}

	public InetSocketAddress getLocalAddress()
			throws ClosedChannelException, IOException {
		throw new NotImplementedException2();
	}

	public InetSocketAddress getRemoteAddress()
			throws ClosedChannelException, IOException {
		throw new NotImplementedException2();
	}

	public void bind(InetSocketAddress address) throws IOException {
		throw new NotImplementedException2();
	}

	public void close() throws IOException {
		throw new NotImplementedException2();
	}

	/**
	 * The connect handler receives Void when it completes, while the read and write handlers
	 * receive an Integer; the Object argument matches the handler's attachment type.
	 */
	public void connect(InetSocketAddress address, Object unused, CompletionHandler<Void, Object> handler)
			throws SocketConnectStateException, IOException {
		throw new NotImplementedException2();
	}

	public void read(ByteBuffer buffer, Object unused, CompletionHandler<Integer, Object> handler)
			throws SocketReadStateException {
		throw new NotImplementedException2();
	}

	public void write(ByteBuffer buffer, Object unused, CompletionHandler<Integer, Object> handler)
			throws SocketAcceptStateException {
		throw new NotImplementedException2();
	}
}
