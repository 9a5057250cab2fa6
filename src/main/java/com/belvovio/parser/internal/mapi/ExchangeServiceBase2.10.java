package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateFolderResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.CreateFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FolderInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedPropertySetType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExchangeVersionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToExtendedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PermissionSetType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PermissionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.mapi.system.Array;
import java.util.List;

/// <summary>
/// Provides methods to concrete Exchange service. This class is abstract.
/// </summary>
abstract class ExchangeServiceBase2 extends EWSClient {

    /// <summary>
    /// Marks connected state of the service.
    /// </summary>
	protected boolean connected;

	protected String serverUrl;

	static final KnownPropertyList knownProperties = KnownPropertyList.getValues();

    /// <summary>
    /// Time zone definition of the service.
    /// </summary>
    TimeZoneDefinitionType timeZone;

    /// <summary>
    /// Get folder ID structure by folder URI.
    /// </summary>
    /// <param name="mailbox">Mailbox address, may be null.</param>
    /// <param name="folderUri">Folder URI.</param>
    /// <returns>If folder URI represents standart folder, returns <see cref="DistinguishedFolderIdType"/> object containing it. Otherwise returns <see cref="FolderIdType"/> object containing ID and change key.</returns>
    protected BaseFolderIdType parseFolderId(String mailbox, String folderUri) {
        if (StringHelper.isNullOrEmpty(folderUri))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        String uri = StringHelper.replace(folderUri, " ", "");
        if (StringHelper.equals(StringHelper.toLowerInvariant(uri), StringDecoder.decode(new byte[]{}))) {
            DistinguishedFolderIdType rootFolderId = new DistinguishedFolderIdType();
            rootFolderId.setId(DistinguishedFolderIdNameType.MSGFOLDERROOT);
            String mailboxAddress = mailbox;
            if (mailboxAddress == null)
                mailboxAddress = "";
            if (StringHelper.trim(mailboxAddress).length() > 0) {
                rootFolderId.setMailbox(new EmailAddressType());
                rootFolderId.getMailbox().setEmailAddress(mailbox);
            }
            return rootFolderId;
        }
        if (DistinguishedFolderIdNameType.isDefined(StringHelper.toLowerInvariant(uri))) {
            DistinguishedFolderIdType distinguishedFolderId = new DistinguishedFolderIdType();
            distinguishedFolderId.setId(DistinguishedFolderIdNameType.fromValue(uri.toLowerCase()));
            String mailboxAddress = mailbox;
            if (mailboxAddress == null)
                mailboxAddress = "";
            if (StringHelper.trim(mailboxAddress).length() > 0) {
                distinguishedFolderId.setMailbox(new EmailAddressType());
                distinguishedFolderId.getMailbox().setEmailAddress(mailbox);
            }
            return distinguishedFolderId;
        }
        FolderIdType folderId = new FolderIdType();
        int colonPos = StringHelper.indexOf(uri, ':');
        if (colonPos < 0)
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        int i = 0;
        int[] idLength = {0};
        // the part before the colon holds the length of the folder ID
        boolean parseFailed = !IntConverter.tryParse(StringHelper.substring(uri, 0, colonPos), idLength);
        int length = idLength[0];
        if (parseFailed)
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        folderId.setId(StringHelper.substring(uri, colonPos + 1, length));
        folderId.setChangeKey(StringHelper.substring(uri, colonPos + 1 + length));
        return folderId;
    }

    protected String formatFolderId(FolderIdType folderId) {
        return (folderId != null) && !StringHelper.isNullOrEmpty(folderId.getId()) ?
			StringHelper.format(StringDecoder.decode(new byte[]{}),
				new Object[]{TypeHelper.box(folderId.getId().length()),
				folderId.getId(),
				folderId.getChangeKey()}) :
            null;
    }

    /// <summary>
    /// Create new public mapi folder on the Exchange server.
    /// </summary>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <param name="permissions">Collection of permissions.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createPublicFolder(String folderName, ExchangeFolderPermissionCollection permissions){
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        if (permissions == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        DistinguishedFolderIdType parentFolderId = new DistinguishedFolderIdType();
        parentFolderId.setId(DistinguishedFolderIdNameType.PUBLICFOLDERSROOT);
        return this.createFolderInternal(parentFolderId, folderName, permissions, null);
    }

    /// <summary>
    /// Create new public mapi folder on the Exchange server.
    /// </summary>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <param name="permissions">Collection of permissions.</param>
    /// <param name="folderType">Type of folder. It is one of the <see cref="FolderType"/> enumeration constants.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createPublicFolder(String folderName, ExchangeFolderPermissionCollection permissions, int folderType) {
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        if (permissions == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        DistinguishedFolderIdType parentFolderId = new DistinguishedFolderIdType();
        parentFolderId.setId(DistinguishedFolderIdNameType.PUBLICFOLDERSROOT);
        return this.createFolderInternal(parentFolderId, folderName, permissions, folderTypeToFolderClass(folderType));
    }

    /// <summary>
    /// Create new public mapi folder on the Exchange server.
    /// </summary>
    /// <param name="parentFolderUri">URI of parent folder.</param>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <param name="permissions">Collection of permissions.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createPublicFolder(String parentFolderUri, String folderName, ExchangeFolderPermissionCollection permissions) {
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        if (permissions == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        if (StringHelper.isNullOrEmpty(parentFolderUri))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        return this.createFolderInternal(this.parseFolderId(parentFolderUri), folderName, permissions, null);
    }

    /// <summary>
    /// Creates new mapi folder on the Exchange server in root mailbox directory.
    /// </summary>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createFolder(String folderName) {
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        return this.createFolder(this.getMailboxInfo().getRootUri(), folderName, (ExchangeFolderPermissionCollection)null);
    }

    /// <summary>
    /// Creates new mapi folder on the Exchange server in root mailbox directory.
    /// </summary>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <param name="folderType">Type of folder. It is one of the <see cref="FolderType"/> enumeration constants.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createFolder(String folderName, int folderType) {
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        return this.createFolder(this.getMailboxInfo().getRootUri(), folderName, (ExchangeFolderPermissionCollection)null, folderTypeToFolderClass(folderType));
    }

    /// <summary>
    /// Creates new mapi folder on the Exchange server.
    /// </summary>
    /// <param name="parentFolderUri">URI of parent folder where new folder will be created.</param>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createFolder(String parentFolderUri, String folderName) {
        if (StringHelper.isNullOrEmpty(parentFolderUri))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        return this.createFolder(parentFolderUri, folderName, (ExchangeFolderPermissionCollection)null, (String)null);
    }

    /// <summary>
    /// Creates new mapi folder on the Exchange server.
    /// </summary>
    /// <param name="parentFolderUri">URI of parent folder where new folder will be created.</param>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <param name="folderType">Type of folder. It is one of the <see cref="FolderType"/> enumeration constants.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createFolder(String parentFolderUri, String folderName, int folderType) {
        if (StringHelper.isNullOrEmpty(parentFolderUri))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        return this.createFolder(parentFolderUri, folderName, (ExchangeFolderPermissionCollection)null, folderTypeToFolderClass(folderType));
    }

    /// <summary>
    /// Creates new mapi folder on the Exchange server.
    /// </summary>
    /// <param name="parentFolderUri">URI of parent folder where new folder will be created.</param>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <param name="permissions">Collection of permissions.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createFolder(String parentFolderUri, String folderName, ExchangeFolderPermissionCollection permissions) {
        if(StringHelper.isNullOrEmpty(parentFolderUri)){
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        if(StringHelper.isNullOrEmpty(folderName)){
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        return this.createFolderInternal(this.parseFolderId(parentFolderUri), folderName, permissions, null);
    }

    /// <summary>
    /// Creates new mapi folder on the Exchange server.
    /// </summary>
    /// <param name="parentFolderUri">URI of parent folder where new folder will be created.</param>
    /// <param name="folderName">Name of the folder to create.</param>
    /// <param name="permissions">Collection of permissions.</param>
    /// <param name="folderClass">Class of folder.</param>
    /// <returns>Returns info about created folder.</returns>
    public ExchangeFolderInfo createFolder(String parentFolderUri, String folderName, ExchangeFolderPermissionCollection permissions, String folderClass) {
        if (StringHelper.isNullOrEmpty(parentFolderUri))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        return this.createFolderInternal(this.parseFolderId(parentFolderUri), folderName, permissions, folderClass);
    }

    ExchangeFolderInfo createFolderInternal(com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType parentFolderId, String folderName, ExchangeFolderPermissionCollection permissions, String folderClass) {
        if (parentFolderId == null)
            throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
        if (StringHelper.isNullOrEmpty(folderName))
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        ExchangeFolderInfo createdFolder = null;
        Object fid = null;
        // (short) 4: ordinal comparison
        int nSlashPos = StringHelper.indexOf(folderName, "/", (short) 4);
        String remFolderName = this.getUseSlashAsFolderSeparator() && nSlashPos > -1 ? folderName.substring(0, nSlashPos) : folderName;
        String remChildPath = this.getUseSlashAsFolderSeparator() && nSlashPos > -1 ? folderName.substring(nSlashPos + 1) : null;
        com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType> extendedProperties = new com.belvovio.parser.internal.mapi.system.collections.generic.List<ExtendedPropertyType>();
		extendedProperties.addRange(Array.toGenericList(new ExtendedPropertyType[]{}));

        if (this.getUseSlashAsFolderSeparator() && !StringHelper.isNullOrEmpty(remChildPath)) {
            ExchangeFolderInfoCollection existingFolders = this.findFolder(parentFolderId, remFolderName);
            createdFolder = existingFolders.size() == 0 ? null : existingFolders.get_Item(0);
        }

        if (createdFolder == null) {
            FolderType folderType = new FolderType();
            folderType.setExtendedProperty((extendedProperties.size() > 0) ? ((ExtendedPropertyType[]) extendedProperties.toArray(new ExtendedPropertyType[0])) : (null));
            folderType.setDisplayName(remFolderName);
            if (!StringHelper.isNullOrEmpty(folderClass)) {
                folderType.setFolderClass(folderClass);
            }
            if (permissions != null && permissions.size() > 0) {
                folderType.setPermissionSet(new PermissionSetType());
                folderType.getPermissionSet().setPermissions(new PermissionType[permissions.size()]);
                for (int i = 0; i < permissions.size(); i++) {
                    folderType.getPermissionSet().getPermissions().add(toPermissionType(permissions.get_Item(i)));
                }
            }
			
            TargetFolderIdType createDestinationId = new TargetFolderIdType();
			createDestinationId.setItem((BaseFolderIdType) parentFolderId);

			CreateFolderType createFolderRequest = new CreateFolderType();
			createFolderRequest.setFolders(new FolderType[]{ folderType });
			createFolderRequest.setParentFolderId(createDestinationId);
				
			ExchangeSoapClient soapClient = this.getSoapClient();
			CreateFolderResponseType response = soapClient.createFolder(createFolderRequest);
			if ((soapClient.getRequestServerVersion() == null || soapClient.getRequestServerVersion().getVersion() == ExchangeVersionType.EXCHANGE_2007) && (response.getResponseMessages() == null || response.getResponseMessages().getItems() == null || response.getResponseMessages().getItems().size() < 1 || ((ResponseMessageType) response.getResponseMessages().getItems().get(0)).getResponseClass() != ResponseClassType.SUCCESS)) {
				if (this.getServerVersionInfo() != null && this.getServerVersionInfo().getMajorVersionSpecified() && (this.getServerVersionInfo().getMajorVersion().intValue() > 8 || (this.getServerVersionInfo().getMajorVersion().intValue() == 8 && this.getServerVersionInfo().getMinorVersion().intValue() > 0))) {
					response = soapClient.createFolder(createFolderRequest);
				}
			}
				
			for (FolderInfoResponseMessageType folderInfoResponse : (List<FolderInfoResponseMessageType>) (List) response.getResponseMessages().getItems()) {
				if (folderInfoResponse.getResponseClass() != ResponseClassType.SUCCESS) {
					throw new AsposeInvalidOperationException(StringHelper.format(StringDecoder.decode(new byte[]{}),
						new Object[]{TypeHelper.box(folderInfoResponse.getResponseCode()),
						folderInfoResponse.getMessageText()}));
				} else {
					if (folderInfoResponse.getFolders() != null && folderInfoResponse.getFolders().size() > 0) {
						createdFolder = toFolderInfo(folderInfoResponse.getFolders().get(0));
					}
				}
			}
        }

        if (createdFolder == null) {
            throw new AsposeInvalidOperationException(StringDecoder.decode(new byte[]{}));
        } else {
            if (this.getUseSlashAsFolderSeparator() && !StringHelper.isNullOrEmpty(remChildPath)) {
				return this.createFolderInternal(this.parseFolderId(createdFolder.getUri()), remChildPath, permissions, folderClass);
            } else {
                return createdFolder;
            }
        }
    }

	static PropertyDescriptor toPropertyDescriptor(PathToExtendedFieldType field) {
		int propertyType = toMapiTypeCode(field.getPropertyType());
		Object propertySet = null;
		PropertyDescriptor extendedProperty;
		if (field.getPropertyIdSpecified()) {
			extendedProperty = new PidLidPropertyDescriptor(field.getPropertyId().intValue(), propertyType, field.getDistinguishedPropertySetIdSpecified() ? toPropertySet(field.getDistinguishedPropertySetId()) : new Guid(field.getPropertySetId()).copy());
		} else if (!StringHelper.isNullOrEmpty(field.getPropertyName())) {
			extendedProperty = new PidNamePropertyDescriptor(field.getPropertyName(), propertyType, field.getDistinguishedPropertySetIdSpecified() ? toPropertySet(field.getDistinguishedPropertySetId()) : new Guid(field.getPropertySetId()).copy());
		} else {
			// 515: hexadecimal number style
			int id = IntConverter.parse(StringHelper.replace(StringHelper.toLowerInvariant(field.getPropertyTag()), "", ""), 515);
			extendedProperty = new PidTagPropertyDescriptor(id, propertyType);
		}

		return knownProperties.findOrGetCurrent(extendedProperty);
	}

	static Guid toPropertySet(DistinguishedPropertySetType distinguishedSet) {
		switch (distinguishedSet) {
			case ADDRESS:
				return KnownPropertySets.ADDRESS;
			case APPOINTMENT:
				return KnownPropertySets.APPOINTMENT;
			case CALENDAR_ASSISTANT:
				return KnownPropertySets.CALENDAR_ASSISTANT;
			case COMMON:
				return KnownPropertySets.COMMON;
			case INTERNET_HEADERS:
				return KnownPropertySets.INTERNET_HEADERS;
			case MEETING:
				return KnownPropertySets.MEETING;
			case PUBLIC_STRINGS:
				return KnownPropertySets.PUBLIC_STRINGS;
			case SHARING:
				return KnownPropertySets.SHARING;
			case TASK:
				return KnownPropertySets.TASK;
			case UNIFIED_MESSAGING:
				return KnownPropertySets.UNIFIED_MESSAGING;
			default:
				throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", new Object[]{TypeHelper.box(distinguishedSet)});
		}
	}

}
