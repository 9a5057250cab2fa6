/*
 * Names a collection of ExchangeAttachmentInfo items and adds nothing to its a_2 base.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;

public final class ExchangeAttachmentInfoCollection extends a_2<ExchangeAttachmentInfo>
{
}
