/*
 * Represents the opening xpacket processing instruction and its packet id. serialize writes it
 * with the U+FEFF begin value and the current id. Two headers are equal when their ids are the
 * same reference, both null or empty, or both non-empty and equal under StringUtils.equalsWithMode
 * with mode 5.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp2;

import com.belvovio.parser.internal.barcode.core.Equatable;
import com.belvovio.parser.internal.shared.lib.core.internal.system.ObjectUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.shared.lib.core.internal.util.TypeUtils;

public final class XmpHeader implements Equatable<XmpHeader>, XmpValue2 {
    private String packetId;

    public XmpHeader() {
    }

    public XmpHeader(String packetId) {
        this.setPacketId(packetId);
    }

    public final String getPacketId() {
        return this.packetId;
    }

    public final void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public final String serialize() {
        return StringUtils.format("<?{0} begin=\"{1}\" id=\"{2}\" ?>", new Object[]{"xpacket", "\ufeff", this.getPacketId()});
    }

    public final boolean isSameAs(XmpHeader other) {
        // A null id and an empty id count as equal. An empty id never equals a non-empty one.
        return other == null ? false : (ObjectUtils.isSameReference(this.getPacketId(), other.getPacketId()) ? true : (StringUtils.isNullOrEmpty(this.getPacketId()) && StringUtils.isNullOrEmpty(other.getPacketId()) ? true : (!StringUtils.isNullOrEmpty(this.getPacketId()) && !StringUtils.isNullOrEmpty(other.getPacketId()) ? StringUtils.equalsWithMode(this.getPacketId(), other.getPacketId(), (short)5) : false)));
    }

    @Override
    public boolean equals(Object obj) {
        return !(obj instanceof XmpHeader) ? false : this.isSameAs(TypeUtils.castTo(obj, XmpHeader.class));
    }

    @Override
    public int hashCode() {
        int hashCode = 13;
        hashCode += "XmpHeader".hashCode();
        // A null id adds nothing, and an empty id adds "".hashCode(), which is 0. Both therefore
        // hash to 13 plus the class-name hash, in line with isSameAs treating them as equal.
        if (this.getPacketId() != null) {
            hashCode += StringUtils.nullToEmpty(this.getPacketId()).hashCode();
        }

        return hashCode;
    }
}
