package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.o;

import java.io.InputStream;

/**
 * A client that can make use of the Internet Mail Access Protocol (IMAP) to retrieve messages from a server.
 */
public final class ImapClient extends EmailClient
{
	private final Object syncLock = new Object();

	/** 
	 Removes the specified flags of messages in a range with specified start and end uids. 
	 
	 @param connection The connection object.
	 @param startUid The start message UID.
	 @param endUid The end message UID.
	 @param flags Message flags to remove.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags)
	{
		return this.beginRemoveMessageFlags(connection, startUid, endUid, flags, 0, null, null);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end uids. 
	 
	 @param connection The connection object.
	 @param startUid The start message UID.
	 @param endUid The end message UID.
	 @param flags Message flags to remove.
	 @param callback The callback.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags, c callback)
	{
		return this.beginRemoveMessageFlags(connection, startUid ,endUid, flags, 0, callback, null);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end uids. 
	 
	 @param connection The connection object.
	 @param startUid The start message UID.
	 @param endUid The end message UID.
	 @param flags Message flags to remove.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags, c callback, Object state)
	{
		return this.beginRemoveMessageFlags(connection, startUid ,endUid, flags, 0, callback, state);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end uids. 
	 
	 @param connection The connection object.
	 @param startUid The start message UID.
	 @param endUid The end message UID.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
	{
		// operation kind 1: the flags are removed
		ChangeMessageFlagsTask asyncOperation = null;
		if(connection == null)
			asyncOperation = new ChangeMessageFlagsTask(this, flags, 1, 
				modificationSequence, startUid, endUid);
		else
			asyncOperation = new ChangeMessageFlagsTask(connection, flags, 1, 
				modificationSequence, startUid, endUid);
		return asyncOperation.beginInvoke(callback, state);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end sequence numbers. 
	 
	 @param connection The connection object.
	 @param startSequence The start sequence number.
	 @param endSequence The end sequence number.
	 @param flags Message flags to remove.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags)
	{
		return this.beginRemoveMessageFlags(connection, startSequence, endSequence, flags, 0, null, null);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end sequence numbers. 
	 
	 @param connection The connection object.
	 @param startSequence The start sequence number.
	 @param endSequence The end sequence number.
	 @param flags Message flags to remove.
	 @param callback The callback.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, c callback)
	{
		return this.beginRemoveMessageFlags(connection, startSequence, endSequence, flags, 0, callback, null);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end sequence numbers. 
	 
	 @param connection The connection object.
	 @param startSequence The start sequence number.
	 @param endSequence The end sequence number.
	 @param flags Message flags to remove.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, c callback, Object state)
	{
		return this.beginRemoveMessageFlags(connection, startSequence, endSequence, flags, 0, callback, state);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end sequence numbers. 
	 
	 @param connection The connection object.
	 @param startSequence The start sequence number.
	 @param endSequence The end sequence number.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence)
	{
		return this.beginRemoveMessageFlags(connection, startSequence, endSequence, flags, modificationSequence, null, null);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end sequence numbers. 
	 
	 @param connection The connection object.
	 @param startSequence The start sequence number.
	 @param endSequence The end sequence number.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	 @param callback The callback.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence, c callback)
	{
		return this.beginRemoveMessageFlags(connection, startSequence, endSequence, flags, modificationSequence, callback,null);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end sequence numbers. 
	 
	 @param connection The connection object.
	 @param startSequence The start sequence number.
	 @param endSequence The end sequence number.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
	{
		// operation kind 1: the flags are removed
		ChangeMessageFlagsTask asyncOperation = null;
		if(connection == null)
			asyncOperation = new ChangeMessageFlagsTask(this, flags, 1, 
				modificationSequence, startSequence, endSequence);
		else
			asyncOperation = new ChangeMessageFlagsTask(connection, flags, 1, 
				modificationSequence, startSequence, endSequence);
		return asyncOperation.beginInvoke(callback, state);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end uids. 
	 
	 @param startUid The start message UID.
	 @param endUid The end message UID.
	 @param flags Message flags to remove.
	*/
	public final o beginRemoveMessageFlags(String startUid, String endUid, ImapMessageFlags flags)
	{
		return this.beginRemoveMessageFlags(startUid, endUid, flags, 0);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end uids. 
	 
	 @param startUid The start message UID.
	 @param endUid The end message UID.
	 @param flags Message flags to remove.
	 @param callback The callback.
	*/
	public final o beginRemoveMessageFlags(String startUid, String endUid, ImapMessageFlags flags, c callback)
	{
		return this.beginRemoveMessageFlags(startUid, endUid, flags, 0, callback);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end uids. 
	 
	 @param startUid The start message UID.
	 @param endUid The end message UID.
	 @param flags Message flags to remove.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRemoveMessageFlags(String startUid, String endUid, ImapMessageFlags flags, c callback, Object state)
	{
		return this.beginRemoveMessageFlags(startUid, endUid, flags, 0, callback, state);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end sequence numbers. 
	 
	 @param startSequence The start sequence number.
	 @param endSequence The end sequence number.
	 @param flags Message flags to remove.
	*/
	public final o beginRemoveMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags)
	{
		return this.beginRemoveMessageFlags(startSequence, endSequence, flags, 0);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end sequence numbers. 
	 
	 @param startSequence The start sequence number.
	 @param endSequence The end sequence number.
	 @param flags Message flags to remove.
	 @param callback The callback.
	*/
	public final o beginRemoveMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, c callback)
	{
		return this.beginRemoveMessageFlags(startSequence, endSequence, flags, 0, callback);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end sequence numbers. 
	 
	 @param startSequence The start sequence number.
	 @param endSequence The end sequence number.
	 @param flags Message flags to remove.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRemoveMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, c callback, Object state)
	{
		return this.beginRemoveMessageFlags(startSequence, endSequence, flags, 0, callback, state);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end uids. 
	 
	 @param startUid The start message UID.
	 @param endUid The end message UID.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final o beginRemoveMessageFlags(String startUid, String endUid, ImapMessageFlags flags, long modificationSequence)
	{
		return this.beginRemoveMessageFlags(null, startUid, endUid, flags, modificationSequence, null, null);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end uids. 
	 
	 @param startUid The start message UID.
	 @param endUid The end message UID.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	 @param callback The callback.
	*/
	public final o beginRemoveMessageFlags(String startUid, String endUid, ImapMessageFlags flags, long modificationSequence, c callback)
	{
		return this.beginRemoveMessageFlags(startUid, endUid, flags, modificationSequence, callback, null);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end uids. 
	 
	 @param startUid The start message UID.
	 @param endUid The end message UID.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRemoveMessageFlags(String startUid, String endUid, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
	{
		return this.beginRemoveMessageFlags(null, startUid, endUid, flags, modificationSequence, callback, state);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end sequence numbers. 
	 
	 @param startSequence The start sequence number.
	 @param endSequence The end sequence number.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final o beginRemoveMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence)
	{
		return this.beginRemoveMessageFlags(startSequence, endSequence, flags, modificationSequence, null, null);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end sequence numbers. 
	 
	 @param startSequence The start sequence number.
	 @param endSequence The end sequence number.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	 @param callback The callback.
	*/
	public final o beginRemoveMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence, c callback)
	{
		return this.beginRemoveMessageFlags(startSequence, endSequence, flags, modificationSequence, callback, null);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end sequence numbers. 
	 
	 @param startSequence The start sequence number.
	 @param endSequence The end sequence number.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRemoveMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
	{
		return this.beginRemoveMessageFlags(null, startSequence, endSequence, flags, modificationSequence, callback, state);
	}

	/** 
	 Removes the specified flags of a message with specified sequence number. 
	 
	 @param connection The connection object.
	 @param sequenceNumber Sequence number to remove flags.
	 @param flags Message flags to remove.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags)
	{
		return this.beginRemoveMessageFlags(connection, sequenceNumber, flags, 0);
	}

	/** 
	 Removes the specified flags of a message with specified sequence number. 
	 
	 @param connection The connection object.
	 @param sequenceNumber Sequence number to remove flags.
	 @param flags Message flags to remove.
	 @param callback The callback.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, c callback)
	{
		return this.beginRemoveMessageFlags(connection, sequenceNumber, flags, 0, callback);
	}

	/** 
	 Removes the specified flags of a message with specified sequence number. 
	 
	 @param connection The connection object.
	 @param sequenceNumber Sequence number to remove flags.
	 @param flags Message flags to remove.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, c callback, Object state)
	{
		return this.beginRemoveMessageFlags(connection, sequenceNumber, flags, 0, callback, state);
	}

	/** 
	 Removes the specified flags of a message with specified UID. 
	 
	 @param connection The connection object.
	 @param uniqueId Unique ID of the message.
	 @param flags Message flags to remove.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags)
	{
		return this.beginRemoveMessageFlags(connection, uniqueId, flags, 0);
	}

	/** 
	 Removes the specified flags of a message with specified UID. 
	 
	 @param connection The connection object.
	 @param uniqueId Unique ID of the message.
	 @param flags Message flags to remove.
	 @param callback The callback.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags, c callback)
	{
		return this.beginRemoveMessageFlags(connection, uniqueId, flags, 0, callback);
	}

	/** 
	 Removes the specified flags of a message with specified UID. 
	 
	 @param connection The connection object.
	 @param uniqueId Unique ID of the message.
	 @param flags Message flags to remove.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags, c callback, Object state)
	{
		return this.beginRemoveMessageFlags(connection, uniqueId, flags, 0, callback, state);
	}

	/** 
	 Removes the specified flags of a message with specified sequence number. 
	 
	 @param connection The connection object.
	 @param sequenceNumber Sequence number to remove flags.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, long modificationSequence)
	{
		return this.beginRemoveMessageFlags(connection, sequenceNumber, flags, modificationSequence, null, null);
	}

	/** 
	 Removes the specified flags of a message with specified sequence number. 
	 
	 @param connection The connection object.
	 @param sequenceNumber Sequence number to remove flags.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	 @param callback The callback.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, long modificationSequence, c callback)
	{
		return this.beginRemoveMessageFlags(connection, sequenceNumber, flags, modificationSequence, callback, null);
	}

	/** 
	 Removes the specified flags of a message with specified sequence number. 
	 
	 @param connection The connection object.
	 @param sequenceNumber Sequence number to remove flags.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
	{
		// operation kind 1: the flags are removed
		ChangeMessageFlagsTask asyncOperation = null;
		if(connection == null)
			asyncOperation = new ChangeMessageFlagsTask(this, flags, 1, 
				modificationSequence, sequenceNumber);
		else
			asyncOperation = new ChangeMessageFlagsTask(connection, flags, 1, 
				modificationSequence, sequenceNumber);
		return asyncOperation.beginInvoke(callback, state);
	}

	/** 
	 Removes the specified flags of a message with specified UID. 
	 
	 @param connection The connection object.
	 @param uniqueId Unique ID of the message.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags, long modificationSequence)
	{
		return this.beginRemoveMessageFlags(connection, uniqueId, flags, modificationSequence, null, null);
	}

	/** 
	 Removes the specified flags of a message with specified UID. 
	 
	 @param connection The connection object.
	 @param uniqueId Unique ID of the message.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	 @param callback The callback.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags, long modificationSequence, c callback)
	{
		return this.beginRemoveMessageFlags(connection, uniqueId, flags, modificationSequence, callback, null);
	}

	/** 
	 Removes the specified flags of a message with specified UID. 
	 
	 @param connection The connection object.
	 @param uniqueId Unique ID of the message.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRemoveMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
	{
		// operation kind 1: the flags are removed
		ChangeMessageFlagsTask asyncOperation = null;
		if(connection == null)
			asyncOperation = new ChangeMessageFlagsTask(this, flags, 1,
				modificationSequence, uniqueId);
		else
			asyncOperation = new ChangeMessageFlagsTask(connection, flags, 1,
				modificationSequence, uniqueId);
		return asyncOperation.beginInvoke(callback, state);
	}

	/** 
	 Removes the specified flags of a message with specified sequence number. 
	 
	 @param sequenceNumber Sequence number to remove flags.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final o beginRemoveMessageFlags(int sequenceNumber, ImapMessageFlags flags, long modificationSequence)
	{
		return this.beginRemoveMessageFlags(sequenceNumber, flags, modificationSequence, null, null);
	}

	/** 
	 Removes the specified flags of a message with specified sequence number. 
	 
	 @param sequenceNumber Sequence number to remove flags.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	 @param callback The callback.
	*/
	public final o beginRemoveMessageFlags(int sequenceNumber, ImapMessageFlags flags, long modificationSequence, c callback)
	{
		return this.beginRemoveMessageFlags(sequenceNumber, flags, modificationSequence, callback, null);
	}

	/** 
	 Removes the specified flags of a message with specified sequence number. 
	 
	 @param sequenceNumber Sequence number to remove flags.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRemoveMessageFlags(int sequenceNumber, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
	{
		return this.beginRemoveMessageFlags(null, sequenceNumber, flags, modificationSequence, callback, state);
	}

	/** 
	 Removes the specified flags of a message with specified UID. 
	 
	 @param uniqueId Unique ID of the message.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final o beginRemoveMessageFlags(String uniqueId, ImapMessageFlags flags, long modificationSequence)
	{
		return this.beginRemoveMessageFlags((IConnection)null, uniqueId, flags, modificationSequence);
	}

	/** 
	 Removes the specified flags of a message with specified UID. 
	 
	 @param uniqueId Unique ID of the message.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	 @param callback The callback.
	*/
	public final o beginRemoveMessageFlags(String uniqueId, ImapMessageFlags flags, long modificationSequence, c callback)
	{
		return this.beginRemoveMessageFlags((IConnection)null, uniqueId, flags, modificationSequence, callback);
	}

	/** 
	 Removes the specified flags of a message with specified UID. 
	 
	 @param uniqueId Unique ID of the message.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRemoveMessageFlags(String uniqueId, ImapMessageFlags flags, long modificationSequence, c callback, Object state)
	{
		return this.beginRemoveMessageFlags((IConnection)null, uniqueId, flags, modificationSequence, callback, state);
	}

	/** 
	 Removes the specified flags of a message with specified sequence number. 
	 
	 @param sequenceNumber Sequence number to remove flags.
	 @param flags Message flags to remove.
	*/
	public final o beginRemoveMessageFlags(int sequenceNumber, ImapMessageFlags flags)
	{
		return this.beginRemoveMessageFlags(null, sequenceNumber, flags, 0L, null, null);
	}

	/** 
	 Removes the specified flags of a message with specified sequence number. 
	 
	 @param sequenceNumber Sequence number to remove flags.
	 @param flags Message flags to remove.
	 @param callback The callback.
	*/
	public final o beginRemoveMessageFlags(int sequenceNumber, ImapMessageFlags flags, c callback)
	{
		return this.beginRemoveMessageFlags(null, sequenceNumber, flags, 0L, callback, null);
	}

	/** 
	 Removes the specified flags of a message with specified sequence number. 
	 
	 @param sequenceNumber Sequence number to remove flags.
	 @param flags Message flags to remove.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRemoveMessageFlags(int sequenceNumber, ImapMessageFlags flags, c callback, Object state)
	{
		return this.beginRemoveMessageFlags(null, sequenceNumber, flags, 0L, callback, state);
	}

	/** 
	 Removes the specified flags of a message with specified UID. 
	 
	 @param uniqueId Unique ID of the message.
	 @param flags Message flags to remove.
	*/
	public final o beginRemoveMessageFlags(String uniqueId, ImapMessageFlags flags)
	{
		return this.beginRemoveMessageFlags((IConnection)null, uniqueId, flags, 0L, null, null);
	}

	/** 
	 Removes the specified flags of a message with specified UID. 
	 
	 @param uniqueId Unique ID of the message.
	 @param flags Message flags to remove.
	 @param callback The callback.
	*/
	public final o beginRemoveMessageFlags(String uniqueId, ImapMessageFlags flags, c callback)
	{
		return this.beginRemoveMessageFlags((IConnection)null, uniqueId, flags, 0L, callback, null);
	}

	/** 
	 Removes the specified flags of a message with specified UID. 
	 
	 @param uniqueId Unique ID of the message.
	 @param flags Message flags to remove.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRemoveMessageFlags(String uniqueId, ImapMessageFlags flags, c callback, Object state)
	{
		return this.beginRemoveMessageFlags((IConnection)null, uniqueId, flags, 0L, callback, state);
	}

	/** 
	 Removes the specified flags of message/s in the range/list. Call this method to complete the asynchronous operation started with beginRemoveMessageFlags method. 
	 
	 @param asyncResult The asynchronous result.
	*/
	public final void endRemoveMessageFlags(o asyncResult)
	{
		this.endOperation(asyncResult);
	}

	/** 
	 Removes the specified flags of a message with specified sequence number. 
	 
	 @param connection The connection object.
	 @param sequenceNumber Sequence number to remove flags.
	 @param flags Message flags to remove.
	*/
	public final void removeMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags)
	{
		this.removeMessageFlags(connection, sequenceNumber, flags, 0);
	}

	/** 
	 Removes the specified flags of a message with specified UID. 
	 
	 @param connection The connection object.
	 @param uniqueId Unique ID of the message.
	 @param flags Message flags to remove.
	*/
	public final void removeMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags) 
	{
		this.removeMessageFlags(connection, uniqueId, flags, 0);
	}

	/** 
	 Removes the specified flags of a message with specified sequence number. 
	 
	 @param sequenceNumber Sequence number to remove flags.
	 @param flags Message flags to remove.
	*/
	public final void removeMessageFlags(int sequenceNumber, ImapMessageFlags flags)
	{
		this.removeMessageFlags(null, sequenceNumber, flags, 0);
	}

	/** 
	 Removes the specified flags of a message with specified UID. 
	 
	 @param uniqueId Unique ID of the message.
	 @param flags Message flags to remove.
	*/
	public final void removeMessageFlags(String uniqueId, ImapMessageFlags flags)
	{
		this.removeMessageFlags(uniqueId, flags, 0);
	}

	/** 
	 Removes the specified flags of a message with specified sequence number. 
	 
	 @param connection The connection object.
	 @param sequenceNumber Sequence number to remove flags.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final void removeMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, long modificationSequence)
	{
		this.endRemoveMessageFlags(this.beginRemoveMessageFlags(connection,sequenceNumber, flags, modificationSequence, null, null));
	}

	/** 
	 Removes the specified flags of a message with specified UID. 
	 
	 @param connection The connection object.
	 @param uniqueId Unique ID of the message.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final void removeMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags, long modificationSequence)
	{
		this.endRemoveMessageFlags(this.beginRemoveMessageFlags(connection, uniqueId, flags, modificationSequence, null, null));
	}

	/** 
	 Removes the specified flags of a message with specified sequence number. 
	 
	 @param sequenceNumber Sequence number to remove flags.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final void removeMessageFlags(int sequenceNumber, ImapMessageFlags flags, long modificationSequence)
	{
		this.removeMessageFlags(null, sequenceNumber, flags, modificationSequence);
	}

	/** 
	 Removes the specified flags of a message with specified UID. 
	 
	 @param uniqueId Unique ID of the message.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final void removeMessageFlags(String uniqueId, ImapMessageFlags flags, long modificationSequence)
	{
		this.removeMessageFlags((IConnection)null, uniqueId, flags, modificationSequence);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end uids.
	 
	 @param startUid The start message UID.
	 @param endUid The end message UID.
	 @param flags Message flags to remove.
	*/
	public final void removeMessageFlags(String startUid, String endUid, ImapMessageFlags flags)
	{
		this.removeMessageFlags(null, startUid, endUid, flags, 0);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end sequence numbers. 
	 
	 @param startSequence The start sequence number.
	 @param endSequence The end sequence number.
	 @param flags Message flags to remove.
	*/
	public final void removeMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags)
	{
		this.removeMessageFlags(null, startSequence, endSequence, flags, 0);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end uids.
	 
	 @param connection The connection object.
	 @param startUid The start message UID.
	 @param endUid The end message UID.
	 @param flags Message flags to remove.
	*/
	public final void removeMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags)
	{
		this.removeMessageFlags(connection, startUid, endUid, flags, 0);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end sequence numbers. 
	 
	 @param connection The connection object.
	 @param startSequence The start sequence number.
	 @param endSequence The end sequence number.
	 @param flags Message flags to remove.
	*/
	public final void removeMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags)
	{
		this.removeMessageFlags(connection, startSequence, endSequence, flags, 0);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end uids. 
	 
	 @param startUid The start message UID.
	 @param endUid The end message UID.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final void removeMessageFlags(String startUid, String endUid, ImapMessageFlags flags, long modificationSequence)
	{
		this.removeMessageFlags(null, startUid, endUid, flags, modificationSequence);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end sequence numbers. 
	 
	 @param startSequence The start sequence number.
	 @param endSequence The end sequence number.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final void removeMessageFlags(int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence)
	{
		this.removeMessageFlags(null, startSequence, endSequence, flags, modificationSequence);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end uids. 
	 
	 @param connection The connection object.
	 @param startUid The start message UID.
	 @param endUid The end message UID.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final void removeMessageFlags(IConnection connection, String startUid, String endUid, ImapMessageFlags flags, long modificationSequence)
	{
		o asyncOperation = this.beginRemoveMessageFlags(connection, startUid, endUid, flags, modificationSequence, null, null);
		this.endRemoveMessageFlags(asyncOperation);
	}

	/** 
	 Removes the specified flags of messages in a range with specified start and end sequence numbers. 
	 
	 @param connection The connection object.
	 @param startSequence The start sequence number.
	 @param endSequence The end sequence number.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final void removeMessageFlags(IConnection connection, int startSequence, int endSequence, ImapMessageFlags flags, long modificationSequence)
	{
		o asyncOperation = this.beginRemoveMessageFlags(connection, startSequence, endSequence, flags, modificationSequence, null, null);
		this.endRemoveMessageFlags(asyncOperation);
	}

	/// <summary>
	/// Removes one or more flags of messages by list of UIDs.
	/// </summary>
	/// <param name="uidSet">List of UID</param>
	/// <param name="flags">Message flags to remove.</param>
	public final void removeMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags)
	{
		this.removeMessageFlagsByUids(null, uidSet, flags, 0);
	}

	/// <summary>
	/// Removes one or more flags of messages by list of message infos.
	/// </summary>
	/// <param name="messageInfoSet">list of ImapMessageInfo</param>
	/// <param name="flags">Message flags to remove.</param>
	public final void removeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags)
	{
		this.removeMessageFlags(null, messageInfoSet, flags, 0);
	}

	/** 
	 Removes one or more flags of messages by list of sequence numbers. 
	 
	 @param sequenceSet List of sequence numbers of messages to remove flags.
	 @param flags Message flags to remove.
	*/
	public final void removeMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags)
	{
		this.removeMessageFlagsBySequences(null, sequenceSet, flags, 0);
	}

	/// <summary>
	/// Removes one or more flags of messages by list of UIDs.
	/// </summary>
	/// <param name="connection">The connection object.</param>
	/// <param name="uidSet">List of UID</param>
	/// <param name="flags">Message flags to remove.</param>
	public final void removeMessageFlagsByUids(IConnection connection, Iterable<String> uidSet, ImapMessageFlags flags)
	{
		this.removeMessageFlagsByUids(connection, uidSet, flags, 0);
	}

	/// <summary>
	/// Removes one or more flags of messages by list of message infos.
	/// </summary>
	/// <param name="connection">The connection object.</param>
	/// <param name="messageInfoSet">list of ImapMessageInfo</param>
	/// <param name="flags">Message flags to remove.</param>
	public final void removeMessageFlags(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags)
	{
		this.removeMessageFlags(connection, messageInfoSet, flags, 0);
	}

	/** 
	 Removes one or more flags of messages by list of sequence numbers. 
	 
	 @param connection The connection object.
	 @param sequenceSet List of sequence numbers of messages to remove flags.
	 @param flags Message flags to remove.
	*/
	public final void removeMessageFlagsBySequences(IConnection connection, Iterable<Integer> sequenceSet, ImapMessageFlags flags)
	{
		this.removeMessageFlagsBySequences(connection, sequenceSet, flags, 0);
	}

	/// <summary>
	/// Removes one or more flags of messages by list of UIDs.
	/// </summary>
	/// <param name="uidSet">List of UID</param>
	/// <param name="flags">Message flags to remove.</param>
	/// <param name="modificationSequence">Modification sequence to perform the operation.</param>
	public final void removeMessageFlagsByUids(Iterable<String> uidSet, ImapMessageFlags flags, long modificationSequence)
	{
		this.removeMessageFlagsByUids(null, uidSet, flags, modificationSequence);
	}

	/// <summary>
	/// Removes one or more flags of messages by list of message infos.
	/// </summary>
	/// <param name="messageInfoSet">list of ImapMessageInfo</param>
	/// <param name="flags">Message flags to remove.</param>
	/// <param name="modificationSequence">Modification sequence to perform the operation.</param>
	public final void removeMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence)
	{
		this.removeMessageFlags(null, messageInfoSet, flags, modificationSequence);
	}

	/** 
	 Removes one or more flags of messages by list of sequence numbers. 
	 
	 @param sequenceSet List of sequence numbers of messages to remove flags.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final void removeMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags, long modificationSequence)
	{
		this.removeMessageFlagsBySequences(null, sequenceSet, flags, modificationSequence);
	}

	/// <summary>
	/// Removes one or more flags of messages by list of UIDs.
	/// </summary>
	/// <param name="connection">The connection object.</param>
	/// <param name="uidSet">List of UID</param>
	/// <param name="flags">Message flags to remove.</param>
	/// <param name="modificationSequence">Modification sequence to perform the operation.</param>
	public final void removeMessageFlagsByUids(IConnection connection, Iterable<String> uidSet, ImapMessageFlags flags, long modificationSequence)
	{
		o asyncOperation = this.beginRemoveMessageFlagsByUids(connection, uidSet, flags, modificationSequence, null, null);
		this.endRemoveMessageFlags(asyncOperation);
	}

	/// <summary>
	/// Removes one or more flags of messages by list of message infos.
	/// </summary>
	/// <param name="connection">The connection object.</param>
	/// <param name="messageInfoSet">list of ImapMessageInfo</param>
	/// <param name="flags">Message flags to remove.</param>
	/// <param name="modificationSequence">Modification sequence to perform the operation.</param>
	public final void removeMessageFlags(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long modificationSequence)
	{
		o asyncOperation = this.beginRemoveMessageFlags(connection, messageInfoSet, flags, modificationSequence, null, null);
		this.endRemoveMessageFlags(asyncOperation);
	}

	/** 
	 Removes one or more flags of messages by list of sequence numbers. 
	 
	 @param connection The connection object.
	 @param sequenceSet List of sequence numbers of messages to remove flags.
	 @param flags Message flags to remove.
	 @param modificationSequence Modification sequence to perform the operation.
	*/
	public final void removeMessageFlagsBySequences(IConnection connection, Iterable<Integer> sequenceSet, ImapMessageFlags flags, long modificationSequence)
	{
		o asyncOperation = this.beginRemoveMessageFlagsBySequences(connection, sequenceSet, flags, modificationSequence, null, null);
		this.endRemoveMessageFlags(asyncOperation);
	}

	/**
	 Begins asynchronous operation of renaming a folder. 
	 
	 @param folderName Name of the folder, which will be renamed.
	 @param newFolderName New folder name.
	*/
	public final o beginRenameFolder(String folderName, String newFolderName)
	{
		return this.beginRenameFolder(null, folderName, newFolderName, null, null);
	}

	/**
	 Begins asynchronous operation of renaming a folder. 
	 
	 @param folderName Name of the folder, which will be renamed.
	 @param newFolderName New folder name.
	 @param callback The callback.
	*/
	public final o beginRenameFolder(String folderName, String newFolderName, c callback)
	{
		return this.beginRenameFolder(null, folderName, newFolderName, callback, null);
	}

	/** 
	 Begins asynchronous operation of renaming a folder. 
	 
	 @param folderName Name of the folder, which will be renamed.
	 @param newFolderName New folder name.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRenameFolder(String folderName, String newFolderName, c callback, Object state)
	{
		return this.beginRenameFolder(null, folderName, newFolderName, callback, state);
	}

	/** 
	 Begins asynchronous operation of renaming a folder. 
	 
	 @param connection The connection object.
	 @param folderName Name of the folder, which will be renamed.
	 @param newFolderName New folder name.
	*/
	public final o beginRenameFolder(IConnection connection, String folderName, String newFolderName)
	{
		return this.beginRenameFolder(connection, folderName, newFolderName, null, null);
	}

	/** 
	 Begins asynchronous operation of renaming a folder. 
	 
	 @param connection The connection object.
	 @param folderName Name of the folder, which will be renamed.
	 @param newFolderName New folder name.
	 @param callback The callback.
	*/
	public final o beginRenameFolder(IConnection connection, String folderName, String newFolderName, c callback)
	{
		return this.beginRenameFolder(connection, folderName, newFolderName, callback, null);
	}

	/** 
	 Begins asynchronous operation of renaming a folder. 
	 
	 @param connection The connection object.
	 @param folderName Name of the folder, which will be renamed.
	 @param newFolderName New folder name.
	 @param callback The callback.
	 @param state The state.
	*/
	public final o beginRenameFolder(IConnection connection, String folderName, String newFolderName, c callback, Object state)
	{
		if (r.a(folderName))
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));

		if (r.a(newFolderName))
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));

		RenameFolderOperation asyncOperation = null;
		if(connection == null)
			asyncOperation = new RenameFolderOperation(this, folderName, newFolderName);
		else
			asyncOperation = new RenameFolderOperation(connection, folderName, newFolderName);
		return asyncOperation.beginInvoke(callback, state);
	}

	/** 
	 Renames the specified folder name. 
	 
	 @param folderName Name of the folder, which will be renamed.
	 @param newFolderName New folder name.
	*/
	public final void renameFolder(String folderName, String newFolderName)
	{
		this.renameFolder(null, folderName, newFolderName);
	}

	/** 
	Renames the specified folder name. 
	
	@param connection The connection object.
	@param folderName Name of the folder, which will be renamed.
	@param newFolderName New folder name.
	*/
	public final void renameFolder(IConnection connection, String folderName, String newFolderName)
	{
		this.endRenameFolder(this.beginRenameFolder(connection, folderName, newFolderName, null, null));
	}

	/**
	 Ends the asynchronous operation of renaming folder. 
	 
	 @param asyncResult The asynchronous result.
	*/
	public final void endRenameFolder(o asyncResult)
	{
		this.endOperation(asyncResult);
	}

	/** 
	 Begins asynchronous operation of requesting a checkpoint.
	**/
	public final o beginRequestCheckpoint()
	{
		return this.beginRequestCheckpoint(null, null, null);
	}

	/**
	 Begins asynchronous operation of requesting a checkpoint.
	 
	 @param callback The callback.
	**/
	public final o beginRequestCheckpoint(c callback)
	{
		return this.beginRequestCheckpoint(null, callback, null);
	}

	/** 
	 Begins asynchronous operation of requesting a checkpoint.
	 
	 @param callback The callback.
	 @param state The state.
	**/
	public final o beginRequestCheckpoint(c callback, Object state)
	{
		return this.beginRequestCheckpoint(null, callback, state);
	}

	/** 
	 Begins asynchronous operation of requesting a checkpoint.
	 
	 @param connection The connection object.
	**/
	public final o beginRequestCheckpoint(IConnection connection)
	{
		return this.beginRequestCheckpoint(connection, null, null);
	}

	/**
	 Begins asynchronous operation of requesting a checkpoint.
	 
	 @param connection The connection object.
	 @param callback The callback.
	**/
	public final o beginRequestCheckpoint(IConnection connection, c callback)
	{
		return this.beginRequestCheckpoint(connection, callback, null);
	}

	/** 
	 Begins asynchronous operation of requesting a checkpoint.
	 
	 @param connection The connection object.
	 @param callback The callback.
	 @param state The state.
	**/
	public final o beginRequestCheckpoint(IConnection connection, c callback, Object state)
	{
		RequestCheckpointOperation asyncOperation = null;
		if(connection == null)
			asyncOperation = new RequestCheckpointOperation(this);
		else
			asyncOperation = new RequestCheckpointOperation(connection);
		return asyncOperation.beginInvoke(callback, state);
	}

	/**
	 Ends the asynchronous operation of requesting a checkpoint. 
	 
	 @param asyncResult The asynchronous result.
	*/
	public final void endRequestCheckpoint(o asyncResult)
	{
		this.endOperation(asyncResult);
	}

	/** 
	 Requests a checkpoint. 	
	**/
	public final void requestCheckpoint()
	{
		this.requestCheckpoint(null);
	}

	/** 
	 Requests a checkpoint. 

	 @param connection The connection object.	
	**/
	public final void requestCheckpoint(IConnection connection)
	{
		this.endRequestCheckpoint(this.beginRequestCheckpoint(connection, null, null));
	}

	/** 
	 Begins asynchronous operation of restoring a mailbox.
	
	 @param connection The connection object.
	 @param stream Stream to read the exported data from.
	 @param options Restore options.
	*/
	@Deprecated()
	public final o beginRestore(IConnection connection, InputStream stream, int options)
	{
		return this.startRestore(connection, e.fromJava(stream), options);
	}

	/** 
	 Begins asynchronous operation of restoring a mailbox.
	
	 @param connection The connection object.
	 @param fileName File name to get the exported file.
	 @param options Restore options.
	*/
	@Deprecated()
	public final o beginRestore(IConnection connection, String fileName, int options)
	{
		return this.beginRestore(connection, fileName, null, options, null, null);
	}

	/** 
	 Begins asynchronous operation of restoring a mailbox.
	
	 @param connection The connection object.
	 @param fileName File name to get the exported file.
	 @param options Restore options.
	 @param callback The callback.
	*/
	@Deprecated()
	public final o beginRestore(IConnection connection, String fileName, int options, c callback)
	{
		return this.beginRestore(connection, fileName, options, callback, null);
	}

	/** 
	 Begins asynchronous operation of restoring a mailbox.
	
	 @param connection The connection object.
	 @param fileName File name to get the exported file.
	 @param options Restore options.
	 @param callback The callback.
	 @param state The state.
	*/
	@Deprecated()
	public final o beginRestore(IConnection connection, String fileName, int options, c callback, Object state)
	{
		return this.beginRestore(connection, fileName, null, options, callback, state);
	}
}
