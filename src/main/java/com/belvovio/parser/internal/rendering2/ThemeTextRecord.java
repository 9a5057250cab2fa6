/*
 * Encodes up to three optional strings as one record: a marker byte 2, a flags byte marking which
 * parts are present, then each present part in the order prefix, name, suffix.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.InputReader;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class ThemeTextRecord {
    /**
     * The text argument is stored as the suffix and the version argument as the prefix.
     */
    ThemeTextRecord(String name, String text, String version) {
        this.name = name;
        this.suffix = text;
        this.prefix = version;
    }

    final void writeTo(InputReader writer) throws Exception {
        writer.writeByte(2);

        // Flags telling which optional parts follow.
        int flags = 0;
        // For example, a record with only name and suffix gives flags 0x03 | 0x08 = 0x0B.
        flags |= StringHelper.isNotNullOrEmpty(prefix) ? 0x80 : 0;
        flags |= StringHelper.isNotNullOrEmpty(name) ? 0x3 : 0;
        flags |= StringHelper.isNotNullOrEmpty(suffix) ? 0x8 : 0;

        writer.writeByte(flags);

        // These presence tests match the ones used to build the flags, so the written parts always
        // agree with the flag bits.
        if (StringHelper.isNotNullOrEmpty(prefix)) {
            GeometryUtils.writeString(prefix, writer);
        }

        if (StringHelper.isNotNullOrEmpty(name)) {
            StringRecord s = new StringRecord(name);
            // Unlike prefix and suffix, the name is written as a StringRecord preceded by its data
            // type bytes.
            writer.writeBytes(s.getDataType().toByteArray());
            s.writeTo(writer);
        }

        if (StringHelper.isNotNullOrEmpty(suffix)) {
            GeometryUtils.writeString(suffix, writer);
        }
    }

    private String prefix;
    private String name;
    private String suffix;

    private ThemeTextRecord() {
    }
}
