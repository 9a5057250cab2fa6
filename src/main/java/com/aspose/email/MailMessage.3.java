package com.aspose.email;

import com.belvovio.parser.internal.ported.runtime.email.helpers.encoding.TextEncoding;
import com.belvovio.parser.internal.ported.runtime.email.helpers.common.Converter;
import com.belvovio.parser.internal.ported.runtime.email.helpers.common.DoubleParser;
import com.belvovio.parser.internal.ported.runtime.email.helpers.common.ClassId;
import com.belvovio.parser.internal.ported.runtime.email.helpers.common.RandomSource;
import com.belvovio.parser.internal.ported.runtime.email.helpers.common.StringHelper;
import com.belvovio.parser.internal.ported.runtime.email.helpers.types.TypeHelper;
import com.belvovio.parser.internal.ported.runtime.email.helpers.streams.StreamCallback;
import com.belvovio.parser.internal.ported.runtime.email.helpers.streams.StreamWriter;
import com.belvovio.parser.internal.ported.runtime.email.helpers.files.FileHelper;
import com.belvovio.parser.internal.ported.runtime.email.helpers.regex.Regex;
import com.belvovio.parser.internal.ported.runtime.email.helpers.regex.RegexMatch;
import com.belvovio.parser.internal.ported.runtime.email.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.ported.runtime.email.system.collections.generic.DeepCloneable;
import com.belvovio.parser.internal.ported.runtime.email.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.runtime.email.system.exceptions.EmptyPathException;
import com.belvovio.parser.internal.ported.runtime.email.system.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.ported.runtime.email.system.DateTime;
import com.belvovio.parser.internal.ported.runtime.email.system.Guid;
import com.belvovio.parser.internal.ported.runtime.email.system.Disposable;
import com.belvovio.parser.internal.ported.runtime.email.system.io.FileStreamHandle;
import com.belvovio.parser.internal.ported.runtime.email.system.io.MemoryStream;
import com.belvovio.parser.internal.ported.runtime.email.system.io.StreamReader;
import com.belvovio.parser.internal.ported.runtime.email.system.io.StreamWrapper;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Represents a mail message.
 *
 */
public class MailMessage extends MailObjectBase implements IMessage, IPreferredTextEncodingProvider, DeepCloneable<MailMessage>, Disposable, Closeable {
    /**
     * Unique identity of this instance, used by equals and hashCode.
     *
     */
    private final String userAgent = StringHelper.concat(new String[]{ClassId.create().toString(), ByteStringDecoder.decode(new byte[]{}), DateTime.now().format(),
            ByteStringDecoder.decode(new byte[]{}), DoubleParser.format(new RandomSource().next())});
    private static final String emptyText2 = ByteStringDecoder.decode(new byte[]{});
    private static final String fieldKey = ByteStringDecoder.decode(new byte[]{});
    private Object backingObject = new StorageSource();
    /**
     * The collection of alternate views for the body of the mail message.
     *
     */
    AlternateViewCollection alternateViews = new AlternateViewCollection();
    AttachmentCollection attachments = new AttachmentCollection();
    LinkedResourceCollection linkedResources = new LinkedResourceCollection();
    String plainTextBody;
    /**
     * This string contains the HTML body for the MailMessage
     *
     */
    String htmlBody;
    TextEncoding bodyEncoding;
    /**
     * Indicates whether the mail body is an HTML body or plain text body.
     *
     */
    boolean bodyHtml;
    boolean disposed;
    HeaderStore headerStore;
    private String[] headerFieldNames;
    int deliveryNotificationOptions = 0;
    TextEncoding baseLocation;
    private AlternateView alternateView;
    boolean detectEncoding;
    private DefaultMediaType tnefMessage;
    ArrayList2<String> boundaries = new ArrayList2<>();
    StreamWrapper sourceStream;
    boolean isDisposed = false;
    private MailAddress fromAddress;
    private ConversionProgressEventHandler progressHandler;

    /**
     * Returns the length of the lines up to and including the closing marker line,
     * or 0 when the opening marker line is not found.
     *
     */
    private static int getMultipartBoundaryOffset(MemoryStream source) {
        int offset = 0;
        byte[] bytes = source.toArray();
        Guid.verify(Guid.wrap(bytes));
        StreamReader reader = new StreamReader(new MemoryStream(bytes), TextEncoding.getSingleByte());
        try {
            boolean foundBoundary = false;
            String line;
            while ((line = reader.readLine()) != null) {
                offset += line.length() + 1; // Support only one-byte EOL symbols.
                if (StringHelper.areEqual(line, ByteStringDecoder.decode(new byte[]{}))) {
                    foundBoundary = true;
                }
                if ((foundBoundary && StringHelper.areEqual(line, ByteStringDecoder.decode(new byte[]{}))) || (StringHelper.startsWith(line, "--") && StringHelper.endsWith(line, "--"))) {
                    break;
                }
            }
            if (!foundBoundary) {
                offset = 0;
            }
            return offset;
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    /**
     * Moves inline resources of the HTML into linked resources and removes matching attachments.
     *
     * @param html String.
     *
     * @param message MailMessage.
     *
     * @return String - Modified HTML document.
     *
     */
    private static String extractInlineResources(String html, MailMessage message) {
        if (StringHelper.contains(html, ByteStringDecoder.decode(new byte[]{}))) {
            String boundary = null;
            RegexMatch base64Match = Regex.match(html, ByteStringDecoder.decode(new byte[]{}));
            if (base64Match.isSuccess()) {
                boundary = base64Match.getGroups().get(1).getValue();
                html = Regex.replace(html, ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
            }

            for (RegexMatch match : new Regex(ByteStringDecoder.decode(new byte[]{}), 0).matches(html)) {
                String rawData = match.getGroups().get(2).getValue();
                String mimeType = match.getGroups().get(3).getValue();
                String rawMimeType = match.getGroups().get(4).getValue();
                String base64Data = match.getGroups().get(5).getValue();
                if (!(StringHelper.isNullOrEmpty(rawData) || StringHelper.isNullOrEmpty(mimeType) || StringHelper.isNullOrEmpty(rawMimeType) || StringHelper.isNullOrEmpty(base64Data))) {
                    byte[] resourceData = Converter.decodeBytes(base64Data);
                    LinkedResource linkedRes = new LinkedResource(new MemoryStream(resourceData), StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{rawData, mimeType}));
                    linkedRes.setContentId(StringHelper.concat(new String[]{ByteStringDecoder.decode(new byte[]{}), ClassId.create().toFormattedString("")}));
                    message.getLinkedResources().addItem(linkedRes);
                    html = TextReplacer.replace(html, match.toString(), StringHelper.concat(new String[]{ByteStringDecoder.decode(new byte[]{}), linkedRes.getContentId()}));
                    int itemToRemove = -1;
                    for (Attachment attachment : message.getAttachments()) {
                        if ((attachment.getContentType() != null) && StringHelper.areEqual(attachment.getContentType().getMediaType(), linkedRes.getContentType().getMediaType())) {
                            if (((attachment.getContent().getStream() != null) && (linkedRes.getContent().getStream() != null)) && (attachment.getContent().getStream().getLength() == linkedRes.getContent().getStream().getLength())) {
                                if (Arrays.equals(TypeHelper.asType(attachment.getContent().getStream(), MemoryStream.class).toArray(), (TypeHelper.asType(linkedRes.getContent().getStream(), MemoryStream.class)).toArray())) {
                                    itemToRemove = message.getAttachments().indexOfItem(attachment);
                                }
                            }
                        }
                    }
                    if (itemToRemove >= 0)
                        message.getAttachments().removeAt(itemToRemove);
                }
            }
            if (boundary != null) {
                html = Regex.replace(html, ByteStringDecoder.decode(new byte[]{}), StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{boundary}));
            }
        }
        return html;
    }

    /**
     * Validates the specified eml file
     * including the validation results and error messages.
     *
     * @param msgFile eml file name to validate.
     *
     * @return An object identifying the collection of the errors found during validation.
     *
     */
    public static EmlValidationErrorCollection validateMessage(String msgFile) {
        if (StringHelper.isNullOrEmpty(msgFile))
            throw new EmptyPathException(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));

        if (!FileHelper.exists(msgFile)) {
            throw new FileNotFoundException(ByteStringDecoder.decode(new byte[]{}), msgFile);
        }
        FileStreamHandle localstream = FileHelper.openRead(msgFile);
        try {
            {
                EmlValidationErrorCollection errorList = validateStream(localstream);
                if (MeteringState.isMetered()) {
                    Metered.reportStreamConsumption(localstream);
                }
                return errorList;
            }
        } finally {
            if (localstream != null) {
                localstream.dispose();
            }
        }
    }

    /**
     * Validates the specified message from the stream
     * including the validation results and error messages.
     *
     * @param stream stream of the message.
     *
     * @return An object identifying the collection of the errors found during validation.
     *
     */
    public static EmlValidationErrorCollection validateMessage(InputStream stream) {
        return validateStream(StreamWrapper.fromJava(stream));
    }

    /**
     * Validates the specified message from the stream
     * including the validation results and error messages.
     *
     * @param stream stream of the message.
     *
     * @return An object identifying the collection of the errors found during validation.
     *
     */
    static EmlValidationErrorCollection validateStream(StreamWrapper stream) {
        if (stream == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        return new EmlValidator(stream).validate();
    }

    /**
     * Imports mail message from a stream.
     *
     * @param stream Mail message stream
     *
     */
    public void importMessage(InputStream stream) {
        importFromStream(StreamWrapper.fromJava(stream));
    }

    void importFromStream(StreamWrapper stream) {
        if (stream == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        this.resetFields();

        MimeEntity mime = readMime(stream, (EmlLoadOptions) null);
        this.headerStore = new HeaderStore();

        this.loadFromMimeData(mime, false);

        MessageUpdater.update(this);
    }

    /**
     * Creates a clone of this message. All properties of the original
     *     Message object are copied in the clone.
     *
     */
    public MailMessage deepClone() {
        MailMessage message = new MailMessage(false);

        message.unSubscribeFromEvents();

        message.setHeaderStore(this.headerStore);
        if (this.plainTextBody != null) {
            message.plainTextBody = StringHelper.copyOf(this.plainTextBody);
        }
        if (this.htmlBody != null) {
            message.htmlBody = StringHelper.copyOf(this.htmlBody);
        }
        if (this.sourceStream != null) {
            this.sourceStream.setPosition(0L);
            message.sourceStream = new MemoryStream();
            StreamCopier.copy(this.sourceStream, message.sourceStream);
        }

        message.bodyHtml = this.bodyHtml;
        message.bodyEncoding = this.bodyEncoding;
        message.deliveryNotificationOptions = this.deliveryNotificationOptions;
        message.setTnefPreserved(this.isTnefPreserved());
        message.setEncodingInfo(this.getEncodingInfo());
        message.backingObject = this.backingObject;
        message.fromAddress = this.fromAddress;
        if (this.getFieldNames() != null) {
            message.setFieldNames(TypeHelper.cast(Guid.wrap(this.getFieldNames()).deepClone(), String[].class));
        }
        if (this.alternateViews.size() > 0) {
            for (int intloop = 0; intloop < this.alternateViews.size(); intloop++) {
                message.alternateViews.addItem(this.alternateViews.get_Item(intloop).cloneView());
            }
        }
        if (this.linkedResources.size() > 0) {
            for (int intloop = 0; intloop < this.linkedResources.size(); intloop++) {
                message.linkedResources.addItem(this.linkedResources.get_Item(intloop).cloneResource());
            }
        }
        if (this.attachments.size() > 0) {
            for (int intloop = 0; intloop < this.attachments.size(); intloop++) {
                message.attachments.addItem(this.attachments.get_Item(intloop).cloneAttachment());
            }
        }
        if (this.tnefMessage != null) {
            message.tnefMessage = this.tnefMessage;
        }
        message.boundaries.addRange(this.boundaries);
        message.subscribeToEvents();
        return message;
    }

    /**
     * Recomposes the TNEF content when it is not preserved.
     *
     */
    public final void recomposeTnefContent() {
        if (!this.isTnefPreserved() && this.getTnefMessage() != null) {
            rebuildAttachments();
        }
    }

    /**
     * This method is used to set the Html body content for the MailMessage
     *
     * @param htmlBody String - The HTML body to set for the MailMessage.
     *
     * @param detectEncoding boolean - A boolean value specifying, whether Encoding should be analyzed from the HtmlBody or not.
     *
     */
    public void setHtmlBody(String htmlBody, boolean detectEncoding) {
        int len = detectEncoding ? htmlBody.length() : 5000;

        this.htmlBody = htmlBody;

        this.bodyHtml = true;

        removePlainTextView();

        // Analyze the encoding from the mail.
        if ((this.htmlBody != null)
                && !(ContentTypeChecker.check(this.htmlBody, true))
                && ((bodyEncoding == null) || CompareOptions.areEqual(bodyEncoding, TextEncoding.getAscii()))) {
            if (CompareOptions.areEqual(this.getEncodingInfo(), TextEncoding.getAscii())) {
                if (this.getSubjectEncodingInfo() != null && !CompareOptions.areEqual(this.getSubjectEncodingInfo(), TextEncoding.getAscii()))
                    this.setEncodingInfo(this.getSubjectEncodingInfo());
                else
                    this.setEncodingInfo(MhtEncoding.DEFAULT.getEncoding());
            } else {
                if (this.baseLocation == null && bodyEncoding == null) {
                    String textToExamine = htmlBody.length() <= len ? htmlBody : StringHelper.substring(htmlBody, 0, 5000);
                    EncodingDetector detection = new EncodingDetector();
                    detection.analyze(textToExamine);

                    int codepage = detection.getCodePage();
                    detection.close();
                    baseLocation = CompareOptions.fromCodePage(codepage);
                }
            }
            bodyEncoding = this.getEncodingInfo();
        }

        AlternateView view = getHtmlAlternateView();
        if (view != null) {
            view.createAlternateViewWithEncoding(this.htmlBody, bodyEncoding, new ContentType(MediaTypeNames.Text.HTML), 0);
        } else {
            AlternateView av1 = AlternateView.createAlternateViewInternal(this.htmlBody, bodyEncoding,
                    MediaTypeNames.Text.HTML);
            this.alternateViews.addItem(av1);
        }

        MessageUpdater.update(this);
    }

    /**
     * This method is used to get the plain text body from the html body.
     *
     * @return String - Plain content text.
     *
     */
    public String getHtmlBodyText(boolean showUrl) {
        return (!StringHelper.isNullOrEmpty(this.htmlBody)) ?
                new HtmlTextExtractor().extractText(this.htmlBody, showUrl) : StringHelper.EMPTY;
    }

    /**
     * This method is used to get the plain text body from the html body.
     *
     * @return String - Plain content text.
     *
     */
    public String getHtmlBodyText(HyperlinkRenderingCallback hyperlinkRenderingCallback) {
        return (!StringHelper.isNullOrEmpty(this.htmlBody)) ? new HtmlTextExtractor().extractTextWithCallback(this.htmlBody, hyperlinkRenderingCallback) : StringHelper.EMPTY;
    }

    @Override
    public void save(String fileName) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new EmptyPathException(ByteStringDecoder.decode(new byte[]{}));
        }

        FileStreamHandle localStream = new FileStreamHandle(fileName, 2, 2);
        try {
            {
                saveToStreamDefault(localStream);
                if (MeteringState.isMetered()) {
                    Metered.reportStreamConsumption(localStream);
                }
            }
        } finally {
            if (localStream != null) {
                localStream.dispose();
            }
        }
    }

    /**
     * Saves the message to the specified file.
     *
     * @param fileName The file name where the message will be saved.
     *
     * @param options Save options for message.
     *
     */
    public void save(String fileName, SaveOptions options) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new EmptyPathException(ByteStringDecoder.decode(new byte[]{}));
        }

        FileStreamHandle localStream = new FileStreamHandle(fileName, 2, 2);
        try {
            {
                saveToStream(localStream, options);
                if (MeteringState.isMetered()) {
                    Metered.reportStreamConsumption(localStream);
                }
            }
        } finally {
            if (localStream != null) {
                localStream.dispose();
            }
        }
    }

    public void save(final OutputStream outputStream, final SaveOptions options) {
        StreamWriter.execute(new StreamCallback(outputStream) {
            @Override
            public void writeTo(StreamWrapper stream) {
                MailMessage.this.saveToStream(stream, (SaveOptions) options);
            }
        });
    }

    /**
     * Saves the message to specified <paramref name="stream">stream</paramref>
     * in specified save type.
     *
     * @param stream The stream where the message will be saved.
     *
     * @param options Save options for message.
     *
     */
    void saveToStream(StreamWrapper stream, SaveOptions options) {
        if (stream == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }

        if (options == null) {
            options = SaveOptions.getDefaultEml();
        }

        MessageUpdater.update(this);
        normalizeBodyEncoding(options);

        if (options.getMailMessageSaveType() == MailMessageSaveType.getEmlFormat()
                || options.getMailMessageSaveType() == MailMessageSaveType.getEmlxFormat()) {
            EmlSaveOptions emlOptions = (EmlSaveOptions) options;

            MhtmlWriter writer = new MhtmlWriter(stream);

            if (emlOptions.getMailMessageSaveType().equals(MailMessageSaveType.getEmlxFormat())) {
                long position = stream.getPosition();
                writer.writeBytes(new byte[]{(byte) 10});
                stream.setPosition(stream.getPosition() + 10);

                writeEmlStream(stream, emlOptions, writer);

                String emlxOffsetString = StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{Long.valueOf(stream.getPosition() - position - 10)});
                stream.setPosition(position);
                byte[] bytes = TextEncoding.getAscii().getBytes(emlxOffsetString);
                stream.write(bytes, 0, 9);
                stream.writeByte((byte) 10);
                stream.seek(0L, 2);
            } else {

                writeEmlStream(stream, emlOptions, writer);
            }

        } else if (options.getMailMessageSaveType() == MailMessageSaveType.getMHtmlFormat()) {
            MailMessage clone = toMhtMessage(TypeHelper.asType(options, MhtSaveOptions.class));

            EmlSaveOptions emlSaveOpt = new EmlSaveOptions(MailMessageSaveType.getEmlFormat());
            emlSaveOpt.setCustomProgressHandler(options.getCustomProgressHandler());

            clone.saveToStream(stream, emlSaveOpt);
        } else if (options.getMailMessageSaveType() == MailMessageSaveType.getOutlookMessageFormat()
                || options.getMailMessageSaveType() == MailMessageSaveType.getOutlookTemplateFormat()
                || options.getMailMessageSaveType() == MailMessageSaveType.getOutlookMessageFormatUnicode()) {

            try {
                progressHandler = options.getCustomProgressHandler();
                MapiConversionOptions conversionOptions;

                conversionOptions = options.getMailMessageSaveType() == MailMessageSaveType.getOutlookMessageFormat()
                        ? MapiConversionOptions.getASCIIFormat()
                        : MapiConversionOptions.getUnicodeFormat();

                conversionOptions.setCustomProgressHandler(options.getCustomProgressHandler());
                conversionOptions.setPreserveOriginalDates(
                        TypeHelper.asType(options, MsgSaveOptions.class).getPreserveOriginalDates());
                conversionOptions
                        .setPreserveSignature(TypeHelper.asType(options, MsgSaveOptions.class).getPreserveSignature());

                // Templates are written separately from regular messages.
                if (options.getMailMessageSaveType() == MailMessageSaveType.getOutlookTemplateFormat()) {
                    MapiMessage.fromMailMessage(this, conversionOptions).writeTemplate(stream);
                } else {
                    MapiMessage.fromMailMessage(this, conversionOptions).writeMsg(stream);
                }

                conversionOptions.getProgressInfo().setEventType(2);
                raiseProgress(conversionOptions.getProgressInfo());
            } finally {
                progressHandler = null;
            }

        } else if (options.getMailMessageSaveType() == MailMessageSaveType.getHtmlFormat()) {
            writeHtmlTo(stream, TypeHelper.asType(options, HtmlSaveOptions.class));
        } else {
            throw new MailException(ByteStringDecoder.decode(new byte[]{}));
        }
    }

    @Override
    public String toString() {
        return this.getSubject();
    }

    @Override
    public int hashCode() {
        return this.userAgent.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        MailMessage msg = TypeHelper.asType(obj, MailMessage.class);
        return (msg != null) && StringHelper.areEqual(this.userAgent, msg.userAgent);
    }

    /**
     * Method that writes the EML content to different formats
     *
     * @param stream Stream to write the EML
     *
     * @param emlOptions EmlSave options
     *
     * @param writer mhtml writer, that writes the content to streams
     *
     */
    private void writeEmlStream(StreamWrapper stream, EmlSaveOptions emlOptions,
                                MhtmlWriter writer) {
        try {
            progressHandler = emlOptions.getCustomProgressHandler();
            ProgressEventHandlerInfo info = new ProgressEventHandlerInfo();

            if (emlOptions.getPreserveSignedContent() && sourceStream != null) {
                //generate mail object from source stream
                MailMessage msg = parseStream(sourceStream);
                //write headers that the source message lacks or leaves empty
                for (String key : this.getHeaders().getKeys()) {
                    if (!(msg.getHeaders().contains(key)) || StringHelper.isNullOrEmpty(msg.getHeaders().get_Item((key)))) {
                        writer.writeHeader(key, this.getHeaders().get_Item(key), true);
                    }
                }
                writer.endHeaders();
                info.setEventType(0);
                info.setTotalMimePartCount(1);
                raiseProgress(info);
                copyToStream(stream);
                info.setEventType(2);
                info.setSavedMimePartCount(1);
                raiseProgress(info);
            } else if ((emlOptions.getFileCompatibilityMode() & 2) == 2) {
                MailMessage clone = this.deepClone();
                clone.tnefMessage = this.getTnefMessage();
                clone.rebuildAttachments();
                clone.saveWithProgress(writer, info);
                writer.finish(true);
            } else {
                this.saveWithProgress(writer, info);
                writer.finish(true);
            }
            info.setEventType(2);
            this.raiseProgress(info);
        } finally {
            progressHandler = null;
        }

    }
}
