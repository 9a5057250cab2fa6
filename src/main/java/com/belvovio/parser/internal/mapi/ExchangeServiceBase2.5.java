package com.belvovio.parser.internal.mapi;
import com.belvovio.parser.internal.mapi.internal.conversion.TypeExtensions;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.mapi.internal.util.StringExtensions;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.AddDelegateResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.AddDelegateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DelegateUserResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FolderInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetDelegateResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetDelegateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetFolderResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateDelegateResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.UpdateDelegateType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ConnectingSIDType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DelegateFolderPermissionLevelType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DelegatePermissionsType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DelegateUserType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExchangeImpersonationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExchangeVersionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;

abstract class ExchangeServiceBase2 extends EWSClient {
    protected boolean connected;
    private ExchangeMailboxInfo mailboxInfo;
    TimeZoneDefinitionType timeZone;

    public ExchangeFolderInfo getFolderInfo(String folderId) {
        if (StringExtensions.isNullOrEmpty(folderId)) { throw new AsposeArgumentException(EncryptedStrings.decode(new byte[]{})); }

        GetFolderType request = new GetFolderType();
        BaseFolderIdType[] baseFolderId = new BaseFolderIdType[] { null };
        if (!tryParseFolderId(folderId, baseFolderId)) {
            ExchangeFolderInfoCollection folders = findSubFoldersByMailbox(getMailboxInfo().getRootUri(), folderId);
            if (folders.size() == 0) { throw new AsposeArgumentException(EncryptedStrings.decode(new byte[]{})); }
            return folders.get_Item(0);
        }

        request.setFolderIds(baseFolderId);
        request.setFolderShape(new FolderResponseShapeType());
        request.getFolderShape().setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
        request.getFolderShape().setAdditionalProperties(new BasePathToElementType[0]);
        request.getFolderShape().getAdditionalProperties().add(toPathToExtendedField(KnownPropertyList.MESSAGE_SIZE));
        GetFolderResponseType response = getSoapClient().getFolder(request);
        if (((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringExtensions.format(EncryptedStrings.decode(new byte[]{}), new Object[] { TypeExtensions.toObject(((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseCode()), ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getMessageText() }));
        }

        return toFolderInfo(((FolderInfoResponseMessageType)response.getResponseMessages().getItems().get(0)).getFoldersArray()[0]);
    }

    public void impersonateUser(int userType, String userIdOrEmail) {
        ExchangeImpersonationType value = new ExchangeImpersonationType();
        value.setConnectingSID(new ConnectingSIDType());
        switch (userType) {
            case 0:
                value.getConnectingSID().setPrimarySmtpAddress(userIdOrEmail);
                break;
            case 1:
                value.getConnectingSID().setPrincipalName(userIdOrEmail);
                break;
            case 2:
                value.getConnectingSID().setSID(userIdOrEmail);
                break;
            case 3:
                value.getConnectingSID().setSmtpAddress(userIdOrEmail);
                break;
            default:
                throw new AsposeException(EncryptedStrings.decode(new byte[]{}));
        }
        applyImpersonation(value);
    }

    public void resetImpersonation() {
        applyImpersonation((ExchangeImpersonationType)null);
    }

    public void delegateAccess(String primarySmtpAddress, int permissionSets, String mailboxEmail) {
        if (StringExtensions.isNullOrEmpty(primarySmtpAddress)) {
            throw new AsposeArgumentException(EncryptedStrings.decode(new byte[]{}));
        }
        delegateAccess(new ExchangeDelegateUser(primarySmtpAddress, permissionSets), mailboxEmail);
    }

    public void delegateAccess(ExchangeDelegateUser delegateUser, String mailboxEmail) {
        if (delegateUser == null) {throw new AsposeArgumentNullException(EncryptedStrings.decode(new byte[]{}));}
        ExchangeDelegateUserCollection collection = new ExchangeDelegateUserCollection();
        collection.addItem(delegateUser);
        delegateAccess(collection, mailboxEmail);
    }

    public void delegateAccess(ExchangeDelegateUserCollection delegateUsers, String mailboxEmail) {
        if (delegateUsers == null) {throw new AsposeArgumentNullException(EncryptedStrings.decode(new byte[]{}));}
        if (StringExtensions.isNullOrEmpty(mailboxEmail)) {
            throw new AsposeArgumentException(EncryptedStrings.decode(new byte[]{}));
        }
        if (delegateUsers.size() == 0) {
            return;
        }
        if (getSoapClient().getRequestServerVersion().getVersion() == ExchangeVersionType.EXCHANGE_2007) {
            throw new ExchangeException(EncryptedStrings.decode(new byte[]{}));
        }
        AddDelegateType request = new AddDelegateType();

        if (!StringExtensions.isNullOrEmpty(mailboxEmail)) {
            request.setMailbox(new EmailAddressType());
            request.getMailbox().setEmailAddress(mailboxEmail);
        }
        request.setDelegateUsers(new DelegateUserType[delegateUsers.size()]);
        for (int i = 0; i < delegateUsers.size(); i++) {
            request.getDelegateUsers().add(toDelegateUserType(delegateUsers.get_Item(i)));
        }
        AddDelegateResponseMessageType response = getSoapClient().addDelegate(request);
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringExtensions.format(EncryptedStrings.decode(new byte[]{}), new Object[] { TypeExtensions.toObject(response.getResponseCode()), response.getMessageText() }));
        }
        checkDelegateResponses(response.getResponseMessagesArray(), request.getDelegateUsersArray());
    }

    public ExchangeDelegateUserCollection listDelegates(String mailboxEmail) {
        if (StringExtensions.isNullOrEmpty(mailboxEmail)) {
            throw new AsposeArgumentException(EncryptedStrings.decode(new byte[]{}));
        }
        if (getSoapClient().getRequestServerVersion().getVersion() == ExchangeVersionType.EXCHANGE_2007) {
            throw new ExchangeException(EncryptedStrings.decode(new byte[]{}));
        }

        GetDelegateType request = new GetDelegateType();
        request.setIncludePermissions(true);
        if (!StringExtensions.isNullOrEmpty(mailboxEmail)) {
            request.setMailbox(new EmailAddressType());
            request.getMailbox().setEmailAddress(mailboxEmail);
        }
        GetDelegateResponseMessageType response = getSoapClient().getDelegate(request);
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringExtensions.format(EncryptedStrings.decode(new byte[]{}), new Object[] { TypeExtensions.toObject(response.getResponseCode()), response.getMessageText() }));
        }

        ExchangeDelegateUserCollection result = new ExchangeDelegateUserCollection();
        if (response.getResponseMessages() != null && response.getResponseMessages().size() >= 0) {
            for (DelegateUserResponseMessageType resp : response.getResponseMessagesArray()) {
                if (resp.getDelegateUser() != null) {
                    result.addItem(convertDelegateUser(resp.getDelegateUser()));
                }
            }
        }
        return result;
    }

    private ExchangeDelegateUser convertDelegateUser(DelegateUserType user) {
        if (user == null) {throw new AsposeArgumentNullException(EncryptedStrings.decode(new byte[]{}));}
        ExchangeDelegateUser result = new ExchangeDelegateUser();
        if (user.getUserId() != null) {
            result.setUserInfo(toUserInfo(user.getUserId()));
        }
        if (user.getDelegatePermissions() != null) {
            result.setFolderPermissions(convertDelegatePermissions(user.getDelegatePermissions()));
        }
        // Option bits: 1 = receive copies of meeting messages, 2 = view private items.
        if (user.getReceiveCopiesOfMeetingMessagesSpecified() && user.getReceiveCopiesOfMeetingMessages() == true) {
            result.setOptions(result.getOptions() | 1);
        }
        if (user.getViewPrivateItemsSpecified() && user.getViewPrivateItems() == true) {
            result.setOptions(result.getOptions() | 2);
        }
        return result;
    }

    private ExchangeDelegatePermissions convertDelegatePermissions(DelegatePermissionsType permissions) {
        if (permissions == null) {throw new AsposeArgumentNullException(EncryptedStrings.decode(new byte[]{}));}
        ExchangeDelegatePermissions result = new ExchangeDelegatePermissions();
        if (permissions.getCalendarFolderPermissionLevelSpecified()) {
            result.setCalendarFolderPermissionLevel(toPermissionLevel(permissions.getCalendarFolderPermissionLevel()));
        }
        if (permissions.getContactsFolderPermissionLevelSpecified()) {
            result.setContactsFolderPermissionLevel(toPermissionLevel(permissions.getContactsFolderPermissionLevel()));
        }
        if (permissions.getInboxFolderPermissionLevelSpecified()) {
            result.setInboxFolderPermissionLevel(toPermissionLevel(permissions.getInboxFolderPermissionLevel()));
        }
        if (permissions.getJournalFolderPermissionLevelSpecified()) {
            result.setJournalFolderPermissionLevel(toPermissionLevel(permissions.getJournalFolderPermissionLevel()));
        }
        if (permissions.getNotesFolderPermissionLevelSpecified()) {
            result.setNotesFolderPermissionLevel(toPermissionLevel(permissions.getNotesFolderPermissionLevel()));
        }
        if (permissions.getTasksFolderPermissionLevelSpecified()) {
            result.setTasksFolderPermissionLevel(toPermissionLevel(permissions.getTasksFolderPermissionLevel()));
        }
        return result;
    }

    private int toPermissionLevel(DelegateFolderPermissionLevelType level) {
        switch (level) {
            case NONE:
                return 0;
            case AUTHOR:
                return 2;
            case EDITOR:
                return 3;
            case REVIEWER:
                return 1;
            case CUSTOM:
                return 4;
            default:
                throw new AsposeException(StringExtensions.format(EncryptedStrings.decode(new byte[]{}), new Object[] { TypeExtensions.toObject(level) }));
        }
    }

    public void updateDelegate(ExchangeDelegateUser delegateUser, String mailboxEmail) {
        if (delegateUser == null) {throw new AsposeArgumentNullException(EncryptedStrings.decode(new byte[]{}));}
        ExchangeDelegateUserCollection collection = new ExchangeDelegateUserCollection();
        collection.addItem(delegateUser);
        updateDelegates(collection, mailboxEmail);
    }

    public void updateDelegates(ExchangeDelegateUserCollection delegateUsers, String mailboxEmail) {
        if (delegateUsers == null) {throw new AsposeArgumentNullException(EncryptedStrings.decode(new byte[]{}));}
        if (StringExtensions.isNullOrEmpty(mailboxEmail)) {
            throw new AsposeArgumentException(EncryptedStrings.decode(new byte[]{}));
        }
        if (delegateUsers.size() == 0) {
            return;
        }
        if (getSoapClient().getRequestServerVersion().getVersion() == ExchangeVersionType.EXCHANGE_2007) {
            throw new ExchangeException(EncryptedStrings.decode(new byte[]{}));
        }
        UpdateDelegateType request = new UpdateDelegateType();

        if (!StringExtensions.isNullOrEmpty(mailboxEmail)) {
            request.setMailbox(new EmailAddressType());
            request.getMailbox().setEmailAddress(mailboxEmail);
        }
        request.setDelegateUsers(new DelegateUserType[delegateUsers.size()]);
        for (int i = 0; i < delegateUsers.size(); i++) {
            request.getDelegateUsers().add(toDelegateUserType(delegateUsers.get_Item(i)));
        }
        UpdateDelegateResponseMessageType response = getSoapClient().updateDelegate(request);
        if (response.getResponseClass() != ResponseClassType.SUCCESS) {
            throw new ExchangeException(StringExtensions.format(EncryptedStrings.decode(new byte[]{}), new Object[] { TypeExtensions.toObject(response.getResponseCode()), response.getMessageText() }));
        }
        checkDelegateResponses(response.getResponseMessagesArray(), request.getDelegateUsersArray());
    }

    private void checkDelegateResponses(DelegateUserResponseMessageType[] responses, DelegateUserType[] originalRequests) {
        TextBuilder2 sb = new TextBuilder2();
        if (responses != null && responses.length > 0) {
            for (int i = 0; i < responses.length; i++) {
                DelegateUserResponseMessageType resp = responses[i];
                if (resp.getResponseClass() == ResponseClassType.ERROR) {
                    DelegateUserType replacedDelegateUser = (resp).getDelegateUser();
                    if (replacedDelegateUser == null) {
                        replacedDelegateUser = originalRequests[i];
                    }
                    String userInfo = StringExtensions.isNullOrEmpty(replacedDelegateUser.getUserId().getPrimarySmtpAddress()) == false ? replacedDelegateUser.getUserId().getPrimarySmtpAddress() : (StringExtensions.isNullOrEmpty(replacedDelegateUser.getUserId().getDisplayName()) == false ? replacedDelegateUser.getUserId().getDisplayName() : (StringExtensions.isNullOrEmpty(replacedDelegateUser.getUserId().getSID()) == false ? replacedDelegateUser.getUserId().getSID() : (replacedDelegateUser.getUserId().getDistinguishedUserSpecified() ? replacedDelegateUser.getUserId().getDistinguishedUser().value() : StringExtensions.empty)));

                    sb.appendFormat(EncryptedStrings.decode(new byte[]{}), new Object[] { userInfo, TypeExtensions.toObject(i) });
                    sb.appendFormat(EncryptedStrings.decode(new byte[]{}), new Object[] { TypeExtensions.toObject(resp.getResponseCode()), resp.getMessageText() });
                }
            }
        }
        if (sb.getSize() > 0) {
            throw new ExchangeException(sb.toString());
        }
    }

    private DelegateUserType toDelegateUserType(ExchangeDelegateUser dateUser) {
        DelegateUserType result = new DelegateUserType();
        result.setUserId(dateUser.getUserInfo() == null ? null : toUserIdType(dateUser.getUserInfo()));
        result.setDelegatePermissions(dateUser.getFolderPermissions() == null ? null : toDelegatePermissionsType(dateUser.getFolderPermissions()));
        result.setReceiveCopiesOfMeetingMessages((dateUser.getOptions() & 1) == 1);
        result.setViewPrivateItems((dateUser.getOptions() & 2) == 2);
        return result;
    }

}
