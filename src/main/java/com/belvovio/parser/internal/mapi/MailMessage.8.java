package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.regex.Match;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.thirdparty.mail.email.system.IDisposable;
import com.belvovio.parser.internal.thirdparty.mail.email.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.thirdparty.mail.email.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.thirdparty.mail.email.system.collections.generic.List;
import com.belvovio.parser.internal.thirdparty.mail.email.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.thirdparty.mail.email.system.io.MemoryStream;

import java.io.Closeable;
import java.util.Iterator;

public class MailMessage extends MimeEntity implements IMessage, IPreferredTextEncodingProvider, IDisposable,
        IGenericEnumerable<MailMessage>, Closeable {
    private static final String DEFAULT_TEXT = StringDecoder.decode(new byte[]{});
    private static final String FALLBACK_TEXT = StringDecoder.decode(new byte[]{});
    AlternateViewCollection alternateViews = new AlternateViewCollection();
    AttachmentCollection attachments = new AttachmentCollection();
    LinkedResourceCollection linkedResources = new LinkedResourceCollection();
    String textBody;
    String htmlBody;
    boolean flagged;
    MimeDocument mimeEntity;
    private AlternateView currentView;
    private MsgAttachmentHandler encodingState;
    private boolean isDirty;
    boolean handled = false;

    // Enumerates the message itself exactly once.
    private static class MessageEnumerator implements IGenericEnumerator {
        private final MailMessage message;
        private boolean consumed;

        public MessageEnumerator(MailMessage message) {
            this.message = message;
            this.consumed = false;
        }

        public final MailMessage getCurrent() {
            return this.message;
        }

        @Override
        public final boolean hasNext() {
            if (this.consumed) {
                return false;
            }
            this.consumed = true;
            return true;
        }

        @Override
        public final void reset() {
            this.consumed = false;
        }

        @Override
        public final void dispose() {
        }

        @Override // java.util.Iterator
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override // java.util.Iterator
        public Object next() {
            return getCurrent();
        }
    }

    private void loadRelatedParts(MimeHeaderEncoder mimeHeaderEncoder, AlternateView alternateView) {
        if (mimeHeaderEncoder == null || TypeHelper.as(mimeHeaderEncoder, MultipartEntity.class) == null) {
            return;
        }
        addBoundary((MimeHeaderEncoder) TypeHelper.as(mimeHeaderEncoder, MultipartEntity.class));
        List parts = ((MultipartEntity) mimeHeaderEncoder).getParts();
        if (parts == null || parts.size() < 1) {
            return;
        }
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            MimePart mimePart = (MimePart) ((MimeHeaderEncoder) it.next());
            ContentType contentType = mimePart.getContentType();
            if (contentType == null) {
                contentType = new ContentType(StringDecoder.decode(new byte[]{}));
                mimePart.setContentType(contentType);
            }
            switch (ImageRenderer.getTypeCode(StringHelper.toLower(contentType.getMediaType()))) {
                case 14:
                    processMultipartParts((MimeHeaderEncoder) mimePart);
                    continue;
                case 15:
                    parseMultipart((MimeHeaderEncoder) mimePart, false);
                    continue;
                case 18:
                    parsePlainBody(mimePart, false, alternateView);
                    continue;
                case 19:
                    parseHtmlBody(mimePart, false, alternateView);
                    continue;
                default:
                    if (StringHelper.startsWithIgnoreCase(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) && StringHelper.endsWithIgnoreCase(contentType.getName(), StringDecoder.decode(new byte[]{}), (short) 5)) {
                        addAttachmentPart(mimePart, false);
                    } else {
                        if (alternateView.getContent() == null || alternateView.getContent().getLength() <= 0) {
                            getLinkedResources().addItem(new LinkedResource(mimePart));
                        } else {
                            alternateView.getLinkedResources().addItem(new LinkedResource(mimePart));
                        }
                    }
                    continue;
            }
        }
    }

    private void removeTextAlternateView() {
        Iterator it = getAlternateViews().iterator();
        AlternateView alternateView = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            AlternateView alternateView2 = (AlternateView) it.next();
            if (alternateView2 != null && StringHelper.compareIgnoreCase(alternateView2.getContentType().getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) == 0) {
                alternateView = alternateView2;
                break;
            }
        }
        if (alternateView != null) {
            getAlternateViews().removeItem(alternateView);
        }
    }

    private void addPart(MimeHeaderEncoder mimeHeaderEncoder) {
        if (mimeHeaderEncoder == null || TypeHelper.as(mimeHeaderEncoder, MultipartEntity.class) == null) {
            return;
        }
        addBoundary((MimeHeaderEncoder) TypeHelper.as(mimeHeaderEncoder, MultipartEntity.class));
        List parts = ((MultipartEntity) mimeHeaderEncoder).getParts();
        if (parts == null || parts.size() < 1) {
            return;
        }
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            MimePart mimePart = (MimePart) ((MimeHeaderEncoder) it.next());
            ContentType contentType = mimePart.getContentType();
            if (contentType == null) {
                contentType = new ContentType(StringDecoder.decode(new byte[]{}));
                mimePart.setContentType(contentType);
            }
            ContentType contentType2 = contentType;
            ContentDisposition contentDisposition = TypeHelper.as(mimePart.getHeaders().get(StringDecoder.decode(new byte[]{})),
                    ContentDisposition.class);
            String lower = StringHelper.toLower(contentType2.getMediaType());
            switch (ImageRenderer.getTypeCode(lower)) {
                case 14:
                    processMultipartParts((MimeHeaderEncoder) mimePart);
                    continue;
                case 15:
                    parseMultipart((MimeHeaderEncoder) mimePart, false);
                    continue;
                case 16:
                    addPart((MimeHeaderEncoder) mimePart);
                    continue;
                case 18:
                    if ((contentDisposition == null || contentDisposition.getFileName() == null) || !StringHelper.startsWith(contentDisposition.getFileName(), StringDecoder.decode(new byte[]{}))) {
                        if (!StringHelper.isNullOrEmpty(contentType2.getName()) && StringHelper.containsIgnoreCase(contentType2.getName(), StringDecoder.decode(new byte[]{}))) {
                            addAttachmentPart(mimePart, false);
                        } else {
                            parsePlainBody(mimePart, false, null);
                        }
                    } else {
                        addAttachmentPart(mimePart, false);
                    }
                    continue;
                case 19:
                    parseHtmlBody(mimePart, false, null);
                    continue;
                default:
                    if (isSignaturePart(mimePart)) {
                        getLinkedResources().addItem(new LinkedResource(mimePart));
                        continue;
                    }
                    if (contentDisposition == null && StringHelper.endsWith(lower, StringDecoder.decode(new byte[]{}))
                            || contentDisposition == null && StringHelper.endsWith(lower, StringDecoder.decode(new byte[]{}))
                            || StringHelper.startsWith(lower, StringDecoder.decode(new byte[]{}))
                            || contentDisposition != null && !StringHelper.isNullOrEmpty(contentDisposition.getFileName())
                            && StringHelper.endsWithIgnoreCase(contentDisposition.getFileName(), StringDecoder.decode(new byte[]{}), (short) 5)
                            || contentDisposition != null && StringHelper.startsWithIgnoreCase(contentDisposition.getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5)) {
                        addAttachmentPart(mimePart, false);
                        continue;
                    }
                    getLinkedResources().addItem(new LinkedResource(mimePart));
                    continue;
            }
        }
    }

    // Tells whether the part is referenced from the HTML body by its name or content id.
    private boolean isSignaturePart(MimePart mimePart) {
        if (StringHelper.isNullOrEmpty(this.htmlBody) || mimePart.getContentType() == null) {
            return false;
        }
        if (!mimePart.getContentType().getMediaType().equals(StringDecoder.decode(new byte[]{}))) {
            if (!StringHelper.isNullOrEmpty(mimePart.getName())) {
                return StringHelper.contains(this.htmlBody, StringHelper.format(StringDecoder.decode(new byte[]{}),
                        new Object[]{StringHelper.normalize(StringHelper.trim(mimePart.getName(), new char[0]), new char[0])}));
            }
            if (StringHelper.isNullOrEmpty(mimePart.getContentId())) {
                return false;
            }
            Match[] split = StringSplitter.split(this.htmlBody, StringDecoder.decode(new byte[]{}), 0);
            for (Match match : split) {
                if (!StringHelper.isNullOrEmpty(match.getValue())) {
                    String trim = StringHelper.trim(StringHelper.substring(match.getValue(), 5, match.getValue().length() - 6), new char[0]);
                    if (StringHelper.indexOfIgnoreCase(mimePart.getContentId(), trim, (short) 4) != -1) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    private void addAttachmentPart(MimePart mimePart, boolean fromStream) {
        if (mimePart == null) {
            return;
        }
        addBoundary((MimeHeaderEncoder) mimePart);
        Attachment attachment = fromStream ? new Attachment(mimePart.getBodyStream(), mimePart.getContentType().toHeaderValue()) : new Attachment(mimePart);
        if (fromStream) {
            if (mimePart.getDisposition() != null) {
                attachment.getContentHolder().setDisposition(mimePart.getDisposition().duplicate());
            }
            String str = mimePart.getHeaders().get_Item(HeaderNames.getHeaderName(7));
            if (StringHelper.isNullOrEmpty(attachment.getName())) {
                ContentDisposition disposition = mimePart.getDisposition();
                if (disposition != null && !StringHelper.isNullOrEmpty(disposition.getFileName())) {
                    attachment.setName(disposition.getFileName());
                }
            }
            if (!StringHelper.isNullOrEmpty(str)) {
                attachment.getContentHolder().getHeaders().set_Item(HeaderNames.getHeaderName(7), str);
            }
        }
        if (StringHelper.isNullOrEmpty(attachment.getName()) && !isEncryptedPart(mimePart)) {
            if (mimePart.getContentType() == null || !StringDecoder.decode(new byte[]{}).equals(mimePart.getContentType().getMediaType())) {
                String decodeFileName = decodeFileName(mimePart.getDisposition());
                if (!StringHelper.isNullOrEmpty(decodeFileName)) {
                    attachment.setName(decodeFileName);
                } else {
                    attachment.setName((mimePart == null || mimePart.getContentType() == null) ? null : attachment.generateName(getAttachments().size() + 1));
                }
            } else if (mimePart.getBodyStream() != null && mimePart.getBodyStream().getLength() > 0) {
                mimePart.reset();
                TextHeader textHeader = null;
                try {
                    HeaderCollection readHeaders = new MimeParser(mimePart.getBodyStream()).readHeaders();
                    mimePart.reset();
                    textHeader = TypeHelper.as(readHeaders.get(HeaderNames.getHeaderName(30)), TextHeader.class);
                } catch (RuntimeException e) {
                }
                if (textHeader != null && !StringHelper.isNullOrEmpty(textHeader.getValue())) {
                    attachment.setTextContent(StringHelper.replace(StringHelper.replace(textHeader.getValue(), "\r", StringHelper.empty), "\n", StringHelper.empty));
                }
            }
        }
        if (MsgAttachmentHandler.isMsgAttachment(mimePart) && !isEmbeddedFlag() && mimePart.getBodyStream() != null && mimePart.getBodyStream().getLength() > 0) {
            try {
                MsgAttachmentHandler msgAttachmentHandler = new MsgAttachmentHandler(attachment);
                applyMsgAttachment(msgAttachmentHandler);
                this.encodingState = msgAttachmentHandler;
                return;
            } catch (AsposeException e2) {
                if (!e2.isCausedBy(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))) {
                    throw e2;
                }
            }
        }
        getAttachments().addItem(attachment);
    }

    private boolean isEncryptedPart(MimePart mimePart) {
        ContentDisposition disposition = mimePart.getDisposition();
        if (disposition == null || !StringHelper.startsWith(DispositionTypeNames.INLINE, disposition.getDispositionType())) {
            return false;
        }
        return true ^ StringHelper.isNullOrEmpty(mimePart.getName());
    }

    private String decodeFileName(ContentDisposition contentDisposition) {
        String decodedName = null;
        if (contentDisposition != null && contentDisposition.getParameters().containsKey(StringDecoder.decode(new byte[]{}))) {
            String[] split = StringHelper.split(contentDisposition.getParameters().get_Item(StringDecoder.decode(new byte[]{})), '\'');
            TextEncoding encoding = null;
            try {
                encoding = CodePageHelper2.getEncodingByName(split[0]);
            } catch (RuntimeException e) {
                encoding = getMimeBody();
            }
            decodedName = UrlCodec.urlDecodeWith(split[split.length - 1], encoding);
        }
        return decodedName;
    }

    private void applyMsgAttachment(MsgAttachmentHandler msgAttachmentHandler) {
        if (msgAttachmentHandler == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        String messageType = msgAttachmentHandler.getMessageType();
        MapiMessage message = msgAttachmentHandler.getMessage();
        if (StringDecoder.decode(new byte[]{}).equals(messageType) || StringDecoder.decode(new byte[]{}).equals(messageType)) {
            MailMessage convert = MessageConverter.getInstance().forMessageClass(message.getMessageClass()).convert(message);
            HeaderCollection headers = getHeaders();
            MemoryStream memoryStream = new MemoryStream();
            try {
                convert.saveAsEml(memoryStream);
                loadFrom(memoryStream);
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
            this.mimeEntity.setHeaders(headers);
            getLinkedResources().clear();
            getAttachments().clear();
            msgAttachmentHandler.applyAttachments(getAttachments(), this.isDirty);
        } else if (StringDecoder.decode(new byte[]{}).equals(messageType)) {
            MailMessage convert2 = MessageConverter.getInstance().forMessageClass(message.getMessageClass()).convert(message);
            HeaderCollection headers2 = getHeaders();
            MemoryStream memoryStream2 = new MemoryStream();
            try {
                convert2.saveAsEml(memoryStream2);
                loadFrom(memoryStream2);
            } finally {
                if (memoryStream2 != null) {
                    memoryStream2.dispose();
                }
            }
            ContentType contentType = TypeHelper.as(this.mimeEntity.getHeaders().get(HeaderNames.getHeaderName(8)), ContentType.class);
            headers2.setHeader(HeaderNames.getHeaderName(8), contentType);
            this.mimeEntity.setHeaders(headers2);
        } else {
            byte[] readMsgBody = readMsgBody(msgAttachmentHandler, message);
            if (StringHelper.isNullOrEmpty(getHtmlBody())) {
                int[] iArr = {0};
                byte[] readBody = msgAttachmentHandler.readBody(iArr);
                TextEncoding encodingForCodePage = encodingForCodePage(iArr[0]);
                if (readBody == null && readMsgBody != null) {
                    readBody = encodingForCodePage.encode(TextCodec.decodeStream(new MemoryStream(readMsgBody), encodingForCodePage));
                }
                if (readBody != null) {
                    this.htmlBody = encodingForCodePage.decode(readBody);
                    if (!StringHelper.isNullOrEmpty(this.htmlBody)) {
                        List<LinkedResource> collectInlineResources = collectInlineResources();
                        ContentType contentType = new ContentType(StringHelper.format(StringDecoder.decode(new byte[]{}),
                                new Object[]{CodePageHelper2.getBodyNameOf(encodingForCodePage)}));
                        AlternateView createAlternateViewFromString = AlternateView.createAlternateViewFromString(this.htmlBody, contentType);
                        Iterator<LinkedResource> it = collectInlineResources.iterator();
                        while (it.hasNext()) {
                            createAlternateViewFromString.getLinkedResources().addItem(it.next());
                        }
                        getAlternateViews().addItem(createAlternateViewFromString);
                    }
                } else if (readMsgBody == null && readBody == null && StringHelper.isNullOrEmpty(getBody()) && !StringHelper.isNullOrEmpty(message.getBody())) {
                    setBody(message.getBody());
                }
            }
        }
    }

    private List<LinkedResource> collectInlineResources() {
        List<LinkedResource> list = new List<>();
        if (getAttachments().size() > 0) {
            Attachment[] attachmentArr = new Attachment[getAttachments().size()];
            getAttachments().copyToTArray(attachmentArr, 0);
            for (Attachment attachment : attachmentArr) {
                boolean referenced = false;
                String format = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{attachment.getName()});
                if (StringHelper.contains(this.htmlBody, StringHelper.format(StringDecoder.decode(new byte[]{}),
                        new Object[]{attachment.getContentId()}))) {
                    referenced = true;
                } else if (StringHelper.contains(this.htmlBody, format)) {
                    referenced = true;
                    this.htmlBody = StringHelper.replace(this.htmlBody, format, StringHelper.format(StringDecoder.decode(new byte[]{}),
                            new Object[]{attachment.getContentId()}));
                }
                if (referenced) {
                    LinkedResource linkedResource = new LinkedResource(new MemoryStream(((MemoryStream) attachment.getContentHolder().getContentStream()).toArray()));
                    linkedResource.setContentId(attachment.getContentId());
                    linkedResource.setContentType(attachment.getContentType());
                    linkedResource.mapiType = attachment.mapiType;
                    list.addItem(linkedResource);
                    getAttachments().removeItem(attachment);
                }
                if (StringHelper.contains(this.htmlBody, StringDecoder.decode(new byte[]{}))) {
                    this.htmlBody = MailContentUtils.replaceFirst(this.htmlBody, StringDecoder.decode(new byte[]{}), StringHelper.concat(new String[]
                            {StringDecoder.decode(new byte[]{}), attachment.getContentId()}));
                    byte[] array = ((MemoryStream) attachment.getContentHolder().getContentStream()).toArray();
                    if (MailContentUtils.detectStorageType(array) != -1) {
                        LinkedResource linkedResource2 = new LinkedResource(new MemoryStream(array));
                        linkedResource2.setContentId(attachment.getContentId());
                        linkedResource2.setContentType(attachment.getContentType());
                        linkedResource2.mapiType = attachment.mapiType;
                        list.addItem(linkedResource2);
                        getAttachments().removeItem(attachment);
                    }
                }
            }
        }
        return list;
    }

    private static TextEncoding encodingForCodePage(int codePage) {
        TextEncoding encoding = TextEncoding.getDefault();
        if (codePage != 0) {
            try {
                encoding = CodePageHelper2.getEncodingByCodePage(codePage);
            } catch (RuntimeException e) {
                encoding = TextEncoding.getDefault();
            }
        }
        return encoding;
    }

    private byte[] readMsgBody(MsgAttachmentHandler msgAttachmentHandler, MapiMessage mapiMessage) {
        byte[] rawData = msgAttachmentHandler.getRawData();
        msgAttachmentHandler.applyAttachments(getAttachments(), this.isDirty);
        if (rawData != null && mapiMessage.getBodyType() == 2) {
            AlternateView alternateView = new AlternateView(new MemoryStream(rawData), StringDecoder.decode(new byte[]{}));
            getAlternateViews().addItem(alternateView);
        }
        return rawData;
    }
}
