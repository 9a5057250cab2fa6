/*
 * Holds the id of an XMP packet header, writes it as an xpacket processing instruction and
 * compares headers by that id.
 */
package com.belvovio.parser.internal.xmp3;

import com.belvovio.parser.internal.core.ported.shared.ms.System.Equatable;
import com.belvovio.parser.internal.core.ported.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.ported.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public final class XmpHeader implements XmpSerializable, Equatable<XmpHeader> {
    private String idValue;

    public XmpHeader() {
    }

    public XmpHeader(String idValue) {
        this.setIdValue(idValue);
    }

    public final String getIdValue() {
        return idValue;
    }

    public final void setIdValue(String value) {
        idValue = value;
    }

    @Override
    public final String toPacketString() {
        // The begin attribute carries the U+FEFF character, and id carries idValue.
        return StringHelper.format("<?{0} begin=\"{1}\" id=\"{2}\" ?>", new Object[]{"xpacket", "\uFEFF", getIdValue()});
    }

    /**
     * A null other never matches. The same id reference (both null included), two null-or-empty
     * ids, or two non-empty ids passing StringHelper.compare with mode 5 all match; one empty and
     * one non-empty id do not.
     */
    public final boolean matches(XmpHeader other) {
        if (other == null) {
            return false;
        }

        if (ObjectUtils.isSameReference(getIdValue(), other.getIdValue())) {
            return true;
        }

        if (StringHelper.isNullOrEmpty(getIdValue()) && StringHelper.isNullOrEmpty(other.getIdValue())) {
            return true;
        }

        if (!StringHelper.isNullOrEmpty(getIdValue()) && !StringHelper.isNullOrEmpty(other.getIdValue())) {
            return StringHelper.compare(getIdValue(), other.getIdValue(), (short) 5);
        }

        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        return matches(ObjectCasts.castTo(obj, XmpHeader.class));
    }

    @Override
    public int hashCode() {
        // Adds the class name's hash to 13, plus the hash of StringHelper.asKey of the id when the
        // id is non-null.
        int result = 13;

        result += "XmpHeader".hashCode();

        if (getIdValue() != null) {
            result += StringHelper.asKey(getIdValue()).hashCode();
        }

        return result;
    }
}
