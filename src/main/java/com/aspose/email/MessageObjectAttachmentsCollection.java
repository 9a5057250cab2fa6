package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

/**
 * Represents collection of referenced attachments.
 * 
 */
public final class MessageObjectAttachmentsCollection extends i<MessageObjectAttachmentEntity>
{

}
