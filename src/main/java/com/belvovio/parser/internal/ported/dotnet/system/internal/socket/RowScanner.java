/*
 * Adapts a Java NIO datagram channel to a native-socket contract in which every method reports its
 * outcome as a numeric code in error[0] rather than throwing. The constructor opens an unbound
 * channel, and bindTo, connectTo and sendTo move it through the bound and connected states. Reads
 * and writes work only while the channel is connected, so sendTo reconnects to each destination
 * before sending. closeSocket nulls the socket and channel, and most methods then return early
 * with a code. The option getter and setter share one level check before handling four socket
 * options, and an optional TLS socket factory is built from a key store file.
 */
package com.belvovio.parser.internal.ported.dotnet.system.internal.socket;

import com.belvovio.parser.internal.ported.dotnet.system.internal.arrays.ByteArrays;
import com.belvovio.parser.internal.ported.dotnet.system.internal.collections.RowExtractor;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.ArraySegment2;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.ported.dotnet.system.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.ported.dotnet.system.internal.net.Ancillary;
import com.belvovio.parser.internal.ported.dotnet.system.internal.net.Dns2;
import com.belvovio.parser.internal.ported.dotnet.system.internal.net.Endpoint;
import com.belvovio.parser.internal.ported.dotnet.system.internal.net.HostEntry;
import com.belvovio.parser.internal.ported.dotnet.system.internal.net.IPEndPoint2;
import com.belvovio.parser.internal.ported.dotnet.system.internal.netexceptions.SocketException2;
import com.belvovio.parser.internal.ported.dotnet.system.internal.threading.AsyncState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

class RowScanner implements NativeSocket {
	/**
	 * View of the channel's socket; it becomes null after closeSocket, and that null is the closed
	 * state the other methods check.
	 */
	private DatagramSocket socket;
	private DatagramChannel channel;
	/**
	 * Set only by bindTo; getLocalEndPoint prefers it over the socket's own local address.
	 */
	private InetSocketAddress bindAddress;
	
	
	public RowScanner()
	{
		// create open unbound socket
		try
		{
			// The channel starts unbound and unconnected; an IOException here is rethrown
			// unchecked, so construction either succeeds or throws.
			this.channel = DatagramChannel.open();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		this.socket = this.channel.socket();
	}
	

	@Override
	public int hashCode() {
	    // Once closeSocket has run, every closed instance hashes to -1; otherwise the hash comes
	    // from the socket's string form.
	    if (this.socket == null)
	        return -1;
	    return this.socket.toString().hashCode();
	}

	@Override
	public boolean isBlocking() {
		return false;
	}


	@Override
	public boolean isConnected2() {
		return false;
	}


	/**
	 * Never reports a byte count; it always returns 0 and only signals whether the channel is
	 * connected.
	 */
	public int getAvailableBytes(int[] error)
	{
		// a disconnected socket sets the 10054 error
		if (this.socket.getChannel().isConnected())
			error[0] = 0;
		else
			error[0] = 10054;
		
		return 0;
	}
	
	public void setBlocking(boolean value, int[] error)
	{
		error[0] = 0;
		
		// A closed socket and a failed mode change both report 10022.
		if (this.socket == null)
		{
    		error[0] = 10022;
    		return;
		}
		
		try
		{
			this.channel.configureBlocking(value);
		}
		catch (Exception e)
		{
    		error[0] = 10022;
		}
	}

	
	public AsyncResult2 beginOperation(
			AsyncState state, 
			int buffersType,
			ActionTask callback, 
			Object callbackState)
	{
		return null;
	}
	
	public AsyncState endOperation(
			byte[][] buffers,
			int[] lastError, 
			AsyncResult2 asyncResult)
	{
		return null;
	}

	/**
	 * Port 0 passes this check, unlike in getRemoteEndPoint, so a socket bound to an ephemeral
	 * request still yields an endpoint.
	 */
	public Endpoint getLocalEndPoint(int[] error) {
		error[0] = 0;
		
		InetSocketAddress addr = null;
		try
		{
			if (this.bindAddress != null)
	    		addr = this.bindAddress;
			else
	    		addr = (InetSocketAddress)this.socket.getLocalSocketAddress();
		}
		catch (Exception ignored)
		{
			addr = null;
		}
		
		if (
			addr == null || 
			addr.getAddress() == null ||
			0 > addr.getPort())
		{
			return null;
		}

		// The numeric bound address is resolved and the first address of the list is used; a
		// failed lookup is not caught here.
		HostEntry e = Dns2.getHostEntry(addr.getAddress().getHostAddress());

		return new IPEndPoint2(e.getAddressList()[0], addr.getPort());
	}

	/**
	 * An unbound socket returns null with error 0, while a bound socket with no peer, or a peer on
	 * port 0, returns null with 10057.
	 */
	public Endpoint getRemoteEndPoint(int[] error) {
		error[0] = 0;

		if (this.socket == null || !this.socket.isBound())
			return null;
		
		InetSocketAddress addr;
		try
		{
			addr = (InetSocketAddress)this.socket.getRemoteSocketAddress();
		}
		catch  (Exception ignored)
		{
			addr = null;
		}
		
		if (
			addr == null || 
			addr.getAddress() == null ||
			0 >= addr.getPort())
		{
			error[0] = 10057;
			return null;
		}

		HostEntry e = Dns2.getHostEntry(addr.getAddress().getHostAddress());

		return new IPEndPoint2(e.getAddressList()[0], addr.getPort());
	}


	public AsyncResult2 beginReceive(
			byte[] buffer, 
			int offset, 
			int maxLen, 
			int flags, 
			int[] error, 
			ActionTask callback, 
			Object callbackState) {
		return null;
	}


	public AsyncResult2 beginReceiveBuffers(
			RowExtractor<ArraySegment2<Byte>> buffers,
			int flags, 
			int[] error, ActionTask callback, 
			Object callbackState) {
		return null;
	}


	/**
	 * Accepting connections is not implemented for this datagram socket and always throws.
	 */
	public NativeSocket acceptConnection(int[] error) {
		throw new NotImplementedException2();
	}


	public void bindTo(Endpoint endPoint, int[] error) {
		error[0] = 0;
		
		// Only IPEndPoint2 endpoints are accepted; any other Endpoint type, or null, gives 10044.
		IPEndPoint2 ep = TypeUtils.asType(endPoint, IPEndPoint2.class);
		if (ep == null)
		{
			error[0] = 10044; // invalid address
			return;
		}

		if (
			this.socket == null || 
			this.socket.isBound() || 
			this.socket.isConnected())
		{
			//WSAEINVAL
			error[0] = 10022; // invalid argument
			return;
		}

		try
		{
			InetSocketAddress connectAddress;
			Socket helperSocket;
			
			connectAddress = new InetSocketAddress(InetAddress.getByName(ep.getAddress().toString()), ep.getPort()); 

			// A temporary TCP socket is bound first to learn the concrete local address; for
			// example, a request for port 0 gets an ephemeral port from the system, and the
			// datagram socket is then bound to that same port.
			helperSocket = new Socket();
			helperSocket.bind(connectAddress);

			// store the bind address
			this.bindAddress = (InetSocketAddress)helperSocket.getLocalSocketAddress();
			// release the helper socket
			helperSocket.close();
			
			// now bind
			this.socket.bind(this.bindAddress);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			// Any failure, including address lookup, reports 10048 after the stack trace is
			// printed.
			error[0] = 10048; // address in use, bind error
		}
	}


	public void closeSocket(int[] error) {
		error[0] = 0;
		// Both closes are attempted even if the first one fails; either failure leaves 10022. A
		// second call finds socket null and returns with error 0.
		if (this.socket != null)
		{
			try
			{
				this.socket.close();
			}
			catch (Exception e)
			{
				error[0] = 10022;
			}
			
			try
			{
				this.channel.close();
			}
			catch (Exception e)
			{
				error[0] = 10022;
			}
			
			// set unused
			this.socket = null;
			this.channel = null;
		}
	}


	public void connectTo(Endpoint endPoint, int[] error) {
		error[0] = 0;
		
		IPEndPoint2 ep = TypeUtils.asType(endPoint, IPEndPoint2.class);
		if (ep == null)
		{
			error[0] = 10044; // invalid address
			return;
		}

		if (this.socket == null)
		{
			error[0] = 10022; // invalid argument
			return;
		}
		
		// Checked before connecting, so a connected channel reports 10056 without trying again.
		if (this.socket.isConnected() || this.channel.isConnected())
		{
			error[0] = 10056; // already connected
			return;
		}

		try
		{
			InetSocketAddress connectAddress;
			connectAddress = new InetSocketAddress(InetAddress.getByName(ep.getAddress().toString()), ep.getPort()); 

			this.channel.connect(connectAddress);
		}
		catch (AlreadyConnectedException e)
		{
			error[0] = 10056; // already connected
		}
		catch (ConnectionPendingException e)
		{
			error[0] = 10036; // in progress
		}
		catch (UnresolvedAddressException e)
		{
			error[0] = 10039; // destination address required
		}
		catch (UnsupportedAddressTypeException ignored)
		{
			error[0] = 10041; // wrong protocol type for socket
		}
		catch (AsynchronousCloseException ignored)
		{
			error[0] = 10004; // WSAEINTR [ interrupted function call ]
		}
		catch (Exception ignored)
		{
			error[0] = 10061; // connection refused
		}
	}


	public void listen(int backlog, int[] error) {
		error[0] = 0;

		if (this.socket == null || !this.socket.isBound())
		{
			error[0] = 10022; // invalid argument
			return;
		}

		// When the socket is bound and unconnected, the call throws instead of returning a code;
		// the other cases are still reported through error[0].
		if (this.socket.isConnected() || this.channel.isConnected())
		{
			error[0] = 10056; // already connected
			return;
		}

		// not supported for a datagram socket
		throw new SocketException2(0);
	}

	
	/**
	 * Opens a temporary selector, registers the channel for read when buffersType is 0 and for
	 * write otherwise, waits on select, and always closes the selector. After a select the result
	 * is always false; if registration fails the error is cleared and the result is whether
	 * buffersType is 2.
	 */
	public boolean registerHandle(
			int buffersType,
			int timeoutMilliseconds, 
			AsyncState state, 
			int[] error)
	{
		error[0] = 0;
		boolean timeout = false;
		
		Selector selector = null;
		try
		{
			// If opening fails, the selector stays null and the registration below reports an
			// error, which takes the early-return path.
			selector = Selector.open();
		}
		catch (IOException ignored)
		{
			error[0] = 0;
		}

		registerSelector(
				selector, 
				(buffersType == 0) ? 
					0  // read
					: 1, // write
				state, 
				error);
		if (error[0] != 0)
		{
			error[0] = 0;
			
			SocketHelper.closeSelector(selector);			
			
			return buffersType == 2;
		}
	
		long timeout0 = TypeUtils.castToInt64(1, 9);
		
		// negative timeout and timeouts of a second or more use other values
		if (timeoutMilliseconds < 0)
			timeout0 = TypeUtils.castToInt64(0, 9);
		else
			if (timeoutMilliseconds > 999)
			{
				timeout0 = TypeUtils.castToInt64(timeoutMilliseconds/1000, 9);
			}
		try
		{
			// block till selected or timed out
			selector.select(timeout0);
		}
		catch (Exception ignored)
		{
			error[0] = 10022;
		}
		
		SocketHelper.closeSelector(selector);

		return timeout;
	}

	
	public void registerSelector(
			Selector selector, 
			int raiseLowEventMask, 
			AsyncState state, 
			int[] error)
	{
		error[0] = 0;
		
		try
		{
			int keys = SelectionKey.OP_READ;
			// Any positive mask selects OP_WRITE and zero or a negative mask selects OP_READ; the
			// state object is attached to the selection key.
			if (raiseLowEventMask > 0)
				keys = SelectionKey.OP_WRITE;

			// A channel must be non-blocking to register with a selector; this switch is not
			// undone, so the channel stays non-blocking afterwards.
			if (this.channel.isBlocking())
				this.channel.configureBlocking(false);

			this.channel.register(selector, keys, state);
		}
		catch (Exception e)
		{
			error[0] = 10022;
		}
	}

	
	/**
	 * Reports the connected state, so an open but unconnected channel returns false.
	 */
	public boolean isOpen() {
		return this.channel.isConnected();
	}


	public int receive2(
			byte[] buffer, 
			int offset, // not used
			int maxLen, 
			int flags, 
			int[] error) {
		error[0] = 0;
		
		if (this.socket == null)
		{
    		error[0] = 10057;
    		return 0;
		}

		int length = 0;
		try
		{
			// Only a connected channel is read from; otherwise 10057 is returned straight away.
			if (this.channel.isConnected())
			{
				// The packet spans the whole buffer from index 0, so at most buffer.length bytes
				// are received.
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				this.channel.socket().receive(packet);
				length = packet.getLength();
				if (length < 0)
					length = 0;
			}
			else
			{
        		error[0] = 10057;
        		return 0;
			}
		}
		catch (Exception ignored)
		{
    		error[0] = 10054;
    		length = 0;
		}

		// A zero-length result on a non-blocking channel overrides the earlier code: a read that
		// threw sets 10054 and length 0, and then 10035 replaces it.
		if (length == 0 && !this.channel.isBlocking())
			error[0] = 10035;

		return length;
	}

	public int receiveWithBuffers(
			byte[] buffer, 
			int offset, // not used
			int maxLen, 
			int flags, 
			Ancillary[] bufferFlags, 
			int[] error) {
		// Delegates to receive2 and leaves bufferFlags untouched.
		return this.receive2(buffer,  offset,  maxLen,  flags, error);
	}


	/**
	 * The asynchronous begin methods start nothing and return null.
	 */
	public AsyncResult2 beginSend(
			byte[] buffer, 
			int offset, 
			int length, 
			int flags, 
			int[] error, 
			ActionTask callback, 
			Object callbackState) {
		return null;
	}

	public AsyncResult2 beginSendBuffers(
			RowExtractor<ArraySegment2<Byte>> buffers, 
			int flags, 
			int[] error, 
			ActionTask callback, 
			Object callbackState) {
		return null;
	}

	
	public int send(
			byte[] buffer, 
			int offset,
			int length, 
			int flags, 
			int[] error) {
		error[0] = 0;
		
		if (this.socket == null)
		{
    		error[0] = 10057;
    		return 0;
		}

		int written = 0;
		try
		{
			if (this.channel.isConnected())
			{
				// Only the bytes from offset to offset + length are wrapped; the datagram goes to
				// the connected peer.
				ByteBuffer buff = ByteBuffer.wrap(ByteArrays.toJavaArray(buffer), offset, length);
				written = this.channel.write(buff);
				if (written < 0)
					written = 0;
			}
			else
			{
        		error[0] = 10057;
        		return 0;
			}
		}
		catch (Exception ignored)
		{
    		error[0] = 10054;
    		written = 0;
		}

		// Same override as in receive2: a write that threw or wrote nothing on a non-blocking
		// channel ends with 10035, and in blocking mode it ends with 10054.
		if (written == 0 && !this.channel.isBlocking())
			error[0] = 10035;

		return written;
	}

	public int sendTo(
			byte[] buffer, 
			int offset, 
			int length, 
			int flags, 
			Endpoint destination, 
			int[] error) {

		// A datagram send needs a connected channel, so every sendTo connects to the given
		// destination, replacing any earlier peer.
		if (this.channel.isConnected())
		{
			try
			{
				this.channel.disconnect();
			}
			catch (IOException ignored)
			{
			}
		}
		// send resets error[0] first, so a failed connectTo code is replaced; the send then
		// reports 10057 because the channel is not connected.
		this.connectTo(destination, error);

		return this.send(buffer,  offset,  length,  flags, error);
	}

	public int sendMessage(
			int bufferCount, 
			byte[] buffers,
			byte[] buffers2,
			int[] error) {
		error[0] = -1;

		throw new NotImplementedException2();
	}


	/**
	 * Sets a socket option. The value comes from the boxed int in optionValue when present and
	 * from optionLength otherwise, for example level 65535, name 4097 and value 8192 set an
	 * 8192-byte send buffer.
	 */
	public void completeOperation(
			int optionLevel, 
			int optionName, 
			Object optionValue,
			byte[] bufferOption0,
			int optionLength,
            int[] error) {
		error[0] = 0;

		// A raw option buffer is not supported and always throws, after setting error to -1.
		if (bufferOption0 != null)
		{
			error[0] = -1;
	
			throw new NotImplementedException2();
		}
		
		if (this.socket == null)
		{
    		error[0] = 10022;
    		return;
		}

		// Levels 0 and 6 pass only option name 1 on to the option switch. Level 17 always returns
		// early, with 10022 unless the name is 1. Level 41 is rejected, and other levels go
		// straight to the option switch.
		switch (optionLevel) {
		case 0: // IP
			if (optionName != 1)
			{
				error[0] = 10042; // option not supported
				return;
			}
			break;

		case 6: // Tcp
			if (optionName != 1)
			{
				error[0] = 10022;
				return;
			}
			break;

		case 17: // Udp
			if (optionName != 1)
			{
				error[0] = 10022;
			}
			return;

		case 41: // IPv6
			error[0] = 10042; // option not supported
			return;

		default:
			break;
		}
				
		try
		{
			int intValue = optionLength;
			boolean boolValue;
			switch (optionName)
			{
			case 4: // ReuseAddress
				// Any nonzero value turns address reuse on.
				if (optionValue != null)
					boolValue = TypeUtils.unboxing(optionValue, int.class).intValue() != 0;
				else
					boolValue = optionLength != 0;
				
				this.socket.setReuseAddress(boolValue);
				break;

			case 4097: // SendBuffer
				if (optionValue != null)
					intValue = TypeUtils.unboxing(optionValue, int.class).intValue();
				
				this.socket.setSendBufferSize(intValue);
				break;

			case 4098: // ReceiveBuffer
				if (optionValue != null)
					intValue = TypeUtils.unboxing(optionValue, int.class).intValue();
				
				this.socket.setReceiveBufferSize(intValue);
				break;
				
			case 4102: // ReceiveTimeout
				if (optionValue != null)
					intValue = TypeUtils.unboxing(optionValue, int.class).intValue();
				
				this.socket.setSoTimeout(intValue);
				break;
				
			// Option names other than the four handled here report 10022 and change nothing.
			default:
	    		error[0] = 10022;
	    		break;
			}					
		}
		catch (Exception ignored)
		{
    		error[0] = 10022;
		}			
	}

	/**
	 * Reads a socket option into optionValue[0], using the same level rules as completeOperation.
	 * The slot is cleared first, so any rejected or failed read leaves it null.
	 */
	public void sendObjects(
			int optionLevel, 
			int optionName, 
			Object[] optionValue, 
            int[] error) {
		optionValue[0] = null;
		error[0] = 0;
		if (this.socket == null)
		{
    		error[0] = 10022;
    		return;
		}

		switch (optionLevel) {
		case 0: // IP
			if (optionName != 1)
			{
				error[0] = 10042; // option not supported
				return;
			}
			break;

		case 6: // Tcp
			if (optionName != 1)
			{
				error[0] = 10022;
				return;
			}
			break;

		case 17: // Udp
			if (optionName != 1)
			{
				error[0] = 10022;
			}
			return;

		case 41: // IPv6
			error[0] = 10042; // option not supported
			return;

		default:
			break;
		}
		
		try
		{					
			switch (optionName)
			{
			case 4: // ReuseAddress
				// Address reuse is reported as a boxed 1 or 0 rather than a boolean.
				optionValue[0] = 
					TypeUtils.box(
							this.socket.getReuseAddress() ? 1
									  : 0);
				break;

			case 4097: // SendBuffer
				optionValue[0] = 
						TypeUtils.box(
								this.socket.getSendBufferSize());
				break;

			case 4098: // ReceiveBuffer
				optionValue[0] = 
						TypeUtils.box(
								this.socket.getReceiveBufferSize());
				break;
				
			case 4102: // ReceiveTimeout
				optionValue[0] = 
						TypeUtils.box(
								this.socket.getSoTimeout());
				break;
				
			default:
	    		error[0] = 10022;
				break;
			}					
		}
		catch (Exception ignored)
		{
    		error[0] = 10022;

    		optionValue[0] = null;
		}			
		
	}

	/**
	 * The asynchronous end methods return 0 and leave lastError unchanged.
	 */
	public int endReceive(
			AsyncResult2 asyncResult,
			int[] lastError) {
		return 0;
	}

	public int endSend(
			AsyncResult2 asyncResult, 
			int[] lastError) {
		return 0;
	}


	public void sendBuffers(
			int IO_Control, 
			int mode, 
			byte[][] buffer, 
            int[] error) {
		error[0] = -1;
		
		throw new NotImplementedException2();
	}


	/**
	 * The how argument is ignored; any shutdown disconnects the datagram socket from its peer, and
	 * an unconnected socket gives 10057.
	 */
	public void shutdown(int how, int[] error) {
		error[0] = 0;

		if (this.socket == null || !this.socket.isConnected())
		{
			error[0] = 10057; // not connected
			return;
		}

		try
		{
			this.socket.disconnect();
		}
		catch (Exception e)
		{
			error[0] = 10022;
		}
	}


	/**
	 * Creating a socket for another address is not implemented and always throws.
	 */
	@Override
	public NativeSocket createFor(Endpoint address) {
		throw new NotImplementedException2();
	}


	/**
	 * Returns an open stream on the JDK's default cacerts file, or null when java.home is unset,
	 * the file is absent or it cannot be opened; the caller owns the stream.
	 */
	private FileInputStream openDefaultKeyStore()
	{
		FileInputStream input;
		try			
		{
			String javaHome = System.getProperty("java.home"); 
			if (javaHome == null)
				return null;
			
			// /path/java/home/lib/security/cacerts
			String keyStorePath = StringHelper.concat(
				new String[] { javaHome, "/lib/security/cacerts" });
			File keyStoreFile = new File(keyStorePath);
			if (!keyStoreFile.exists())
				return null;

			input = new FileInputStream(keyStoreFile);
		}
		catch (Exception ex)
		{
			input = null;
		}
		
		return input;
	}
	
	/**
	 * Builds a TLS socket factory whose key and trust managers both come from one JKS store. The
	 * store is read from the javax.net.ssl.keyStore path when that file exists and from the
	 * default cacerts otherwise. Any failure along the way returns null instead of throwing.
	 */
	private SSLSocketFactory createSslSocketFactory()
	{
		SSLSocketFactory sslSocketFactory;
		try
		{
			FileInputStream inputStream = null;

			// the same file stores both keys and trusted certificates
			String keyStoreFilePath = System.getProperty("javax.net.ssl.keyStore");
			if (keyStoreFilePath != null)
			{
				File candidateFile = new File(keyStoreFilePath);
				if (candidateFile.exists())
				{
					inputStream = new FileInputStream(candidateFile);
				}
				else
				{
					inputStream = openDefaultKeyStore();
				}
			}
			else
			{
				inputStream = openDefaultKeyStore();
			}

			String keyStorePassword = System.getProperty("javax.net.ssl.keyStorePassword");
			if (keyStorePassword == null)
				// default password of the JDK cacerts store
				keyStorePassword = "changeit";

			// The same password both loads the store and unlocks its private keys in the key
			// manager.
			char[] keyStorePasswordArray = StringHelper.toCharArray(keyStorePassword);

			SSLContext sslContext;
			sslContext = SSLContext.getInstance("TLS");
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()); 
			TrustManagerFactory trustManagerFactory = 
			                     TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			KeyStore keyStore = KeyStore.getInstance("JKS");
      
			if (inputStream == null)
			{
				// no key store file found: start with an empty store
				keyStore.load(null, null);
			}
			else
			{
				keyStore.load(inputStream, keyStorePasswordArray);
			}
			
			keyManagerFactory.init(keyStore, keyStorePasswordArray);
			trustManagerFactory.init(keyStore);
			// A null SecureRandom lets the TLS context use its default source.
			sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
	
			sslSocketFactory = sslContext.getSocketFactory();
		}
		catch (Exception ex)
		{
			sslSocketFactory = null;
		}

		return sslSocketFactory;
	}

	}
