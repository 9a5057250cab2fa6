/*
 * Models the x:xmpmeta wrapper element. serialize writes the toolkit string and the fixed xmlns:x
 * namespace itself, so setAttribute drops incoming copies of them; other attributes come from the
 * inherited attribute map. serialize returns a template whose {0} line is later filled with the
 * rdf:RDF content. Equality combines a case-insensitive toolkit check with the base element
 * comparison.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp2;

import com.belvovio.parser.internal.common.imaging.lib.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.common.imaging.lib.internal.core.ObjectUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.common.imaging.lib.internal.generic.MapItem;
import com.belvovio.parser.internal.common.imaging.lib.internal.util.TypeUtils;

import java.util.Iterator;

/**
 * Representation of x:xmpmeta tag
 */
public final class XmpMeta2 extends XmpElementBase implements XmpValue2 {

    /**
     * May be null; serialize writes it as the x:xmptk attribute value.
     */
    private String toolkit;

    /**
     * Initializes a new instance of the {@link XmpMeta2} class with the specified toolkit.
     */

    public XmpMeta2(String toolkit) {
        this.setToolkit(toolkit);
    }

    public XmpMeta2() {
        this(null);
    }

    /**
     * Gets or sets the XMP toolkit version information ("x:xmptk" attribute).
     */
    public final String getToolkit() {
        return this.toolkit;
    }

    public final void setToolkit(String value) {
        this.toolkit = value;
    }

    /**
     * Sets the attribute value.
     *
     * @param key   The attribute name.
     * @param value The attribute value.
     */
    @Override
    public void setAttribute(String key, String value) {
        // The value test drops any key whose value is "adobe:ns:meta/", not only the xmlns:x key.
        if ("xmlns:x".equals(key) || "adobe:ns:meta/".equals(value)) {
            return; // Ignore xmlns:x attribute, it will be generated when serializing
        }

        if ("x:xmptk".equals(key)) {
            return; // Ignore x:xmptk attribute, it will be generated when serializing
        }

        super.setAttribute(key, value);
    }

    public final String serialize() {
        BitStringBuilder sb = new BitStringBuilder();

        sb.appendFormat("<{0} ", new Object[]{"x:xmpmeta"});
        sb.appendFormat("xmlns:x=\"{0}\" ", new Object[]{"adobe:ns:meta/"});
        // Written before the stored attributes, so x:xmptk always comes first after xmlns:x.
        sb.appendFormat("{0}=\"{1}\"", new Object[]{"x:xmptk", this.getToolkit()});

        Iterator iterator = attributes.entryIterator();
        try {
            while (iterator.hasNext()) {
                MapItem item = (MapItem) iterator.next();
                // Each extra attribute gets a space on both sides; for example, key "a" with value
                // "1" adds ' a="1" '.
                sb.appendFormat(" {0}=\"{1}\" ", new Object[]{item.getKey(), item.getValue()});
            }
        } finally {
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        sb.append(">");

        // A literal placeholder line that XmpDocument.toXml replaces with the rdf:RDF text.
        sb.appendLine("{0}");
        sb.appendFormat("</{0}>", new Object[]{"x:xmpmeta"});
        return sb.toString();
    }

    public final boolean isSameAs(XmpMeta2 other) {
        if (other == null) {
            return false;
        }

        boolean sameToolKit = false;
        // Null and empty toolkits are treated alike. Two of them match, but an empty one never
        // matches a non-empty one, so "" against "1.0" leaves sameToolKit false.
        if (StringUtils.isNullOrEmpty(this.getToolkit()) && StringUtils.isNullOrEmpty(other.getToolkit())) {
            sameToolKit = true;
        } else if ((!StringUtils.isNullOrEmpty(this.getToolkit())) && (!StringUtils.isNullOrEmpty(other.getToolkit()))) {
            // 5: ordinal, case-insensitive comparison
            sameToolKit = StringUtils.areEqual(this.getToolkit(), other.getToolkit(), (short) 5);
        }

        if (!sameToolKit) {
            return false;
        }

        // Reached only when the toolkits match; the inherited comparison then decides.
        return super.isSameAs(other);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        // The exact runtime types must be the same, not merely compatible.
        if (ObjectUtils.getType(this) != ObjectUtils.getType(obj)) {
            return false;
        }

        // After the type check the cast cannot fail, so isSameAs receives a non-null argument.
        return this.isSameAs(TypeUtils.as(obj, XmpMeta2.class));
    }

    @Override
    public int hashCode() {
        // Scales the base hash by 5 and adds the toolkit's hash when one is set; a null toolkit
        // adds nothing.
        int res = 5 * super.hashCode();
        if (this.getToolkit() != null) {
            res += this.getToolkit().hashCode();
        }

        return res;
    }
}
