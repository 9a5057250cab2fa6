package com.belvovio.parser.internal.xml.validation;

/// <summary>
/// Reports no line information unless created by wrap from a LineInfo source.
/// </summary>
public class StreamWrapper implements LineInfo {
    /**
     * The plain wrapper reports no line information, with line number and position both 0.
     */
    public boolean hasLineInfo() {
        return false;
    }

    public int getLineNumber() {
        return 0;
    }

    public int getLinePosition() {
        return 0;
    }

    /**
     * Returns a LineInfoWrapper only when obj implements LineInfo.
     */
    public static StreamWrapper wrap(Object obj) {
        LineInfo stream = com.belvovio.parser.internal.common.api.base.internal.util.TypeUtils.tryCast(obj, LineInfo.class);
        if (stream != null) {
            return new LineInfoWrapper(stream);
        } else {
            return new StreamWrapper();
        }
    }
}
