package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateInboxRulesRequestType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ArrayOfEmailAddressesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ArrayOfStringsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CreateRuleOperationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FlaggedForActionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ImportanceChoicesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RuleActionsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RuleOperationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RulePredicateDateRangeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RulePredicateSizeRangeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RulePredicatesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RuleType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SensitivityChoicesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.SetRuleOperationType;
import com.belvovio.parser.internal.mapi.system.DateTime;

class EwsRuleClient extends ExchangeWebServiceClient implements IEWSClient {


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

    RuleActions toRuleActions(RuleActionsType actions) {
        if (actions == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        RuleActions result = new RuleActions();

        if (actions.getAssignCategories() != null) {
            result.getAssignCategories().addRange(actions.getAssignCategoriesA());
        }

        if (actions.getCopyToFolder() != null) {
            if (actions.getCopyToFolder().getFolderId() != null) {
                result.setCopyToFolder(folderIdToString(actions.getCopyToFolder().getFolderId()));
            }
            if (actions.getCopyToFolder().getDistinguishedFolderId() != null) {
                result.setCopyToFolder(actions.getCopyToFolder().getDistinguishedFolderId().getId().value());
            }
        }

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
            result.setServerReplyWithMessage(actions.getServerReplyWithMessage().getId());
        }
        result.setStopProcessingRules(actions.getStopProcessingRulesSpecified() && actions.isStopProcessingRules());
        return result;
    }

    @Override
    public void createInboxRule(InboxRule rule, String smtpMailboxOwner) {
        if (rule == null) {
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (getServerVersionInfo() != null && getServerVersionInfo().getMajorVersionSpecified() && getServerVersionInfo().getMajorVersion() <= 14 && getServerVersionInfo().getMinorVersionSpecified() && (getServerVersionInfo().getMinorVersion() < 1)) {
            throw new ExchangeException(StringHelper.format("This operation was introduced in Exchange 2010 SP1 (build number 14.1). The server version is {0}",
                    new Object[]{getVersionInfo()}));
        }

        String errorCode = getErrorText(getServiceBinding().updateInboxRules(buildCreateRuleRequest(smtpMailboxOwner, rule)));
        if (!StringHelper.isNullOrEmpty(errorCode)) {
            throw new ExchangeException(errorCode);
        }
    }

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

        if (predicates.getFlaggedForAction() != -1 && com.belvovio.parser.internal.mapi.system.Enum.isDefined((TypeHelper.typeOf(FlaggedForAction.class)), TypeHelper.box(predicates.getFlaggedForAction()))) {
            result.setFlaggedForAction(decodeFlaggedForAction(predicates.getFlaggedForAction()));
        }

        if (predicates.getFromAddresses() != null && predicates.getFromAddresses().size() > 0) {
            result.setFromAddresses(new ArrayOfEmailAddressesType());
            for (int i = 0; i < predicates.getFromAddresses().size(); i++) {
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

        if ((predicates.getRulePredicateFlags() & 0x3000000) > 0) {
            if ((predicates.getRulePredicateFlags() & 0x1000000) > 0) {
                result.setSentToMe(true);
            } else {
                result.setNotSentToMe(true);
            }
        }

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

        if (predicates.getWithinDateRange() != null) {
            result.setWithinDateRange(toDateRangeType(predicates.getWithinDateRange()));
        }

        if (predicates.getWithinSizeRange() != null) {
            result.setWithinSizeRange(toSizeRangeType(predicates.getWithinSizeRange()));
        }

        return result;
    }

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
}
