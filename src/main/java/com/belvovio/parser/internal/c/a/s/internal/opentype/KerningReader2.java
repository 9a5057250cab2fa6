/*
 * Parses a kerning block that starts with a "StartKernData" marker and ends with "EndKernData"
 * followed by a CRLF, CR or LF line end. It has two child sections. When a KernPairsSection child
 * is accepted, its result becomes the start writer; when a TrackKernSection child is accepted, its
 * result becomes the end writer.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

import static com.belvovio.parser.internal.core.api.system.internal.util.TypeUtils.castTo;

public class KerningReader2 extends ParserBase {

    private AfmWriter startKern;
    private AfmWriter endKern;

    public KerningReader2(StreamState value, ParserBase parent) {
        super(value, parent);

        startMarkers = new byte[][]{AsciiEncoding.getAscii().getBytes("StartKernData")};
        // Three end markers are listed so that each line-ending style ends the block.
        endMarkers = new byte[][]{AsciiEncoding.getAscii().getBytes("EndKernData\r\n"),
                AsciiEncoding.getAscii().getBytes("EndKernData\r"), AsciiEncoding.getAscii().getBytes("EndKernData\n")};

        super.setChildren(new MatchNode[]{new KernPairsSection(value, this),
                new TrackKernSection(value, this)});
    }

    public final AfmWriter linkChildren() {
        return startKern;
    }

    public final AfmWriter unlinkChildren() {
        return endKern;
    }

    @Override
    public void reset() {
        // Both writers are replaced before the base reset. linkChildren and unlinkChildren
        // therefore return empty writers until a matching child is accepted again.
        startKern = new AfmWriter();
        endKern = new AfmWriter();

        super.reset();
    }

    @Override
    protected void onStep(int offset) {
        super.onStep(offset);
    }

    @Override
    public void accept(Object child) {
        KernPairsSection kernPairsSection;
        TrackKernSection trackKernSection;

        // Only these two child types update a writer.
        if ((kernPairsSection = castTo(child, KernPairsSection.class)) != null) {
            startKern = kernPairsSection.linkChildren();
        } else if ((trackKernSection = castTo(child, TrackKernSection.class)) != null) {
            endKern = trackKernSection.linkChildren();
        }

        // The base class handles every child, whether or not it matched a type above.
        super.accept(child);
    }
}
