package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.system.IDisposable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.e.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;
import com.belvovio.parser.internal.c.a.e.system.io.StreamReader;

import java.io.Closeable;
import java.util.Iterator;

/// <summary>
/// Represents a single MIME (Multipurpose Internet Mail Extensions) e-mail.
/// </summary>
public class MailMessage extends MessageBase implements IMessage, IPreferredTextEncodingProvider, IDisposable, IGenericEnumerable<MailMessage>, Closeable {
    private static final String FIRST_ENCODED_VALUE = ByteStringDecoder.decode(new byte[]{});
    private static final String SECOND_ENCODED_VALUE = ByteStringDecoder.decode(new byte[]{});
    AlternateViewCollection alternateViews = new AlternateViewCollection();
    AttachmentCollection attachments = new AttachmentCollection();
    LinkedResourceCollection linkedResources = new LinkedResourceCollection();
    String textBody;
    String htmlBody;
    boolean bodyIsHtml;
    MimeContent mimeEntity;
    private String[] customValues;
    private MsgAttachmentHandler encodingState;
    List<String> boundaries = new List<>();

    private void setSubjectFromHeader(TextEncoding encoding) {
        if (this.getSubjectCharset() == null && !StringHelper.isNullOrEmpty(this.getSubject())) {
            TextHeader subjectHeader = TypeHelper.tryCast(this.mimeEntity.buildHeaders().get(HeaderNames.getName(30)), TextHeader.class);
            if (subjectHeader != null && subjectHeader.getValue() != null && subjectHeader.getValue().length > 0) {
                this.setSubject(encoding.decode(subjectHeader.getValue()));
            }

        }
    }

    private static String readBodyText(MimePart part, boolean trimTrailingNewline, TextEncoding encoding) {
        StreamReader reader = new StreamReader(part.getStream(), encoding);
        String rawText = reader.readToEnd();
        String firstToken = ByteStringDecoder.decode(new byte[]{});
        String secondToken = ByteStringDecoder.decode(new byte[]{});
        String text = StringHelper.decodeText(rawText, firstToken, secondToken);
        if (trimTrailingNewline && !StringHelper.isNullOrEmpty(text)) {
            if (StringHelper.endsWith(text, ByteStringDecoder.decode(new byte[]{}))) {
                text = StringHelper.substring(text, 0, text.length() - 2);
            } else if (text.charAt(text.length() - 1) == '\n') {
                text = StringHelper.substring(text, 0, text.length() - 1);
            }
        }

        return text;
    }

    private boolean hasNonAsciiBytes(Stream stream) {
        boolean found = false;

        int value;
        while ((value = stream.readByte()) != -1) {
            // "$@" and "$B" introduce ISO-2022-JP double-byte text; such a stream is not treated as non-ASCII
            if (value == 36) {
                value = stream.readByte();
                if (value == 64 || value == 66) {
                    stream.setPosition(0L);
                    return found;
                }
            }

            if ((value & 128) > 0) {
                found = true;
                break;
            }
        }

        stream.setPosition(0L);
        return found;
    }

    private void parsePart(MultipartEntity entity) {
        if (entity == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        } else {
            this.addBoundary((MimeEntity) entity);
            ContentType declaredType = entity.getContentType();
            if (declaredType == null) {
                declaredType = new ContentType(ByteStringDecoder.decode(new byte[]{}), true);
                entity.setContentType(declaredType);
            }

            ContentType contentType = declaredType;
            String mediaType = StringHelper.toLowerCase(contentType.getMediaType());
            switch (MEDIA_TYPES.indexOf(mediaType)) {
                case 7:
                    this.loadPart(entity, true);
                    break;
                case 14:
                    this.addPart((MimeEntity) entity);
                    break;
                case 15:
                case 20:
                    if (entity.getParts() != null && entity.getParts().size() == 0 && entity.getDisposition() != null && ByteStringDecoder.decode(new byte[]{}).equals(entity.getDisposition().getDispositionType())) {
                        this.loadPart(entity, true);
                    } else {
                        this.parseMultipart((MimeEntity) entity, true);
                    }
                    break;
                case 16:
                    this.processMultipartParts((MimeEntity) entity);
                    break;
                case 18:
                    this.parsePlainBody(entity, true, null);
                    break;
                case 19:
                    this.parseHtmlBody(entity, true, null);
                    break;
                case 21:
                    this.parseNestedPart(entity);
                    break;
                case 22:
                    if (entity.getParts().size() > 0) {
                        this.parseMultipart((MimeEntity) entity, true);
                    } else {
                        AlternateView view = new AlternateView(entity.getStream(), contentType);
                        if (entity.getEncodingKind() != -1) {
                            view.setTransferEncoding(entity.getEncodingKind());
                        }

                        this.getAlternateViews().addItem(view);
                    }
                    break;
                default:
                    if (StringHelper.startsWith(mediaType, ByteStringDecoder.decode(new byte[]{}))) {
                        this.parseMultipart((MimeEntity) entity, true);
                    } else if (StringHelper.startsWith(mediaType, ByteStringDecoder.decode(new byte[]{}))) {
                        this.parsePlainBody(entity, true, null);
                    } else {
                        this.loadPart(entity, true);
                    }
                    break;
            }

            if (this.textBody == null) {
                this.parseAlternateViews();
            }

        }
    }

    private void parseAlternateViews() {
        Iterator iterator = this.getAlternateViews().iterator();

        while (true) {
            AlternateView view;
            do {
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        view = (AlternateView) iterator.next();
                    } while (view.getContentType() == null);
                } while (!ByteStringDecoder.decode(new byte[]{}).equals(view.getContentType().getMediaType()));

                view.reset();
                CalendarStream calendar = CalendarStream.parse(view.getContentHolder().getStream());
                if (calendar != null) {
                    JsonStringNode node = (JsonStringNode) calendar.getNode(NamedNode.DESCRIPTION);
                    if (node != null && node.getContentItem() != null && !StringHelper.isNullOrEmpty(node.getContentItem().getValue())) {
                        String value = node.getContentItem().getValue().trim();
                        if (value.endsWith(ByteStringDecoder.decode(new byte[]{}))) {
                            this.textBody = value.substring(0, value.length() - 2);
                        } else {
                            this.textBody = value;
                        }
                    }
                } else {
                    readBodyText(view.getContentHolder(), false, (AlternateView) null);
                }
            } while (this.textBody != null);
        }
    }

    private void parseHtmlBody(MimePart part, boolean trimTrailingNewline, AlternateView view) {
        if (part != null) {
            if (this.htmlBody == null) {
                this.htmlBody = readBodyText(part, trimTrailingNewline, view);
                if (!StringHelper.isNullOrEmpty(this.htmlBody)) {
                    this.bodyIsHtml = true;
                    part.getHeaders().remove(ByteStringDecoder.decode(new byte[]{}));
                }
            } else {
                this.loadPart(part, trimTrailingNewline);
            }

        }
    }

    private void parsePlainBody(MimePart part, boolean trimTrailingNewline, AlternateView view) {
        if (part != null) {
            if (this.textBody == null) {
                if (CalendarStream.isCalendar(part.getStream())) {
                    readBodyText(part, trimTrailingNewline, view);
                } else {
                    this.textBody = readBodyText(part, trimTrailingNewline, view);
                }
            } else {
                this.loadPart(part, trimTrailingNewline);
            }

        }
    }

    private void parseNestedPart(MimePart part) {
        if (part == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        if (part.getStream() != null && part.getStream().getLength() != 0L) {
            // a body made of a single CRLF carries no content
            if (part.getStream().getLength() == 2L && part.getStream().readByte() == 13 && part.getStream().readByte() == 10) {
                return;
            }
            part.rewind();
            List nestedParts = MimeParser.readParts(part.getStream(), null);
            if (nestedParts != null && nestedParts.size() > 0) {
                part.getHeaders().set_Item(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
                this.parsePart((MultipartEntity) new MimeMessage(part.getHeaders(), nestedParts));
                return;
            }
            part.rewind();
            if (MsgAttachmentHandler.isMsgAttachment(part) && !this.isEmbeddedFlag()) {
                StreamReader2 reader = new StreamReader2(part.getStream());

                try {
                    byte[] bytes = new byte[(int) reader.getStream().getLength()];
                    reader.read(bytes, 0, bytes.length);
                    MsgAttachmentHandler handler = new MsgAttachmentHandler(new MemoryStream(bytes));
                    if (handler.isEmpty()) {
                        return;
                    }

                    this.applyMsgAttachment(handler);
                    this.encodingState = handler;
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }

                }
                return;
            }
            this.loadPart(part, true);
        }
    }

    private void addBoundary(MimeEntity entity) {
        if (entity.getContentType() != null && !StringHelper.isNullOrEmpty(entity.getContentType().getBoundary()) && !this.boundaries.containsItem(entity.getContentType().getBoundary())) {
            this.boundaries.addItem(entity.getContentType().getBoundary());
        }

    }

    private void parseRelatedParts(List<MimeEntity> entities) {
        if (entities != null && entities.size() != 0) {
            MimeEntity first = entities.get_Item(0);
            if (first != null && TypeHelper.tryCast(first, MultipartEntity.class) != null) {
                this.addBoundary((MimeEntity) TypeHelper.tryCast(first, MultipartEntity.class));
                List childParts = ((MultipartEntity) first).getParts();
                if (childParts != null && childParts.size() >= 1) {
                    Iterator iterator = childParts.iterator();

                    while (iterator.hasNext()) {
                        this.parseRelatedEntity((MimeEntity) iterator.next());
                    }

                    for (int index = 1; index < entities.size(); ++index) {
                        this.parseRelatedEntity(entities.get_Item(index));
                    }

                }
            }
        }
    }

    private void parseRelatedEntity(MimeEntity entity) {
        ContentType contentType = entity.getContentType();
        if (contentType == null) {
            contentType = new ContentType(ByteStringDecoder.decode(new byte[]{}));
            entity.setContentType(contentType);
        }

        String mediaType = StringHelper.toLowerCase(contentType.getMediaType());
        switch (MEDIA_TYPES.indexOf(mediaType)) {
            case 18:
                this.parsePlainBody(TypeHelper.tryCast(entity, MimePart.class), false, null);
                break;
            case 19:
                this.parseHtmlBody(TypeHelper.tryCast(entity, MimePart.class), false, null);
                break;
            default:
                if (TypeHelper.isInstance(entity, MultipartEntity.class)) {
                    Iterator iterator = ((MultipartEntity) entity).getParts().iterator();
                    while (iterator.hasNext()) {
                        this.parseRelatedEntity((MimeEntity) iterator.next());
                    }
                    break;
                }
                this.loadPart((MimePart) TypeHelper.tryCast(entity, MimePart.class), false);
                break;
        }
    }

    private void parseMultipart(MimeEntity entity, boolean isRoot) {
        if (entity != null && TypeHelper.tryCast(entity, MultipartEntity.class) != null) {
            this.addBoundary((MimeEntity) TypeHelper.tryCast(entity, MultipartEntity.class));
            List parts = ((MultipartEntity) entity).getParts();
            if (parts != null && parts.size() >= 1) {
                if (parts.size() == 2 && ((MimeEntity) parts.get_Item(0)).getContentType() == null && ((MimeEntity) parts.get_Item(1)).getContentType() != null && ByteStringDecoder.decode(new byte[]{}).equals(((MimeEntity) parts.get_Item(1)).getContentType().getMediaType())) {
                    ((MimeEntity) parts.get_Item(0)).setContentType(new ContentType(ByteStringDecoder.decode(new byte[]{})));
                    MimePart firstPart = TypeHelper.tryCast(parts.get_Item(0), MimePart.class);
                    if (firstPart != null) {
                        firstPart.setKind(3);
                    }

                    this.parsePlainBody(TypeHelper.tryCast(parts.get_Item(0), MimePart.class), false, null);
                } else {
                    ContentType contentType = ((MimeEntity) parts.get_Item(0)).getContentType();
                    if (contentType == null) {
                        contentType = new ContentType(ByteStringDecoder.decode(new byte[]{}));
                        ((MimeEntity) parts.get_Item(0)).setContentType(contentType);
                    }

                    String mediaType = StringHelper.toLowerCase(contentType.getMediaType());
                    switch (MEDIA_TYPES.indexOf(mediaType)) {
                        case 8:
                        case 15:
                            this.parseMultipart((MimeEntity) parts.get_Item(0), false);
                            break;
                        case 14:
                            this.addPart((MimeEntity) parts.get_Item(0));
                            break;
                        case 16:
                            this.processMultipartParts((MimeEntity) parts.get_Item(0));
                            break;
                        case 18:
                            this.parsePlainBody(TypeHelper.tryCast(parts.get_Item(0), MimePart.class), false, null);
                            break;
                        case 19:
                            this.parseHtmlBody(TypeHelper.tryCast(parts.get_Item(0), MimePart.class), false, null);
                            break;
                        case 23:
                            this.parseRelatedParts(parts);
                            return;
                        case 24: {
                            List childParts = ((MultipartEntity) parts.get_Item(0)).getParts();
                            if (childParts != null && childParts.size() >= 1) {
                                Iterator iterator = childParts.iterator();

                                while (iterator.hasNext()) {
                                    MimePart child = (MimePart) (MimeEntity) iterator.next();
                                    if (ByteStringDecoder.decode(new byte[]{}).equals(child.getContentType().getMediaType())) {
                                        continue;
                                    }
                                    this.loadPart(child, false);
                                }
                            }
                            break;
                        }
                        default:
                            if (StringHelper.startsWith(mediaType, ByteStringDecoder.decode(new byte[]{}))) {
                                this.parsePlainBody(TypeHelper.tryCast(parts.get_Item(0), MimePart.class), false, null);
                            } else {
                                this.loadPart((MimePart) TypeHelper.tryCast(parts.get_Item(0), MimePart.class), isRoot);
                            }
                            break;
                    }
                }

                for (int index = 1; index < parts.size(); ++index) {
                    ContentType contentType = ((MimeEntity) parts.get_Item(index)).getContentType();
                    if (contentType == null) {
                        contentType = new ContentType(ByteStringDecoder.decode(new byte[]{}));
                        ((MimeEntity) parts.get_Item(index)).setContentType(contentType);
                    }

                    String mediaType = StringHelper.toLowerCase(contentType.getMediaType());
                    switch (MEDIA_TYPES.indexOf(mediaType)) {
                        case 14:
                            this.addPart((MimeEntity) (MultipartEntity) parts.get_Item(index));
                            break;
                        case 15:
                            this.parseMultipart((MimeEntity) parts.get_Item(index), false);
                            break;
                        case 16:
                            this.processMultipartParts((MimeEntity) parts.get_Item(index));
                            break;
                        case 18: {
                            MimePart part = TypeHelper.tryCast(parts.get_Item(index), MimePart.class);
                            if (((MimeEntity) parts.get_Item(index)).getHeaders().contains(ByteStringDecoder.decode(new byte[]{})) && ByteStringDecoder.decode(new byte[]{}).equals(((MimeEntity) parts.get_Item(index)).getHeaders().get_Item(ByteStringDecoder.decode(new byte[]{})))
                                    || !StringHelper.isNullOrEmpty(((MimeEntity) parts.get_Item(index)).getContentType().getName())
                                    || part.getDisposition() != null && part.getDisposition().getInline() && !StringHelper.isNullOrEmpty(part.getDisposition().getFileName())) {
                                this.getAttachments().addItem(new Attachment(TypeHelper.tryCast(parts.get_Item(index), MimePart.class)));
                                break;
                            }
                            this.parsePlainBody(TypeHelper.tryCast(parts.get_Item(index), MimePart.class), false, null);
                            break;
                        }
                        case 19:
                            this.parseHtmlBody(TypeHelper.tryCast(parts.get_Item(index), MimePart.class), false, null);
                            break;
                        case 20:
                        case 24: {
                            List childParts;
                            if (TypeHelper.isInstance(parts.get_Item(index), MultipartEntity.class)) {
                                childParts = ((MultipartEntity) parts.get_Item(index)).getParts();
                            } else {
                                childParts = new List<>();
                                childParts.addItem(parts.get_Item(index));
                            }

                            if (childParts != null && childParts.size() >= 1) {
                                Iterator iterator = childParts.iterator();

                                while (iterator.hasNext()) {
                                    MimePart child = (MimePart) (MimeEntity) iterator.next();
                                    if (((MimeEntity) parts.get_Item(index)).getHeaders().contains(ByteStringDecoder.decode(new byte[]{})) && ByteStringDecoder.decode(new byte[]{}).equals(((MimeEntity) parts.get_Item(index)).getHeaders().get(ByteStringDecoder.decode(new byte[]{}))) && ByteStringDecoder.decode(new byte[]{}).equals(child.getContentType().getMediaType())) {
                                        child.setDisposition(new ContentDisposition(ByteStringDecoder.decode(new byte[]{})));
                                    }

                                    if (ByteStringDecoder.decode(new byte[]{}).equals(child.getContentType().getMediaType())) {
                                        continue;
                                    }
                                    this.loadPart(child, false);
                                }
                            }
                            break;
                        }
                        default: {
                            MimePart part = TypeHelper.tryCast(parts.get_Item(index), MimePart.class);
                            if (part != null) {
                                boolean isSignature = this.isSignaturePart(part);
                                if (!isSignature && (part.getContentId() == null || part.getDisposition() == null || !part.getDisposition().getInline() || !isSignature)) {
                                    this.loadPart((MimePart) TypeHelper.tryCast(parts.get_Item(index), MimePart.class), false);
                                    break;
                                }
                                this.getLinkedResources().addItem(new LinkedResource(part));
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
}
