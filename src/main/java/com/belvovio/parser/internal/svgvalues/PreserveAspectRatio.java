/*
 * Holds the three parts of an SVG preserveAspectRatio value: defer, an AspectAlign code, and meet
 * or slice. Only the constructors and parse can set them. parse strips the defer, meet and slice
 * words and hands what remains to AspectAlign.parseAlign. toString writes the parts back in defer,
 * align, meetOrSlice order.
 */
package com.belvovio.parser.internal.svgvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.svg4.DebugFlags;

public class PreserveAspectRatio {
    private boolean defer;

    public final boolean getDefer() {
        return defer;
    }

    private void setDefer(boolean value) {
        defer = value;
    }

    private int align;

    public final int getAlign() {
        return align;
    }

    private void setAlign(int value) {
        align = value;
    }

    private boolean slice;

    public final boolean getSlice() {
        return slice;
    }

    private void setSlice(boolean value) {
        slice = value;
    }


    /**
     * The defaults are no defer, code 5 (xMidYMid) and meet.
     */
    public PreserveAspectRatio()
    {
        setDefer(false);
        setAlign(5);
        setSlice(false);
    }

    /**
     * Only align is set here, so defer and slice keep Java's default of false.
     */
    public PreserveAspectRatio(int alignMode) {
        setAlign(alignMode);
    }

    // [defer] <align> [<meetOrSlice>]
    public static PreserveAspectRatio parse(String data) {
        PreserveAspectRatio parsed = new PreserveAspectRatio();

        try {
            if ((data == null) || StringHelper.isNullOrEmpty(StringHelper.trim(data))) {
                return parsed;
            }

            // For example, "Defer xMinYMax Slice" lower-cases to "defer xminymax slice" and strips
            // to "xminymax", which gives align code 7 with defer and slice both true.
            String orig = StringHelper.toLowerCase(StringHelper.trim(data));


            String noFlags = StringHelper.replace(orig, "defer", "");
            noFlags = StringHelper.replace(noFlags, "meet", "");
            noFlags = StringHelper.replace(noFlags, "slice", "");
            noFlags = StringHelper.trim(noFlags);

            // parse defer
            parsed.setDefer(StringHelper.contains(orig, "defer"));

            // parse meetOrSlice
            parsed.setSlice(StringHelper.containsToken(orig, "slice"));

            // parse align
            parsed.setAlign(AspectAlign.parseAlign(noFlags));
        }
        catch (RuntimeException e) {
            // When lenient, parsing stops at the failing step, and the fields set so far are
            // returned with defaults for the rest.
            if (!DebugFlags.lenient) {
                throw e;
            }
        }

        return parsed;
    }

    public String toString()
    {
        // Code 0 prints only "none", dropping defer and slice.
        if (getAlign() == 0) {
            return "none";
        }

        TextBuilder2 sb = new TextBuilder2();

        if (getDefer()) {
            sb.append("defer ");
        }

        sb.append(AspectAlign.toAlignString(getAlign()));

        sb.append(StringHelper.concat(new String[] {" ", getSlice() ? "slice" : "meet"}));

        return sb.toString();
    }

}
