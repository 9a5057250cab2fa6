package com.aspose.email;

import com.belvovio.parser.internal.core.lib.email.system.Disposable;
import com.belvovio.parser.internal.core.lib.email.system.RuntimeInfo;
import com.belvovio.parser.internal.core.lib.email.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.core.lib.email.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.core.lib.email.system.collections.generic.GenericCloneable;
import com.belvovio.parser.internal.core.lib.email.util.lang.ClassId;
import com.belvovio.parser.internal.core.lib.email.util.lang.DoubleParser;
import com.belvovio.parser.internal.core.lib.email.util.lang.StringHelper;
import com.belvovio.parser.internal.core.lib.email.util.lang.ValueSource;
import com.belvovio.parser.internal.core.lib.email.util.text.TextEncoding;
import com.belvovio.parser.internal.core.lib.email.util.types.TypeHelper;

import java.io.Closeable;

public class MailMessage
        extends MailObjectBase
        implements IMessage, IPreferredTextEncodingProvider, GenericCloneable<MailMessage>, Disposable, Closeable {

    private final String userAgent = StringHelper
            .concat(new String[]{
                    ClassId.getCurrent().toString(),
                    StringDecoder.decode(new byte[]{}),
                    RuntimeInfo.getInstance().getVersion(),
                    StringDecoder.decode(new byte[]{}),
                    DoubleParser.format(new ValueSource().getValue())});
    private static final String emptyText2 = StringDecoder.decode(new byte[]{});
    AlternateViewCollection alternateViews = new AlternateViewCollection();
    LinkedResourceCollection linkedResources = new LinkedResourceCollection();
    String plainTextBody;
    String htmlBody;
    TextEncoding bodyEncoding;
    boolean bodyHtml;
    HeaderStore headerStore;
    private AlternateView alternateView;
    ArrayList2<String> boundaries = new ArrayList2<>();
    private final Dictionary<PropertyDescriptor, Object> propertyCache = new Dictionary<PropertyDescriptor, Object>();
    private boolean preserveAttachments;
    boolean isDisposed = false;
    private HeaderParseResult mimeEntity;

    private boolean hasMediaType(String string77) {
        ContentType contentType = (ContentType) headerStore.getHeaderValues().getValue(StringDecoder.decode(new byte[]{}));
        return (contentType != null && contentType.getMediaType() != null && StringHelper.indexOf(contentType.getMediaType(), string77, (short) 5) >= 0);
    }

    private String getBoundary2() {
        ContentType contentType = (ContentType) headerStore.getHeaderValues().getValue(StringDecoder.decode(new byte[]{}));
        if (contentType != null && contentType.getParameters().containsKey(StringDecoder.decode(new byte[]{})))
            return contentType.getParameters().get_Item(StringDecoder.decode(new byte[]{}));

        return null;
    }

    private static boolean hasSignaturePart(AttachmentContent theAttachment) {
        if (theAttachment != null && theAttachment.getContentType() != null) {
            if (DefaultMediaType.MEDIA_TYPE.equals(theAttachment.getContentType().getMediaType()))
                return true;
        }

        MimeMultipart multipart = TypeHelper.castOrNull(theAttachment, MimeMultipart.class);
        if (multipart != null) {
            for (ContentTypeChecker att : multipart.getParts()) {
                if (hasSignaturePart((AttachmentContent) att))
                    return true;
            }
        }
        return false;
    }

    ArrayList2<String> buildMimeTree() {
        // keep the parsed entity as it is when it can be written back unchanged
        if (!isDisposed && !isSigned() && !isEncrypted() && mimeEntity != null && mimeEntity.getParts().size() > 0
                && !hasSignaturePart(mimeEntity)) {
            mimeEntity.getRawLines().clear();
            headerStore.setRootEntity(mimeEntity);
            return boundaries;
        }

        ArrayList2 tempBoundaries = new ArrayList2();
        // Remove content disposition header as there is/are no attachments
        if (getAttachments().size() == 0 && getHeaders().contains(StringDecoder.decode(new byte[]{}))) {
            ContentDisposition co = new ContentDisposition(getHeaders().get_Item(StringDecoder.decode(new byte[]{})));
            if (StringDecoder.decode(new byte[]{}).equals(co.getDispositionType())) {
                getHeaders().remove(StringDecoder.decode(new byte[]{}));
                getHeaders().remove(StringDecoder.decode(new byte[]{}));
            }
        }
        getHeaders().remove(ReferenceAttachment.HEADER_NAME);
        if (alternateView != null) {
            alternateView.dispose();
            alternateView = null;
        }
        ContentType contentType =
                TypeHelper.castOrNull(headerStore.getHeaderValues().getValue(StringDecoder.decode(new byte[]{})), ContentType.class);
        MimeMultipart.setBoundaryStore(new com.belvovio.parser.internal.core.lib.email.util.refs.ValueHolder<String>(boundaries));
        if (getAlternateViews().size() == 0 && getAttachments().size() == 0) {
            if (plainTextBody != null && !isBodyHtml()) {
                alternateView = AlternateView
                        .createAlternateViewInternal(plainTextBody, bodyEncoding, MediaTypeNames.Text.PLAIN);
            } else if (htmlBody != null) {
                alternateView =
                        AlternateView.createAlternateViewInternal(htmlBody, bodyEncoding, MediaTypeNames.Text.HTML);
            }
            if (linkedResources.size() > 0) {
                if (alternateView == null) {
                    MimeMultipart altView = new MimeMultipart(0);
                    addBoundary(altView, tempBoundaries);
                    for (LinkedResource lr : linkedResources) {
                        if (lr != null) {
                            lr.resetContent();
                            altView.getParts().addItem(lr.getContent());
                        }
                    }
                    headerStore.setRootEntity(altView);
                } else {
                    MimeMultipart rel = new MimeMultipart(3);
                    addBoundary(rel, tempBoundaries);
                    rel.getParts().addItem(alternateView.getContent());
                    for (LinkedResource lr : linkedResources) {
                        lr.resetContent();
                        rel.getParts().addItem(lr.getContent());
                    }
                    headerStore.setRootEntity(rel);
                }
            } else {
                if (alternateView != null) {
                    headerStore.setRootEntity(alternateView.getContent());
                } else if (contentType == null) {
                    headerStore.getHeaderValues().setValue(HeaderNames.get(8), new ContentType(StringDecoder.decode(new byte[]{})));
                }
            }
        } else if (getAlternateViews().size() == 0 && getAttachments().size() > 0
                && getAttachments().getReferenceAttachmentCount() < getAttachments().size()) {
            String contentTypeEncoding = headerStore.getHeaderValues().get_Item(StringDecoder.decode(new byte[]{}));
            if (contentType != null
                    && contentTypeEncoding != null
                    && (StringHelper
                            .indexOf(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 4) != -1
                            || StringHelper.indexOf(contentType
                                    .getMediaType(), StringDecoder.decode(new byte[]{}), (short) 4) != -1)
                    && StringHelper
                            .indexOf(contentTypeEncoding, StringDecoder.decode(new byte[]{}), (short) 4) != -1) {
                for (Attachment attachment : getAttachments()) {
                    if (attachment != null && (StringDecoder.decode(new byte[]{})
                            .equals(attachment.getContentType()
                                    .getMediaType()) || StringDecoder.decode(new byte[]{}).equals(attachment
                                            .getContentType().getMediaType()))) {
                        headerStore.setRootEntity(attachment.getContent());
                        return tempBoundaries;
                    }
                }
            }
            MimeMultipart multiPart = new MimeMultipart(0);
            addBoundary(multiPart, tempBoundaries);
            if (plainTextBody != null && !isBodyHtml()) {
                alternateView = AlternateView
                        .createAlternateViewInternal(plainTextBody, bodyEncoding, MediaTypeNames.Text.PLAIN);
            } else if (htmlBody != null) {
                alternateView =
                        AlternateView.createAlternateViewInternal(htmlBody, bodyEncoding, MediaTypeNames.Text.HTML);
            } else {
                alternateView = AlternateView.createAlternateViewFromString(StringHelper.EMPTY);
            }
            if (linkedResources.size() > 0) {
                MimeMultipart rel = new MimeMultipart(3);
                rel.getParts().addItem(alternateView.getContent());
                addBoundary(rel, tempBoundaries);
                for (LinkedResource lr : linkedResources) {
                    lr.resetContent();
                    rel.getParts().addItem(lr.getContent());
                }
                multiPart.getParts().addItem(rel);
            } else {
                multiPart.getParts().addItem(alternateView.getContent());
            }
            for (Attachment attachment : getAttachments()) {
                if (attachment != null && !attachment.isUri()) {
                    attachment.resetContent();
                    multiPart.getParts().addItem(attachment.getContent());
                } else if (attachment != null && attachment.isUri()) {
                    getHeaders().add(ReferenceAttachment.HEADER_NAME,
                            TypeHelper.castOrNull(attachment, ReferenceAttachment.class).getHeaderValue());
                }
            }
            headerStore.setRootEntity(multiPart);
        } else if (contentType != null
                && StringHelper.indexOf(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 4) == 0
                || getAlternateViews().size() != 1
                || getAlternateViews().get_Item(0).getLinkedResources().size() != 0
                || getAttachments().size() != 0
                || getLinkedResources().size() != 0
                || !hasAlternateView(MediaTypeNames.Text.PLAIN) && !hasAlternateView(MediaTypeNames.Text.HTML)
                        && !StringHelper
                                .startsWith(getAlternateViews().get_Item(0).getContentType().getMediaType(), StringDecoder.decode(new byte[]{}))) {
            MimeMultipart rl = null;
            MimeMultipart rel = null;
            if (hasMediaType(StringDecoder.decode(new byte[]{}))
                    && StringDecoder.decode(new byte[]{}).equals(getBoundary2())) {
                removePlainTextView();
                rel = new MimeMultipart(3);
            } else if ((getAttachments().size() != 0 || getLinkedResources().size() != 0
                    || hasMediaType(StringDecoder.decode(new byte[]{}))) && (boundaries
                            .size() != 1
                            || (getAlternateViews().size() != 0
                                    && getAlternateViews().size() != 1))) {
                rel = new MimeMultipart(1);
            } else {
                rel = new MimeMultipart(1, true);
            }
            addBoundary(rel, tempBoundaries);

            for (AlternateView alternateView : getAlternateViews()) {
                if (alternateView == null) {
                    continue;
                }
                alternateView.resetContent();
                if (alternateView.getLinkedResources().size() > 0) {
                    MimeMultipart rel1 = new MimeMultipart(3);
                    addBoundary(rel1, tempBoundaries);
                    String boundary = rel.getContentType().getBoundary();
                    rel.getContentType().setBoundary(rel1.getContentType().getBoundary());
                    rel1.getContentType().setBoundary(boundary);
                    rel1.setHeaderList(alternateView.getContent().getHeaderList());
                    rel1.getParts().addItem(alternateView.getContent());
                    for (LinkedResource lr : alternateView.getLinkedResources()) {
                        lr.resetContent();
                        rel1.getParts().addItem(lr.getContent());
                    }
                    rel.getParts().addItem(rel1);
                } else {
                    rel.getParts().addItem(alternateView.getContent());
                }
            }
            if (linkedResources.size() > 0) {
                if (StringHelper.indexOf(rel.getContentType().getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) >= 0) {
                    for (LinkedResource linkedResource : linkedResources) {
                        linkedResource.resetContent();
                        rel.getParts().addItem(linkedResource.getContent());
                    }
                } else {
                    MimeMultipart rel1 = new MimeMultipart(3);
                    addBoundary(rel1, tempBoundaries);
                    if (rel.getParts().size() == 1) {
                        rel1.getParts().addItem(rel.getParts().get_Item(0));
                    } else {
                        rel1.getParts().addItem(rel);
                    }
                    for (LinkedResource linkedResource : linkedResources) {
                        linkedResource.resetContent();
                        rel1.getParts().addItem(linkedResource.getContent());
                    }
                    rel = rel1;
                }
            }

            if ((getAttachments().size() > 0 && getAttachments()
                    .getReferenceAttachmentCount() < getAttachments().size())
                    || hasMediaType(StringDecoder.decode(new byte[]{}))) {
                AttachmentContent uriAttachmentEntity = null;
                if (hasMediaType(StringDecoder.decode(new byte[]{}))) {
                    rl = new MimeMultipart(4);
                    String boundary = rl.getContentType().getBoundary();
                    rl.setContentType(new ContentType(StringDecoder.decode(new byte[]{})));
                    rl.getContentType().setBoundary(boundary);
                } else if (contentType == null
                        || StringHelper
                                .indexOf(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) == -1
                        || (contentType.getParameters().get_Item(StringDecoder.decode(new byte[]{})) != null
                                && StringDecoder.decode(new byte[]{})
                                        .equals(contentType.getParameters().get_Item(StringDecoder.decode(new byte[]{}))))) {
                    rl = new MimeMultipart(0, false);
                    addBoundary(rl, tempBoundaries);
                }
                MimeMultipart lexaItem = null;
                if (hasMediaType(StringDecoder.decode(new byte[]{}))) {
                    lexaItem = new MimeMultipart(0, false);
                    lexaItem.initHeaders(null, contentType);
                    if (getAttachments().size() == 1) {
                        lexaItem.getParts()
                                .addItem(rel.getParts().size() == 1 ? (ContentTypeChecker) rel.getParts().get_Item(0) : rel);
                        if (StringHelper.areEqual(
                                getAttachments().get_Item(
                                        0).getContentType().getMediaType(),
                                StringDecoder.decode(new byte[]{}))
                                || StringHelper
                                        .areEqual(getAttachments().get_Item(0)
                                                .getContentType().getMediaType(), StringDecoder.decode(new byte[]{}))) {
                            getAttachments().get_Item(0).resetContent();
                            lexaItem.getParts()
                                    .addItem(getAttachments().get_Item(0).getContent());
                        }
                        headerStore.setRootEntity(lexaItem);
                        return tempBoundaries;
                    }
                }
                if (hasMediaType(StringDecoder.decode(new byte[]{}))
                        && rl == null) {
                    rl = rel;
                } else {
                    rl.getParts().addItem(rel.getParts().size() == 1 ? (ContentTypeChecker) rel.getParts()
                            .get_Item(0) : rel);
                }
                for (Attachment attachment : getAttachments()) {
                    if (attachment == null) {
                        continue;
                    }
                    if (attachment.isUri()) {
                        getHeaders().add(ReferenceAttachment.HEADER_NAME,
                                TypeHelper.castOrNull(attachment, ReferenceAttachment.class).getHeaderValue());
                    } else if (!(StringHelper
                            .areEqual(attachment.getContentType()
                                    .getMediaType(),
                                    StringDecoder.decode(new byte[]{}))
                                    || StringHelper
                                            .areEqual(
                                                    attachment
                                                            .getContentType()
                                                            .getMediaType(),
                                                    StringDecoder.decode(new byte[]{})))) {
                        attachment.resetContent();
                        if (StringDecoder.decode(new byte[]{})
                                .equals(attachment.getContent()
                                        .getContentType().getMediaType()) && !isDisposed) {
                            attachment.getContent().setEncodingMode(3);
                        }
                        // an inline attachment with a file name gets another media type
                        if (attachment.getContentType() != null
                                && StringDecoder.decode(new byte[]{})
                                        .equals(attachment.getContentType().getMediaType())
                                && attachment.getContentDisposition() != null
                                && attachment.getContentDisposition().getInline()
                                && !StringHelper
                                        .isNullOrEmpty(attachment.getContentDisposition().getFileName())) {
                            attachment.getContentType()
                                    .setMediaType(StringDecoder.decode(new byte[]{}));
                        }
                        rl.getParts().addItem(attachment.getContent());
                    } else {
                        uriAttachmentEntity = attachment.getContent();
                    }
                }
                if (lexaItem != null && uriAttachmentEntity != null) {
                    lexaItem.getParts().addItem(rl);
                    lexaItem.getParts().addItem(uriAttachmentEntity);
                    headerStore.setRootEntity(lexaItem);
                } else {
                    if (uriAttachmentEntity != null) rl.getParts().addItem(uriAttachmentEntity);
                    headerStore.setRootEntity(rl);
                }
            } else if (rel.getParts().size() == 1 && StringHelper.isNullOrEmpty(plainTextBody)) {
                for (Attachment attachment2 : getAttachments()) {
                    if (attachment2 != null && attachment2.isUri()) {
                        getHeaders().add(ReferenceAttachment.HEADER_NAME,
                                TypeHelper.castOrNull(attachment2, ReferenceAttachment.class).getHeaderValue());
                    }
                }
                if (bodyHtml && !StringHelper.areEqual(plainTextBody, StringHelper.EMPTY)) {
                    headerStore.setRootEntity(rel);
                } else if (!StringHelper.isNullOrEmpty(htmlBody)) {
                    headerStore.setRootEntity(rel);
                } else {
                    headerStore.setRootEntity((ContentTypeChecker) rel.getParts().get_Item(0));
                }
            } else {
                for (Attachment attachment3 : getAttachments()) {
                    if (attachment3 != null && attachment3.isUri()) {
                        getHeaders().add(ReferenceAttachment.HEADER_NAME,
                                TypeHelper.castOrNull(attachment3, ReferenceAttachment.class).getHeaderValue());
                    }
                }
                headerStore.setRootEntity(rel);
            }
        } else {
            headerStore.setRootEntity(new AttachmentContent(headerStore.getHeaderValues()));
            headerStore
                    .getRootEntity().setContentType(getAlternateViews().get_Item(0).getContent().getContentType());
            headerStore
                    .getRootEntity().setTransferEncoding(getAlternateViews().get_Item(0).getContent().getTransferEncoding());
            TypeHelper.castOrNull(headerStore.getRootEntity(), AttachmentContent.class)
                    .setBody(getAlternateViews().get_Item(0).getContent().getBody());
            TypeHelper.castOrNull(headerStore.getRootEntity(), AttachmentContent.class)
                    .setCharset(getAlternateViews().get_Item(0).getContent().getCharset());
        }
        return tempBoundaries;
    }

    private void removePlainTextView() {
        if (this.getBodyType() == 0)
            return;
        for (int i1 = 0; i1 < getAlternateViews().size(); i1++) {
            ContentType contentType = getAlternateViews().get_Item(i1).getContentType();
            if (contentType != null && StringHelper.indexOf(contentType.getMediaType(),
                    StringDecoder.decode(new byte[]{}), (short) 5) >= 0) {
                getAlternateViews().removeAt(i1);
                break;
            }
        }
    }

    final byte[] toEmlBytes(Object[] outPos) {
        mimeEntity = null;
        outPos[0] = buildMimeTree();
        com.belvovio.parser.internal.core.lib.email.system.io.MemoryStream msStream = new com.belvovio.parser.internal.core.lib.email.system
                .io.MemoryStream();
        try {
            MimeStreamWriter writer = new MimeStreamWriter(msStream);
            headerStore.getRootEntity()
                    .writeTo(writer, false, false, null, null);
            writer.flush();
            return msStream.toArray();
        } finally {
            if (msStream != null) msStream.dispose();
        }
    }

    final byte[] toMhtmlBytes(Object[] alternateViewIndex) {
        mimeEntity = null;
        alternateViewIndex[0] = buildMimeTree();
        com.belvovio.parser.internal.core.lib.email.system.io.MemoryStream msStream = new com.belvovio.parser.internal.core.lib.email.system
                .io.MemoryStream();
        try {
            MhtmlWriter mhtmlWriter = new MhtmlWriter(msStream);
            mhtmlWriter.setEncoding(getTextEncoding());
            headerStore.getRootEntity()
                    .writeTo(mhtmlWriter, true, true, null, null);
            mhtmlWriter.flush();
            return msStream.toArray();
        } finally {
            if (msStream != null) msStream.dispose();
        }
    }
}
