/*
 * Holds the header values parsed for one MIME part, filled by callers through package-private
 * setters. getEncodingKind turns the part's transfer-encoding text into a small numeric code.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class MimePart2 {
    private int index;
    private int kind;
    private long size;
    private ContentType contentType;
    private ContentDisposition disposition;
    private String contentId;

    final ContentType getContentType() {
        return this.contentType;
    }

    final void setContentType(ContentType value) {
        this.contentType = value;
    }

    final ContentDisposition getDisposition() {
        return this.disposition;
    }

    final void setDisposition(ContentDisposition value) {
        this.disposition = value;
    }

    final String getContentId() {
        return this.contentId;
    }

    final void setContentId(String value) {
        this.contentId = value;
    }

    private String subject;

    final String getSubject() {
        return this.subject;
    }

    final void setSubject(String value) {
        this.subject = value;
    }

    private String charsetName;

    final void setCharsetName(String value) {
        this.charsetName = value;
    }

    private String transferEncoding;

    final String getTransferEncoding() {
        return this.transferEncoding;
    }

    final void setTransferEncoding(String value) {
        this.transferEncoding = value;
    }

    final long getSize() {
        return this.size;
    }

    final void setSize(long value) {
        this.size = value;
    }

    final void setKind(int value) {
        this.kind = value;
    }

    final void setIndex(int value) {
        this.index = value;
    }

    /**
     * Four decoded encoding names; their position selects the code returned by getEncodingKind.
     */
    private static final com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable ENCODING_LOOKUP = new com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

    final int getEncodingKind() {
        // A null or empty encoding gives code 3, the same as an unrecognised one.
        if (StringHelper.isNullOrEmpty(this.transferEncoding)) {
            return 3;
        }
        // The value is lowercased with the invariant culture before lookup. Positions 0, 1 and 2
        // map to 1, 0 and 2, while the fourth entry, like a miss, falls to default and gives 3.
        switch (ENCODING_LOOKUP.indexOf(StringHelper.toLowerInvariant(this.transferEncoding))) {
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 2;
            default:
                return 3;
        }
    }
}
