/*
 * Reads a stream line by line and sorts each line: a line that parses as a link reference goes
 * into a dictionary keyed by its upper-cased name, and every other line becomes a MarkdownLine
 * kept in document order. The reader is then a cursor over those lines. It starts before the first
 * line, moveNext steps forward, and findResource serves link lookups by name regardless of case.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.IO.StreamReader;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

final class TokenReader implements ResourceLocator {
    private final List<MarkdownLine> blocks;
    private final Dictionary<String, LinkReference> references;

    private TokenReader(List<MarkdownLine> blocks, Dictionary<String, LinkReference> references) {
        this.blocks = blocks;
        this.references = references;
        this.reset();
    }

    private int index;

    public final int getIndex() {
        return index;
    }

    public final int getCount() {
        return blocks.size();
    }

    public final MarkdownLine getCurrentBlock() {
        // Returns null both before the first moveNext (index -1) and after the last one (index
        // equals count).
        return 0 <= index && index < this.getCount() ? blocks.get_Item(index) : null;
    }

    public final MarkdownLine getBlock(int blockIndex) {
        // Unlike getCurrentBlock, this does no range check, so the caller must pass an index below
        // getCount().
        return blocks.get_Item(blockIndex);
    }

    //region public static

    public static TokenReader readDocument(Stream input) {
        if (input == null) throw new IllegalArgumentException("stream");

        List<MarkdownLine> blocks = new List<MarkdownLine>();
        Dictionary<String, LinkReference> refs = new Dictionary<String, LinkReference>();

        // Scan the lines, saving link references separately
        StreamReader sr = new StreamReader((new LeaveOpenStream(input, true)));
        String line;

        try {
            do {
                line = sr.readLine();

                if (line != null) {
                    LinkReference reference = LinkReference.parse(line);
                    if (reference.isNone()) {
                        blocks.addItem(MarkdownLine.parseLine(line));
                    } else {
                        // Upper-casing the key is what lets findResource match names regardless of
                        // case. Reference lines never appear among the blocks.
                        refs.set_Item(StringExtensions.toUpperInvariant(reference.getName()), reference);
                    }
                }
            }
            while (line != null);
        } finally {
            sr.dispose();
        }

        return new TokenReader(blocks, refs);
    }

    //endregion

    //region ResourceLocator

    @Override
    public final LinkReference findResource(String id) {
        id = StringExtensions.toUpperInvariant(id == null ? StringExtensions.Empty : id);

        // An empty or null id yields NONE without a lookup.
        return !StringExtensions.isNullOrEmpty(id) && references.containsKey(id) ?
                references.get_Item(id) :
                LinkReference.NONE;
    }

    //endregion

    //region public

    public final boolean moveNext() {
        if (index < this.getCount() - 1) {
            index++;
            return true;
        }

        // With 3 lines, calls reach index 0, 1 and 2 returning true. The fourth call sets index to
        // 3 and returns false, so getCurrentBlock then gives null.
        index = this.getCount();
        return false;
    }

    public final void reset() {
        index = -1;
    }

    //endregion
}
