package com.aspose.email;

/**
 * Contains strings that represent standard content disposition types.
 */
public class DispositionTypeNames
{
    /**
     * Specifies that the attachment data should be treated as attached file .
     */
    public final static String ATTACHMENT = zbno.a(new byte[]{});
    /**
     * Specifies that the attachment data should be treated as a part of the used view.
     */
    public final static String INLINE = zbno.a(new byte[]{});
}
