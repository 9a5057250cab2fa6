/*
 * Packs PX entries, each tagged with start and end character positions, into pages built by a
 * subclass-supplied builder, then writes the pages to a stream and returns a table mapping each
 * page's range to its page index. A full page is closed and a new one started, and write flushes
 * the last page before emitting them all.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;

abstract class FkpWriter {
    private FkpBuilder current;
    private boolean needsBuilder;
    private ArrayList<FkpPage> pages;

    protected FkpWriter() {
        this.pages = new ArrayList<>();
        this.needsBuilder = true;
    }

    final void add(int startCp, int endCp, PxData px) throws Exception {
        if (this.needsBuilder) {
            this.current = this.createBuilder();
            this.needsBuilder = false;
        }

        // A rejected entry closes the current page and is retried on a fresh one; failing there
        // too means it cannot fit even an empty page.
        if (!this.current.tryAdd(startCp, endCp, px)) {
            this.flush();
            this.current = this.createBuilder();
            if (!this.current.tryAdd(startCp, endCp, px)) {
                throw new IllegalStateException("Cannot add PX to the FKP.");
            }
        }

    }

    final PlcBuilder write(com.belvovio.parser.internal.chart.render.internal.ResourceStream stream) throws Exception {
        this.flush();
        PlcBuilder result = new PlcBuilder(4);

        for (int i = 0; i < this.pages.size(); ++i) {
            FkpPage page = this.pages.get(i);
            // Pages are 512 bytes long, so the offset gives the page number.
            int index = (int) stream.getPosition() / 512;
            stream.write(page.getData(), 0, page.getData().length);
            result.add(page.getRange().getStart(), page.getRange().getEnd(), new PageReference(index));
        }

        return result;
    }

    private void flush() throws Exception {
        // Nothing to close when no page has been started since the last flush.
        if (this.current == null) {
            return;
        }
        FkpPage page = this.current.build();
        com.belvovio.parser.internal.chart.render.internal.ListHelper.add(this.pages, page);
        this.current = null;
    }

    protected abstract FkpBuilder createBuilder();
}
