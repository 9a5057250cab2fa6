/*
 * Provides a fixed set of message save formats, each a single instance held in a private static
 * field and returned by its own static getter. Each instance is built by the private constructor
 * from a W identifier, which is handed to the instance's formatId through n. Equality and hashing
 * depend only on formatId, while toString picks a name by reference identity against the seven
 * static instances.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.W;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;

/**
 * The supported message save formats.
 **/
public final class MailMessageSaveType {
    /**
     * Indicates the Eml format.
     **/
    public static MailMessageSaveType getEmlFormat() {
        return ms_EmlFormat;
    }

    /**
     * Indicates the Emlx format.
     **/
    public static MailMessageSaveType getEmlxFormat() {
        return ms_EMLXFormat;
    }

    /**
     * Indicates the MHtml format.
     **/
    public static MailMessageSaveType getMHtmlFormat() {
        return ms_MHtmlFormat;
    }

    /**
     * Indicates the Outlook message (Msg) format.
     **/
    public static MailMessageSaveType getOutlookMessageFormat() {
        return ms_OutlookMessageFormat;
    }

    /**
     * Indicates the Outlook message (Msg) unicode format.
     **/
    public static MailMessageSaveType getOutlookMessageFormatUnicode() {
        return ms_OutlookMessageFormatUnicode;
    }

    /**
     * Indicates the Outlook template format.
     **/
    public static MailMessageSaveType getOutlookTemplateFormat() {
        return ms_OutlookTemplateFormat;
    }

    /**
     * Indicates the Html format.
     **/
    public static MailMessageSaveType getHtmlFormat() { return ms_HtmlFormat; }


    /**
     * The initializer runs before the constructor body, so formatId already exists when the
     * constructor passes it to classId.n.
     */
    private final W formatId = new W();

    /**
     * Static fields initialize in declaration order when the class loads, so the getters above
     * never see an unset field when called from outside.
     */
    private static MailMessageSaveType ms_EmlFormat = new MailMessageSaveType(new W(StringDecoder.decode(new byte[]{})));
    private static MailMessageSaveType ms_EMLXFormat = new MailMessageSaveType(new W(StringDecoder.decode(new byte[]{})));
    private static MailMessageSaveType ms_MHtmlFormat = new MailMessageSaveType(new W(StringDecoder.decode(new byte[]{})));
    private static MailMessageSaveType ms_OutlookMessageFormat = new MailMessageSaveType(new W(StringDecoder.decode(new byte[]{})));
    private static MailMessageSaveType ms_OutlookMessageFormatUnicode = new MailMessageSaveType(new W(StringDecoder.decode(new byte[]{})));
    private static MailMessageSaveType ms_HtmlFormat = new MailMessageSaveType(new W(StringDecoder.decode(new byte[]{})));
    private static MailMessageSaveType ms_OutlookTemplateFormat = new MailMessageSaveType(new W(StringDecoder.decode(new byte[]{})));

    /**
     * Private, so the seven static fields hold the only instances this class creates.
     */
    private MailMessageSaveType(final W classId) {
        classId.n(formatId);
    }

    @Override
    public boolean equals(Object obj) {
        // A null result from b.a ends the comparison with false; otherwise only the formatId
        // values are compared through W.a, not object identity.
        MailMessageSaveType other = b.a(obj, MailMessageSaveType.class);
        if (other == null)
            return false;
        return W.a(formatId, other.formatId);
    }

    @Override
    public int hashCode() {
        // Derived from formatId alone, the same field that equals compares.
        return formatId.hashCode();
    }

    /**
     * Branches use reference comparison with the static instances rather than equals, so each
     * instance reaches its own branch whatever its formatId holds.
     */
    @Override
    public String toString() {
        // Both Outlook message variants share one name.
        if (this == ms_OutlookMessageFormat || this == ms_OutlookMessageFormatUnicode)
            return StringDecoder.decode(new byte[]{});
        if (this == ms_EmlFormat)
            return StringDecoder.decode(new byte[]{});
        if (this == ms_MHtmlFormat)
            return StringDecoder.decode(new byte[]{});
        if (this == ms_EMLXFormat)
            return StringDecoder.decode(new byte[]{});
        if (this == ms_HtmlFormat)
            return StringDecoder.decode(new byte[]{});
        if (this == ms_OutlookTemplateFormat)
            return StringDecoder.decode(new byte[]{});
        // Fallback for an instance that matches none of the static fields by identity; r.a
        // receives a decoded prefix, formatId and a closing bracket.
        return r.a(new Object[] {
            StringDecoder.decode(new byte[]{}), formatId, "]"
        });
    }
}
