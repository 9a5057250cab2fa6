package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

/**
 * Represent an collection of {@link com.aspose.email.MessageInfo} objects.
 * 
 */
public final class MessageInfoCollection extends i<MessageInfo>
{

}
