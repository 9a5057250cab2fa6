package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ApplyConversationActionResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ApplyConversationActionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetMessageTrackingReportRequestType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConversationActionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConversationActionTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DisposalType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageTrackingReportTemplateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageTrackingReportType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfApplyConversationActionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RecipientTrackingEventType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;

class EwsRuleClient extends ExchangeWebServiceClient implements IEWSClient
{
  MessageTrackingReport convertMessageTrackingReport(MessageTrackingReportType messageTrackingReport)
  {
    if (messageTrackingReport == null)
    {
      throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
    }

    MessageTrackingReport report = new MessageTrackingReport();
    if (messageTrackingReport.getSender() != null)
    {
      report.setSender(new MailAddress(messageTrackingReport.getSender().getEmailAddress(), messageTrackingReport.getSender().getName()));
    }

    report.setSubject(messageTrackingReport.getSubject());
    if (messageTrackingReport.getSubmitTime() != null)
    {
      report.setSubmitTime(DateConversion.toDateTime(messageTrackingReport.getSubmitTime()));
    }

    if (messageTrackingReport.getOriginalRecipients() != null)
    {
      MailAddressCollection addresses = new MailAddressCollection();
      for (int i = 0; i < messageTrackingReport.getOriginalRecipients().getAddress().size(); i++)
      {
        if (messageTrackingReport.getOriginalRecipients().getAddress().get(i) != null)
        {
          EmailAddressType emailAddress = (EmailAddressType)messageTrackingReport.getOriginalRecipients().getAddress().get(i);
          addresses.addMailAddress(new MailAddress(emailAddress.getEmailAddress(), emailAddress.getName()));
        }
      }

      report.setOriginalRecipients(addresses);
    }

    if (messageTrackingReport.getRecipientTrackingEvents() != null)
    {
      RecipientTrackingEvent[] events = new RecipientTrackingEvent[messageTrackingReport.getRecipientTrackingEvents().getRecipientTrackingEvent().size()];
      for (int i = 0; i < messageTrackingReport.getRecipientTrackingEvents().getRecipientTrackingEvent().size(); i++)
      {
        if (messageTrackingReport.getRecipientTrackingEvents().getRecipientTrackingEvent().get(i) != null)
        {
          events[i] = convertRecipientTrackingEvent((RecipientTrackingEventType)messageTrackingReport.getRecipientTrackingEvents().getRecipientTrackingEvent().get(i));
        }
      }

      report.setRecipientTrackingEvents(events);
    }

    return report;
  }

  RecipientTrackingEvent convertRecipientTrackingEvent(RecipientTrackingEventType recipientTrackingEvent)
  {
    if (recipientTrackingEvent == null)
    {
      throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
    }

    RecipientTrackingEvent event = new RecipientTrackingEvent();
    event.setBccRecipient(recipientTrackingEvent.isBccRecipient() != null && recipientTrackingEvent.isBccRecipient());
    event.setDate(DateConversion.toDateTime(recipientTrackingEvent.getDate()));
    event.setDeliveryStatus(recipientTrackingEvent.getDeliveryStatus());
    event.setEventDescription(recipientTrackingEvent.getEventDescription());
    if (recipientTrackingEvent.getEventData() != null)
    {
      event.getEventData().addRange(recipientTrackingEvent.getEventData().getString().toArray(new String[0]));
    }

    event.setHiddenRecipient(recipientTrackingEvent.isHiddenRecipient() != null && recipientTrackingEvent.isHiddenRecipient());
    if (recipientTrackingEvent.getInternalId() != null)
    {
      int[] numArray = {0};
      IntConverter.tryParseInt(recipientTrackingEvent.getInternalId().toString(), numArray);
      event.setInternalId(numArray[0]);
    }

    if (recipientTrackingEvent.getRecipient() != null)
    {
      event.setRecipient(new MailAddress(recipientTrackingEvent.getRecipient().getEmailAddress(), recipientTrackingEvent.getRecipient().getName()));
    }

    event.setServer(recipientTrackingEvent.getServer());
    event.setUniquePathId(recipientTrackingEvent.getUniquePathId());
    return event;
  }

  GetMessageTrackingReportRequestType createMessageTrackingReportRequest(GetMessageTrackingReportOptions options)
  {
    GetMessageTrackingReportRequestType requestType = new GetMessageTrackingReportRequestType();
    if (!StringHelper.isNullOrEmpty(options.getScope()))
    {
      requestType.setScope(options.getScope());
    }

    if (options.getRecipientFilter() != null)
    {
      requestType.setRecipientFilter(convertMailAddress(options.getRecipientFilter()));
    }

    if (!StringHelper.isNullOrEmpty(options.getDiagnosticsLevel()))
    {
      requestType.setDiagnosticsLevel(options.getDiagnosticsLevel());
    }

    if (!StringHelper.isNullOrEmpty(options.getMessageTrackingReportId()))
    {
      requestType.setMessageTrackingReportId(options.getMessageTrackingReportId());
    }

    if (options.getReportTemplate() >= 0 && options.getReportTemplate() < 2)
    {
      requestType.setReportTemplate(getReportTemplateType(options.getReportTemplate()));
    }

    requestType.setReturnQueueEvents(options.getReturnQueueEvents());
    return requestType;
  }

  MessageTrackingReportTemplateType getReportTemplateType(int reportTemplateType)
  {
    switch (reportTemplateType)
    {
      case 0:
        return MessageTrackingReportTemplateType.SUMMARY;
      case 1:
        return MessageTrackingReportTemplateType.RECIPIENT_PATH;
      default:
        throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
    }
  }


  /// <summary>
  /// Marks the conversation items as read or unread.
  /// </summary>
  /// <param name="conversationId">The id of the conversation.</param>
  /// <param name="contextFolderId">The folder containing conversation items to be marked as read or unread.</param>
  /// <param name="isRead">A flag indicating whether conversation items should be marked as read or unread.</param>
  @Override
  public void setConversationReadState(String conversationId, String contextFolderId, boolean isRead)
  {
    if (StringHelper.isNullOrEmpty(conversationId))
    {
      throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
    }
    if (getServerVersion() != null && getServerVersion().getMajorVersion() != null && getServerVersion().getMajorVersion().intValue() <= 14 && getServerVersion().getMinorVersion() != null && getServerVersion().getMinorVersion().intValue() < 1)
    {
      throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[]{getVersionInfo()}));
    }

    ApplyConversationActionType request = new ApplyConversationActionType();
    request.setConversationActions(new NonEmptyArrayOfApplyConversationActionType());
    ConversationActionType action = new ConversationActionType();
    request.getConversationActions().getConversationAction().add(action);
    action.setAction(ConversationActionTypeType.SET_READ_STATE);
    action.setConversationId(new ItemIdType());
    action.getConversationId().setId(conversationId);
    if (!StringHelper.isNullOrEmpty(contextFolderId))
    {
      action.setContextFolderId(new TargetFolderIdType());
      BaseFolderIdType sourceFolderId = createFolderId(contextFolderId);
      if (sourceFolderId instanceof FolderIdType)
      {
        action.getContextFolderId().setFolderId((FolderIdType)sourceFolderId);
      }
      if (sourceFolderId instanceof DistinguishedFolderIdType)
      {
        action.getContextFolderId().setDistinguishedFolderId((DistinguishedFolderIdType)sourceFolderId);
      }
    }
    action.setIsRead(isRead);
    ApplyConversationActionResponseType response = getServiceBinding().applyConversationAction(request);
    // Check the response message to see whether there is an error.
    if (response.getResponseMessages() != null && response.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage() != null && response.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().size() > 0)
    {
      if (DateConversion.getResponseMessage(response, 0).getResponseClass() != ResponseClassType.SUCCESS)
      {
        throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.getName(DateConversion.getResponseMessage(response, 0).getResponseCode()), DateConversion.getResponseMessage(response, 0).getMessageText()}));
      }
    }
  }

  /// <summary>
  /// Copies the conversation items to the destination folder.
  /// </summary>
  /// <param name="conversationId">The id of the conversation.</param>
  /// <param name="contextFolderId">The folder containing conversation items to be copied.</param>
  /// <param name="destinationFolderId">The destination folder for the conversation items.</param>
  @Override
  public void copyConversationItems(String conversationId, String contextFolderId, String destinationFolderId)
  {
    if (StringHelper.isNullOrEmpty(conversationId))
    {
      throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
    }
    if (StringHelper.isNullOrEmpty(destinationFolderId))
    {
      throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
    }
    if (getServerVersion() != null && getServerVersion().getMajorVersion() != null && getServerVersion().getMajorVersion().intValue() <= 14 && getServerVersion().getMinorVersion() != null && getServerVersion().getMinorVersion().intValue() < 1)
    {
      throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[]{getVersionInfo()}));
    }

    ApplyConversationActionType request = new ApplyConversationActionType();
    request.setConversationActions(new NonEmptyArrayOfApplyConversationActionType());
    ConversationActionType action = new ConversationActionType();
    request.getConversationActions().getConversationAction().add(action);
    action.setAction(ConversationActionTypeType.COPY);
    action.setConversationId(new ItemIdType());
    action.getConversationId().setId(conversationId);
    if (!StringHelper.isNullOrEmpty(contextFolderId))
    {
      action.setContextFolderId(new TargetFolderIdType());
      BaseFolderIdType sourceFolderId = createFolderId(contextFolderId);
      if (sourceFolderId instanceof FolderIdType)
      {
        action.getContextFolderId().setFolderId((FolderIdType)sourceFolderId);
      }
      if (sourceFolderId instanceof DistinguishedFolderIdType)
      {
        action.getContextFolderId().setDistinguishedFolderId((DistinguishedFolderIdType)sourceFolderId);
      }
    }
    action.setDestinationFolderId(new TargetFolderIdType());
    BaseFolderIdType targetFoderId = createFolderId(destinationFolderId);
    if (targetFoderId instanceof FolderIdType)
    {
      action.getDestinationFolderId().setFolderId((FolderIdType)targetFoderId);
    }
    if (targetFoderId instanceof DistinguishedFolderIdType)
    {
      action.getDestinationFolderId().setDistinguishedFolderId((DistinguishedFolderIdType)targetFoderId);
    }
    ApplyConversationActionResponseType response = getServiceBinding().applyConversationAction(request);
    // Check the response message to see whether there is an error.
    if (response.getResponseMessages() != null && response.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage() != null && response.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().size() > 0)
    {
      if (DateConversion.getResponseMessage(response, 0).getResponseClass() != ResponseClassType.SUCCESS)
      {
        throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.getName(DateConversion.getResponseMessage(response, 0).getResponseCode()), DateConversion.getResponseMessage(response, 0).getMessageText()}));
      }
    }
  }

  /// <summary>
  /// Moves the conversation items to the destination folder.
  /// </summary>
  /// <param name="conversationId">The id of the conversation.</param>
  /// <param name="contextFolderId">The folder containing conversation items to be moved.</param>
  /// <param name="destinationFolderId">The destination folder for the conversation items.</param>
  @Override
  public void moveConversationItems(String conversationId, String contextFolderId, String destinationFolderId)
  {
    if (StringHelper.isNullOrEmpty(conversationId))
    {
      throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
    }
    if (StringHelper.isNullOrEmpty(destinationFolderId))
    {
      throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
    }
    if (getServerVersion() != null && getServerVersion().getMajorVersion() != null && getServerVersion().getMajorVersion().intValue() <= 14 && getServerVersion().getMinorVersion() != null && getServerVersion().getMinorVersion().intValue() < 1)
    {
      throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[]{getVersionInfo()}));
    }

    ApplyConversationActionType request = new ApplyConversationActionType();
    request.setConversationActions(new NonEmptyArrayOfApplyConversationActionType());
    ConversationActionType action = new ConversationActionType();
    request.getConversationActions().getConversationAction().add(action);
    action.setAction(ConversationActionTypeType.MOVE);
    action.setConversationId(new ItemIdType());
    action.getConversationId().setId(conversationId);
    if (!StringHelper.isNullOrEmpty(contextFolderId))
    {
      action.setContextFolderId(new TargetFolderIdType());
      BaseFolderIdType sourceFolderId = createFolderId(contextFolderId);
      if (sourceFolderId instanceof FolderIdType)
      {
        action.getContextFolderId().setFolderId((FolderIdType)sourceFolderId);
      }
      if (sourceFolderId instanceof DistinguishedFolderIdType)
      {
        action.getContextFolderId().setDistinguishedFolderId((DistinguishedFolderIdType)sourceFolderId);
      }
    }
    action.setDestinationFolderId(new TargetFolderIdType());
    BaseFolderIdType targetFoderId = createFolderId(destinationFolderId);
    if (targetFoderId instanceof FolderIdType)
    {
      action.getDestinationFolderId().setFolderId((FolderIdType)targetFoderId);
    }
    if (targetFoderId instanceof DistinguishedFolderIdType)
    {
      action.getDestinationFolderId().setDistinguishedFolderId((DistinguishedFolderIdType)targetFoderId);
    }
    ApplyConversationActionResponseType response = getServiceBinding().applyConversationAction(request);
    // Check the response message to see whether there is an error.
    if (response.getResponseMessages() != null && response.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage() != null && response.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().size() > 0)
    {
      if (DateConversion.getResponseMessage(response, 0).getResponseClass() != ResponseClassType.SUCCESS)
      {
        throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.getName(DateConversion.getResponseMessage(response, 0).getResponseCode()), DateConversion.getResponseMessage(response, 0).getMessageText()}));
      }
    }
  }

  /// <summary>
  /// Moves the conversation items to the Deleted Items folder.
  /// </summary>
  /// <param name="conversationId">The id of the conversation.</param>
  /// <param name="contextFolderId">The folder containing conversation items to be deleted.</param>
  @Override
  public void deleteConversationItems(String conversationId, String contextFolderId)
  {
    if (StringHelper.isNullOrEmpty(conversationId))
    {
      throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
    }
    if (getServerVersion() != null && getServerVersion().getMajorVersion() != null && getServerVersion().getMajorVersion().intValue() <= 14 && getServerVersion().getMinorVersion() != null && getServerVersion().getMinorVersion().intValue() < 1)
    {
      throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[]{getVersionInfo()}));
    }

    ApplyConversationActionType request = new ApplyConversationActionType();
    request.setConversationActions(new NonEmptyArrayOfApplyConversationActionType());
    ConversationActionType action = new ConversationActionType();
    request.getConversationActions().getConversationAction().add(action);
    action.setAction(ConversationActionTypeType.DELETE);
    action.setConversationId(new ItemIdType());
    action.getConversationId().setId(conversationId);
    action.setDeleteType(DisposalType.MOVE_TO_DELETED_ITEMS);
    if (!StringHelper.isNullOrEmpty(contextFolderId))
    {
      action.setContextFolderId(new TargetFolderIdType());
      BaseFolderIdType sourceFolderId = createFolderId(contextFolderId);
      if (sourceFolderId instanceof FolderIdType)
      {
        action.getContextFolderId().setFolderId((FolderIdType)sourceFolderId);
      }
      if (sourceFolderId instanceof DistinguishedFolderIdType)
      {
        action.getContextFolderId().setDistinguishedFolderId((DistinguishedFolderIdType)sourceFolderId);
      }
    }
    ApplyConversationActionResponseType response = getServiceBinding().applyConversationAction(request);
    // Check the response message to see whether there is an error.
    if (response.getResponseMessages() != null && response.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage() != null && response.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().size() > 0)
    {
      if (DateConversion.getResponseMessage(response, 0).getResponseClass() != ResponseClassType.SUCCESS)
      {
        throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.getName(DateConversion.getResponseMessage(response, 0).getResponseCode()), DateConversion.getResponseMessage(response, 0).getMessageText()}));
      }
    }
  }
}
