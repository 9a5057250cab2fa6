package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.path.PathUtil;
import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Represents MIME or Compound File Binary Format attachments within a MIME or
 * Compound File Binary Format encoded stream.
 */
public class Attachment extends AttachmentBase implements IAttachment, IPreferredTextEncodingProvider {
    int contentIdValue = 0;
    private TextEncoding nameEncoding;
    private final ObjectIdentifier objectIdentifier = new ObjectIdentifier();
    private String rawName;
    private TextEncoding preferredEncoding;
    private static final GuidTable mediaTypeTable = new GuidTable(
        ByteStringDecoder.decode(new byte[] {}),
        ByteStringDecoder.decode(new byte[] {}),
        ByteStringDecoder.decode(new byte[] {}),
        ByteStringDecoder.decode(new byte[] {}),
        ByteStringDecoder.decode(new byte[] {}),
        ByteStringDecoder.decode(new byte[] {}),
        ByteStringDecoder.decode(new byte[] {})
    );

    /**
     * Initializes a new instance of the Attachment class using the specified
     * file name.
     *
     * @param fileName The file name of the attachment.
     */
    public Attachment(String fileName) {
        super(fileName);
        setName(PathUtil.getFileName(fileName));
        ensureDisposition();
    }

    /**
     * Initializes a new instance of the Attachment class using the file name
     * and media type.
     *
     * @param fileName The file name of the attachment.
     * @param mediaType A String that contains a MIME type.
     */
    public Attachment(String fileName, String mediaType) {
        super(fileName, mediaType);
        setName(PathUtil.getFileName(fileName));
        ensureDisposition();
    }

    /**
     * Initializes a new instance of the {@link Attachment} class using the specified
     * file name and {@link ContentType}.
     *
     * @param fileName The file name of the attachment.
     * @param contentType The content type of the attachment.
     */
    public Attachment(String fileName, ContentType contentType) {
        super(fileName, contentType);
        if (contentType != null) {
            if (!StringHelper.isNullOrEmpty(contentType.getCharSet())) {
                this.nameEncoding = EncodingLookup.getEncoding(contentType.getCharSet());
            }

            setName(StringHelper.isNullOrEmpty(contentType.getName()) ? PathUtil.getFileName(fileName) : contentType.getName());
        }

        ensureDisposition();
    }

    /**
     * Initializes a new instance of the Attachment class with the given content
     * stream and the file name for a MIME attachment.
     *
     * @param contentStream Stream containing the message content.
     * @param name The name of the attachment.
     */
    public Attachment(InputStream contentStream, String name) {
        this(Stream.fromJava(contentStream), name);
    }

    /**
     * Initializes a new instance of the {@link Attachment} class using the specified
     * content stream and name.
     *
     * @param contentStream Stream containing the attachment content.
     * @param name The name of the attachment.
     */
    Attachment(Stream contentStream, String name) {
        super(contentStream, null, null);

        setName(name);
        ensureDisposition();
    }

    /**
     * Initializes a new instance of the Attachment class with the given content
     * stream, file name and the mediaType for a MIME attachment.
     *
     * @param contentStream Stream containing the message content.
     * @param name The name of the attachment.
     * @param mediaType A String that contains a MIME type.
     */
    public Attachment(InputStream contentStream, String name, String mediaType) {
        this(Stream.fromJava(contentStream), name, mediaType);
    }

    /**
     * Initializes a new instance of the Attachment class with the given content
     * stream, file name and the mediaType for a MIME attachment.
     *
     * @param contentStream The stream containing the attachment content
     * @param name The name of the attached file
     * @param mediaType An IANA media type
     */
    Attachment(Stream contentStream, String name, String mediaType) {
        super(contentStream, null, mediaType);

        if (name != null) {
            setName(mediaType != null &&
                StringHelper.matches(mediaType, ByteStringDecoder.decode(new byte[] {}), (short) 5)
                ? StringHelper.replace(name, ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}))
                : name);
        }

        ensureDisposition();

        if (getContentHolder().getContentType() == null) {
            getContentHolder().setContentType(new ContentType(mediaType));
        }
    }

    /**
     * Initializes a new instance of the Attachment class with the given content
     * stream and media type for a MIME attachment.
     *
     * @param contentStream Stream containing the message content.
     * @param contentType A ContentType object that represents the MIME type,
     * file name and encoding of the stream.
     */
    public Attachment(InputStream contentStream, ContentType contentType) {
        this(Stream.fromJava(contentStream), contentType);
    }

    /**
     * Initializes a new instance of the Attachment class with the given content
     * stream and media type for a MIME attachment.
     *
     * @param contentStream Stream containing the message content.
     * @param contentType A ContentType object that represents the MIME type,
     * file name and encoding of the stream.
     */
    Attachment(Stream contentStream, ContentType contentType) {
        super(contentStream, contentType);

        ensureDisposition();
    }

    /**
     * Creates an empty attachment.
     */
    Attachment() {
        ensureDisposition();
    }

    /**
     * Initializes a new instance of the Attachment class using the specified
     * MemoryStream, ContentType object, name, content location and content id.
     *
     * @param content The stream containing the attachment.
     * @param contentType A ContentType object that identifies the MIME type.
     * @param name The name of the attached file.
     * @param contentLocation The content location, applied when not empty.
     * @param contentId The content identifier, applied when not empty.
     */
    Attachment(MemoryStream content, ContentType contentType, String name, String contentLocation, String contentId) {
        if (contentType != null) {
            getContentHolder().setContent(content, contentType);
        } else {
            getContentHolder().setContent(content, null, null);

            setName(name);
        }

        if (StringHelper.isNullOrEmpty(getName())) {
            setName(name);
        }

        if (!StringHelper.isNullOrEmpty(contentId)) {
            setContentId(contentId);
        }

        if (!StringHelper.isNullOrEmpty(contentLocation)) {
            getContentHolder().setContentLocation(contentLocation);
        }

        ensureDisposition();
    }

    Attachment(ContentHolder part) {
        if (part == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
        }

        setContentHolder(part);

        ensureDisposition();
    }

    /**
     * Gets a value indicating whether the attachment is a Win Mail Attachment.
     *
     * @return true if the attachment is a Win Mail Attachment; otherwise, false.
     */
    public final boolean isTnef() {
        return MsgAttachmentHandler.isTnef(getContentHolder());
    }

    /**
     * Gets a value indicating whether the attachment is a MailMessage.
     *
     * @return true if the attachment contains a MailMessage; otherwise, false.
     */
    public final boolean isEmbeddedMessage() {
        return getContentType() != null &&
            StringHelper.matches(getContentType().getMediaType(),
                ByteStringDecoder.decode(new byte[] {}),
            (short) 5);
    }

    /**
     * Gets the suggested name for the attached file.
     *
     * @return The suggested name for the attached file.
     */
    @Override
    public final String getName() {
        String fileName = getRawName();
        if (fileName == null) {
            fileName = getFieldName();
        }

        if (MimeEntity.isEncodedWord(fileName)) {
            fileName = MimeEntity.decodeEncodedWord(fileName);
        }

        return fileName;
    }

    /**
     * Sets the suggested name for the attached file.
     *
     * @param value The suggested name for the attached file.
     */
    @Override
    public final void setName(String value) {
        setNameInternal(value);
    }

    public final Charset getNameEncoding() {
        return EncodingConverter.resolveCharset(resolveNameEncoding());
    }

    TextEncoding resolveNameEncoding() {
        String name = getRawName();
        if (name == null) {
            name = getParameterName();
        }

        if (MimeEntity.isEncodedWord(name)) {
            nameEncoding = MimeEntity.getEncodingFromWord(name);
        }

        return nameEncoding;
    }

    public final void setNameEncoding(Charset value) {
        applyNameEncoding(TextEncoding.fromCharset(value));
    }

    /**
     * Sets the encoding of the attachment name and re-applies the current name.
     *
     * @param value The name encoding.
     */
    void applyNameEncoding(TextEncoding value) {
        nameEncoding = value;
        setNameInternal(getName());
    }

    /**
     * Gets the value that specifies how the attachment is displayed in the
     * recipient's mail client.
     *
     * @return Controls how the attachment is presented.
     */
    public final ContentDisposition getContentDisposition() {
        ContentDisposition disposition = getContentHolder().getContentDisposition();
        if (disposition == null) {
            disposition = new ContentDisposition();
            getContentHolder().setContentDisposition(disposition);
        }
        return disposition;
    }
    protected boolean isUri;

    /**
     * Specifies whether the attachment is defined by a Uri.
     *
     * @return Specifies whether the attachment is defined by a Uri.
     */
    public final boolean isUri() {
        return isUri;
    }

    final ObjectIdentifier getObjectIdentifier() {
        return objectIdentifier;
    }

    final String getRawName() {
        return rawName;
    }

    final void setRawName(String value) {
        rawName = value;
    }

    /**
     * Gets the text encoding preferred for the attachment.
     */
    @Override
    public final Charset getPreferredTextEncoding() {
        return EncodingConverter.resolveCharset(resolvePreferredEncoding());
    }

    TextEncoding resolvePreferredEncoding() {
        TextEncoding preferred = this.preferredEncoding;
        return preferred != null ? preferred : this.nameEncoding;
    }

    /**
     * Sets the text encoding preferred for the attachment.
     *
     * @param value A Charset instance or null.
     */
    @Override
    public final void setPreferredTextEncoding(Charset value) {
        setPreferredEncoding(TextEncoding.fromCharset(value));
    }

    /**
     * Sets the text encoding preferred for the attachment.
     *
     * @param value A text encoding or null.
     */
    void setPreferredEncoding(TextEncoding value) {
        preferredEncoding = value;
    }

    /**
     * Creates a new attachment and populates it with content from a string.
     *
     * @param content The content of the attachment.
     * @param name The name of the attachment.
     */
    public static Attachment createAttachmentFromString(String content, String name) {
        Attachment attachment = new Attachment();
        attachment.setTextContent(content, null, StringHelper.EMPTY);
        attachment.setName(name);
        return attachment;
    }

    /**
     * Creates a new attachment and populates it with content from a string.
     */
    public static Attachment createAttachmentFromString(String content, String name, Charset contentEncoding,
        String mediaType) {
        return Attachment.createFromEncoding(content, name, TextEncoding.fromCharset(contentEncoding), mediaType);
    }

    static Attachment createFromEncoding(String content, String name, TextEncoding contentEncoding, String mediaType) {
        Attachment attachment = new Attachment();
        attachment.setTextContent(content, contentEncoding, mediaType);
        attachment.setName(name);
        return attachment;
    }

    /**
     * Creates a new attachment from a string and a content type.
     *
     * @param content The content of the attachment.
     * @param contentType The content type of the attachment.
     */
    public static Attachment createAttachmentFromString(String content, ContentType contentType) {
        Attachment attachment = new Attachment();
        attachment.setContentFromString(content, contentType);
        attachment.setName(contentType.getName());
        return attachment;
    }

    final Attachment copy() {
        Attachment clone = new Attachment();
        clone.nameEncoding = nameEncoding;
        clone.setContentHolder(getContentHolder().copy());
        clone.setForceEmpty(isEmptyContent());
        clone.contentIndex = contentIndex;
        return clone;
    }

    final GroupList toGroupList() {
        GroupList groupList = null;

        if (isUri) {
            ReferenceAttachment reference = TypeHelper.cast(this, ReferenceAttachment.class);
            if (reference.getInternalUri() != null) {
                groupList = new GroupList(reference.getInternalUri());
                groupList.getItems().add(new EncodedTextItem(ByteStringDecoder.decode(new byte[] {}),
                    ByteStringDecoder.decode(new byte[] {})));
                if (getContentHolder() != null && getContentHolder().getContentType() != null &&
                    !StringHelper.isNullOrEmpty(getContentHolder().getContentType().getMediaType())) {
                    groupList.getItems().add(new MediaTypeItem(getContentHolder().getContentType().getMediaType()));
                }
            }
        } else {
            if (getContentHolder().getContentStream() == null) {
                return null;
            }

            byte[] rawBytes = ((MemoryStream) getContentHolder().getContentStream()).toArray();
            byte[] buffer = new byte[rawBytes.length];
            ArrayCopier.copy(Array.boxing(rawBytes), 0,
                    Array.boxing(buffer), 0, rawBytes.length);
            groupList = new GroupList(buffer);
            groupList.getItems().add(new EncodedTextItem(
                    ByteStringDecoder.decode(new byte[] {}), getName()));
        }

        return groupList;
    }

    @Override
    MapiAttachment createMapiAttachment(int attachmentNumber, int maxValueLength, int attachmentRenderingFlag, boolean fragment) {
        MapiAttachment mapiAttachment;
        if (getContentType() != null &&
            StringHelper.matches(getContentType().getMediaType(),
                    ByteStringDecoder.decode(new byte[] {}),
                    (short) 5)) {
            //Convert the attached message to an MapiMessage
            MailMessage mailMessage = MailMessage.loadFromStream(getStream());
            mapiAttachment = new MapiAttachment(
                    getName(),
                    MapiMessage.fromMailMessage(mailMessage),
                    attachmentRenderingFlag,
                    attachmentNumber,
                    fragment);
        } else {
            //Normal file
            MemoryStream tempStream = new MemoryStream();
            try {
                copyStreamIn(tempStream);
                mapiAttachment = new MapiAttachment(
                    getName(),
                    tempStream.toArray(),
                    attachmentRenderingFlag, attachmentNumber,
                    fragment,
                    maxValueLength
                );
            } finally {
                if (tempStream != null) {
                    tempStream.dispose();
                }
            }
        }

        if (getContentType() != null && !StringHelper.isNullOrEmpty(getContentType().getMediaType())) {
            mapiAttachment.setProperty(923664414L,
                getContentType().getMediaType(),
                attachmentNumber);
        }

        // Content id taken from the headers, stripped of the given characters
        String contentId = getContentHolder().getHeaders().get_Item(HeaderNames.get(5));
        if (!StringHelper.isNullOrEmpty(contentId)) {
            contentId = StringHelper.trimEnd(StringHelper.trimStart(contentId, new char[] {}), new char[] {});
            if (contentId.length() > 0) {
                mapiAttachment.setProperty(923926558L, contentId);

                if (getContentDisposition() != null && getContentDisposition().getInline()) {
                    mapiAttachment.setProperty(924057603L, 4L);
                }
            }
        }

        mapiAttachment.setProperty(236978179L,
            mapiAttachment.getProperties().containsKey(236978179L)
                ? mapiAttachment.getPropertyCount()
                : mapiAttachment.getPropertyCount() + 4);
        return mapiAttachment;
    }

    /**
     * Generates a Content-Id string from the content id value.
     *
     * @return The generated Content-Id
     */
    @Override
    protected String generateContentId() {
        if (contentIdValue != 0) {
            int length = 4;
            byte[] shortId = new byte[length];

            for (int shift = 0; shift < length; shift++) {
                int mask = 0xFF << (8 * (length - (shift + 1)));
                shortId[shift] = (byte) ((contentIdValue & mask) >> (8 * (length - (shift + 1))));
            }

            int location = 0;
            byte[] guidBytes = new byte[] {};

            for (int index = 0; index < guidBytes.length; index++) {
                if (shortId[location] != 0) {
                    guidBytes[index] = shortId[location];
                }

                location++;
                if (location == length) {
                    location = 0;
                }
            }

            return new Guid(guidBytes).toString();
        }

        return ByteStringDecoder.decode(new byte[] {});
    }

    private String getParameterName() {
        ContentDisposition cd = getContentHolder().getContentDisposition();
        if (cd != null && !StringHelper.isNullOrEmpty(cd.getFileName())) {
            return cd.getParameters().get_Item(ByteStringDecoder.decode(new byte[] {}));
        }

        ContentType ct = getContentHolder().getContentType();
        if (ct != null && !StringHelper.isNullOrEmpty(ct.getName())) {
            return ct.getParameters().get_Item(ByteStringDecoder.decode(new byte[] {}));
        }

        return StringHelper.EMPTY;
    }

    private String getFieldName() {
        if (getContentHolder().getContentDisposition() != null &&
            !StringHelper.isNullOrEmpty(getContentHolder().getContentDisposition().getFileName())) {
            return getContentHolder().getContentDisposition().getFileName();
        }

        if (getContentHolder().getContentType() != null && !StringHelper.isNullOrEmpty(getContentHolder().getContentType().getName())) {
            return getContentHolder().getContentType().getName();
        }

        return StringHelper.EMPTY;
    }

    /**
     * Synchronizes the name, content type, and disposition.
     *
     * @param value The value for Name.
     */
    private void setNameInternal(String value) {
        if (!StringHelper.isNullOrEmpty(value) && !MimeEntity.isPlainText(value, true)) {
            TextEncoding encoding = nameEncoding;
            if (encoding == null) {
                encoding = EncodingLookup.getEncoding(MimeEntity.DEFAULT_CHARSET);
            }

            value = MimeEntity.encodeWord(value, encoding, MimeEntity.getWordEncoding(encoding));
        }

        ContentType contentType = getContentHolder().getContentType();

        if (getContentHolder().getContentDisposition() != null &&
            !StringHelper.isNullOrEmpty(getContentHolder().getContentDisposition().getFileName())) {
            getContentHolder().getContentDisposition().setFileName(value);

            if (contentType != null && !StringHelper.isNullOrEmpty(contentType.getName())) {
                contentType.setName(value);
            }
        } else {
            //add a content type if there isn't one
            if (contentType == null) {
                getContentHolder().setContentType(new ContentType(ByteStringDecoder.decode(new byte[] {})));
                contentType = getContentHolder().getContentType();
            }

            contentType.setName(value);
            setRawName(null);
        }
    }

    private void ensureDisposition() {
        if (getContentHolder() != null && getContentHolder().getContentDisposition() == null) {
            getContentHolder().setContentDisposition(new ContentDisposition());
        }

        if (!StringHelper.isNullOrEmpty(getName()) && getContentHolder() != null &&
            StringHelper.isNullOrEmpty(getContentHolder().getContentDisposition().getFileName())) {
            getContentHolder().getContentDisposition().setFileName(getName());
        }
    }

    final String buildDefaultName(int itemIndex) {
        if (getContentHolder() != null && getContentHolder().getContentType() != null &&
            !StringHelper.isNullOrEmpty(getContentHolder().getContentType().getMediaType())) {
            String messageName = getHeaders()
                .get_Item(ByteStringDecoder.decode(new byte[] {}));

            String attachmentName = !StringHelper.isNullOrEmpty(messageName)
                ? StringHelper.replace(messageName, '\"', '_')
                : StringHelper.format(ByteStringDecoder.decode(new byte[] {}),
                new Object[] {
                    itemIndex
                });

            switch (mediaTypeTable.indexOf(StringHelper.toLowerInvariant(getContentHolder().getContentType().getMediaType()))) {
                case 0:
                    return StringHelper.concat(new String[] {
                        attachmentName, ByteStringDecoder.decode(new byte[] {}) });
                case 1:
                    return StringHelper.concat(new String[] {
                        attachmentName, ByteStringDecoder.decode(new byte[] {}) });
                case 2:
                    return StringHelper.concat(new String[] {
                        attachmentName, ByteStringDecoder.decode(new byte[] {}) });
                case 3:
                    return StringHelper.concat(new String[] {
                        attachmentName, ByteStringDecoder.decode(new byte[] {}) });
                case 4:
                    return StringHelper.concat(new String[] {
                        attachmentName, ByteStringDecoder.decode(new byte[] {}) });
                case 5:
                    return ByteStringDecoder.decode(new byte[] {});
                case 6:
                    return StringHelper.concat(attachmentName, ByteStringDecoder.decode(new byte[] {}));
            }
        }

        return null;
    }
}
