package com.aspose.email;

import com.belvovio.parser.internal.core.shared.lib.util.text.StringHelper;
import com.belvovio.parser.internal.core.shared.lib.runtime.AsyncCallback;
import com.belvovio.parser.internal.core.shared.lib.runtime.exceptions.ValueException;
import com.belvovio.parser.internal.core.shared.lib.runtime.AsyncResult;

public final class ImapClient extends EmailClient
{
	private final Object syncLock = new Object();

	/**
	 * Lists messages page by page.
	 *
	 * @param pageInfo Page to be listed
	 * @param pageSettings Page settings
	 * @return Page with listed messages
	 */
	public final ImapPageInfo listMessagesByPage(PageInfo pageInfo,PageSettings pageSettings)
	{
		return endListMessagesByPage(beginListMessagesByPage(pageInfo.getItemsPerPage(),pageInfo.getPageOffset(),new PageSettingsAsync(pageSettings)));
	}
	public final ImapPageInfo listMessagesByPage(MailQuery query, PageInfo pageInfo, PageSettings pageSettings)
	{
		return endListMessagesByPage(beginListMessagesByPage(query, pageInfo, new PageSettingsAsync(pageSettings)));
	}

	/**
	 * Begins an asynchronous operation to move folder
	 *
	 * @param fullPathToDestFolder Path to the new parent folder
	 * @param folderName Name of the folder to be moved
	 * @return Async operation result
	 */
	public final AsyncResult beginMoveFolder(String fullPathToDestFolder, String folderName)
	{
		return beginMoveFolder(null, fullPathToDestFolder, folderName, null, null);
	}

	/**
	 * Begins an asynchronous operation to move folder
	 *
	 * @param fullPathToDestFolder Path to the new parent folder
	 * @param folderName Name of the folder to be moved
	 * @param callback Async callback
	 * @return Async operation result
	 */
	public final AsyncResult beginMoveFolder(String fullPathToDestFolder, String folderName, AsyncCallback callback)
	{
		return beginMoveFolder(null, fullPathToDestFolder, folderName, callback, null);
	}

	/**
	 * Begins an asynchronous operation to move folder
	 *
	 * @param fullPathToDestFolder Path to the new parent folder
	 * @param folderName Name of the folder to be moved
	 * @param callback Async callback
	 * @param state Additional custom data
	 * @return Async operation result
	 */
	public final AsyncResult beginMoveFolder(String fullPathToDestFolder, String folderName, AsyncCallback callback, Object state)
	{
		return beginMoveFolder(null, fullPathToDestFolder, folderName, callback, state);
	}

	/**
	 * Begins an asynchronous operation to move folder
	 *
	 * @param connection IMap connection
	 * @param fullPathToDestFolder Path to the new parent folder
	 * @param folderName Name of the folder to be moved
	 * @return Async operation result
	 */
	public final AsyncResult beginMoveFolder(IConnection connection, String fullPathToDestFolder, String folderName)
	{
		return beginMoveFolder(connection, fullPathToDestFolder, folderName, null, null);
	}

	/**
	 * Begins an asynchronous operation to move folder
	 *
	 * @param connection IMap connection
	 * @param fullPathToDestFolder Path to the new parent folder
	 * @param folderName Name of the folder to be moved
	 * @param callback Async callback
	 * @return Async operation result
	 */
	public final AsyncResult beginMoveFolder(IConnection connection, String fullPathToDestFolder, String folderName, AsyncCallback callback)
	{
		return beginMoveFolder(connection, fullPathToDestFolder, folderName, callback, null);
	}

	/**
	 * Begins an asynchronous operation to move folder
	 *
	 * @param connection IMap connection
	 * @param fullPathToDestFolder Path to the new parent folder
	 * @param folderName Name of the folder to be moved
	 * @param callback Async callback
	 * @param state Additional custom data
	 * @return Async operation result
	 */
	public final AsyncResult beginMoveFolder(IConnection connection, String fullPathToDestFolder, String folderName, AsyncCallback callback, Object state)
	{
		MoveFolderOperation operation = connection == null ?
			new MoveFolderOperation(this, fullPathToDestFolder, folderName) :
			new MoveFolderOperation(connection, fullPathToDestFolder, folderName);
		return operation.begin(callback, state);
	}

	/**
	 * Ends an asynchronous folder moving operation
	 *
	 * @param asyncResult Async operation result
	 */
	public final void endMoveFolder(AsyncResult asyncResult)
	{
		endAsyncOperation(asyncResult);
	}

	/**
	 * Moves mail folder
	 *
	 * @param fullPathToDestFolder Path to the new parent folder
	 * @param folderName Name of the folder to be moved
	 */
	public final void moveFolder(String fullPathToDestFolder, String folderName)
	{
		endMoveFolder(beginMoveFolder(null, fullPathToDestFolder, folderName, null, null));
	}

	/**
	 * Moves mail folder
	 *
	 * @param connection IMap connection
	 * @param fullPathToDestFolder Path to the new parent folder
	 * @param folderName Name of the folder to be moved
	 */
	public final void moveFolder(IConnection connection, String fullPathToDestFolder, String folderName)
	{
		endMoveFolder(beginMoveFolder(connection, fullPathToDestFolder, folderName, null, null));
	}

	/**
	 * Begins an asynchronous operation to move a message by UniqueId
	 *
	 * @param connection IMap connection
	 * @param sourceMessageUniqueId UniqueId of the message to be moved
	 * @param toMailFolder Path of target mail container
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(IConnection connection, String sourceMessageUniqueId, String toMailFolder)
	{
		return beginMoveMessage(connection, sourceMessageUniqueId, toMailFolder, false, null, null);
	}

	/**
	 * Begins an asynchronous operation to move a message by UniqueId
	 *
	 * @param connection IMap connection
	 * @param sourceMessageUniqueId UniqueId of the message to be moved
	 * @param toMailFolder Path of target mail container
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(IConnection connection, String sourceMessageUniqueId, String toMailFolder, AsyncCallback callback)
	{
		return beginMoveMessage(connection, sourceMessageUniqueId, toMailFolder, false, callback, null);
	}

	/**
	 * Begins an asynchronous operation to move a message by UniqueId
	 *
	 * @param connection IMap connection
	 * @param sourceMessageUniqueId UniqueId of the message to be moved
	 * @param toMailFolder Path of target mail container
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(IConnection connection, String sourceMessageUniqueId, String toMailFolder, AsyncCallback callback, Object state)
	{
		return beginMoveMessage(connection, sourceMessageUniqueId, toMailFolder, false, callback, state);
	}

	/**
	 * Begins an asynchronous operation to move a message
	 *
	 * @param connection IMap connection
	 * @param sequenceNumber Message sequence number
	 * @param toMailFolder Path of target mail container
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(IConnection connection, int sequenceNumber, String toMailFolder)
	{
		return beginMoveMessage(connection, sequenceNumber, toMailFolder, false, null, null);
	}

	/**
	 * Begins an asynchronous operation to move a message
	 *
	 * @param connection IMap connection
	 * @param sequenceNumber Message sequence number
	 * @param toMailFolder Path of target mail container
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(IConnection connection, int sequenceNumber, String toMailFolder, AsyncCallback callback)
	{
		return beginMoveMessage(connection, sequenceNumber, toMailFolder, false, callback, null);
	}

	/**
	 * Begins an asynchronous operation to move a message
	 *
	 * @param connection IMap connection
	 * @param sequenceNumber Message sequence number
	 * @param toMailFolder Path of target mail container
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(IConnection connection, int sequenceNumber, String toMailFolder, AsyncCallback callback, Object state)
	{
		return beginMoveMessage(connection, sequenceNumber, toMailFolder, false, callback, state);
	}

	/**
	 * Begins an asynchronous operation to move a message by UniqueId
	 *
	 * @param sourceMessageUniqueId UniqueId of the message to be moved
	 * @param toMailFolder Path of target mail container
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(String sourceMessageUniqueId, String toMailFolder)
	{
		return beginMoveMessage(null, sourceMessageUniqueId, toMailFolder, false, null, null);
	}

	/**
	 * Begins an asynchronous operation to move a message by UniqueId
	 *
	 * @param sourceMessageUniqueId UniqueId of the message to be moved
	 * @param toMailFolder Path of target mail container
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(String sourceMessageUniqueId, String toMailFolder, AsyncCallback callback)
	{
		return beginMoveMessage(null, sourceMessageUniqueId, toMailFolder, false, callback, null);
	}

	/**
	 * Begins an asynchronous operation to move a message by UniqueId
	 *
	 * @param sourceMessageUniqueId UniqueId of the message to be moved
	 * @param toMailFolder Path of target mail container
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(String sourceMessageUniqueId, String toMailFolder, AsyncCallback callback, Object state)
	{
		return beginMoveMessage(null, sourceMessageUniqueId, toMailFolder, false, callback, state);
	}

	/**
	 * Begins an asynchronous operation to move a message
	 *
	 * @param sequenceNumber Message sequence number
	 * @param toMailFolder Path of target mail container
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(int sequenceNumber, String toMailFolder)
	{
		return beginMoveMessage(null, sequenceNumber, toMailFolder, false, null, null);
	}

	/**
	 * Begins an asynchronous operation to move a message
	 *
	 * @param sequenceNumber Message sequence number
	 * @param toMailFolder Path of target mail container
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(int sequenceNumber, String toMailFolder, AsyncCallback callback)
	{
		return beginMoveMessage(null, sequenceNumber, toMailFolder, false, callback, null);
	}

	/**
	 * Begins an asynchronous operation to move a message
	 *
	 * @param sequenceNumber Message sequence number
	 * @param toMailFolder Path of target mail container
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(int sequenceNumber, String toMailFolder, AsyncCallback callback, Object state)
	{
		return beginMoveMessage(null, sequenceNumber, toMailFolder, false, callback, state);
	}

	/**
	 * Begins an asynchronous operation to move a message by UniqueId
	 *
	 * @param connection IMap connection
	 * @param sourceMessageUniqueId UniqueId of the message to be moved
	 * @param toMailFolder Path of target mail container
	 * @param commitDeletions Whether message deletions must be committed
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(IConnection connection, String sourceMessageUniqueId, String toMailFolder, boolean commitDeletions)
	{
		return beginMoveMessage(connection, sourceMessageUniqueId, toMailFolder, commitDeletions, null, null);
	}

	/**
	 * Begins an asynchronous operation to move a message by UniqueId
	 *
	 * @param connection IMap connection
	 * @param sourceMessageUniqueId UniqueId of the message to be moved
	 * @param toMailFolder Path of target mail container
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(IConnection connection, String sourceMessageUniqueId, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
	{
		return beginMoveMessage(connection, sourceMessageUniqueId, toMailFolder, commitDeletions, callback, null);
	}

	/**
	 * Begins an asynchronous operation to move a message by UniqueId
	 *
	 * @param connection IMap connection
	 * @param sourceMessageUniqueId UniqueId of the message to be moved
	 * @param toMailFolder Path of target mail container
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(IConnection connection, String sourceMessageUniqueId, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
	{
		if (StringHelper.isNullOrEmpty(sourceMessageUniqueId))
		{
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
		}
		if (StringHelper.isNullOrEmpty(toMailFolder))
		{
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
		}
		MoveMessagesOperation operation = connection == null ?
			new MoveMessagesOperation(this, toMailFolder, sourceMessageUniqueId, commitDeletions) :
			new MoveMessagesOperation(connection, toMailFolder, sourceMessageUniqueId, commitDeletions);
		return operation.begin(callback, state);
	}

	/**
	 * Begins an asynchronous operation to move a message
	 *
	 * @param connection IMap connection
	 * @param sequenceNumber Message sequence number
	 * @param toMailFolder Path of target mail container
	 * @param commitDeletions Whether message deletions must be committed
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(IConnection connection, int sequenceNumber, String toMailFolder, boolean commitDeletions)
	{
		return beginMoveMessage(connection, sequenceNumber, toMailFolder, commitDeletions, null, null);
	}

	/**
	 * Begins an asynchronous operation to move a message
	 *
	 * @param connection IMap connection
	 * @param sequenceNumber Message sequence number
	 * @param toMailFolder Path of target mail container
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(IConnection connection, int sequenceNumber, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
	{
		return beginMoveMessage(connection, sequenceNumber, toMailFolder, commitDeletions, callback, null);
	}

	/**
	 * Begins an asynchronous operation to move a message
	 *
	 * @param connection IMap connection
	 * @param sequenceNumber Message sequence number
	 * @param toMailFolder Path of target mail container
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(IConnection connection, int sequenceNumber, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
	{
		if (sequenceNumber < 0)
		{
			throw new ValueException(StringDecoder.decode(new byte[]{}));
		}

		if (StringHelper.isNullOrEmpty(toMailFolder))
		{
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
		}

		MoveMessagesOperation operation = connection == null ?
			new MoveMessagesOperation(this, toMailFolder, sequenceNumber, commitDeletions) :
			new MoveMessagesOperation(connection, toMailFolder, sequenceNumber, commitDeletions);
		return operation.begin(callback, state);
	}

	/**
	 * Begins an asynchronous operation to move a message by UniqueId
	 *
	 * @param sourceMessageUniqueId UniqueId of the message to be moved
	 * @param toMailFolder Path of target mail container
	 * @param commitDeletions Whether message deletions must be committed
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(String sourceMessageUniqueId, String toMailFolder, boolean commitDeletions)
	{
		return beginMoveMessage(null, sourceMessageUniqueId, toMailFolder, commitDeletions, null, null);
	}

	/**
	 * Begins an asynchronous operation to move a message by UniqueId
	 *
	 * @param sourceMessageUniqueId UniqueId of the message to be moved
	 * @param toMailFolder Path of target mail container
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(String sourceMessageUniqueId, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
	{
		return beginMoveMessage(null, sourceMessageUniqueId, toMailFolder, commitDeletions, callback, null);
	}

	/**
	 * Begins an asynchronous operation to move a message by UniqueId
	 *
	 * @param sourceMessageUniqueId UniqueId of the message to be moved
	 * @param toMailFolder Path of target mail container
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(String sourceMessageUniqueId, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
	{
		return beginMoveMessage(null, sourceMessageUniqueId, toMailFolder, commitDeletions, callback, state);
	}

	/**
	 * Begins an asynchronous operation to move a message
	 *
	 * @param sequenceNumber Message sequence number
	 * @param toMailFolder Path of target mail container
	 * @param commitDeletions Whether message deletions must be committed
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(int sequenceNumber, String toMailFolder, boolean commitDeletions)
	{
		return beginMoveMessage(null, sequenceNumber, toMailFolder, commitDeletions, null, null);
	}

	/**
	 * Begins an asynchronous operation to move a message
	 *
	 * @param sequenceNumber Message sequence number
	 * @param toMailFolder Path of target mail container
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(int sequenceNumber, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
	{
		return beginMoveMessage(null, sequenceNumber, toMailFolder, commitDeletions, callback, null);
	}

	/**
	 * Begins an asynchronous operation to move a message
	 *
	 * @param sequenceNumber Message sequence number
	 * @param toMailFolder Path of target mail container
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessage(int sequenceNumber, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
	{
		return beginMoveMessage(null, sequenceNumber, toMailFolder, commitDeletions, callback, state);
	}

	/**
	 * Ends an asynchronous message moving operation
	 *
	 * @param asyncResult Async operation result
	 * @return Result of the move operation
	 */
	public final String endMoveMessage(AsyncResult asyncResult)
	{

		return (String) endAsyncOperation(asyncResult);
	}

	/**
	 * Moves a message to the destination mail container.
	 * @param connection IMap connection
	 * @param messageSequence Message sequence number
	 * @param toMailFolder Path of target mail container
	 * @param commitDeletions Whether message deletions must be committed
	 * @return Result of the move operation
	 */
	public final String moveMessage(IConnection connection, int messageSequence, String toMailFolder, boolean commitDeletions)
	{
		return endMoveMessage(beginMoveMessage(connection, messageSequence, toMailFolder, commitDeletions, null, null));
	}

	/**
	 * Moves a message to the destination mail container.
	 *
	 * @param connection IMap connection
	 * @param messageUniqueId UniqueId of the message to be moved
	 * @param toMailFolder Path of target mail container
	 * @param commitDeletions Whether message deletions must be committed
	 * @return Result of the move operation
	 */
	public final String moveMessage(IConnection connection, String messageUniqueId, String toMailFolder, boolean commitDeletions)
	{
		return endMoveMessage(beginMoveMessage(connection, messageUniqueId, toMailFolder, commitDeletions, null, null));
	}

	/**
	 * Moves a message to the destination mail container.
	 *
	 * @param messageSequence Message sequence number
	 * @param toMailFolder Path of target mail container
	 * @param commitDeletions Whether message deletions must be committed
	 * @return Result of the move operation
	 */
	public final String moveMessage(int messageSequence, String toMailFolder, boolean commitDeletions)
	{
		return moveMessage(null, messageSequence, toMailFolder, commitDeletions);
	}

	/**
	 * Moves a message to the destination mail container.
	 *
	 * @param messageUniqueId UniqueId of the message to be moved
	 * @param toMailFolder Path of target mail container
	 * @param commitDeletions Whether message deletions must be committed
	 * @return Result of the move operation
	 */
	public final String moveMessage(String messageUniqueId, String toMailFolder, boolean commitDeletions)
	{
		return moveMessage(null, messageUniqueId, toMailFolder, commitDeletions);
	}

	/**
	 * Moves a message to the destination mail container.
	 * @param connection IMap connection
	 * @param messageSequence Message sequence number
	 * @param toMailFolder Path of target mail container
	 * @return Result of the move operation
	 */
	public final String moveMessage(IConnection connection, int messageSequence, String toMailFolder)
	{
		return moveMessage(connection, messageSequence, toMailFolder, false);
	}

	/**
	 * Moves a message to the destination mail container.
	 *
	 * @param connection IMap connection
	 * @param messageUniqueId UniqueId of the message to be moved
	 * @param toMailFolder Path of target mail container
	 * @return Result of the move operation
	 */
	public final String moveMessage(IConnection connection, String messageUniqueId, String toMailFolder)
	{
		return moveMessage(connection, messageUniqueId, toMailFolder, false);
	}

	/**
	 * Moves a message to the destination mail container.
	 *
	 * @param messageSequence Message sequence number
	 * @param toMailFolder Path of target mail container
	 * @return Result of the move operation
	 */
	public final String moveMessage(int messageSequence, String toMailFolder)
	{
		return moveMessage(null, messageSequence, toMailFolder, false);
	}

	/**
	 * Moves a message to the destination mail container.
	 *
	 * @param messageUniqueId UniqueId of the message to be moved
	 * @param toMailFolder Path of target mail container
	 * @return Result of the move operation
	 */
	public final String moveMessage(String messageUniqueId, String toMailFolder)
	{
		return moveMessage(null, messageUniqueId, toMailFolder, false);
	}

	/**
	 * Begins asynchronous move messages using sequences range.
	 *
	 * @param connection IMap connection
	 * @param fromSequence First message sequence number of the messages to be moved.
	 * @param toSequence Last message sequence number of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(IConnection connection, int fromSequence, int toSequence, String toMailFolder)
	{
		return beginMoveMessages(connection, fromSequence, toSequence, toMailFolder, false, null, null);
	}

	/**
	 * Begins asynchronous move messages using sequences range.
	 *
	 * @param connection IMap connection
	 * @param fromSequence First message sequence number of the messages to be moved.
	 * @param toSequence Last message sequence number of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(IConnection connection, int fromSequence, int toSequence, String toMailFolder, AsyncCallback callback)
	{
		return beginMoveMessages(connection, fromSequence, toSequence, toMailFolder, false, callback, null);
	}

	/**
	 * Begins asynchronous move messages using sequences range.
	 *
	 * @param connection IMap connection
	 * @param fromSequence First message sequence number of the messages to be moved.
	 * @param toSequence Last message sequence number of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(IConnection connection, int fromSequence, int toSequence, String toMailFolder, AsyncCallback callback, Object state)
	{
		return beginMoveMessages(connection, fromSequence, toSequence, toMailFolder, false, callback, state);
	}

	/**
	 * Begins asynchronous move messages using sequences range.
	 *
	 * @param fromSequence First message sequence number of the messages to be moved.
	 * @param toSequence Last message sequence number of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(int fromSequence, int toSequence, String toMailFolder)
	{
		return beginMoveMessages(null, fromSequence, toSequence, toMailFolder, false, null, null);
	}

	/**
	 * Begins asynchronous move messages using sequences range.
	 *
	 * @param fromSequence First message sequence number of the messages to be moved.
	 * @param toSequence Last message sequence number of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(int fromSequence, int toSequence, String toMailFolder, AsyncCallback callback)
	{
		return beginMoveMessages(null, fromSequence, toSequence, toMailFolder, false, callback, null);
	}

	/**
	 * Begins asynchronous move messages using sequences range.
	 *
	 * @param fromSequence First message sequence number of the messages to be moved.
	 * @param toSequence Last message sequence number of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(int fromSequence, int toSequence, String toMailFolder, AsyncCallback callback, Object state)
	{
		return beginMoveMessages(null, fromSequence, toSequence, toMailFolder, false, callback, state);
	}

	/**
	 * Begins asynchronous move messages using sequences range.
	 *
	 * @param connection IMap connection
	 * @param fromSequence First message sequence number of the messages to be moved.
	 * @param toSequence Last message sequence number of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(IConnection connection, int fromSequence, int toSequence, String toMailFolder, boolean commitDeletions)
	{
		return beginMoveMessages(connection, fromSequence, toSequence, toMailFolder, commitDeletions, null, null);
	}

	/**
	 * Begins asynchronous move messages using sequences range.
	 *
	 * @param connection IMap connection
	 * @param fromSequence First message sequence number of the messages to be moved.
	 * @param toSequence Last message sequence number of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(IConnection connection, int fromSequence, int toSequence, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
	{
		return beginMoveMessages(connection, fromSequence, toSequence, toMailFolder, commitDeletions, callback, null);
	}

	/**
	 * Begins asynchronous move messages using sequences range.
	 *
	 * @param connection IMap connection
	 * @param fromSequence First message sequence number of the messages to be moved.
	 * @param toSequence Last message sequence number of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(IConnection connection, int fromSequence, int toSequence, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
	{
		if (fromSequence < 0)
		{
			throw new ValueException(StringDecoder.decode(new byte[]{}));
		}

		if (toSequence < 0)
		{
			throw new ValueException(StringDecoder.decode(new byte[]{}));
		}

		if (StringHelper.isNullOrEmpty(toMailFolder))
		{
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
		}

		MoveMessagesOperation operation = connection == null ?
			new MoveMessagesOperation(this, toMailFolder, fromSequence, toSequence, commitDeletions) :
			new MoveMessagesOperation(connection, toMailFolder, fromSequence, toSequence, commitDeletions);
		return operation.begin(callback, state);
	}

	/**
	 * Begins asynchronous move messages using sequences range.
	 *
	 * @param fromSequence First message sequence number of the messages to be moved.
	 * @param toSequence Last message sequence number of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(int fromSequence, int toSequence, String toMailFolder, boolean commitDeletions)
	{
		return beginMoveMessages(null, fromSequence, toSequence, toMailFolder, commitDeletions, null, null);
	}

	/**
	 * Begins asynchronous move messages using sequences range.
	 *
	 * @param fromSequence First message sequence number of the messages to be moved.
	 * @param toSequence Last message sequence number of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(int fromSequence, int toSequence, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
	{
		return beginMoveMessages(null, fromSequence, toSequence, toMailFolder, commitDeletions, callback, null);
	}

	/**
	 * Begins asynchronous move messages using sequences range.
	 *
	 * @param fromSequence First message sequence number of the messages to be moved.
	 * @param toSequence Last message sequence number of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(int fromSequence, int toSequence, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
	{
		return beginMoveMessages(null, fromSequence, toSequence, toMailFolder, commitDeletions, callback, state);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's range.
	 *
	 * @param connection IMap connection
	 * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
	 * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(IConnection connection, String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder)
	{
		return beginMoveMessages(connection, fromMessageUniqueId, toMessageUniqueId, toMailFolder, false, null, null);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's range.
	 *
	 * @param connection IMap connection
	 * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
	 * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(IConnection connection, String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, AsyncCallback callback)
	{
		return beginMoveMessages(connection, fromMessageUniqueId, toMessageUniqueId, toMailFolder, false, callback, null);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's range.
	 *
	 * @param connection IMap connection
	 * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
	 * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(IConnection connection, String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, AsyncCallback callback, Object state)
	{
		return beginMoveMessages(connection, fromMessageUniqueId, toMessageUniqueId, toMailFolder, false, callback, state);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's range.
	 *
	 * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
	 * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder)
	{
		return beginMoveMessages(null, fromMessageUniqueId, toMessageUniqueId, toMailFolder, false, null, null);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's range.
	 *
	 * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
	 * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, AsyncCallback callback)
	{
		return beginMoveMessages(null, fromMessageUniqueId, toMessageUniqueId, toMailFolder, false, callback, null);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's range.
	 *
	 * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
	 * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, AsyncCallback callback, Object state)
	{
		return beginMoveMessages(null, fromMessageUniqueId, toMessageUniqueId, toMailFolder, false, callback, state);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's range.
	 *
	 * @param connection IMap connection
	 * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
	 * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(IConnection connection, String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, boolean commitDeletions)
	{
		return beginMoveMessages(connection, fromMessageUniqueId, toMessageUniqueId, toMailFolder, commitDeletions, null, null);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's range.
	 *
	 * @param connection IMap connection
	 * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
	 * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(IConnection connection, String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
	{
		return beginMoveMessages(connection, fromMessageUniqueId, toMessageUniqueId, toMailFolder, commitDeletions, callback, null);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's range.
	 *
	 * @param connection IMap connection
	 * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
	 * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(IConnection connection, String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
	{
		if (StringHelper.isNullOrEmpty(fromMessageUniqueId))
		{
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
		}

		if (StringHelper.isNullOrEmpty(toMessageUniqueId))
		{
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
		}

		if (StringHelper.isNullOrEmpty(toMailFolder))
		{
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
		}

		MoveMessagesOperation operation = connection == null ?
			new MoveMessagesOperation(this, toMailFolder, fromMessageUniqueId, toMessageUniqueId, commitDeletions) :
			new MoveMessagesOperation(connection, toMailFolder, fromMessageUniqueId, toMessageUniqueId, commitDeletions);
		return operation.begin(callback, state);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's range.
	 *
	 * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
	 * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, boolean commitDeletions)
	{
		return beginMoveMessages(null, fromMessageUniqueId, toMessageUniqueId, toMailFolder, commitDeletions, null, null);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's range.
	 *
	 * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
	 * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
	{
		return beginMoveMessages(null, fromMessageUniqueId, toMessageUniqueId, toMailFolder, commitDeletions, callback, null);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's range.
	 *
	 * @param fromMessageUniqueId First message UniqueId of the messages to be moved.
	 * @param toMessageUniqueId Last message UniqueId of the messages to be moved.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessages(String fromMessageUniqueId, String toMessageUniqueId, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
	{
		return beginMoveMessages(null, fromMessageUniqueId, toMessageUniqueId, toMailFolder, commitDeletions, callback, state);
	}

	/**
	 * Begins asynchronous move messages using sequences set.
	 *
	 * @param connection IMap connection
	 * @param sequenceSet Sequences set.
	 * @param toMailFolder IMAP folder name
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet, String toMailFolder)
	{
		return beginMoveMessagesBySequences(connection, sequenceSet, toMailFolder, false, null, null);
	}

	/**
	 * Begins asynchronous move messages using sequences set.
	 *
	 * @param connection IMap connection
	 * @param sequenceSet Sequences set.
	 * @param toMailFolder IMAP folder name
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet, String toMailFolder, AsyncCallback callback)
	{
		return beginMoveMessagesBySequences(connection, sequenceSet, toMailFolder, false, callback, null);
	}

	/**
	 * Begins asynchronous move messages using sequences set.
	 *
	 * @param connection IMap connection
	 * @param sequenceSet Sequences set.
	 * @param toMailFolder IMAP folder name
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet, String toMailFolder, AsyncCallback callback, Object state)
	{
		return beginMoveMessagesBySequences(connection, sequenceSet, toMailFolder, false, callback, state);
	}

	/**
	 * Begins asynchronous move messages using sequences set.
	 *
	 * @param sequenceSet Sequences set.
	 * @param toMailFolder IMAP folder name
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesBySequences(Iterable<Integer> sequenceSet, String toMailFolder)
	{
		return beginMoveMessagesBySequences(null, sequenceSet, toMailFolder, false, null, null);
	}

	/**
	 * Begins asynchronous move messages using sequences set.
	 *
	 * @param sequenceSet Sequences set.
	 * @param toMailFolder IMAP folder name
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesBySequences(Iterable<Integer> sequenceSet, String toMailFolder, AsyncCallback callback)
	{
		return beginMoveMessagesBySequences(null, sequenceSet, toMailFolder, false, callback, null);
	}

	/**
	 * Begins asynchronous move messages using sequences set.
	 *
	 * @param sequenceSet Sequences set.
	 * @param toMailFolder IMAP folder name
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesBySequences(Iterable<Integer> sequenceSet, String toMailFolder, AsyncCallback callback, Object state)
	{
		return beginMoveMessagesBySequences(null, sequenceSet, toMailFolder, false, callback, state);
	}

	/**
	 * Begins asynchronous move messages using sequences set.
	 *
	 * @param connection IMap connection
	 * @param sequenceSet Sequences set.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet, String toMailFolder, boolean commitDeletions)
	{
		return beginMoveMessagesBySequences(connection, sequenceSet, toMailFolder, commitDeletions, null, null);
	}

	/**
	 * Begins asynchronous move messages using sequences set.
	 *
	 * @param connection IMap connection
	 * @param sequenceSet Sequences set.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
	{
		return beginMoveMessagesBySequences(connection, sequenceSet, toMailFolder, commitDeletions, callback, null);
	}

	/**
	 * Begins asynchronous move messages using sequences set.
	 *
	 * @param connection IMap connection
	 * @param sequenceSet Sequences set.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesBySequences(IConnection connection, Iterable<Integer> sequenceSet, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
	{
		if (sequenceSet == null)
		{
			throw new ValueException(StringDecoder.decode(new byte[]{}));
		}

		if (StringHelper.isNullOrEmpty(toMailFolder))
		{
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
		}

		MoveMessagesOperation operation = connection == null ?
			new MoveMessagesOperation(this, toMailFolder, sequenceSet, commitDeletions, 1) :
			new MoveMessagesOperation(connection, toMailFolder, sequenceSet, commitDeletions, 1);
		return operation.begin(callback, state);
	}

	/**
	 * Begins asynchronous move messages using sequences set.
	 *
	 * @param sequenceSet Sequences set.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesBySequences(Iterable<Integer> sequenceSet, String toMailFolder, boolean commitDeletions)
	{
		return beginMoveMessagesBySequences(null, sequenceSet, toMailFolder, commitDeletions, null, null);
	}

	/**
	 * Begins asynchronous move messages using sequences set.
	 *
	 * @param sequenceSet Sequences set.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesBySequences(Iterable<Integer> sequenceSet, String toMailFolder, boolean commitDeletions, AsyncCallback callback)
	{
		return beginMoveMessagesBySequences(null, sequenceSet, toMailFolder, commitDeletions, callback, null);
	}

	/**
	 * Begins asynchronous move messages using sequences set.
	 *
	 * @param sequenceSet Sequences set.
	 * @param toMailFolder IMAP folder name
	 * @param commitDeletions Whether message deletions must be committed
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesBySequences(Iterable<Integer> sequenceSet, String toMailFolder, boolean commitDeletions, AsyncCallback callback, Object state)
	{
		return beginMoveMessagesBySequences(null, sequenceSet, toMailFolder, commitDeletions, callback, state);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's set.
	 *
	 * @param connection IMap connection
	 * @param uniqueIdSet UniqueId's set.
	 * @param toMailFolder IMAP folder name
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesByUids(IConnection connection, Iterable<String> uniqueIdSet, String toMailFolder)
	{
		return beginMoveMessagesByUids(connection, uniqueIdSet, toMailFolder, false, null, null);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's set.
	 *
	 * @param connection IMap connection
	 * @param uniqueIdSet UniqueId's set.
	 * @param toMailFolder IMAP folder name
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesByUids(IConnection connection, Iterable<String> uniqueIdSet, String toMailFolder, AsyncCallback callback)
	{
		return beginMoveMessagesByUids(connection, uniqueIdSet, toMailFolder, false, callback, null);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's set.
	 *
	 * @param connection IMap connection
	 * @param uniqueIdSet UniqueId's set.
	 * @param toMailFolder IMAP folder name
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesByUids(IConnection connection, Iterable<String> uniqueIdSet, String toMailFolder, AsyncCallback callback, Object state)
	{
		return beginMoveMessagesByUids(connection, uniqueIdSet, toMailFolder, false, callback, state);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's set.
	 *
	 * @param uniqueIdSet UniqueId's set.
	 * @param toMailFolder IMAP folder name
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesByUids(Iterable<String> uniqueIdSet, String toMailFolder)
	{
		return beginMoveMessagesByUids(null, uniqueIdSet, toMailFolder, false, null, null);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's set.
	 *
	 * @param uniqueIdSet UniqueId's set.
	 * @param toMailFolder IMAP folder name
	 * @param callback Async callback delegate
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesByUids(Iterable<String> uniqueIdSet, String toMailFolder, AsyncCallback callback)
	{
		return beginMoveMessagesByUids(null, uniqueIdSet, toMailFolder, false, callback, null);
	}

	/**
	 * Begins asynchronous move messages using UniqueId's set.
	 *
	 * @param uniqueIdSet UniqueId's set.
	 * @param toMailFolder IMAP folder name
	 * @param callback Async callback delegate
	 * @param state Async operation state object
	 * @return Async operation result object
	 */
	public final AsyncResult beginMoveMessagesByUids(Iterable<String> uniqueIdSet, String toMailFolder, AsyncCallback callback, Object state)
	{
		return beginMoveMessagesByUids(null, uniqueIdSet, toMailFolder, false, callback, state);
	}

}
