/*
 * Shape2 holding header, body, footer and checksum byte arrays; each is stored and returned by
 * reference, and nothing ties the checksum to the other three.
 */
package com.belvovio.parser.internal.drawing.model;

public class Payload2 extends Shape2 {
    /**
     * All four arrays are null until set.
     */
    private byte[] Header;
    private byte[] Body;
    private byte[] Footer;
    private byte[] Checksum;

    public final byte[] getHeader() {
        return Header;
    }

    public final void setHeader(byte[] value) {
        Header = value;
    }

    public final byte[] getBody() {
        return Body;
    }

    public final void setBody(byte[] value) {
        Body = value;
    }

    public final byte[] getFooter() {
        return Footer;
    }

    public final void setFooter(byte[] value) {
        Footer = value;
    }

    public final byte[] getChecksum() {
        return Checksum;
    }

    public final void setChecksum(byte[] value) {
        Checksum = value;
    }
}
