/*
 * Renders laid-out HTML documents to PDF output ("getOutputExtension" returns ".pdf"). Drawing
 * calls go to the rendering context of a ResourceHub, which is created on the first loadDocument.
 * While elements are visited, the renderer records the first page number for each document base
 * URI and the position of each element id. It also queues link annotations whose href is not a
 * well-formed absolute URI. When resetState runs and buildHelpIcon() returns true, the queued
 * links are resolved, a navigation tree captured by loadTemplate is walked into the hub's link
 * table, and the hub is closed. The nested RenderState writes graphic-state operators to the page
 * writer and counts saves so restoreStates can unwind them.
 */
package com.belvovio.parser.internal.c.a.p.internal.epub;

import com.belvovio.parser.internal.c.a.p.internal.StreamSource2.InvariantNumbers;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.functional.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Button;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Drawable;
import com.belvovio.parser.internal.c.a.p.internal.geometry.LabelElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.RadioButton;
import com.belvovio.parser.internal.c.a.p.internal.geometry.TextBlock;
import com.belvovio.parser.internal.c.a.p.internal.geometry.TextBox;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLAnchorElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLLIElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTemplateElement;
import com.belvovio.parser.internal.c.a.p.internal.html.Url;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.IBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.io.ICreateStreamProvider;
import com.belvovio.parser.internal.c.a.p.internal.html.net.UrlResolver;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.BaseRenderer;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.FormControlRenderer;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.GraphicContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Uri;
import com.belvovio.parser.internal.c.a.p.internal.actions.Destination2;
import com.belvovio.parser.internal.c.a.p.internal.actions.UriAction;
import com.belvovio.parser.internal.c.a.p.internal.pdfcore.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.pdfcore.PdfMatrix;
import com.belvovio.parser.internal.c.a.p.internal.pdffonts.FontResource;
import com.belvovio.parser.internal.pdf.paint.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.pdfgraphics.SolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import lombok.Getter;
import lombok.Setter;

import java.io.OutputStream;
import java.util.Iterator;

public class EpubRenderer extends BaseRenderer<EpubRenderer.RenderState, RenderOptions> {
    /**
     * Created lazily in loadDocument and set back to null in resetState after close, so every
     * drawing method here needs loadDocument to have run first. Documents loaded one after another
     * share the same instance until reset.
     */
    private ResourceHub pdfRenderer;

    /**
     * Maps a document base URI to a map from element id to its recorded anchor. Only the first
     * element seen with a given id under a URI is kept.
     */
    private Dictionary2<String, Dictionary2<String, AnchorEntry>> anchorsByUrl = new Dictionary2<String, Dictionary2<String, AnchorEntry>>();
    /**
     * Page number that was current when the first non-null element of each base URI was visited.
     * Links and navigation entries without a fragment target the top of this page.
     */
    private Dictionary2<String, Integer> pageNumbers = new Dictionary2<String, Integer>();
    /**
     * Annotations for relative hrefs, kept until resolveLinks and walkNavigation can match them
     * against the recorded anchors and pages.
     */
    private GenericList<PendingLink> pendingLinks = new GenericList<PendingLink>();
    /**
     * First child of the head template content, set by loadTemplate. processNavigation does
     * nothing while it is null.
     */
    private Node navRoot;
    /**
     * Base URI of the document last passed to loadDocument. It is the key for both the anchor
     * table and the page table in visitElement.
     */
    private String baseUri;
    /**
     * Shared resolver that turns recorded base URIs and navigation sources into Url values, so
     * they can be compared with the URLs stored in pending links.
     */
    private UrlResolver urlResolver = new UrlResolver();

    /**
     * Each constructor either takes RenderOptions or supplies a default instance, and passes the
     * output target (stream provider, file name, Stream or OutputStream) to the base renderer.
     */
    public EpubRenderer(ICreateStreamProvider streamProvider) {
        this(new RenderOptions(), streamProvider);
    }

    public EpubRenderer(RenderOptions renderingOptions, ICreateStreamProvider streamProvider) {
        super(renderingOptions, streamProvider);
    }

    public EpubRenderer(String outFile) {
        this(new RenderOptions(), outFile);
    }

    public EpubRenderer(RenderOptions renderingOptions, String outFile) {
        super(renderingOptions, outFile);
    }

    public EpubRenderer(Stream destination) {
        this(new RenderOptions(), destination);
    }

    public EpubRenderer(OutputStream destination) {
        this(new RenderOptions(), destination);
    }

    public EpubRenderer(RenderOptions renderingOptions, Stream destination) {
        super(renderingOptions, destination);
    }

    public EpubRenderer(RenderOptions renderingOptions, OutputStream destination) {
        super(renderingOptions, destination);
    }

    /**
     * Maps only the top-left and bottom-right corners, then rebuilds an axis-aligned rectangle
     * from the smaller coordinates and the absolute differences, so a flip still yields a positive
     * size. Example: under the y flip (1,0,0,-1,0,800), a rectangle at (10,20) of size 30x40 has
     * corners (10,780) and (40,740), giving (10,740) with size 30x40.
     */
    private static RectangleF2 transformRect(Matrix2 matrix, RectangleF2 rect) {
        PointF2[] points = new PointF2[]{
                new PointF2(rect.getLeft(), rect.getTop()),
                new PointF2(rect.getRight(), rect.getBottom())
        };

        matrix.transform(points);

        return new RectangleF2(
                MathHelper.min(points[0].getX(), points[1].getX()),
                MathHelper.min(points[0].getY(), points[1].getY()),
                MathHelper.abs(points[0].getX() - points[1].getX()),
                MathHelper.abs(points[0].getY() - points[1].getY()));
    }

    /**
     * Returns null for null or empty input. Otherwise line breaks become spaces and the ends are
     * trimmed, so "  Chapter\n One " becomes "Chapter  One" with its inner spaces kept. A
     * whitespace-only label comes back empty, and walkNavigation then skips that entry.
     */
    private static String normalizeText(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            return null;
        }

        value = StringHelper.replace(value, '\n', ' ');
        value = StringHelper.replace(value, '\r', ' ');

        return StringHelper.trim(value);
    }

    /**
     * Returns the first direct child whose tag name passes StringHelper.equals with the given
     * comparison argument, or null if none does. The iterator is disposed in finally, even when a
     * match returns early.
     */
    private static Element findChildByTag(Element parent, String localName) {
        Iterator childIterator = parent.getChildren().iterator();
        try {
            while (childIterator.hasNext()) {
                Element child = (Element) childIterator.next();
                if (StringHelper.equals(child.getTagName(), localName, (short) 5)) {
                    return child;
                }
            }

            return null;
        } finally {
            if (TypeHelper.isInstance(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }
    }

    /**
     * Unwinds every save counted in saveDepth, then saves the context so that endPage's restore
     * returns to this point. applyingTransform is true during the base beginPage, so
     * setTransformationMatrix only stores matrices then. The finally block clears the flag even if
     * the base call throws.
     */
    @Override
    public void beginPage() {
        restoreStates();
        pdfRenderer.getRenderingContext().save();
        try {
            getState().setApplyingTransform(true);
            super.beginPage();
        } finally {
            getState().setApplyingTransform(false);
        }
    }

    @Override
    public void endPage() {
        // Counted saves are restored first, so the following restore pairs with the uncounted save
        // made in beginPage.
        restoreStates();
        pdfRenderer.getRenderingContext().restore();
        super.endPage();
    }

    @Override
    public void clipRect(RectangleF2 clipRect) {
        // Clips on the context with the rectangle as given; unlike link and anchor rectangles, it
        // does not go through applyTransform.
        pdfRenderer.getRenderingContext().clip(clipRect.toRectangle());
    }

    @Override
    protected Class<RenderState> getStateClass() {
        return RenderState.class;
    }

    @Override
    protected void initializeState() {
        super.initializeState();

        // The state needs its owner because its brush setters and emitStyle call restoreStates and
        // saveState on this renderer.
        getState().setOwner(this);
    }

    @Override
    public void loadDocument(HtmlDocument document) {
        // baseUri is captured before the base load runs. The hub is created only when none exists,
        // so later documents reuse it until resetState closes it.
        baseUri = document.getBaseURI();

        super.loadDocument(document);

        if (pdfRenderer == null) {
            pdfRenderer = new ResourceHub(getOptions(), getOutputProvider(), this);
        }
    }

    @Override
    public boolean visitElement(Element element, RectangleF2 absoluteRect) {
        // Only the first non-null element visited under a base URI fixes that URI's page number.
        // Later elements from the same URI leave it unchanged.
        if (element != null && !StringHelper.isNullOrEmpty(baseUri) && !pageNumbers.containsKey(baseUri)) {
            pageNumbers.set_Item(baseUri, getPageNumber());
        }

        // Non-HTML elements skip anchor recording and link collection, but still go through
        // form-control handling below.
        HTMLElement htmlElement = (HTMLElement) ((element instanceof HTMLElement) ? element : null);

        // Ids are grouped under the current base URI, and the per-URI map is created on first use.
        // Nothing is recorded when either the id or baseUri is null or empty.
        if (htmlElement != null && !StringHelper.isNullOrEmpty(htmlElement.getId_Rename_Namesake()) && !StringHelper.isNullOrEmpty(baseUri)) {
            boolean found;
            Dictionary2<String, AnchorEntry>[] exitedEntry = new Dictionary2[]{null};
            found = anchorsByUrl.tryGetValue(baseUri, exitedEntry);
            Dictionary2<String, AnchorEntry> pageAnchors = exitedEntry[0];
            if (!found) {
                pageAnchors = new Dictionary2<String, AnchorEntry>();
                anchorsByUrl.set_Item(baseUri, pageAnchors);
            }

            AnchorEntry anchorEntry[] = new AnchorEntry[]{null};
            pageAnchors.tryGetValue(htmlElement.getId_Rename_Namesake(), anchorEntry);
            // A repeated id under the same URI keeps its first entry. The entry stores the
            // context's current name and a copy() of the transformed top-left point.
            if (anchorEntry[0] == null) {
                pageAnchors.set_Item(htmlElement.getId_Rename_Namesake(), new AnchorEntry(pdfRenderer.getRenderingContext().getCurrentName(),
                        applyTransform(absoluteRect.toRectangle()).getLocation().copy()));
            }
        }

        // When the element yields a form-control drawable, that drawable is rendered and link
        // collection is skipped. The returned value is true only for a Button.
        Drawable controlDrawable = FormControlRenderer.createFormControlGraphics(element,
                absoluteRect.toRectangle(), getState());
        if (controlDrawable != null) {
            renderDrawable(controlDrawable);
            return TypeHelper.isInstance(controlDrawable, Button.class);
        }

        // Only HTML elements whose tag name passes this check have their href collected.
        if (element != null && StringHelper.equals(element.getTagName(), "", (short) 3) && htmlElement != null) {
            collectLink(htmlElement, absoluteRect.toRectangle());
        }

        return true;
    }

    /**
     * Creates the annotation immediately at the transformed bounds with no action. A well-formed
     * absolute href gets a UriAction at once. Any other href is queued as a PendingLink and
     * resolved in resetState, after all pages exist.
     */
    private void collectLink(HTMLElement element, RectangleF2 bounds) {
        if (!element.hasAttribute("href")) {
            return;
        }

        LinkAnnotation annotation = pdfRenderer.getRenderingContext().createLink(applyTransform(bounds.toRectangle()).toRectangle(), null);

        String href = element.getAttribute("href");
        if (Uri.isWellFormedUriString(href, 1)) {
            annotation.setAction(new UriAction(href));
            return;
        }

        // Relative links are resolved once all pages have been rendered
        UrlResolver resolver = new UrlResolver();
        // With fewer than two parts, the whole href is resolved against the element's base URI and
        // queued with an empty fragment. Otherwise, the first part is resolved as the file.
        String[] parts = StringHelper.split(href, new char[]{}, (short) 1);
        if (parts.length < 2) {
            pendingLinks.addItem(new PendingLink(annotation, resolver.resolve(element.getBaseURI(), href), ""));
        } else {
            String fileName = parts[0];
            // A fragment is kept only when the split gives exactly two parts. With three or more
            // parts the fragment is empty, so the link later resolves to the top of the page
            // instead of an anchor.
            String fragment = parts.length == 2 ? parts[1] : StringHelper.EMPTY;

            pendingLinks.addItem(new PendingLink(annotation, resolver.resolve(element.getBaseURI(), fileName), fragment));
        }
    }

    @Override
    public void drawPage(SizeF2 contentSize) {
        // The base clip and the hub page setup come before beginPage, so its save captures them.
        // The flip written after it is undone by the matching restore in endPage.
        super.clipRect(contentSize.getRectangle());
        pdfRenderer.initPage(contentSize.getRectangle());
        beginPage();

        // Flip the y axis so that the page origin is at the top
        getState().transform(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, contentSize.getHeight()));
        // With page height 800, the flip sends content y=0 to 800 and y=800 to 0, and the flip is
        // composed into the state's stored matrix that applyTransform uses.
        startPage(contentSize.getRectangle());
    }

    @Override
    public void setDashOffset(int value) {
        pdfRenderer.getRenderingContext().setDashOffset(value);
    }

    @Override
    public void strokePath() {
        pdfRenderer.getRenderingContext().stroke();
    }

    @Override
    public void curveTo(PointF2 cp1, PointF2 cp2, PointF2 p) {
        // The points are passed as copy() results, not as the caller's instances.
        pdfRenderer.getRenderingContext().curveTo(cp1.copy(), cp2.copy(), p.copy());
    }

    @Override
    public void drawImage(byte[] buffer, int index, RectangleF2 destRect) {
        // Wraps the image in its own beginPage/endPage pair, so counted saves are unwound and the
        // draw sits inside a save and restore.
        beginPage();
        pdfRenderer.getRenderingContext().drawImage(buffer, destRect.toRectangle());
        endPage();
    }

    @Override
    public void beginDocument() {
        // The navigation root is captured before the base beginDocument runs, and only when
        // buildHelpIcon() returns true.
        if (buildHelpIcon()) {
            loadTemplate();
        }

        super.beginDocument();
    }

    @Override
    public void resetState() {
        // Links and navigation are resolved while the hub is still open, because both read its
        // page registry and link table. The hub is then closed and dropped so the next
        // loadDocument creates a fresh one.
        if (buildHelpIcon()) {
            resolveLinks();
            processNavigation();

            pdfRenderer.close();
            pdfRenderer = null;
        }

        // The three tables are cleared whether or not the hub was closed. navRoot is left as it
        // is.
        anchorsByUrl.clear();
        pendingLinks.clear();
        pageNumbers.clear();

        super.resetState();
    }

    @Override
    public void onElement(Element element) {
    }

    /**
     * Tries the concrete types in the order TextBox, Button, RadioButton, LabelElement, TextBlock.
     * The first match is rendered through the hub's control renderer. A drawable matching none of
     * them draws nothing, and null returns at once.
     */
    private void renderDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        TextBox textBox = (TextBox) TypeHelper.tryCast(drawable, TextBox.class);
        if (textBox != null) {
            pdfRenderer.getControlRenderer().render(textBox, pdfRenderer.getRenderingContext());
            return;
        }

        Button button = (Button) TypeHelper.tryCast(drawable, Button.class);
        if (button != null) {
            pdfRenderer.getControlRenderer().render(button, pdfRenderer.getRenderingContext());
            return;
        }

        RadioButton radioButton = (RadioButton) TypeHelper.tryCast(drawable, RadioButton.class);
        if (radioButton != null) {
            pdfRenderer.getControlRenderer().render(radioButton, pdfRenderer.getRenderingContext());
            return;
        }

        LabelElement label = (LabelElement) TypeHelper.tryCast(drawable, LabelElement.class);
        if (label != null) {
            pdfRenderer.getControlRenderer().render(label, pdfRenderer.getRenderingContext());
            return;
        }

        TextBlock textBlock = (TextBlock) TypeHelper.tryCast(drawable, TextBlock.class);
        if (textBlock != null) {
            pdfRenderer.getControlRenderer().render(textBlock, pdfRenderer.getRenderingContext());
        }
    }

    @Override
    public void finishDocument() {
        // The last page is closed before the hub is flushed and the base finishes the document.
        endPage();
        pdfRenderer.flush();

        super.finishDocument();
    }

    @Override
    public void setCapStyle(int value) {
        pdfRenderer.getRenderingContext().setCapStyle(value);
    }

    @Override
    public void setFont(String fontName, PointF2 size) {
        pdfRenderer.getRenderingContext().setFont(fontName, size.copy());
    }

    @Override
    public void setStrokeColor(PointF2 value) {
        pdfRenderer.getRenderingContext().setStrokeColor(value.copy());
    }

    @Override
    public void setFillColor(PointF2 value) {
        pdfRenderer.getRenderingContext().setFillColor(value.copy());
    }

    @Override
    public void closePath() {
        pdfRenderer.getRenderingContext().closePath();
    }

    @Override
    public void setJoinStyle(int value) {
        pdfRenderer.getRenderingContext().setJoinStyle(value);
    }

    @Override
    public void showTextRun(String text, PointF2 point) {
    }

    @Override
    protected String getOutputExtension() {
        return ".pdf";
    }

    /**
     * Each context save made here is matched by one increment of saveDepth, which tells
     * restoreStates how many restores to issue. The save in beginPage bypasses this method and is
     * not counted.
     */
    public void saveState() {
        pdfRenderer.getRenderingContext().save();
        getState().setSaveDepth(getState().getSaveDepth() + 1);
    }

    /**
     * Issues exactly saveDepth restores and leaves the depth at 0. For example, after two
     * emitStyle calls the depth is 2 and two restores run. At depth 0 it does nothing.
     */
    public void restoreStates() {
        while (getState().getSaveDepth() > 0) {
            getState().setSaveDepth(getState().getSaveDepth() - 1);
            pdfRenderer.getRenderingContext().restore();
        }
    }

    /**
     * Returns the same rectangle instance when there is no matrix or the matrix is the identity.
     * Otherwise it returns a new rectangle mapped through transformRect.
     */
    private RectangleF2 applyTransform(RectangleF2 rect) {
        if (getState().getTransformationMatrix() == null || getState().getTransformationMatrix().isIdentity()) {
            return rect;
        }

        return transformRect(getState().getTransformationMatrix(), rect.toRectangle());
    }

    /**
     * Depth-first walk in which level rises only on nodes that isNavPoint accepts, so wrapper
     * elements pass their level unchanged to their children. Example: ol > li > ol > li gives
     * levels 1 and 2. Children are walked whether or not the current node added an entry.
     */
    private void walkNavigation(Element node, int level, ValueGetter<Element, Boolean> isNavPoint,
                                ValueGetter<Element, String> getSource, ValueGetter<Element, String> getLabel) {
        if (node == null) {
            return;
        }

        if (isNavPoint.get(node)) {
            level++;
            String src = getSource.get(node);
            String label = normalizeText(getLabel.get(node));
            if (!StringHelper.isNullOrEmpty(src) && !StringHelper.isNullOrEmpty(label)) {
                Url url;
                String fileName;
                String fragment = StringHelper.EMPTY;

                // The source is split the same way as in collectLink, and only the file part is
                // resolved against the node's base URI.
                String[] tempArray1 = StringHelper.split(src, new char[]{}, (short) 1);
                if (tempArray1.length < 2) {
                    fileName = src;
                    url = urlResolver.resolve(node.getBaseURI(), fileName);
                } else {
                    fileName = tempArray1[0];
                    url = urlResolver.resolve(node.getBaseURI(), fileName);
                    fragment = tempArray1.length == 2 ? tempArray1[1] : StringHelper.EMPTY;
                }

                // Set once one entry has been added to the link table. It stops the search over
                // pending links, so each nav point adds at most one entry.
                boolean fileLinkFound = false;

                Iterator tempIterator5 = pendingLinks.iterator();
                try {
                    PendingLink link;
                    while (tempIterator5.hasNext()) {
                        link = (PendingLink) tempIterator5.next();
                        // A navigation point is linked only when some pending link from the
                        // rendered content resolves to the same file URL.
                        if (!url.equals(link.getUrl())) {
                            continue;
                        }

                        // Without a fragment, the target is the first recorded page of a base URI
                        // whose resolved URL equals the link's. The point (0, page height) is the
                        // top edge in PDF coordinates. Page numbers are 1-based, so page 3 reads
                        // index 2 of the registry lists.
                        if (StringHelper.isNullOrEmpty(fragment)) {
                            Iterator tempIterator1 = anchorsByUrl.iterator();
                            try {
                                while (tempIterator1.hasNext()) {
                                    DictionaryEntry2<String, Dictionary2<String, AnchorEntry>> entry = (DictionaryEntry2<String, Dictionary2<String, AnchorEntry>>) tempIterator1.next();

                                    int pageNumber;
                                    Integer[] exitedPageNumber = new Integer[]{0};
                                    boolean tryGetValue = link.getUrl().equals(urlResolver.resolve(entry.getKey(), "")) && pageNumbers.tryGetValue(entry.getKey(), exitedPageNumber);
                                    pageNumber = exitedPageNumber[0];
                                    if (!tryGetValue) {
                                        continue;
                                    }

                                    pdfRenderer.getLinkTable().addLink(label, level, new PdfObject(pdfRenderer.getPageRegistry().getPageIds().get_Item(pageNumber - 1),
                                            new PointF2(0.0f, pdfRenderer.getPageRegistry().getPages().get_Item(pageNumber - 1).getHeight())));
                                    fileLinkFound = true;
                                    break;
                                }
                            } finally {
                                if (TypeHelper.isInstance(tempIterator1, Disposable.class)) {
                                    ((Disposable) tempIterator1).dispose();
                                }
                            }
                        } else if (StringHelper.startsWith(fragment, link.getFragment())) {
                            Iterator tempIterator1 = anchorsByUrl.iterator();
                            try {
                                while (tempIterator1.hasNext()) {
                                    DictionaryEntry2<String, Dictionary2<String, AnchorEntry>> entry = (DictionaryEntry2<String, Dictionary2<String, AnchorEntry>>) tempIterator1.next();

                                    AnchorEntry obtained;
                                    AnchorEntry anchorEntry[] = new AnchorEntry[]{null};
                                    boolean tryGetValue = link.getUrl().equals(urlResolver.resolve(entry.getKey(), "")) && entry.getValue().tryGetValue(link.getFragment(), anchorEntry);
                                    obtained = anchorEntry[0];

                                    if (!tryGetValue) {
                                        continue;
                                    }

                                    // The entry points at the anchor's recorded context name and
                                    // transformed location.
                                    pdfRenderer.getLinkTable().addLink(label, level, new PdfObject(obtained.getAnchorName(), obtained.getMatrix().copy()));
                                    fileLinkFound = true;
                                    break;
                                }
                            } finally {
                                if (TypeHelper.isInstance(tempIterator1, Disposable.class)) {
                                    ((Disposable) tempIterator1).dispose();
                                }
                            }
                        }

                        if (fileLinkFound) {
                            break;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(tempIterator5, Disposable.class)) {
                        ((Disposable) tempIterator5).dispose();
                    }
                }
            }
        }

        Iterator tempIterator6 = node.getChildren().iterator();
        try {
            while (tempIterator6.hasNext()) {
                Element child = (Element) tempIterator6.next();
                walkNavigation(child, level, isNavPoint, getSource, getLabel);
            }
        } finally {
            if (TypeHelper.isInstance(tempIterator6, Disposable.class)) {
                ((Disposable) tempIterator6).dispose();
            }
        }
    }

    private void loadTemplate() {
        // Looks for a template element inside head. If it exists and its content has a first
        // child, that child becomes the navigation root; otherwise any earlier navRoot stays.
        HTMLTemplateElement templateElement = (HTMLTemplateElement) TypeHelper
                .tryCast(getDocument().querySelector("head template"), HTMLTemplateElement.class);

        if (templateElement == null || templateElement.getContent().getFirstChild() == null) {
            return;
        }

        navRoot = templateElement.getContent().getFirstChild();
    }

    private void processNavigation() {
        if (navRoot == null) {
            return;
        }

        // The root's local name selects one of two accessor sets. In the first, nav points are
        // navPoint elements, with the source from a content child's src and the label from a
        // navLabel child's text.
        if (StringHelper.equals(navRoot.getLocalName(), "", (short) 5)) {
            walkNavigation(TypeHelper.<Element>tryCast(navRoot, Element.class), 0, new ValueGetter<Element, Boolean>() {
                @Override
                public Boolean get(Element n) {
                    return StringHelper.equals(n.getTagName(), "navPoint", (short) 5);
                }
            }, new ValueGetter<Element, String>() {
                @Override
                public String get(Element n) {
                    Element content = findChildByTag(n, "content");
                    return content != null ? content.getAttribute("src") : null;
                }
            }, new ValueGetter<Element, String>() {
                @Override
                public String get(Element n) {
                    Element navLabel = findChildByTag(n, "navLabel");
                    return navLabel != null ? navLabel.getTextContent() : null;
                }
            });
        } else {
            // In the other case, every HTMLLIElement is a nav point, and its matching child
            // supplies both the href and the label text.
            walkNavigation(TypeHelper.<Element>tryCast(navRoot, Element.class), 0, new ValueGetter<Element, Boolean>() {
                @Override
                public Boolean get(Element n) {
                    return TypeHelper.isInstance(n, HTMLLIElement.class);
                }
            }, new ValueGetter<Element, String>() {
                @Override
                public String get(Element n) {
                    Element anchor = findChildByTag(n, "");
                    return anchor != null ? ((HTMLAnchorElement) anchor).getHref() : null;
                }
            }, new ValueGetter<Element, String>() {
                @Override
                public String get(Element n) {
                    Element anchor = findChildByTag(n, "");
                    return anchor != null ? anchor.getTextContent() : null;
                }
            });
        }
    }

    /**
     * For each pending link, every recorded base URI whose resolved URL equals the link's is
     * checked. The scan goes on after a match, so the last matching URI sets the action. A link
     * matching nothing keeps its annotation without an action.
     */
    private void resolveLinks() {
        Iterator tempIterator3 = pendingLinks.iterator();
        try {
            PendingLink pendingLink;
            Iterator tempIterator2;
            AnchorEntry anchorEntry;
            while (tempIterator3.hasNext()) {
                pendingLink = (PendingLink) tempIterator3.next();
                tempIterator2 = anchorsByUrl.iterator();
                try {
                    while (tempIterator2.hasNext()) {
                        DictionaryEntry2<String, Dictionary2<String, AnchorEntry>> entry = (DictionaryEntry2<String, Dictionary2<String, AnchorEntry>>) tempIterator2.next();

                        anchorEntry = null;
                        int pageNumber = 0;

                        if (pendingLink.getUrl().equals(urlResolver.resolve(entry.getKey(), ""))) {
                            // A link without a fragment points to the top of the target page
                            Integer[] exitedPageNumber = new Integer[]{pageNumber};
                            boolean pageFound = StringHelper.isNullOrEmpty(pendingLink.getFragment())
                                    && pageNumbers.tryGetValue(entry.getKey(), exitedPageNumber);
                            // With a non-empty fragment, pageFound is false without consulting
                            // pageNumbers, and the fragment is looked up in that URI's anchors
                            // instead.
                            pageNumber = exitedPageNumber[0];
                            if (pageFound) {
                                pendingLink.getTarget().setAction(new Destination2(new PdfObject(pdfRenderer.getPageRegistry().getPageIds().get_Item(pageNumber - 1), new PointF2(0.0f, pdfRenderer.getPageRegistry().getPages().get_Item(pageNumber - 1).getHeight()))));
                                continue;
                            }

                            AnchorEntry obtained;
                            AnchorEntry anchorEntryArray[] = new AnchorEntry[]{anchorEntry};
                            boolean tryGetValue = entry.getValue()
                                    .tryGetValue(pendingLink.getFragment(), anchorEntryArray);
                            obtained = anchorEntryArray[0];
                            // A fragment with no recorded anchor under that URI leaves the action
                            // unchanged.
                            if (tryGetValue) {
                                pendingLink.getTarget()
                                        .setAction(new Destination2(new PdfObject(obtained.getAnchorName(), obtained.getMatrix().copy())));
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(tempIterator2, Disposable.class)) {
                        ((Disposable) tempIterator2).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(tempIterator3, Disposable.class)) {
                ((Disposable) tempIterator3).dispose();
            }
        }
    }

    /**
     * Graphic state that mirrors each change as operators on the current PageState's writer. Fill
     * and stroke colour, colour space and alpha are cached so unchanged values write nothing.
     * pageState must be set before any setter runs, since each one dereferences it.
     */
    public static class RenderState extends GraphicContext implements Cloneable {
        /**
         * Fill and stroke colours are updated in place by setBrushColor through copyTo.
         */
        private Color2 fillColor = Color2.getEmpty().copy();

        private ColorSpace2 fillBrush = ColorSpace2.getDeviceGray();
        private Color2 strokeColor = Color2.getEmpty().copy();

        private ColorSpace2 strokeBrush = ColorSpace2.getDeviceGray();
        private float fillAlpha = 1.0f;
        private float strokeAlpha = 1.0f;
        private boolean alphaChanged;
        private int textRenderMode;
        @Getter
        @Setter
        private float textSpacing;
        @Getter
        @Setter
        private PageState pageState;
        /**
         * Number of context saves made through saveState that have not been restored yet.
         */
        @Getter
        @Setter
        private int saveDepth;
        @Getter
        @Setter
        private EpubRenderer owner;
        /**
         * While true, setTransformationMatrix only stores the given matrix and writes nothing.
         */
        @Getter
        @Setter
        private boolean applyingTransform;

        @Override
        public IBrush getFillBrush() {
            return super.getFillBrush();
        }

        @Override
        public void setFillBrush(IBrush value) {
            // Restoring all counted saves first drops any alpha style emitted through emitStyle
            // before the new fill brush is set. setStrokeBrush does the same, passing true to the
            // paint state.
            getOwner().restoreStates();

            pageState.getPaintState().setBrush(value, false);
            super.setFillBrush(value);
        }

        @Override
        public int getLineCap() {
            return super.getLineCap();
        }

        /**
         * The value is remapped before it is written: 1 becomes 2, 2 becomes 1, and any other
         * value, including 0, writes 0. setLineJoin uses the same mapping.
         */
        @Override
        public void setLineCap(int value) {
            super.setLineCap(value);
            int index = 0;

            switch (value) {
                case 1:
                    index = 2;
                    break;
                case 2:
                    index = 1;
                    break;
                default:
                    break;
            }

            pageState.getWriter().write("", InvariantNumbers.formatInt(index));
        }

        @Override
        public int getLineJoin() {
            return super.getLineJoin();
        }

        @Override
        public void setLineJoin(int value) {
            super.setLineJoin(value);
            int style = 0;

            switch (value) {
                case 1:
                    style = 2;
                    break;
                case 2:
                    style = 1;
                    break;
                default:
                    break;
            }

            pageState.getWriter().write("", InvariantNumbers.formatInt(style));
        }

        @Override
        public float getLineWidth() {
            return super.getLineWidth();
        }

        @Override
        public void setLineWidth(float value) {
            super.setLineWidth(value);
            // Not cached, so every call writes the width again, even if it is unchanged.
            // setMiterLimit behaves the same way.
            pageState.getWriter().write("", PdfWriter.formatNumber(value));
        }

        @Override
        public float getMiterLimit() {
            return super.getMiterLimit();
        }

        @Override
        public void setMiterLimit(float value) {
            super.setMiterLimit(value);
            pageState.getWriter().write("", PdfWriter.formatNumber(value));
        }

        @Override
        public IBrush getStrokeBrush() {
            return super.getStrokeBrush();
        }

        @Override
        public void setStrokeBrush(IBrush value) {
            getOwner().restoreStates();

            pageState.getPaintState().setBrush(value, true);
            super.setStrokeBrush(value);
        }

        /**
         * Writes the matrix as given, then composes it into the stored matrix, or stores a copy
         * when none exists. The stored matrix therefore accumulates every call, for example the
         * flip from drawPage.
         */
        @Override
        public void transform(Matrix2 transformationMatrix) {
            float[] args = transformationMatrix.toArray();
            pageState.getWriter().writeTransform(new PdfMatrix(args[0], args[1], args[2], args[3], args[4], args[5]), "");

            if (super.getTransformationMatrix() != null) {
                super.getTransformationMatrix().multiply(transformationMatrix);
            } else {
                super.setTransformationMatrix(transformationMatrix.copy());
            }
        }

        @Override
        public Matrix2 getTransformationMatrix() {
            return super.getTransformationMatrix();
        }

        @Override
        public void setTransformationMatrix(Matrix2 value) {
            // Outside beginPage, a value is written only when the current matrix exists, is not
            // the identity and is invertible. In any other case nothing is written or stored.
            if (isApplyingTransform()) {
                super.setTransformationMatrix(value);
            } else if (super.getTransformationMatrix() != null && !super.getTransformationMatrix().isIdentity() && super.getTransformationMatrix().isInvertible()) {
                // Undo the current transform before writing the new one
                super.getTransformationMatrix().invert();
                // invert() changes the stored matrix in place, so writing its array cancels what
                // was written earlier. The composed flip-and-value matrix written next then
                // replaces it.
                float[] dargs = super.getTransformationMatrix().toArray();

                pageState.getWriter().writeTransform(new PdfMatrix(dargs[0], dargs[1], dargs[2], dargs[3], dargs[4], dargs[5]), "");

                Matrix2 transform = new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, pageState.getHeight());
                transform.multiply(value);

                float[] args = transform.toArray();
                pageState.getWriter().writeTransform(new PdfMatrix(args[0], args[1], args[2], args[3], args[4], args[5]), "");

                super.setTransformationMatrix(transform);
            }
        }

        @Override
        public GraphicContext deepClone() {
            // The clone is shallow apart from the matrix copy passed to the clone's
            // setTransformationMatrix, whose override decides whether it is stored. This state's
            // saveDepth is then set to 0.
            RenderState result = (RenderState) memberwiseClone();
            if (getTransformationMatrix() != null) {
                result.setTransformationMatrix(getTransformationMatrix().copy());
            }

            saveDepth = 0;
            return result;
        }

        /**
         * True while either channel's alpha is below 1, which makes an opaque colour emit a style
         * that resets that channel's alpha to 1.
         */
        public boolean hasAlpha() {
            return fillAlpha < 1.0F || strokeAlpha < 1.0F;
        }

        private void emitStyle(SolidBrush style) {
            // Each style is preceded by a counted save, so the next restoreStates, from a brush
            // setter or a page boundary, removes it.
            getOwner().saveState();
            pageState.getWriter().write("", style.toOperator());
        }

        public void setBrushColor(Color2 c, boolean fillOperation) {
            if (fillOperation) {
                // Skips everything when the channel is already DeviceRGB with an equal colour.
                // Otherwise the colour space switches to DeviceRGB and the colour is cached.
                if (fillBrush == ColorSpace2.getDeviceRGB() && Color2.isEqual(c, fillColor)) {
                    return;
                }

                this.fillBrush = ColorSpace2.getDeviceRGB();
                c.copyTo(fillColor);
            } else {
                if (strokeBrush == ColorSpace2.getDeviceRGB() && Color2.isEqual(c, strokeColor)) {
                    return;
                }

                this.strokeBrush = ColorSpace2.getDeviceRGB();
                c.copyTo(strokeColor);
            }

            // An alpha byte below 255 sets only this channel's alpha and keeps the other channel's
            // current value in the style. For example, alpha 128 gives 128/255, about 0.502.
            if ((c.getAlpha() & 0xFF) < 255) {
                SolidBrush style = pageState.getResources().getBrushFactory().createSolidBrush();
                final float alpha = (c.getAlpha() & 0xFF) / 255f;

                if (fillOperation) {
                    fillAlpha = alpha;
                } else {
                    strokeAlpha = alpha;
                }

                style.setStrokeAlpha(strokeAlpha);
                style.setFillAlpha(fillAlpha);

                emitStyle(style);
                alphaChanged = true;
            } else if (hasAlpha()) {
                SolidBrush style = pageState.getResources().getBrushFactory().createSolidBrush();

                final float alpha[] = {1.0f};
                if (fillOperation) {
                    fillAlpha = alpha[0];
                } else {
                    strokeAlpha = alpha[0];
                }

                style.setStrokeAlpha(strokeAlpha);
                style.setFillAlpha(fillAlpha);

                emitStyle(style);
            }

            pageState.getWriter().write("{0} {1}", PdfWriter.formatNumber(ColorConverter.fromColorData(c.copy())), fillOperation ? "" : "");
        }

        public void showText(FontResource font) {
            pageState.getWriter().write("", font.getName(), PdfWriter.formatNumber(getFontSize()));
        }

        public void emitCharacterSpacing() {
            pageState.getWriter().write("", PdfWriter.formatNumber(getCharacterSpacing()));
        }

        public void setTextRenderMode(int mode) {
            // Written only when the mode changes. The cached value starts at 0, so a first call
            // with 0 writes nothing; updateTextSpacing works the same way with 0.0.
            if (mode == this.textRenderMode) {
                return;
            }

            this.textRenderMode = mode;
            pageState.getWriter().write("", InvariantNumbers.formatInt(mode));
        }

        public void updateTextSpacing(float spacing) {
            if (spacing == textSpacing) {
                return;
            }

            textSpacing = spacing;
            pageState.getWriter().write("", PdfWriter.formatNumber(spacing));
        }

        public void setBrushStyle(ColorSpace2 colorSpace, boolean fillOperation) {
            if (fillOperation) {
                // Colour spaces are compared by reference. Switching away from DeviceRGB means the
                // next setBrushColor writes even an unchanged colour.
                if (colorSpace == fillBrush) {
                    return;
                }

                fillBrush = colorSpace;
            } else {
                if (colorSpace == strokeBrush) {
                    return;
                }

                strokeBrush = colorSpace;
            }

            pageState.getWriter().write("/{0} {1}", colorSpace.getName(), fillOperation ? "" : "");
        }

        @Override
        protected Object memberwiseClone() {
            try {
                // Object.clone copies fields shallowly, so the cached Color2 instances and
                // pageState are shared with the clone. The checked exception is rethrown as
                // IllegalStateException.
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Holds the annotation created during collectLink, the resolved file URL, and the fragment
     * that later chooses its target. The fragment is empty when the href had none.
     */
    private static class PendingLink {
        @Getter
        private final LinkAnnotation target;
        @Getter
        private final Url url;
        @Getter
        private final String fragment;

        public PendingLink(LinkAnnotation target, Url url, String fragment) {
            this.target = target;
            this.fragment = fragment;
            this.url = url;
        }
    }

    /**
     * Holds the context name that was current when the id was visited, and the transformed
     * top-left point. The constructor writes the given point into its own PointF2 through copyTo.
     */
    private static class AnchorEntry {
        @Getter
        private final String anchorName;
        @Getter
        private final PointF2 matrix = new PointF2();

        public AnchorEntry(String anchorName, PointF2 matrix) {
            this.anchorName = anchorName;
            matrix.copyTo(this.matrix);
        }
    }
}
