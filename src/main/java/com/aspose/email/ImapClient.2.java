package com.aspose.email;

import com.belvovio.parser.internal.core.shared.platform.interop.text.StringHelper;
import com.belvovio.parser.internal.core.shared.platform.interop.streams.StreamCallback;
import com.belvovio.parser.internal.core.shared.platform.interop.streams.StreamWriter;
import com.belvovio.parser.internal.core.shared.platform.system.AsyncCallback;
import com.belvovio.parser.internal.core.shared.platform.system.AsyncResult;
import com.belvovio.parser.internal.core.shared.platform.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.core.shared.platform.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.core.shared.platform.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.shared.platform.system.io.StreamWrapper;
import java.io.OutputStream;

public final class ImapClient extends EmailClient
{
	private final Object syncLock = new Object();
	public final void addMessageFlags(int sequenceNumber, ImapMessageFlags flags)
	{
		endAddMessageFlags(beginAddMessageFlags(null, sequenceNumber, flags, 0L, null, null));
	}
	public final void addMessageFlags(String uniqueId, ImapMessageFlags flags)
	{
		endAddMessageFlags(beginAddMessageFlags((IConnection)null, uniqueId, flags, 0L, null, null));
	}
	public final void addMessageFlags(IConnection connection, int sequenceNumber, ImapMessageFlags flags, long unchangedSince)
	{
		endAddMessageFlags(beginAddMessageFlags(connection, sequenceNumber, flags, unchangedSince, null, null));
	}
	public final void addMessageFlags(IConnection connection, String uniqueId, ImapMessageFlags flags, long unchangedSince)
	{
		endAddMessageFlags(beginAddMessageFlags(connection, uniqueId, flags, unchangedSince, null, null));
	}
	public final void addMessageFlags(int sequenceNumber, ImapMessageFlags flags, long unchangedSince)
	{
		endAddMessageFlags(beginAddMessageFlags(null, sequenceNumber, flags, unchangedSince, null, null));
	}
	public final void addMessageFlags(String uniqueId, ImapMessageFlags flags, long unchangedSince)
	{
		endAddMessageFlags(beginAddMessageFlags((IConnection)null, uniqueId, flags, unchangedSince, null, null));
	}
	public final void addMessageFlags(String startUniqueId, String endUniqueId, ImapMessageFlags flags)
	{
		endAddMessageFlags(beginAddMessageFlags(null, startUniqueId, endUniqueId, flags, 0L, null, null));
	}
	public final void addMessageFlags(int sequenceStart, int sequenceEnd, ImapMessageFlags flags)
	{
		endAddMessageFlags(beginAddMessageFlags(null, sequenceStart, sequenceEnd, flags, 0L, null, null));
	}
	public final void addMessageFlags(IConnection connection, String startUniqueId, String endUniqueId, ImapMessageFlags flags)
	{
		endAddMessageFlags(beginAddMessageFlags(connection, startUniqueId, endUniqueId, flags, 0L, null, null));
	}
	public final void addMessageFlags(IConnection connection, int sequenceStart, int sequenceEnd, ImapMessageFlags flags)
	{
		endAddMessageFlags(beginAddMessageFlags(connection, sequenceStart, sequenceEnd, flags, 0L, null, null));
	}
	public final void addMessageFlags(String startUniqueId, String endUniqueId, ImapMessageFlags flags, long unchangedSince)
	{
		endAddMessageFlags(beginAddMessageFlags(null, startUniqueId, endUniqueId, flags, unchangedSince, null, null));
	}
	public final void addMessageFlags(int sequenceStart, int sequenceEnd, ImapMessageFlags flags, long unchangedSince)
	{
		endAddMessageFlags(beginAddMessageFlags(null, sequenceStart, sequenceEnd, flags, unchangedSince, null, null));
	}
	public final void addMessageFlags(IConnection connection, String startUniqueId, String endUniqueId, ImapMessageFlags flags, long unchangedSince)
	{
		endAddMessageFlags(beginAddMessageFlags(connection, startUniqueId, endUniqueId, flags, unchangedSince, null, null));
	}
	public final void addMessageFlags(IConnection connection, int sequenceStart, int sequenceEnd, ImapMessageFlags flags, long unchangedSince)
	{
		endAddMessageFlags(beginAddMessageFlags(connection, sequenceStart, sequenceEnd, flags, unchangedSince, null, null));
	}
	public final void addMessageFlagsByUids(Iterable<String> uniqueIdSet, ImapMessageFlags flags)
	{
		endAddMessageFlags(beginAddMessageFlagsByUids(null, uniqueIdSet, flags, 0L, null, null));
	}
	public final void addMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags)
	{
		endAddMessageFlags(beginAddMessageFlagsBySequences(null, sequenceSet, flags, 0L, null, null));
	}
	public final void addMessageFlagsByUids(IConnection connection, Iterable<String> uniqueIdSet, ImapMessageFlags flags)
	{
		endAddMessageFlags(beginAddMessageFlagsByUids(connection, uniqueIdSet, flags, 0L, null, null));
	}
	public final void addMessageFlagsBySequences(IConnection connection, Iterable<Integer> sequenceSet, ImapMessageFlags flags)
	{
		endAddMessageFlags(beginAddMessageFlagsBySequences(connection, sequenceSet, flags, 0L, null, null));
	}
	public final void addMessageFlagsByUids(Iterable<String> uniqueIdSet, ImapMessageFlags flags, long unchangedSince)
	{
		endAddMessageFlags(beginAddMessageFlagsByUids(null, uniqueIdSet, flags, unchangedSince, null, null));
	}
	public final void addMessageFlagsBySequences(Iterable<Integer> sequenceSet, ImapMessageFlags flags, long unchangedSince)
	{
		endAddMessageFlags(beginAddMessageFlagsBySequences(null, sequenceSet, flags, unchangedSince, null, null));
	}
	public final void addMessageFlagsByUids(IConnection connection, Iterable<String> uniqueIdSet, ImapMessageFlags flags, long unchangedSince)
	{
		endAddMessageFlags(beginAddMessageFlagsByUids(connection, uniqueIdSet, flags, unchangedSince, null, null));
	}
	public final void addMessageFlagsBySequences(IConnection connection, Iterable<Integer> sequenceSet, ImapMessageFlags flags, long unchangedSince)
	{
		endAddMessageFlags(beginAddMessageFlagsBySequences(connection, sequenceSet, flags, unchangedSince, null, null));
	}
	public final void addMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags)
	{
		endAddMessageFlags(beginAddMessageFlags(null, messageInfoSet, flags, 0L, null, null));
	}
	public final void addMessageFlags(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags)
	{
		endAddMessageFlags(beginAddMessageFlags(connection, messageInfoSet, flags, 0L, null, null));
	}
	public final void addMessageFlags(Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long unchangedSince)
	{
		endAddMessageFlags(beginAddMessageFlags(null, messageInfoSet, flags, unchangedSince, null, null));
	}
	public final void addMessageFlags(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, ImapMessageFlags flags, long unchangedSince)
	{
		endAddMessageFlags(beginAddMessageFlags(connection, messageInfoSet, flags, unchangedSince, null, null));
	}
	public final AsyncResult beginAppendMessage(IConnection connection, String fileName)
	{
		return beginAppendMessage(connection, null, fileName, null, null);
	}
	public final AsyncResult beginAppendMessage(IConnection connection, String mailboxName, String fileName)
	{
		return beginAppendMessage(connection, mailboxName, fileName, null, null);
	}
	public final AsyncResult beginAppendMessage(IConnection connection, String mailboxName, String fileName, AsyncCallback callback)
	{
		return beginAppendMessage(connection, mailboxName, fileName, callback, null);
	}
	public final AsyncResult beginAppendMessage(IConnection connection, String mailboxName, String fileName, AsyncCallback callback, Object state)
	{
		if (StringHelper.isNullOrEmpty(fileName))
		{
		    throw new AsposeArgumentException("Parameter '{0}' is not specified", EncodedStrings.decode(new byte[]{}));
		}
		
        ArrayList2<String> fileNames = new ArrayList2<String>();
		fileNames.add(fileName);
		AppendMessagesOperation operation = null;
		
		if (connection == null)
		{
			operation = new AppendMessagesOperation(this, mailboxName, fileNames, true);
		}
		else
		{
			operation = new AppendMessagesOperation(connection, mailboxName, fileNames, true);
		}
		
		return operation.begin(callback, state);
	}
	public final AsyncResult beginAppendMessage(IConnection connection, MailMessage mailMessage)
	{
		return beginAppendMessage(connection, null, mailMessage, null, null);
	}
	public final AsyncResult beginAppendMessage(IConnection connection, String mailboxName, MailMessage mailMessage)
	{
		return beginAppendMessage(connection, mailboxName, mailMessage, null, null);
	}
	public final AsyncResult beginAppendMessage(IConnection connection, String mailboxName, MailMessage mailMessage, AsyncCallback callback)
	{
		return beginAppendMessage(connection, mailboxName, mailMessage, callback, null);
	}
	public final AsyncResult beginAppendMessage(IConnection connection, String mailboxName, MailMessage mailMessage, AsyncCallback callback, Object state)
	{
		if (mailMessage == null)
		{
		    throw new AsposeArgumentNullException("Parameter '{0}' can not be null", EncodedStrings.decode(new byte[]{}));
		}
		
        ArrayList2<MailMessage> messages = new ArrayList2<MailMessage>();
		messages.add(mailMessage);
		AppendMessagesOperation operation = null;
		
		if (connection == null)
		{
			operation = new AppendMessagesOperation(this, mailboxName, messages, 1);
		}
		else
		{
			operation = new AppendMessagesOperation(connection, mailboxName, messages, 1);
		}
		
		return operation.begin(callback, state);
	}
	public final AsyncResult beginAppendMessage(String fileName)
	{
		return beginAppendMessage(null, null, fileName, null, null);
	}
	public final AsyncResult beginAppendMessage(String mailboxName, String fileName)
	{
		return beginAppendMessage(null, mailboxName, fileName, null, null);
	}
	public final AsyncResult beginAppendMessage(String mailboxName, String fileName, AsyncCallback callback)
	{
		return beginAppendMessage(null, mailboxName, fileName, callback, null);
	}
	public final AsyncResult beginAppendMessage(String mailboxName, String fileName, AsyncCallback callback, Object state)
	{
		return beginAppendMessage(null, mailboxName, fileName, callback, state);
	}
	public final AsyncResult beginAppendMessage(MailMessage mailMessage)
	{
		return beginAppendMessage(null, null, mailMessage, null, null);
	}
	public final AsyncResult beginAppendMessage(String mailboxName, MailMessage mailMessage)
	{
		return beginAppendMessage(null, mailboxName, mailMessage, null, null);
	}
	public final AsyncResult beginAppendMessage(String mailboxName, MailMessage mailMessage, AsyncCallback callback)
	{
		return beginAppendMessage(null, mailboxName, mailMessage, callback, null);
	}
	public final AsyncResult beginAppendMessage(String mailboxName, MailMessage mailMessage, AsyncCallback callback, Object state)
	{
		return beginAppendMessage(null, mailboxName, mailMessage, callback, state);
	}
	public final String endAppendMessage(AsyncResult asyncResult) 
	{
		AppendMessagesResult appendMessagesResult = (AppendMessagesResult)endOperation(asyncResult);
		Dictionary.Enumerator enumerator = appendMessagesResult.getSucceeded().iterator();
		
		// Only a single message was appended, so the first succeeded entry carries its id
		if (enumerator.hasNext())
		{
			return (String)enumerator.nextEntry().getValue();
		}
		
		throw new ImapException("Unexpected value is discovered");
	}
	public final String appendMessage(IConnection connection, MailMessage mailMessage)
	{
		return endAppendMessage(beginAppendMessage(connection, mailMessage));
	}
	public final String appendMessage(IConnection connection, String mailboxName, MailMessage mailMessage)
	{
		return endAppendMessage(beginAppendMessage(connection, mailboxName, mailMessage, null, null));
	}
	public final String appendMessage(IConnection connection, String fileName)
	{
		return endAppendMessage(beginAppendMessage(connection, fileName));
	}
	public final String appendMessage(IConnection connection, String mailboxName, String fileName)
	{
		return endAppendMessage(beginAppendMessage(connection, mailboxName, fileName, null, null));
	}
	public final String appendMessage(MailMessage mailMessage)
	{
		return endAppendMessage(beginAppendMessage(mailMessage));
	}
	public final String appendMessage(String mailboxName, MailMessage mailMessage)
	{
		return endAppendMessage(beginAppendMessage(mailboxName, mailMessage, null, null));
	}
	public final String appendMessage(String fileName)
	{
		return endAppendMessage(beginAppendMessage(fileName));
	}
	public final String appendMessage(String mailboxName, String fileName)
	{
		return endAppendMessage(beginAppendMessage(mailboxName, fileName, null, null));
	}
	public final AsyncResult beginAppendMessagesByName(IConnection connection, Iterable<String> fileNames)
	{
		return beginAppendMessagesByName(connection, null, fileNames, null, null);
	}
	public final AsyncResult beginAppendMessagesByName(IConnection connection, String mailboxName, Iterable<String> fileNames)
	{
		return beginAppendMessagesByName(connection, mailboxName, fileNames, null, null);
	}
	public final AsyncResult beginAppendMessagesByName(IConnection connection, String mailboxName, Iterable<String> fileNames, AsyncCallback callback)
	{
		return beginAppendMessagesByName(connection, mailboxName, fileNames, callback, null);
	}
	public final AsyncResult beginAppendMessagesByName(IConnection connection, String mailboxName, Iterable<String> fileNames, AsyncCallback callback, Object state)
	{
		if (fileNames == null)
		{
			throw new AsposeArgumentNullException("Parameter '{0}' can not be null", EncodedStrings.decode(new byte[]{}));
		}

        AppendMessagesOperation operation = null;
		
		if (connection == null)
		{
			operation = new AppendMessagesOperation(this, mailboxName, fileNames, true);
		}
		else
		{
			operation = new AppendMessagesOperation(connection, mailboxName, fileNames, true);
		}
		
		return operation.begin(callback, state);
	}
	public final AsyncResult beginAppendMessages(IConnection connection, Iterable<MailMessage> mailMessages)
	{
		return beginAppendMessages(connection, null, mailMessages, null, null);
	}
	public final AsyncResult beginAppendMessages(IConnection connection, String mailboxName, Iterable<MailMessage> mailMessages)
	{
		return beginAppendMessages(connection, mailboxName, mailMessages, null, null);
	}
	public final AsyncResult beginAppendMessages(IConnection connection, String mailboxName, Iterable<MailMessage> mailMessages, AsyncCallback callback)
	{
		return beginAppendMessages(connection, mailboxName, mailMessages, callback, null);
	}
	public final AsyncResult beginAppendMessages(IConnection connection, String mailboxName, Iterable<MailMessage> mailMessages, AsyncCallback callback, Object state)
	{
		if (mailMessages == null)
		{
			throw new AsposeArgumentNullException("Parameter '{0}' can not be null", EncodedStrings.decode(new byte[]{}));
		}
		
		AppendMessagesOperation operation = null;
		
		if (connection == null)
		{
			operation = new AppendMessagesOperation(this, mailboxName, mailMessages, 1);
		}
		else
		{
			operation = new AppendMessagesOperation(connection, mailboxName, mailMessages, 1);
		}
		
		return operation.begin(callback, state);
	}
	public final AsyncResult beginAppendMessagesByName(Iterable<String> fileNames)
	{
		return beginAppendMessagesByName(null, null, fileNames, null, null);
	}
	public final AsyncResult beginAppendMessagesByName(String mailboxName, Iterable<String> fileNames)
	{
		return beginAppendMessagesByName(null, mailboxName, fileNames, null, null);
	}
	public final AsyncResult beginAppendMessagesByName(String mailboxName, Iterable<String> fileNames, AsyncCallback callback)
	{
		return beginAppendMessagesByName(null, mailboxName, fileNames, callback, null);
	}
	public final AsyncResult beginAppendMessagesByName(String mailboxName, Iterable<String> fileNames, AsyncCallback callback, Object state)
	{
		return beginAppendMessagesByName(null, mailboxName, fileNames, callback, state);
	}
	public final AsyncResult beginAppendMessages(Iterable<MailMessage> mailMessages)
	{
		return beginAppendMessages(null, null, mailMessages, null, null);
	}
	public final AsyncResult beginAppendMessages(String mailboxName, Iterable<MailMessage> mailMessages)
	{
		return beginAppendMessages(null, mailboxName, mailMessages, null, null);
	}
	public final AsyncResult beginAppendMessages(String mailboxName, Iterable<MailMessage> mailMessages, AsyncCallback callback)
	{
		return beginAppendMessages(null, mailboxName, mailMessages, callback, null);
	}
	public final AsyncResult beginAppendMessages(String mailboxName, Iterable<MailMessage> mailMessages, AsyncCallback callback, Object state)
	{
		return beginAppendMessages(null, mailboxName, mailMessages, callback, state);
	}
	public final AppendMessagesResult endAppendMessages(AsyncResult asyncResult) 
	{
		return (AppendMessagesResult)endOperation(asyncResult);
	}
	public final AppendMessagesResult appendMessages(IConnection connection, Iterable<MailMessage> mailMessages)
	{
		return endAppendMessages(beginAppendMessages(connection, mailMessages));
	}
	public final AppendMessagesResult appendMessages(IConnection connection, String mailboxName, Iterable<MailMessage> mailMessages)
	{
		return endAppendMessages(beginAppendMessages(connection, mailboxName, mailMessages, null, null));
	}
	public final AppendMessagesResult appendMessages(Iterable<MailMessage> mailMessages)
	{
		return endAppendMessages(beginAppendMessages(mailMessages));
	}
	public final AppendMessagesResult appendMessages(String mailboxName, Iterable<MailMessage> mailMessages)
	{
		return endAppendMessages(beginAppendMessages(mailboxName, mailMessages, null, null));
	}
	public final AsyncResult beginBackup(IConnection connection, ImapFolderInfoCollection foldersToBackup, String fileName, BackupSettings options)
	{
		return beginBackup(connection, foldersToBackup, fileName, options, null, null);
	}
	public final AsyncResult beginBackup(IConnection connection, ImapFolderInfoCollection foldersToBackup, String fileName, BackupSettings options, AsyncCallback callback)
	{
		return beginBackup(connection, foldersToBackup, fileName, options, callback, null);
	}
	public final AsyncResult beginBackup(IConnection connection, ImapFolderInfoCollection foldersToBackup, String fileName, BackupSettings options, AsyncCallback callback, Object state)
	{
		if (StringHelper.isNullOrEmpty(fileName))
		{
			throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
		}
		
		BackupOperation operation = null;
		
		if (connection == null)
		{
			operation = new BackupOperation(this, foldersToBackup, PersonalStorage.create(fileName, 0), true, options);
		}
		else
		{
			operation = new BackupOperation(connection, foldersToBackup, PersonalStorage.create(fileName, 0), true, options);
		}
		
		return operation.begin(callback, state);
	}
	// The output stream is wrapped and the backup is started on the wrapped stream
	public final AsyncResult beginBackup(final IConnection connection, final ImapFolderInfoCollection foldersToBackup, OutputStream outputStream, final BackupSettings options)
	{
		final AsyncResult[] result = new AsyncResult[1];
		StreamWriter.run(new StreamCallback(outputStream)
		{
			@Override
			public void process(StreamWrapper streamWrapper)
			{
				result[0] = createConnectedBackupToStream(connection, foldersToBackup, streamWrapper, options);
			}
		});
		
		return result[0];		
	}
	final AsyncResult createConnectedBackupToStream(IConnection connection, ImapFolderInfoCollection foldersToBackup, StreamWrapper streamWrapper, BackupSettings options)
	{
		return createConnectedBackupToStreamWithState(connection, foldersToBackup, streamWrapper, options, null, null);
	}
	public final AsyncResult beginBackup(final IConnection connection, final ImapFolderInfoCollection foldersToBackup, OutputStream outputStream, final BackupSettings options, final AsyncCallback callback)
	{
		final AsyncResult[] result = new AsyncResult[1];
		StreamWriter.run(new StreamCallback(outputStream)
		{
			@Override
			public void process(StreamWrapper streamWrapper)
			{
				result[0] = createConnectedBackupToStreamWithCallback(connection, foldersToBackup, streamWrapper, options, callback);
			}
		});
		
		return result[0];		
	}
	final AsyncResult createConnectedBackupToStreamWithCallback(IConnection connection, ImapFolderInfoCollection foldersToBackup, StreamWrapper streamWrapper, BackupSettings options, AsyncCallback callback)
	{
		return createConnectedBackupToStreamWithState(connection, foldersToBackup, streamWrapper, options, callback, null);
	}
	public final AsyncResult beginBackup(final IConnection connection, final ImapFolderInfoCollection foldersToBackup, OutputStream outputStream, final BackupSettings options, final AsyncCallback callback, final Object state)
	{
		final AsyncResult[] result = new AsyncResult[1];
		StreamWriter.run(new StreamCallback(outputStream)
		{
			@Override
			public void process(StreamWrapper streamWrapper)
			{
				result[0] = createConnectedBackupToStreamWithState(connection, foldersToBackup, streamWrapper, options, callback, state);
			}
		});
		
		return result[0];
	}
	final AsyncResult createConnectedBackupToStreamWithState(IConnection connection, ImapFolderInfoCollection foldersToBackup, StreamWrapper streamWrapper, BackupSettings options, AsyncCallback callback, Object state)
	{
		if (foldersToBackup == null)
		{
			throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
		}
		if (streamWrapper == null)
		{
			throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
		}
		if (!streamWrapper.canWrite())
		{
			throw new NotSupportedException(EncodedStrings.decode(new byte[]{}));
		}
		
		BackupOperation operation;
		PersonalStorage backupPersonalStorage = PersonalStorage.create(streamWrapper, 0, true);		

		if (connection == null)
		{
			operation = new BackupOperation(this, foldersToBackup, backupPersonalStorage, true, options);
		}			
		else
		{
			operation = new BackupOperation(connection, foldersToBackup, backupPersonalStorage, true, options);
		}
		
		return operation.begin(callback, state);
	}
	public final AsyncResult beginBackup(ImapFolderInfoCollection foldersToBackup, String fileName, BackupSettings options)
	{
		return beginBackup(foldersToBackup, fileName, options, null, null);
	}
	public final AsyncResult beginBackup(ImapFolderInfoCollection foldersToBackup, String fileName, BackupSettings options, AsyncCallback callback)
	{
		return beginBackup(foldersToBackup, fileName, options, callback, null);
	}
	public final AsyncResult beginBackup(ImapFolderInfoCollection foldersToBackup, String fileName, BackupSettings options, AsyncCallback callback, Object state)
	{
		return beginBackup(null, foldersToBackup, fileName, options, callback, state);
	}
	public final AsyncResult beginBackup(final ImapFolderInfoCollection foldersToBackup, OutputStream outputStream, final BackupSettings options)
	{
		final AsyncResult[] result = new AsyncResult[1];
		StreamWriter.run(new StreamCallback(outputStream)
		{
			@Override
			public void process(StreamWrapper streamWrapper)
			{
				result[0] = createBackupToStream(foldersToBackup, streamWrapper, options);
			}
		});
		
		return result[0];
	}
	final AsyncResult createBackupToStream(ImapFolderInfoCollection foldersToBackup, StreamWrapper streamWrapper, BackupSettings options)
	{
		return createBackupToStreamWithState(foldersToBackup, streamWrapper, options, null, null);
	}
	public final AsyncResult beginBackup(final ImapFolderInfoCollection foldersToBackup, OutputStream outputStream, final BackupSettings options, final AsyncCallback callback)
	{
		final AsyncResult[] result = new AsyncResult[1];
		StreamWriter.run(new StreamCallback(outputStream)
		{
			@Override
			public void process(StreamWrapper streamWrapper)
			{
				result[0] = createBackupToStreamWithCallback(foldersToBackup, streamWrapper, options, callback);
			}
		});
		
		return result[0];
	}
	final AsyncResult createBackupToStreamWithCallback(ImapFolderInfoCollection foldersToBackup, StreamWrapper streamWrapper, BackupSettings options, AsyncCallback callback)
	{
		return createBackupToStreamWithState(foldersToBackup, streamWrapper, options, callback, null);
	}
	public final AsyncResult beginBackup(final ImapFolderInfoCollection foldersToBackup, OutputStream outputStream, final BackupSettings options, final AsyncCallback callback, final Object state)
	{
		final AsyncResult[] result = new AsyncResult[1];
		StreamWriter.run(new StreamCallback(outputStream)
		{
			@Override
			public void process(StreamWrapper streamWrapper)
			{
				result[0] = createBackupToStreamWithState(foldersToBackup, streamWrapper, options, callback, state);
			}
		});
		
		return result[0];
	}
	final AsyncResult createBackupToStreamWithState(ImapFolderInfoCollection foldersToBackup, StreamWrapper streamWrapper, BackupSettings options, AsyncCallback callback, Object state)
	{
		return createConnectedBackupToStreamWithState(null, foldersToBackup, streamWrapper, options, callback, state);
	}
	public final void endBackup(AsyncResult asyncResult) 
	{
		endOperation(asyncResult);
	}

}
