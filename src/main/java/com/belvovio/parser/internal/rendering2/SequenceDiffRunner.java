package com.belvovio.parser.internal.rendering2;

final class SequenceDiffRunner extends SequenceDiff {

    private SequenceDiffRunner(DiffSequence _a, DiffSequence _b) {
        super(_a, _b);
    }

    /**
     * Only entry point; computes flags on both sequences in place.
     */
    static void diff(DiffSequence _a, DiffSequence _b) {
        new SequenceDiffRunner(_a, _b).computeDiff();
    }

    @Override
    protected final MatchRange findMiddleSnake(int xoffset, int uoffset, int yoffset, int voffset) {

        v0[wrapIndex(1)] = 0;
        v1[wrapIndex(1)] = 0;

        // odd deltas are overlapped during the forward search;
        // even deltas during the reverse search
        for (int idpth = 0; idpth <= delta / 2 + delta % 2; idpth++) {

            // v0 and v1 are circular arrays (hence the modulo operations to
            // locate array elements); the found snake is extended backwards
            // over matching items before it is reported.
            if (forwardSearch(idpth)) {
                // Slides the start back along the diagonal while items match, so a split does not
                // cut through a run of equal items.
                while (x0 > 0 && y0 > 0 && isMatch(x0 - 1, y0 - 1)) {
                    x0 = x0 - 1;
                    y0 = y0 - 1;
                }
                return new MatchRange(xoffset + x0, yoffset + y0, xoffset + x1, yoffset + y1);
            }

            if (reverseSearch(idpth)) {
                // rebuild the end point on the forward diagonal that meets the reverse path
                int k = -(u0 - y0 - diagonal);
                y1 = x1 - k;
                x0 = x1;
                y0 = y1;
                while (x0 > 0 && y0 > 0 && isMatch(x0 - 1, y0 - 1)) {
                    x0 = x0 - 1;
                    y0 = y0 - 1;
                }

                return new MatchRange(xoffset + x0, yoffset + y0, xoffset + x1, yoffset + y1);
            }
        }

        return null;
    }
}
