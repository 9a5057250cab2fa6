package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateUserConfigurationResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateUserConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetMailTipsResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetMailTipsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.MailTipsResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateInboxRulesResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateUserConfigurationResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateUserConfigurationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ArrayOfEmailAddressesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ArrayOfRecipientsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ArrayOfStringsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RuleActionsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RuleOperationErrorType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.RuleValidationErrorType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UserConfigurationDictionaryEntryType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UserConfigurationDictionaryType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UserConfigurationType;
import com.belvovio.parser.internal.mapi.system.Enum;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.collections.DictionaryEntry;

class EwsRuleClient extends ExchangeWebServiceClient implements IEWSClient {

    @Override
    public void createUserConfiguration(UserConfiguration userConfiguration) {
        if (userConfiguration == null) throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        CreateUserConfigurationResponseType response = getServiceClient().createUserConfiguration(toCreateUserConfigurationType(userConfiguration));
        if (((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.boxEnum(((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseCode()), ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getMessageText()}));
        }
    }

    CreateUserConfigurationType toCreateUserConfigurationType(UserConfiguration userConfiguration) {
        CreateUserConfigurationType type = new CreateUserConfigurationType();
        type.setUserConfiguration(toUserConfigurationType(userConfiguration));
        return type;
    }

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
        if (!StringHelper.isNullOrEmpty(actions.getServerReplyWithMessage())) {
            type.setServerReplyWithMessage(new ItemIdType());
            type.getServerReplyWithMessage().setId(actions.getServerReplyWithMessage());
        }

        type.setStopProcessingRules(actions.getStopProcessingRules());

        return type;
    }

    // Returns null when the response carries no rule operation errors.
    String buildRuleErrorMessage(UpdateInboxRulesResponseType response) {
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

    @Override
    public MailTips[] getMailTips(GetMailTipsOptions options) {
        if (options == null) throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));

        GetMailTipsType getType = new GetMailTipsType();
        getType.getMailTipsRequested().add(getMailTipsTypeName(options.getMailTipsRequested()));
        getType.setSendingAs(toEmailAddressType(options.getSendingAs()));

        getType.setRecipients(new ArrayOfRecipientsType());
        for (int i = 0; i < options.getRecipients().size(); i++) {
            getType.getRecipients().getMailbox().add(toEmailAddressType(options.getRecipients().get_Item(i)));
        }

        GetMailTipsResponseMessageType response = getServiceClient().getMailTips(getType);
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.boxEnum(response.getResponseCode()), response.getMessageText()}));
        }

        ArrayList tips = new ArrayList();
        if (response.getResponseMessages() != null) {
            for (MailTipsResponseMessageType message : response.getResponseMessages().getMailTipsResponseMessageType()) {
                tips.addItem(toMailTips(message.getMailTips()));
            }
        }

        return TypeHelper.cast(tips.toArray(TypeHelper.typeOf(MailTips.class)), MailTips[].class);
    }

    String getMailTipsTypeName(int value) {
        return Enum.getName(MailTipsType.class, value);
    }

    long getMailTipsTypeValue(String value) {
        return Enum.getValue(MailTipsType.class, value);
    }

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

        if (response.getExternalMemberCount() != null) tips.setExternalMemberCount(response.getExternalMemberCount().intValue());
        if (response.getMaxMessageSize() != null) tips.setMaxMessageSize(response.getMaxMessageSize().intValue());
        if (response.getOutOfOffice() != null) tips.setOutOfOffice(toOutOfOfficeMailTip(response.getOutOfOffice()));
        if (response.getPendingMailTips() != null && response.getPendingMailTips().size() > 0) {
            tips.setPendingMailTips((int) getMailTipsTypeValue((String) response.getPendingMailTips().get(0)));
        }
        if (response.getRecipientAddress() != null) {
            tips.setRecipientAddress(new MailAddress(response.getRecipientAddress().getEmailAddress(), response.getRecipientAddress().getName()));
        }
        if (response.getTotalMemberCount() != null) {
            tips.setTotalMemberCount(response.getTotalMemberCount().intValue());
        }

        return tips;
    }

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

}
