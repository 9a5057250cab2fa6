package com.aspose.email;

import com.belvovio.parser.internal.vendor.platform.core.impl.text.TextEncoding;
import com.belvovio.parser.internal.vendor.platform.core.impl.text.TextBuilder;
import com.belvovio.parser.internal.vendor.platform.core.impl.helpers.DoubleParser;
import com.belvovio.parser.internal.vendor.platform.core.impl.helpers.ClassId;
import com.belvovio.parser.internal.vendor.platform.core.impl.helpers.NumberSource;
import com.belvovio.parser.internal.vendor.platform.core.impl.helpers.StringHelper;
import com.belvovio.parser.internal.vendor.platform.core.impl.helpers.UriValue;
import com.belvovio.parser.internal.vendor.platform.core.impl.types.TypeHelper;
import com.belvovio.parser.internal.vendor.platform.core.impl.regex.RegexHelper;
import com.belvovio.parser.internal.vendor.platform.core.impl.regex.RegexMatch;
import com.belvovio.parser.internal.vendor.platform.core.system.collections.generic.SelfTyped;
import com.belvovio.parser.internal.vendor.platform.core.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.vendor.platform.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.platform.core.system.DateTime;
import com.belvovio.parser.internal.vendor.platform.core.system.Disposable;
import com.belvovio.parser.internal.vendor.platform.core.system.io.MemoryStream;
import com.belvovio.parser.internal.vendor.platform.core.system.io.StreamWrapper;

import java.io.Closeable;
import java.nio.charset.Charset;

public class MailMessage extends MailMessageBase
        implements IMessage, IPreferredTextEncodingProvider, SelfTyped<MailMessage>, Disposable, Closeable {

    private final String userAgent = StringHelper.concat(new String[]{ClassId.newId().toString(),
            ByteStringDecoder.decode(new byte[]{}), DateTime.getNow().toText(), ByteStringDecoder.decode(new byte[]{}),
            DoubleParser.format(new NumberSource().next())});

    private static final String presetText = ByteStringDecoder.decode(new byte[]{});

    private static final String fixedText = ByteStringDecoder.decode(new byte[]{});

    private static final String storedText = ByteStringDecoder.decode(new byte[]{});

    private static final String sharedText = ByteStringDecoder.decode(new byte[]{});

    private static final String reservedText = ByteStringDecoder.decode(new byte[]{});

    private Object backingObject = new StorageSource();
    AlternateViewCollection alternateViews = new AlternateViewCollection();
    AttachmentCollection attachments = new AttachmentCollection();
    LinkedResourceCollection linkedResources = new LinkedResourceCollection();
    String plainTextBody;
    String htmlBody;

    TextEncoding bodyEncoding;
    boolean bodyHtml;
    boolean disposed;
    MessageHeaderState headerStore;
    private String[] headerFieldNames;
    int deliveryNotificationOptions = 0;
    TextEncoding baseLocation;
    private AlternateView alternateView;
    boolean detectEncoding;
    ArrayList2<String> boundaries = new ArrayList2<>();

    StreamWrapper sourceStream;
    private boolean disposedFlag;
    boolean processed = false;
    private EmlTree mimeEntity;

    final String toMimeString() {
        ContentBuffer mimeString = new ContentBuffer();
        try {
            MhtmlWriter writer = new MhtmlWriter(mimeString);
            writer.writeHeaders(headerStore.buildHeaderBlock());
            writer.endHeaders();
            writer.flush();

            return mimeString.toString();
        } finally {
            if (mimeString != null) mimeString.dispose();
        }
    }

    final void onBeforeSave() {
    }

    final void saveWithProgress(ConversionWriter outputStream, final ProgressEventHandlerInfo eventInfo) {
        buildMimeTree();
        // Setting initials.
        if (eventInfo != null) {
            eventInfo.setEventType(0);
            eventInfo.setTotalMimePartCount(MailMessage.countMimeParts(headerStore.getRootEntry()));

            // Raising progress first time;
            raiseProgress(eventInfo);
        }

        outputStream.setEncoding(this.getEncodingInfo());

        headerStore.save(outputStream, eventInfo, new ConversionProgressEventHandler() {
            @Override
            public void invoke(ProgressEventHandlerInfo info) {
                MailMessage.this.raiseProgress(info);
            }
        });

    }


    private static int countMimeParts(EmlEntry entry) {
        int mimePartCount = 0;

        if (TypeHelper.isInstance(entry, MimeMultipart.class)) {
            MimeMultipart multipart = (MimeMultipart) entry;

            for (Object part : multipart.getParts()) {
                mimePartCount += countMimeParts((EmlEntry) part);
            }
        } else {
            mimePartCount++;
        }

        return mimePartCount;
    }

    final String flagsToString() {
        if (this.deliveryNotificationOptions != 0) {
            TextBuilder sb = new TextBuilder(ByteStringDecoder.decode(new byte[]{}));

            boolean appendComma = false;

            if (this.deliveryNotificationOptions == 134217728) {
                sb.append(ByteStringDecoder.decode(new byte[]{}));
                return sb.toString();
            }

            if ((this.deliveryNotificationOptions & 1) > 0) {
                sb.append(ByteStringDecoder.decode(new byte[]{}));
                appendComma = true;
            }

            if ((this.deliveryNotificationOptions & 2) > 0) {
                if (appendComma) {
                    sb.append(",");
                }

                sb.append(ByteStringDecoder.decode(new byte[]{}));
                appendComma = true;
            }

            if ((this.deliveryNotificationOptions & 4) > 0) {
                if (appendComma) {
                    sb.append(",");
                }

                sb.append(ByteStringDecoder.decode(new byte[]{}));
            }

            return sb.toString();
        }

        return StringHelper.EMPTY;
    }

    final void setBackingObject(Object value) {
        backingObject = value;

        ObjectRegistry.register(this);
    }

    /**
     * Releases all resources used by this object.
     */
    
    protected void dispose(boolean disposing) {
        if (disposing) {
            if (!disposed) {
                disposed = true;
                if (alternateViews != null) {
                    alternateViews.dispose();
                }

                if (attachments != null) {
                    attachments.dispose();
                }

                if (this.alternateView != null) {
                    alternateView.dispose();
                }

                if (linkedResources != null) {
                    linkedResources.dispose();
                }

                plainTextBody = null;
                htmlBody = null;
                baseLocation = null;
                bodyEncoding = null;
            }

        }
    }

    private AmpMessage toAmpMessage() {
        AmpMessage message = new AmpMessage();

        message.setHeaderState(this.headerStore);

        if (plainTextBody != null) {
            message.plainTextBody = StringHelper.copy(plainTextBody);
        }

        if (htmlBody != null) {
            message.htmlBody = StringHelper.copy(htmlBody);
        }

        if (sourceStream != null) {
            sourceStream.setPosition(0L);

            message.sourceStream = new MemoryStream();

            StreamCopier.copy(sourceStream, message.sourceStream);
        }

        message.bodyHtml = bodyHtml;
        message.bodyEncoding = bodyEncoding;
        message.deliveryNotificationOptions = deliveryNotificationOptions;
        message.detectEncoding = detectEncoding;
        message.baseLocation = baseLocation;

        if (this.alternateViews.size() > 0) {
            for (int i = 0; i < this.alternateViews.size(); i++) {
                message.alternateViews.addItem(this.alternateViews.get_Item(i).deepClone());
            }
        }

        if (this.linkedResources.size() > 0) {
            for (int i = 0; i < this.linkedResources.size(); i++) {
                message.linkedResources.addItem(this.linkedResources.get_Item(i).deepCopy());
            }
        }

        if (this.attachments.size() > 0) {
            for (int i = 0; i < this.attachments.size(); i++) {
                message.attachments.addItem(this.attachments.get_Item(i).deepCopy());
            }
        }

        message.boundaries.addRange(this.boundaries);

        AlternateView altv = message.getAlternateViews().findByMediaType(AmpMessage.ampKey);
        if (altv != null) {
            message.ampHtmlBody = altv.getContentPart().getText();
        }

        return message;
    }

    private EncryptedEnvelopeBuilder toMessageCopy() {
        EncryptedEnvelopeBuilder message = new EncryptedEnvelopeBuilder();

        message.setHeaderState(this.headerStore);

        if (plainTextBody != null) {
            message.plainTextBody = StringHelper.copy(plainTextBody);
        }

        if (htmlBody != null) {
            message.htmlBody = StringHelper.copy(htmlBody);
        }

        if (sourceStream != null) {
            sourceStream.setPosition(0L);

            message.sourceStream = new MemoryStream();

            StreamCopier.copy(sourceStream, message.sourceStream);
        }

        message.bodyHtml = bodyHtml;
        message.bodyEncoding = bodyEncoding;
        message.deliveryNotificationOptions = deliveryNotificationOptions;
        message.detectEncoding = detectEncoding;
        message.baseLocation = baseLocation;

        if (this.alternateViews.size() > 0) {
            for (int i = 0; i < this.alternateViews.size(); i++) {
                message.alternateViews.addItem(this.alternateViews.get_Item(i).deepClone());
            }
        }

        if (this.linkedResources.size() > 0) {
            for (int i = 0; i < this.linkedResources.size(); i++) {
                message.linkedResources.addItem(this.linkedResources.get_Item(i).deepCopy());
            }
        }

        if (this.attachments.size() > 0) {
            for (int i = 0; i < this.attachments.size(); i++) {
                message.attachments.addItem(this.attachments.get_Item(i).deepCopy());
            }
        }

        message.boundaries.addRange(this.boundaries);

        return message;
    }

    private static void embedInlineResources(MailMessage[] msgs) {
        String html = msgs[0].getHtmlBody();

        Iterable htmlSourceLinks
                = RegexHelper.matches(html, ByteStringDecoder.decode(new byte[]{}), 0);

        for (LinkedResource res : msgs[0].linkedResources) {
            if (res.getContentLink() == null) {
                continue;
            }

            if (res.getContentLink().isAbsoluteUri()) {
                if (StringHelper.startsWith(res.getContentLink().getScheme(), ByteStringDecoder.decode(new byte[]{}))) {
                    String srcId = StringHelper.EMPTY;
                    for (RegexMatch htmlLink : (Iterable<RegexMatch>) htmlSourceLinks) {
                        if (StringHelper.isNullOrEmpty(htmlLink.getValue())) {
                            continue;
                        }

                        // take linked html reference
                        srcId = StringHelper.trim(
                                StringHelper.substring(htmlLink.getValue(), 5, htmlLink.getValue().length() - 6),
                                new char[]{});

                        // compare linked html reference with Content ID
                        if (StringHelper.indexOfWithMode(res.getContentLink().getOriginalString(), srcId, (short) 4) != -1) {
                            break;
                        }

                        srcId = StringHelper.EMPTY;
                    }

                    // rebuild the Content ID from the last segment of the link and the old Content ID
                    String guid = StringHelper.replace(StringHelper.asText(res.getContentId()), "-", StringHelper.EMPTY);
                    res.setContentId(
                            StringHelper.concat(new String[]{
                                    res.getContentLink().getSegments()[res.getContentLink().getSegments().length - 1], "@",
                                    StringHelper.substring(guid, 0, 8), ".",
                                    StringHelper.substring(guid, 9, 8)}));
                    if (!StringHelper.equalsText(srcId, StringHelper.EMPTY)) {
                        html = msgs[0].replaceContentIdReference(html, res, srcId);
                    }

                    res.setContentLinkValue((UriValue) null);

                }
            } else if (res.getContentPart() != null) {
                if (res.getContentPart().getContentDisposition() == null) {
                    continue;
                }

                if (StringHelper.equalsText(res.getContentPart().getContentDisposition().getFileName(),
                        res.getContentLink().getOriginalString())) {
                    for (RegexMatch htmlLink : (Iterable<RegexMatch>) htmlSourceLinks) {
                        if (StringHelper.isNullOrEmpty(htmlLink.getValue())) {
                            continue;
                        }

                        // take linked html reference
                        String srcId = StringHelper.trim(
                                StringHelper.substring(htmlLink.getValue(), 5, htmlLink.getValue().length() - 6),
                                new char[]{});

                        // compare linked html reference with Content ID
                        if (StringHelper.indexOfWithMode(res.getContentLink().getOriginalString(), srcId, (short) 5) != -1) {
                            html = msgs[0].replaceContentIdReference(html, res, srcId);
                        }
                    }
                }
            }
        }

        html = extractInlineResources(html, msgs[0]);

        msgs[0].setHtmlBody(html);
    }

    private static void copyHeaders(EmlPart partSource, HeaderCollection headersDestination) {
        if (partSource == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (headersDestination == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        for (String headerKey : partSource.getHeaders().getAllKeys()) {
            switch (contentTypeMap.lookup(StringHelper.toLowerInvariant(headerKey))) {
                case 13:
                case 25:
                    continue;

                default:
                    break;
            }

            for (Object obj : partSource.getHeaders().getValues(headerKey)) {
                if (HeaderNameCatalog.isKnownHeader(headerKey)) {
                    headersDestination.addKnownHeader(headerKey, obj);
                } else {
                    headersDestination.addOtherHeader(headerKey, obj);
                }
            }

        }
    }

    private static void copyFilteredHeaders(EmlPart partSource, HeaderCollection headersDestination) {
        if (partSource == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (headersDestination == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        String tmpHeaderKey;

        for (String headerKey : partSource.getHeaders().getAllKeys()) {
            tmpHeaderKey = headerKey.trim().toLowerCase();
            if (!headersDestination.contains(headerKey) && tmpHeaderKey.startsWith(ByteStringDecoder.decode(new byte[]{}))
                    && !tmpHeaderKey.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
                for (Object obj : partSource.getHeaders().getValues(headerKey)) {
                    if (HeaderNameCatalog.isKnownHeader(headerKey)) {
                        headersDestination.addKnownHeader(headerKey, obj);
                    } else {
                        headersDestination.addOtherHeader(headerKey, obj);
                    }
                }
            }
        }
    }

    /**
     * Moves the attachments, linked resources and alternate views into the TNEF message
     * and adds the saved TNEF message as the only attachment.
     */
    private void rebuildAttachments() {
        String body = getBody();
        if (getTnefMessage() == null) {
            MapiConversionOptions options = new MapiConversionOptions();
            options.setPreserveSignature(true);
            MapiMessage message = MapiMessage.fromMailMessage(this, options);
            setTnefMessage(new TnefMessage(message));
        } else {
            //tnef message format
            ArrayList2 linkedResourceAttachments = new ArrayList2<>();
            for (Object att : attachments) {
                linkedResourceAttachments.addItem((Attachment) att);
            }
            for (Object res : linkedResources) {
                linkedResourceAttachments.addItem((LinkedResource) res);
            }
            for (Object view : alternateViews) {
                for (Object res : ((AlternateView) view).getLinkedResources()) {
                    linkedResourceAttachments.addItem((LinkedResource) res);
                }
            }
            getTnefMessage().addAttachments(linkedResourceAttachments);
            getTnefMessage().addAlternateViews(alternateViews);
        }
        attachments.clear();
        alternateViews.clear();
        linkedResources.clear();
        setBody(body);

        MemoryStream tnefStream = new MemoryStream();

        getTnefMessage().save(tnefStream);

        String attachmentName = StringHelper.isNullOrEmpty(getTnefMessage().fileName)
                ? ByteStringDecoder.decode(new byte[]{})
                : getTnefMessage().fileName;
        attachments.addItem(new Attachment(tnefStream, attachmentName, TnefMessage.MEDIA_TYPE));
    }

    private void resetFields() {
        this.alternateViews = new AlternateViewCollection();
        this.attachments = new AttachmentCollection();
        this.linkedResources = new LinkedResourceCollection();
        this.alternateView = null;
        this.plainTextBody = null;
        this.htmlBody = null;

        this.bodyEncoding = null;
        this.bodyHtml = false;
        this.disposed = false;
        this.headerStore = null;
        this.deliveryNotificationOptions = 0;
    }

    private void loadFromMimeData(EmlTree eml, boolean saveMimeStructure) {
        if (eml != null) {
            if (saveMimeStructure && eml.getParts().size() > 0) {
                this.mimeEntity = eml;
            }

            this.headerStore = new MessageHeaderState(eml.getHeaders());

            processPart((MimeMultipart) eml);


            // Specify Content-Type for original MIME message.
            if (eml.getContentType() != null && !isSigned() && !isEncrypted())
                this.headerStore.getContentHeaders().setField(ByteStringDecoder
                                .decode(new byte[]{}),
                        eml.getContentType());
        } else {
            this.headerStore = new MessageHeaderState(new HeaderCollection());
        }

        this.initEncoding(eml);

        this.applyHtmlBody(eml);

        this.applyPlainBody(eml);
    }

    private void initEncoding(EmlTree eml) {
        // Pick the encoding used for the message text
        if (this.baseLocation == null) {
            if (this.getSubjectEncodingInfo() != null) {
                this.baseLocation = this.getSubjectEncodingInfo();
            } else {
                if (eml != null) {
                    this.baseLocation = eml.getEncoding();
                } else {
                    this.baseLocation = HeaderParser.DEFAULT_ENCODING;
                }
            }
        }

        if (this.getSubjectEncodingInfo() == null && this.baseLocation != null
                || this.baseLocation != null && disposedFlag) {
            EncodingSetter hf = TypeHelper.safeCast(this.headerStore.getContentHeaders().getField(
                    HeaderNameCatalog.getHeaderName(30)), EncodingSetter.class);
            if (hf != null) {
                hf.setEncoding(baseLocation);
            }
        }
    }

    private void applyPlainBody(EmlTree eml) {
        // Get the body stream
        if (eml != null && eml.getPlainBodyStream() != null && eml.getPlainBodyStream().canRead()) {
            MemoryStream bodyStream;
            byte[] bodyBuffer;
            bodyStream = TypeHelper.safeCast(eml.getPlainBodyStream(), MemoryStream.class);
            if (bodyStream != null && bodyStream.getLength() > 0L) {
                bodyBuffer = bodyStream.toArray();

                // Confirm that encoding info was loaded
                TextEncoding encodingInfo = this.baseLocation;

                // fall back to the default encoding
                if (encodingInfo == null) {
                    encodingInfo = TextEncoding.getDefault();
                }

                // Convert the body to a string
                String bodyText;
                bodyText = encodingInfo.getString(bodyBuffer);
                bodyText = StringHelper.trimEnd(bodyText, (char) 0x0D, (char) 0x0A);

                this.headerStore.setPlainText(bodyText);
            }
        }
    }

    private void applyHtmlBody(EmlTree eml) {
        if (eml == null || !eml.getBodyStream().canRead()) {
            return;
        }

        MemoryStream bodyStream;

        byte[] bodyBuffer;

        bodyStream = TypeHelper.safeCast(eml.getBodyStream(), MemoryStream.class);
        if (bodyStream != null && bodyStream.getLength() > 0L) {
            bodyBuffer = bodyStream.toArray();

            // Confirm that encoding info was loaded
            TextEncoding encodingInfo = this.baseLocation;

            // fall back to the default encoding
            if (encodingInfo == null) {
                encodingInfo = TextEncoding.getDefault();
            }

            // Convert the body to a string
            String bodyText;
            bodyText = encodingInfo.getString(bodyBuffer);

            bodyText = StringHelper.trimEnd(bodyText, (char) 0x0D, (char) 0x0A);

            this.headerStore.setHtmlText(bodyText);
        }
    }

    private void parseMimeParts(EmlEntry entry) {
        AlternateView newAlternateView;

        // exit if this is not multipart mime message
        if (entry == null || TypeHelper.safeCast(entry, MimeMultipart.class) == null) {
            return;
        }
        // add the separator to the ordered list of part boundaries
        addBoundary((EmlEntry) TypeHelper.safeCast(entry, MimeMultipart.class));
        // get all mime parts
        ArrayList2 parts = ((MimeMultipart) entry).getParts();

        // exit if there is no parts
        if (parts == null || parts.size() < 1) {
            return;
        }

        // Loop through all sub-entities
        for (Object item : parts) {
            EmlPart mimePart = (EmlPart) item;
            ContentType partContentType = mimePart.getContentType();
            String partMediaType;

            if (partContentType == null) {
                partContentType = new ContentType(ByteStringDecoder.decode(new byte[]{}));
                mimePart.setContentType(partContentType);
            }
            partMediaType = StringHelper.toLowerInvariant(partContentType.getMediaType());

            switch (contentTypeMap.lookup(partMediaType)) {
                case 14:
                    processPart((MimeMultipart) TypeHelper.safeCast(mimePart, MimeMultipart.class));
                    break;
                case 15:
                    processMultipart(mimePart, true);
                    break;
                case 16:
                case 17:
                    newAlternateView = new AlternateView();

                    collectLinkedResources(mimePart, newAlternateView);

                    if (newAlternateView.getContentStream() != null && newAlternateView.getContentStream().getLength() > 0L) {
                        this.getAlternateViews().addItem(newAlternateView);
                    }
                    break;
                case 18:
                    if (plainTextBody == null) {
                        this.readHtmlBody(mimePart, false, null);
                    }
                    break;
                case 19:
                    this.readPlainText(mimePart, false, null);
                    break;
                default:
                    if (mimePart.getHeaders().contains(ByteStringDecoder.decode(new byte[]{}))
                            && ByteStringDecoder.decode(new byte[]{})
                            .equals(mimePart.getHeaders().get_Item(ByteStringDecoder.decode(new byte[]{})))
                            || StringHelper.startsWith(partMediaType, ByteStringDecoder.decode(new byte[]{}))
                            && !StringHelper.isNullOrEmpty(partContentType.getName())) {
                        this.getAttachments().addItem(new Attachment(mimePart));
                    } else {
                        // add alternative views
                        this.getAlternateViews().addItem(new AlternateView(mimePart));
                    }
                    break;
            }
        }
    }

    private static boolean matchesDispositionType(EmlPart mimePart) {
        ContentDisposition cd = mimePart.getContentDisposition();
        return cd != null && StringHelper.equalsWithMode(cd.getDispositionType(),
                ByteStringDecoder.decode(new byte[]{}), (short) 5);
    }

    private String extractPartBody(EmlPart entity, boolean readOnly, AlternateView view) {
        AlternateView view_;

        if (view == null && matchesDispositionType(entity)) {
            this.addAttachment3(entity, readOnly);
            return null;
        }
        String body;

        TextEncoding partCharset = resolveCharset(entity);

        if (entity.getBodyStream() == null || entity.getBodyStream().getLength() == 0L) {
            // if body is null or empty nothing to save as alternate view
            return null;
        }

        entity.prepareBody();

        body = readBodyText(entity, readOnly, partCharset);

        ContentType mimeType = entity.getContentType();

        if (!StringHelper.isNullOrEmpty(body)) {
            if (view == null) {
                if (TypeHelper.isInstance(entity, EmlTree.class)) {
                    int transferEncodingCode = entity.getTransferEncoding();
                    if (transferEncodingCode == -1) {
                        view_ = AlternateView.createAlternateViewFromString(body, mimeType);
                    } else {
                        view_ = AlternateView.createAlternateViewFromString(body, mimeType, transferEncodingCode);
                    }

                    copyFilteredHeaders(entity, view_.getContentPart().headers);
                } else {
                    view_ = new AlternateView(entity);
                    view_.loadTextWithCharset(body, (Charset) null, mimeType, entity.getTransferEncoding());
                }

                this.getAlternateViews().addItem(view_);
            } else {
                view_ = view;
                view_.loadFromPath(body, mimeType);

                // copy all headers from mime part entity
                copyHeaders(entity, view_.getContentPart().headers);
            }
        }

        return StringHelper.isNullOrEmpty(body) ? null : body;
    }


}
