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

class EwsRuleClient extends ExchangeWebServiceClient implements IEWSClient {
  public EwsRuleClient(String url, ICredentials credentials, WebProxy proxy, boolean flag, String value, ServerVersionInfo versionInfo, ValueHolder holder) {
    super(url, credentials, proxy, flag, value, versionInfo, holder);
  }

  /**
   Delete attachments from exchange mailbox.

   @param attachmentIds The attachment ids for a list of attachments to remove.
  */
  @Override
  protected void deleteAttachments(Iterable<RequestAttachmentIdType> attachmentIds) {
    DeleteAttachmentType request = new DeleteAttachmentType();
    request.setAttachmentIds(new NonEmptyArrayOfRequestAttachmentIdsType());
    for (RequestAttachmentIdType attachmentId : attachmentIds) {
      request.getAttachmentIds().getAttachmentId().add(attachmentId);
    }

    if (request.getAttachmentIds() != null && request.getAttachmentIds().getAttachmentId().size() != 0) {
      DeleteAttachmentResponseType response = getService().deleteAttachment(request);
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
    if ((contact.getPhoto() == null || contact.getPhoto().getData() == null || contact.getPhoto().getData().length <= 0) && (contact.getAttachments() == null || contact.getAttachments().size() <= 0)) {
      ;
    } else {
      List attachments = new List();
      if (contact.getPhoto() != null && contact.getPhoto().getData() != null && contact.getPhoto().getData().length > 0) {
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
        photoAttachment.setIsContactPhoto(true);
        photoAttachment.setContent(contact.getPhoto().getData());
        photoAttachment.setContentType(MapiContactPhoto.getMimeType(contact.getPhoto().getPhotoImageFormat()));
        photoAttachment.setName(photoName);
        attachments.addItem(photoAttachment);
      }

      if (contact.getAttachments() != null && contact.getAttachments().size() > 0) {
        for (Attachment attachment : contact.getAttachments()) {
          FileAttachmentType fileAttachment = new FileAttachmentType();
          fileAttachment.setContent(((MemoryStream) attachment.getContentStream()).toArray());
          fileAttachment.setName(attachment.getName());
          fileAttachment.setContentType(attachment.getContentType().getMediaType());
          attachments.addItem(fileAttachment);
        }
      }

      AttachmentType[] attachmentArray = new AttachmentType[attachments.size()];
      attachments.copyTo(attachmentArray);
      CreateAttachmentType request = new CreateAttachmentType();
      request.setAttachments(attachmentArray);
      request.setParentItemId(contactId);
      CreateAttachmentResponseType response = getService().createAttachment(request);
      if (((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS) {
        throw new ExchangeException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseCode()), ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getMessageText()}));
      }
    }

  }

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

      request.setDeleteType((options & 2) > 0 ? DisposalType.HARD_DELETE : DisposalType.MOVE_TO_DELETED_ITEMS);
      EmptyFolderResponseType response = this.getService().emptyFolder(request);
      if (response.getResponseMessages() != null && response.getResponseMessages().getItems() != null && response.getResponseMessages().getItems().size() > 0) {
        if (((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS) {
          throw new ExchangeException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseCode()), ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getMessageText()}));
        }
      }
    }
  }

  @Override
  public void deleteInboxRule(String ruleId, String smtpAddress) {
    if (StringHelper.isNullOrEmpty(ruleId)) {
      throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
    } else {
      if (this.getServerVersion() != null && this.getServerVersion().getMajorVersionSpecified() && this.getServerVersion().getMajorVersion().intValue() <= 14 && this.getServerVersion().getMinorVersionSpecified() && this.getServerVersion().getMinorVersion().intValue() < 1) {
        throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}", new Object[]{this.getVersionInfo()}));
      } else {
        UpdateInboxRulesRequestType request = new UpdateInboxRulesRequestType();
        request.setRemoveOutlookRuleBlob(true);
        if (!StringHelper.isNullOrEmpty(smtpAddress)) {
          request.setMailboxSmtpAddress(smtpAddress);
        }

        request.setOperations(new RuleOperationType[1]);
        request.getOperations().add(new DeleteRuleOperationType());
        ((DeleteRuleOperationType) request.getOperations().get(0)).setRuleId(ruleId);
        String errorMessage = this.getErrorMessage(this.getService().updateInboxRules(request));
        if (!StringHelper.isNullOrEmpty(errorMessage)) {
          throw new ExchangeException(errorMessage);
        }
      }
    }
  }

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
      if (response.getResponseClass() != ResponseClassType.SUCCESS) {
        throw new ExchangeException(StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.enumToString(response.getResponseCode()), response.getMessageText()}));
      } else if (response.getInboxRules() == null) {
        rules = new InboxRule[0];
        return rules;
      } else {
        rules = new InboxRule[response.getInboxRules().size()];

        for (int i = 0; i < rules.length; ++i) {
          rules[i] = this.toInboxRule(response.getInboxRules().get(i));
        }

        return rules;
      }
    }
  }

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

      rule.setEnabled(rules.isIsEnabled());
      rule.setInError(rules.isInErrorSpecified() && rules.isIsInError());
      rule.setNotSupported(rules.isNotSupportedSpecified() && rules.isIsNotSupported());
      rule.setPriority(rules.getPriority());
      rule.setRuleId(rules.getRuleId());
      return rule;
    }
  }

  RulePredicates toRulePredicates(RulePredicatesType predicates) {
    if (predicates == null) {
      throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
    } else {
      RulePredicates result = new RulePredicates();
      if (predicates.getCategories() != null) {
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

      result.setFlaggedForAction(predicates.getFlaggedForAction() != null ? this.encodeFlaggedForAction(predicates.getFlaggedForAction()) : -1);
      if (predicates.getFromAddresses() != null) {
        for (EmailAddressType address : predicates.getFromAddresses().getAddress()) {
          result.getFromAddresses().addMailAddress(new MailAddress(address.getEmailAddress(), address.getName(), true));
        }
      }

      if (predicates.getSentToAddresses() != null) {
        for (EmailAddressType address : predicates.getSentToAddresses().getAddress()) {
          result.getSentToAddresses().addMailAddress(new MailAddress(address.getEmailAddress(), address.getName(), true));
        }
      }

      result.setImportance(predicates.getImportance() != null ? this.encodeImportance(predicates.getImportance()) : -1);
      result.setSensitivity(predicates.getSensitivity() != null ? this.encodeSensitivity(predicates.getSensitivity()) : -1);
      if (predicates.getWithinDateRange() != null) {
        result.setWithinDateRange(this.toDateRange(predicates.getWithinDateRange()));
      }

      if (predicates.getWithinSizeRange() != null) {
        result.setWithinSizeRange(this.toSizeRange(predicates.getWithinSizeRange()));
      }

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

      if (predicates.isSignedSpecified()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | (predicates.isIsSigned() ? 1048576 : 2097152));
      }

      if (predicates.isVoicemailSpecified()) {
        result.setRulePredicateFlags(result.getRulePredicateFlags() | (predicates.isIsVoicemail() ? 4194304 : 8388608));
      }

      return result;
    }
  }

}
