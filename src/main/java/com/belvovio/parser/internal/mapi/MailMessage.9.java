package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.d.Stack2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

import java.io.Closeable;

public class MailMessage extends MessageBase implements IMessage, IPreferredTextEncodingProvider, IDisposable, IGenericEnumerable<MailMessage>, Closeable {
    private final static String primaryText = ByteStringDecoder.decode(new byte[]{});
    private final static String secondaryText = ByteStringDecoder.decode(new byte[]{});

    AlternateViewCollection alternateViews = new AlternateViewCollection();
    LinkedResourceCollection linkedResources = new LinkedResourceCollection();
    String textBody;
    String htmlBody;
    TextEncoding bodyEncoding;
    boolean bodyIsHtml;
    MimeEnvelope mimeEntity;
    private AlternateView alternateView;
    List<String> boundaries = new List<String>();
    private final Dictionary<PropertyDescriptor, Object> propertyValues = new Dictionary<PropertyDescriptor, Object>();
    private boolean disposed;
    boolean loaded = false;

    private MimeMessage cachedDocument;

    private String updateContentIdLinkHeader(String headerText, LinkedResource linkedResource, String newValue) {
        if (linkedResource.getContentLink() != null) {
            if (linkedResource.getContentLink().isAbsoluteUri()) {
                if (StringHelper.equalsIgnoreCase(linkedResource.getContentLink().getScheme(), ByteStringDecoder.decode(new byte[]{})) && !StringHelper.isNullOrEmpty(headerText)) {
                    String fixupValue = StringHelper.concat(new String[] { ByteStringDecoder.decode(new byte[]{}), linkedResource.getContentId() });
                    headerText = StringHelper.replace(headerText, newValue, fixupValue);
                }
            } else {
                if (!StringHelper.isNullOrEmpty(headerText)) {
                    if (!StringHelper.contains(headerText, StringHelper.concat(new String[] { ByteStringDecoder.decode(new byte[]{}), newValue }))) {
                        linkedResource.setContentId(newValue);
                        String fixupValue = StringHelper.concat(new String[] { ByteStringDecoder.decode(new byte[]{}), linkedResource.getContentId() });

                        headerText = StringHelper.replace(headerText, newValue, fixupValue);
                    }
                }
            }
        }

        return headerText;
    }

    private void addBoundary(MimePart part, List<String> boundaries) {
        if (part != null && part.getContentType() != null && part.getContentType().getBoundary() != null && !boundaries.containsItem(part.getContentType().getBoundary())) {
            boundaries.insertItem(0, part.getContentType().getBoundary());
        }
    }

    private boolean hasMediaType(String mediaType) {
        ContentType contentType = (ContentType) mimeEntity.buildHeaders().getTypedValue(ByteStringDecoder.decode(new byte[]{}));

        if (contentType != null && contentType.getMediaType() != null) {
            return (StringHelper.indexOf(contentType.getMediaType(), mediaType, (short) 5) >= 0);
        }

        return false;
    }

    private String getContentTypeParameter() {
        ContentType contentType = (ContentType) mimeEntity.buildHeaders().getTypedValue(ByteStringDecoder.decode(new byte[]{}));

        if (contentType != null) {
            if (contentType.getParameters().containsKey(ByteStringDecoder.decode(new byte[]{}))) {
                return contentType.getParameters().get_Item(ByteStringDecoder.decode(new byte[]{}));
            }
        }

        return null;
    }

    private static boolean containsTextPart(MimePart mimePart) {
        if (mimePart != null && mimePart.getContentType() != null && MsgAttachmentHandler.MEDIA_TYPE.equals(mimePart.getContentType().getMediaType())) {
            return true;
        }

        MultipartEntity multipartEntity = TypeHelper.safeCast(mimePart, MultipartEntity.class);

        if (multipartEntity != null) {
            for (MimeEntity mimeEntity : multipartEntity.getParts()) {
                if (containsTextPart((MimePart) mimeEntity)) {
                    return true;
                }
            }
        }

        return false;
    }

    // Builds the MIME body tree from the text bodies, linked resources and attachments and
    // returns the boundaries used; an unchanged loaded document is reused as it is.
    List<String> buildMimeParts() {
        if (loaded || (isSigned() || isEncrypted()) || (cachedDocument == null) || (cachedDocument.getParts().size() == 0) || containsTextPart(cachedDocument)) {
            List<String> updatedBoundaries = new List<String>();

            if ((getAttachments().size() == 0) && getHeaders().contains(ByteStringDecoder.decode(new byte[]{}))) {
                ContentDisposition contentDisposition = new ContentDisposition(getHeaders().get_Item(ByteStringDecoder.decode(new byte[]{})));
                if (ByteStringDecoder.decode(new byte[]{}).equals(contentDisposition.getDispositionType())) {
                    getHeaders().remove(ByteStringDecoder.decode(new byte[]{}));
                    getHeaders().remove(ByteStringDecoder.decode(new byte[]{}));
                }
            }

            getHeaders().remove(ReferenceAttachment.REFERENCE_HEADER);

            if (alternateView != null) {
                alternateView.dispose();
                alternateView = null;
            }

            ContentType oldmimeContentTypeHeader = TypeHelper.safeCast(mimeEntity.buildHeaders().getTypedValue(ByteStringDecoder.decode(new byte[]{})), ContentType.class);
            MultipartEntity.setBoundaryCache(new Stack2<String>(boundaries));

            if ((getAlternateViews().size() == 0) && (getAttachments().size() == 0)) {
                if ((textBody != null) && !isBodyHtml()) {
                    alternateView = AlternateView.fromString(textBody, bodyEncoding, MediaTypeNames.Text.PLAIN);
                } else if (htmlBody != null) {
                    alternateView = AlternateView.fromString(htmlBody, bodyEncoding, MediaTypeNames.Text.HTML);
                }

                if (linkedResources.size() > 0) {
                    if (alternateView == null) {
                        MultipartEntity multipartRelated = new MultipartEntity(0);
                        addBoundary(multipartRelated, updatedBoundaries);
                        for (LinkedResource item : linkedResources) {
                            if (item != null) {
                                item.updateMimePart();
                                multipartRelated.getParts().addItem(item.getMimePart());
                            }
                        }
                        mimeEntity.setBody(multipartRelated);
                    } else {
                        MultipartEntity multipartRelated = new MultipartEntity(3);

                        addBoundary(multipartRelated, updatedBoundaries);
                        multipartRelated.getParts().addItem(alternateView.getMimePart());

                        for (LinkedResource item : linkedResources) {
                            item.updateMimePart();
                            multipartRelated.getParts().addItem(item.getMimePart());
                        }

                        mimeEntity.setBody(multipartRelated);
                    }

                } else {
                    if (alternateView != null) {
                        mimeEntity.setBody(alternateView.getMimePart());
                    } else {
                        if (oldmimeContentTypeHeader == null) {
                            mimeEntity.buildHeaders().setTypedValue(HeaderNames.getName(8), new ContentType(ByteStringDecoder.decode(new byte[]{})));
                        }
                    }
                }


            } else if ((getAlternateViews().size() == 0) && (getAttachments().size() > 0) && (getAttachments().countReferences() < getAttachments().size())) {
                String contentTypeString = mimeEntity.buildHeaders().get_Item(ByteStringDecoder.decode(new byte[]{}));
                if ((oldmimeContentTypeHeader != null) && (contentTypeString != null)) {
                    if (((StringHelper.indexOf(oldmimeContentTypeHeader.getMediaType(), ByteStringDecoder.decode(new byte[]{}), (short) 4) != -1) || (StringHelper.indexOf(oldmimeContentTypeHeader.getMediaType(), ByteStringDecoder.decode(new byte[]{}), (short) 4) != -1)) && (StringHelper.indexOf(contentTypeString, ByteStringDecoder.decode(new byte[]{}), (short) 4) != -1)) {
                        for (Attachment attach : getAttachments()) {
                            if (attach != null) {
                                if (ByteStringDecoder.decode(new byte[]{}).equals(attach.getContentType().getMediaType()) || ByteStringDecoder.decode(new byte[]{}).equals(attach.getContentType().getMediaType())) {
                                    mimeEntity.setBody(attach.getMimePart());
                                    return updatedBoundaries;
                                }
                            }
                        }
                    }
                }

                MultipartEntity multipartMixed = new MultipartEntity(0);

                addBoundary(multipartMixed, updatedBoundaries);

                if ((textBody != null) && !isBodyHtml()) {
                    alternateView = AlternateView.fromString(textBody, bodyEncoding, MediaTypeNames.Text.PLAIN);
                } else if (htmlBody != null) {
                    alternateView = AlternateView.fromString(htmlBody, bodyEncoding, MediaTypeNames.Text.HTML);
                } else {
                    alternateView = AlternateView.createAlternateViewFromString(StringHelper.EMPTY);
                }

                if (linkedResources.size() > 0) {
                    MultipartEntity multipartRelated = new MultipartEntity(3);

                    multipartRelated.getParts().addItem(alternateView.getMimePart());
                    addBoundary(multipartRelated, updatedBoundaries);
                    for (LinkedResource item : linkedResources) {
                        item.updateMimePart();
                        multipartRelated.getParts().addItem(item.getMimePart());
                    }

                    multipartMixed.getParts().addItem(multipartRelated);
                } else {

                    multipartMixed.getParts().addItem(alternateView.getMimePart());
                }

                for (Attachment item : getAttachments()) {
                    if (item != null) {
                        if (!item.isUri()) {
                            item.updateMimePart();
                            multipartMixed.getParts().addItem(item.getMimePart());
                        } else if (item != null && item.isUri()) {
                            ReferenceAttachment attachment = TypeHelper.safeCast(item, ReferenceAttachment.class);
                            getHeaders().add(ReferenceAttachment.REFERENCE_HEADER, attachment.getHeaderValue());
                        }
                    }

                }

                mimeEntity.setBody(multipartMixed);
            } else if (!((oldmimeContentTypeHeader != null) && (StringHelper.indexOf(oldmimeContentTypeHeader.getMediaType(), ByteStringDecoder.decode(new byte[]{}), (short) 4) == 0)) && (getAlternateViews().size() == 1) && (getAlternateViews().get_Item(0).getLinkedResources().size() == 0) && (getAttachments().size() == 0) && (getLinkedResources().size() == 0) &&
                    (hasAlternateView(MediaTypeNames.Text.PLAIN) || hasAlternateView(MediaTypeNames.Text.HTML) || StringHelper.equalsIgnoreCase(getAlternateViews().get_Item(0).getContentType().getMediaType(), ByteStringDecoder.decode(new byte[]{})))) {
                mimeEntity.setBody(new MimePart(mimeEntity.buildHeaders()));
                mimeEntity.getBody().setContentType(getAlternateViews().get_Item(0).getMimePart().getContentType());
                mimeEntity.getBody().setTransferEncoding(getAlternateViews().get_Item(0).getMimePart().getTransferEncoding());
                TypeHelper.safeCast(mimeEntity.getBody(), MimePart.class).setBodyData(getAlternateViews().get_Item(0).getMimePart().getBodyData());
                TypeHelper.safeCast(mimeEntity.getBody(), MimePart.class).setBodyEncoding(getAlternateViews().get_Item(0).getMimePart().getBodyEncoding());
            } else {
                Object topLevelEntity = null;

                MultipartEntity rootMultipart;
                if (hasMediaType(ByteStringDecoder.decode(new byte[]{})) && ByteStringDecoder.decode(new byte[]{}).equals(getContentTypeParameter())) {
                    removeRedundantAlternateView();
                    rootMultipart = new MultipartEntity(3);
                } else if (((getAttachments().size() == 0) && (getLinkedResources().size() == 0) && !hasMediaType(ByteStringDecoder.decode(new byte[]{}))) || ((this.boundaries.size() == 1) && ((getAlternateViews().size() == 0) || (getAlternateViews().size() == 1)))) {
                    rootMultipart = new MultipartEntity(1, true);
                } else {
                    rootMultipart = new MultipartEntity(1);
                }

                addBoundary(rootMultipart, updatedBoundaries);
                for (AlternateView item : getAlternateViews()) {
                    if (item == null)
                        continue;

                    item.updateMimePart();
                    if (item.getLinkedResources().size() > 0) {
                        MultipartEntity relatedPart = new MultipartEntity(3);

                        addBoundary(relatedPart, updatedBoundaries);
                        String swapBoundary = rootMultipart.getContentType().getBoundary();
                        rootMultipart.getContentType().setBoundary(relatedPart.getContentType().getBoundary());
                        relatedPart.getContentType().setBoundary(swapBoundary);

                        relatedPart.setStartContentId(item.getMimePart().getContentId());
                        relatedPart.getParts().addItem(item.getMimePart());

                        for (LinkedResource subItem : item.getLinkedResources()) {
                            subItem.updateMimePart();
                            relatedPart.getParts().addItem(subItem.getMimePart());
                        }

                        rootMultipart.getParts().addItem(relatedPart);
                    } else {
                        rootMultipart.getParts().addItem(item.getMimePart());
                    }
                }

                if (linkedResources.size() > 0) {
                    ContentType rootContentType = rootMultipart.getContentType();

                    if (StringHelper.indexOf(rootContentType.getMediaType(), ByteStringDecoder.decode(new byte[]{}), (short) 5) >= 0) {
                        for (LinkedResource item : linkedResources) {
                            item.updateMimePart();
                            rootMultipart.getParts().addItem(item.getMimePart());
                        }

                    } else {
                        MultipartEntity wrapper = new MultipartEntity(3);

                        addBoundary(wrapper, updatedBoundaries);

                        if (rootMultipart.getParts().size() == 1) {
                            wrapper.getParts().addItem(rootMultipart.getParts().get_Item(0));
                        } else {
                            wrapper.getParts().addItem(rootMultipart);
                        }

                        for (LinkedResource item : linkedResources) {
                            item.updateMimePart();
                            wrapper.getParts().addItem(item.getMimePart());
                        }

                        rootMultipart = wrapper;
                    }
                }

                if (((getAttachments().size() > 0) && (getAttachments().countReferences() < getAttachments().size())) || hasMediaType(ByteStringDecoder.decode(new byte[]{}))) {
                    MimePart replyMessage = null;
                    MultipartEntity multipartMixed = null;

                    if (hasMediaType(ByteStringDecoder.decode(new byte[]{}))) {
                        multipartMixed = new MultipartEntity(4);
                        String boundary = multipartMixed.getContentType().getBoundary();
                        multipartMixed.setContentType(new ContentType(ByteStringDecoder.decode(new byte[]{})));
                        multipartMixed.getContentType().setBoundary(boundary);
                    } else if ((oldmimeContentTypeHeader == null) || (StringHelper.indexOf(oldmimeContentTypeHeader.getMediaType(), ByteStringDecoder.decode(new byte[]{}), (short) 5) == -1) || ((oldmimeContentTypeHeader.getParameters().get_Item(ByteStringDecoder.decode(new byte[]{})) != null) && ByteStringDecoder.decode(new byte[]{}).equals(oldmimeContentTypeHeader.getParameters().get_Item(ByteStringDecoder.decode(new byte[]{}))))) {
                        multipartMixed = new MultipartEntity(0, false);
                        addBoundary(multipartMixed, updatedBoundaries);
                    }

                    MultipartEntity messageWrapper = null;
                    if (hasMediaType(ByteStringDecoder.decode(new byte[]{}))) {
                        messageWrapper = new MultipartEntity(0, false);

                        messageWrapper.applyContentType(null, oldmimeContentTypeHeader);

                        if (getAttachments().size() == 1) {

                            messageWrapper.getParts().addItem(rootMultipart.getParts().size() == 1 ? rootMultipart.getParts().get_Item(0) : rootMultipart);

                            if (StringHelper.areEqual(getAttachments().get_Item(0).getContentType().getMediaType(), ByteStringDecoder.decode(new byte[]{})) || StringHelper.areEqual(getAttachments().get_Item(0).getContentType().getMediaType(), ByteStringDecoder.decode(new byte[]{}))) {
                                getAttachments().get_Item(0).updateMimePart();
                                messageWrapper.getParts().addItem(getAttachments().get_Item(0).getMimePart());
                            }

                            mimeEntity.setBody(messageWrapper);
                            return updatedBoundaries;
                        }
                    }

                    if (hasMediaType(ByteStringDecoder.decode(new byte[]{})) && (multipartMixed == null)) {
                        multipartMixed = rootMultipart;
                    } else {
                        multipartMixed.getParts().addItem(rootMultipart.getParts().size() == 1 ? rootMultipart.getParts().get_Item(0) : rootMultipart);
                    }

                    for (Attachment attachment : getAttachments()) {
                        if (attachment != null) {
                            if (attachment.isUri()) {
                                ReferenceAttachment refAttachment = TypeHelper.safeCast(attachment, ReferenceAttachment.class);
                                getHeaders().add(ReferenceAttachment.REFERENCE_HEADER, refAttachment.getHeaderValue());
                            } else {
                                if (StringHelper.areEqual(attachment.getContentType().getMediaType(), ByteStringDecoder.decode(new byte[]{})) || StringHelper.areEqual(attachment.getContentType().getMediaType(), ByteStringDecoder.decode(new byte[]{}))) {
                                    replyMessage = attachment.getMimePart();
                                } else {
                                    attachment.updateMimePart();
                                    if (ByteStringDecoder.decode(new byte[]{}).equals(attachment.getMimePart().getContentType().getMediaType()) && !loaded) {
                                        attachment.getMimePart().setTransferEncoding(3);
                                    }

                                    if ((attachment.getContentType() != null) && ByteStringDecoder.decode(new byte[]{}).equals(attachment.getContentType().getMediaType()) && ((attachment.getContentDisposition() != null) && attachment.getContentDisposition().getInline()) && !StringHelper.isNullOrEmpty(attachment.getContentDisposition().getFileName())) {
                                        attachment.getContentType().setMediaType(ByteStringDecoder.decode(new byte[]{}));
                                    }

                                    multipartMixed.getParts().addItem(attachment.getMimePart());
                                }
                            }
                        }

                    }

                    if ((messageWrapper != null) && (replyMessage != null)) {
                        messageWrapper.getParts().addItem(multipartMixed);
                        messageWrapper.getParts().addItem(replyMessage);
                        mimeEntity.setBody(messageWrapper);
                    } else {
                        if (replyMessage != null) {
                            multipartMixed.getParts().addItem(replyMessage);
                        }

                        mimeEntity.setBody(multipartMixed);
                    }
                } else if ((rootMultipart.getParts().size() == 1) && StringHelper.isNullOrEmpty(textBody)) {
                    for (Attachment item : getAttachments()) {
                        if (item != null) {
                            if (item.isUri()) {
                                ReferenceAttachment refAttachment = TypeHelper.safeCast(item, ReferenceAttachment.class);
                                getHeaders().add(ReferenceAttachment.REFERENCE_HEADER, refAttachment.getHeaderValue());
                            }
                        }
                    }

                    if (bodyIsHtml && !StringHelper.areEqual(textBody, StringHelper.EMPTY)) {
                        mimeEntity.setBody(rootMultipart);
                    } else if (!StringHelper.isNullOrEmpty(htmlBody)) {
                        mimeEntity.setBody(rootMultipart);
                    } else {
                        mimeEntity.setBody(rootMultipart.getParts().get_Item(0));
                    }

                } else {
                    for (Attachment item : getAttachments()) {
                        if (item != null) {
                            if (item.isUri()) {
                                ReferenceAttachment refAttachment = TypeHelper.safeCast(item, ReferenceAttachment.class);
                                getHeaders().add(ReferenceAttachment.REFERENCE_HEADER, refAttachment.getHeaderValue());
                            }
                        }
                    }

                    mimeEntity.setBody(rootMultipart);
                }
            }

            return updatedBoundaries;
        } else {
            cachedDocument.getRawHeaders().clear();
            mimeEntity.setBody(cachedDocument);
            return boundaries;
        }
    }

}
