package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedUserType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PermissionActionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PermissionLevelType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PermissionReadAccessType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PermissionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UserIdType;

// Exchange client base: converts folder permissions, users and folder info between EWS types and the
// client's model; operations that need a newer server throw an ExchangeException with the server version.
abstract class ExchangeServiceBase2 extends EWSClient {

    private int toPermissionBits(PermissionLevelType level) {
        switch (level) {
            case NONE:
                return 0x0000;
            case OWNER:
                return 983;
            case PUBLISHING_AUTHOR:
                return 175;
            case PUBLISHING_EDITOR:
                return 215;
            case AUTHOR:
                return 47;
            case NONEDITING_AUTHOR:
                return 15;
            case EDITOR:
                return 87;
            case CONTRIBUTOR:
                return 5;
            case REVIEWER:
                return 3;
            default:
                return 0x40000000;
        }
    }

    public ExchangeFolderPermission toFolderPermission(PermissionType permission) {
        if (permission == null) {
            return null;
        }
        ExchangeFolderUserInfo user = (permission.getUserId() != null) ?
                toUserInfo(permission.getUserId()) : new ExchangeFolderUserInfo();
        ExchangeFolderPermission folderPermission = new ExchangeFolderPermission(user);
        folderPermission.setPermissionLevel(toPermissionBits(permission.getPermissionLevel()));
        if (permission.canCreateItemsSpecified())
            folderPermission.canCreateItems(permission.canCreateItems());
        if (permission.canCreateSubFoldersSpecified())
            folderPermission.canCreateSubFolders(permission.canCreateSubFolders());
        if (permission.getDeleteItemsSpecified())
            folderPermission.setDeleteItems(toActionCode(permission.getDeleteItems()));
        if (permission.getEditItemsSpecified())
            folderPermission.setEditItems(toActionCode(permission.getEditItems()));
        if (permission.isFolderContactSpecified())
            folderPermission.setFolderContact(permission.isFolderContact());
        if (permission.isFolderOwnerSpecified())
            folderPermission.setFolderOwner(permission.isFolderOwner());
        if (permission.isFolderVisibleSpecified())
            folderPermission.setFolderVisible(permission.isFolderVisible());
        if (permission.getReadItemsSpecified())
            folderPermission.setReadItems(toActionCode(permission.getReadItems()));
        return folderPermission;
    }

    private int toActionCode(PermissionActionType actionType) {
        switch (actionType) {
            case NONE:
                return 0;
            case OWNED:
                return 1;
            case ALL:
                return 2;
            default:
                throw new AsposeException(StringDecoder.decode(new byte[]{}));
        }
    }

    protected PermissionType toFolderPermissionType(ExchangeFolderPermission perm) {
        PermissionType permType = new PermissionType();
        permType.setUserId(toUserIdType(perm.getUserInfo()));
        switch (perm.getPermissionLevel()) {
            case 0:
                permType.setPermissionLevel(PermissionLevelType.NONE);
                break;
            case 983:
                permType.setPermissionLevel(PermissionLevelType.OWNER);
                break;
            case 175:
                permType.setPermissionLevel(PermissionLevelType.PUBLISHING_AUTHOR);
                break;
            case 215:
                permType.setPermissionLevel(PermissionLevelType.PUBLISHING_EDITOR);
                break;
            case 47:
                permType.setPermissionLevel(PermissionLevelType.AUTHOR);
                break;
            case 15:
                permType.setPermissionLevel(PermissionLevelType.NONEDITING_AUTHOR);
                break;
            case 87:
                permType.setPermissionLevel(PermissionLevelType.EDITOR);
                break;
            case 5:
                permType.setPermissionLevel(PermissionLevelType.CONTRIBUTOR);
                break;
            case 3:
                permType.setPermissionLevel(PermissionLevelType.REVIEWER);
                break;
            default:
                permType.setPermissionLevel(PermissionLevelType.CUSTOM);
                permType.setCanCreateItems(perm.canCreateItems());
                permType.setCanCreateSubFolders(perm.canCreateSubFolders());
                permType.setDeleteItems(toPermissionAction(perm.getDeleteItems()));
                permType.setEditItems(toPermissionAction(perm.getEditItems()));
                permType.setIsFolderContact(perm.isFolderContact());
                permType.setIsFolderOwner(perm.isFolderOwner());
                permType.setIsFolderVisible(perm.isFolderVisible());
                permType.setReadItems(toReadAccess(perm.getReadItems()));
        }
        return permType;
    }

    private PermissionActionType toPermissionAction(int id) {
        switch (id) {
            case 0:
                return PermissionActionType.NONE;
            case 1:
                return PermissionActionType.OWNED;
            case 2:
                return PermissionActionType.ALL;
            default:
                return PermissionActionType.NONE;
        }
    }

    private PermissionReadAccessType toReadAccess(int id) {
        switch (id) {
            case 0:
                return PermissionReadAccessType.NONE;
            case 1:
                return PermissionReadAccessType.FULL_DETAILS;
            default:
                return PermissionReadAccessType.NONE;
        }
    }

    private ExchangeFolderUserInfo toUserInfo(UserIdType userId) {
        if (userId == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        ExchangeFolderUserInfo userInfo = new ExchangeFolderUserInfo();
        if (userId.getDistinguishedUserSpecified())
            userInfo.setUserAccountType(toUserAccountCode(userId.getDistinguishedUser()));
        userInfo.setSid(userId.getSID());
        userInfo.setPrimarySmtpAddress(userId.getPrimarySmtpAddress());
        userInfo.setDisplayName(userId.getDisplayName());
        return userInfo;
    }

    private int toUserAccountCode(DistinguishedUserType type) {
        switch (type) {
            case DEFAULT:
                return 0;
            case ANONYMOUS:
                return 1;
            default:
                return 0;
        }
    }

    private DistinguishedUserType toDistinguishedUser(int type) {
        switch (type) {
            case 0:
                return DistinguishedUserType.DEFAULT;
            case 1:
                return DistinguishedUserType.ANONYMOUS;
            default:
                return DistinguishedUserType.DEFAULT;
        }
    }

    private UserIdType toUserIdType(ExchangeFolderUserInfo userInfo) {
        UserIdType userId = new UserIdType();
        switch (userInfo.getUserAccountType()) {
            case 0:  // Default
            case 1:  // Anonymous
                userId.setDistinguishedUser(toDistinguishedUser(userInfo.getUserAccountType()));
        }

        if (!StringHelper.isNullOrEmpty(userInfo.getDisplayName()))
            userId.setDisplayName(userInfo.getDisplayName());
        if (!StringHelper.isNullOrEmpty(userInfo.getPrimarySmtpAddress()))
            userId.setPrimarySmtpAddress(userInfo.getPrimarySmtpAddress());
        if (!StringHelper.isNullOrEmpty(userInfo.getSid()))
            userId.setSID(userInfo.getSid());
        return userId;
    }

    protected ExchangeFolderInfo toFolderInfo(BaseFolderType folder) {
        ExchangeFolderInfo folderInfo = new ExchangeFolderInfo();

        if (folder == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));

        if (folder.getFolderId() == null)
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));

        folderInfo.setDisplayName(folder.getDisplayName());
        folderInfo.setFolderType(folderClassToFolderType(folder.getFolderClass()));
        folderInfo.setFolderClass(folder.getFolderClass());
        folderInfo.setChildFolderCount(folder.getChildFolderCountEx().intValue());
        folderInfo.setTotalCount(folder.getTotalCountEx().intValue());
        folderInfo.setFolderId(formatFolderId(folder.getFolderId()));
        folderInfo.setParentFolderId((folder.getParentFolderId() != null) ? formatFolderId(folder.getParentFolderId())
                : StringHelper.EMPTY);

        final FolderType subFolder = TypeHelper.tryCast(folder, FolderType.class);
        if (subFolder != null)
            folderInfo.setUnreadCount(subFolder.getUnreadCountSpecified() ? subFolder.getUnreadCount().intValue() : -1);

        if (folder.getExtendedProperty() != null) {
            for (ExtendedPropertyType prop : folder.getExtendedProperty()) {
                final PropertyDescriptor propertyDescriptor = toPropertyDescriptor(prop.getExtendedFieldURI());
                // special properties
                Object value = convertToPropertyValue(propertyDescriptor, prop.getItem(),
                        this.itemFormat);

                if (PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.ATTRIBUTE_HIDDEN))
                    folderInfo.setHidden(ValueConverter.toBooleanDefault(value));

                if (PropertyDescriptor.op_Equality(propertyDescriptor, KnownPropertyList.MESSAGE_SIZE))
                    folderInfo.setSize(ValueConverter.toInt32(value));
            }
        }

        return folderInfo;
    }

    protected boolean connected;
    protected String userName;
    protected String password;

    String itemFormat;

    protected Timer2 poller;

    /**
     * @return {@link UnifiedMessagingConfiguration} - A UnifiedMessagingConfiguration object
     * that represents the Unified Messaging configuration for the target mailbox.
     */
    public UnifiedMessagingConfiguration getUMConfiguration() {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Plays a voice message over the phone.
     *
     * @param messageId  The unique mail identifier.
     * @param dialString Represents the phone number to call.
     * @return The call identifier.
     */
    public String playOnPhone(String messageId, String dialString) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Disconnects the connected call identified by callId.
     *
     * @param callId The call identifier.
     */
    public void disconnectPhoneCall(String callId) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Gets call information.
     *
     * @param callId The call identifier.
     * @return CallInformation that represents the information of the call.
     */
    public CallInformation getCallInfo(String callId) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Gets list of all server time zone ids supported by server.
     *
     * @return Timezone ids.
     */
    public String[] getServerTimeZoneIds() {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Gets list of server time zone ids supported by server.
     *
     * @param timeZoneIds Time zone ids.
     * @return Timezone ids.
     */
    public String[] getServerTimeZoneIds(String... timeZoneIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Gets list of server time zone ids supported by server.
     *
     * @param timeZoneIds Time zone ids.
     * @return Timezone ids.
     */
    public String[] getServerTimeZoneIds(Iterable<String> timeZoneIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2010 (build number 14). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Moves items to spam/not spam
     *
     * @param isJunk       Mark the message as spam or not.
     * @param messageUriEn Ids of the messages.
     * @return The id of each item after the job succeeds.
     */
    public String[] markAsJunk(boolean isJunk, String... messageUriEn) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Moves items to spam/not spam
     *
     * @param isJunk       Mark the message as spam or not.
     * @param moveItem     True to move the item to another folder when it is marked as spam.
     * @param messageUriEn Ids of the messages.
     * @return The id of each item after the job succeeds.
     */
    public String[] markAsJunk(boolean isJunk, boolean moveItem, String... messageUriEn) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Moves items to spam/not spam
     *
     * @param isJunk       Mark the message as spam or not.
     * @param messageUriEn Ids of the messages.
     * @return The id of each item after the job succeeds.
     */
    public String[] markAsJunk(boolean isJunk, Iterable<String> messageUriEn) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Moves items to spam/not spam
     *
     * @param isJunk       Mark the message as spam or not.
     * @param moveItem     True to move the item to another folder when it is marked as spam.
     * @param messageUriEn Ids of the messages.
     * @return The id of each item after the job succeeds.
     */
    public String[] markAsJunk(boolean isJunk, boolean moveItem, Iterable<String> messageUriEn) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Moves items to spam/not spam
     *
     * @param isJunk           Mark the message as spam or not.
     * @param moveItem         True to move the item to another folder when it is marked as spam.
     * @param messageUriEn     Ids of the messages.
     * @param movedMessageIds  The ids of the moved messages.
     * @param failedMessageIds The ids of the messages that failed.
     * @param errorMessages    The errors returned for the failed messages.
     */
    public void markAsJunk(boolean isJunk, boolean moveItem, Iterable<String> messageUriEn, String[][] movedMessageIds,
                           String[][] failedMessageIds, String[][] errorMessages) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Marks all item in folder as read.
     */
    public void markAllItemsAsRead() {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Marks all item in folder as unread.
     */
    public void markAllItemsAsUnread() {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Marks all item in folder as read.
     * <p>
     * Use this operation to mark all items as read. You cannot mark items as read for Exchange 2007
     *
     * @param folderIds Folder Ids of which Items are marked as read.
     */
    public void markAllItemsAsRead(String... folderIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Marks all item in folder as unread.
     * <p>
     * Use this operation to mark all items as unread. You cannot mark items as unread for Exchange 2007
     *
     * @param folderIds Folder Ids of which Items are marked as unread.
     */
    public void markAllItemsAsUnread(String... folderIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Marks all item in folder as read.
     * <p>
     * Use this operation to mark all items as read. You cannot mark items as read for Exchange 2007
     *
     * @param folderIds Folder Ids of which Items are marked as read.
     */
    public void markAllItemsAsRead(Iterable<String> folderIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * @param folderIds Folder Ids of which Items are marked as unread.
     */
    public void markAllItemsAsUnread(Iterable<String> folderIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Marks all item in folders as read or unread.
     * <p>
     * Use this operation to mark all items as read. You cannot mark items as read for Exchange 2007
     *
     * @param read      True to mark as read. False to mark as unread.
     * @param folderIds Folder Ids of which Items are marked as read.
     */
    public void markAllItems(boolean read, String... folderIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Marks all item in folders as read or unread.
     * <p>
     * Use this operation to mark all items as read. You cannot mark items as read for Exchange 2007
     *
     * @param read                  True to mark as read. False to mark as unread.
     * @param suppressReadReceipts  A bool value indicating whether to send read receipt or not.
     * @param folderIds             Folder Ids of which Items are marked as read.
     */
    public void markAllItems(boolean read, boolean suppressReadReceipts, String... folderIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }

    /**
     * Marks all item in folders as read or unread.
     * <p>
     * Use this operation to mark all items as read. You cannot mark items as read for Exchange 2007
     *
     * @param read                  True to mark as read. False to mark as unread.
     * @param suppressReadReceipts  A bool value indicating whether to send read receipt or not.
     * @param folderIds             Folder Ids of which Items are marked as read.
     */
    public void markAllItems(boolean read, boolean suppressReadReceipts, Iterable<String> folderIds) {
        throw new ExchangeException(
                StringHelper.format("This operation was introduced in Exchange 2013 (build number 15.0). The server " +
                        "version is {0}", new Object[]{getVersionInfo()}));
    }
}
