/*
 * Declares a server-socket interface with open, bind, a Future-based accept and a
 * CompletionHandler-based acceptAsync, both of which yield AsyncSocket2. Every method, including
 * the static open, throws NotImplementedException2 when called, and the class holds no state.
 */
package com.belvovio.parser.internal.net.socket;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.channels.ClosedChannelException;
import java.util.concurrent.Future;

public class AsyncServerSocket {

	public static AsyncServerSocket open() throws IOException {
		throw new NotImplementedException2();
	}

	public InetSocketAddress getLocalAddress() throws IOException {
		throw new NotImplementedException2();
	}

	public Future<AsyncSocket2> accept() {
		throw new NotImplementedException2();
	}

	public void close() throws IOException {
		throw new NotImplementedException2();
	}

	/**
	 * ClosedChannelException and UnknownHostException are both IOException subclasses, so catching
	 * IOException covers all three.
	 */
	public void bind(SocketAddress address, int backlog)  throws ClosedChannelException, UnknownHostException, IOException {
		throw new NotImplementedException2();
	}

	public void acceptAsync(Object unused, CompletionHandler<AsyncSocket2, Object> handler) {
		throw new NotImplementedException2();
	}
}
