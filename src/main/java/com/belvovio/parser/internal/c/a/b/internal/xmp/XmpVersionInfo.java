/*
 * Holds the fields of an XMP stVer version entry (comments, event, modifier, modify date and
 * version) and writes them out as five child elements. Plain values are kept as set. The modify
 * date is kept as a DateTime2, and the Date accessors convert through DateTime2.toDate and
 * fromDate. The constructor registers the stVer prefix with its namespace and gives the instance a
 * new ResourceEvent.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp;

import com.belvovio.parser.internal.thirdparty.imaging.core.internal.xmpevent.ResourceEvent;
import com.belvovio.parser.internal.c.a.b.internal.xmlwriter.XmlNamespaceElement;
import com.belvovio.parser.internal.engine.shared.core.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.engine.shared.core.internal.values.XmpDateValue;

import java.util.Date;

/**
 * Provides version information.
 */
public final class XmpVersionInfo extends XmlNamespaceElement {
    private String comments;
    private ResourceEvent event;
    private String modifier;
    /**
     * Starts as a default DateTime2 rather than null, so getModifyDate and getXmpRepresentation
     * can run before any date is set.
     */
    private DateTime2 modifyDate = new DateTime2();
    private String version;

    public XmpVersionInfo() {
        super("stVer", "http://ns.adobe.com/xap/1.0/sType/Version#");
        // getXmpRepresentation calls getEvent().getXmpRepresentation(), so event must be non-null
        // whenever the entry is written out.
        this.setEvent(new ResourceEvent());
    }

    /**
     * Gets the comments.
     */
    public final String getComments() {
        return comments;
    }

    /**
     * Sets the comments.
     */
    public final void setComments(String value) {
        comments = value;
    }

    /**
     * Gets the event.
     */
    public final ResourceEvent getEvent() {
        return event;
    }

    /**
     * Sets the event.
     */
    public final void setEvent(ResourceEvent value) {
        event = value;
    }

    /**
     * Gets the modifier.
     */
    public final String getModifier() {
        return modifier;
    }

    /**
     * Sets the modifier.
     */
    public final void setModifier(String value) {
        modifier = value;
    }

    /**
     * Gets the modified date.
     */
    public final Date getModifyDate() {
        return DateTime2.toDate(getModifyDateRaw());
    }

    /**
     * Returns modifyDate.copy() rather than the field; getModifyDate and getXmpRepresentation both
     * read through here.
     */
    DateTime2 getModifyDateRaw() {
        return modifyDate.copy();
    }

    /**
     * Sets the modified date.
     */
    public final void setModifyDate(Date value) {
        setModifyDateRaw(DateTime2.fromDate(value));
    }

    void setModifyDateRaw(DateTime2 value) {
        // Calls copy() on the argument, so a null value throws NullPointerException.
        modifyDate = value.copy();
    }

    /**
     * Gets the version.
     */
    public final String getVersion() {
        return version;
    }

    /**
     * Sets the version.
     */
    public final void setVersion(String value) {
        version = value;
    }

    /**
     * Gets the version information as XMP elements, one per line.
     */
    @Override
    public String getXmpRepresentation() {
        BitStringBuilder value = new BitStringBuilder();
        // The date gets its own XMP text through XmpDateValue; the other four values are inserted
        // as they are.
        XmpDateValue date = new XmpDateValue(getModifyDateRaw().copy());

        // Each call appends one element line: {0} is the key used for both tags, {1} the value and
        // {2} a newline, so comments "draft" gives <stVer:comments>draft</stVer:comments> and a
        // line break.
        value.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{XmpVersionKeys.COMMENTS, getComments(), '\n'});
        value.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{XmpVersionKeys.EVENT, getEvent().getXmpRepresentation(), '\n'});
        value.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{XmpVersionKeys.MODIFIER, getModifier(), '\n'});
        value.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{XmpVersionKeys.MODIFY_DATE, date.getXmpRepresentation(), '\n'});
        value.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{XmpVersionKeys.VERSION, getVersion(), '\n'});

        // Lines always come out in the same order: comments, event, modifier, modify date,
        // version.
        return value.toString();
    }
}
