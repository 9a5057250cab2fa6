/*
 * Walks a tree of visual elements and writes PDF-style drawing operators for each one to a content
 * output, handing text to a TextWriter, path geometry to a PathWriter and fills, borders and
 * images to an ImageWriter. Elements that need their own graphics state are bracketed by
 * beginElement and endElement, which save and restore the state, emit transforms and clips, and
 * track nesting depth. Buffered text is flushed before any state change or non-text drawing, so
 * operators come out in tree order. Note areas go to an inner Listener that sends resource
 * references back to writeResourceRef.
 */
package com.belvovio.parser.internal.chart.render.internal;

final class ElementWriter extends ElementVisitor {
    private ContentOutput output;
    private RenderContext context;
    private ElementListener listener;

    /**
     * Set only by the page constructor; writers built with the four-argument constructor leave it
     * null, so they skip pattern-fill tracking.
     */
    private PageWriter owner;

    private TextWriter fontWriter;
    private PathWriter colorWriter;
    private ImageWriter imageWriter;
    private ResourceTable resources;

    private Listener visitor;

    /**
     * Current count of open saved states; maxDepth keeps the highest value reached.
     */
    private int depth = 0;
    private int maxDepth = 0;

    /**
     * The page serves as both output and resource source, with no listener.
     */
    ElementWriter(RenderContext context, PageWriter page) {
        this(context, page, page.getResources(), null);
        this.owner = page;
    }

    ElementWriter(
            RenderContext context,
            ContentOutput output,
            ResourceTable resources,
            ElementListener listener) {

        this.context = context;
        this.output = output;
        this.resources = resources;
        this.listener = listener;

        this.fontWriter = new TextWriter(this.context, this.output, this.resources);
        this.colorWriter = new PathWriter(this.output);
        this.imageWriter = new ImageWriter(this.context, this.resources, this.output);
        this.visitor = new Listener(this);
    }

    @Override
    public final void visitTextStart(TextElement drawText) throws Exception {
        // Pending text is flushed before any state is saved, so earlier text stays outside this
        // element's state.
        fontWriter.flush();

        beginElement(drawText, false);

        // A marker is registered only when a listener exists and the element carries a marker.
        if (this.listener != null) {
            if (drawText.getMarker() != null) {
                this.listener.register(drawText.getMarker());
            }
        }
    }

    @Override
    public final void visitTextEnd(TextElement drawText) throws Exception {
        endElement(drawText, false);
    }

    @Override
    public final void visitString(StringElement drawString) throws Exception {
        // Hidden strings emit nothing, not even a state save or restore.
        if (drawString.isHidden()) {
            return;
        }

        beginElement(drawString, false);

        if (this.listener != null) {
            if (drawString.getMarker() != null) {
                this.listener.register(drawString.getMarker());
            }
        }

        // A FormatRule found for the string replaces plain output only when its style is enabled;
        // otherwise the string is written as is.
        FormatRule formatRule;
        if ((formatRule = NodeUtils.<FormatRule>find(drawString, FormatRule.class)) != null
                && formatRule.getStyle().isEnabled()) {
            fontWriter.writeFormatted(formatRule);
        } else {
            fontWriter.writeString(drawString);
        }

        endElement(drawString, false);
    }

    @Override
    public final void visitCanvas(Canvas canvas) throws Exception {
        this.fontWriter.flush();

        beginElement(canvas, NodeUtils.forcesGraphicsState(canvas));

        // Bounds are measured in the canvas's own units, then mapped through the current
        // transform; the fill writer receives both rectangles.
        RectF units = ElementWriter.computeRect(canvas);

        RectF px = this.context
                .getGraphicsState()
                .getCurrent()
                .getTransform()
                .transformRect(units);

        if (!ElementWriter.isNullOrEmpty(canvas.getFill())) {
            imageWriter.writeFill(canvas.getFill(), false, units, px);
            // A fill of kind 1 sets the page's pattern flag, and OR-ing keeps the flag set once
            // any canvas had one.
            if (owner != null) {
                owner.setHasPatternFill(owner.hasPatternFill() | (canvas.getFill().getKind() == 1));
            }
        }

        if (!ElementWriter.isEmptyContainer(canvas.getBorder())) {
            imageWriter.writeBorder(canvas.getBorder(), units);
        }

        // The path is written first, then the paint operator from describeKind that ends it.
        canvas.getPath().writeTo(this.colorWriter);
        this.output.write(ElementWriter.describeKind(canvas));

        // Uses the same force value as beginElement so the save and restore pair up.
        endElement(canvas, NodeUtils.forcesGraphicsState(canvas));
    }

    @Override
    public final void visitImage(ImageElement image) throws Exception {
        ImageElement dimensioned;
        // resolveImage may return null, in which case nothing is written.
        if ((dimensioned = NodeUtils.<ImageElement>resolveImage(
                image,
                this,
                this.context.getSettings(),
                this.context.getGraphicsState().getCurrent().getTransform())) != null) {
            writeImage(dimensioned);
        }
    }

    @Override
    public final void visitNoteArea(NoteArea noteArea) throws Exception {
        noteArea.accept(this.visitor);
    }

    private void writeImage(ImageElement image) throws Exception {
        fontWriter.flush();

        RectF rect = image.getBounds();

        // A non-identity transform is applied to the bounds, and the transform is still passed
        // along with the mapped rectangle.
        if (!ImageContext.isIdentity(image.getTransform())) {
            rect = image.getTransform().transformRect(rect);
        }

        imageWriter.writeImage(image.getImageBytes(), rect, image.getTransform());
    }

    /**
     * An unknown reference writes nothing; a found one writes its name followed by the sh
     * operator.
     */
    public final void writeResourceRef(ResourceRef resourceRef) throws Exception {
        Resource resource;
        if ((resource = resources.findResource(resourceRef)) != null) {
            output.write(
                    MessageFormatter.format("{0} sh", resource.getName()));
        }
    }

    private static boolean isNullOrEmpty(Fill2 fill) {
        return (fill == null || fill.isEmpty());
    }

    private static boolean isEmptyContainer(BorderElement border) {
        return (border == null || isNullOrEmpty(border.getFill()));
    }

    /**
     * Returns the canvas bounds as if it had no transform, restoring the transform before
     * returning.
     */
    private static RectF computeRect(Canvas canvas) throws Exception {
        Matrix2 unchecked = canvas.getTransform();
        // The bounds are taken without the element's own transform, which is restored afterwards.
        canvas.setTransform((Matrix2) null);
        PathConverter pathConverter = new PathConverter();
        RectF bound = pathConverter.getBounds((Drawable) canvas);
        canvas.setTransform(unchecked);
        return bound;
    }

    /**
     * Picks the paint operator from fill and border presence: both gives b for a closed path or B
     * for an open one, fill alone gives f, border alone gives s or S, neither gives n; fill rule 0
     * appends an asterisk, so a filled, bordered, closed path yields b*.
     */
    private static String describeKind(Canvas canvas) {
        StringBuilder sb = new StringBuilder();
        if (!ElementWriter.isNullOrEmpty(canvas.getFill()) && !ElementWriter.isEmptyContainer(canvas.getBorder())) {
            sb.append(canvas.getPath().isClosed() ? 'b' : 'B');
            if (canvas.getPath().getFillRule() == 0)
                sb.append('*');
        } else if (!ElementWriter.isNullOrEmpty(canvas.getFill())) {
            sb.append('f');
            if (canvas.getPath().getFillRule() == 0)
                sb.append('*');
        } else if (!ElementWriter.isEmptyContainer(canvas.getBorder())) {
            sb.append(canvas.getPath().isClosed() ? 's' : 'S');
        } else {
            sb.append('n');
        }
        return sb.toString();
    }

    /**
     * The transform is written before the clip, so the clip path is read in the transformed space;
     * W n installs the clip without painting the path.
     */
    private void beginElement(VisualElement element, boolean force) throws Exception {
        if (force || NodeUtils.needsGraphicsState(element)) {
            this.fontWriter.flush();

            this.context.getGraphicsState().save(this.output);

            if (NodeUtils.hasTransform(element)) {
                this.context
                        .getGraphicsState()
                        .writeTransform(element.getTransform(), this.output);
            }

            if (NodeUtils.hasClip(element)) {
                PathWriter pathWriter = new PathWriter(this.output);
                element.getClipPath().writeTo(pathWriter);
                this.output.write("W n");
            }

            depth++;
            if (depth > maxDepth) {
                maxDepth = depth;
            }
        }
    }

    /**
     * The condition is evaluated again rather than remembered, so it must see the same element and
     * force as beginElement for each save to get one restore and for depth to return to its prior
     * value.
     */
    private void endElement(VisualElement element, boolean force) throws Exception {
        if (force || NodeUtils.needsGraphicsState(element)) {
            this.fontWriter.flush();
            this.context.getGraphicsState().restore(this.output);
            depth--;
        }
    }

    final void flush() throws Exception {
        this.fontWriter.flush();
    }

    /**
     * Peak nesting, which stays recorded after elements close; two nested elements that each need
     * a state give 2.
     */
    final int getMaxDepth() {
        return maxDepth;
    }

    /**
     * Routes resource references met while visiting note areas back to the owning writer's
     * writeResourceRef.
     */
    static final class Listener extends RenderStateFactory {
        private ElementWriter writer;

        public Listener(ElementWriter writer) {
            super(writer);
            this.writer = writer;
        }

        @Override
        public final void visitResourceRef(ResourceRef color) throws Exception {
            this.writer.writeResourceRef(color);
        }
    }
}
