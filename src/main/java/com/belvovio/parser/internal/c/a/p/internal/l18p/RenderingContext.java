/*
 * Collects the output of a composer run. Each finished step or composed span adds a position to an
 * int buffer and an entry to a parallel list. build turns these into a new BrowsingContext over
 * the base state, or returns the base unchanged when nothing was added. visit brackets each
 * composer call with begin and release, and compose renders alternate paths through child contexts
 * copied from this one.
 */
package com.belvovio.parser.internal.c.a.p.internal.l18p;

import com.belvovio.parser.internal.c.a.p.internal.l17y.IntList;
import com.belvovio.parser.internal.c.a.p.internal.l18u.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.l18u.Cursor;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.List;

class RenderingContext extends GlyphInfo {
    private int[] indices;
    private IntList buffer;
    private List<BrowsingContext.Entry> items;
    private boolean keepData;

    public RenderingContext(BrowsingContext baseContext, String colorSpace, String fileName,
                            String barcodeType, Cursor cursor) {
        super(baseContext, colorSpace, fileName, barcodeType, cursor);
        buffer = IntList.of(baseContext.getLength());
        items = new List<>(baseContext.getLength());
        keepData = baseContext.isKeepData();
    }

    public RenderingContext(RenderingContext context) {
        super(context);
        buffer = IntList.of(totalLength);
        items = new List<>(totalLength);
    }

    public void setIndices(int[] indices) {
        this.indices = indices;
    }

    /**
     * Yields 0 both when no indices were set and when the position falls outside them, so callers
     * cannot tell those cases from a stored 0.
     */
    public int getIndex(int position) {
        if (indices == null)
            return 0;

        if (position < 0 || position >= indices.length)
            return 0;

        return indices[position];
    }

    /**
     * Before each add after the first, the buffer is copied into one of double capacity. Data is
     * attached at this context's current position only when the base context keeps data.
     */
    public void addEntry(int position, BrowsingContext.Entry entry, Object data) {
        if (!buffer.isEmpty())
            buffer = grow(buffer);

        buffer.add(position);

        if (keepData && data != null)
            entry.setData(this.position, data);

        items.addItem(entry);
    }

    public void addEntries(int[] positions, BrowsingContext.Entry[] entries, Object data) {
        for (int i = 0, count = positions.length; i < count; i++) {
            addEntry(positions[i], entries[i], data);
        }
    }

    public BrowsingContext build() {
        int count = buffer.size();
        if (count > 0) {
            buffer.setSize(count);
            buffer.trim();
            return new BrowsingContext(baseContext.getState(), buffer, items);
        } else {
            return baseContext;
        }
    }

    public boolean visit(Pcl6PdfComposer composer) {
        begin(composer);

        boolean result = composer.visit(this);

        release();

        return result;
    }

    /**
     * The remainder is what lies past the current span plus the requested length. Each
     * successfully applied rendering sets the new length to its own length minus that remainder,
     * and the last one wins. Example: totalLength 10, this.length 3 and length 2 give remainder 5,
     * and a rendered length of 8 makes the new length 3. When renderers are present but none
     * applies, the length becomes 0 and true is still returned.
     */
    public boolean compose(Operations.Renderer[] renderers, int length) {
        int remainder = totalLength - (this.length + length);

        length = 0;

        if (renderers != null && renderers.length > 0) {
            for (Operations.Renderer renderer : renderers) {
                if (renderer == null)
                    continue;

                Operations.RenderPath path = renderer.getPath();
                if (path == null)
                    continue;

                BrowsingContext context = path.render(new RenderingContext(this), renderer.getValue());
                if (apply(0, -1, context))
                    length = context.getLength() - remainder;
            }

            addEntries(collectPositions(0, length, false, null, null, null), collectEntries(0, length, false, null, null, null), null);

            setLength(length);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void finish() {
        super.finish();

        int position = readIndex();
        // 65535 marks a missing index
        if (position != 65535)
            addEntry(position, getBuffer(), null);
    }

    /**
     * Copies the trimmed old buffer into a new one of twice its capacity, so capacity 4 becomes 8.
     */
    private static IntList grow(IntList buffer) {
        IntList result = IntList.of(buffer.getCapacity() * 2);

        buffer.trim();

        return result.copyFrom(buffer);
    }
}
