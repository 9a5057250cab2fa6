/*
 * Forwards a visitor's callbacks to an ElementWriter delegate, passing pages to the delegate
 * itself and groups, canvases, text runs, images and shapes to its canvas. The constructor builds
 * a cursor over the document's pages and a tracker, then visits the tracker. accept runs the
 * beforeAccept hook and then lets a drawable walk this visitor's environment. Hidden text runs are
 * dropped. Images pass through NodeUtils.visit with the shared cursor and the tracker's image ids.
 */
package com.belvovio.parser.internal.chart.render.internal;

public abstract class DelegatingVisitor extends Visitor
{
    private Document document;
    private Cursor cursor;
    private ElementWriter delegate;
    private Tracker tracker;
    
    protected DelegatingVisitor(Document document, ElementWriter delegate)
    {
        this.document = document;
        this.delegate = delegate;
        cursor = new Cursor(document.getContext().getPages());
        this.tracker = new Tracker();
        // This runs inside the constructor, so it happens before any subclass constructor body and
        // before the first accept call.
        this.visit(this.tracker);
    }
    
    public final void start() throws Exception
    {
        this.delegate.start();
    }
    
    public final void finish() throws Exception
    {
        this.delegate.finish();
    }
    
    public final void accept(Drawable drawable) throws Exception
    {
        // The hook runs once per drawable, before the walk starts, and does nothing by default.
        this.beforeAccept();
        drawable.visit(this.getEnvironment());
    }
    
    protected void beforeAccept()
    {
    }
    
    @Override
    public final void visit(Page page) throws Exception
    {
        this.delegate.visit(page);
    }
    
    @Override
    public final void leave(Page page) throws Exception
    {
        this.delegate.leave();
    }
    
    @Override
    public final void visit(DrawingGroup drawingGroup) throws Exception
    {
        this.delegate.getCanvas().visit(drawingGroup);
    }
    
    @Override
    public final void leave(DrawingGroup drawingGroup) throws Exception
    {
        this.delegate.getCanvas().leave(drawingGroup);
    }
    
    @Override
    public final void visit(Canvas canvas) throws Exception
    {
        this.delegate.getCanvas().visit(canvas);
    }
    
    @Override
    public final void visit(TextRun textRun) throws Exception
    {
        // Returning early means the canvas never sees hidden runs.
        if (textRun.isHidden()) {
            return;
        }
        this.delegate.getCanvas().visit(textRun);
    }
    
    @Override
    public void visit(ImageElement image) throws Exception
    {
        final ImageElement result;
        // A null result means the image is not written.
        if ((result = NodeUtils.visit(image, this.getEnvironment(), this.cursor, this.tracker.getImageIds())) != null) {
            // The element that NodeUtils.visit returns is written, which may not be the same
            // object that was visited.
            this.delegate.getCanvas().visit(result);
        }
    }
    
    @Override
    public final void visit(Shape shape) throws Exception
    {
        this.delegate.getCanvas().visit(shape);
    }
    
    final Document getDocument() {
        return this.document;
    }
    
    final Cursor getCursor() {
        return this.cursor;
    }
    
    protected final ElementWriter getDelegate() {
        return this.delegate;
    }
    
    protected final Tracker getTracker() {
        return this.tracker;
    }
}
