/*
 * Walks a document's parts and operations as a node writer, turning content elements into layout
 * entries and handing them to a PageDocument. Starting an operation treats it as a Page. If no
 * renderer is open, the items of the page's part and of the next part are processed before the
 * page's own items. Ending an operation that has a target finishes any open renderer and starts a
 * new one from the painter. The final visitEnd drains pending items, emits the part's segment and
 * passes the page settings to scope, where charts bind or wait for named series.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Int32;
import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.content.Element;
import com.belvovio.parser.internal.c.a.s.internal.flow.Operation;
import com.belvovio.parser.internal.c.a.s.internal.flow.Page;
import com.belvovio.parser.internal.c.a.s.internal.flow.Part;
import com.belvovio.parser.internal.c.a.s.internal.layout5.RenderOperation;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Renderer;
import com.belvovio.parser.internal.c.a.s.internal.layout5.RendererFactory;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Triangle;
import com.belvovio.parser.internal.c.a.s.internal.pending.PendingItem;
import com.belvovio.parser.internal.c.a.s.internal.layout2.LayoutRegistry;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RenderResult;
import com.belvovio.parser.internal.c.a.s.internal.segments.Segment;
import com.belvovio.parser.internal.c.a.s.internal.settings.PageHandler;
import com.belvovio.parser.internal.c.a.s.internal.settings.RenderSettings;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.position.NodeWriterBase;

import java.util.Iterator;

public class LayoutBuilder extends NodeWriterBase {
    /**
     * Creates a renderer for each operation that has a target; Triangle is used when the settings
     * supply none.
     */
    private RendererFactory painter;
    protected DocumentPages document;

    private boolean enabled = true;

    /**
     * Maps series names to their entries and to charts waiting for them, and receives each part's
     * page settings.
     */
    private Scope scope;

    private Part currentPart;

    private PageHandler pageHandler = new PageHandler();

    /**
     * The renderer still open; null means none is open, which decides in beginPage whether part
     * items are processed.
     */
    private RenderOperation currentOperation;

    private int idCounter = 0;

    public LayoutBuilder(RenderSettings context, String name, SeekableStream stream) {
        super(context);

        createDocument(context, name, stream);

        painter = context.getOptions().getPainter();

        if (painter == null) {
            painter = new Triangle();
        }

        scope = new Scope();

        enabled = context.isEnabled();
    }

    protected final void createDocument(RenderSettings context, String name, SeekableStream stream) {
        // The document is always a PageDocument, though getDocument exposes it as DocumentPages.
        document = new PageDocument(context, name, writerContext, stream);
    }

    public final DocumentPages getDocument() {
        return document;
    }

    public final RendererFactory getPainter() {
        return painter;
    }

    public final Scope getScope() {
        return scope;
    }

    public final boolean isEnabled() {
        return enabled;
    }


    @Override
    public void visitStart() {
    }


    @Override
    public void visitStart(Part part) {
        InvariantCulture culture = part.getCulture();

        // A part with no culture leaves the document options unchanged.
        if (culture != null) {
            document.setOptions(culture);
        }
    }

    private void finishOperation(RenderResult result) {
        // Finish, close, then clear, so a second call does nothing until another renderer starts.
        if (currentOperation != null) {
            currentOperation.finish(result);
            currentOperation.close();
            currentOperation = null;
        }
    }


    @Override
    public void visitStart(Operation operation) {
        // The cast assumes every operation arriving here is a Page; any other type throws
        // ClassCastException.
        Page page = (Page) operation;
        beginPage(page);
    }

    private void beginPage(Page page) {
        currentPart = page.getPart();

        // Part items are processed only while no renderer is open; once one is open, only the
        // page's own items are processed.
        if (currentOperation == null) {
            processItems(currentPart.getItems());

            if (currentPart.getNext() != null) {
                processItems(currentPart.getNext().getItems());
            }
        }

        processItems(page.getItems());

        // The page is released only after all its items have been visited.
        page.release();
    }

    private void processItems(List<Element> items) {
        Iterator _looper = items.iterator();

        try {
            while (_looper.hasNext()) {
                Element item = (Element) _looper.next();
                // Each element is wrapped in a ZebraPatternTable before it is visited.
                visitStart(new ZebraPatternTable(item));
            }
        } finally {
            // Runs even when a visit throws, disposing the iterator if it is IDisposable.
            if (ObjectCasts.isDisposable(_looper, IDisposable.class)) {
                ((IDisposable) _looper).dispose();
            }
        }
    }


    @Override
    public void visitEnd(Operation operation) {
        try {
            // An operation without a target leaves any open renderer running.
            if (operation.getTarget() != null) {
                // The previous renderer is finished with a null result before the new one replaces
                // it.
                finishOperation((RenderResult) null);
                Renderer renderer = getPainter().createRenderer(this, operation);
                renderer.start();
                currentOperation = renderer;
            }
        } finally {
            // In a finally block, so the registry is reset even when creating or starting the
            // renderer throws.
            LayoutRegistry.getInstance().reset();
        }
    }

    public final void handlePage(Page page, int pageNumber) {
        pageHandler.handle(page, pageNumber);
    }

    @Override
    public void visitEnd() {
        finishOperation((RenderResult) null);

        if (currentPart != null) {
            List<PendingItem> pending = currentPart.getPending();

            if (pending != null) {
                // Items are taken from the front one at a time until the list is empty, so the
                // pending list is cleared.
                while (pending.size() > 0) {
                    PendingItem item = pending.get_Item(0);
                    pending.removeAt(0);
                    visitStart(new ValueBuffer(item));
                }
            }

            Segment segment = currentPart.getSegment();

            if (segment != null) {
                RangeBuilder range = new RangeBuilder(segment);
                visitStart(range);

                // Only a range that is still unfinished after being visited becomes a document
                // entry.
                if (!range.isFinished()) {
                    document.addEntry(range);
                }
            }

            scope.setPageSettings(currentPart.getPageSettings());
        }

        document.reset();
    }

    private void visitStart(LayoutEntry item) {
        if (ObjectCasts.isInstanceOf(item, ChartModel.class)) {
            ChartModel chart = (ChartModel) item;
            Iterator _looper = chart.getSeriesNames().iterator();

            while (_looper.hasNext()) {
                String seriesName = (String) _looper.next();
                List entries = scope.getEntries(seriesName);

                // A series that already has entries is bound at once. Otherwise a reference is
                // created for the source type and the chart is registered under that series name.
                if (entries != null && entries.size() != 0) {
                    chart.bind(seriesName, entries);
                } else {
                    // no entries registered yet: report the reference and remember the chart
                    ReferenceFactory.forType(getSource().getType()).create(this, item.getNamespace(), seriesName);
                    scope.register(seriesName, chart);
                }
            }

            // An incomplete chart is not added to the document here; it stays registered in scope
            // under its missing series.
            if (chart.isCompleted()) {
                document.addEntry(item);
            }
        } else {
            document.addEntry(item);
        }
    }

    public final String nextId() {
        idCounter++;
        // The counter is incremented before use, so the first call returns "P1" and the third
        // returns "P3".
        return StringHelper.concat(new String[]{"P", Int32.toString(idCounter)});
    }
}
