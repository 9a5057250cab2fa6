package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.net.CookieJar;
import com.belvovio.parser.internal.mapi.internal.net.CredentialHolder;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.threading2.ManualResetEvent2;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.FolderInfoResponseMessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetFolderResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BaseFolderType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExchangeImpersonationType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.FolderResponseShapeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneContextType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;
import com.belvovio.parser.internal.mapi.system.ICredentials;
import com.belvovio.parser.internal.mapi.system.WebProxy;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class ExchangeServiceBase2 extends EWSClient {

    protected String serverUrl;

    protected boolean connected;

    protected String userName;

 
    protected String password;

    private ExchangeMailboxInfo mailboxInfo;

 
    protected Dictionary<String, String> customHeaders = new Dictionary<String, String>();

    protected ServerVersionInfo serverVersion;

    private ExchangeImpersonationType impersonationType;

    String timezoneId;

    String currentCalendarFolderUri;

    TimeZoneDefinitionType timeZone;

    private boolean enableDecompression;

    static final KnownPropertyList knownProperties = KnownPropertyList.getValues();

    private boolean useSlashAsFolderSeparator;

    protected ManualResetEvent2 lock = new ManualResetEvent2(false);

    protected Dictionary<String, Integer> fieldIndexes;

    private int reconnectCount = 1;

    /**
     * Pool of reusable byte buffers.
     */
    private final ByteArrayPool output = ByteArrayPool.create();

    private Dictionary<String, UnindexedFieldURIType> fieldUris = createFieldUriMap();

    private static final PathToUnindexedFieldType messageIsReadPath = createFieldPath(UnindexedFieldURIType.MESSAGE_IS_READ);

    private static final PathToUnindexedFieldType itemIsDraftPath = createFieldPath(UnindexedFieldURIType.ITEM_IS_DRAFT);

    private static final PathToUnindexedFieldType itemIsFromMePath = createFieldPath(UnindexedFieldURIType.ITEM_IS_FROM_ME);

    private static final PathToUnindexedFieldType dateTimeCreatedPath = createFieldPath(UnindexedFieldURIType.ITEM_DATE_TIME_CREATED);

    private static final PathToUnindexedFieldType dateTimeReceivedPath = createFieldPath(UnindexedFieldURIType.ITEM_DATE_TIME_RECEIVED);

    private static final PathToUnindexedFieldType dateTimeSentPath = createFieldPath(UnindexedFieldURIType.ITEM_DATE_TIME_SENT);

    private static final PathToUnindexedFieldType hasAttachmentsPath = createFieldPath(UnindexedFieldURIType.ITEM_HAS_ATTACHMENTS);

    private static final PathToUnindexedFieldType isUnmodifiedPath = createFieldPath(UnindexedFieldURIType.ITEM_IS_UNMODIFIED);

    private static final PathToUnindexedFieldType itemClassPath = createFieldPath(UnindexedFieldURIType.ITEM_ITEM_CLASS);

    private static final PathToUnindexedFieldType isSubmittedPath = createFieldPath(UnindexedFieldURIType.ITEM_IS_SUBMITTED);

    private static final PathToUnindexedFieldType isResendPath = createFieldPath(UnindexedFieldURIType.ITEM_IS_RESEND);

    private static final PathToUnindexedFieldType internetMessageIdPath = createFieldPath(UnindexedFieldURIType.MESSAGE_INTERNET_MESSAGE_ID);

    private static final PathToUnindexedFieldType ccRecipientsPath = createFieldPath(UnindexedFieldURIType.MESSAGE_CC_RECIPIENTS);

    private static final PathToUnindexedFieldType displayCcPath = createFieldPath(UnindexedFieldURIType.ITEM_DISPLAY_CC);

    private static final PathToUnindexedFieldType toRecipientsPath = createFieldPath(UnindexedFieldURIType.MESSAGE_TO_RECIPIENTS);

    private static final PathToUnindexedFieldType displayToPath = createFieldPath(UnindexedFieldURIType.ITEM_DISPLAY_TO);

    private static final PathToUnindexedFieldType bccRecipientsPath = createFieldPath(UnindexedFieldURIType.MESSAGE_BCC_RECIPIENTS);

    private static final PathToUnindexedFieldType fromPath = createFieldPath(UnindexedFieldURIType.MESSAGE_FROM);

    private static final PathToUnindexedFieldType lastModifiedTimePath = createFieldPath(UnindexedFieldURIType.ITEM_LAST_MODIFIED_TIME);

    private static final PathToUnindexedFieldType sizePath = createFieldPath(UnindexedFieldURIType.ITEM_SIZE);

    private static final PathToUnindexedFieldType subjectPath = createFieldPath(UnindexedFieldURIType.ITEM_SUBJECT);

    private static final PathToUnindexedFieldType internetMessageHeadersPath = createFieldPath(UnindexedFieldURIType.ITEM_INTERNET_MESSAGE_HEADERS);

    private static final PathToUnindexedFieldType senderPath = createFieldPath(UnindexedFieldURIType.MESSAGE_SENDER);

    private static final PathToUnindexedFieldType attachmentsPath = createFieldPath(UnindexedFieldURIType.ITEM_ATTACHMENTS);

    private ExchangeSoapClient exchangeService;

    protected CancellationTokenSource cancellation;

    protected Timer2 poller;

    protected Object lock2 = new Object();

    private final AtomicBoolean stopped = new AtomicBoolean(false);

    private static final GuidTable guidTable = new GuidTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "",
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), "", StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "",
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), "<", "<=", ">", ">=", "=", "!=",
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    ExchangeServiceBase2(String serverUrl, ICredentials credentials, WebProxy proxy) {
        super(serverUrl, credentials, proxy);
    }

    protected abstract void applyIdentifier(ObjectIdentifier group, String groupName, String groupType);

    public abstract void updateAppointment(Appointment appointment, String identifier);

    public abstract String createAppointment(Appointment appointment, String id);

    final ByteArrayPool getOutput() {
        return output;
    }

    public final boolean getReturnClientRequestId() {
        synchronized (initPage) {
            Iterator iterator = ((Iterable) getHeaders()).iterator();
            boolean flag1 = false;
            while (iterator.hasNext()) {
                KeyValuePair headers = (KeyValuePair) iterator.next();
                final String headerName = StringDecoder.decode(new byte[]{});
                if (headerName.equals(headers.getKey())) {
                    String headerValue = StringDecoder.decode(new byte[]{});
                    if (headerValue.equals(headers.getValue())) {
                        return flag1 = true;
                    }
                }
            }
            return flag1;
        }
    }

    public final void setReturnClientRequestId(boolean flag) {
        synchronized (initPage) {
            final String headerName = StringDecoder.decode(new byte[]{});
            removeHeader(headerName);
            if (flag) {
                final String headerValue = StringDecoder.decode(new byte[]{});
                addHeader(headerName, headerValue);
            }
        }
    }

    public String getTimezoneId() {
        synchronized (initPage) {
            return timezoneId;
        }
    }

    public void setTimezoneId(String format) {
        synchronized (initPage) {
            timezoneId = format;
        }
    }

    public String getCurrentCalendarFolderUri() {
        synchronized (initPage) {
            return currentCalendarFolderUri;
        }
    }

    public void setCurrentCalendarFolderUri(String changeKey) {
        synchronized (initPage) {
            this.currentCalendarFolderUri = changeKey;
        }
    }

    public boolean getUseSlashAsFolderSeparator() {
        synchronized (initPage) {
            return useSlashAsFolderSeparator;
        }
    }

    public void setUseSlashAsFolderSeparator(boolean set) {
        synchronized (initPage) {
            useSlashAsFolderSeparator = set;
        }
    }

    /**
     * Gets whether decompression of server responses is enabled.
     *
     * @return true if decompression is enabled
     */
    public boolean getEnableDecompression() {
        synchronized (initPage) {
            return enableDecompression;
        }
    }

    public void setEnableDecompression(boolean enable) {
        synchronized (initPage) {
            enableDecompression = enable;
        }
    }

    private ExchangeImpersonationType getImpersonationType() {
        synchronized (initPage) {
            return impersonationType;
        }
    }

    private void setImpersonationType(ExchangeImpersonationType impersonationType) {
        synchronized (initPage) {
            this.impersonationType = impersonationType;
        }
    }

    protected ServerVersionInfo getServerVersion() {
        return serverVersion;
    }

    public ExchangeMailboxInfo getMailboxInfo() {
        ExchangeMailboxInfo exchangemailboxinfo = null;
        synchronized (initPage) {
            exchangemailboxinfo = mailboxInfo;
        }
        if (exchangemailboxinfo == null) {
            mailboxInfo = loadMailboxInfo();
        }
        return mailboxInfo;
    }

    protected ExchangeSoapClient buildServiceBinding() {
        if (serviceBinding == null) {
            serviceBinding = new ExchangeSoapClient();
        }
        serviceBinding.setHeaders(getHeaders());
        serviceBinding.setCookieContainer(cookieContainer);
        serviceBinding.setCredentials(getCredentials());
        serviceBinding.setMailboxUri(getMailboxUri());
        serviceBinding.setSaajUrl(saajUrl);
        serviceBinding.setTimeout(getTimeout());
        serviceBinding.setRequestServerVersion(buildServerVersionRequest(getServerVersion()));
        if (getProxy() != null) {
            serviceBinding.setProxy(getProxy());
        }
        serviceBinding.setImpersonation(getImpersonationType());
        serviceBinding.setEnableDecompression(enableDecompression);
        serviceBinding.setBindingSettings(getBindingSettings());
        if (timeZone != null) {
            TimeZoneContextType timeZoneContext = new TimeZoneContextType();
            timeZoneContext.setTimeZoneDefinition(timeZone);
            serviceBinding.setTimeZoneContext(timeZoneContext);
        }
        if (connected) {
            CredentialHolder creds = createCredentialHolder(serverUrl, getCredentials().getCredential(null, null));
            serviceBinding.getHttpSettings().setCookieJar(new CookieJar());
            serviceBinding.getHttpSettings().getCookieJar().add(creds);
        }
        serviceBinding.setReconnectCount(getReconnectCount());
        return serviceBinding;
    }

    public ExchangeMailboxInfo loadMailboxInfo() {
        EwsMailboxInfo[] refExchangemailboxinfo = { null };
        long[] refMailboxSize = { 0 };
        resolveMailboxInfo(null, refExchangemailboxinfo, refMailboxSize);
        EwsMailboxInfo exchangemailboxinfo = refExchangemailboxinfo[0];
        long mailboxSize = refMailboxSize[0];
        synchronized (initPage) {
            mailboxInfo = exchangemailboxinfo;
            return mailboxInfo;
        }
    }

    public ExchangeMailboxInfo getMailboxInfo(String mailbox) {
        if (StringHelper.isNullOrEmpty(mailbox)) {
            return getMailboxInfo();
        }
        EwsMailboxInfo[] refExchangemailboxinfo = { null };
        long[] refMailboxSize = { 0 };
        resolveMailboxInfo(mailbox, refExchangemailboxinfo, refMailboxSize);
        EwsMailboxInfo exchangemailboxinfo = refExchangemailboxinfo[0];
        long mailboxSize = refMailboxSize[0];
        return exchangemailboxinfo;
    }

    // Requests the well-known folders of the mailbox, fills in their URIs and
    // sums up the reported folder sizes; fails only when every folder request failed.
    private void resolveMailboxInfo(String mailbox, EwsMailboxInfo[] refExchangemailboxinfo, long[] refMailboxSize) {
        refExchangemailboxinfo[0] = new EwsMailboxInfo();
        DistinguishedFolderIdType[] defaultFolders = new DistinguishedFolderIdType[12];
        for (int i = 0; i < defaultFolders.length; i++) {
            defaultFolders[i] = new DistinguishedFolderIdType();
            if (!StringHelper.isNullOrEmpty(mailbox)) {
                defaultFolders[i].setMailbox(new EmailAddressType());
                defaultFolders[i].getMailbox().setEmailAddress(mailbox);
            }
        }

        defaultFolders[0].setId(DistinguishedFolderIdNameType.MSGFOLDERROOT);
        defaultFolders[1].setId(DistinguishedFolderIdNameType.CALENDAR);
        defaultFolders[2].setId(DistinguishedFolderIdNameType.CONTACTS);
        defaultFolders[3].setId(DistinguishedFolderIdNameType.DELETEDITEMS);
        defaultFolders[4].setId(DistinguishedFolderIdNameType.DRAFTS);
        defaultFolders[5].setId(DistinguishedFolderIdNameType.INBOX);
        defaultFolders[6].setId(DistinguishedFolderIdNameType.JOURNAL);
        defaultFolders[7].setId(DistinguishedFolderIdNameType.NOTES);
        defaultFolders[8].setId(DistinguishedFolderIdNameType.OUTBOX);
        defaultFolders[9].setId(DistinguishedFolderIdNameType.SENTITEMS);
        defaultFolders[10].setId(DistinguishedFolderIdNameType.TASKS);
        defaultFolders[11].setId(DistinguishedFolderIdNameType.JUNKEMAIL);

        GetFolderType folderRequest = new GetFolderType();
        folderRequest.setFolderIds(defaultFolders);
        folderRequest.setFolderShape(new FolderResponseShapeType());
        folderRequest.getFolderShape().setBaseShape(DefaultShapeNamesType.ID_ONLY);
        folderRequest.getFolderShape().setAdditionalProperties(
                new BasePathToElementType[] { toPathToExtendedField(KnownPropertyList.MESSAGE_SIZE) });

        GetFolderResponseType folderResponse = buildServiceBinding().getFolder(folderRequest);

        int errorCount = 0;
        refMailboxSize[0] = 0;
        TextBuilder2 sb = new TextBuilder2(StringDecoder.decode(new byte[]{}));
        int i = -1;
        if (folderResponse.getResponseMessages().getItems() != null) {
            for (FolderInfoResponseMessageType msg : (List<FolderInfoResponseMessageType>) (List) folderResponse
                    .getResponseMessages().getItems()) {
                i++;
                DistinguishedFolderIdNameType folderId = defaultFolders[i].getId();
                if (msg.getResponseClass() != ResponseClassType.SUCCESS) {
                    String format = StringDecoder.decode(new byte[]{});
                    sb.appendFormat(format, new Object[] { TypeHelper.getName(folderId), msg.getMessageText() });
                    errorCount++;
                } else if (msg.getFolders() != null && msg.getFoldersArray().length > 0) {
                    BaseFolderType folder = msg.getFoldersArray()[0];

                    String folderUri = describeFolderId(folder.getFolderId());

                    if (folder.getExtendedProperty() != null && folder.getExtendedPropertyArray().length > 0) {
                        refMailboxSize[0] = refMailboxSize[0]
                                + LongParser.parse(folder.getExtendedPropertyArray()[0].getItem().toString());
                    }

                    switch (folderId) {
                    case MSGFOLDERROOT:
                        refExchangemailboxinfo[0].setRootUri(folderUri);
                        break;
                    case CALENDAR:
                        refExchangemailboxinfo[0].setCalendarUri(folderUri);
                        break;
                    case CONTACTS:
                        refExchangemailboxinfo[0].setContactsUri(folderUri);
                        break;
                    case DELETEDITEMS:
                        refExchangemailboxinfo[0].setDeletedItemsUri(folderUri);
                        break;
                    case DRAFTS:
                        refExchangemailboxinfo[0].setDraftsUri(folderUri);
                        break;
                    case INBOX:
                        refExchangemailboxinfo[0].setInboxUri(folderUri);
                        if (folder.getExtendedProperty() != null && folder.getExtendedPropertyArray().length > 0) {
                            refMailboxSize[0] = LongParser.parse(folder.getExtendedPropertyArray()[0].getItem().toString());
                        }
                        break;
                    case JOURNAL:
                        refExchangemailboxinfo[0].setJournalUri(folderUri);
                        break;
                    case NOTES:
                        refExchangemailboxinfo[0].setNotesUri(folderUri);
                        break;
                    case OUTBOX:
                        refExchangemailboxinfo[0].setOutboxUri(folderUri);
                        break;
                    case SENTITEMS:
                        refExchangemailboxinfo[0].setSentItemsUri(folderUri);
                        break;
                    case TASKS:
                        refExchangemailboxinfo[0].setTasksUri(folderUri);
                        break;
                    case JUNKEMAIL:
                        refExchangemailboxinfo[0].setJunkeMailsUri(folderUri);
                        break;
                    default:
                        break;

                    }
                }
            }
        }

        if (errorCount == defaultFolders.length) {
            throw new ExchangeException(sb.toString());
        }
    }

}
