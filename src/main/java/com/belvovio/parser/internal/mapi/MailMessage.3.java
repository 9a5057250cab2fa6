package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.mapi.system.io.FileStream;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class MailMessage extends MessageBase implements IMessage, IPreferredTextEncodingProvider, IDisposable, IGenericEnumerable<MailMessage>, Closeable {

    /*
     *
     * Fields
     *
     * */
    private ConversionProgressEventHandler progressHandler;
    String textBody;
    String htmlBody;
    TextEncoding bodyEncoding;
    boolean bodyIsHtml;
    boolean secondaryFlag;
    MessageState mimeEntity;
    int deliveryNotificationOptions = 0;
    TextEncoding defaultEncoding;
    private AlternateView cachedView;
    boolean embeddedFlag;
    private MapiReader encodingState;
    List<String> boundaries = new List<>();
    private Object lockObject = new CachedValueHolder();
    AlternateViewCollection alternateViews = new AlternateViewCollection();
    AttachmentCollection attachments = new AttachmentCollection();
    LinkedResourceCollection linkedResources = new LinkedResourceCollection();
    private static final String firstEncodedText = StringDecoder.decode(new byte[]{});
    private static final String secondEncodedText = StringDecoder.decode(new byte[]{});
    private static final String thirdEncodedText = StringDecoder.decode(new byte[]{});
    private static final String fourthEncodedText = StringDecoder.decode(new byte[]{});
    private MailAddress sender;
    Stream sourceStream;
    private static int findTrailerLength(MemoryStream stream) {
        int trailerLength = 0;
        byte[] bytes = stream.toArray();
        Array.reverse(Array.boxing(bytes));
        StreamReader reader = new StreamReader(new MemoryStream(bytes), TextEncoding.getDefault());
        try {
            int found = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                trailerLength += line.length() + 1;
                if (StringHelper.areEqual(line, StringDecoder.decode(new byte[]{}))) {
                    found = 1;
                }
                if (found != 0 && StringHelper.areEqual(line, StringDecoder.decode(new byte[]{})) || StringHelper.startsWith(line, "--") && StringHelper.endsWith(line, "--")) {
                    break;
                }
            }
            if (found == 0) {
                trailerLength = 0;
            }
            return trailerLength;
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }
    private static String extractEmbeddedImages(String html, MailMessage message) {
        if (StringHelper.contains(html, StringDecoder.decode(new byte[]{}))) {
            String fileName = null;
            com.belvovio.parser.internal.regex.Match match = com.belvovio.parser.internal.regex.StringSplitter.match(html, StringDecoder.decode(new byte[]{}));
            if (match.isSuccess()) {
                fileName = match.getGroups().get(1).getValue();
                html = com.belvovio.parser.internal.regex.StringSplitter.replace(html, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            }
            for (com.belvovio.parser.internal.regex.Match entry : new com.belvovio.parser.internal.regex.StringSplitter(StringDecoder.decode(new byte[]{}), 0).matches(html)) {
                String name = entry.getGroups().get(2).getValue();
                String type = entry.getGroups().get(3).getValue();
                String charset = entry.getGroups().get(4).getValue();
                String data = entry.getGroups().get(5).getValue();
                if (!StringHelper.isNullOrEmpty(name) && !StringHelper.isNullOrEmpty(type) && !StringHelper.isNullOrEmpty(charset) && !StringHelper.isNullOrEmpty(data)) {
                    byte[] bytes = com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter.decodeBase64(data);
                    LinkedResource resource = new LinkedResource(new MemoryStream(bytes), StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{name, type}));
                    resource.setContentId(StringHelper.concat(new String[]{StringDecoder.decode(new byte[]{}), com.belvovio.parser.internal.c.a.e.internal.util.Guid.newGuid().toString("")}));
                    message.getLinkedResources().addItem(resource);
                    html = TextReplacer.replace(html, entry.toString(), StringHelper.concat(new String[]{StringDecoder.decode(new byte[]{}), resource.getContentId()}));
                    int index = -1;
                    for (Attachment attachment : message.getAttachments()) {
                        if (attachment.getContentType() != null && StringHelper.areEqual(attachment.getContentType().getMediaType(), resource.getContentType().getMediaType()) && attachment.getContentHolder().getContentStream() != null && resource.getContentHolder().getContentStream() != null && attachment.getContentHolder().getContentStream().getLength() == resource.getContentHolder().getContentStream().getLength() && Arrays.equals(com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(attachment.getContentHolder().getContentStream(), MemoryStream.class).toArray(), com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(resource.getContentHolder().getContentStream(), MemoryStream.class).toArray())) {
                            index = message.getAttachments().indexOfItem(attachment);
                        }
                    }
                    if (index >= 0) {
                        message.getAttachments().removeAt(index);
                    }
                }
            }
            if (fileName != null) {
                html = com.belvovio.parser.internal.regex.StringSplitter.replace(html, StringDecoder.decode(new byte[]{}), StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{fileName}));
            }
        }
        return html;
    }
    /*
     *
     * Nested types
     *
     * */
    private static class MailMessageEnumerator implements IGenericEnumerator {
        private final MailMessage owner;
        private boolean consumed;

        public MailMessageEnumerator(MailMessage owner) {
            this.owner = owner;
            this.consumed = false;
        }

        public final MailMessage getMessage() {
            return owner;
        }

        @Override
        public final boolean hasNext() {
            if (consumed) {
                return false;
            }
            consumed = true;
            return true;
        }

        @Override
        public final void reset() {
            this.consumed = false;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final void dispose() {
        }

        @Override
        public Object next() {
            return this.getMessage();
        }
    }

    /*
    *
    * Validation, import, cloning and saving of the MailMessage instance
    *
    * */
    public static EmlValidationErrorCollection validateMessage(String fileName) {
        EmlValidationErrorCollection result;
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        if (!com.belvovio.parser.internal.mapi.internal.files.FileUtil.exists(fileName)) {
            throw new FileNotFoundException(StringDecoder.decode(new byte[]{}), fileName);
        }
        FileStream stream = com.belvovio.parser.internal.mapi.internal.files.FileUtil.openRead(fileName);
        try {
            result = validateStream(stream);
            if (MeteredLicense.isEnabled()) {
                Metered.trackUsage(stream);
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        return result;
    }
    public static EmlValidationErrorCollection validateMessage(InputStream stream) {
        return validateStream(Stream.fromJava(stream));
    }
    static EmlValidationErrorCollection validateStream(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        return new EmlValidator(stream).validate();
    }
    public void importMessage(InputStream stream) {
        this.loadFrom(Stream.fromJava(stream));
    }
    void loadFrom(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        resetContent();
        MimeMessage mime = loadEml2(stream, (EmlLoadOptions) null);
        mimeEntity = new MessageState();
        loadParts(mime, false);
        MailBodyUpdater.updateMessage(this);
    }
    public MailMessage deepClone() {
        MailMessage message = new MailMessage(false);
        message.unSubscribeFromEvents();
        message.setHeaderInfo(mimeEntity);
        if (textBody != null) {
            message.textBody = StringHelper.copy(textBody);
        }
        if (htmlBody != null) {
            message.htmlBody = StringHelper.copy(htmlBody);
        }
        if (sourceStream != null) {
            sourceStream.setPosition(0);
            message.sourceStream = new MemoryStream();
            StreamUtils.copyStream(sourceStream, message.sourceStream);
        }
        message.bodyIsHtml = this.bodyIsHtml;
        message.bodyEncoding = bodyEncoding;
        message.deliveryNotificationOptions = deliveryNotificationOptions;
        message.setEmbeddedFlag(isEmbeddedFlag());
        message.setMimeBody(getMimeBody());
        message.lockObject = lockObject;
        message.sender = sender;
        if (getCustomHeaders() != null) {
            message.setCustomHeaders(com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.castTo(Array.boxing(getCustomHeaders()).deepClone(), String[].class));
        }
        if (alternateViews.size() > 0) {
            for (int i = 0; i < alternateViews.size(); i++) {
                message.alternateViews.addItem(alternateViews.get_Item(i).cloneView());
            }
        }
        if (linkedResources.size() > 0) {
            for (int i = 0; i < linkedResources.size(); i++) {
                message.linkedResources.addItem(linkedResources.get_Item(i).cloneResource());
            }
        }
        if (attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                message.attachments.addItem(attachments.get_Item(i).cloneAttachment());
            }
        }
        if (encodingState != null) {
            message.encodingState = encodingState;
        }
        message.boundaries.addRange(this.boundaries);
        message.subscribeToEvents();
        return message;
    }
    public final void recomposeTnefContent() {
        if (!isEmbeddedFlag() && getMapiReader() != null) {
            refreshMapiData();
        }
    }
    public void setHtmlBody(String value, boolean detectEncoding) {
        int i = detectEncoding ? value.length() : 5000;
        htmlBody = value;
        bodyIsHtml = true;
        resetBodyState();
        if (htmlBody != null && !MimeHeaderEncoder.isSevenBitText(htmlBody, true)
                && (bodyEncoding == null || CodePageHelper2.areSameEncoding(bodyEncoding, TextEncoding.getAscii()))) {
            if (CodePageHelper2.areSameEncoding(getMimeBody(), TextEncoding.getAscii())) {
                if (getSubjectCharset() != null && !CodePageHelper2.areSameEncoding(getSubjectCharset(), TextEncoding.getAscii())) {
                    setMimeBody(getSubjectCharset());
                } else {
                    setMimeBody(PreferredEncodingHolder.INSTANCE.getEncoding());
                }
            } else if (defaultEncoding == null && bodyEncoding == null) {
                String sample = htmlBody.length() <= i ? htmlBody : StringHelper.substring(htmlBody, 0, 5000);
                EncodingSampleBuffer buffer = new EncodingSampleBuffer();
                buffer.append(sample);
                int codePage = buffer.getLength();
                buffer.clear();
                defaultEncoding = CodePageHelper2.getEncodingByCodePage(codePage);
            }
            bodyEncoding = getMimeBody();
        }
        AlternateView view = getDefaultView();
        if (view != null) {
            view.setContent(htmlBody, bodyEncoding, new ContentType(MediaTypeNames.Text.HTML), 0);
        } else {
            AlternateView view1 = AlternateView.createFromString(htmlBody, bodyEncoding, MediaTypeNames.Text.HTML);
            alternateViews.addItem(view1);
        }
        MailBodyUpdater.updateMessage(this);
    }
    public String getHtmlBodyText(boolean showUrl) {
        return (!StringHelper.isNullOrEmpty(htmlBody)) ? new HtmlTextExtractor().extractText(htmlBody, showUrl) : StringHelper.EMPTY;
    }
    public String getHtmlBodyText(HyperlinkRenderingCallback hyperlinkRenderingCallback) {
        return (!StringHelper.isNullOrEmpty(htmlBody)) ? new HtmlTextExtractor().extractText(htmlBody, hyperlinkRenderingCallback) : StringHelper.EMPTY;
    }
    @Override
    public void save(String fileName) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
        FileStream stream = new FileStream(fileName, 2, 2);
        try {
            saveAsEml(stream);
            if (MeteredLicense.isEnabled()) {
                Metered.trackUsage(stream);
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }
    public void save(String fileName, SaveOptions options) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
        FileStream stream = new FileStream(fileName, 2, 2);
        try {
            saveTo(stream, options);
            if (MeteredLicense.isEnabled()) {
                Metered.trackUsage(stream);
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public void save(final OutputStream stream, final SaveOptions options) {
        com.belvovio.parser.internal.mapi.internal.streams.StreamBridge.invokeFlush(new com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter(stream) {
            @Override
            public void writeTo(Stream stream) {
                MailMessage.this.saveTo(stream, options);
            }
        });
    }
    void saveTo(Stream stream, SaveOptions options) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (options == null) {
            options = SaveOptions.getDefaultEml();
        }
        MailBodyUpdater.updateMessage(this);
        updateBodyEncoding(options);
        if (options.getMailMessageSaveType() == MailMessageSaveType.getEmlFormat() || options.getMailMessageSaveType() == MailMessageSaveType.getEmlxFormat()) {
            EmlSaveOptions options1 = (EmlSaveOptions) options;
            ContentWriter writer = new ContentWriter(stream);
            if (options1.getMailMessageSaveType().equals(MailMessageSaveType.getEmlxFormat())) {
                // EMLX: reserve a leading line for the message length and fill it in after writing
                long position = stream.getPosition();
                int i = 10;
                writer.write(new byte[]{10});
                stream.setPosition(stream.getPosition() + i);
                writeEml(stream, options1, writer);
                String lengthText = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{stream.getPosition() - position - i});
                stream.setPosition(position);
                stream.write(TextEncoding.getAscii().getBytes(lengthText), 0, i - 1);
                stream.writeByte((byte) 10);
                stream.seek(0, 2);
            } else {
                writeEml(stream, options1, writer);
            }
        } else if (options.getMailMessageSaveType() == MailMessageSaveType.getMHtmlFormat()) {
            MailMessage message = createMhtMessage(com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(options, MhtSaveOptions.class));
            EmlSaveOptions options1 = new EmlSaveOptions(MailMessageSaveType.getEmlFormat());
            options1.setCustomProgressHandler(options.getCustomProgressHandler());
            message.saveTo(stream, options1);
        } else if (options.getMailMessageSaveType() == MailMessageSaveType.getOutlookMessageFormat() || options.getMailMessageSaveType() == MailMessageSaveType.getOutlookTemplateFormat() || options.getMailMessageSaveType() == MailMessageSaveType.getOutlookMessageFormatUnicode()) {
            try {
                progressHandler = options.getCustomProgressHandler();
                MapiConversionOptions options1 = (options.getMailMessageSaveType() == MailMessageSaveType.getOutlookMessageFormat()) ? MapiConversionOptions.getASCIIFormat() : MapiConversionOptions.getUnicodeFormat();
                options1.setCustomProgressHandler(options.getCustomProgressHandler());
                options1.setPreserveOriginalDates(com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(options, MsgSaveOptions.class).getPreserveOriginalDates());
                options1.setPreserveSignature(com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(options, MsgSaveOptions.class).getPreserveSignature());
                if (options.getMailMessageSaveType() == MailMessageSaveType.getOutlookTemplateFormat()) {
                    MapiMessage.fromMailMessage(this, options1).writeTemplate(stream);
                } else {
                    MapiMessage.fromMailMessage(this, options1).writeMsg(stream);
                }
                options1.getProgressHandlerInfo().setEventType(2);
                raiseProgress(options1.getProgressHandlerInfo());
            } finally {
                progressHandler = null;
            }
        } else if (options.getMailMessageSaveType() == MailMessageSaveType.getHtmlFormat()) {
            saveAsHtml(stream, com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(options, HtmlSaveOptions.class));
        } else {
            throw new MailException(StringDecoder.decode(new byte[]{}));
        }
    }
    @Override
    public String toString() {
        return getSubject();
    }
    @Override
    public int hashCode() {
        return sessionTag.hashCode();
    }
    @Override
    public boolean equals(Object obj) {
        MailMessage message = com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.safeCast(obj, MailMessage.class);
        return message != null && StringHelper.areEqual(sessionTag, message.sessionTag);
    }
    private void writeEml(Stream stream, EmlSaveOptions options, ContentWriter writer) {
        try {
            progressHandler = options.getCustomProgressHandler();
            ProgressEventHandlerInfo info = new ProgressEventHandlerInfo();
            if (options.getPreserveSignedContent() && sourceStream != null) {
                MailMessage message = MailMessage.load(sourceStream);
                for (String key : getHeaders().getKeys()) {
                    if (message.getHeaders().contains(key) && !StringHelper.isNullOrEmpty(message.getHeaders().get_Item(key))) {
                        continue;
                    }
                    writer.writeHeader(key, getHeaders().get_Item(key), true);
                }
                writer.endHeaders();
                info.setEventType(0);
                info.setTotalMimePartCount(1);
                raiseProgress(info);
                copyToSourceStream(stream);
                info.setEventType(2);
                info.setSavedMimePartCount(1);
                raiseProgress(info);
            } else if ((options.getFileCompatibilityMode() & 2) == 2) {
                MailMessage message = deepClone();
                message.encodingState = getMapiReader();
                message.refreshMapiData();
                message.writeContent(writer, info);
                writer.finish(true);
            } else {
                writeContent(writer, info);
                writer.finish(true);
            }
            info.setEventType(2);
            raiseProgress(info);
        } finally {
            progressHandler = null;
        }
    }
}
