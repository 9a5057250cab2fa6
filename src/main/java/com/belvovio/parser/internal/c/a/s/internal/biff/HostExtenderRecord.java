package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.imaging.io.StringSource;
import com.belvovio.parser.internal.imaging.io.StringWriter2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

/**
 * Holds the property header and, after it, the rest of the text kept unchanged.
 */
class HostExtenderRecord {
    private PropertiesBuilder header = new PropertiesBuilder();
    private String extenderInfo;

    void readFrom(StringSource source) {
        this.header.readProperties(source);
        // Everything after the properties is kept as one string and written back as it is.
        this.extenderInfo = source.readToEnd();
    }

    void writeTo(StringWriter2 writer) {
        this.header.writeProperties(writer);
        writer.write(this.extenderInfo);
    }

    void appendInfo(String value) {
        this.header.addDefaultProperties(value);
        this.writeHostHeader();
    }

    public void addString(String value) {
        this.header.insertModule(value);
    }

    public void addText(String value) {
        this.header.removeModule(value);
    }

    private void writeHostHeader() {
        // The builder is local and its result is not stored, so extenderInfo does not change here.
        TextBuilder2 builder = new TextBuilder2(this.extenderInfo);
        builder.append("[Host Extender Info]");
    }
}
