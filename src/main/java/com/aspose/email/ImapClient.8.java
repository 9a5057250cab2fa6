package com.aspose.email;

import com.belvovio.parser.internal.common.runtime.platform.helpers.text.StringHelper;
import com.belvovio.parser.internal.common.runtime.platform.helpers.types.TypeHelper;
import com.belvovio.parser.internal.common.runtime.platform.system.AsyncCallback;
import com.belvovio.parser.internal.common.runtime.platform.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.common.runtime.platform.system.exceptions.ValueException;
import com.belvovio.parser.internal.common.runtime.platform.system.AsyncResult;
import java.util.List;

public final class ImapClient extends EmailClient
{
	private final Object syncLock = new Object();
	
	
	public final void deleteMessages(Iterable<ImapMessageInfo> messageInfoSet)
	{
		endDeleteMessages(beginDeleteMessages(messageInfoSet));
	}
	
	public final void deleteMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, long modificationSequence)
	{
		endDeleteMessages(beginDeleteMessages(connection, messageInfoSet, modificationSequence));
	}
	
	public final void deleteMessages(Iterable<ImapMessageInfo> messageInfoSet, long modificationSequence)
	{
		endDeleteMessages(beginDeleteMessages(messageInfoSet, modificationSequence));
	}
	
	public final void deleteMessages(Iterable<ImapMessageInfo> messageInfoSet, boolean commitNow)
	{
		endDeleteMessages(beginDeleteMessages(messageInfoSet, commitNow));
	}
	
	public final void deleteMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet, boolean commitNow)
	{
		endDeleteMessages(beginDeleteMessages(connection, messageInfoSet, commitNow));
	}
	
	public final void deleteMessages(Iterable<ImapMessageInfo> messageInfoSet, long modificationSequence,
			boolean commitNow)
	{
		endDeleteMessages(beginDeleteMessages(messageInfoSet, modificationSequence, commitNow));
	}
	
	public final void deleteMessages(IConnection connection, Iterable<ImapMessageInfo> messageInfoSet,
			long modificationSequence, boolean commitNow)
	{
		endDeleteMessages(beginDeleteMessages(connection, messageInfoSet, modificationSequence, commitNow,
				(AsyncCallback) null, (Object) null));
	}
	
	
	public final AsyncResult beginExistFolder(String folderName)
	{
		return beginExistFolder(null, folderName, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginExistFolder(String folderName, AsyncCallback callback)
	{
		return beginExistFolder(null, folderName, callback, (Object) null);
	}
	
	public final AsyncResult beginExistFolder(String folderName, AsyncCallback callback, Object state)
	{
		return beginExistFolder(null, folderName, callback, state);
	}
	
	public final AsyncResult beginExistFolder(IConnection connection, String folderName)
	{
		return beginExistFolder(connection, folderName, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginExistFolder(IConnection connection, String folderName, AsyncCallback callback)
	{
		return beginExistFolder(connection, folderName, callback, (Object) null);
	}
	
	public final AsyncResult beginExistFolder(IConnection connection, String folderName, AsyncCallback callback,
			Object state)
	{
		return beginGetFolderInfo(connection, folderName, callback, state);
	}
	
	public final boolean endExistFolder(AsyncResult asyncResult)
	{
		return endExistFolder(asyncResult, new ImapFolderInfo[] { null });
	}
	
	public final boolean endExistFolder(AsyncResult asyncResult, ImapFolderInfo[] folderInfo)
	{
		try
		{
			folderInfo[0] = endGetFolderInfo(asyncResult);
			return folderInfo[0] != null;
		}
		// A failed folder lookup means the folder does not exist.
		catch (AsposeException exception)
		{
			folderInfo[0] = null;
			return false;
		}
	}
	
	public final boolean existFolder(String folderName)
	{
		return existFolder(null, folderName);
	}
	
	public final boolean existFolder(String folderName, ImapFolderInfo[] folderInfo)
	{
		return existFolder(null, folderName, folderInfo);
	}
	
	public final boolean existFolder(IConnection connection, String folderName)
	{
		return existFolder(connection, folderName, new ImapFolderInfo[] { null });
	}
	
	public final boolean existFolder(IConnection connection, String folderName, ImapFolderInfo[] folderInfo)
	{
		return endExistFolder(beginExistFolder(connection, folderName, (AsyncCallback) null, (Object) null),
				folderInfo);
	}
	
	
	public final AsyncResult beginFetchAttachment(IConnection connection, int sequenceNumber,
			String attachmentName)
	{
		return beginFetchAttachment(connection, sequenceNumber, attachmentName, (AsyncCallback) null,
				(Object) null);
	}
	
	public final AsyncResult beginFetchAttachment(IConnection connection, int sequenceNumber,
			String attachmentName, AsyncCallback callback)
	{
		return beginFetchAttachment(connection, sequenceNumber, attachmentName, callback, (Object) null);
	}
	
	public final AsyncResult beginFetchAttachment(IConnection connection, int sequenceNumber,
			String attachmentName, AsyncCallback callback, Object state)
	{
		if (sequenceNumber < 0)
		{
			throw new ValueException(StringDecoder.decode(new byte[]{}));
		}
		
		if (StringHelper.isNullOrEmpty(attachmentName))
		{
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
		}
		
		ImapFetchAttachmentTask task = connection == null ? new ImapFetchAttachmentTask(this,
				sequenceNumber, attachmentName) : new ImapFetchAttachmentTask(connection,
						sequenceNumber, attachmentName);
				return task.beginExecute(callback, state);
	}
	
	public final AsyncResult beginFetchAttachment(int sequenceNumber, String attachmentName)
	{
		return beginFetchAttachment(null, sequenceNumber, attachmentName, (AsyncCallback) null,
				(Object) null);
	}
	
	public final AsyncResult beginFetchAttachment(int sequenceNumber, String attachmentName,
			AsyncCallback callback)
	{
		return beginFetchAttachment(null, sequenceNumber, attachmentName, callback, (Object) null);
	}
	
	public final AsyncResult beginFetchAttachment(int sequenceNumber, String attachmentName,
			AsyncCallback callback, Object state)
	{
		return beginFetchAttachment(null, sequenceNumber, attachmentName, callback, state);
	}
	
	public final Attachment endFetchAttachment(AsyncResult asyncResult)
	{
		return (Attachment) endOperation(asyncResult);
	}
	
	private static void checkSequenceNumber(int sequenceNumber)
	{
		if (sequenceNumber < 0)
		{
			throw new ValueException(StringDecoder.decode(new byte[]{}));
		}
	}
	
	public final AsyncResult beginListAttachments(int sequenceNumber, AsyncCallback callback, Object state)
	{
		checkSequenceNumber(sequenceNumber);
		ImapListAttachmentsTask task = new ImapListAttachmentsTask(this, sequenceNumber);
		return task.beginExecute(callback, state);
	}
	
	public final ImapAttachmentInfoCollection endListAttachments(AsyncResult asyncResult)
	{
		return (ImapAttachmentInfoCollection) endOperation(asyncResult);
	}
	
	public final Attachment fetchAttachment(IConnection connection, int sequenceNumber,
			String attachmentName)
	{
		return endFetchAttachment(
				beginFetchAttachment(connection, sequenceNumber, attachmentName, null, null));
	}
	
	public final Attachment fetchAttachment(int sequenceNumber, String attachmentName)
	{
		return fetchAttachment(null, sequenceNumber, attachmentName);
	}
	
	public final ImapAttachmentInfoCollection listAttachments(int sequenceNumber)
	{
		return endListAttachments(beginListAttachments(sequenceNumber, null, null));
	}
	
	
	public final AsyncResult beginFetchMessage(IConnection connection, String uniqueId)
	{
		return beginFetchMessage(connection, uniqueId, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginFetchMessage(IConnection connection, String uniqueId, AsyncCallback callback)
	{
		return beginFetchMessage(connection, uniqueId, callback, (Object) null);
	}
	
	public final AsyncResult beginFetchMessage(IConnection connection, String uniqueId, AsyncCallback callback,
			Object state)
	{
		if (StringHelper.isNullOrEmpty(uniqueId))
		{
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
		}
		else
		{
			ImapFetchMessageTask task = connection == null ? new ImapFetchMessageTask(this, uniqueId)
			: new ImapFetchMessageTask(connection, uniqueId);
			return task.beginExecute(callback, state);
		}
	}
	
	public final AsyncResult beginFetchMessage(IConnection connection, int sequenceNumber)
	{
		return beginFetchMessage(connection, sequenceNumber, false, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginFetchMessage(IConnection connection, int sequenceNumber,
			AsyncCallback callback)
	{
		return beginFetchMessage(connection, sequenceNumber, false, callback, (Object) null);
	}
	
	public final AsyncResult beginFetchMessage(IConnection connection, int sequenceNumber,
			AsyncCallback callback, Object state)
	{
		return beginFetchMessage(connection, sequenceNumber, false, callback, state);
	}
	
	public final AsyncResult beginFetchMessage(IConnection connection, int sequenceNumber,
			boolean ignoreAttachment)
	{
		return beginFetchMessage(connection, sequenceNumber, ignoreAttachment, (AsyncCallback) null,
				(Object) null);
	}
	
	public final AsyncResult beginFetchMessage(IConnection connection, int sequenceNumber,
			boolean ignoreAttachment, AsyncCallback callback)
	{
		return beginFetchMessage(connection, sequenceNumber, ignoreAttachment, callback, (Object) null);
	}
	
	public final AsyncResult beginFetchMessage(IConnection connection, int sequenceNumber,
			boolean ignoreAttachment, AsyncCallback callback, Object state)
	{
		if (sequenceNumber < 0)
		{
			throw new ValueException(StringDecoder.decode(new byte[]{}));
		}
		else
		{
			ImapFetchMessageTask task = connection == null ? new ImapFetchMessageTask(this, sequenceNumber,
					ignoreAttachment) : new ImapFetchMessageTask(connection, sequenceNumber,
							ignoreAttachment);
					return task.beginExecute(callback, state);
		}
	}
	
	public final AsyncResult beginFetchMessage(String uniqueId)
	{
		return beginFetchMessage(null, uniqueId, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginFetchMessage(String uniqueId, AsyncCallback callback)
	{
		return beginFetchMessage(null, uniqueId, callback, (Object) null);
	}
	
	public final AsyncResult beginFetchMessage(String uniqueId, AsyncCallback callback, Object state)
	{
		return beginFetchMessage(null, uniqueId, callback, state);
	}
	
	public final AsyncResult beginFetchMessage(int sequenceNumber)
	{
		return beginFetchMessage(null, sequenceNumber, false, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginFetchMessage(int sequenceNumber, AsyncCallback callback)
	{
		return beginFetchMessage(null, sequenceNumber, false, callback, (Object) null);
	}
	
	public final AsyncResult beginFetchMessage(int sequenceNumber, AsyncCallback callback, Object state)
	{
		return beginFetchMessage(null, sequenceNumber, false, callback, state);
	}
	
	public final AsyncResult beginFetchMessage(int sequenceNumber, boolean ignoreAttachment)
	{
		return beginFetchMessage(null, sequenceNumber, ignoreAttachment, (AsyncCallback) null,
				(Object) null);
	}
	
	public final AsyncResult beginFetchMessage(int sequenceNumber, boolean ignoreAttachment,
			AsyncCallback callback)
	{
		return beginFetchMessage(null, sequenceNumber, ignoreAttachment, callback, (Object) null);
	}
	
	public final AsyncResult beginFetchMessage(int sequenceNumber, boolean ignoreAttachment,
			AsyncCallback callback, Object state)
	{
		return beginFetchMessage(null, sequenceNumber, ignoreAttachment, callback, state);
	}
	
	public final MailMessage endFetchMessage(AsyncResult asyncResult)
	{
		return (MailMessage) endOperation(asyncResult);
	}
	
	public final MailMessage fetchMessage(IConnection connection, int sequenceNumber)
	{
		return fetchMessage(connection, sequenceNumber, false);
	}
	
	public final MailMessage fetchMessage(IConnection connection, int sequenceNumber,
			boolean ignoreAttachment)
	{
		return endFetchMessage(
				beginFetchMessage(connection, sequenceNumber, ignoreAttachment, null, null));
	}
	
	public final MailMessage fetchMessage(int sequenceNumber)
	{
		return fetchMessage((IConnection) null, sequenceNumber, false);
	}
	
	public final MailMessage fetchMessage(int sequenceNumber, boolean ignoreAttachment)
	{
		return fetchMessage(null, sequenceNumber, ignoreAttachment);
	}
	
	public final MailMessage fetchMessage(IConnection connection, String uniqueId)
	{
		return endFetchMessage(beginFetchMessage(connection, uniqueId, null, null));
	}
	
	public final MailMessage fetchMessage(String uniqueId)
	{
		return endFetchMessage(beginFetchMessage(uniqueId, null, null));
	}
	
	public final AsyncResult beginFetchMessagesBySequences(Iterable<Integer> sequenceNumbers)
	{
		return beginFetchMessagesBySequences(null, sequenceNumbers, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginFetchMessagesBySequences(Iterable<Integer> sequenceNumbers,
			AsyncCallback callback)
	{
		return beginFetchMessagesBySequences(null, sequenceNumbers, callback, (Object) null);
	}
	
	public final AsyncResult beginFetchMessagesBySequences(Iterable<Integer> sequenceNumbers,
			AsyncCallback callback, Object state)
	{
		return beginFetchMessagesBySequences(null, sequenceNumbers, callback, state);
	}
	
	public final AsyncResult beginFetchMessagesBySequences(IConnection connection, Iterable<Integer> sequenceNumbers)
	{
		return beginFetchMessagesBySequences(connection, sequenceNumbers, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginFetchMessagesBySequences(IConnection connection, Iterable<Integer> sequenceNumbers,
			AsyncCallback callback)
	{
		return beginFetchMessagesBySequences(connection, sequenceNumbers, callback, (Object) null);
	}
	
	public final AsyncResult beginFetchMessagesBySequences(IConnection connection, Iterable<Integer> sequenceNumbers,
			AsyncCallback callback, Object state)
	{
		ImapFetchMessagesTask task = connection == null ? new ImapFetchMessagesTask(this, sequenceNumbers,
				1) : new ImapFetchMessagesTask(connection, sequenceNumbers, 1);
				return task.beginExecute(callback, state);
	}
	
	public final AsyncResult beginFetchMessagesByUids(Iterable<String> uids)
	{
		return beginFetchMessagesByUids(null, uids, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginFetchMessagesByUids(Iterable<String> uids, AsyncCallback callback)
	{
		return beginFetchMessagesByUids(null, uids, callback, (Object) null);
	}
	
	public final AsyncResult beginFetchMessagesByUids(Iterable<String> uids, AsyncCallback callback,
			Object state)
	{
		return beginFetchMessagesByUids(null, uids, callback, state);
	}
	
	public final AsyncResult beginFetchMessagesByUids(IConnection connection, Iterable<String> uids)
	{
		return beginFetchMessagesByUids(connection, uids, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginFetchMessagesByUids(IConnection connection, Iterable<String> uids,
			AsyncCallback callback)
	{
		return beginFetchMessagesByUids(connection, uids, callback, (Object) null);
	}
	
	public final AsyncResult beginFetchMessagesByUids(IConnection connection, Iterable<String> uids,
			AsyncCallback callback, Object state)
	{
		ImapFetchMessagesTask task = connection == null ? new ImapFetchMessagesTask(this, uids,
				true) : new ImapFetchMessagesTask(connection, uids, true);
				return task.beginExecute(callback, state);
	}
	
	public final Iterable<MailMessage> endFetchMessages(AsyncResult asyncResult)
	{
		return (Iterable<MailMessage>) endOperation(asyncResult);
	}
	
	public final Iterable<MailMessage> fetchMessagesBySequences(Iterable<Integer> sequenceNumbers)
	{
		return endFetchMessages(beginFetchMessagesBySequences(null, sequenceNumbers, null, null));
	}
	
	public final Iterable<MailMessage> fetchMessagesByUids(Iterable<String> uids)
	{
		return endFetchMessages(beginFetchMessagesByUids(null, uids, null, null));
	}
	
	public final Iterable<MailMessage> fetchMessagesBySequences(IConnection connection,
			Iterable<Integer> sequenceNumbers)
	{
		return endFetchMessages(beginFetchMessagesBySequences(connection, sequenceNumbers, null, null));
	}
	
	public final Iterable<MailMessage> fetchMessagesByUids(IConnection connection, Iterable<String> uids)
	{
		return endFetchMessages(beginFetchMessagesByUids(connection, uids, null, null));
	}
	
	
	public final AsyncResult beginGetFolderInfo(IConnection connection, String folderName)
	{
		return beginGetFolderInfo(connection, folderName, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginGetFolderInfo(IConnection connection, String folderName, AsyncCallback callback)
	{
		return beginGetFolderInfo(connection, folderName, callback, (Object) null);
	}
	
	public final AsyncResult beginGetFolderInfo(IConnection connection, String folderName, AsyncCallback callback,
			Object state)
	{
		if (StringHelper.isNullOrEmpty(folderName))
		{
			throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
		}
		else
		{
			ImapGetFolderInfoTask task = connection == null ? new ImapGetFolderInfoTask(this,
					folderName) : new ImapGetFolderInfoTask(connection, folderName);
					return task.beginExecute(callback, state);
		}
	}
	
	public final AsyncResult beginGetFolderInfo(String folderName)
	{
		return beginGetFolderInfo(null, folderName, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginGetFolderInfo(String folderName, AsyncCallback callback)
	{
		return beginGetFolderInfo(null, folderName, callback, (Object) null);
	}
	
	public final AsyncResult beginGetFolderInfo(String folderName, AsyncCallback callback, Object state)
	{
		return beginGetFolderInfo(null, folderName, callback, state);
	}
	
	public final ImapFolderInfo endGetFolderInfo(AsyncResult asyncResult)
	{
		return (ImapFolderInfo) endOperation(asyncResult);
	}
	
	public final ImapFolderInfo getFolderInfo(IConnection connection, String folderName)
	{
		return endGetFolderInfo(beginGetFolderInfo(connection, folderName, (AsyncCallback) null, (Object) null));
	}
	
	public final ImapFolderInfo getFolderInfo(String folderName)
	{
		return getFolderInfo((IConnection) null, folderName);
	}
	
	
	public final AsyncResult beginGetMessageThreads(BaseSearchConditions conditions, AsyncCallback callback,
			Object state)
	{
		return beginGetMessageThreads(null, conditions, callback, state);
	}
	
	public final AsyncResult beginGetMessageThreads(IConnection connection, BaseSearchConditions conditions,
			AsyncCallback callback, Object state)
	{
		if (conditions == null)
		{
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		}
		else
		{
			ImapGetMessageThreadsTask task = connection == null ? new ImapGetMessageThreadsTask(this,
					conditions) : new ImapGetMessageThreadsTask(connection, conditions);
					return task.beginExecute(callback, state);
		}
	}
	
	public final List<MessageThreadResult> endGetMessageThreads(AsyncResult asyncResult)
	{
		return ArrayList2.toJava(toMessageThreads(asyncResult));
	}
	
	ArrayList2<MessageThreadResult> toMessageThreads(AsyncResult asyncResult)
	{
		return (ArrayList2<MessageThreadResult>) endOperation(asyncResult);
	}
	
	public final List<MessageThreadResult> getMessageThreads(BaseSearchConditions conditions)
	{
		return ArrayList2.toJava(searchMessageThreads(conditions));
	}
	
	ArrayList2<MessageThreadResult> searchMessageThreads(BaseSearchConditions conditions)
	{
		return toMessageThreads(beginGetMessageThreads(null, conditions, null, null));
	}
	
	public final List<MessageThreadResult> getMessageThreads(IConnection connection,
			BaseSearchConditions conditions)
	{
		return ArrayList2.toJava(searchMessageThreads(connection, conditions));
	}
	
	ArrayList2<MessageThreadResult> searchMessageThreads(IConnection connection,
			BaseSearchConditions conditions)
	{
		return toMessageThreads(beginGetMessageThreads(connection, conditions, null, null));
	}
	
	
	public final AsyncResult beginGetNamespaces()
	{
		return beginGetNamespaces(null, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginGetNamespaces(AsyncCallback callback)
	{
		return beginGetNamespaces(null, callback, (Object) null);
	}
	
	public final AsyncResult beginGetNamespaces(AsyncCallback callback, Object state)
	{
		return beginGetNamespaces(null, callback, state);
	}
	
	public final AsyncResult beginGetNamespaces(IConnection connection)
	{
		return beginGetNamespaces(connection, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginGetNamespaces(IConnection connection, AsyncCallback callback)
	{
		return beginGetNamespaces(connection, callback, (Object) null);
	}
	
	public final AsyncResult beginGetNamespaces(IConnection connection, AsyncCallback callback, Object state)
	{
		ImapGetNamespacesTask task = connection == null ? new ImapGetNamespacesTask(this)
		: new ImapGetNamespacesTask(connection);
		return task.beginExecute(callback, state);
	}
	
	public final ImapNamespace[] endGetNamespaces(AsyncResult asyncResult)
	{
		return TypeHelper.cast(endOperation(asyncResult), ImapNamespace[].class);
	}
	
	public final ImapNamespace[] getNamespaces()
	{
		return getNamespaces((IConnection) null);
	}
	
	public final ImapNamespace[] getNamespaces(IConnection connection)
	{
		return endGetNamespaces(beginGetNamespaces(connection, (AsyncCallback) null, (Object) null));
	}
	
	
	public final AsyncResult beginGetQuota(String quotaRootName)
	{
		return beginGetQuota((IConnection) null, quotaRootName, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginGetQuota(String quotaRootName, AsyncCallback callback)
	{
		return beginGetQuota((IConnection) null, quotaRootName, callback, (Object) null);
	}
	
	public final AsyncResult beginGetQuota(String quotaRootName, AsyncCallback callback, Object state)
	{
		return beginGetQuota((IConnection) null, quotaRootName, callback, state);
	}
	
	public final AsyncResult beginGetQuota(IConnection connection, String quotaRootName)
	{
		return beginGetQuota(connection, quotaRootName, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginGetQuota(IConnection connection, String quotaRootName, AsyncCallback callback)
	{
		return beginGetQuota(connection, quotaRootName, callback, (Object) null);
	}
	
	public final AsyncResult beginGetQuota(IConnection connection, String quotaRootName, AsyncCallback callback,
			Object state)
	{
		ImapGetQuotaTask task = connection == null ? new ImapGetQuotaTask(this,
				quotaRootName) : new ImapGetQuotaTask(connection, quotaRootName);
				return task.beginExecute(callback, state);
	}
	
	public final ImapQuota[] endGetQuota(AsyncResult asyncResult)
	{
		return TypeHelper.cast(endOperation(asyncResult), ImapQuota[].class);
	}
	
	public final ImapQuota[] getQuota(IConnection connection, String quotaRootName)
	{
		return endGetQuota(beginGetQuota(connection, quotaRootName, (AsyncCallback) null, (Object) null));
	}
	
	public final ImapQuota[] getQuota(String quotaRootName)
	{
		return getQuota((IConnection) null, quotaRootName);
	}
	
	
	public final AsyncResult beginGetQuotaRoot(String mailboxName)
	{
		return beginGetQuotaRoot((IConnection) null, mailboxName, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginGetQuotaRoot(String mailboxName, AsyncCallback callback)
	{
		return beginGetQuotaRoot((IConnection) null, mailboxName, callback, (Object) null);
	}
	
	public final AsyncResult beginGetQuotaRoot(String mailboxName, AsyncCallback callback, Object state)
	{
		return beginGetQuotaRoot((IConnection) null, mailboxName, callback, state);
	}
	
	public final AsyncResult beginGetQuotaRoot(IConnection connection, String mailboxName)
	{
		return beginGetQuotaRoot(connection, mailboxName, (AsyncCallback) null, (Object) null);
	}
	
	public final AsyncResult beginGetQuotaRoot(IConnection connection, String mailboxName, AsyncCallback callback)
	{
		return beginGetQuotaRoot(connection, mailboxName, callback, (Object) null);
	}
	
	public final AsyncResult beginGetQuotaRoot(IConnection connection, String mailboxName, AsyncCallback callback,
			Object state)
	{
		ImapGetQuotaRootTask task = connection == null ? new ImapGetQuotaRootTask(this,
				mailboxName) : new ImapGetQuotaRootTask(connection, mailboxName);
				return task.beginExecute(callback, state);
	}
	
	public final ImapQuotaRoot[] endGetQuotaRoot(AsyncResult asyncResult)
	{
		return TypeHelper.cast(endOperation(asyncResult), ImapQuotaRoot[].class);
	}
	
	public final ImapQuotaRoot[] getQuotaRoot(IConnection connection, String mailboxName)
	{
		return endGetQuotaRoot(beginGetQuotaRoot(connection, mailboxName, (AsyncCallback) null, (Object) null));
	}
	
}
