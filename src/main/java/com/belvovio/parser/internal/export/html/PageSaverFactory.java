/*
 * Hands out page savers that share one set of save options and one layout writer. getSaver builds
 * a ByteArrayUtil bound to the given output target, and getDefaultSaver builds a plain
 * PageRangeWriter with no target.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.export.html.internal.linq.OutputTarget;
import com.belvovio.parser.internal.export.html.internal.linq.SaverFactory;

class PageSaverFactory implements SaverFactory {
    private final SaveOptions options;
    private final PageLayoutBase writer;

    public PageSaverFactory(SaveOptions options, PageLayoutBase writer) {
        this.options = options;
        this.writer = writer;
    }

    public PageRangeWriter createSaver(OutputTarget target) {
        return new ByteArrayUtil(options, writer, target);
    }

    public PageRangeWriter createDefaultSaver() {
        return new PageRangeWriter(options, writer);
    }

    @Override
    public Object getDefaultSaver() {
        return createDefaultSaver();
    }

    @Override
    public Object getSaver(OutputTarget output) {
        return createSaver(output);
    }

}
