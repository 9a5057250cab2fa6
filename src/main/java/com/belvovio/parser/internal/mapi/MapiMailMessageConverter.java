/*
 * Converts a MAPI message to a mail message, taking a separate route for messages that
 * MapiMessageHelper reports as image messages with a flag, whose content is a complete message
 * stored in the first attachment.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

class MapiMailMessageConverter extends MailMessageConverter
{
  @Override
  MailMessage convert(MapiMessage message)
  {
    if (message == null)
      throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
    if (!MapiMessageHelper.isImageMessageWithFlag(message))
      return super.convert(message);

    return readEmbeddedMessage(message);
  }

  // Loads the message stored in the first attachment and keeps its own value of header 8
  final MailMessage readEmbeddedMessage(MapiMessage message)
  {
    MailMessage mailMessage = MailMessage.b(new MemoryStream(message.getAttachments().get_Item(0).getBinaryData()));
    // The parsed message's header 8 is read before copyProperties runs; afterwards any header 8
    // present is removed and the saved value added back.
    Object val = mailMessage.getHeaders().b(HeaderNames.getName(8));
    copyProperties(mailMessage, message);
    mailMessage.getHeaders().remove(HeaderNames.getName(8));
    mailMessage.getHeaders().a(HeaderNames.getName(8), val);
    return mailMessage;
  }

  @Override
  MailMessageConverter createInstance()
  {
    return new MapiMailMessageConverter();
  }
}
