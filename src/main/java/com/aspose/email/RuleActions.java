package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.specialized.a_2;

/** 
 <p>Specifies a set of rule actions to be executed by the rule over a collection of messages that meet the conditions set.</p>
*/
public final class RuleActions
{
	/** 
	 Provides access to descriptive categories that can be applied to messages when this action is specified. 
	*/
	private a_2 assignCategories = new a_2();
	/** 
	 Provides access to the folder, if any specified, that the messages will be duplicated to when this action is specified. 
	*/
	private String copyToFolder;
	/** 
	 Specifies whether the messages are to be sent to the Deleted Items folder where available, or else expunged from the message store. 
	*/
	private boolean delete;
	/** 
	 Provides access to the list of recipients, if any specified, messages will be forwarded to as attachments when this action is specified. 
	*/
	private MailAddressCollection forwardAsAttachmentToRecipients = new MailAddressCollection();
	/** 
	 Provides access to the list of recipients, if any specified, messages will be forwarded to when this action is specified. 
	*/
	private MailAddressCollection forwardToRecipients = new MailAddressCollection();
	/** 
	 Gets/sets the importance to be set on matching messages, or -1 for no importance to be marked. 
	*/
	private int markImportance = -1;
	/** 
	 Specifies whether the messages are to be marked as having been read. 
	*/
	private boolean markAsRead;
	/** 
	 Provides access to the folder, if any specified, that the messages will be moved to when this action is specified. 
	*/
	private String moveToFolder;
	/** 
	 Specifies whether the messages are to be purged from the message store. 
	*/
	private boolean permanentDelete;
	/** 
	 Provides access to the list of recipients, if any specified, messages will be redirected to when this action is specified. 
	*/
	private MailAddressCollection redirectToRecipients = new MailAddressCollection();
	/** 
	 Provides access to the list of recipients, if any specified, that SMS alerts will be sent to when this action is specified. 
	*/
	private MailAddressCollection sendSMSAlertToRecipients = new MailAddressCollection();
	/** 
	 Provides access to the text, if any specified, that will be sent as an automatic reply when this action is specified. 
	*/
	private String serverReplyWithMessage;
	/** 
	 Provides a value indicating to stop processing other rules when this action is specified. 
	*/
	private boolean stopProcessingRules;

	/** 
	 Provides access to descriptive categories that can be applied to messages when this action is specified.
	*/
	public final a_2 getAssignCategories()
	{
		return this.assignCategories;
	}

	public final void setAssignCategories(a_2 value)
	{
		assignCategories = value;
	}

	/** 
	 Provides access to the folder, if any specified, that the messages will be duplicated to when this action is specified.
	*/
	public final String getCopyToFolder()
	{
		return this.copyToFolder;
	}

	public final void setCopyToFolder(String value)
	{
		copyToFolder = value;
	}

	/** 
	 Specifies whether the messages are to be sent to the Deleted Items folder where available, or else expunged from the message store.
	*/
	public final boolean getDelete()
	{
		return this.delete;
	}

	public final void setDelete(boolean value)
	{
		delete = value;
	}

	/** 
	 Provides access to the list of recipients, if any specified, messages will be forwarded to as attachments when this action is specified.
	*/
	public final MailAddressCollection getForwardAsAttachmentToRecipients()
	{
		return this.forwardAsAttachmentToRecipients;
	}

	public final void setForwardAsAttachmentToRecipients(MailAddressCollection value)
	{
		forwardAsAttachmentToRecipients = value;
	}

	/** 
	 Provides access to the list of recipients, if any specified, messages will be forwarded to when this action is specified.
	*/
	public final MailAddressCollection getForwardToRecipients()
	{
		return this.forwardToRecipients;
	}

	public final void setForwardToRecipients(MailAddressCollection value)
	{
		forwardToRecipients = value;
	}

	/** 
	 Gets/sets the importance to be set on matching messages, or -1 for no importance to be marked.
	*/
	public final int getMarkImportance()
	{
		return this.markImportance;
	}

	public final void setMarkImportance(int value)
	{
		markImportance = value;
	}

	/** 
	 Specifies whether the messages are to be marked as having been read.
	*/
	public final boolean getMarkAsRead()
	{
		return this.markAsRead;
	}

	public final void setMarkAsRead(boolean value)
	{
		markAsRead = value;
	}

	/** 
	 Provides access to the folder, if any specified, that the messages will be moved to when this action is specified.
	*/
	public final String getMoveToFolder()
	{
		return this.moveToFolder;
	}

	public final void setMoveToFolder(String value)
	{
		moveToFolder = value;
	}

	/** 
	 Specifies whether the messages are to be purged from the message store.
	*/
	public final boolean getPermanentDelete()
	{
		return this.permanentDelete;
	}

	public final void setPermanentDelete(boolean value)
	{
		permanentDelete = value;
	}

	/** 
	 Provides access to the list of recipients, if any specified, messages will be redirected to when this action is specified.
	*/
	public final MailAddressCollection getRedirectToRecipients()
	{
		return this.redirectToRecipients;
	}

	public final void setRedirectToRecipients(MailAddressCollection value)
	{
		redirectToRecipients = value;
	}

	/** 
	 Provides access to the list of recipients, if any specified, that SMS alerts will be sent to when this action is specified.
	*/
	public final MailAddressCollection getSendSMSAlertToRecipients()
	{
		return this.sendSMSAlertToRecipients;
	}

	public final void setSendSMSAlertToRecipients(MailAddressCollection value)
	{
		sendSMSAlertToRecipients = value;
	}

	/** 
	 Provides access to the text, if any specified, that will be sent as an automatic reply when this action is specified.
	*/
	public final String getServerReplyWithMessage()
	{
		return this.serverReplyWithMessage;
	}

	public final void setServerReplyWithMessage(String value)
	{
		serverReplyWithMessage = value;
	}

	/** 
	 Provides a value indicating to stop processing other rules when this action is specified.
	*/
	public final boolean getStopProcessingRules()
	{
		return this.stopProcessingRules;
	}

	public final void setStopProcessingRules(boolean value)
	{
		stopProcessingRules = value;
	}

}
