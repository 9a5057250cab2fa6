/*
 * Implements the Exchange Web Services operations of a mail client: inbox rules, user
 * configuration objects, mail tips, message tracking, conversation actions, streamed item upload
 * and export, unified messaging phone calls, server time zones, distribution lists, folder
 * emptying and attachments. Each public operation checks its arguments, often refuses servers
 * older than build 14.1, builds a generated EWS request object and sends it through a service
 * accessor such as getService or getServiceBinding. A non-success response class becomes an
 * ExchangeException built from the response code and message text. Paired converters translate
 * between model types and schema types, coding enums as small integers with -1 for absent and
 * tri-state booleans as bit pairs in one int. The time zone id and its definition are read and
 * written under the initPage lock.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentResponseType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteAttachmentResponseType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteAttachmentType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.messages.EmptyFolderResponseType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.messages.EmptyFolderType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.messages.GetInboxRulesRequestType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.messages.GetInboxRulesResponseType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateInboxRulesRequestType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.types.DeleteRuleOperationType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.types.DisposalType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfRequestAttachmentIdsType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.types.RequestAttachmentIdType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.types.RuleOperationType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.types.RulePredicatesType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.types.RuleType;
import com.belvovio.parser.internal.email.lib.mapi.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.belvovio.parser.internal.email.lib.mapi.system.ICredentials;
import com.belvovio.parser.internal.email.lib.mapi.system.WebProxy;
import com.belvovio.parser.internal.email.lib.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.email.lib.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ArrayOfEmailAddressesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ArrayOfStringsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CreateRuleOperationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FlaggedForActionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ImportanceChoicesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RuleActionsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RulePredicateDateRangeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RulePredicateSizeRangeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SensitivityChoicesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SetRuleOperationType;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateUserConfigurationResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateUserConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetMailTipsResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetMailTipsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.MailTipsResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateInboxRulesResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateUserConfigurationResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateUserConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ArrayOfRecipientsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RuleOperationErrorType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RuleValidationErrorType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UserConfigurationDictionaryEntryType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UserConfigurationDictionaryType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UserConfigurationType;
import com.belvovio.parser.internal.mapi.system.Enum;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.collections.DictionaryEntry;
import com.belvovio.parser.internal.c.a.e.internal.util.BooleanFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.ByteFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.LongHash;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.NumberFormatter;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteUserConfigurationResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteUserConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindMessageTrackingReportRequestType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindMessageTrackingReportResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetMessageTrackingReportResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetUserConfigurationResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetUserConfigurationResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetUserConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FindMessageTrackingSearchResultType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UserConfigurationDictionaryObjectType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UserConfigurationDictionaryObjectTypesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UserConfigurationNameType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ApplyConversationActionResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ApplyConversationActionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetMessageTrackingReportRequestType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConversationActionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConversationActionTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageTrackingReportTemplateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageTrackingReportType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfApplyConversationActionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RecipientTrackingEventType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindConversationResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindConversationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UploadItemsResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UploadItemsResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UploadItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConflictResolutionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConversationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CreateActionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FlagStatusType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IndexBasePointType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IndexedPageViewType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemChangeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageDispositionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfItemChangesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfUploadItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.OccurrenceItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RecurringMasterItemIdType;
import javax.xml.bind.JAXBElement;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ArrayOfServiceConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DisconnectPhoneCallResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DisconnectPhoneCallType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ExportItemsResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ExportItemsResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ExportItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetPhoneCallInformationResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetPhoneCallInformationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetServerTimeZonesResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetServerTimeZonesResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetServerTimeZonesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetServiceConfigurationResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetServiceConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.PlayOnPhoneResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.PlayOnPhoneType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseCodeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ServiceConfigurationResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConnectionFailureCauseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfItemIdsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfTimeZoneIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PhoneCallIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PhoneCallStateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnifiedMessageServiceConfiguration;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UploadItemType;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FindItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.AppendToItemFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConstantValueType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistributionListType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FieldURIOrConstantType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.IsEqualToType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemQueryTraversalType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MemberType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MembersListType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAllItemsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseFolderIdsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseItemIdsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfItemChangeDescriptionsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RestrictionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;
import com.belvovio.parser.internal.mapi.internal.ews.ResponseCodeNames;
import com.belvovio.parser.internal.mapi.internal.util.StringExtensions;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ExpandDLResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ExpandDLResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ExpandDLType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DeleteItemFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DictionaryURIType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToIndexedFieldType;

/**
 Exchange Web Services client.
 */
class EwsRuleClient extends ExchangeWebServiceClient implements IEWSClient {
  /**
   * This class declares no fields of its own; all seven connection settings are passed unchanged
   * to the superclass constructor, and every method below reaches the server only through
   * accessors such as getService, getServiceBinding, getServiceClient, getClient and getWebProxy.
   */
  public EwsRuleClient(String url, ICredentials credentials, WebProxy proxy, boolean flag, String value, ServerVersionInfo versionInfo, ValueHolder holder) {
    super(url, credentials, proxy, flag, value, versionInfo, holder);
  }

  /**
   Delete attachments from exchange mailbox.

   @param attachmentIds The attachment ids for a list of attachments to remove.
  */
  @Override
  protected void deleteAttachments(Iterable<RequestAttachmentIdType> attachmentIds) {
    // Builds one DeleteAttachment request that holds every id from the iterable in iteration
    // order. The id array object is created first because the loop appends to the list that this
    // object exposes, so the two steps must stay in this order.
    DeleteAttachmentType request = new DeleteAttachmentType();
    request.setAttachmentIds(new NonEmptyArrayOfRequestAttachmentIdsType());
    for (RequestAttachmentIdType attachmentId : attachmentIds) {
      request.getAttachmentIds().getAttachmentId().add(attachmentId);
    }

    // When the iterable yields no ids the list stays empty, no request is sent and the method
    // returns normally, so deleting an empty set of attachments is a no-op rather than a server
    // round trip.
    if (request.getAttachmentIds() != null && request.getAttachmentIds().getAttachmentId().size() != 0) {
      DeleteAttachmentResponseType response = getService().deleteAttachment(request);
      // Only the first response message decides success, even when several attachments were
      // deleted in the same request; its response code, turned into enum text, and its message
      // text are the two format arguments of the exception message.
      if (DateConversion.getResponseMessage(response, 0).getResponseClass() != ResponseClassType.SUCCESS) {
        throw new ExchangeException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(DateConversion.getResponseMessage(response, 0).getResponseCode()), DateConversion.getResponseMessage(response, 0).getMessageText()}));
      }
    }

  }

  /**
   Create attachments and assign them to a contact on exchange server mailbox.

   @param contactId The identifier of the contact object.
   @param contact The contact.
  */
  @Override
  protected void createContactAttachments(ItemIdType contactId, Contact contact) {
    // Nothing is sent when the contact has no usable photo and no attachments; a photo whose data
    // array is null or zero-length counts as no photo, and an attachment collection that is null
    // or empty counts as no attachments.
    if ((contact.getPhoto() == null || contact.getPhoto().getData() == null || contact.getPhoto().getData().length <= 0) && (contact.getAttachments() == null || contact.getAttachments().size() <= 0)) {
      ;
    } else {
      // The photo is added before the ordinary attachments, so when a photo exists it is element 0
      // of the array sent to the server and the file attachments follow in collection order.
      List attachments = new List();
      if (contact.getPhoto() != null && contact.getPhoto().getData() != null && contact.getPhoto().getData().length > 0) {
        // The photo file name starts from a base string and gets a suffix chosen by the image
        // format code; codes 0 through 4 each append their own suffix, and any other code leaves
        // the base name without a suffix.
        String photoName = ByteStringDecoder.decode(new byte[]{});
        switch (contact.getPhoto().getPhotoImageFormat()) {
          case 0:
            photoName = StringHelper.concat(photoName, ByteStringDecoder.decode(new byte[]{}));
            break;
          case 1:
            photoName = StringHelper.concat(photoName, ByteStringDecoder.decode(new byte[]{}));
            break;
          case 2:
            photoName = StringHelper.concat(photoName, ByteStringDecoder.decode(new byte[]{}));
            break;
          case 3:
            photoName = StringHelper.concat(photoName, ByteStringDecoder.decode(new byte[]{}));
            break;
          case 4:
            photoName = StringHelper.concat(photoName, ByteStringDecoder.decode(new byte[]{}));
            break;
        }

        FileAttachmentType photoAttachment = new FileAttachmentType();
        // Setting IsContactPhoto is what marks this attachment as the contact picture instead of
        // an ordinary file; its MIME type comes from MapiContactPhoto for the same format code
        // that chose the name suffix, so name and type stay consistent.
        photoAttachment.setIsContactPhoto(true);
        photoAttachment.setContent(contact.getPhoto().getData());
        photoAttachment.setContentType(MapiContactPhoto.getMimeType(contact.getPhoto().getPhotoImageFormat()));
        photoAttachment.setName(photoName);
        attachments.addItem(photoAttachment);
      }

      if (contact.getAttachments() != null && contact.getAttachments().size() > 0) {
        for (Attachment attachment : contact.getAttachments()) {
          FileAttachmentType fileAttachment = new FileAttachmentType();
          // Content is read by casting the attachment's content stream to MemoryStream and copying
          // it with toArray, so every attachment on the contact must be backed by a MemoryStream;
          // any other stream type raises ClassCastException here, before anything is sent.
          fileAttachment.setContent(((MemoryStream) attachment.getContentStream()).toArray());
          fileAttachment.setName(attachment.getName());
          fileAttachment.setContentType(attachment.getContentType().getMediaType());
          attachments.addItem(fileAttachment);
        }
      }

      // All attachments go out in a single CreateAttachment call whose parent item is contactId,
      // so the contact has to exist on the server already and the caller supplies the id it
      // received when the contact was created.
      AttachmentType[] attachmentArray = new AttachmentType[attachments.size()];
      attachments.copyTo(attachmentArray);
      CreateAttachmentType request = new CreateAttachmentType();
      request.setAttachments(attachmentArray);
      request.setParentItemId(contactId);
      CreateAttachmentResponseType response = getService().createAttachment(request);
      // Success is judged by the first response message alone, even if the request created a photo
      // and several files; its code and text feed the exception message when it fails.
      if (((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS) {
        throw new ExchangeException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseCode()), ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getMessageText()}));
      }
    }

  }

  /**
   * Empties the folder named by folderUri. options is a bit set: value 1 also deletes subfolders
   * and value 2 hard-deletes instead of moving items to Deleted Items. For example options 3 does
   * both, options 1 moves items and subfolders to Deleted Items, and options 0 moves only the
   * items.
   */
  @Override
  public void emptyFolder(String folderUri, int options) {
    if (StringHelper.isNullOrEmpty(folderUri)) {
      throw new AsposeArgumentException("Parameter \'{0}\' is not specified", ByteStringDecoder.decode(new byte[]{}));
    } else if (this.getServerVersion().getMajorVersionSpecified() && this.getServerVersion().getMajorVersion() <= 14 && this.getServerVersion().getMinorVersionSpecified() && this.getServerVersion().getMinorVersion() < 1) {
      throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[]{this.getVersionInfo()}));
    } else {
      EmptyFolderType request = new EmptyFolderType();
      request.setFolderIds(new BaseFolderIdType[1]);
      request.getFolderIds().add(this.getFolderId(folderUri));
      if ((options & 1) > 0) {
        request.setDeleteSubFolders(true);
      }

      // The disposal type is decided by bit 2 alone: options 2 or 3 send HARD_DELETE, while
      // options 0 or 1 send MOVE_TO_DELETED_ITEMS, independent of the subfolder bit handled above.
      request.setDeleteType((options & 2) > 0 ? DisposalType.HARD_DELETE : DisposalType.MOVE_TO_DELETED_ITEMS);
      EmptyFolderResponseType response = this.getService().emptyFolder(request);
      // A response without any messages is treated as success; when messages exist, only the first
      // one is checked and a non-success class throws with its code and text.
      if (response.getResponseMessages() != null && response.getResponseMessages().getItems() != null && response.getResponseMessages().getItems().size() > 0) {
        if (((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS) {
          throw new ExchangeException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseCode()), ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getMessageText()}));
        }
      }
    }
  }

  /**
   * Deletes one inbox rule by its id. smtpAddress optionally names the mailbox whose rules are
   * changed; when it is null or empty the mailbox address is left unset on the request. A null or
   * empty rule id throws before any version check.
   */
  @Override
  public void deleteInboxRule(String ruleId, String smtpAddress) {
    if (StringHelper.isNullOrEmpty(ruleId)) {
      throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
    } else {
      // Same 14.1 version gate as emptyFolder, except that a null server version object skips the
      // check entirely instead of failing.
      if (this.getServerVersion() != null && this.getServerVersion().getMajorVersionSpecified() && this.getServerVersion().getMajorVersion().intValue() <= 14 && this.getServerVersion().getMinorVersionSpecified() && this.getServerVersion().getMinorVersion().intValue() < 1) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[]{this.getVersionInfo()}));
      } else {
        UpdateInboxRulesRequestType request = new UpdateInboxRulesRequestType();
        // RemoveOutlookRuleBlob is set to true on every rule-changing request in this class, both
        // here and in the create and set builders, so all three operations send the same flag.
        request.setRemoveOutlookRuleBlob(true);
        if (!StringHelper.isNullOrEmpty(smtpAddress)) {
          request.setMailboxSmtpAddress(smtpAddress);
        }

        // The operations list receives exactly one DeleteRuleOperationType; the rule id is
        // assigned afterwards by reading that operation back at index 0, which works because the
        // list holds the same object that was added.
        request.setOperations(new RuleOperationType[1]);
        request.getOperations().add(new DeleteRuleOperationType());
        ((DeleteRuleOperationType) request.getOperations().get(0)).setRuleId(ruleId);
        // getErrorMessage reduces the UpdateInboxRules response to text; only non-empty text is
        // thrown, so a null or empty result means the deletion succeeded.
        String errorMessage = this.getErrorMessage(this.getService().updateInboxRules(request));
        if (!StringHelper.isNullOrEmpty(errorMessage)) {
          throw new ExchangeException(errorMessage);
        }
      }
    }
  }

  /**
   * Returns every inbox rule of mailbox, or leaves the mailbox address unset when mailbox is null
   * or empty, converting each EWS RuleType with toInboxRule. The same 14.1 version gate applies,
   * with a null server version skipping it.
   */
  @Override
  public InboxRule[] getInboxRules(String mailbox) {
    InboxRule[] rules;
    if (this.getServerVersion() != null && this.getServerVersion().getMajorVersionSpecified() && this.getServerVersion().getMajorVersion() <= 14 && this.getServerVersion().getMinorVersionSpecified() && this.getServerVersion().getMinorVersion() < 1) {
      throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[]{this.getVersionInfo()}));
    } else {
      GetInboxRulesRequestType request = new GetInboxRulesRequestType();
      if (!StringHelper.isNullOrEmpty(mailbox)) {
        request.setMailboxSmtpAddress(mailbox);
      }

      GetInboxRulesResponseType response = this.getService().getInboxRules(request);
      // GetInboxRules carries its status on the response object itself rather than in a list of
      // response messages, so the class is read directly from response here.
      if (response.getResponseClass() != ResponseClassType.SUCCESS) {
        throw new ExchangeException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(response.getResponseCode()), response.getMessageText()}));
      } else if (response.getInboxRules() == null) {
        rules = new InboxRule[0];
        return rules;
      } else {
        rules = new InboxRule[response.getInboxRules().size()];

        // The loop reads the server list at the same index it writes, so rules[i] always
        // corresponds to the i-th rule the server returned, and the array length equals the server
        // list size.
        for (int i = 0; i < rules.length; ++i) {
          rules[i] = this.toInboxRule(response.getInboxRules().get(i));
        }

        return rules;
      }
    }
  }

  /**
   * Converts one EWS rule into an InboxRule and throws on a null rule. Actions, conditions and
   * exceptions are converted only when present and otherwise keep InboxRule's defaults. InError
   * and NotSupported become true only when the server marked them as specified and also set them,
   * so an omitted flag reads as false.
   */
  InboxRule toInboxRule(RuleType rules) {
    if (rules == null) {
      throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
    } else {
      InboxRule rule = new InboxRule();
      if (rules.getActions() != null) {
        rule.setActions(this.toRuleActions(rules.getActions()));
      }

      if (rules.getConditions() != null) {
        rule.setConditions(this.toRulePredicates(rules.getConditions()));
      }

      rule.setDisplayName(rules.getDisplayName());
      if (rules.getExceptions() != null) {
        rule.setExceptions(this.toRulePredicates(rules.getExceptions()));
      }

      // IsEnabled is copied directly because it has no separate specified marker here, unlike the
      // two state flags that follow.
      rule.setEnabled(rules.isIsEnabled());
      rule.setInError(rules.isInErrorSpecified() && rules.isIsInError());
      rule.setNotSupported(rules.isNotSupportedSpecified() && rules.isIsNotSupported());
      rule.setPriority(rules.getPriority());
      rule.setRuleId(rules.getRuleId());
      return rule;
    }
  }

  /**
   * Converts EWS rule predicates to the model and throws on null input. String lists are appended
   * to the model's own collections, enum predicates become small integers with -1 meaning absent,
   * and every optional boolean predicate is folded into the single rulePredicateFlags int that
   * toRulePredicatesType decodes back when the rule is sent.
   */
  RulePredicates toRulePredicates(RulePredicatesType predicates) {
    if (predicates == null) {
      throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
    } else {
      RulePredicates result = new RulePredicates();
      if (predicates.getCategories() != null) {
        // Each list is tested for null in its list form and then appended in array form through
        // the matching A-suffixed getter with addRange, so entries add to whatever the model
        // collection already holds.
        result.getCategories().addRange(predicates.getCategoriesA());
      }

      if (predicates.getContainsBodyStrings() != null) {
        result.containsBodyStrings().addRange(predicates.getContainsBodyStringsA());
      }

      if (predicates.getContainsHeaderStrings() != null) {
        result.containsHeaderStrings().addRange(predicates.getContainsHeaderStringsA());
      }

      if (predicates.getContainsRecipientStrings() != null) {
        result.containsRecipientStrings().addRange(predicates.getContainsRecipientStringsA());
      }

      if (predicates.getContainsSenderStrings() != null) {
        result.containsSenderStrings().addRange(predicates.getContainsSenderStringsA());
      }

      if (predicates.getContainsSubjectOrBodyStrings() != null) {
        result.containsSubjectOrBodyStrings().addRange(predicates.getContainsSubjectOrBodyStringsA());
      }

      if (predicates.getContainsSubjectStrings() != null) {
        result.containsSubjectStrings().addRange(predicates.getContainsSubjectStringsA());
      }

      if (predicates.getFromConnectedAccounts() != null) {
        result.getFromConnectedAccounts().addRange(predicates.getFromConnectedAccountsA());
      }

      if (predicates.getItemClasses() != null) {
        result.getItemClasses().addRange(predicates.getItemClassesA());
      }

      if (predicates.getMessageClassifications() != null) {
        result.getMessageClassifications().addRange(predicates.getMessageClassificationsA());
      }

      // -1 marks an absent flagged-for-action value; otherwise encodeFlaggedForAction yields a
      // code from 0 to 10 that decodeFlaggedForAction turns back into the same enum constant.
      result.setFlaggedForAction(predicates.getFlaggedForAction() != null ? this.encodeFlaggedForAction(predicates.getFlaggedForAction()) : -1);
      if (predicates.getFromAddresses() != null) {
        // Each sender becomes a MailAddress built from address and display name; the third
        // constructor argument is true for every address converted in this method and in
        // toRuleActions.
        for (EmailAddressType address : predicates.getFromAddresses().getAddress()) {
          result.getFromAddresses().addMailAddress(new MailAddress(address.getEmailAddress(), address.getName(), true));
        }
      }

      if (predicates.getSentToAddresses() != null) {
        for (EmailAddressType address : predicates.getSentToAddresses().getAddress()) {
          result.getSentToAddresses().addMailAddress(new MailAddress(address.getEmailAddress(), address.getName(), true));
        }
      }

      // Importance and sensitivity use -1 for absent and otherwise the codes from encodeImportance
      // and encodeSensitivity, which toRulePredicatesType checks with Enum.isDefined before
      // decoding.
      result.setImportance(predicates.getImportance() != null ? this.encodeImportance(predicates.getImportance()) : -1);
      result.setSensitivity(predicates.getSensitivity() != null ? this.encodeSensitivity(predicates.getSensitivity()) : -1);
      if (predicates.getWithinDateRange() != null) {
        result.setWithinDateRange(this.toDateRange(predicates.getWithinDateRange()));
      }

      if (predicates.getWithinSizeRange() != null) {
        result.setWithinSizeRange(this.toSizeRange(predicates.getWithinSizeRange()));
      }

      // Each tri-state predicate owns two bits: the lower bit records specified-and-true, the
      // higher bit specified-and-false, and neither bit means unspecified. For example
      // IsApprovalRequest true ORs in 1 and false ORs in 2, so flags 2 later decode to
      // IsApprovalRequest false.
      if (predicates.isApprovalRequestSpecified()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | (predicates.isIsApprovalRequest() ? 1 : 2));
      }

      if (predicates.isAutomaticForwardSpecified()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | (predicates.isIsAutomaticForward() ? 4 : 8));
      }

      if (predicates.isAutomaticReplySpecified()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | (predicates.isIsAutomaticReply() ? 16 : 32));
      }

      if (predicates.isEncryptedSpecified()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | (predicates.isIsEncrypted() ? 64 : 128));
      }

      // HasAttachments uses 0x10000 for true and 0x20000 for false; the bit positions do not
      // follow the order of the checks here, so any new predicate needs a pair not already listed
      // in both this method and toRulePredicatesType.
      if (predicates.hasAttachmentsSpecified()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | (predicates.isHasAttachments() ? 65536 : 131072));
      }

      if (predicates.isMeetingRequestSpecified()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | (predicates.isIsMeetingRequest() ? 256 : 512));
      }

      if (predicates.isMeetingResponseSpecified()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | (predicates.isIsMeetingResponse() ? 1024 : 2048));
      }

      if (predicates.isNDRSpecified()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | (predicates.isIsNDR() ? 4096 : 8192));
      }

      // NotSentToMe, SentToMe and SentToOrCcMe record only a true value, as 0x2000000, 0x1000000
      // and 0x40000000; a false value sets no bit, so after conversion it reads the same as
      // unspecified.
      if (predicates.getNotSentToMeSpecified() && predicates.isNotSentToMe()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | 33554432);
      }

      if (predicates.isPermissionControlledSpecified()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | (predicates.isIsPermissionControlled() ? 16384 : 32768));
      }

      if (predicates.isReadReceiptSpecified()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | (predicates.isIsReadReceipt() ? 262144 : 524288));
      }

      if (predicates.getSentCcMeSpecified()) {
        // SentCcMe and SentOnlyToMe keep both states, using 0x4000000 or 0x8000000 and 0x10000000
        // or 0x20000000 respectively.
        result.setRulePredicateFlags(result.getRulePredicateFlags() | (predicates.isSentCcMe() ? 67108864 : 134217728));
      }

      if (predicates.getSentOnlyToMeSpecified()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | (predicates.isSentOnlyToMe() ? 268435456 : 536870912));
      }

      if (predicates.getSentToMeSpecified() && predicates.isSentToMe()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | 16777216);
      }

      if (predicates.getSentToOrCcMeSpecified() && predicates.isSentToOrCcMe()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | 1073741824);
      }

      // Signed uses 0x100000 or 0x200000 and Voicemail 0x400000 or 0x800000. Worked example:
      // IsSigned false plus IsVoicemail true gives 0x200000 | 0x400000 = 0x600000, and
      // toRulePredicatesType turns that back into IsSigned false and IsVoicemail true.
      if (predicates.isSignedSpecified()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | (predicates.isIsSigned() ? 1048576 : 2097152));
      }

      if (predicates.isVoicemailSpecified()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | (predicates.isIsVoicemail() ? 4194304 : 8388608));
      }

      return result;
    }
  }



    /**
     * Maps the EWS flag request to the model's integer code. FYI gets 4 and FORWARD gets 5, the
     * reverse of their order in this switch, and decodeFlaggedForAction uses the same pairing so a
     * round trip restores the original constant. A constant without a case throws
     * IllegalArgumentException, and a null value makes the switch throw NullPointerException.
     */
    int encodeFlaggedForAction(FlaggedForActionType value) {
        switch (value) {
            case ANY:
                return 0;
            case CALL:
                return 1;
            case DO_NOT_FORWARD:
                return 2;
            case FOLLOW_UP:
                return 3;
            case FORWARD:
                return 5;
            case FYI:
                return 4;
            case NO_RESPONSE_NECESSARY:
                return 6;
            case READ:
                return 7;
            case REPLY:
                return 8;
            case REPLY_TO_ALL:
                return 9;
            case REVIEW:
                return 10;
            default:
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * LOW, NORMAL and HIGH become 0, 1 and 2, the inverse of decodeImportance; the same codes
     * serve rule predicates, the MarkImportance action and conversation importance.
     */
    int encodeImportance(ImportanceChoicesType value) {
        switch (value) {
            case HIGH:
                return 2;
            case LOW:
                return 0;
            case NORMAL:
                return 1;
            default:
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * NORMAL, PERSONAL, PRIVATE and CONFIDENTIAL become 0, 1, 2 and 3, the inverse of
     * decodeSensitivity; a constant without a case throws IllegalArgumentException.
     */
    int encodeSensitivity(SensitivityChoicesType value) {
        switch (value) {
            case CONFIDENTIAL:
                return 3;
            case NORMAL:
                return 0;
            case PERSONAL:
                return 1;
            case PRIVATE:
                return 2;
            default:
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Copies only the bounds the server marked as specified, leaving the other at SizeRange's
     * default; when sending, toSizeRangeType treats a bound of 0 or less as unset, so an unset
     * bound stays unset across a round trip provided the default is not positive.
     */
    SizeRange toSizeRange(RulePredicateSizeRangeType sizeRage) {
        if (sizeRage == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        SizeRange result = new SizeRange();

        if (sizeRage.getMaximumSizeSpecified()) {
            result.setMaximumSize(sizeRage.getMaximumSize());
        }
        if (sizeRage.getMinimumSizeSpecified()) {
            result.setMinimumSize(sizeRage.getMinimumSize());
        }

        return result;
    }

    /**
     * Copies specified start and end times through DateConversion.toDateTime and leaves
     * unspecified ends at DateRange's default; on the way back toDateRangeType omits any end equal
     * to DateTime.MinValue.
     */
    DateRange toDateRange(RulePredicateDateRangeType dateRange) {
        if (dateRange == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        DateRange result = new DateRange();

        if (dateRange.getStartDateTimeSpecified()) {
            result.setStartDate(DateConversion.toDateTime(dateRange.getStartDateTime()));
        }
        if (dateRange.getEndDateTimeSpecified()) {
            result.setEndDate(DateConversion.toDateTime(dateRange.getEndDateTime()));
        }

        return result;
    }

    /**
     * Converts EWS rule actions to the model and throws on null input. Category lists and
     * recipient lists are appended, folder targets become strings, importance becomes -1 or a
     * code, and each boolean action is true only when the server marked it as specified and set
     * it.
     */
    RuleActions toRuleActions(RuleActionsType actions) {
        if (actions == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        RuleActions result = new RuleActions();

        if (actions.getAssignCategories() != null) {
            result.getAssignCategories().addRange(actions.getAssignCategoriesA());
        }

        // A copy target may arrive as a regular folder id or a distinguished folder; when both are
        // present the distinguished folder, assigned second, wins. A regular id goes through
        // folderIdToString and a distinguished one is stored as its enum's value() string.
        if (actions.getCopyToFolder() != null) {
            if (actions.getCopyToFolder().getFolderId() != null) {
                result.setCopyToFolder(folderIdToString(actions.getCopyToFolder().getFolderId()));
            }
            if (actions.getCopyToFolder().getDistinguishedFolderId() != null) {
                result.setCopyToFolder(actions.getCopyToFolder().getDistinguishedFolderId().getId().value());
            }
        }

        // Delete, MarkAsRead, PermanentDelete and StopProcessingRules each read false unless the
        // server both marked them as specified and set them.
        result.setDelete(actions.getDeleteSpecified() && actions.isDelete());

        if (actions.getForwardAsAttachmentToRecipients() != null) {
            for (EmailAddressType recipient : actions.getForwardAsAttachmentToRecipients().getAddress()) {
                result.getForwardAsAttachmentToRecipients().addMailAddress(new MailAddress(recipient.getEmailAddress(), recipient.getName(), true));
            }
        }

        if (actions.getForwardToRecipients() != null) {
            for (EmailAddressType recipient : actions.getForwardToRecipients().getAddress()) {
                result.getForwardToRecipients().addMailAddress(new MailAddress(recipient.getEmailAddress(), recipient.getName(), true));
            }
        }

        if (actions.getRedirectToRecipients() != null) {
            for (EmailAddressType recipient : actions.getRedirectToRecipients().getAddress()) {
                result.getRedirectToRecipients().addMailAddress(new MailAddress(recipient.getEmailAddress(), recipient.getName(), true));
            }
        }

        if (actions.getSendSMSAlertToRecipients() != null) {
            for (EmailAddressType recipient : actions.getSendSMSAlertToRecipients().getAddress()) {
                result.getSendSMSAlertToRecipients().addMailAddress(new MailAddress(recipient.getEmailAddress(), recipient.getName(), true));
            }
        }

        result.setMarkAsRead(actions.getMarkAsReadSpecified() && actions.isMarkAsRead());
        // MarkImportance uses the same coding as predicate importance: -1 when absent, otherwise 0
        // for LOW, 1 for NORMAL and 2 for HIGH.
        result.setMarkImportance(actions.getMarkImportance() != null ? encodeImportance(actions.getMarkImportance()) : -1);

        if (actions.getMoveToFolder() != null) {
            if (actions.getMoveToFolder().getFolderId() != null) {
                result.setMoveToFolder(folderIdToString(actions.getMoveToFolder().getFolderId()));
            }
            if (actions.getMoveToFolder().getDistinguishedFolderId() != null) {
                result.setMoveToFolder(actions.getMoveToFolder().getDistinguishedFolderId().getId().value());
            }
        }

        result.setPermanentDelete(actions.getPermanentDeleteSpecified() && actions.isPermanentDelete());

        if (actions.getServerReplyWithMessage() != null) {
            // Only the id of the reply message item is kept; toRuleActionsType later rebuilds an
            // ItemIdType from this string alone.
            result.setServerReplyWithMessage(actions.getServerReplyWithMessage().getId());
        }
        result.setStopProcessingRules(actions.getStopProcessingRulesSpecified() && actions.isStopProcessingRules());
        return result;
    }

    /**
     * Creates a rule in the mailbox named by smtpMailboxOwner, or with the mailbox address unset
     * when that is empty, by sending one CreateRuleOperation. A null rule throws first; then the
     * 14.1 gate is checked through getServerVersionInfo, and a null version object skips it.
     */
    @Override
    public void createInboxRule(InboxRule rule, String smtpMailboxOwner) {
        if (rule == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (getServerVersionInfo() != null && getServerVersionInfo().getMajorVersionSpecified() && getServerVersionInfo().getMajorVersion() <= 14 && getServerVersionInfo().getMinorVersionSpecified() && (getServerVersionInfo().getMinorVersion() < 1)) {
            throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}",
                    new Object[]{getVersionInfo()}));
        }

        // The request is built by buildCreateRuleRequest, sent through getServiceBinding, and the
        // response reduced by getErrorText; only non-empty text is thrown as the exception
        // message.
        String errorCode = getErrorText(getServiceBinding().updateInboxRules(buildCreateRuleRequest(smtpMailboxOwner, rule)));
        if (!StringHelper.isNullOrEmpty(errorCode)) {
            throw new ExchangeException(errorCode);
        }
    }

    /**
     * Builds an UpdateInboxRules request with exactly one create operation whose rule comes from
     * toRuleType. It has the same shape as buildSetRuleRequest and differs only in the operation
     * type placed at index 0.
     */
    UpdateInboxRulesRequestType buildCreateRuleRequest(String smtpMailboxOwner, InboxRule rule) {
        UpdateInboxRulesRequestType inboxRuleRequest = new UpdateInboxRulesRequestType();
        inboxRuleRequest.setRemoveOutlookRuleBlob(true);
        if (!StringHelper.isNullOrEmpty(smtpMailboxOwner)) {
            inboxRuleRequest.setMailboxSmtpAddress(smtpMailboxOwner);
        }

        inboxRuleRequest.setOperations(new RuleOperationType[1]);
        inboxRuleRequest.getOperations().add(new CreateRuleOperationType());
        ((CreateRuleOperationType) inboxRuleRequest.getOperations().get(0)).setRule(toRuleType(rule));

        return inboxRuleRequest;
    }

    /**
     * Replaces an existing rule through one SetRuleOperation. toRuleType copies the rule id from
     * rule, and that id is what names the rule being replaced, so the rule passed in should carry
     * the id read from getInboxRules.
     */
    @Override
    public void updateInboxRule(InboxRule rule, String smtpMailboxOwner) {
        if (rule == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (getServerVersionInfo() != null && getServerVersionInfo().getMajorVersionSpecified() && getServerVersionInfo().getMajorVersion() <= 14 && getServerVersionInfo().getMinorVersionSpecified() && (getServerVersionInfo().getMinorVersion() < 1)) {
            throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}",
                    new Object[]{getVersionInfo()}));
        }

        String errorCode = getErrorText(getServiceBinding().updateInboxRules(buildSetRuleRequest(smtpMailboxOwner, rule)));
        if (!StringHelper.isNullOrEmpty(errorCode)) {
            throw new ExchangeException(errorCode);
        }
    }

    /**
     * Builds an UpdateInboxRules request holding one SetRuleOperationType at index 0; the rule is
     * assigned after the operation is added by reading it back from the list.
     */
    UpdateInboxRulesRequestType buildSetRuleRequest(String smtpMailboxOwner, InboxRule rule) {
        UpdateInboxRulesRequestType inboxRuleRequest = new UpdateInboxRulesRequestType();
        inboxRuleRequest.setRemoveOutlookRuleBlob(true);
        if (!StringHelper.isNullOrEmpty(smtpMailboxOwner)) {
            inboxRuleRequest.setMailboxSmtpAddress(smtpMailboxOwner);
        }

        inboxRuleRequest.setOperations(new RuleOperationType[1]);
        inboxRuleRequest.getOperations().add(new SetRuleOperationType());
        ((SetRuleOperationType) inboxRuleRequest.getOperations().get(0)).setRule(toRuleType(rule));

        return inboxRuleRequest;
    }

    /**
     * Converts a model rule to the EWS RuleType. Actions, conditions and exceptions are converted
     * only when non-null, the display name only when non-empty, while enabled state, priority and
     * rule id are copied on every call. InError and NotSupported are not copied.
     */
    RuleType toRuleType(InboxRule rule) {
        RuleType ruleType = new RuleType();

        if (rule.getActions() != null) {
            ruleType.setActions(toRuleActionsType(rule.getActions()));
        }
        if (rule.getConditions() != null) {
            ruleType.setConditions(toRulePredicatesType(rule.getConditions()));
        }
        if (!StringHelper.isNullOrEmpty(rule.getDisplayName())) {
            ruleType.setDisplayName(rule.getDisplayName());
        }
        if (rule.getExceptions() != null) {
            ruleType.setExceptions(toRulePredicatesType(rule.getExceptions()));
        }

        ruleType.setIsEnabled(rule.isEnabled());
        ruleType.setPriority(rule.getPriority());
        ruleType.setRuleId(rule.getRuleId());
        return ruleType;
    }

    /**
     * Inverse of toRulePredicates. Each string list becomes an ArrayOfStringsType only when it
     * holds at least one entry, so an empty list is omitted rather than sent empty; enum codes are
     * sent only when not -1 and defined in the model enum; each bit pair in rulePredicateFlags
     * becomes one optional boolean.
     */
    RulePredicatesType toRulePredicatesType(RulePredicates predicates) {
        RulePredicatesType result = new RulePredicatesType();

        if (predicates.getCategories() != null && predicates.getCategories().size() > 0) {
            result.setCategories(new ArrayOfStringsType());
            for (String category : predicates.getCategories()) {
                result.getCategories().getString().add(category);
            }
        }

        if (predicates.containsBodyStrings() != null && predicates.containsBodyStrings().size() > 0) {
            result.setContainsBodyStrings(new ArrayOfStringsType());
            for (String bodyString : predicates.containsBodyStrings()) {
                result.getContainsBodyStrings().getString().add(bodyString);
            }
        }

        if (predicates.containsHeaderStrings() != null && predicates.containsHeaderStrings().size() > 0) {
            result.setContainsHeaderStrings(new ArrayOfStringsType());
            for (String headerString : predicates.containsHeaderStrings()) {
                result.getContainsHeaderStrings().getString().add(headerString);
            }
        }

        if (predicates.containsRecipientStrings() != null && predicates.containsRecipientStrings().size() > 0) {
            result.setContainsRecipientStrings(new ArrayOfStringsType());
            for (String recipientString : predicates.containsRecipientStrings()) {
                result.getContainsRecipientStrings().getString().add(recipientString);
            }
        }

        if (predicates.containsSenderStrings() != null && predicates.containsSenderStrings().size() > 0) {
            result.setContainsSenderStrings(new ArrayOfStringsType());
            for (String senderString : predicates.containsSenderStrings()) {
                result.getContainsSenderStrings().getString().add(senderString);
            }
        }

        if (predicates.containsSubjectOrBodyStrings() != null && predicates.containsSubjectOrBodyStrings().size() > 0) {
            result.setContainsSubjectOrBodyStrings(new ArrayOfStringsType());
            for (String subjectOrBodyString : predicates.containsSubjectOrBodyStrings()) {
                result.getContainsSubjectOrBodyStrings().getString().add(subjectOrBodyString);
            }
        }

        if (predicates.containsSubjectStrings() != null && predicates.containsSubjectStrings().size() > 0) {
            result.setContainsSubjectStrings(new ArrayOfStringsType());
            for (String subject : predicates.containsSubjectStrings()) {
                result.getContainsSubjectStrings().getString().add(subject);
            }
        }

        // Enum.isDefined keeps codes that FlaggedForAction does not define, for example 42, away
        // from decodeFlaggedForAction, whose default branch would otherwise throw; such a code is
        // dropped instead.
        if (predicates.getFlaggedForAction() != -1 && com.belvovio.parser.internal.mapi.system.Enum.isDefined((TypeHelper.typeOf(FlaggedForAction.class)), TypeHelper.box(predicates.getFlaggedForAction()))) {
            result.setFlaggedForAction(decodeFlaggedForAction(predicates.getFlaggedForAction()));
        }

        if (predicates.getFromAddresses() != null && predicates.getFromAddresses().size() > 0) {
            result.setFromAddresses(new ArrayOfEmailAddressesType());
            for (int i = 0; i < predicates.getFromAddresses().size(); i++) {
                // Sender addresses are read by index through get_Item and converted with
                // toEmailAddressType, keeping their collection order.
                result.getFromAddresses().getAddress().add(toEmailAddressType(predicates.getFromAddresses().get_Item(i)));
            }
        }

        if (predicates.getFromConnectedAccounts() != null && predicates.getFromConnectedAccounts().size() > 0) {
            result.setFromConnectedAccounts(new ArrayOfStringsType());
            for (String connectedAccount : predicates.getFromConnectedAccounts()) {
                result.getFromConnectedAccounts().getString().add(connectedAccount);
            }
        }

        if (predicates.getImportance() != -1 && com.belvovio.parser.internal.mapi.system.Enum.isDefined(TypeHelper.typeOf(ImportanceChoices.class), TypeHelper.box(predicates.getImportance()))) {
            result.setImportance(decodeImportance(predicates.getImportance()));
        }

        // A pair is sent only when either of its two bits is set, and the value sent is the lower
        // (true) bit. Example: flags 0x10002 sends HasAttachments true, because 0x10000 is set,
        // and IsApprovalRequest false, because only bit 2 of the 0x3 pair is set; all other
        // predicates stay unset.
        if ((predicates.getRulePredicateFlags() & 0x30000) > 0) {
            result.setHasAttachments((predicates.getRulePredicateFlags() & 0x10000) > 0);
        }

        if ((predicates.getRulePredicateFlags() & 3) > 0) {
            result.setIsApprovalRequest((predicates.getRulePredicateFlags() & 1) > 0);
        }

        if ((predicates.getRulePredicateFlags() & 0xc) > 0) {
            result.setIsAutomaticForward((predicates.getRulePredicateFlags() & 4) > 0);
        }

        if ((predicates.getRulePredicateFlags() & 0x30) > 0) {
            result.setIsAutomaticReply((predicates.getRulePredicateFlags() & 0x10) > 0);
        }

        if ((predicates.getRulePredicateFlags() & 0xc0) > 0) {
            result.setIsEncrypted((predicates.getRulePredicateFlags() & 0x40) > 0);
        }

        if ((predicates.getRulePredicateFlags() & 0x300) > 0) {
            result.setIsMeetingRequest((predicates.getRulePredicateFlags() & 0x100) > 0);
        }

        if ((predicates.getRulePredicateFlags() & 0xc00) > 0) {
            result.setIsMeetingResponse((predicates.getRulePredicateFlags() & 0x400) > 0);
        }

        if ((predicates.getRulePredicateFlags() & 0x3000) > 0) {
            result.setIsNDR((predicates.getRulePredicateFlags() & 0x1000) > 0);
        }

        if ((predicates.getRulePredicateFlags() & 0xc000) > 0) {
            result.setIsPermissionControlled((predicates.getRulePredicateFlags() & 0x4000) > 0);
        }

        if ((predicates.getRulePredicateFlags() & 0xc0000) > 0) {
            result.setIsReadReceipt((predicates.getRulePredicateFlags() & 0x40000) > 0);
        }

        if ((predicates.getRulePredicateFlags() & 0x300000) > 0) {
            result.setIsSigned((predicates.getRulePredicateFlags() & 0x100000) > 0);
        }

        if ((predicates.getRulePredicateFlags() & 0xc00000) > 0) {
            result.setIsVoicemail((predicates.getRulePredicateFlags() & 0x400000) > 0);
        }

        if ((predicates.getRulePredicateFlags() & 0xc000000) > 0) {
            result.setSentCcMe((predicates.getRulePredicateFlags() & 0x4000000) > 0);
        }

        if ((predicates.getRulePredicateFlags() & 0x30000000) > 0) {
            result.setSentOnlyToMe((predicates.getRulePredicateFlags() & 0x10000000) > 0);
        }

        // SentToMe and NotSentToMe share one pair: 0x1000000 sends SentToMe true, 0x2000000 alone
        // sends NotSentToMe true, and when both bits are set only SentToMe is sent.
        if ((predicates.getRulePredicateFlags() & 0x3000000) > 0) {
            if ((predicates.getRulePredicateFlags() & 0x1000000) > 0) {
                result.setSentToMe(true);
            } else {
                result.setNotSentToMe(true);
            }
        }

        // 0x40000000 alone sends SentToOrCcMe true; there is no bit for a false value, matching
        // what toRulePredicates records.
        if ((predicates.getRulePredicateFlags() & 0x40000000) > 0) {
            result.setSentToOrCcMe(true);
        }

        if (predicates.getItemClasses() != null && predicates.getItemClasses().size() > 0) {
            result.setItemClasses(new ArrayOfStringsType());
            for (String itemClass : predicates.getItemClasses()) {
                result.getItemClasses().getString().add(itemClass);
            }
        }

        if (predicates.getMessageClassifications() != null && predicates.getMessageClassifications().size() > 0) {
            result.setMessageClassifications(new ArrayOfStringsType());
            for (String messageClassification : predicates.getMessageClassifications()) {
                result.getMessageClassifications().getString().add(messageClassification);
            }
        }

        if (predicates.getSensitivity() != -1 && com.belvovio.parser.internal.mapi.system.Enum.isDefined((TypeHelper.typeOf(SensitivityChoices.class)), TypeHelper.box(predicates.getSensitivity()))) {
            result.setSensitivity(decodeSensitivity(predicates.getSensitivity()));
        }

        if (predicates.getSentToAddresses() != null && predicates.getSentToAddresses().size() > 0) {
            result.setSentToAddresses(new ArrayOfEmailAddressesType());
            for (int i = 0; i < predicates.getSentToAddresses().size(); i++) {
                result.getSentToAddresses().getAddress().add(toEmailAddressType(predicates.getSentToAddresses().get_Item(i)));
            }
        }

        // A non-null date range is converted with toDateRangeType, which may yield a range with
        // neither end when both ends are DateTime.MinValue.
        if (predicates.getWithinDateRange() != null) {
            result.setWithinDateRange(toDateRangeType(predicates.getWithinDateRange()));
        }

        if (predicates.getWithinSizeRange() != null) {
            result.setWithinSizeRange(toSizeRangeType(predicates.getWithinSizeRange()));
        }

        return result;
    }

    /**
     * Inverse of encodeFlaggedForAction for codes 0 to 10, with 4 mapping to FYI and 5 to FORWARD;
     * callers check for -1 and Enum.isDefined first, and any other code throws
     * IllegalArgumentException.
     */
    FlaggedForActionType decodeFlaggedForAction(int value) {
        switch (value) {
            case 0:
                return FlaggedForActionType.ANY;
            case 1:
                return FlaggedForActionType.CALL;
            case 2:
                return FlaggedForActionType.DO_NOT_FORWARD;
            case 3:
                return FlaggedForActionType.FOLLOW_UP;
            case 4:
                return FlaggedForActionType.FYI;
            case 5:
                return FlaggedForActionType.FORWARD;
            case 6:
                return FlaggedForActionType.NO_RESPONSE_NECESSARY;
            case 7:
                return FlaggedForActionType.READ;
            case 8:
                return FlaggedForActionType.REPLY;
            case 9:
                return FlaggedForActionType.REPLY_TO_ALL;
            case 10:
                return FlaggedForActionType.REVIEW;
            default:
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Inverse of encodeImportance: 0 is LOW, 1 NORMAL and 2 HIGH; any other code throws
     * IllegalArgumentException.
     */
    ImportanceChoicesType decodeImportance(int value) {
        switch (value) {
            case 0:
                return ImportanceChoicesType.LOW;
            case 1:
                return ImportanceChoicesType.NORMAL;
            case 2:
                return ImportanceChoicesType.HIGH;
            default:
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Inverse of encodeSensitivity: 0 NORMAL, 1 PERSONAL, 2 PRIVATE, 3 CONFIDENTIAL; any other
     * code throws IllegalArgumentException.
     */
    SensitivityChoicesType decodeSensitivity(int value) {
        switch (value) {
            case 0:
                return SensitivityChoicesType.NORMAL;
            case 1:
                return SensitivityChoicesType.PERSONAL;
            case 2:
                return SensitivityChoicesType.PRIVATE;
            case 3:
                return SensitivityChoicesType.CONFIDENTIAL;
            default:
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Sends only positive bounds, treating 0 or less as no bound. Example: minimum 1024 with
     * maximum 0 sends only MinimumSize 1024, and a range with both at 0 sends an empty size range
     * element.
     */
    RulePredicateSizeRangeType toSizeRangeType(SizeRange sizeRange) {
        RulePredicateSizeRangeType result = new RulePredicateSizeRangeType();
        if (sizeRange.getMaximumSize() > 0) {
            result.setMaximumSize(sizeRange.getMaximumSize());
        }
        if (sizeRange.getMinimumSize() > 0) {
            result.setMinimumSize(sizeRange.getMinimumSize());
        }
        return result;
    }

    /**
     * A start or end equal to DateTime.MinValue means unset and is omitted; other values are
     * cloned and converted to XML calendars. Example: a start date with an end left at MinValue
     * sends a range carrying only StartDateTime.
     */
    RulePredicateDateRangeType toDateRangeType(DateRange dateRange) {
        RulePredicateDateRangeType result = new RulePredicateDateRangeType();
        if (DateTime.op_Inequality(dateRange.getStartDate(), DateTime.MinValue)) {
            result.setStartDateTime(DateConversion.toXmlCalendarFromDateTime(dateRange.getStartDate().Clone()));
        }
        if (DateTime.op_Inequality(dateRange.getEndDate(), DateTime.MinValue)) {
            result.setEndDateTime(DateConversion.toXmlCalendarFromDateTime(dateRange.getEndDate().Clone()));
        }
        return result;
    }


    /**
     * Creates a user configuration object from the model; a null argument throws before any
     * request. Only the first response message decides success, and its boxed code and text are
     * the exception message arguments.
     */
    @Override
    public void createUserConfiguration(UserConfiguration userConfiguration) {
        if (userConfiguration == null) throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        CreateUserConfigurationResponseType response = getServiceClient().createUserConfiguration(toCreateUserConfigurationType(userConfiguration));
        if (((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.boxEnum(((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseCode()), ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getMessageText()}));
        }
    }

    /**
     * Wraps the shared conversion in a create request; toUpdateUserConfigurationType wraps the
     * same conversion, so create and update send identical configuration payloads.
     */
    CreateUserConfigurationType toCreateUserConfigurationType(UserConfiguration userConfiguration) {
        CreateUserConfigurationType type = new CreateUserConfigurationType();
        type.setUserConfiguration(toUserConfigurationType(userConfiguration));
        return type;
    }

    /**
     * Overwrites an existing user configuration with the model's content; a null argument throws,
     * and the first response message alone decides success.
     */
    @Override
    public void updateUserConfiguration(UserConfiguration userConfiguration) {
        if (userConfiguration == null) throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        UpdateUserConfigurationResponseType response = getServiceClient().updateUserConfiguration(toUpdateUserConfigurationType(userConfiguration));
        if (((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.boxEnum(((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseCode()), ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getMessageText()}));
        }
    }

    UpdateUserConfigurationType toUpdateUserConfigurationType(UserConfiguration userConfiguration) {
        UpdateUserConfigurationType type = new UpdateUserConfigurationType();
        type.setUserConfiguration(toUserConfigurationType(userConfiguration));
        return type;
    }

    /**
     * Builds the EWS payload: binary and XML data when non-null, the name and folder through
     * toUserConfigurationNameType, an item id only when the model id is non-empty, and the
     * dictionary entries that toDictionaryObject can represent.
     */
    UserConfigurationType toUserConfigurationType(UserConfiguration userConfiguration) {
        UserConfigurationType type = new UserConfigurationType();
        if (userConfiguration.getBinaryData() != null) {
            type.setBinaryData(userConfiguration.getBinaryData());
        }

        if (userConfiguration.getXmlData() != null) {
            type.setXmlData(userConfiguration.getXmlData());
        }

        type.setUserConfigurationName(toUserConfigurationNameType(userConfiguration.getUserConfigurationName()));
        if (!StringHelper.isNullOrEmpty(userConfiguration.getId())) {
            type.setItemId(new ItemIdType());
            type.getItemId().setId(userConfiguration.getId());
        }
        // A null or empty table sends no Dictionary element, and so does a table whose entries all
        // fail conversion, because the Dictionary is created only after at least one entry has
        // survived.
        if (userConfiguration.getDictionaryTable() != null && userConfiguration.getDictionaryTable().size() > 0) {
            ArrayList entries = new ArrayList();
            for (DictionaryEntry de : (Iterable<DictionaryEntry>) userConfiguration.getDictionaryTable()) {
                UserConfigurationDictionaryEntryType entry = new UserConfigurationDictionaryEntryType();
                // entries whose key or value has no dictionary representation are skipped
                entry.setDictionaryKey(toDictionaryObject(de.getKey()));
                if (entry.getDictionaryKey() == null) continue;

                entry.setDictionaryValue(toDictionaryObject(de.getValue()));
                if (entry.getDictionaryValue() == null) continue;

                entries.addItem(entry);
            }

            if (entries.size() > 0) {
                type.setDictionary(new UserConfigurationDictionaryType());
                type.getDictionary().getDictionaryEntry().addAll(entries);
            }
        }

        return type;
    }

    /**
     * Inverse of toRuleActions. Lists are sent only when non-empty, folder strings are resolved by
     * toBaseFolderIdType into a regular or distinguished id, and Delete, MarkAsRead,
     * PermanentDelete and StopProcessingRules are set on every call, so a false value is sent
     * explicitly rather than omitted.
     */
    RuleActionsType toRuleActionsType(RuleActions actions) {
        RuleActionsType type = new RuleActionsType();

        if (actions.getAssignCategories() != null && actions.getAssignCategories().size() > 0) {
            type.setAssignCategories(new ArrayOfStringsType());
            for (String category : actions.getAssignCategories()) {
                type.getAssignCategories().getString().add(category);
            }
        }
        if (!StringHelper.isNullOrEmpty(actions.getCopyToFolder())) {
            type.setCopyToFolder(new TargetFolderIdType());
            // toBaseFolderIdType decides whether the string names a regular folder or a
            // distinguished one; each kind goes into its own slot of the TargetFolderIdType, so
            // exactly one slot is filled for either of those kinds.
            BaseFolderIdType destType = toBaseFolderIdType(actions.getCopyToFolder());
            if (destType instanceof FolderIdType)
                type.getCopyToFolder().setFolderId((FolderIdType) destType);
            if (destType instanceof DistinguishedFolderIdType) {
                type.getCopyToFolder().setDistinguishedFolderId((DistinguishedFolderIdType) destType);
            }
        }

        type.setDelete(actions.getDelete());
        if (actions.getForwardAsAttachmentToRecipients() != null && actions.getForwardAsAttachmentToRecipients().size() > 0) {
            type.setForwardAsAttachmentToRecipients(new ArrayOfEmailAddressesType());
            for (int i = 0; i < actions.getForwardAsAttachmentToRecipients().size(); i++) {
                type.getForwardAsAttachmentToRecipients().getAddress().add(toEmailAddressType(actions.getForwardAsAttachmentToRecipients().get_Item(i)));
            }
        }
        if (actions.getForwardToRecipients() != null && actions.getForwardToRecipients().size() > 0) {
            type.setForwardToRecipients(new ArrayOfEmailAddressesType());
            for (int i = 0; i < actions.getForwardToRecipients().size(); i++) {
                type.getForwardToRecipients().getAddress().add(toEmailAddressType(actions.getForwardToRecipients().get_Item(i)));
            }
        }

        type.setMarkAsRead(actions.getMarkAsRead());

        // A MarkImportance of -1, or a code ImportanceChoices does not define, is omitted; defined
        // codes go through decodeImportance.
        if (actions.getMarkImportance() != -1 && Enum.isDefined(TypeHelper.typeOf(ImportanceChoices.class), TypeHelper.boxing(actions.getMarkImportance())))
            type.setMarkImportance(decodeImportance(actions.getMarkImportance()));

        if (!StringHelper.isNullOrEmpty(actions.getMoveToFolder())) {
            type.setMoveToFolder(new TargetFolderIdType());
            BaseFolderIdType folderId = toBaseFolderIdType(actions.getMoveToFolder());
            if (folderId instanceof FolderIdType)
                type.getMoveToFolder().setFolderId((FolderIdType) folderId);
            if (folderId instanceof DistinguishedFolderIdType) {
                type.getMoveToFolder().setDistinguishedFolderId((DistinguishedFolderIdType) folderId);
            }
        }

        type.setPermanentDelete(actions.getPermanentDelete());

        if (actions.getRedirectToRecipients() != null && actions.getRedirectToRecipients().size() > 0) {
            type.setRedirectToRecipients(new ArrayOfEmailAddressesType());
            for (int i = 0; i < actions.getRedirectToRecipients().size(); i++) {
                type.getRedirectToRecipients().getAddress().add(toEmailAddressType(actions.getRedirectToRecipients().get_Item(i)));
            }
        }

        if (actions.getSendSMSAlertToRecipients() != null && actions.getSendSMSAlertToRecipients().size() > 0) {
            type.setSendSMSAlertToRecipients(new ArrayOfEmailAddressesType());
            for (int i = 0; i < actions.getSendSMSAlertToRecipients().size(); i++) {
                type.getSendSMSAlertToRecipients().getAddress().add(toEmailAddressType(actions.getSendSMSAlertToRecipients().get_Item(i)));
            }
        }
        // A non-empty reply message id becomes an ItemIdType with only Id set, matching what
        // toRuleActions keeps when reading rules.
        if (!StringHelper.isNullOrEmpty(actions.getServerReplyWithMessage())) {
            type.setServerReplyWithMessage(new ItemIdType());
            type.getServerReplyWithMessage().setId(actions.getServerReplyWithMessage());
        }

        type.setStopProcessingRules(actions.getStopProcessingRules());

        return type;
    }

    // Returns null when the response carries no rule operation errors.
    String buildRuleErrorMessage(UpdateInboxRulesResponseType response) {
        // Each operation error appends a fragment keyed by its OperationIndex; when validation
        // errors exist, each one appends its field URI, the field value if non-empty, its error
        // code and the error message if non-empty, then ends the line, so one line is produced per
        // validation error.
        if (response.getRuleOperationErrors() != null && response.getRuleOperationErrors().size() > 0) {
            com.belvovio.parser.internal.encoding.TextBuilder2 builder = new com.belvovio.parser.internal.encoding.TextBuilder2();
            for (RuleOperationErrorType error : response.getRuleOperationErrors().getRuleOperationError()) {
                builder.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.boxing(error.getOperationIndex())});
                if (error.getValidationErrors() != null && error.getValidationErrors().size() > 0) {
                    builder.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.boxing(error.getOperationIndex())});
                    for (RuleValidationErrorType validation : error.getValidationErrors().getError()) {
                        builder.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.boxEnum(validation.getFieldURI())});
                        if (!StringHelper.isNullOrEmpty(validation.getFieldValue()))
                            builder.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{validation.getFieldValue()});
                        builder.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.boxEnum(validation.getErrorCode())});
                        if (!StringHelper.isNullOrEmpty(validation.getErrorMessage()))
                            builder.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{validation.getErrorMessage()});
                        builder.appendLine();
                    }
                }
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Requests mail tips for every recipient in options while sending as options.getSendingAs(); a
     * null options throws. The requested tip kind is an int that getMailTipsTypeName turns into
     * the MailTipsType constant name. One MailTips object is returned per response message, in
     * server order.
     */
    @Override
    public MailTips[] getMailTips(GetMailTipsOptions options) {
        if (options == null) throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));

        GetMailTipsType getType = new GetMailTipsType();
        getType.getMailTipsRequested().add(getMailTipsTypeName(options.getMailTipsRequested()));
        getType.setSendingAs(toEmailAddressType(options.getSendingAs()));

        getType.setRecipients(new ArrayOfRecipientsType());
        // Recipients are read by index with get_Item, and each becomes a mailbox entry through
        // toEmailAddressType.
        for (int i = 0; i < options.getRecipients().size(); i++) {
            getType.getRecipients().getMailbox().add(toEmailAddressType(options.getRecipients().get_Item(i)));
        }

        GetMailTipsResponseMessageType response = getServiceClient().getMailTips(getType);
        // The overall response class is checked here; the individual tip messages inside it are
        // converted without their own status check.
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.boxEnum(response.getResponseCode()), response.getMessageText()}));
        }

        ArrayList tips = new ArrayList();
        if (response.getResponseMessages() != null) {
            for (MailTipsResponseMessageType message : response.getResponseMessages().getMailTipsResponseMessageType()) {
                tips.addItem(toMailTips(message.getMailTips()));
            }
        }

        // The untyped ArrayList is turned into a typed MailTips array through TypeHelper, giving
        // an empty array when the server sent no messages.
        return TypeHelper.cast(tips.toArray(TypeHelper.typeOf(MailTips.class)), MailTips[].class);
    }

    /**
     * Translates a MailTipsType numeric value into its constant name, the text form the request
     * list holds; getMailTipsTypeValue performs the reverse lookup for names read from a response.
     */
    String getMailTipsTypeName(int value) {
        return Enum.getName(MailTipsType.class, value);
    }

    long getMailTipsTypeValue(String value) {
        return Enum.getValue(MailTipsType.class, value);
    }

    /**
     * Converts one server MailTips object and throws on null input. Boolean tips default to false
     * when absent, while counts, sizes, the out-of-office tip and the recipient address are copied
     * only when present.
     */
    MailTips toMailTips(com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MailTips response) {
        if (response == null) throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));

        MailTips tips = new MailTips();

        // each flag is paired with a marker telling whether the server sent it
        tips.setCustomMailTip(response.getCustomMailTip());
        tips.setDeliveryRestricted(response.isDeliveryRestricted() == null ? false : response.isDeliveryRestricted());
        tips.setDeliveryRestrictedSpecified(response.isDeliveryRestricted() != null);
        tips.setInvalidRecipient(response.isInvalidRecipient() == null ? false : response.isInvalidRecipient());
        tips.setInvalidRecipientSpecified(response.isInvalidRecipient() != null);
        tips.setModerated(response.isIsModerated() == null ? false : response.isIsModerated());
        tips.setModeratedSpecified(response.isIsModerated() != null);
        tips.setMailboxFull(response.isMailboxFull() == null ? false : response.isMailboxFull());
        tips.setMailboxFullSpecified(response.isMailboxFull() != null);

        // External member count and maximum message size arrive as boxed numbers and are narrowed
        // with intValue only when present; otherwise the model keeps its own default.
        if (response.getExternalMemberCount() != null) tips.setExternalMemberCount(response.getExternalMemberCount().intValue());
        if (response.getMaxMessageSize() != null) tips.setMaxMessageSize(response.getMaxMessageSize().intValue());
        if (response.getOutOfOffice() != null) tips.setOutOfOffice(toOutOfOfficeMailTip(response.getOutOfOffice()));
        // Only the first pending tip name is converted to its numeric MailTipsType value; any
        // further pending names in the list are ignored.
        if (response.getPendingMailTips() != null && response.getPendingMailTips().size() > 0) {
            tips.setPendingMailTips((int) getMailTipsTypeValue((String) response.getPendingMailTips().get(0)));
        }
        if (response.getRecipientAddress() != null) {
            // The recipient keeps its address and display name only.
            tips.setRecipientAddress(new MailAddress(response.getRecipientAddress().getEmailAddress(), response.getRecipientAddress().getName()));
        }
        if (response.getTotalMemberCount() != null) {
            tips.setTotalMemberCount(response.getTotalMemberCount().intValue());
        }

        return tips;
    }

    /**
     * Builds the out-of-office tip from an optional reply body, whose second constructor argument
     * is an empty string, and an optional duration whose start and end go through DateConversion;
     * a missing part is passed as null. Throws on a null tip.
     */
    OutOfOfficeMailTip toOutOfOfficeMailTip(com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.OutOfOfficeMailTip tip) {
        if (tip == null) throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));

        ReplyBody body = null;
        DateRange duration = null;
        if (tip.getReplyBody() != null) {
            body = new ReplyBody(tip.getReplyBody().getMessage(), "");
        }
        if (tip.getDuration() != null) {
            duration = new DateRange(DateConversion.toDateTime(tip.getDuration().getStartTime()), DateConversion.toDateTime(tip.getDuration().getEndTime()));
        }
        return new OutOfOfficeMailTip(body, duration);
    }

  // Converts a value to an EWS dictionary object; returns null for unsupported value types.
  static UserConfigurationDictionaryObjectType toDictionaryObject(Object value)
  {
    // The type tests run in order and the first match wins; each value is written as one or more
    // strings in the object's value list, which fromDictionaryObject reads back according to the
    // type recorded here.
    UserConfigurationDictionaryObjectType dictionaryObject = new UserConfigurationDictionaryObjectType();
    if (TypeHelper.is(value, DateTime.class))
    {
      dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.DATE_TIME);
      // Dates are converted to UTC before formatting, so the stored text does not depend on the
      // local time zone of the machine that wrote it.
      dictionaryObject.getValue().add(TypeHelper.unbox(value, DateTime.class).toUniversalTime().toString(""));
    }
    else if (TypeHelper.is(value, Boolean.class))
    {
      dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.BOOLEAN);
      // Booleans are written as lower-case text, "true" or "false", which
      // BooleanFormatter.tryParse reads back.
      dictionaryObject.getValue().add(StringHelper.toLower(value.toString()));
    }
    else if (TypeHelper.is(value, Byte.class))
    {
      dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.BYTE);
      dictionaryObject.getValue().add(value.toString());
    }
    else if (TypeHelper.is(value, String.class))
    {
      dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.STRING);
      dictionaryObject.getValue().add((String)value);
    }
    else if (TypeHelper.is(value, Integer.class) || TypeHelper.is(value, Short.class))
    {
      // Integer and Short values both become INTEGER_32 with their decimal text; for example a
      // Short of 7 is stored as "7" and read back as an Integer.
      dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.INTEGER_32);
      dictionaryObject.getValue().add(value.toString());
    }
    else if (TypeHelper.is(value, Long.class) || TypeHelper.is(value, Integer.class))
    {
      dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.UNSIGNED_INTEGER_32);
      dictionaryObject.getValue().add(value.toString());
    }
    else if (TypeHelper.is(value, Long.class))
    {
      dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.INTEGER_64);
      dictionaryObject.getValue().add(value.toString());
    }
    else if (TypeHelper.is(value, String[].class))
    {
      dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.STRING_ARRAY);
      // A string array keeps one value entry per element, in array order.
      for (String item : (String[])value)
      {
        dictionaryObject.getValue().add(item);
      }
    }
    else if (TypeHelper.is(value, byte[].class))
    {
      dictionaryObject.setType(UserConfigurationDictionaryObjectTypesType.BYTE_ARRAY);
      if (value != null)
      {
        byte[] items = (byte[])value;
        // A byte array is written as one entry per byte, each formatted by ByteFormatter; a
        // three-byte array therefore yields three value strings, which fromDictionaryObject parses
        // back one by one.
        for (int i = 0; i < items.length; i++)
        {
          byte item = items[i];
          dictionaryObject.getValue().add(ByteFormatter.format(item));
        }
      }
    }
    else
    {
      // Any other type, for example a Double, returns null so that toUserConfigurationType skips
      // the whole entry.
      return null;
    }
    return dictionaryObject;
  }

  /**
   * Gets specified user configuration.
   *
   * @param userConfigurationName User configuration name.
   * @return User configuration.
   */
  @Override
  public UserConfiguration getUserConfiguration(UserConfigurationName userConfigurationName)
  {
    if (userConfigurationName == null)
    {
      throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
    }
    // Sends the request built by toGetUserConfigurationType through getClient().execute; the first
    // response message decides success and, on success, is cast to
    // GetUserConfigurationResponseMessageType to reach the configuration it carries.
    GetUserConfigurationResponseType response = getClient().execute(toGetUserConfigurationType(userConfigurationName));
    if (((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS)
    {
      throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getResponseCode()), ((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getMessageText()}));
    }
    return toUserConfiguration(((GetUserConfigurationResponseMessageType)response.getResponseMessages().getItems().get(0)).getUserConfiguration());
  }

  /**
   * Inverse of toUserConfigurationType and throws on null input: the name is required, binary
   * data, XML data and the item id are copied when present, and dictionary entries are rebuilt
   * with fromDictionaryObject.
   */
  UserConfiguration toUserConfiguration(UserConfigurationType userConfiguration)
  {
    if (userConfiguration == null)
    {
      throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
    }
    UserConfiguration result = new UserConfiguration(toUserConfigurationName(userConfiguration.getUserConfigurationName()));
    if (userConfiguration.getBinaryData() != null)
    {
      result.setBinaryData(userConfiguration.getBinaryData());
    }
    if (userConfiguration.getXmlData() != null)
    {
      result.setXmlData(userConfiguration.getXmlData());
    }
    if (userConfiguration.getItemId() != null && !StringHelper.isNullOrEmpty(userConfiguration.getItemId().getId()))
    {
      result.setId(userConfiguration.getItemId().getId());
    }

    if (userConfiguration.getDictionary() != null)
    {
      for (UserConfigurationDictionaryEntryType entry : userConfiguration.getDictionary().getDictionaryEntry())
      {
        // An entry is dropped when either its key or its value cannot be converted, the same skip
        // rule used when the dictionary is sent.
        Object key = fromDictionaryObject(entry.getDictionaryKey());
        if (key == null)
        {
          continue;
        }
        Object val = fromDictionaryObject(entry.getDictionaryValue());
        if (val == null)
        {
          continue;
        }
        result.getDictionaryTable().addItem(key, val);
      }
    }
    return result;
  }

  Object fromDictionaryObject(UserConfigurationDictionaryObjectType value)
  {
    // Dispatches on the recorded dictionary type and, for scalar types, parses only the first
    // value string; a null list, an empty list or unparsable text yields null. Each try-parse
    // helper returns its parsed value through a one-element array used as an out parameter.
    switch (value.getType())
    {
      case DATE_TIME:
      {
        DateTime dateValue = new DateTime();
        DateTime[] tempVar = new DateTime[] { dateValue };
        boolean tempVar2 = value.getValue() != null && value.getValue().size() > 0 && DateTime.tryParse(value.getValue().get(0), tempVar);
        // CloneTo copies the parsed date from the array slot back into dateValue, because the
        // parser writes into the array element rather than into dateValue itself.
        tempVar[0].CloneTo(dateValue);
        if (tempVar2)
        {
          return TypeHelper.box(dateValue);
        }
        break;
      }
      case BOOLEAN:
      {
        boolean booleanValue = false;
        boolean[] tempVar3 = new boolean[] { booleanValue };
        boolean tempVar4 = value.getValue() != null && value.getValue().size() > 0 && BooleanFormatter.tryParse(value.getValue().get(0), tempVar3);
        booleanValue = tempVar3[0];
        if (tempVar4)
        {
          return TypeHelper.box(booleanValue);
        }
        break;
      }
      case BYTE:
      {
        byte byteValue = 0;
        byte[] tempVar5 = new byte[] { byteValue };
        boolean tempVar6 = value.getValue() != null && value.getValue().size() > 0 && ByteFormatter.tryParse(value.getValue().get(0), tempVar5);
        byteValue = tempVar5[0];
        if (tempVar6)
        {
          return TypeHelper.box(byteValue);
        }
        break;
      }
      case STRING:
      {
        if (value.getValue() != null && value.getValue().size() > 0)
        {
          return value.getValue().get(0);
        }
        break;
      }
      case INTEGER_32:
      {
        int intValue = 0;
        int[] tempVar7 = new int[] { intValue };
        boolean tempVar8 = value.getValue() != null && value.getValue().size() > 0 && IntConverter.tryParseInt(value.getValue().get(0), tempVar7);
        intValue = tempVar7[0];
        if (tempVar8)
        {
          return TypeHelper.box(intValue);
        }
        break;
      }
      case UNSIGNED_INTEGER_32:
      {
        long uintValue = 0;
        long[] tempVar9 = new long[] { uintValue };
        // UNSIGNED_INTEGER_32 is parsed into a long, so values above Integer.MAX_VALUE such as
        // 4000000000 still fit and come back as a boxed long.
        boolean tempVar10 = value.getValue() != null && value.getValue().size() > 0 && NumberFormatter.tryParseUInt32(value.getValue().get(0), tempVar9);
        uintValue = tempVar9[0];
        if (tempVar10)
        {
          return TypeHelper.box(uintValue);
        }
        break;
      }
      case INTEGER_64:
      {
        long longValue = 0L;
        long[] tempVar11 = new long[] { longValue };
        boolean tempVar12 = value.getValue() != null && value.getValue().size() > 0 && LongParser.tryParse(value.getValue().get(0), tempVar11);
        longValue = tempVar11[0];
        if (tempVar12)
        {
          return TypeHelper.box(longValue);
        }
        break;
      }
      case UNSIGNED_INTEGER_64:
      {
        long ulongValue = 0;
        long[] tempVar13 = new long[] { ulongValue };
        boolean tempVar14 = value.getValue() != null && value.getValue().size() > 0 && LongHash.tryParseInt64(value.getValue().get(0), tempVar13);
        ulongValue = tempVar13[0];
        if (tempVar14)
        {
          return TypeHelper.box(ulongValue);
        }
        break;
      }
      case STRING_ARRAY:
      {
        if (value.getValue() != null)
        {
          // A string array is returned as the list object that getValue() yields, not converted to
          // a Java array.
          return value.getValue();
        }
        break;
      }
      case BYTE_ARRAY:
      {
        if (value.getValue() != null)
        {
          // Byte array entries are parsed one by one into a list of boxed bytes; an entry that
          // fails to parse is left out, so the list can be shorter than the value list it came
          // from.
          ArrayList result = new ArrayList();
          byte byValue = 0x00;
          for (String item : value.getValue())
          {
            byte[] tempVar15 = new byte[] { byValue };
            boolean tempVar16 = ByteFormatter.tryParse(item, tempVar15);
            byValue = tempVar15[0];
            if (tempVar16)
            {
              result.addItem(TypeHelper.box(byValue));
            }
          }
          return result;
        }
        break;
      }
      default:
        break;
    }

    return null;
  }

  /**
   * Rebuilds the model name and folder and throws on null input. When both a folder id and a
   * distinguished folder id are present, the distinguished folder's enum value() string replaces
   * the converted folder id because it is assigned second.
   */
  UserConfigurationName toUserConfigurationName(UserConfigurationNameType userConfigurationName)
  {
    if (userConfigurationName == null)
    {
      throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
    }
    String name = userConfigurationName.getName();
    String folder = null;
    if (userConfigurationName.getFolderId() != null)
    {
      folder = toFolderIdString(userConfigurationName.getFolderId());
    }
    if (userConfigurationName.getDistinguishedFolderId() != null)
    {
      folder = userConfigurationName.getDistinguishedFolderId().getId().value();
    }
    return new UserConfigurationName(name, folder);
  }

  /**
   * Deletes the specified user configuration.
   *
   * @param userConfigurationName User configuration name.
   */
  @Override
  public void deleteUserConfiguration(UserConfigurationName userConfigurationName)
  {
    if (userConfigurationName == null)
    {
      throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
    }
    // Deletes the configuration named by userConfigurationName through getClient().execute; the
    // first response message alone decides success.
    DeleteUserConfigurationResponseType response = getClient().execute(toDeleteUserConfigurationType(userConfigurationName));
    if (((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS)
    {
      throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getResponseCode()), ((ResponseMessageType)response.getResponseMessages().getItems().get(0)).getMessageText()}));
    }
  }

  DeleteUserConfigurationType toDeleteUserConfigurationType(UserConfigurationName userConfigurationName)
  {
    DeleteUserConfigurationType request = new DeleteUserConfigurationType();

    request.setUserConfigurationName(toUserConfigurationNameType(userConfigurationName));
    return request;
  }

  /**
   * The name is always sent; the folder is sent only when its string is non-empty, converted by
   * toFolderIdType and stored through setItem.
   */
  UserConfigurationNameType toUserConfigurationNameType(UserConfigurationName userConfigurationName)
  {
    UserConfigurationNameType result = new UserConfigurationNameType();

    result.setName(userConfigurationName.getName());
    if (!StringHelper.isNullOrEmpty(userConfigurationName.getFolderId()))
    {
      result.setItem(toFolderIdType(userConfigurationName.getFolderId()));
    }

    return result;
  }

  /**
   * Requests the configuration with a single property selector added to the properties list.
   */
  GetUserConfigurationType toGetUserConfigurationType(UserConfigurationName userConfigurationName)
  {
    GetUserConfigurationType request = new GetUserConfigurationType();

    request.setUserConfigurationName(toUserConfigurationNameType(userConfigurationName));
    request.getUserConfigurationProperties().add(StringDecoder.decode(new byte[]{}));

    return request;
  }

  /**
   * Gets the message tracking report info.
   *
   * @param options The options.
   * @return Array of message tracking report info.
   */
  @Override
  public MessageTrackingReportInfo[] findMessageTrackingReport(FindMessageTrackingReportOptions options)
  {
    if (options == null)
    {
      throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
    }
    // toFindMessageTrackingReportRequestType throws ExchangeException before any call when options
    // has no domain; a null options throws earlier still.
    FindMessageTrackingReportResponseMessageType result = getClient().execute(toFindMessageTrackingReportRequestType(options));
    if (result.getResponseClass() != ResponseClassType.SUCCESS)
    {
      throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(result.getResponseCode()), result.getMessageText()}));
    }
    // Each search result becomes one MessageTrackingReportInfo in server order; a response without
    // a result list gives an empty array.
    ArrayList info = new ArrayList();
    if (result.getMessageTrackingSearchResults() != null)
    {
      for (FindMessageTrackingSearchResultType item : result.getMessageTrackingSearchResults().getMessageTrackingSearchResult())
      {
        info.addItem(toMessageTrackingReportInfo(item));
      }
    }
    return TypeHelper.cast(info.toArray(TypeHelper.typeOf(MessageTrackingReportInfo.class)), MessageTrackingReportInfo[].class);
  }

  /**
   * Copies report id, previous hop server, subject and submit time, and converts recipients and
   * sender only when present; the submit time is passed to DateConversion.toDateTime in every
   * case. Throws on null input.
   */
  MessageTrackingReportInfo toMessageTrackingReportInfo(FindMessageTrackingSearchResultType searchResult)
  {
    if (searchResult == null)
    {
      throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
    }
    MessageTrackingReportInfo result = new MessageTrackingReportInfo();
    result.setMessageTrackingReportId(searchResult.getMessageTrackingReportId());
    result.setPreviousHopServer(searchResult.getPreviousHopServer());
    if (searchResult.getRecipients() != null)
    {
      for (EmailAddressType item : searchResult.getRecipients().getMailbox())
      {
        result.getRecipients().addMailAddress(new MailAddress(item.getEmailAddress(), item.getName()));
      }
    }
    if (searchResult.getSender() != null)
    {
      result.setSender(new MailAddress(searchResult.getSender().getEmailAddress(), searchResult.getSender().getName()));
    }
    result.setSubject(searchResult.getSubject());
    result.setSubmittedTime(DateConversion.toDateTime(searchResult.getSubmittedTime()));
    return result;
  }

  /**
   * Domain is mandatory; every other criterion is sent only when set: strings when non-empty,
   * addresses when non-null, dates when not DateTime.MinValue. Example: options holding only a
   * domain and a message id yield a request carrying just those two fields.
   */
  FindMessageTrackingReportRequestType toFindMessageTrackingReportRequestType(FindMessageTrackingReportOptions options)
  {
    if (StringHelper.isNullOrEmpty(options.getDomain()))
    {
      throw new ExchangeException(StringDecoder.decode(new byte[]{}));
    }
    FindMessageTrackingReportRequestType req = new FindMessageTrackingReportRequestType();

    req.setDomain(options.getDomain());
    if (!StringHelper.isNullOrEmpty(options.getScope()))
    {
      req.setScope(options.getScope());
    }
    if (options.getSender() != null)
    {
      req.setSender(toEmailAddressType(options.getSender()));
    }
    if (options.getRecipient() != null)
    {
      req.setRecipient(toEmailAddressType(options.getRecipient()));
    }
    if (options.getFederatedDeliveryMailbox() != null)
    {
      req.setFederatedDeliveryMailbox(toEmailAddressType(options.getFederatedDeliveryMailbox()));
    }
    if (!StringHelper.isNullOrEmpty(options.getSubject()))
    {
      req.setSubject(options.getSubject());
    }
    if (!StringHelper.isNullOrEmpty(options.getDiagnosticsLevel()))
    {
      req.setDiagnosticsLevel(options.getDiagnosticsLevel());
    }
    if (!StringHelper.isNullOrEmpty(options.getMessageId()))
    {
      req.setMessageId(options.getMessageId());
    }
    // Start and end dates are cloned before conversion with toXmlDateTime, and each is sent
    // independently, so a search may be bounded on one side only.
    if (DateTime.op_Inequality(options.getStartDateTimeInternal(), DateTime.MinValue))
    {
      req.setStartDateTime(DateConversion.toXmlDateTime(options.getStartDateTimeInternal().Clone()));
    }
    if (DateTime.op_Inequality(options.getEndDateTimeInternal(), DateTime.MinValue))
    {
      req.setEndDateTime(DateConversion.toXmlDateTime(options.getEndDateTimeInternal().Clone()));
    }

    return req;
  }

  /**
   * Gets the message tracking report.
   *
   * @param options The options.
   * @return Message tracking report.
   */
  @Override
  public MessageTrackingReport getMessageTrackingReport(GetMessageTrackingReportOptions options)
  {
    if (options == null)
    {
      throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
    }
    // A successful response without a report returns null, so callers must check the result before
    // using it.
    GetMessageTrackingReportResponseMessageType result = getClient().execute(createMessageTrackingReportRequest(options));
    if (result.getResponseClass() != ResponseClassType.SUCCESS)
    {
      throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(result.getResponseCode()), result.getMessageText()}));
    }
    if (result.getMessageTrackingReport() == null)
    {
      return null;
    }

    return convertMessageTrackingReport(result.getMessageTrackingReport());
  }

  /**
   * Converts a tracking report and throws on null input. Sender, submit time, original recipients
   * and events are converted only when present, while the subject is copied directly.
   */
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
      // Null entries in the original recipient list are skipped, so the collection can hold fewer
      // addresses than the server list.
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
      // The events array has one slot per server entry and keeps server positions; a null server
      // entry leaves a null slot at the same index instead of shortening the array.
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

  /**
   * Converts one recipient event and throws on null input. BccRecipient and HiddenRecipient read
   * false when absent; date, delivery status, description, server and path id are copied directly;
   * event data strings are appended only when present.
   */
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
      // The internal id is converted through its decimal text with IntConverter.tryParseInt;
      // numArray starts at 0 and receives the parsed value, and the event stores whatever numArray
      // holds afterwards.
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

  /**
   * Builds the request from options, sending scope, diagnostics level and report id only when
   * non-empty, and the recipient filter only when non-null.
   */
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

    // Only template codes 0 and 1 are sent; any other code, for example -1 or 5, leaves
    // ReportTemplate unset instead of reaching getReportTemplateType, whose default branch throws.
    if (options.getReportTemplate() >= 0 && options.getReportTemplate() < 2)
    {
      requestType.setReportTemplate(getReportTemplateType(options.getReportTemplate()));
    }

    // ReturnQueueEvents is copied on every request, whether true or false.
    requestType.setReturnQueueEvents(options.getReturnQueueEvents());
    return requestType;
  }

  /**
   * Maps 0 to SUMMARY and 1 to RECIPIENT_PATH; any other code throws IllegalArgumentException.
   */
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
    // This gate tests the nullable major and minor numbers rather than the specified flags: 14.0
    // throws, 14.1 and 15.0 pass, and a missing part or a null version object skips the check.
    if (getServerVersion() != null && getServerVersion().getMajorVersion() != null && getServerVersion().getMajorVersion().intValue() <= 14 && getServerVersion().getMinorVersion() != null && getServerVersion().getMinorVersion().intValue() < 1)
    {
      throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[]{getVersionInfo()}));
    }

    // Builds an ApplyConversationAction request with exactly one action; the action is added to
    // the list first and filled in afterwards, which works because the list holds the same object.
    ApplyConversationActionType request = new ApplyConversationActionType();
    request.setConversationActions(new NonEmptyArrayOfApplyConversationActionType());
    ConversationActionType action = new ConversationActionType();
    request.getConversationActions().getConversationAction().add(action);
    action.setAction(ConversationActionTypeType.SET_READ_STATE);
    action.setConversationId(new ItemIdType());
    action.getConversationId().setId(conversationId);
    // An empty context folder leaves the scope unset; otherwise createFolderId decides whether the
    // string is a regular folder id or a distinguished folder, and the matching slot of the target
    // is filled.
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
      // An absent or empty response list is treated as success; otherwise the first message alone
      // decides, and its code name and text form the exception message.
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
    // Both the conversation id and the destination folder are checked before the version gate, so
    // a bad argument fails without consulting the server version.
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
    // The destination is resolved the same way as the context folder, into either a regular folder
    // id or a distinguished folder stored in its own slot.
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
    // Argument checks mirror copyConversationItems: the conversation id and destination are
    // required, the context folder is optional.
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
    // Apart from the MOVE action type, this request is built exactly as in copyConversationItems.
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
    // Only the conversation id is required here; there is no destination folder for a delete.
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
    // The disposal is fixed at MOVE_TO_DELETED_ITEMS, so this method never hard-deletes
    // conversation items.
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

    /**
     * Lists the conversations in one folder, given as a folder id or distinguished folder name,
     * converting each EWS ConversationType with toExchangeConversation in server order. An empty
     * folder id throws before the 14.1 gate is checked.
     */
    @Override
    public ExchangeConversation[] findConversations(String folderId)
    {
        if (StringHelper.isNullOrEmpty(folderId))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        if (getServerVersion() != null && (getServerVersion().getMajorVersion() != null && getServerVersion().getMajorVersion() <= 14 && (getServerVersion().getMinorVersion() != null && getServerVersion().getMinorVersion() < 1)))
        {
            throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[]{getVersionInfo()}));
        }

        // The indexed view starts at the beginning with offset 0 and sets no maximum entry count,
        // so a single request returns whatever the server yields for that view.
        IndexedPageViewType pageView = new IndexedPageViewType();
        pageView.setBasePoint(IndexBasePointType.BEGINNING);
        pageView.setOffset(0);

        FindConversationType findReqType = new FindConversationType();
        findReqType.setIndexedPageItemView(pageView);
        findReqType.setParentFolderId(new TargetFolderIdType());
        BaseFolderIdType fid = createFolderId(folderId);
        if (fid instanceof FolderIdType)
        {
            findReqType.getParentFolderId().setFolderId((FolderIdType)fid);
        }

        if (fid instanceof DistinguishedFolderIdType)
        {
            findReqType.getParentFolderId().setDistinguishedFolderId((DistinguishedFolderIdType)fid);
        }

        FindConversationResponseMessageType response = getService().findConversation(findReqType);
        if (response.getResponseClass() != ResponseClassType.SUCCESS)
        {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(response.getResponseCode()), response.getMessageText()}));
        }

        // A response without a conversation list yields an empty array rather than null.
        if (response.getConversations() == null)
        {
            return new ExchangeConversation[0];
        }

        ExchangeConversation[] result = new ExchangeConversation[response.getConversations().getConversation().size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = toExchangeConversation(response.getConversations().getConversation().get(i));
        }

        return result;
    }

    /**
     * Converts one conversation and throws on null input. String lists are appended when present,
     * item ids are collected from both id lists, flag status and importance become ints with -1
     * for absent, and counts, sizes and delivery times are copied only when present.
     */
    ExchangeConversation toExchangeConversation(ConversationType conversation)
    {
        if (conversation == null)
        {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        ExchangeConversation exconv = new ExchangeConversation();

        if (conversation.getCategories() != null)
        {
            exconv.getCategories().addRange(conversation.getCategories().getString().toArray(new String[0]));
        }

        if (conversation.getGlobalCategories() != null)
        {
            exconv.getGlobalCategories().addRange(conversation.getGlobalCategories().getString().toArray(new String[0]));
        }

        if (conversation.getGlobalItemClasses() != null)
        {
            exconv.getGlobalItemClasses().addRange(conversation.getGlobalItemClasses().getItemClass().toArray(new String[0]));
        }

        if (conversation.getGlobalUniqueRecipients() != null)
        {
            exconv.getGlobalUniqueRecipients().addRange(conversation.getGlobalUniqueRecipients().getString().toArray(new String[0]));
        }

        if (conversation.getGlobalUniqueSenders() != null)
        {
            exconv.getGlobalUniqueSenders().addRange(conversation.getGlobalUniqueSenders().getString().toArray(new String[0]));
        }

        if (conversation.getGlobalUniqueUnreadSenders() != null)
        {
            exconv.getGlobalUniqueUnreadSenders().addRange(conversation.getGlobalUniqueUnreadSenders().getString().toArray(new String[0]));
        }

        if (conversation.getItemClasses() != null)
        {
            exconv.getItemClasses().addRange(conversation.getItemClasses().getItemClass().toArray(new String[0]));
        }

        if (conversation.getUniqueRecipients() != null)
        {
            exconv.getUniqueRecipients().addRange(conversation.getUniqueRecipients().getString().toArray(new String[0]));
        }

        if (conversation.getUniqueSenders() != null)
        {
            exconv.getUniqueSenders().addRange(conversation.getUniqueSenders().getString().toArray(new String[0]));
        }

        if (conversation.getUniqueUnreadSenders() != null)
        {
            exconv.getUniqueUnreadSenders().addRange(conversation.getUniqueUnreadSenders().getString().toArray(new String[0]));
        }

        if (conversation.getGlobalItemIds() != null)
        {
            // Each non-null id entry contributes at most one string, chosen by its runtime type;
            // tryCast yields null for entries that are not ItemIdType, which then fall through to
            // the occurrence and recurring-master tests.
            for (Object obj : conversation.getGlobalItemIds().getItemIdOrOccurrenceItemIdOrRecurringMasterItemId())
            {
                if (obj == null)
                {
                    continue;
                }

                ItemIdType itemId = TypeHelper.tryCast(obj, ItemIdType.class);
                if (itemId != null)
                {
                    exconv.getGlobalItemIds().addItem(itemId.getId());
                    continue;
                }

                if (TypeHelper.isInstanceOf(obj, OccurrenceItemIdType.class))
                {
                    exconv.getGlobalItemIds().addItem(((OccurrenceItemIdType)obj).getRecurringMasterId());
                    continue;
                }

                if (TypeHelper.isInstanceOf(obj, RecurringMasterItemIdType.class))
                {
                    exconv.getGlobalItemIds().addItem(((RecurringMasterItemIdType)obj).getOccurrenceId());
                }
            }
        }

        if (conversation.getItemIds() != null)
        {
            for (Object obj : conversation.getItemIds().getItemIdOrOccurrenceItemIdOrRecurringMasterItemId())
            {
                if (obj == null)
                {
                    continue;
                }
                ItemIdType itemId = TypeHelper.tryCast(obj, ItemIdType.class);
                if (itemId != null)
                {
                    exconv.getItemIds().addItem(itemId.getId());
                    continue;
                }

                if (TypeHelper.isInstanceOf(obj, OccurrenceItemIdType.class))
                {
                    exconv.getItemIds().addItem(((OccurrenceItemIdType)obj).getRecurringMasterId());
                    continue;
                }

                if (TypeHelper.isInstanceOf(obj, RecurringMasterItemIdType.class))
                {
                    exconv.getItemIds().addItem(((RecurringMasterItemIdType)obj).getOccurrenceId());
                }
            }
        }

        if (conversation.getConversationId() != null)
        {
            exconv.setConversationId(conversation.getConversationId().getId());
        }

        exconv.setConversationTopic(conversation.getConversationTopic());
        // -1 marks a value the server did not return
        exconv.setFlagStatus(conversation.getFlagStatus() != null ? encodeFlagStatus(conversation.getFlagStatus()) : -1);
        exconv.setGlobalFlagStatus(conversation.getGlobalFlagStatus() != null ? encodeFlagStatus(conversation.getGlobalFlagStatus()) : -1);
        // Attachment flags read false when the server omitted them, unlike flag status and
        // importance, which use -1 for absent.
        exconv.setHasAttachments(conversation.isHasAttachments() != null && conversation.isHasAttachments());
        exconv.setGlobalHasAttachments(conversation.isGlobalHasAttachments() != null && conversation.isGlobalHasAttachments());
        exconv.setGlobalImportance(conversation.getGlobalImportance() != null ? encodeImportance(conversation.getGlobalImportance()) : -1);
        if (conversation.getLastDeliveryTime() != null)
        {
            exconv.setLastDeliveryTime(DateConversion.toDateTime(conversation.getLastDeliveryTime()));
        }

        if (conversation.getGlobalLastDeliveryTime() != null)
        {
            exconv.setGlobalLastDeliveryTime(DateConversion.toDateTime(conversation.getGlobalLastDeliveryTime()));
        }

        if (conversation.getGlobalMessageCount() != null)
        {
            exconv.setGlobalMessageCount(conversation.getGlobalMessageCount());
        }

        if (conversation.getGlobalSize() != null)
        {
            exconv.setGlobalSize(conversation.getGlobalSize());
        }

        if (conversation.getGlobalUnreadCount() != null)
        {
            exconv.setGlobalUnreadCount(conversation.getGlobalUnreadCount());
        }

        if (conversation.getMessageCount() != null)
        {
            exconv.setMessageCount(conversation.getMessageCount());
        }

        if (conversation.getSize() != null)
        {
            exconv.setSize(conversation.getSize());
        }

        if (conversation.getUnreadCount() != null)
        {
            exconv.setUnreadCount(conversation.getUnreadCount());
        }

        exconv.setImportance(conversation.getImportance() != null ? encodeImportance(conversation.getImportance()) : -1);
        return exconv;
    }

    /**
     * NOT_FLAGGED becomes 0, FLAGGED 1 and COMPLETE 2; callers use -1 for an absent status, and a
     * constant without a case throws IllegalArgumentException.
     */
    int encodeFlagStatus(FlagStatusType flagStatus)
    {
        switch (flagStatus)
        {
            case COMPLETE:
                return 0x2;
            case FLAGGED:
                return 0x1;
            case NOT_FLAGGED:
                return 0;
            default:
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     Creates the given items in the parent folder on the server via EWS streaming upload.
     @param items Array of items to be uploaded.
     @param parentFolderUri URI of the parent folder to place items into.
     @return the upload result of each item.
     */
    @Override
    public ExchangeUploadItemResult[] createItems(ExchangeStreamedItem[] items, String parentFolderUri)
    {
        // Delegates to uploadItems with CREATE_NEW, so every item must have an empty id and the
        // parent folder URI is required.
        return uploadItems(items, parentFolderUri, CreateActionType.CREATE_NEW);
    }

    /**
     Updates the given items on the server; the parent folder URI is not used.
     @param items Array of items to be updated.
     @return the update result of each item.
     */
    @Override
    public ExchangeUploadItemResult[] updateItems(ExchangeStreamedItem[] items, String parentFolderUri)
    {
        // Routes to UpdateItem rather than UploadItems, so each streamed item is applied as change
        // descriptions derived from its content.
        return updateStreamedItems(items);
    }

    /**
     * Builds one ItemChange per item from its id and the change descriptions from
     * ExchangeMapiConverter, sends them all in a single UpdateItem request, and returns one result
     * per UpdateItem response message.
     */
    private ExchangeUploadItemResult[] updateStreamedItems(ExchangeStreamedItem[] items)
    {
        if (items == null)
        {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // An empty array is rejected before any request is built, since the change list sent must
        // hold at least one item.
        if (items.length <= 0)
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        List<ItemChangeType> itemChangeList = new List<ItemChangeType>();
        for (ExchangeStreamedItem itm : items)
        {
            ItemChangeType itemChange = new ItemChangeType();
            itemChange.setItem(createItemId(itm.getItemId()));
            itemChange.setUpdates(ExchangeMapiConverter.toItemChangeDescriptions(itm));
            itemChangeList.addItem(itemChange);
        }

        UpdateItemType updateItem = new UpdateItemType();
        // Conflict resolution is fixed at ALWAYS_OVERWRITE and disposition at SAVE_ONLY for every
        // item in the batch; callers cannot choose either.
        updateItem.setConflictResolution(ConflictResolutionType.ALWAYS_OVERWRITE);
        updateItem.setItemChanges(new NonEmptyArrayOfItemChangesType());
        for (ItemChangeType icht : (List<ItemChangeType>) itemChangeList)
        {
            updateItem.getItemChanges().add(icht);
        }

        updateItem.setMessageDisposition(MessageDispositionType.SAVE_ONLY);
        UpdateItemResponseType uirt = getService().updateItem(updateItem);
        ArrayList results = new ArrayList();

        if (uirt.getResponseMessages() != null && uirt.getResponseMessages().getItems() != null)
        {
            for (ResponseMessageType rmt : uirt.getResponseMessages().getItems())
            {
                // Response messages of other types are skipped, so the result array can be shorter
                // than items; failures become results with an error message rather than
                // exceptions.
                UpdateItemResponseMessageType item = TypeHelper.tryCast(rmt, UpdateItemResponseMessageType.class);
                if (item != null)
                {
                    ExchangeUploadItemResult res = new ExchangeUploadItemResult();
                    res.setSuccessful(rmt.getResponseClass() == ResponseClassType.SUCCESS);
                    if (!res.isSuccessful())
                    {
                        res.setErrorMessage(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{rmt.getResponseCode(), rmt.getMessageText()}));
                    }

                    results.addItem(res);
                }
            }
        }

        return TypeHelper.cast(
                results.toArray(TypeHelper.typeOf(ExchangeUploadItemResult.class)),
                ExchangeUploadItemResult[].class);
    }

    /**
     * Validates the batch, builds one UploadItem per streamed item in array order, sends a single
     * UploadItems request and maps each UploadItems response message to a result.
     */
    ExchangeUploadItemResult[] uploadItems(ExchangeStreamedItem[] items, String parentFolderUri, CreateActionType actionType)
    {
        if (items == null)
        {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (items.length <= 0)
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(parentFolderUri))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        // Same 14.1 gate on nullable version numbers as findConversations, checked after all
        // argument checks.
        if (getServerVersion() != null && (getServerVersion().getMajorVersion() != null && getServerVersion().getMajorVersion() <= 14 && (getServerVersion().getMinorVersion() != null && getServerVersion().getMinorVersion() < 1)))
        {
            throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[]{getVersionInfo()}));
        }

        UploadItemsType uploadItemsType = new UploadItemsType();
        uploadItemsType.setItems(new NonEmptyArrayOfUploadItemsType());
        for (int id = 0; id < items.length; ++id)
        {
            // new items must have no id, existing items must have one
            if (StringHelper.isNullOrEmpty(items[id].getItemId()))
            {
                if (actionType != CreateActionType.CREATE_NEW)
                {
                    // The exception carries the offending index; for example items[2] with an
                    // empty id under a non-create action fails at index 2, and since validation
                    // runs inside the building loop, no request is sent.
                    throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(id)}));
                }
            }
            else
            {
                if (actionType == CreateActionType.CREATE_NEW)
                {
                    throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(id)}));
                }
            }

            // Each item is added right after its id check, in array order, using the same parent
            // folder and action for the whole batch.
            uploadItemsType.getItems().getItem().add(createUploadItem(items[id], parentFolderUri, actionType));
        }

        UploadItemsResponseType response = getService().uploadItems(uploadItemsType);
        ArrayList results = new ArrayList();

        if (response.getResponseMessages() != null && response.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage() != null)
        {
            for (JAXBElement cnct : response.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage())
            {
                UploadItemsResponseMessageType item = TypeHelper.tryCast(
                        (ResponseMessageType) cnct.getValue(),
                        UploadItemsResponseMessageType.class
                );

                if (item != null)
                {
                    // Messages that are not UploadItems responses are skipped; failed items become
                    // results with an error message instead of throwing.
                    results.addItem(toUploadItemResult(item));
                }
            }
        }

        return TypeHelper.cast(
                results.toArray(TypeHelper.typeOf(ExchangeUploadItemResult.class)),
                ExchangeUploadItemResult[].class);
    }

    /**
     * Marks success from the response class, formats code and text into an error message on
     * failure, and keeps the returned item id whenever one is present, failure or not. Throws on
     * null input.
     */
    ExchangeUploadItemResult toUploadItemResult(UploadItemsResponseMessageType response)
    {
        if (response == null)
        {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        ExchangeUploadItemResult res = new ExchangeUploadItemResult();
        res.setSuccessful(response.getResponseClass() == ResponseClassType.SUCCESS);
        if (!res.isSuccessful())
        {
            res.setErrorMessage(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(response.getResponseCode()), response.getMessageText()}));
        }

        if (response.getItemId() != null)
        {
            res.setItemId(response.getItemId().getId());
        }

        return res;
    }

    /**
     * Create Upload Item
     */
    UploadItemType createUploadItem(ExchangeStreamedItem item, String folderId, CreateActionType action) {
        // Wraps the item's data, adds its id only when non-empty, and sets the parent folder
        // obtained from toFolderId through TypeHelper.as to FolderIdType. An empty folder id
        // throws.
        if (StringHelper.isNullOrEmpty(folderId)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        UploadItemType uploadItem = new UploadItemType();
        uploadItem.setData(item.getData());
        if (!StringHelper.isNullOrEmpty(item.getItemId())) {
            uploadItem.setItemId(new ItemIdType());
            uploadItem.getItemId().setId(item.getItemId());
        }
        uploadItem.setParentFolderId(TypeHelper.as(toFolderId(folderId), FolderIdType.class));
        uploadItem.setCreateAction(action);
        return uploadItem;
    }

    /**
     * Export existing items from the user's mailbox.
     */
    @Override
    public ExchangeStreamedItem[] exportItems(String... itemIds) {
        // Exports items by id and returns one streamed item per export message, in server order; a
        // null or empty argument array throws before the version gate.
        if (itemIds == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (itemIds.length <= 0) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        // The 14.1 gate written as nested checks: a null version object or major number skips it,
        // and 14.0 throws.
        if (getServerVersionInfo() != null && getServerVersionInfo().getMajorVersion() != null) {
            if (getServerVersionInfo().getMajorVersion().intValue() <= 14) {
                if (getServerVersionInfo().getMinorVersion() != null && getServerVersionInfo().getMinorVersion().intValue() < 1) {
                    throw new ExchangeException(StringHelper.format(
                            "This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}",
                            new Object[]{getVersionInfo()}));
                }
            }
        }

        ArrayList itemIdList = new ArrayList();
        // Null or empty ids are skipped; if none remain the call fails before contacting the
        // server. Example: ("", null) throws, while ("", "A") exports only A.
        for (String itemId : itemIds) {
            if (!StringHelper.isNullOrEmpty(itemId)) {
                ItemIdType id = new ItemIdType();
                id.setId(itemId);
                itemIdList.addItem(id);
            }
        }
        if (itemIdList.size() <= 0) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        ExportItemsType exportItems = new ExportItemsType();
        exportItems.setItemIds(new NonEmptyArrayOfItemIdsType());
        exportItems.getItemIds().getItemId().addAll(itemIdList);
        ExchangeSoapClient webProxy = getWebProxy();

        ExportItemsResponseType itemsResponse = webProxy.exportItems(exportItems);
        ArrayList exportedItems = new ArrayList();

        if (itemsResponse.getResponseMessages() != null
                && itemsResponse.getResponseMessages()
                .getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage() != null) {
            for (JAXBElement<? extends ResponseMessageType> obj : itemsResponse
                    .getResponseMessages()
                    .getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage()) {
                ResponseMessageType response = obj.getValue();
                // The first failed message throws, discarding the items already collected from
                // earlier messages in the same response.
                if (response.getResponseClass() != ResponseClassType.SUCCESS) {
                    throw new ExchangeException(StringHelper
                            .format(StringDecoder.decode(new byte[]{}),
                                    new Object[]{TypeHelper.box(response.getResponseCode()),
                                            response.getMessageText()}));
                }
                ExportItemsResponseMessageType exportResponse = TypeHelper.as(response,
                        ExportItemsResponseMessageType.class);
                if (exportResponse != null) {
                    exportedItems.addItem(toExchangeStreamedItem(exportResponse));
                }
            }
        }

        return TypeHelper.cast(
                exportedItems.toArray(TypeHelper.typeOf(ExchangeStreamedItem.class)), ExchangeStreamedItem[].class);
    }

    /**
     * Convert to ExchangeStreamedItem
     */
    ExchangeStreamedItem toExchangeStreamedItem(ExportItemsResponseMessageType response) {
        // Requires a non-null, successful message, then copies its item id when present and its
        // data.
        if (response == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        ExchangeStreamedItem item = new ExchangeStreamedItem();
        if (response.getItemId() != null) {
            item.setItemId(response.getItemId().getId());
        }
        item.setData(response.getData());
        return item;
    }

    /**
     * Disconnects the specified phone call.
     */
    @Override
    public void disconnectPhoneCall(String callId) {
        // Ends the phone call whose id playOnPhone returned; a non-success response throws with
        // its code and text.
        PhoneCallIdType id = new PhoneCallIdType();
        id.setId(callId);
        DisconnectPhoneCallType request = new DisconnectPhoneCallType();
        request.setPhoneCallId(id);

        DisconnectPhoneCallResponseMessageType response = getWebProxy().disconnectPhoneCall(request);
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper
                    .format(StringDecoder.decode(new byte[]{}),
                            new Object[]{TypeHelper.box(response.getResponseCode()),
                                    response.getMessageText()}));
        }
    }

    @Override
    public CallInformation getCallInfo(String callId) {
        PhoneCallIdType requestId = new PhoneCallIdType();
        requestId.setId(callId);
        GetPhoneCallInformationType request = new GetPhoneCallInformationType();
        request.setPhoneCallId(requestId);
        GetPhoneCallInformationResponseMessageType response = getWebProxy().getPhoneCallInformation(request);
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper
                    .format(StringDecoder.decode(new byte[]{}),
                            new Object[]{TypeHelper.box(response.getResponseCode()),
                                    response.getMessageText()}));
        }
        return new CallInformation(
                convertPhoneCallState(response.getPhoneCallInformation().getPhoneCallState()),
                convertConnectionFailureCause(response.getPhoneCallInformation().getConnectionFailureCause()),
                response.getPhoneCallInformation().getSIPResponseCode() != null
                        ? response.getPhoneCallInformation().getSIPResponseCode().intValue()
                        : 0, response.getPhoneCallInformation().getSIPResponseText());
    }

    // Maps the EWS phone call state to its numeric state value.
    protected int convertPhoneCallState(PhoneCallStateType value) {
        // IDLE 0, CONNECTING 1, ALERTED 2, CONNECTED 3, DISCONNECTED 4, INCOMING 5, TRANSFERRING
        // 6, FORWARDING 7; a constant without a case falls out of the switch to the out-of-range
        // exception, and a null value makes the switch throw NullPointerException.
        switch (value) {
            case ALERTED: return 2;
            case CONNECTED: return 3;
            case CONNECTING: return 1;
            case DISCONNECTED: return 4;
            case FORWARDING: return 7;
            case IDLE: return 0;
            case INCOMING: return 5;
            case TRANSFERRING: return 6;
        }
        throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}",
                new Object[] { TypeHelper.box(value) });
    }

    // Maps the EWS connection failure cause to its numeric value.
    protected int convertConnectionFailureCause(ConnectionFailureCauseType value) {
        // NONE 0, USER_BUSY 1, NO_ANSWER 2, UNAVAILABLE 3, OTHER 4; a constant without a case
        // reaches the out-of-range exception, and a null value makes the switch throw
        // NullPointerException.
        switch (value) {
            case NO_ANSWER: return 2;
            case NONE: return 0;
            case OTHER: return 4;
            case UNAVAILABLE: return 3;
            case USER_BUSY: return 1;
        }
        throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}",
                new Object[] { TypeHelper.box(value) });
    }

    /**
     * Gets the UM configuration.
     *
     * @return UnifiedMessagingConfiguration
     */
    @Override
    public UnifiedMessagingConfiguration getUMConfiguration() {
        // Asks the server for one named service configuration and returns UM enabled state,
        // play-on-phone dial string and play-on-phone enabled state, or null when the response
        // holds no unified messaging section.
        GetServiceConfigurationType value = new GetServiceConfigurationType();
        value.setRequestedConfiguration(new ArrayOfServiceConfigurationType());
        java.util.List<String> list = new java.util.ArrayList<String>();
        list.add(StringDecoder.decode(new byte[]{}));
        value.getRequestedConfiguration().getConfigurationName()
                .add(Factory2.createArrayOfServiceConfigurationTypeConfigurationName(list));
        GetServiceConfigurationResponseMessageType response = getWebProxy().getServiceConfiguration(value);
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper
                    .format(StringDecoder.decode(new byte[]{}),
                            new Object[]{TypeHelper.box(response.getResponseCode()),
                                    response.getMessageText()}));
        }
        UnifiedMessageServiceConfiguration umconfig = null;
        // Only the first configuration message is read, and only when the message list is present
        // and non-empty.
        if (response.getResponseMessages() != null
                && response.getResponseMessages().getServiceConfigurationResponseMessageType().size() > 0) {
            umconfig = ((ServiceConfigurationResponseMessageType) response.getResponseMessages()
                    .getServiceConfigurationResponseMessageType().get(0))
                    .getUnifiedMessagingConfiguration();
        }
        if (umconfig == null) {
            return null;
        }
        return new UnifiedMessagingConfiguration(umconfig.isUmEnabled(), umconfig.getPlayOnPhoneDialString(),
                umconfig.isPlayOnPhoneEnabled());
    }

    /**
     * Plays the specified message on the phone reached by the dial string.
     *
     * @return the id of the phone call, or null
     */
    @Override
    public String playOnPhone(String messageId, String phoneNumber) {
        // Plays the message with id messageId on the phone reached by the dial string; the
        // returned call id is what disconnectPhoneCall and getCallInfo take.
        ItemIdType id = new ItemIdType();
        id.setId(messageId);
        PlayOnPhoneType request = new PlayOnPhoneType();
        request.setItemId(id);
        request.setDialString(phoneNumber);
        PlayOnPhoneResponseMessageType response = getWebProxy().playOnPhone(request);
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper
                    .format(StringDecoder.decode(new byte[]{}),
                            new Object[]{TypeHelper.box(response.getResponseCode()),
                                    response.getMessageText()}));
        }
        return response.getPhoneCallId() != null ? response.getPhoneCallId().getId() : null;
    }

    /**
     * Gets the ServerTimeZones
     *
     * @return String[]
     */
    @Override
    public String[] getServerTimeZoneIds() {
        // The cast selects the Iterable overload, since a bare null would also match the String...
        // overload and the call would be ambiguous at compile time.
        return getServerTimeZoneIds((Iterable<String>) null);
    }

    /**
     * Gets the ServerTimeZones
     *
     * @return String[]
     */
    @Override
    public String[] getServerTimeZoneIds(String... ids) {
        // The varargs array is converted to a generic list so both public overloads share the
        // Iterable implementation.
        return getServerTimeZoneIds(Array.toGenericList(ids));
    }

    /**
     * Time zone id
     */
    @Override
    public String getTimezoneId() {
        // Reads under the initPage lock, the same lock setTimezoneId holds, so a reader never sees
        // a partly finished change.
        synchronized (initPage) {
            return timezoneId;
        }
    }

    /**
     * Time zone id
     */
    @Override
    public void setTimezoneId(String value) {
        // Looks up the full definition for value on the server and stores the definition and the
        // id together while holding initPage.
        synchronized (initPage) {
            // An unchanged id returns before any server call, so repeated sets of the same value
            // cost nothing.
            if (StringHelper.equals(this.timezoneId, value, CodePageHelper2.getDefaultCodePage())) {
                return;
            }
            ExchangeSoapClient proxy = getWebProxy();
            GetServerTimeZonesType serverTimeZones = new GetServerTimeZonesType();
            serverTimeZones.setIds(new NonEmptyArrayOfTimeZoneIdType());
            serverTimeZones.getIds().getId().add(value);
            // ReturnFullTimeZoneData asks for the complete definition, not only the id.
            serverTimeZones.setReturnFullTimeZoneData(true);
            GetServerTimeZonesResponseType response = proxy.getServerTimeZones(serverTimeZones);

            java.util.List<JAXBElement<? extends ResponseMessageType>> responseMessages = response
                    .getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage();
            GetServerTimeZonesResponseMessageType responseMessage = TypeHelper.as(
                    response != null && responseMessages != null && responseMessages.size() > 0
                    ? responseMessages.get(0).getValue() : null,
                    GetServerTimeZonesResponseMessageType.class);

            // A definition is taken only from a message with NO_ERROR and at least one definition,
            // and the first definition is used.
            if (responseMessage != null && responseMessage.getResponseCode() == ResponseCodeType.NO_ERROR
                    && responseMessage.getTimeZoneDefinitions() != null
                    && responseMessage.getTimeZoneDefinitions().getTimeZoneDefinition() != null
                    && responseMessage.getTimeZoneDefinitions().getTimeZoneDefinition().size() > 0) {
                timeZoneDefinition = responseMessage.getTimeZoneDefinitions().getTimeZoneDefinition().get(0);
            }
            // Fall back to a definition that carries only the requested id
            if (timeZoneDefinition == null) {
                // This branch runs only when no definition is held at all, which also covers a
                // failed lookup on the first call.
                timeZoneDefinition = new TimeZoneDefinitionType();
                timeZoneDefinition.setId(value);
            }
            this.timezoneId = value;
        }
    }

    /**
     * Gets the ServerTimeZones
     *
     * @return String[]
     */
    @Override
    public String[] getServerTimeZoneIds(Iterable<String> ids) {
        // Collects the ids into a list; a null or empty iterable leaves Ids unset in the request.
        // The first response message is cast directly and must report success, and the id of every
        // returned definition is returned in server order.
        GetServerTimeZonesType getServerTimeZones = new GetServerTimeZonesType();
        if (ids != null) {
            List list = new List<>();
            for (String id : ids) {
                list.add(id);
            }
            if (list.size() > 0) {
                getServerTimeZones.setIds(new NonEmptyArrayOfTimeZoneIdType());
                getServerTimeZones.getIds().getId().addAll(list);
            }
        }
        ExchangeSoapClient proxy = getWebProxy();
        GetServerTimeZonesResponseType response = proxy.getServerTimeZones(getServerTimeZones);
        GetServerTimeZonesResponseMessageType responseMessage = (GetServerTimeZonesResponseMessageType) ((JAXBElement<?>) response
                .getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage()
                .get(0))
                .getValue();
        if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper
                    .format(StringDecoder.decode(new byte[]{}),
                            new Object[]{TypeHelper.box(responseMessage.getResponseCode()),
                                    responseMessage.getMessageText()}));
        }
        // The result starts as an empty array, so a response without definitions yields a
        // zero-length array rather than null.
        String[] result = new String[0];
        if (responseMessage.getTimeZoneDefinitions() != null
                && responseMessage.getTimeZoneDefinitions().getTimeZoneDefinition() != null) {
            result = new String[responseMessage.getTimeZoneDefinitions().getTimeZoneDefinition().size()];
            int index = 0;
            for (TimeZoneDefinitionType timeZoneDefinition : responseMessage.getTimeZoneDefinitions()
                    .getTimeZoneDefinition()) {
                result[index++] = timeZoneDefinition.getId();
            }
        }
        return result;
    }


    /**
     * Creates a distribution list with the given display name and optional members, saved without
     * sending, and returns the new item id after writing id and change key back into
     * distributionList. A null list or empty display name throws.
     */
    @Override
    public String createDistributionList(ExchangeDistributionList distributionList, MailAddressCollection members) {
        if (distributionList == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(distributionList.getDisplayName())) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        // Create request object and set request properties
        CreateItemType request = new CreateItemType();
        request.setItems(new NonEmptyArrayOfAllItemsType());
        DistributionListType distribution = new DistributionListType();
        request.getItems().getItemOrMessageOrCalendarItem().add(distribution);
        request.setMessageDisposition(MessageDispositionType.SAVE_ONLY);

        distribution.setDisplayName(distributionList.getDisplayName());
        if (members != null) {
            distribution.setMembers(new MembersListType());

            // Only each member's address is sent; display names of the members are not.
            for (MailAddress member : members) {
                MemberType memberData = new MemberType();
                distribution.getMembers().getMember().add(memberData);
                EmailAddressType emailData = new EmailAddressType();
                memberData.setMailbox(emailData);
                emailData.setEmailAddress(member.getAddress());
            }
        }

        // Invoke the service and get response
        ResponseMessageType responseMessage = (ResponseMessageType) getServiceBinding().createItem(request).getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0).getValue();

        if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(responseMessage.getResponseCode()), responseMessage.getMessageText()}));
        }

        ItemInfoResponseMessageType itemResponse = (ItemInfoResponseMessageType) responseMessage;
        // Id and change key are read from the first created item; the change key is kept so a
        // later addToDistributionList or deleteFromDistributionList sends the current version.
        String id = ((ItemType) itemResponse.getItems().getItemOrMessageOrCalendarItem().get(0)).getItemId().getId();
        String key = ((ItemType) itemResponse.getItems().getItemOrMessageOrCalendarItem().get(0)).getItemId().getChangeKey();
        distributionList.setId(id);
        distributionList.setChangeKey(key);
        return id;
    }

    /**
     * Searches the Contacts folder shallowly for items whose item class equals a fixed constant,
     * and returns display name, id and change key for each match.
     */
    @Override
    public ExchangeDistributionList[] listDistributionLists() {
        // Find the items of the Contacts folder whose item class matches
        FindItemType request = new FindItemType();
        request.setTraversal(ItemQueryTraversalType.SHALLOW);
        request.setItemShape(new ItemResponseShapeType());
        request.getItemShape().setBaseShape(DefaultShapeNamesType.DEFAULT);
        DistinguishedFolderIdType distributionFolder = new DistinguishedFolderIdType();
        distributionFolder.setId(DistinguishedFolderIdNameType.CONTACTS);
        request.setParentFolderIds(new NonEmptyArrayOfBaseFolderIdsType());
        request.getParentFolderIds().getFolderIdOrDistinguishedFolderId().add(distributionFolder);
        // The restriction compares the item class field with a constant value, so only matching
        // items come back and each can be cast to DistributionListType below.
        IsEqualToType fiilterEqual = new IsEqualToType();
        request.setRestriction(new RestrictionType());
        request.getRestriction().getExistsOrExcludesOrIsEqualTo().add(fiilterEqual);
        PathToUnindexedFieldType fieldPath = new PathToUnindexedFieldType();
        fieldPath.setFieldURI(UnindexedFieldURIType.ITEM_ITEM_CLASS);
        fiilterEqual.setPath(Factory.createFieldURI(fieldPath));
        fiilterEqual.setFieldURIOrConstant(new FieldURIOrConstantType());
        fiilterEqual.getFieldURIOrConstant().setConstant(new ConstantValueType());
        fiilterEqual.getFieldURIOrConstant().getConstant().setValue(StringDecoder.decode(new byte[]{}));

        ResponseMessageType responseMessage = (ResponseMessageType) getServiceBinding().findItem(request).getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0).getValue();

        if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(responseMessage.getResponseCode()), responseMessage.getMessageText()}));
        }
        java.util.List<?> items = ((FindItemResponseMessageType) responseMessage).getRootFolder().getItems().getItemOrMessageOrCalendarItem();
        // A null item list yields an empty array.
        if (items == null) {
            return new ExchangeDistributionList[] {  };
        }
        ExchangeDistributionList[] result = new ExchangeDistributionList[items.size()];
        for (int n = 0; n < items.size(); n++) {
            DistributionListType distributionList = (DistributionListType) items.get(n);
            result[n] = new ExchangeDistributionList();
            result[n].setDisplayName(distributionList.getDisplayName());
            result[n].setId(distributionList.getItemId().getId());
            result[n].setChangeKey(distributionList.getItemId().getChangeKey());
        }
        return result;
    }

    /**
     * Deletes the list item by id and change key; deletePermanently chooses HARD_DELETE, otherwise
     * the item moves to Deleted Items. Every response message is checked, and the first failure
     * throws.
     */
    @Override
    public void deleteDistributionList(ExchangeDistributionList distributionList, boolean deletePermanently) {
        if (distributionList == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(distributionList.getId())) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        DeleteItemType request = new DeleteItemType();
        request.setDeleteType(deletePermanently ? DisposalType.HARD_DELETE : DisposalType.MOVE_TO_DELETED_ITEMS);

        request.setItemIds(new NonEmptyArrayOfBaseItemIdsType());
        ItemIdType item = new ItemIdType();
        item.setId(distributionList.getId());
        item.setChangeKey(distributionList.getChangeKey());
        request.getItemIds().getItemIdOrOccurrenceItemIdOrRecurringMasterItemId().add(item);

        // For each response message in results
        java.util.Iterator<JAXBElement<? extends ResponseMessageType>> iterator = getServiceBinding().deleteItem(request).getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().iterator();
        while (iterator.hasNext()) {
            JAXBElement<? extends ResponseMessageType> responseObj = iterator.next();
            ResponseMessageType responseMessage = responseObj.getValue();
            if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
                throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(responseMessage.getResponseCode()), responseMessage.getMessageText()}));
            }
        }
    }

    /**
     * Reads the list with all properties, refreshes the change key on distributionList, and
     * returns its members' addresses, each carrying the server member key on its id.
     */
    @Override
    public MailAddressCollection fetchDistributionList(ExchangeDistributionList distributionList) {
        if (distributionList == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(distributionList.getId())) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        // Create request object and set request properties
        GetItemType request = new GetItemType();
        request.setItemShape(new ItemResponseShapeType());
        request.getItemShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);

        request.setItemIds(new NonEmptyArrayOfBaseItemIdsType());

        ItemIdType idObject = new ItemIdType();
        request.getItemIds().getItemIdOrOccurrenceItemIdOrRecurringMasterItemId().add(idObject);
        idObject.setId(distributionList.getId());

        // Get the response from the service
        ResponseMessageType responseMessage = (ResponseMessageType) getServiceBinding().getItem(request).getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0).getValue();
        if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(responseMessage.getResponseCode()), responseMessage.getMessageText()}));

        }
        ItemInfoResponseMessageType getResponse = (ItemInfoResponseMessageType) responseMessage;
        // Only the first returned item is examined; a null item throws, and an item that is not a
        // distribution list is rejected next.
        ItemType item = (ItemType) getResponse.getItems().getItemOrMessageOrCalendarItem().get(0);
        if (item == null) {
            throw new ExchangeException(StringDecoder.decode(new byte[]{}));
        }
        if (!TypeHelper.isInstanceOf(item, DistributionListType.class)) {
            throw new ExchangeException(StringHelper.concat(new String[] {  }));
        }

        MailAddressCollection result = new MailAddressCollection();
        DistributionListType distributionListData = (DistributionListType) item;
        distributionList.setChangeKey(distributionListData.getItemId().getChangeKey());
        if (distributionListData.getMembers() != null) {
            for (MemberType member : distributionListData.getMembers().getMember()) {
                // The server's member key is stored on the address id, so each returned address
                // can be matched to its member entry.
                MailAddress mailAddress = new MailAddress(member.getMailbox().getEmailAddress());
                mailAddress.getId().setMemberKey(member.getKey());
                result.addItem(mailAddress);
            }
        }
        return result;
    }

    /**
     * Appends members to the list's Members field with one AppendToItemField change under
     * ALWAYS_OVERWRITE, then stores the new change key. A null list or members, an empty id or an
     * empty collection throws.
     */
    @Override
    public void addToDistributionList(ExchangeDistributionList distributionList, MailAddressCollection members) {
        if (distributionList == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (members == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(distributionList.getId())) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        if (members.size() == 0) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        UpdateItemType request = new UpdateItemType();
        request.setConflictResolution(ConflictResolutionType.ALWAYS_OVERWRITE);

        request.setItemChanges(new NonEmptyArrayOfItemChangesType());
        ItemChangeType id = new ItemChangeType();
        request.getItemChanges().getItemChange().add(id);
        ItemIdType itemId = new ItemIdType();
        itemId.setId(distributionList.getId());
        itemId.setChangeKey(distributionList.getChangeKey());

        id.setItemId(itemId);

        id.setUpdates(new NonEmptyArrayOfItemChangeDescriptionsType());
        AppendToItemFieldType append = new AppendToItemFieldType();

        id.getUpdates().getAppendToItemFieldOrSetItemFieldOrDeleteItemField().add(append);

        PathToUnindexedFieldType fieldPath = new PathToUnindexedFieldType();
        fieldPath.setFieldURI(UnindexedFieldURIType.DISTRIBUTIONLIST_MEMBERS);
        append.setPath(Factory.createFieldURI(fieldPath));

        DistributionListType distribution = new DistributionListType();
        distribution.setMembers(new MembersListType());
        append.setDistributionList(distribution);

        for (MailAddress member : members) {
            MemberType memberData = new MemberType();
            distribution.getMembers().getMember().add(memberData);
            EmailAddressType emailData = new EmailAddressType();
            memberData.setMailbox(emailData);
            emailData.setEmailAddress(member.getAddress());
        }

        ResponseMessageType responseMessage = (ResponseMessageType) getServiceBinding().updateItem(request).getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0).getValue();
        if (responseMessage.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(responseMessage.getResponseCode()), responseMessage.getMessageText()}));

        }

        ItemInfoResponseMessageType getResponse = (ItemInfoResponseMessageType) responseMessage;
        // The returned change key replaces the old one, so the next update on this list refers to
        // the current version.
        distributionList.setChangeKey(((ItemType) getResponse.getItems().getItemOrMessageOrCalendarItem().get(0)).getItemId().getChangeKey());
    }


    /// <summary>
    /// Deletes members from the distribution list.
    /// </summary>
    /// <param name="distributionList">The distribution list item.</param>
    /// <param name="memberAdresses">The collection of members' email addresses.</param>
    @Override
    public void deleteFromDistributionList(ExchangeDistributionList distributionList,
                                           MailAddressCollection memberAdresses) {
        if (distributionList == null) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (StringExtensions.isNullOrEmpty(distributionList.getId())) {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }

        if (memberAdresses.size() == 0) {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }

        UpdateItemType req = new UpdateItemType();
        req.setConflictResolution(ConflictResolutionType.ALWAYS_OVERWRITE);
        req.setItemChanges(new NonEmptyArrayOfItemChangesType());

        ItemChangeType itemChange = new ItemChangeType();
        req.getItemChanges().getItemChange().add(itemChange);

        ItemIdType itemID = new ItemIdType();
        itemID.setId(distributionList.getId());
        itemID.setChangeKey(distributionList.getChangeKey());
        itemChange.setItemId(itemID);
        itemChange.setUpdates(new NonEmptyArrayOfItemChangeDescriptionsType());

        // One DeleteItemField per member, indexed by the member's EWS id; a member without one
        // throws while the request is still being built, so nothing is sent.
        for (MailAddress memberAddress : memberAdresses) {
            DeleteItemFieldType delete = new DeleteItemFieldType();
            itemChange.getUpdates().getAppendToItemFieldOrSetItemFieldOrDeleteItemField().add(delete);
            PathToIndexedFieldType path = new PathToIndexedFieldType();

            if (StringExtensions.isNullOrEmpty(memberAddress.getId().getEWSId())) {
                throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
            }

            path.setFieldIndex(memberAddress.getId().getEWSId());
            path.setFieldURI(DictionaryURIType.DISTRIBUTIONLIST_MEMBERS_MEMBER);
            delete.setPath(Factory.createIndexedFieldURI(path));
        }

        // Only the first response message is checked; on success its first item supplies the new
        // change key.
        UpdateItemResponseType resp = getServiceBinding().updateItem(req);
        ResponseMessageType respMsg =
                (ResponseMessageType) ((JAXBElement) resp.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0)).getValue();
        if (respMsg.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringExtensions.format(EncodedStrings.decode(new byte[]{}),
                    new Object[]{ResponseCodeNames.getName(respMsg.getResponseCode()),
                    respMsg.getMessageText()}));
        }

        ItemInfoResponseMessageType ewsItem = (ItemInfoResponseMessageType) respMsg;
        ItemType item = (ItemType) ewsItem.getItems().getItemOrMessageOrCalendarItem().get(0);

        // refresh the item change key because after the EWS call it's been changed
        distributionList.setChangeKey(item.getItemId().getChangeKey());
    }

    /// <summary>
    /// Expands the distribution list into the addresses of its members.
    /// </summary>
    /// <param name="distributionListAlias">The distribution list email address.</param>
    /// <returns>The collection of the distribution list members' email addresses.</returns>
    @Override
    public MailAddressCollection expandDistributionList(MailAddress distributionListAlias) {

        if (distributionListAlias == null) {
            throw new AsposeArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }

        if (StringExtensions.isNullOrEmpty(distributionListAlias.getAddress())) {
            throw new AsposeArgumentException(EncodedStrings.decode(new byte[]{}));
        }

        // ExpandDL is sent with the list's address only, without a display name.
        ExpandDLType request = new ExpandDLType();
        EmailAddressType emailAddress = new EmailAddressType();
        emailAddress.setEmailAddress(distributionListAlias.getAddress());
        request.setMailbox(emailAddress);

        ExpandDLResponseType response = getServiceBinding().expandDL(request);
        ResponseMessageType msg = (ResponseMessageType) ((JAXBElement) response.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0)).getValue();

        if (msg.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(
                StringExtensions.format(EncodedStrings.decode(new byte[]{}),
                    new Object[]{ResponseCodeNames.getName(msg.getResponseCode()),
                    msg.getMessageText()}));
        }

        ExpandDLResponseMessageType m = (ExpandDLResponseMessageType) msg;
        java.util.List mailbox = m.getDLExpansion().getMailbox();
        // A missing mailbox list is treated as an error rather than an empty result.
        if (mailbox == null) {
            throw new ExchangeException(EncodedStrings.decode(new byte[]{}));
        }

        MailAddressCollection members = new MailAddressCollection();
        for (EmailAddressType member : (java.util.List<EmailAddressType>) mailbox) {
            // Each member keeps only its address; display names from the server are not copied.
            members.addItem(new MailAddress(member.getEmailAddress()));
        }

        return members;
    }

}
