/*
 * Parses a font-metrics text stream by handing work to four child parsers and collects their
 * results into an AfmWriter. The constructor registers the children and the two byte markers that
 * bound the section. reset installs a fresh writer and clears the pending bytes before the base
 * reset runs. As each child completes, it reaches accept, which appends its result to the writer's
 * stream. Most results are wrapped in a named StackEntry of type 3, while the Type1Interpreter2
 * result is added directly. The value is then passed on to the base class.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

public class AfmFontFile extends ParserBase {

    private byte[] pendingBytes;
    private AfmWriter writer;

    public AfmFontFile(StreamState state) {
        super(state, null);

        // The children are registered in this order, but accept identifies a child by its type, so
        // its dispatch does not depend on the order here.
        super.setChildren(new MatchNode[]{
                new AfmMetricsParser(state, this),
                new KerningReader2(state, this),
                new CompositesParser(state, this),
                new Type1Interpreter2(state, this)});

        // As assigned here, endBytes holds the "StartFontMetrics" marker and startBytes holds
        // "EndFontMetrics". Each is ASCII, one byte per character.
        endBytes = new byte[][]{
                AsciiEncoding.getInstance().getBytes("StartFontMetrics")};
        startBytes = new byte[][]{
                AsciiEncoding.getInstance().getBytes("EndFontMetrics")};
    }

    public final void setPendingBytes(byte[] value) {
        pendingBytes = value;
    }

    /**
     * Returns the writer installed by setWriter or reset. It is null until one of them has run.
     */
    public final AfmWriter linkChildren() {
        return writer;
    }

    public final void setWriter(AfmWriter value) {
        writer = value;
    }

    /**
     * Tries a match from offset 0 through matchAt, which reports the matched marker and its offset
     * through one-element arrays. On success it runs the base match from that offset, with the end
     * offset returned the same way; neither result is kept.
     */
    public final void unlinkChildren() {
        int startByte1 = 0;
        int endByte1 = 0;
        byte[][] startBytes1 = new byte[1][];
        int[] startOffsets1 = new int[1];
        boolean result = matchAt(startByte1, startBytes1, startOffsets1);
        byte[] startBytes = startBytes1[0];
        int startOffset = startOffsets1[0];

        if (result) {
            int[] endOffsets = new int[1];
            super.match(startOffset, endOffsets);
            int endOffset = endOffsets[0];
        }

    }

    @Override
    public void reset() {

        // A new writer on every reset means entries from an earlier parse do not carry over. The
        // writer is in place before super.reset() runs.
        setWriter(new AfmWriter());
        setPendingBytes((byte[]) null);

        super.reset();
    }

    @Override
    protected void onStep(int value) {
        super.onStep(value);
    }

    @Override
    public void accept(Object value) {
        // The casts are tried in turn, one for each child type. A value that matches none of them
        // adds nothing to the stream and only reaches super.accept.
        Type1Interpreter2 interpreter = ObjectCasts.castTo(value, Type1Interpreter2.class);
        if (interpreter != null) {
            linkChildren().getStream().add(interpreter.linkChildren());
        } else {
            AfmMetricsParser metricsParser = ObjectCasts.castTo(value, AfmMetricsParser.class);
            if (metricsParser != null) {
                StackEntry startCharMetrics = new StackEntry();
                startCharMetrics.setName("StartCharMetrics");
                startCharMetrics.setValue(metricsParser.linkChildren());
                startCharMetrics.setType(3);
                linkChildren().getStream().add(startCharMetrics);
            } else {
                CompositesParser compositesParser = ObjectCasts.castTo(value, CompositesParser.class);
                if (compositesParser != null) {
                    StackEntry startComposites = new StackEntry();
                    startComposites.setName("StartComposites");
                    startComposites.setValue(compositesParser.linkChildren());
                    startComposites.setType(3);
                    linkChildren().getStream().add(startComposites);
                } else {
                    KerningReader2 kerningReader = ObjectCasts.castTo(value, KerningReader2.class);
                    if (kerningReader != null) {
                        // The kerning reader contributes two entries, always in this order: kern
                        // pairs from linkChildren, then track kerning from unlinkChildren.
                        StackEntry kernPairs = new StackEntry();
                        kernPairs.setName("StartKernPairs");
                        kernPairs.setValue(kerningReader.linkChildren());
                        kernPairs.setType(3);
                        linkChildren().getStream().add(kernPairs);

                        StackEntry trackKern = new StackEntry();
                        trackKern.setName("StartTrackKern");
                        trackKern.setValue(kerningReader.unlinkChildren());
                        trackKern.setType(3);
                        linkChildren().getStream().add(trackKern);
                    }
                }
            }
        }

        // Runs for every value after any entry has been appended.
        super.accept(value);
    }
}
