package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.S;
import com.belvovio.parser.internal.c.a.e.i.b.W;
import com.belvovio.parser.internal.c.a.e.i.b.n;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.d;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.g;
import com.belvovio.parser.internal.c.a.e.s.q;

import java.io.Closeable;
import java.util.Iterator;

public class MailMessage extends MailObjectBase implements IMessage, IPreferredTextEncodingProvider, d<MailMessage>, q, Closeable {

    private final String userAgent = r.a(new String[]{
            W.baQ().toString(),
            StringDecoder.decode(new byte[]{}),
            g.bAM().bAW(),
            StringDecoder.decode(new byte[]{}),
            S.bG(new n().b())});

    private static final String sharedText = StringDecoder.decode(new byte[]{});

    AlternateViewCollection alternateViews = new AlternateViewCollection();

    String htmlBody;

    HeaderStore headerStore;

    private AlternateView alternateView;

    private DefaultMediaType tnefMessage;

    private boolean preserveAttachments;

    boolean isDisposed = false;

    private void collectLinkedResources(ContentTypeChecker entity, AlternateView view) {
        if (entity != null) {
            MimeMultipart multipart;
            if ((multipart = b.a(entity, MimeMultipart.class)) != null) {
                this.addBoundary(multipart);
                i parts = multipart.getParts();
                if (parts != null && parts.size() >= 1) {
                    Iterator iterator = parts.iterator();

                    while (iterator.hasNext()) {
                        AttachmentContent part = (AttachmentContent) iterator.next();
                        ContentType contentType;
                        if ((contentType = part.getContentType()) == null) {
                            ContentType defaultType = new ContentType(StringDecoder.decode(new byte[]{}));
                            part.setContentType(defaultType);
                            contentType = defaultType;
                        }

                        switch (mediaTypeSwitch.a(r.e(contentType.getMediaType()))) {
                            case 15: {
                                this.processMultipart(part, false);
                                break;
                            }

                            case 14: {
                                this.parseMimeParts(part);
                                break;
                            }

                            case 19: {
                                this.readPlainText(part, false, view);
                                break;
                            }

                            case 18: {
                                this.readHtmlBody(part, false, view);
                                break;
                            }

                            default: {
                                if (r.h(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) && r.b(contentType.getName(), StringDecoder.decode(new byte[]{}), (short) 5)) {
                                    this.addAttachment3(part, false);
                                } else if (view.getContentStream() != null && view.getContentStream().getLength() > 0L) {
                                    view.getLinkedResources().addItem(new LinkedResource(part));
                                } else {
                                    this.getLinkedResources().addItem(new LinkedResource(part));
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    private void removeFirstMatchingView() {
        AlternateView match = null;
        Iterator iterator = this.getAlternateViews().iterator();

        while (iterator.hasNext()) {
            AlternateView candidate;
            if ((candidate = (AlternateView) iterator.next()) != null && r.f(candidate.getContentType().getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) == 0) {
                match = candidate;
                break;
            }
        }

        if (match != null) {
            this.getAlternateViews().removeItem(match);
        }

    }

    private void processMultipartBody(ContentTypeChecker entity) {
        if (entity != null) {
            MimeMultipart multipart;
            if ((multipart = b.a(entity, MimeMultipart.class)) != null) {
                this.addBoundary(multipart);
                i parts = multipart.getParts();
                if (parts != null && parts.size() >= 1) {
                    Iterator iterator = parts.iterator();

                    while (iterator.hasNext()) {
                        AttachmentContent part = (AttachmentContent) iterator.next();
                        ContentType contentType;
                        if ((contentType = part.getContentType()) == null) {
                            ContentType defaultType = new ContentType(StringDecoder.decode(new byte[]{}));
                            part.setContentType(defaultType);
                            contentType = defaultType;
                        }

                        ContentDisposition disposition = b.a(part.getHeaders().getHeaderObject(StringDecoder.decode(new byte[]{})), ContentDisposition.class);
                        String mediaType = r.e(contentType.getMediaType());
                        switch (mediaTypeSwitch.a(mediaType)) {
                            case 15: {
                                this.processMultipart(part, false);
                                break;
                            }

                            case 16: {
                                this.processMultipartBody(part);
                                break;
                            }

                            case 18: {
                                if (disposition != null && disposition.getFileName() != null && r.e(disposition.getFileName(), StringDecoder.decode(new byte[]{}))) {
                                    this.addAttachment3(part, false);
                                } else if (!r.a(contentType.getName()) && r.c(contentType.getName(), StringDecoder.decode(new byte[]{}))) {
                                    this.addAttachment3(part, false);
                                } else {
                                    this.readHtmlBody(part, false, null);
                                }
                                break;
                            }

                            case 19: {
                                this.readPlainText(part, false, null);
                                break;
                            }

                            case 14: {
                                this.parseMimeParts(part);
                                break;
                            }

                            default: {
                                if (this.isReferencedInBody(part)) {
                                    this.getLinkedResources().addItem(new LinkedResource(part));
                                } else if (disposition == null && r.b(mediaType, StringDecoder.decode(new byte[]{}))
                                        || disposition == null && r.b(mediaType, StringDecoder.decode(new byte[]{}))
                                        || r.e(mediaType, StringDecoder.decode(new byte[]{}))
                                        || disposition != null && !r.a(disposition.getFileName()) && r.b(disposition.getFileName(), StringDecoder.decode(new byte[]{}), (short) 5)
                                        || disposition != null && r.h(disposition.getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5)) {
                                    this.addAttachment3(part, false);
                                } else {
                                    this.getLinkedResources().addItem(new LinkedResource(part));
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    private boolean isReferencedInBody(AttachmentContent part) {
        if (!r.a(this.htmlBody) && part.getContentType() != null && !part.getContentType().getMediaType().equals(StringDecoder.decode(new byte[]{}))) {
            if (r.a(part.getContentId())) {
                if (!r.a(part.getContentLocation())) {
                    for (com.belvovio.parser.internal.c.a.e.i.af.d match : com.belvovio.parser.internal.c.a.e.i.af.f.p(this.htmlBody, StringDecoder.decode(new byte[]{}), 0)) {
                        if (!r.a(match.c())) {
                            String location = r.d(r.b(match.c(), 5, match.c().length() - 6), new char[]{});
                            if (r.i(part.getContentLocation(), location, (short) 4) != -1) {
                                return true;
                            }
                        }
                    }
                }

                return false;
            } else {
                return r.j(this.htmlBody, r.a(StringDecoder.decode(new byte[]{}), new Object[]{r.e(r.d(part.getContentId(), new char[]{}), new char[]{})}));
            }
        } else {
            return false;
        }
    }

    private void addAttachment3(AttachmentContent part, boolean copyContent) {
        if (part != null) {
            this.addBoundary(part);
            Attachment attachment = copyContent ? new Attachment(part.getContentStream(), part.getContentType().copy()) : new Attachment(part);
            if (copyContent && part.getContentDisposition() != null) {
                attachment.getMimePart().setContentDisposition(part.getContentDisposition().copy());
            }

            if (copyContent) {
                String headerValue = part.getHeaders().get_Item(HeaderNames.get(7));
                if (r.a(attachment.getName())) {
                    ContentDisposition disposition;
                    if ((disposition = part.getContentDisposition()) != null && !r.a(disposition.getFileName())) {
                        attachment.setName(disposition.getFileName());
                    }
                }

                if (!r.a(headerValue)) {
                    attachment.getMimePart().getHeaders().set_Item(HeaderNames.get(7), headerValue);
                }
            }

            if (r.a(attachment.getName()) && !this.isInlineAttachment(part)) {
                if (part.getContentType() != null && StringDecoder.decode(new byte[]{}).equals(part.getContentType().getMediaType())) {
                    if (part.getContentStream() != null && part.getContentStream().getLength() > 0L) {
                        part.rewindContent();
                        BodyPart header = null;

                        try {
                            HeaderCollection headers = new HeaderParser(part.getContentStream()).parse();
                            part.rewindContent();
                            header = b.a(headers.getHeaderObject(HeaderNames.get(30)), BodyPart.class);
                        } catch (RuntimeException ignored) {
                            // Content whose headers cannot be read keeps no name here.
                        }

                        if (header != null && !r.a(header.getValue())) {
                            attachment.setNameFromHeader(r.a(r.a(header.getValue(), "\r", r.a), "\n", r.a));
                        }
                    }
                } else {
                    String fileName = this.decodeFileName(part.getContentDisposition());
                    attachment.setName(!r.a(fileName) ? fileName : (part != null && part.getContentType() != null ? attachment.createDefaultName(this.getAttachments().size() + 1) : null));
                }
            }

            if (DefaultMediaType.isApplicable(part) && !this.isTnefPreserved() && part.getContentStream() != null && part.getContentStream().getLength() > 0L) {
                try {
                    DefaultMediaType tnef = new DefaultMediaType(attachment);
                    this.processMapiItem(tnef);
                    this.tnefMessage = tnef;
                } catch (AsposeException exception) {
                    if (!exception.tryIgnore(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))) {
                        throw exception;
                    }

                    this.getAttachments().addItem(attachment);
                }
            } else {
                this.getAttachments().addItem(attachment);
            }

        }
    }

    private boolean isInlineAttachment(AttachmentContent part) {
        ContentDisposition disposition;
        return (disposition = part.getContentDisposition()) != null && r.e(DispositionTypeNames.INLINE, disposition.getDispositionType()) ? !r.a(part.getContentId()) : false;
    }

    private String decodeFileName(ContentDisposition disposition) {
        String fileName = null;
        if (disposition != null && disposition.getParameters().containsKey(StringDecoder.decode(new byte[]{}))) {
            String value = disposition.getParameters().get_Item(StringDecoder.decode(new byte[]{}));
            // The first apostrophe-separated part names the encoding, the last one holds the encoded text.
            String[] parts = r.a(value, '\'');

            l encoding;
            try {
                encoding = CompareOptions.fromName(parts[0]);
            } catch (RuntimeException exception) {
                encoding = this.getEncodingInfo();
            }

            fileName = ParameterValueDecoder.decode(parts[parts.length - 1], encoding);
        }

        return fileName;
    }

    private void processMapiItem(DefaultMediaType tnef) {
        if (tnef == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
        } else {
            String kind = tnef.getKind();
            MapiMessage message = tnef.getMessage();
            if (!StringDecoder.decode(new byte[]{}).equals(kind) && !StringDecoder.decode(new byte[]{}).equals(kind)) {
                if (StringDecoder.decode(new byte[]{}).equals(kind)) {
                    MailMessage converted = MessageConverterRegistry.getInstance().getConverter(message.getMessageClass()).convert(message);
                    HeaderCollection headers = this.getHeaders();
                    com.belvovio.parser.internal.c.a.e.s.io.d stream = new com.belvovio.parser.internal.c.a.e.s.io.d();

                    try {
                        converted.writeTo(stream);
                        this.importFromStream(stream);
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }

                    }

                    // The previous headers come back, with the content type taken from the imported message.
                    ContentType contentType = b.a(this.headerStore.getHeaders().getHeaderObject(HeaderNames.get(8)), ContentType.class);
                    headers.replaceValue(HeaderNames.get(8), contentType);
                    this.headerStore.setHeaders(headers);
                } else {
                    byte[] bodyBytes = this.extractBodyBytes(tnef, message);
                    if (r.a(this.getHtmlBody())) {
                        int codePage = 0;
                        int[] codePageOut = new int[]{codePage};
                        byte[] htmlBytes = tnef.getHtmlContent(codePageOut);
                        l encoding = getEncodingByCodePage(codePageOut[0]);
                        if (htmlBytes == null && bodyBytes != null) {
                            htmlBytes = encoding.c(BodyReader.read(new com.belvovio.parser.internal.c.a.e.s.io.d(bodyBytes), encoding));
                        }

                        if (htmlBytes != null) {
                            this.htmlBody = encoding.a(htmlBytes);
                            if (!r.a(this.htmlBody)) {
                                i<LinkedResource> resources = this.collectAttachmentResources();
                                ContentType htmlType = new ContentType(
                                        r.a(StringDecoder.decode(new byte[]{}), new Object[]{CompareOptions.getCharsetName(encoding)}));
                                AlternateView htmlView = AlternateView.createAlternateViewFromString(this.htmlBody, htmlType);
                                for (LinkedResource resource : (Iterable<LinkedResource>) resources) {
                                    htmlView.getLinkedResources().addItem(resource);
                                }

                                this.getAlternateViews().addItem(htmlView);
                            }
                        } else if (bodyBytes == null && htmlBytes == null && r.a(this.getBody()) && !r.a(message.getBody())) {
                            this.setBody(message.getBody());
                        }
                    }
                }
            } else {
                MailMessage converted = MessageConverterRegistry.getInstance().getConverter(message.getMessageClass()).convert(message);
                HeaderCollection headers = this.getHeaders();
                com.belvovio.parser.internal.c.a.e.s.io.d stream = new com.belvovio.parser.internal.c.a.e.s.io.d();

                try {
                    converted.writeTo(stream);
                    this.importFromStream(stream);
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }

                }

                this.headerStore.setHeaders(headers);
                this.getLinkedResources().clear();
                this.getAttachments().clear();
                tnef.copyAttachmentsTo(this.getAttachments(), this.preserveAttachments);
            }
        }
    }

    private i<LinkedResource> collectAttachmentResources() {
        i<LinkedResource> resources = new i<>();
        if (this.getAttachments().size() > 0) {
            Attachment[] attachments = new Attachment[this.getAttachments().size()];
            this.getAttachments().copyToTArray(attachments, 0);

            for (Attachment attachment : attachments) {
                boolean referenced = false;
                String nameReference = r.a(StringDecoder.decode(new byte[]{}),
                        new Object[]{attachment.getName()});
                if (r.j(this.htmlBody,
                        r.a(StringDecoder.decode(new byte[]{}), new Object[]{attachment.getContentId()}))) {
                    referenced = true;
                } else if (r.j(this.htmlBody, nameReference)) {
                    referenced = true;
                    this.htmlBody = r.a(this.htmlBody, nameReference,
                            r.a(StringDecoder.decode(new byte[]{}), new Object[]{attachment.getContentId()}));
                }

                if (referenced) {
                    LinkedResource resource = new LinkedResource(
                            new com.belvovio.parser.internal.c.a.e.s.io.d(((com.belvovio.parser.internal.c.a.e.s.io.d) attachment.getMimePart().getContentStream()).toArray()));
                    resource.setContentId(attachment.getContentId());
                    resource.setContentType(attachment.getContentType());
                    resource.contentInfo = attachment.contentInfo;
                    resources.addItem(resource);
                    this.getAttachments().removeItem(attachment);
                }

                if (r.j(this.htmlBody, StringDecoder.decode(new byte[]{}))) {
                    this.htmlBody = ContentScanner.replace(this.htmlBody, StringDecoder.decode(new byte[]{}),
                            r.a(new String[]{StringDecoder.decode(new byte[]{}), attachment.getContentId()}));
                    byte[] content = ((com.belvovio.parser.internal.c.a.e.s.io.d) attachment.getMimePart().getContentStream()).toArray();
                    if (ContentScanner.find(content) != -1) {
                        LinkedResource resource = new LinkedResource(new com.belvovio.parser.internal.c.a.e.s.io.d(content));
                        resource.setContentId(attachment.getContentId());
                        resource.setContentType(attachment.getContentType());
                        resource.contentInfo = attachment.contentInfo;
                        resources.addItem(resource);
                        this.getAttachments().removeItem(attachment);
                    }
                }
            }
        }

        return resources;
    }

    private static l getEncodingByCodePage(int codePage) {
        l encoding = l.r();
        if (codePage != 0) {
            try {
                encoding = CompareOptions.fromCodePage(codePage);
            } catch (RuntimeException exception) {
                encoding = l.r();
            }
        }

        return encoding;
    }

    private byte[] extractBodyBytes(DefaultMediaType tnef, MapiMessage message) {
        byte[] bodyBytes = tnef.getBodyContent();
        tnef.copyAttachmentsTo(this.getAttachments(), this.preserveAttachments);
        if (bodyBytes != null && message.getBodyType() == 2) {
            AlternateView view = new AlternateView(new com.belvovio.parser.internal.c.a.e.s.io.d(bodyBytes),
                    StringDecoder.decode(new byte[]{}));
            this.getAlternateViews().addItem(view);
        }

        return bodyBytes;
    }

    private String replaceContentIdReference(String html, LinkedResource resource, String reference) {
        if (resource.getContentLinkValue() != null) {
            if (resource.getContentLinkValue().t()) {
                if (r.b(resource.getContentLinkValue().c(), StringDecoder.decode(new byte[]{})) && !r.a(html)) {
                    html = r.a(html, reference,
                            r.a(new String[]{StringDecoder.decode(new byte[]{}), resource.getContentId()}));
                }
            } else if (!r.a(html) && !r.j(html,
                    r.a(new String[]{StringDecoder.decode(new byte[]{}), reference}))) {
                resource.setContentId(reference);
                html = r.a(html, reference,
                        r.a(new String[]{StringDecoder.decode(new byte[]{}), resource.getContentId()}));
            }
        }

        return html;
    }

    private void collectBoundary(AttachmentContent part, i<String> boundaries) {
        if (part != null && part.getContentType() != null && part.getContentType().getBoundary() != null && !boundaries.containsItem(
                part.getContentType().getBoundary())) {
            boundaries.insertItem(0, part.getContentType().getBoundary());
        }

    }

}
