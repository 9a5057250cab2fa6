package com.belvovio.parser.options;

/**
 * An external resource that a document asks for. The handler may change its address, give its
 * data, or skip it.
 */
public final class ExternalResourceLoadingArgs {
    private String uri;
    /**
     * skipped starts false and data starts null until a handler sets them.
     */
    private boolean skipped;
    private byte[] data;

    public ExternalResourceLoadingArgs(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /**
     * A handler may replace the address, and getUri reports the new one afterward.
     */
    public void setUri(String value) {
        uri = value;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean value) {
        skipped = value;
    }

    /**
     * The resource's content; null lets the parser load it from the address.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        // The array is kept as given, not copied, so later changes to it show through.
        data = value;
    }
}
