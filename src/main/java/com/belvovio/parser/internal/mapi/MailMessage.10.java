package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.regex.Match;
import com.belvovio.parser.internal.regex.MatchCollection;
import com.belvovio.parser.internal.mapi.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.Closeable;
import java.util.Iterator;

public class MailMessage extends MessageBase implements IMessage, IPreferredTextEncodingProvider, IDisposable, IGenericEnumerable<MailMessage>, Closeable {

    private static final String sharedLiteral = StringDecoder.decode(new byte[]{});

    private static final String spareLiteral = StringDecoder.decode(new byte[]{});

    private static final String extraLiteral = StringDecoder.decode(new byte[]{});

    AlternateViewCollection alternateViews;

    AttachmentCollection attachments;

    LinkedResourceCollection linkedResources;

    String textBody;

    String htmlBody;

    TextEncoding bodyEncoding;

    boolean bodyIsHtml;

    boolean disposed;

    MailMessageProperties mimeEntity;

    TextEncoding defaultEncoding;

    boolean embeddedFlag;

    Stream sourceStream;

    private boolean isDirty;

    boolean loaded = false;

    private MimeMessage cachedDocument;

    {
        this.alternateViews = new AlternateViewCollection();
        this.attachments = new AttachmentCollection();
        this.linkedResources = new LinkedResourceCollection();
    }

    private void removeRedundantAlternateView()
    {
        if (this.getBodyType() == 0)
            return;
        for (int index = 0; index < this.getAlternateViews().size(); ++index)
        {
            ContentType contentType = this.getAlternateViews().get_Item(index).getContentType();
            if (contentType != null && StringHelper.indexOfCodePage(contentType.getMediaType(), StringDecoder.decode(new byte[]{}), (short) 5) >= 0)
            {
                this.getAlternateViews().removeAt(index);
                return;
            }
        }
    }


    final byte[] saveAsEml(Object[] tags)
    {
        this.cachedDocument = null;
        tags[0] = this.buildMimeParts();
        MemoryStream memoryStream = new MemoryStream();
        try
        {
            StreamWriter streamWriter = new StreamWriter(memoryStream);
            this.mimeEntity.getBody().convert(streamWriter, false, false, null, null);
            streamWriter.finish();
            return memoryStream.toArray();
        }
        finally
        {
            if (memoryStream != null)
                memoryStream.dispose();
        }
    }

    final byte[] saveAsMhtml(Object[] tags)
    {
        this.cachedDocument = null;
        tags[0] = this.buildMimeParts();
        MemoryStream memoryStream = new MemoryStream();
        try
        {
            ContentWriter contentWriter = new ContentWriter(memoryStream);
            contentWriter.writeBody(this.getMimeBody());
            this.mimeEntity.getBody().convert(contentWriter, true, true, null, null);
            contentWriter.finish();
            return memoryStream.toArray();
        }
        finally
        {
            if (memoryStream != null)
                memoryStream.dispose();
        }
    }

    final void addOrReplaceAlternateView(String mediaType, AlternateView alternateView) {
        for (int index = 0; index < this.alternateViews.size(); ++index) {
            if (StringHelper.compareIgnoreCase(this.alternateViews.get_Item(index).getContentType().getMediaType(), mediaType, true) == 0) {
                if (this.alternateViews.get_Item(index).getLinkedResources() != null) {
                    for (LinkedResource linkedResource : this.alternateViews.get_Item(index).getLinkedResources()) {
                        alternateView.getLinkedResources().addItem(linkedResource);
                    }
                }
                this.alternateViews.set_Item(index, alternateView);
                this.cachedDocument = null;
                this.sourceStream = null;
                return;
            }
        }
        this.alternateViews.addItem(alternateView);
    }

    private boolean hasAlternateView(String mediaType) {
        for (int index = 0; index < this.alternateViews.size(); ++index) {
            if (StringHelper.compareIgnoreCase(this.alternateViews.get_Item(index).getContentType().getMediaType(), mediaType, true) == 0)
                return true;
        }
        return false;
    }


    // The single-element arrays carry the chosen text and html body parts back to the caller.
    final void processPart(MimePartTree mimePart, MimePart2[] textBodyPart, MimePart2[] htmlBodyPart) {
        String mimeType = mimePart.getContentType().getMediaType();

        switch (mediaTypeSwitch.lookup(mimeType)) {
            case 14:
                this.processAlternativeParts(mimePart, textBodyPart, htmlBodyPart);
                break;
            case 16:
                this.processMixedParts(mimePart, textBodyPart, htmlBodyPart);
                break;
            default:
                this.processMultipartRoot(mimePart, textBodyPart, htmlBodyPart);
                break;
        }

    }

    private void processMultipartRoot(MimePartTree mimePart, MimePart2[] textBodyPart, MimePart2[] htmlBodyPart) {
        if (mimePart.getChildren().size() < 1)
            return;
        String _tempSubType = ((MimePart2) mimePart.getChildren().get_Item(0)).getContentType().getMediaType();
        switch (mediaTypeSwitch.lookup(_tempSubType)) {
            case 14:
                this.processAlternativeParts((MimePartTree) mimePart.getChildren().get_Item(0), textBodyPart, htmlBodyPart);
                break;
            case 16:
                this.processMixedParts((MimePartTree) mimePart.getChildren().get_Item(0), textBodyPart, htmlBodyPart);
                break;
            case 19:
                if (htmlBodyPart[0] == null && (((MimePart2) mimePart.getChildren().get_Item(0)).getDisposition() == null || !StringHelper.matchesKeyword(((MimePart2) mimePart.getChildren().get_Item(0)).getDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5)))
                    htmlBodyPart[0] = (MimePart2) mimePart.getChildren().get_Item(0);
                else
                    this.addAttachment2((MimePart2) mimePart.getChildren().get_Item(0));
                break;
            default:
                if (StringHelper.startsWith(_tempSubType, StringDecoder.decode(new byte[]{}), (short) 5)) {
                    if (textBodyPart[0] == null && (((MimePart2) mimePart.getChildren().get_Item(0)).getDisposition() == null || !StringHelper.matchesKeyword(((MimePart2) mimePart.getChildren().get_Item(0)).getDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5))) {
                        textBodyPart[0] = (MimePart2) mimePart.getChildren().get_Item(0);
                        break;
                    }
                    this.addAttachment2((MimePart2) mimePart.getChildren().get_Item(0));
                    break;
                }
                this.addAttachment2((MimePart2) mimePart.getChildren().get_Item(0));
                break;
        }
        for (int index = 1; index < mimePart.getChildren().size(); ++index) {
            MimePartTree subPart = TypeHelper.cast(mimePart.getChildren().get_Item(index), MimePartTree.class);
            if (subPart != null) {
                for (MimePart2 _part : subPart.getChildren())
                    this.addAttachment2(_part);
            } else
                this.addAttachment2((MimePart2) mimePart.getChildren().get_Item(index));
        }
    }

    private void processAlternativeParts(MimePartTree mimePart, MimePart2[] textBodyPart, MimePart2[] htmlBodyPart) {
        for (MimePart2 _part : mimePart.getChildren()) {
            String _tempSubType = _part.getContentType().getMediaType();
            AlternateView _alternateView;
            switch (mediaTypeSwitch.lookup(_tempSubType)) {
                case 15:
                    this.processMultipartRoot((MimePartTree) _part, textBodyPart, htmlBodyPart);
                    break;
                case 16:
                    _alternateView = new AlternateView();
                    _alternateView.setContentType(_part.getContentType());
                    _alternateView.setContentId(_part.getSubject());
                    _alternateView.setTransferEncoding(_part.getEncodingKind());
                    this.processRelatedParts((MimePartTree) _part, _alternateView, textBodyPart, htmlBodyPart);
                    this.getAlternateViews().addItem(_alternateView);
                    break;
                default:
                    _alternateView = new AlternateView();
                    _alternateView.setContentType(_part.getContentType());
                    _alternateView.setContentId(_part.getSubject());
                    _alternateView.setTransferEncoding(_part.getEncodingKind());
                    this.getAlternateViews().addItem(_alternateView);
                    break;
                case 18:
                    if (textBodyPart[0] == null && (_part.getDisposition() == null || !StringHelper.matchesKeyword(_part.getDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5)))
                        textBodyPart[0] = _part;
                    else
                        this.addAttachment2(_part);
                    break;
                case 19:
                    if (htmlBodyPart[0] == null && (_part.getDisposition() == null || !StringHelper.matchesKeyword(_part.getDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5)))
                        htmlBodyPart[0] = _part;
                    else
                        this.addAttachment2(_part);
                    break;
            }
        }
    }

    private void processRelatedParts(MimePartTree mimePart, AlternateView alternateView, MimePart2[] textBodyPart, MimePart2[] htmlBodyPart) {
        for (MimePart2 _part : mimePart.getChildren()) {
            String _tempSubType = _part.getContentType().getMediaType();
            switch (mediaTypeSwitch.lookup(_tempSubType)) {
                case 18:
                    if (textBodyPart[0] == null)
                        textBodyPart[0] = _part;
                    else
                        this.addAttachment2(_part);
                    break;
                default:
                    this.addLinkedResource(_part, alternateView.getLinkedResources());
                    break;
                case 19:
                    if (htmlBodyPart[0] == null)
                        htmlBodyPart[0] = _part;
                    else
                        this.addAttachment2(_part);
                    break;
            }
        }
    }

    private void addLinkedResource(MimePart2 _part, LinkedResourceCollection alternateViewLinkedResources) {
        LinkedResource linkedResource = new LinkedResource();
        linkedResource.setContentId(_part.getSubject());
        linkedResource.setContentType(_part.getContentType());
        linkedResource.setTransferEncoding(_part.getEncodingKind());
        alternateViewLinkedResources.addItem(linkedResource);
    }

    private void addAttachment2(MimePart2 _part) {
        Attachment attachment = new Attachment();
        attachment.setContentType(_part.getContentType());
        attachment.getContentHolder().setDisposition(_part.getDisposition());
        attachment.setTransferEncoding(_part.getEncodingKind());
        if (StringHelper.isNullOrEmpty(attachment.getName()))
            attachment.setName(_part.getContentId());
        this.getAttachments().addItem(attachment);
    }


    private void processMixedParts(MimePartTree mimePart, MimePart2[] textBodyPart, MimePart2[] htmlBodyPart) {
        for (MimePart2 _part : mimePart.getChildren()) {
            String _tempSubType = _part.getContentType().getMediaType();
            switch (mediaTypeSwitch.lookup(_tempSubType)) {
                case 18:
                    if (textBodyPart[0] == null && (_part.getDisposition() == null || !StringHelper.matchesKeyword(_part.getDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5)))
                        textBodyPart[0] = _part;
                    else
                        this.addAttachment2(_part);
                    break;
                default:
                    if (_part.getDisposition() == null && StringHelper.hasPrefix(_tempSubType, StringDecoder.decode(new byte[]{})) || _part.getDisposition() != null && StringHelper.matchesKeyword(_part.getDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5))
                        this.addAttachment2(_part);
                    else
                        this.addLinkedResource(_part, this.getLinkedResources());
                    break;
                case 14:
                    this.processAlternativeParts((MimePartTree) _part, textBodyPart, htmlBodyPart);
                    break;
                case 19:
                    if (htmlBodyPart[0] == null && (_part.getDisposition() == null || !StringHelper.matchesKeyword(_part.getDisposition().getDispositionType(), StringDecoder.decode(new byte[]{}), (short) 5)))
                        htmlBodyPart[0] = _part;
                    else
                        this.addAttachment2(_part);
                    break;
            }
        }
    }

    private MailMessage createMhtMessage(MhtSaveOptions saveOptions) {
        int fmtOptions = saveOptions.getMhtFormatOptions();
        MailMessage message = this.deepClone();

        if (saveOptions.getSkipInlineImages()) {
            String pattern = StringDecoder.decode(new byte[]{});
            Regex regexp = new Regex(pattern);
            MatchCollection matches = regexp.findMatches(message.getHtmlBody());
            if (matches.getCount() > 0) {
                TextBuilder builder = new TextBuilder(message.getHtmlBody());
                Iterator iterator = matches.iterator();
                while (iterator.hasNext()) {
                    String groupValue = ((Match) iterator.next()).getGroups().get(1).getValue();
                    if (groupValue != null && !StringHelper.equalsKeyword(groupValue, StringHelper.EMPTY))
                        builder.replace(groupValue, StringHelper.EMPTY);
                }
                message.setHtmlBody(builder.toString());
            }
        }

        if (!StringHelper.isNullOrEmpty(message.getHtmlBody())) {
            message.setHtmlBody(StringHelper.replace(message.getHtmlBody(), StringDecoder.decode(new byte[]{}), StringHelper.EMPTY));
            trimHtmlBody(message);
            if (StringHelper.contains(message.getHtmlBody(), StringDecoder.decode(new byte[]{})))
            {
                normalizeMessage(message, saveOptions);
                if (StringHelper.contains(message.getHtmlBody(), StringDecoder.decode(new byte[]{})))
                    normalizeMessageFallback(message, saveOptions);
            }
            if (StringHelper.indexOfCodePage(message.getHtmlBody(), StringDecoder.decode(new byte[]{}), CodePageHelper2.getDefaultCodePage()) == -1) {
                if (StringHelper.indexOfCodePage(message.getHtmlBody(), StringDecoder.decode(new byte[]{}), CodePageHelper2.getDefaultCodePage()) > 0)
                    message.setHtmlBody(StringHelper.replace(message.getHtmlBody(), StringDecoder.decode(new byte[]{}), StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{message.defaultEncoding.getName()})));
                else
                    message.setHtmlBody(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{message.defaultEncoding.getName(), message.getHtmlBody()}));
            }
            else if (message.getSubjectCharset() != null && message.defaultEncoding != null && CodePageHelper2.areSameEncoding(message.defaultEncoding, TextEncoding.getBaseEncoding())) {
                String htmlBody = applyCharset(message.getHtmlBody(), message.getSubjectCharset());
                if (!StringHelper.isNullOrEmpty(htmlBody))
                    message.setHtmlBody(htmlBody);
            }
            else if (message.defaultEncoding != null) {
                String htmlBody = applyCharset(message.getHtmlBody(), message.defaultEncoding);
                if (!StringHelper.isNullOrEmpty(htmlBody))
                    message.setHtmlBody(htmlBody);
            }
        }
        else if (message.textBody != null) {
            message.setHtmlBody(message.getMimeBody() != null ?
                    TextCodec.encodeTextWith(message.textBody,
                            message.getMimeBody().equals(TextEncoding.getBaseEncoding()) ?
                                    TextEncoding.getAlternateEncoding() : message.getMimeBody()) :
                    TextCodec.encodeText(message.textBody));
        }
        else
            message.setHtmlBody(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{message.defaultEncoding.getName()}));

        if ((fmtOptions & 1) == 1)
            (new MhtFormatter(saveOptions)).applyFormatting(message, fmtOptions);
        else
            message.setHtmlBody(MhtFormatter.applyStyles(message.getHtmlBody(), saveOptions.getCssStyles()));


        if ((fmtOptions & 2) != 2)
        {
            for (int index = message.getAttachments().size() - 1; index >= 0; --index)
            {
                if (!message.getAttachments().get_Item(index).getContentDisposition().getInline())
                    message.getAttachments().removeAt(index);
            }
        }

        if ((fmtOptions & 8) == 8) {
            for (AlternateView view : message.getAlternateViews()) {
                view.setTransferEncoding(3);
                for (LinkedResource resource : view.getLinkedResources())
                    resource.setTransferEncoding(3);
            }
            for (Attachment attach : message.getAttachments()) {
                attach.setTransferEncoding(3);
            }
            for (LinkedResource resource : message.getLinkedResources()) {
                resource.setTransferEncoding(3);
            }
        }

        String savedHeaderValue = message.getHeaders().get_Item(StringDecoder.decode(new byte[]{}));
        if (!saveOptions.getSaveAllHeaders()) {
            message.mimeEntity.setHeaders(filterHeaders(message.getHeaders(), saveOptions));
        }
        if (!StringHelper.isNullOrEmpty(savedHeaderValue))
            message.getHeaders().set_Item(StringDecoder.decode(new byte[]{}), savedHeaderValue);

        message.getHeaders().set_Item(HeaderNames.getHeaderName(16), StringDecoder.decode(new byte[]{}));

        return message;
    }

    private static HeaderCollection filterHeaders(HeaderCollection headers, MhtSaveOptions saveOptions) {
        HeaderCollection result = new HeaderCollection();
        for (String headerName : headers.getKeys()) {
            if (saveOptions.getAllowedHeaders().containsItem(headerName))
                result.add(headerName, headers.getValue(headerName));
        }
        return result;
    }

    private static void trimHtmlBody(MailMessage message) {
        int startIdx = StringHelper.indexOf(message.getHtmlBody(), StringDecoder.decode(new byte[]{}));
        int endIdx = StringHelper.lastIndexOf(message.getHtmlBody(), StringDecoder.decode(new byte[]{}));
        if (startIdx >= 0 && endIdx >= 0 && startIdx != endIdx) {
            String leadingPart = StringHelper.prefix(message.getHtmlBody(), 0, startIdx + StringDecoder.decode(new byte[]{}).length());
            if (StringHelper.contains(leadingPart, StringDecoder.decode(new byte[]{})) && !StringHelper.contains(leadingPart, StringDecoder.decode(new byte[]{}))) {
                startIdx = StringHelper.indexOf(message.getHtmlBody(), StringDecoder.decode(new byte[]{}));
                endIdx = StringHelper.lastIndexOf(message.getHtmlBody(), "}") + 1;
                if (startIdx >= 0 && endIdx >= 0 && startIdx < endIdx)
                    leadingPart = StringHelper.substring(leadingPart, startIdx, endIdx - startIdx);
            }
            String text = leadingPart;
            text = replaceIfExclusive(text, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            text = replaceIfExclusive(text, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            text = replaceIfExclusive(text, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            message.setHtmlBody(text);
        }
    }

    // Removes both values when exactly one of them occurs in the text.
    private static String replaceIfExclusive(String text, String oldValue1, String oldValue2) {
        if ((StringHelper.contains(text, oldValue1) && !StringHelper.contains(text, oldValue2)) || (!StringHelper.contains(text, oldValue1) && StringHelper.contains(text, oldValue2))) {
            text = StringHelper.replace(text, oldValue1, StringHelper.EMPTY);
            text = StringHelper.replace(text, oldValue2, StringHelper.EMPTY);
        }
        return text;
    }

}
