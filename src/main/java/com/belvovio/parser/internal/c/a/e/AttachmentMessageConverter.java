/*
 * Converts a MapiMessage into a MailMessage. When AttachmentMessageDetector reports attachment
 * content or an attachment wrapper, the first attachment becomes the body; any other message goes
 * to the inherited conversion. On that path the general fields and the attachments are filled in
 * first, because both the body content and the fallback content type read attachment 0.
 */
package com.belvovio.parser.internal.c.a.e;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;

class AttachmentMessageConverter extends AbstractNode {
    @Override
    MailMessage convert(MapiMessage message) {
        if (message == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (AttachmentMessageDetector.hasAttachmentContent(message) || AttachmentMessageDetector.isAttachmentWrapper(message)) {
            return convertWithAttachment(message);
        }
        return super.convert(message);
    }

    final MailMessage convertWithAttachment(MapiMessage message) {
        MailMessage mailMessage = new MailMessage(false);
        populateMessage(mailMessage, message);
        populateAttachments(mailMessage, message);
        String attachmentTags = null;
        // Each matching named property is checked and the loop never breaks, so the last match
        // supplies the content type text.
        for (MapiNamedProperty np : (IGenericCollection<MapiNamedProperty>) message.getNamedProperties().getValues()) {
            if (StringHelper.areEqualWithComparison(np.getNameId(), StringDecoder.decode(new byte[]{}), (short) 5)) {
                attachmentTags = np.getString(message.getCodePage());
            }
        }
        // With no matching property, the content type is built from attachment 0's MIME tag and
        // long file name, so at least one attachment must exist here.
        if (attachmentTags == null) {
            attachmentTags = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{message.getAttachments().get_Item(0).getMimeTag(), message.getAttachments().get_Item(0).getLongFileName()});
        }
        mailMessage.bodyPart.setContent(mailMessage.getAttachments().get_Item(0).getContentPart());
        ContentType contentType = new ContentType(attachmentTags);
        mailMessage.bodyPart.getContentInfo().setContentType(contentType);
        mailMessage.getHeaders().setContentTypeHeader(HeaderNames.getName(8), contentType);
        mailMessage.getHeaders().setDispositionHeader(HeaderNames.getName(4), new ContentDisposition(StringDecoder.decode(new byte[]{})));
        return mailMessage;
    }

    @Override
    AbstractNode createInstance() {
        return new AttachmentMessageConverter();
    }
}
