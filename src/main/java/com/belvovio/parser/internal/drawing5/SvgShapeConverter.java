/*
 * Converts SVG markup into shapes added to a group shape. convert parses the text, walks down to
 * the svg root, sets the base matrix and size from it, then recurses through the tree and
 * dispatches text, image and outline elements. Outline elements become custom-geometry auto shapes
 * whose stroke and fill come from attributes, inline style or class rules, and images become
 * picture frames. Text is collected by a d9r builder and placed through createTextShape and
 * fillTextShape. Fields such as groupShape, viewport, size, baseMatrix and textBuilder are set
 * during convert and read by the helpers, so the helpers depend on convert having run first.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * One instance holds the style registry, CSS map, unit converter and matrices used across a
 * conversion. The constructors build these once; convert and configureRoot then change groupShape,
 * viewport, baseMatrix and textBuilder.
 */
class SvgShapeConverter {
    private IGroupShape groupShape;
    /**
     * Starting matrix for every element: buildPath and convertImageElement take it through po()
     * before adding the element's own transform. Only the constructor and configureRoot write this
     * field.
     */
    private com.belvovio.parser.internal.c.a.s.internal.k4.c9 baseMatrix;
    private com.belvovio.parser.internal.c.a.s.internal.ir.kq transformParser;
    /**
     * Shared with transformParser, which receives it in the constructor, and with the pattern
     * renderer. configureRoot hands it the viewBox width and height, and renderPatternImage
     * switches its w9_4 field for two measurements and then restores it.
     */
    private com.belvovio.parser.internal.c.a.s.internal.ir.it unitConverter;

    private com.belvovio.parser.internal.c.a.s.internal.ir.ng styleRegistry;
    private com.belvovio.parser.internal.c.a.s.internal.ir.po resourceSource;
    private com.belvovio.parser.internal.c.a.s.internal.ir.dz resourceLoader;
    /**
     * Builder of the most recent shown text element, or null; only convertElement sets or clears
     * it.
     */
    private d9r textBuilder;
    private com.belvovio.parser.internal.c.a.s.internal.ir.eb cssStyleMap;
    /**
     * Placement offset inside the group: ng() and it() are added to every shape's x and y, and
     * b4() and ut() against size give the base scale in configureRoot.
     */
    private com.belvovio.parser.internal.c.a.s.internal.c2.o7 viewport = new com.belvovio.parser.internal.c.a.s.internal.c2.o7();
    /**
     * Reference size passed through v6() to the text builder, transform parser and unit
     * conversions.
     */
    private com.belvovio.parser.internal.c.a.s.internal.c2.zd size = new com.belvovio.parser.internal.c.a.s.internal.c2.zd();

    /**
     * Filled by the last pass in parseDocument. It is created once with the converter and convert
     * does not clear it.
     */
    private Dictionary<String, IGenericDictionary<String, String>> inheritedAttributes =
            new Dictionary<String, IGenericDictionary<String, String>>();

    /**
     * Exposes the same registry, converter, source and loader instances that renderPatternImage
     * passes to its renderer.
     */
    public final com.belvovio.parser.internal.c.a.s.internal.ir.ng getStyleRegistry() {
        return this.styleRegistry;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.ir.it getUnitConverter() {
        return this.unitConverter;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.ir.po getResourceSource() {
        return this.resourceSource;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.ir.dz getResourceLoader() {
        return this.resourceLoader;
    }

    /**
     * False by default. When true, applyStrokeFormat also sets marker arrowheads and
     * applyGradientFill builds linear gradient fills instead of using the first stop's colour.
     */
    private boolean strictMode;


    /**
     * Delegates with a new ir.ky instance as the resource loader.
     */
    public SvgShapeConverter() {
        this(new com.belvovio.parser.internal.c.a.s.internal.ir.ky());
    }

    /**
     * transformParser is created after unitConverter because it takes that converter as its
     * argument. baseMatrix starts as a default c9 until configureRoot replaces it.
     */
    public SvgShapeConverter(com.belvovio.parser.internal.c.a.s.internal.ir.dz resourceLoader) {
        this.resourceLoader = resourceLoader;
        this.cssStyleMap = new com.belvovio.parser.internal.c.a.s.internal.ir.eb();
        this.styleRegistry = new com.belvovio.parser.internal.c.a.s.internal.ir.ng();
        this.resourceSource = new com.belvovio.parser.internal.c.a.s.internal.ir.po();
        this.unitConverter = new com.belvovio.parser.internal.c.a.s.internal.ir.it();
        this.transformParser = new com.belvovio.parser.internal.c.a.s.internal.ir.kq(this.unitConverter);
        this.baseMatrix = new com.belvovio.parser.internal.c.a.s.internal.k4.c9();
    }

    public final void convert(IGroupShape group, String svg, com.belvovio.parser.internal.c.a.s.internal.c2.o7 area) {
        // Returns without any state change when group is null or sz.w9 holds for svg. Otherwise
        // area must be non-null, since area.v6 is called on it.
        if (group == null || com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(svg)) {
            return;
        }

        // groupShape is set before parsing so that every later helper can add shapes to it and
        // reach its presentation.
        this.groupShape = group;
        area.v6(this.viewport);

        com.belvovio.parser.internal.c.a.s.internal.yo.b4 document = this.parseDocument(svg);
        com.belvovio.parser.internal.c.a.s.internal.yo.q0 root = document.po;
        // A document without a root element adds nothing.
        if (root == null) {
            return;
        }

        // Descend through single wrappers until the svg root element is reached
        while (!"svg".equals(root.po_2) && root.hk().w9() > 0) {
            root = root.hk().ky(0);
        }

        // Only child 0 is followed, so an svg element under a later sibling is not found. When the
        // chain ends at a leaf that is not svg, configureRoot is skipped and convertChildren finds
        // no children, so nothing is added.
        if ("svg".equals(root.po_2)) {
            this.configureRoot(root);
        }
        this.convertChildren(root);
    }

    final boolean isStrictMode() {
        return this.strictMode;
    }

    final void setStrictMode(boolean value) {
        this.strictMode = value;
    }


    /**
     * Depth-first and pre-order: each element is converted before its children, which lets a text
     * element set textBuilder before its tspan and rawText children run. A child rejected by mp.w9
     * is skipped together with its whole subtree.
     */
    private void convertChildren(com.belvovio.parser.internal.c.a.s.internal.yo.q0 parent) {
        for (int i = 0; i < parent.hk().w9(); i++) {
            com.belvovio.parser.internal.c.a.s.internal.yo.q0 element = parent.hk().ky(i);

            if (com.belvovio.parser.internal.c.a.s.internal.ir.mp.w9(element)) {
                this.convertElement(element);
                this.convertChildren(element);
            }
        }
    }

    private void convertElement(com.belvovio.parser.internal.c.a.s.internal.yo.q0 element) {
        // Every text element drops the previous builder, so a skipped one leaves none for its
        // tspan and raw text; a shown one starts a fresh builder below.
        if ("text".equals(element.po_2)) {
            this.textBuilder = null;
        }

        String visibility = element.ky_3.ut("visibility");

        // Values are compared through sz.dz with mode 3. Returning here skips only this element:
        // convertChildren still descends into its children afterwards.
        if (com.belvovio.parser.internal.c.a.s.ms.System.sz.dz("hidden", visibility, (short) 3)
                || com.belvovio.parser.internal.c.a.s.ms.System.sz.dz("collapse", visibility, (short) 3)) {
            return;
        }

        if (com.belvovio.parser.internal.c.a.s.ms.System.sz.dz("none", element.ky_3.ut("display"), (short) 3)) {
            return;
        }

        // ELEMENT_NAMES.w9 gives the name's index in the list at the bottom. Indices 4 to 10 (rect
        // through path) all go through convertPathElement. Names outside the list, and the keyword
        // indices 11 to 13, fall to the default branch.
        switch (ELEMENT_NAMES.w9(element.po_2)) {
            case 0: {
                // Each text element starts a fresh builder. tspan and raw text keep using the
                // builder of the most recent text element, and are skipped when that text element
                // was skipped.
                this.textBuilder = new d9r(this);
                this.textBuilder.w9((com.belvovio.parser.internal.c.a.s.internal.lo.dz) element, this.size.v6());
                break;
            }

            case 1: {
                if (this.textBuilder == null) {
                    break;
                }
                this.textBuilder.w9((com.belvovio.parser.internal.c.a.s.internal.lo.dz) element, this.size.v6());
                break;
            }

            case 2: {
                // Raw text is used only when its w9_4 node is named text or tspan. Text under any
                // other element is dropped even while a builder exists.
                if (this.textBuilder == null || (!"text".equals(element.w9_4.po_2) && !"tspan".equals(element.w9_4.po_2))) {
                    break;
                }
                this.textBuilder.w9((com.belvovio.parser.internal.c.a.s.internal.lo.w9) element, this.size.v6());
                break;
            }

            case 3:
                this.convertImageElement(element);
                break;

            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10: {
                this.convertPathElement(element);
                break;
            }
            default:
                break;
        }
    }

    // Transforms the points, moves them relative to the bounds origin and returns them in EMUs
    private List<Long> convertPoints(com.belvovio.parser.internal.c.a.s.internal.c2.gg[] points,
            com.belvovio.parser.internal.c.a.s.internal.c2.o7 bounds,
            com.belvovio.parser.internal.c.a.s.internal.k4.c9 transform) {
        // Holds two entries per point, x then y, in path order, so the list lines up with the
        // point types that convertPathElement turns into segment codes.
        List<Long> result = new List<Long>();
        // The loop reads the same array after transform.w9, so the transformed points are expected
        // in place. Example: a point at (30, 40) with bounds origin (10, 20) becomes (20, 20),
        // which gives 254000 and 254000 after the 12700 factor.
        transform.w9(points);

        for (int i = 0; i < points.length; ++i) {
            points[i].w9(points[i].ky() - bounds.ng());
            points[i].ky(points[i].ut() - bounds.it());
            result.addItem(com.belvovio.parser.internal.c.a.s.internal.fv.ut.po(points[i].ky() * 12700.0F, 13));
            result.addItem(com.belvovio.parser.internal.c.a.s.internal.fv.ut.po(points[i].ut() * 12700.0F, 13));
        }

        return result;
    }

    /**
     * Returns early when the element is not a k3.ut or elem.zd() holds, and also when the loader
     * yields no bytes.
     */
    private void convertImageElement(com.belvovio.parser.internal.c.a.s.internal.yo.q0 element) {
        com.belvovio.parser.internal.c.a.s.internal.k3.ut elem = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(element,
                com.belvovio.parser.internal.c.a.s.internal.k3.ut.class);
        if (elem == null || elem.zd()) {
            return;
        }

        com.belvovio.parser.internal.c.a.s.internal.k4.c9 transform = this.baseMatrix.po();
        if (element.gm() != null) {
            transform.ky(this.transformParser.w9(element.gm(), this.size.v6()));
        }

        // Any RuntimeException from loading, creating the picture, measuring or adding the frame
        // is caught, and the image is dropped without a frame.
        try {
            byte[] imageData = elem.w9(this.resourceLoader);
            if (imageData == null) {
                return;
            }

            IPPImage image = new PPImage(this.groupShape.getPresentation(), imageData);

            com.belvovio.parser.internal.c.a.s.internal.c2.o7 bounds = elem.w9(this.unitConverter, this.size.v6()).mp();
            String boundingBoxWidth;
            String[] boxWidthRef = {null};
            boolean hasWidth = elem.ky_3.w9("bounding-box-width", boxWidthRef);
            boundingBoxWidth = boxWidthRef[0];
            // bounding-box-width can only shrink the bounds. With a bounds width of 300, a value
            // of 200 sets the width to 200, while 400 leaves it at 300.
            if (hasWidth) {
                float width = this.unitConverter.w9(com.belvovio.parser.internal.c.a.s.internal.l2.v6.w9(boundingBoxWidth,
                        com.belvovio.parser.internal.c.a.s.internal.l2.v6.ut(0.0F)), "", elem, this.size.v6());
                if (width < bounds.b4()) {
                    bounds.ky(width);
                }
            }

            String boundingBoxHeight;
            String[] boxHeightRef = {boundingBoxWidth};
            boolean hasHeight = elem.ky_3.w9("bounding-box-height", boxHeightRef);
            boundingBoxHeight = boxHeightRef[0];
            // Same rule for height: a bounding-box-height larger than the measured height leaves
            // it unchanged.
            if (hasHeight) {
                float height = this.unitConverter.w9(com.belvovio.parser.internal.c.a.s.internal.l2.v6.w9(boundingBoxHeight,
                        com.belvovio.parser.internal.c.a.s.internal.l2.v6.ut(0.0F)), "", elem, this.size.v6());
                if (height < bounds.ut()) {
                    bounds.w9(height);
                }
            }

            // Only matrix entries 0 and 3 scale the position and size, and dz() and v6() shift it,
            // so any rotation or skew parts are not applied to images. Example: viewport origin 0,
            // bounds x 10, entry 0 equal to 2 and dz() equal to 5 give x = 25.
            this.groupShape.getShapes().addPictureFrame(5, this.viewport.ng() + bounds.ng() * transform.w9()[0] + transform.dz(), this.viewport.it() + bounds.it() * transform.w9()[3] + transform.v6(), bounds.b4() * transform.w9()[0], bounds.ut() * transform.w9()[3], image);
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Turns one outline element into an auto shape with a single custom path. buildPath supplies
     * the geometry and matrix, the points become EMU coordinates relative to the path bounds, and
     * the point types become segment codes.
     */
    private void convertPathElement(com.belvovio.parser.internal.c.a.s.internal.yo.q0 element) {
        if (element == null) {
            return;
        }

        com.belvovio.parser.internal.c.a.s.internal.k4.c9[] transformRef = new com.belvovio.parser.internal.c.a.s.internal.k4.c9[1];
        com.belvovio.parser.internal.c.a.s.internal.k4.b4 path = this.buildPath(element, transformRef);
        com.belvovio.parser.internal.c.a.s.internal.k4.c9 strokeTransform = transformRef[0];
        // Elements for which buildPath returns null, and paths with no points, add nothing.
        if (path == null || path.eb() == 0) {
            return;
        }

        com.belvovio.parser.internal.c.a.s.internal.c2.o7 bounds = path.w9(strokeTransform).mp();
        List<Byte> segmentTypes = new List<Byte>();

        List<Long> coordinates = this.convertPoints(path.v6(), bounds.mp(), strokeTransform);

        // The low three bits give the point kind; a Bezier segment spans three points, 0x80 closes the figure
        for (int i = 0; i < path.po().length; i++) {
            int pathPointType = path.po()[i] & 0xFF;

            // Kind 0 maps to 1, kind 1 to 2, and kind 3 to 5 with i moved past the two further
            // Bezier points; other kinds add no code. Example: types 0, 1, 1, 0x81 give codes 1,
            // 2, 2, 2, 0.
            switch (pathPointType & 7) {
                case 0: {
                    segmentTypes.addItem((byte) 1);
                    break;
                }

                case 1: {
                    segmentTypes.addItem((byte) 2);
                    break;
                }

                case 3: {
                    segmentTypes.addItem((byte) 5);
                    i = i + 2;
                    break;
                }
            }

            // After a Bezier skip, i points at that segment's last point, so the 0x80 flag tested
            // is the one on the last point.
            if ((path.po()[i] & 0xFF & 0x80) != 0) {
                segmentTypes.addItem((byte) 0);
            }
        }

        // The shape is sized from the path bounds, and matrix entry 0 is passed as the stroke
        // scale for width and miter limit.
        IAutoShape shape = this.createShape(bounds.mp(), element, strokeTransform.w9()[0]);
        wc geometry = ((GeometryShape) shape).mp();

        geometry.w9(0);

        // The path's width and height are the shape's size in EMUs, the same unit as the
        // coordinates, so the coordinates span the frame. Example: a shape 100 points wide gives
        // 1270000.
        huk segment = new huk(segmentTypes, coordinates);
        segment.ky(com.belvovio.parser.internal.c.a.s.internal.fv.ut.po(Float.valueOf(shape.getHeight() * 12700.0F), 13));
        segment.w9(com.belvovio.parser.internal.c.a.s.internal.fv.ut.po(Float.valueOf(shape.getWidth() * 12700.0F), 13));

        geometry.w9(new huk[]
        {
            segment
        });
    }

    /**
     * The steps run in a set order. The stroke width is set before applyStrokeFormat, whose
     * miter-limit step compares against getWidth. The fill is applied before the kq() and q0()
     * values are added as colour transform 5 on the fill and line colours.
     */
    private IAutoShape createShape(com.belvovio.parser.internal.c.a.s.internal.c2.o7 bounds,
            com.belvovio.parser.internal.c.a.s.internal.yo.q0 element, float strokeScale) {
        IAutoShape shape = this.groupShape.getShapes().addAutoShape(5, this.viewport.ng() + bounds.ng(), this.viewport.it() + bounds.it(), bounds.b4(), bounds.ut());

        ((AutoShape) shape).me();

        shape.getLineFormat().setWidth(this.resolveStrokeWidth(element, strokeScale));

        this.applyStrokeFormat(shape.getLineFormat(), element, strokeScale);
        this.applyStrokeFill(shape.getLineFormat().getFillFormat(), element);
        this.applyFill(shape.getFillFormat(), shape, element);
        shape.getFillFormat().getSolidFillColor().getColorTransform().add(5, ((com.belvovio.parser.internal.c.a.s.internal.yo.v6) element).kq());
        shape.getLineFormat().getFillFormat().getSolidFillColor().getColorTransform().add(5, ((com.belvovio.parser.internal.c.a.s.internal.yo.v6) element).q0());
        return shape;
    }

    /**
     * Runs a fixed sequence of mp.w9 passes over the root with the registry, CSS map, loader and
     * resource source. It then copies each rule from the resource source into cssStyleMap and ends
     * with the inherited-attribute pass. Class lookups in tryGetStyleAttribute read cssStyleMap,
     * so they depend on this step.
     */
    private com.belvovio.parser.internal.c.a.s.internal.yo.b4 parseDocument(String str) {
        com.belvovio.parser.internal.c.a.s.internal.yo.b4 document = com.belvovio.parser.internal.c.a.s.internal.zm.ky.w9(str);
        com.belvovio.parser.internal.c.a.s.internal.yo.q0 root = document.po;

        com.belvovio.parser.internal.c.a.s.internal.ir.mp.w9(root, this.styleRegistry, this.resourceLoader);

        com.belvovio.parser.internal.c.a.s.internal.ir.mp.w9(root, this.styleRegistry);
        com.belvovio.parser.internal.c.a.s.internal.ir.mp.w9(root, this.cssStyleMap, false);
        com.belvovio.parser.internal.c.a.s.internal.ir.mp.w9(root, this.resourceLoader, this.resourceSource);

        // Without a resource source value no rules are added. The iterator is disposed in finally
        // when it implements IDisposable, even if a rule throws.
        if (this.resourceSource.w9() != null) {
            Iterator iterator = this.resourceSource.w9().ky().iterator();
            try {
                while (iterator.hasNext()) {
                    com.belvovio.parser.internal.c.a.s.internal.ut.p6 rule = (com.belvovio.parser.internal.c.a.s.internal.ut.p6) iterator.next();
                    this.cssStyleMap.w9(rule.ky());
                }
            } finally {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        com.belvovio.parser.internal.c.a.s.internal.ir.mp.w9(root, false, this.inheritedAttributes);
        return document;
    }

    /**
     * Sets size from the root and fills the viewport if viewport.dz() holds. It then makes
     * baseMatrix a scale of viewport over size and, for a four-part viewBox, composes the viewBox
     * offset, the viewport scale and the viewport offset into it.
     */
    private void configureRoot(com.belvovio.parser.internal.c.a.s.internal.yo.q0 root) {
        com.belvovio.parser.internal.c.a.s.internal.c2.zd defaultSize = new com.belvovio.parser.internal.c.a.s.internal.c2.zd(0.0F, 0.0F);
        String[] viewBox = null;
        // The viewBox text is split on spaces and commas by sz.w9 with option 1, and only a
        // four-part result is used below.
        if (root.ky_3.w9("viewBox")) {
            viewBox = com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(root.ky_3.ut("viewBox"), new String[]
            {
                " ",
                ","
            }, 1);
        }
        if (((com.belvovio.parser.internal.c.a.s.internal.k3.v6) root).yn() != null) {
            com.belvovio.parser.internal.c.a.s.internal.c2.zd[] sizeRef = {defaultSize};
            com.belvovio.parser.internal.c.a.s.internal.ir.mp.w9(root, this.unitConverter, sizeRef, ((com.belvovio.parser.internal.c.a.s.internal.k3.v6) root).yn());
            sizeRef[0].ky(defaultSize);
            defaultSize.ky(this.size);
        } else {
            ((com.belvovio.parser.internal.c.a.s.internal.k3.v6) root).w9(this.unitConverter, new com.belvovio.parser.internal.c.a.s.internal.c2.zd()).xb().ky(this.size);
        }
        // When viewport.dz() holds, the viewport becomes the document size at the origin, so the
        // base scale below is 1 on both axes.
        if (this.viewport.dz()) {
            this.viewport = new com.belvovio.parser.internal.c.a.s.internal.c2.o7(0.0F, 0.0F, this.size.ky(), this.size.ut());
        }

        // Example: size 400 by 400 with a viewport of 200 by 100 gives factors 0.5 for x and 0.25
        // for y, with no offset.
        this.baseMatrix = new com.belvovio.parser.internal.c.a.s.internal.k4.c9(this.viewport.b4() / this.size.ky(), 0.0F, 0.0F, this.viewport.ut() / this.size.ut(), 0.0F, 0.0F);

        if (root.ky_3.w9("viewBox")
                && viewBox.length == 4) {
            // The parsed viewBox width and height go to unitConverter.w9 and ky before the matrix
            // is built.
            this.unitConverter.w9(this.unitConverter.w9(viewBox[2], "viewBox", root));
            this.unitConverter.ky(this.unitConverter.w9(viewBox[3], "viewBox", root));

            com.belvovio.parser.internal.c.a.s.internal.k4.c9 matrix = new com.belvovio.parser.internal.c.a.s.internal.k4.c9();
            com.belvovio.parser.internal.c.a.s.internal.l2.b4 viewBox_ = ((com.belvovio.parser.internal.c.a.s.internal.k3.v6) root).yn();

            com.belvovio.parser.internal.c.a.s.internal.c2.zd documentSize = new com.belvovio.parser.internal.c.a.s.internal.c2.zd(
                    (float) com.belvovio.parser.internal.c.a.s.ms.System.ge.ky((double) defaultSize.ky()),
                    (float) com.belvovio.parser.internal.c.a.s.ms.System.ge.ky((double) defaultSize.ut()));

            com.belvovio.parser.internal.c.a.s.internal.c2.o7 bounds = ((com.belvovio.parser.internal.c.a.s.internal.k3.v6) root).w9(this.unitConverter, defaultSize.v6()).mp();

            com.belvovio.parser.internal.c.a.s.internal.c2.zd docSize = (viewBox_ != null ? viewBox_.w9(this.unitConverter).xb() : documentSize).v6();
            com.belvovio.parser.internal.c.a.s.internal.c2.o7 docViewport = com.belvovio.parser.internal.c.a.s.internal.ir.mp.w9(((com.belvovio.parser.internal.c.a.s.internal.k3.v6) root).ou(),
                    new com.belvovio.parser.internal.c.a.s.internal.c2.o7(com.belvovio.parser.internal.c.a.s.internal.c2.gg.w9.dz(), docSize.v6()), bounds.mp()).mp();

            if (viewBox_ != null) {
                // The steps form a translate by minus the viewBox origin, a scale of docViewport
                // over docSize, and a translate to docViewport's origin, each called with 1, and
                // the result is combined into baseMatrix. Example: a viewBox of 100 by 50 shown in
                // a 200 by 100 viewport scales by 2.
                matrix.ky(-viewBox_.w9(this.unitConverter).ng(), -(viewBox_.w9(this.unitConverter).it()), 1);
            }

            matrix.w9(docViewport.b4() / docSize.ky(), docViewport.ut() / docSize.ut(), 1);
            matrix.ky(docViewport.ng(), docViewport.it(), 1);
            this.baseMatrix.w9(matrix, 1);
        }
    }

    /**
     * Starts from baseMatrix through po(), applies the element's own transform and returns a po()
     * result of it in transform[0]. A path is built only for lw.w9 elements; other elements get
     * null, and the text callers use only the matrix.
     */
    private com.belvovio.parser.internal.c.a.s.internal.k4.b4 buildPath(com.belvovio.parser.internal.c.a.s.internal.yo.q0 element,
            com.belvovio.parser.internal.c.a.s.internal.k4.c9[] transform) {
        com.belvovio.parser.internal.c.a.s.internal.k4.c9 matrix = this.baseMatrix.po();
        if (element.gm() != null) {
            matrix.ky(this.transformParser.w9(element.gm(), this.size.v6()));
        }

        transform[0] = matrix.po();

        if ((element instanceof com.belvovio.parser.internal.c.a.s.internal.lw.w9)) {
            return com.belvovio.parser.internal.c.a.s.internal.b9.w9.w9(((com.belvovio.parser.internal.c.a.s.internal.lw.w9) element).ky(this.unitConverter, this.size.v6()));
        }

        return null;
    }

    /**
     * Places a 1 by 1 auto shape at the anchor point, and fillTextShape then adds the text. The
     * anchor is builder.w9() and builder.ky() minus the measurer's q0() value, moved through the
     * element matrix and offset by the viewport origin. The frame is moved left and up by its
     * effective margins so its text area starts at the anchor. The first paragraph's portions are
     * cleared, so fillTextShape's portion is its only one.
     */
    final AutoShape createTextShape(d9r builder, com.belvovio.parser.internal.c.a.s.internal.yo.q0 element, String text,
            com.belvovio.parser.internal.c.a.s.internal.fz.v6 style, com.belvovio.parser.internal.c.a.s.internal.fz.w9 measurer) {
        com.belvovio.parser.internal.c.a.s.internal.k4.c9[] transform = new com.belvovio.parser.internal.c.a.s.internal.k4.c9[1];
        this.buildPath(element, transform);
        com.belvovio.parser.internal.c.a.s.internal.k4.c9 strokeTransform = transform[0];

        // The ge.dz value of entries 2 and 0 is multiplied by 180/π and negated to give degrees
        // for setRotation; fillTextShape repeats the same computation.
        float textAngle = -(float) ((com.belvovio.parser.internal.c.a.s.ms.System.ge.dz(strokeTransform.w9()[2], strokeTransform.w9()[0]) * 180 / Math.PI));
        com.belvovio.parser.internal.c.a.s.internal.c2.gg[] anchorPoint = {new com.belvovio.parser.internal.c.a.s.internal.c2.gg(builder.w9(),
                builder.ky() - (float) ((com.belvovio.parser.internal.c.a.s.internal.xo.ph) measurer).w9().q0())};

        strokeTransform.w9(anchorPoint);

        IAutoShape shape = this.groupShape.getShapes().addAutoShape(5, this.viewport.ng() + anchorPoint[0].ky(), this.viewport.it() + anchorPoint[0].ut(), 1, 1);

        shape.setX(shape.getX() - (float) shape.getTextFrame().getTextFrameFormat().getEffective().getMarginLeft());
        shape.setY(shape.getY() - (float) shape.getTextFrame().getTextFrameFormat().getEffective().getMarginTop());

        ((AutoShape) shape).me();
        shape.setRotation(textAngle);
        shape.getTextFrame().getTextFrameFormat().setAnchoringType((byte) 0);
        shape.getTextFrame().getTextFrameFormat().setAutofitType((byte) 2);
        shape.getTextFrame().getTextFrameFormat().setWrapText((byte) 0);
        shape.getTextFrame().getParagraphs().get_Item(0).getParagraphFormat().setAlignment(0);
        shape.getTextFrame().getParagraphs().get_Item(0).getPortions().clear();

        this.fillTextShape(shape, builder, element, text, style, measurer);
        return (AutoShape) shape;
    }

    /**
     * Adds one portion with font, size and formats taken from style and element. It can also be
     * called on an existing shape to append a further portion to paragraph 0.
     */
    final void fillTextShape(IAutoShape shape, d9r layer, com.belvovio.parser.internal.c.a.s.internal.yo.q0 element, String text,
            com.belvovio.parser.internal.c.a.s.internal.fz.v6 style, com.belvovio.parser.internal.c.a.s.internal.fz.w9 measurer) {
        com.belvovio.parser.internal.c.a.s.internal.k4.c9[] transform = new com.belvovio.parser.internal.c.a.s.internal.k4.c9[1];
        this.buildPath(element, transform);
        com.belvovio.parser.internal.c.a.s.internal.k4.c9 strokeTransform = transform[0];

        IPortion portion = new Portion();
        IPortionFormat portionFormat = portion.getPortionFormat();

        portionFormat.setLatinFont(new FontData(style.ky_3));

        double textAngle = com.belvovio.parser.internal.c.a.s.ms.System.ge.dz(strokeTransform.w9()[2], strokeTransform.w9()[0]);

        float angleDegrees = -(float) (textAngle * 180 / Math.PI);

        float fontSize = style.v6_3;
        float matrixScale = strokeTransform.w9()[0];
        com.belvovio.parser.internal.c.a.s.internal.k4.c9 transform2 = null;

        // For a rotated element the font scale is taken from the ratio to a pure rotation
        if (element.gm() != null) {
            transform2 = new com.belvovio.parser.internal.c.a.s.internal.k4.c9();
            transform2.w9(angleDegrees);

            // Entry 1 of the pure rotation is tested through ge.w9 with 2. When that test gives
            // zero, as at angle 0, entry 0 of the element matrix stays the scale.
            if (com.belvovio.parser.internal.c.a.s.ms.System.ge.w9((double) transform2.w9()[1], 2) != 0) {
                matrixScale = (float) com.belvovio.parser.internal.c.a.s.ms.System.ge.w9((double) (strokeTransform.w9()[1] / transform2.w9()[1]), 2);
            }
        }

        // Example: font size 12 with entry 0 equal to 1.5 and no element transform gives a font
        // height of 18.
        portionFormat.setFontHeight(fontSize * matrixScale);
        this.applyFontFormat((PortionFormat) portionFormat, element, style, strokeTransform.w9()[0]);

        portion.setText(text);

        // Width and height are read before the portion is added and again after it, so half the
        // growth from the new text can be applied along the rotation. Example: a width growing
        // from 100 to 160 gives offsetX 30, multiplied by ge.xb of the angle.
        float shapeWidth = shape.getWidth();
        float shapeHeight = shape.getHeight();
        shape.getTextFrame().getParagraphs().get_Item(0).getPortions().add(portion);

        if (angleDegrees != 0) {
            float shapeWidthW = shape.getWidth();
            float shapeHeightW = shape.getHeight();
            float offsetX = (shapeWidthW - shapeWidth) / 2;
            float offsetY = (shapeHeightW - shapeHeight) / 2;

            shape.setX(shape.getX() + offsetX * (float) com.belvovio.parser.internal.c.a.s.ms.System.ge.xb(textAngle));
            shape.setY(shape.getY() - offsetY * (float) com.belvovio.parser.internal.c.a.s.ms.System.ge.eb(textAngle));
        }
    }

    /**
     * Applies stroke width and colour, fill and style flags to a text portion. applyFill gets a
     * null shape here, so a missing fill leaves the text fill untouched and pattern fills are
     * skipped.
     */
    private void applyFontFormat(PortionFormat format, com.belvovio.parser.internal.c.a.s.internal.yo.q0 element,
            com.belvovio.parser.internal.c.a.s.internal.fz.v6 style, float strokeScale) {
        format.getLineFormat().setWidth(this.resolveStrokeWidth(element, strokeScale));
        this.applyStrokeFill(format.getLineFormat().getFillFormat(), element);
        this.applyFill(format.getFillFormat(), null, element);

        // Each flag is tested on its own bit, so combined values apply every matching format.
        if ((style.ky() & 1) != 0) {
            format.setFontBold((byte) 1);
        }
        if ((style.ky() & 2) != 0) {
            format.setFontItalic((byte) 1);
        }
        if ((style.ky() & 4) != 0) {
            format.setFontUnderline((byte) 2);
        }
        if ((style.ky() & 8) != 0) {
            format.setStrikethroughType((byte) 1);
        }

        // style.ix and style.kx_2 set underline and strikethrough as well, so either source turns
        // them on. Example: flag value 5 with both booleans false gives bold and underline only.
        if (style.ix) {
            format.setFontUnderline((byte) 2);
        }
        if (style.kx_2) {
            format.setStrikethroughType((byte) 1);
        }

        format.setSpacing(style.ng_2);
    }

    /**
     * Returns NaN when tryGetStyleAttribute finds no stroke-width; otherwise the converted value
     * times the scale from resolveStrokeScale. Example: width 2 with strokeScale 1.5 gives 3, or 2
     * under non-scaling-stroke.
     */
    private double resolveStrokeWidth(com.belvovio.parser.internal.c.a.s.internal.yo.q0 element, float strokeScale) {
        String attribute;
        String[] strokeWidthRef = {null};
        boolean hasStrokeWidth = this.tryGetStyleAttribute(element.ky_3, "stroke-width", strokeWidthRef);
        attribute = strokeWidthRef[0];

        return hasStrokeWidth
                ? this.unitConverter.w9(attribute, "", element) * this.resolveStrokeScale(element, strokeScale)
                : Double.NaN;
    }

    /**
     * Any vector-effect value other than non-scaling-stroke, or no value at all, keeps the
     * matrix-based fallback.
     */
    private float resolveStrokeScale(com.belvovio.parser.internal.c.a.s.internal.yo.q0 element, float fallback) {
        String str;
        String[] vectorEffectRef = {null};

        boolean hasVectorEffect = this.tryGetStyleAttribute(element.ky_3, "vector-effect", vectorEffectRef);
        str = vectorEffectRef[0];

        return hasVectorEffect && "non-scaling-stroke".equals(str) ? 1f : fallback;
    }

    /**
     * Each attribute is looked up separately, and an absent one leaves that line setting as it
     * was. The marker part runs only in strict mode.
     */
    private void applyStrokeFormat(ILineFormat format, com.belvovio.parser.internal.c.a.s.internal.yo.q0 element, float strokeScale) {
        String str;
        String[] lineCapRef = {null};

        boolean hasStrokeLineCap = this.tryGetStyleAttribute(element.ky_3, "stroke-linecap", lineCapRef);
        str = lineCapRef[0];

        if (hasStrokeLineCap) {
            // Index 11 ("square") gives cap 1 and index 12 ("round") gives 0. Any other value,
            // including butt, gives 2.
            switch (ELEMENT_NAMES.w9(str)) {
                case 11: {
                    format.setCapStyle((byte) 1);
                    break;
                }

                case 12: {
                    format.setCapStyle((byte) 0);
                    break;
                }

                default: {
                    format.setCapStyle((byte) 2);
                    break;
                }
            }
        }

        String[] lineJoinRef = {str};
        boolean hasStrokeLineJoin = this.tryGetStyleAttribute(element.ky_3, "stroke-linejoin", lineJoinRef);
        str = lineJoinRef[0];

        if (hasStrokeLineJoin) {
            // Index 12 ("round") gives join 0 and index 13 ("bevel") gives 1; miter and unknown
            // values give 2.
            switch (ELEMENT_NAMES.w9(str)) {
                case 12: {
                    format.setJoinStyle((byte) 0);
                    break;
                }

                case 13: {
                    format.setJoinStyle((byte) 1);
                    break;
                }

                default: {
                    format.setJoinStyle((byte) 2);
                    break;
                }
            }
        }

        String[] miterLimitRef = {str};
        boolean hasStrokeMiterLimit = this.tryGetStyleAttribute(element.ky_3, "stroke-miterlimit", miterLimitRef);
        str = miterLimitRef[0];

        if (hasStrokeMiterLimit) {
            format.setMiterLimit(this.unitConverter.w9(str, "", element) * this.resolveStrokeScale(element, strokeScale));

            // The join is set to 2 only when none was set yet (-1) and the scaled limit is at
            // least the line width.
            if (format.getMiterLimit() >= format.getWidth() && format.getJoinStyle() == -1) {
                format.setJoinStyle((byte) 2);
            }
        }

        if (!this.isStrictMode()) {
            return;
        }

        byte endLength = (byte) 0;
        byte endWidth = (byte) 0;

        String[] markerEndRef = {str};
        boolean hasMarkerEnd = this.tryGetStyleAttribute(element.ky_3, "marker-end", markerEndRef);
        str = markerEndRef[0];

        // Only a marker-end value that passes sz.q0 with "url" and resolves in styleRegistry to a
        // kb.ut element sets the end arrowheads; their width and length come from
        // resolveArrowheadType.
        if (hasMarkerEnd
                && com.belvovio.parser.internal.c.a.s.ms.System.sz.q0(str, "url")) {
            com.belvovio.parser.internal.c.a.s.internal.kb.ut marker = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(this.styleRegistry.w9(str),
                    com.belvovio.parser.internal.c.a.s.internal.kb.ut.class);

            if (marker != null) {
                byte[] widthRef = new byte[1];
                byte[] heightRef = new byte[1];
                format.setEndArrowheadStyle(this.resolveArrowheadType(marker, widthRef, heightRef));
                endWidth = widthRef[0];
                endLength = heightRef[0];

                format.setEndArrowheadWidth(endWidth);
                format.setEndArrowheadLength(endLength);
            }
        }

        String[] markerStartRef = {str};
        boolean hasMarkerStart = this.tryGetStyleAttribute(element.ky_3, "marker-start", markerStartRef);
        str = markerStartRef[0];

        if (hasMarkerStart
                && com.belvovio.parser.internal.c.a.s.ms.System.sz.q0(str, "url")) {
            com.belvovio.parser.internal.c.a.s.internal.kb.ut marker = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(this.styleRegistry.w9(str),
                    com.belvovio.parser.internal.c.a.s.internal.kb.ut.class);

            // The start arrays are seeded with the end values, but resolveArrowheadType sets both
            // to -1 first. The start width and length therefore depend only on the start marker.
            if (marker != null) {
                byte[] widthRef = new byte[1];
                widthRef[0] = endWidth;
                byte[] heightRef = new byte[1];
                heightRef[0] = endLength;
                format.setBeginArrowheadStyle(this.resolveArrowheadType(marker, widthRef, heightRef));
                byte startWidth = widthRef[0];
                byte startLength = heightRef[0];

                format.setBeginArrowheadWidth(startWidth);
                format.setBeginArrowheadLength(startLength);
            }
        }
    }

    /**
     * Classifies a marker by its first child that is not rawText: ellipse or circle give 4,
     * anything else 1, and the child's path can refine that. Width and height stay -1 unless a
     * path is built. A marker with no children, or with raw text only, returns -1.
     */
    private byte resolveArrowheadType(com.belvovio.parser.internal.c.a.s.internal.yo.q0 marker, byte[] width, byte[] height) {
        width[0] = (byte) -1;
        height[0] = (byte) -1;

        if (marker.hk().w9() == 0) {
            return (byte) -1;
        }

        // The first child that is not raw text defines the arrowhead
        com.belvovio.parser.internal.c.a.s.internal.yo.q0 element = null;
        Iterator it = marker.hk().iterator();
        try {
            while (it.hasNext()) {
                KeyValuePair key = (KeyValuePair) it.next();
                if (!"rawText".equals(((com.belvovio.parser.internal.c.a.s.internal.yo.q0) key.getValue()).po_2)) {
                    element = (com.belvovio.parser.internal.c.a.s.internal.yo.q0) key.getValue();
                    break;
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }

        if (element == null) {
            return (byte) -1;
        }

        int arrowType = 1;

        if ("ellipse".equals(element.po_2)
                || "circle".equals(element.po_2)) {
            arrowType = 4;
        }

        com.belvovio.parser.internal.c.a.s.internal.k4.c9[] transform = new com.belvovio.parser.internal.c.a.s.internal.k4.c9[1];
        com.belvovio.parser.internal.c.a.s.internal.k4.b4 path = this.buildPath(element, transform);
        com.belvovio.parser.internal.c.a.s.internal.k4.c9 strokeTransform = transform[0];

        if (path != null) {
            int pathCount = path.eb();

            // With four points, a last point type other than 129 (0x80 with kind 1, as
            // convertPathElement reads types) gives 5. With five points, a third point equal to
            // gg.w9 gives 2, otherwise 3.
            if (pathCount == 4) {
                if ((path.po()[pathCount - 1] & 0xFF) != 129) {
                    arrowType = 5;
                }
            } else if (pathCount == 5) {
                if (com.belvovio.parser.internal.c.a.s.internal.c2.gg.w9(path.v6()[2], com.belvovio.parser.internal.c.a.s.internal.c2.gg.w9)) {
                    arrowType = 2;
                } else {
                    arrowType = 3;
                }
            }

            com.belvovio.parser.internal.c.a.s.internal.c2.o7 bounds = path.w9(strokeTransform).mp();

            // Sizes come from 10 divided by each bounds side. Width 2 gives 5, at least 3.99, so
            // 2; width 3 gives about 3.33, so 1; width 5 gives 2, below 2.99, so 0. When
            // bounds.dz() holds, both become 1.
            if (!bounds.dz()) {
                float defaultStrokeWidth = 3.99f;
                float scaleX = (float) (10 / bounds.b4());
                float scaleY = (float) (10 / bounds.ut());

                if (scaleX < defaultStrokeWidth - 1) {
                    width[0] = (byte) 0;
                } else if (scaleX < defaultStrokeWidth) {
                    width[0] = (byte) 1;
                } else {
                    width[0] = (byte) 2;
                }

                if (scaleY < defaultStrokeWidth - 1) {
                    height[0] = (byte) 0;
                } else if (scaleY < defaultStrokeWidth) {
                    height[0] = (byte) 1;
                } else {
                    height[0] = (byte) 2;
                }
            } else {
                width[0] = (byte) 1;
                height[0] = (byte) 1;
            }
        }

        return (byte) arrowType;
    }

    /**
     * Leaves the line fill unchanged when stroke is missing or none. A plain value is parsed by
     * l2.dz.w9 into one colour. A reference that resolves to a kb.w9 element takes its first
     * stop's colour, and any other reference changes nothing.
     */
    private void applyStrokeFill(ILineFillFormat format, com.belvovio.parser.internal.c.a.s.internal.yo.q0 element) {
        String str;
        String[] strokeRef = {null};
        boolean hasStroke = this.tryGetStyleAttribute(element.ky_3, "stroke", strokeRef);
        str = strokeRef[0];

        if (hasStroke && !"none".equals(str)) {

            if (!com.belvovio.parser.internal.c.a.s.ms.System.sz.q0(str, "url")) {
                format.setFillType((byte) 1);
                ((ColorFormat) format.getSolidFillColor()).w9(com.belvovio.parser.internal.c.a.s.internal.l2.dz.w9(str).w9().ds());

            } else {
                com.belvovio.parser.internal.c.a.s.internal.yo.q0 style = this.resolveStyleReference(str);

                if (style instanceof com.belvovio.parser.internal.c.a.s.internal.kb.w9) {
                    format.setFillType((byte) 1);
                    ((ColorFormat) format.getSolidFillColor()).w9(((com.belvovio.parser.internal.c.a.s.internal.kb.po) ((com.belvovio.parser.internal.c.a.s.internal.kb.w9) style).yn().get_Item(0)).vt().w9().ds());
                }
            }
        }
    }

    /**
     * Has four outcomes: a colour, a gradient through applyGradientFill, a pattern bitmap as
     * picture fill, or, when no fill is found and a shape is given, a default colour from xb.zy().
     * Patterns need a shape because the bitmap size comes from its frame and the image goes into
     * its presentation.
     */
    private void applyFill(IFillFormat format, IShape shape, com.belvovio.parser.internal.c.a.s.internal.yo.q0 element) {
        String str;
        String[] fillRef = {null};
        boolean hasFill = this.tryGetStyleAttribute(element.ky_3, "fill", fillRef);
        str = fillRef[0];

        if (hasFill) {
            if (!"none".equals(str)) {

                if (!com.belvovio.parser.internal.c.a.s.ms.System.sz.q0(str, "url")) {
                    format.setFillType((byte) 1);
                    ((ColorFormat) format.getSolidFillColor()).w9(com.belvovio.parser.internal.c.a.s.internal.l2.dz.w9(str).w9().ds());

                } else {
                    com.belvovio.parser.internal.c.a.s.internal.yo.q0 style = this.resolveStyleReference(str);

                    if ((style instanceof com.belvovio.parser.internal.c.a.s.internal.kb.w9)) {
                        this.applyGradientFill(format, (com.belvovio.parser.internal.c.a.s.internal.kb.w9) style, ((com.belvovio.parser.internal.c.a.s.internal.yo.v6) element).kq());
                    } else if ((style instanceof com.belvovio.parser.internal.c.a.s.internal.kb.dz)
                            && shape != null) {
                        com.belvovio.parser.internal.c.a.s.internal.c2.x6 rasterImage = this.renderPatternImage((com.belvovio.parser.internal.c.a.s.internal.kb.dz) style, ((ShapeFrame) shape.getFrame()).w9().mp());

                        if (rasterImage != null) {
                            IPPImage image = ((ImageCollection) shape.getPresentation().getImages()).w9(rasterImage);

                            format.setFillType((byte) 4);
                            format.getPictureFillFormat().getPicture().setImage(image);
                            format.getPictureFillFormat().setPictureFillMode(1);
                        }
                    }
                }
            }

            // fill-opacity is read whenever fill is present, even when fill is none, and is added
            // as colour transform 5 on the solid fill colour.
            String[] fillOpacityRef = {str};
            boolean hasFillOpacity = this.tryGetStyleAttribute(element.ky_3, "fill-opacity", fillOpacityRef);
            str = fillOpacityRef[0];

            if (hasFillOpacity) {
                format.getSolidFillColor().getColorTransform().add(5, (float) com.belvovio.parser.internal.c.a.s.ms.System.vt.w9(str, com.belvovio.parser.internal.c.a.s.internal.xj.ky.ut()));
            }

        } else if (shape != null) {
            shape.getFillFormat().setFillType((byte) 1);
            ((ColorFormat) shape.getFillFormat().getSolidFillColor()).w9(com.belvovio.parser.internal.c.a.s.internal.c2.xb.zy().ds());
        }
    }

    // Follows the xlink:href chain of the referenced element, visiting each reference once
    private com.belvovio.parser.internal.c.a.s.internal.yo.q0 resolveStyleReference(String reference) {
        com.belvovio.parser.internal.c.a.s.internal.yo.q0 style = this.styleRegistry.w9(reference);
        java.util.Set<String> visited = new java.util.HashSet<String>();
        visited.add(reference);

        // The loop ends at a style without xlink:href, at a missing entry, or on a repeated href.
        // Example: if a refers to b and b back to a, visited holds a, then b is added and looked
        // up, then a is already in the set, so b is returned.
        while (style != null && style.ky_3.w9("xlink:href")) {
            String href = style.ky_3.ut("xlink:href");
            if (!visited.add(href)) {
                break;
            }
            style = this.styleRegistry.w9(href);
        }

        return style;
    }

    /**
     * Only in strict mode does a kb.ky gradient become fill type 2 with one stop per entry.
     * Otherwise, and for gradients of any other class, the first stop's colour is used as a solid
     * fill.
     */
    private void applyGradientFill(IFillFormat format, com.belvovio.parser.internal.c.a.s.internal.kb.w9 element, float opacity) {
        com.belvovio.parser.internal.c.a.s.internal.kb.ky linearGradient = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(element,
                com.belvovio.parser.internal.c.a.s.internal.kb.ky.class);

        if (linearGradient != null && this.isStrictMode()) {
            format.setFillType((byte) 2);
            format.getGradientFormat().setGradientShape((byte) 0);

            Iterator it = linearGradient.yn().iterator();
            try {
                while (it.hasNext()) {
                    com.belvovio.parser.internal.c.a.s.internal.kb.po stop = (com.belvovio.parser.internal.c.a.s.internal.kb.po) it.next();
                    // The stop alpha is opacity times stop.mq() times 255 before fv.ut.dz.
                    // Example: opacity 1 and a stop value of 0.5 give 127.5 as input.
                    com.belvovio.parser.internal.c.a.s.internal.c2.xb color = com.belvovio.parser.internal.c.a.s.internal.c2.xb.w9(com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Float.valueOf(opacity * stop.mq() * 255.0F), 13), stop.vt().w9().ds()).ds();
                    ((GradientStopCollection) format.getGradientFormat().getGradientStops()).w9(stop.pn(), color.ds());
                }
            } finally {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }

            format.getGradientFormat().setLinearGradientAngle(com.belvovio.parser.internal.c.a.s.internal.kb.ky.w9(linearGradient.ou().w9(), linearGradient.rv().w9(), linearGradient.w1().w9(), linearGradient.nq().w9()));
        } else {
            format.setFillType((byte) 1);
            ((ColorFormat) format.getSolidFillColor()).w9(((com.belvovio.parser.internal.c.a.s.internal.kb.po) element.yn().get_Item(0)).vt().w9().ds());
        }
    }

    /**
     * Renders one pattern tile and then draws it into a bitmap of the area size. Returns null when
     * either tile side is under 0.001.
     */
    private com.belvovio.parser.internal.c.a.s.internal.c2.x6 renderPatternImage(com.belvovio.parser.internal.c.a.s.internal.kb.dz pattern,
            com.belvovio.parser.internal.c.a.s.internal.c2.o7 area) {
        pattern.w9(this.styleRegistry);

        // A pn() value of 1 sets unitConverter.w9_4 to 1 for the two size lookups, otherwise to 0.
        // The old value is put back right after those lookups.
        boolean absScale = pattern.pn() == 1;

        int scale = this.unitConverter.w9_4;
        this.unitConverter.w9_4 = absScale ? 1 : 0;

        float imageWidth = this.unitConverter.w9(pattern.gi(), "width", pattern, area.xb().v6());
        float imageHeight = this.unitConverter.w9(pattern.zd(), "height", pattern, area.xb().v6());

        this.unitConverter.w9_4 = scale;

        // When either side is near zero there is no fill.
        if (com.belvovio.parser.internal.c.a.s.ms.System.ge.w9(imageWidth) < 0.001 || com.belvovio.parser.internal.c.a.s.ms.System.ge.w9(imageHeight) < 0.001) {
            return null;
        }

        com.belvovio.parser.internal.c.a.s.internal.l2.b4 vb = pattern.yn();
        boolean hasViewBox = vb != null;

        // This local viewport shadows the field; the field is not read in this method.
        com.belvovio.parser.internal.c.a.s.internal.c2.o7 viewport = hasViewBox ? vb.w9(this.unitConverter) : area;
        viewport = viewport.mp();

        com.belvovio.parser.internal.c.a.s.internal.k4.c9 matrix = new com.belvovio.parser.internal.c.a.s.internal.k4.c9();
        try {
            boolean objectBoundingBox = pattern.vt() == 1;

            // There are three cases. With a viewBox, the tile is scaled to the image size and
            // shifted by minus its origin. With vt() equal to 1, the area size is the scale.
            // Otherwise the viewport is scaled over the image and the image size is converted from
            // points to pixels, so 72 becomes 96.
            if (hasViewBox) {
                matrix.w9(imageWidth / viewport.b4(), imageHeight / viewport.ut());
                matrix.ut(-viewport.ng(), -viewport.it());
            } else if (objectBoundingBox) {
                matrix.w9(area.b4(), area.ut());
            } else {
                matrix.w9(viewport.b4() / imageWidth, viewport.ut() / imageHeight);

                // Points to pixels
                float ratio = 96.0F / 72.0F;
                imageWidth = imageWidth * ratio;
                imageHeight = imageHeight * ratio;
            }

            // The tile bitmap size comes from ge.dz of the width and height, passed through
            // fv.ut.dz with 14.
            com.belvovio.parser.internal.c.a.s.internal.hh.dz bmp = new com.belvovio.parser.internal.c.a.s.internal.hh.dz(new com.belvovio.parser.internal.c.a.s.internal.c2.ky(
                    com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Double.valueOf(com.belvovio.parser.internal.c.a.s.ms.System.ge.dz(imageWidth)), 14),
                    com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Double.valueOf(com.belvovio.parser.internal.c.a.s.ms.System.ge.dz(imageHeight)), 14)));

            com.belvovio.parser.internal.c.a.s.internal.hh.po graphics = com.belvovio.parser.internal.c.a.s.internal.hh.po.w9(bmp);
            try {
                graphics.w9(matrix);
                graphics.ky(2);
                graphics.w9(2);

                if (hasViewBox) {
                    graphics.w9(new com.belvovio.parser.internal.c.a.s.internal.c2.pn(viewport.mp()));
                }

                com.belvovio.parser.internal.c.a.s.internal.b9.dz renderer = new com.belvovio.parser.internal.c.a.s.internal.b9.dz(graphics, null, this.styleRegistry, this.unitConverter, this.resourceSource, this.transformParser, this.resourceLoader);
                com.belvovio.parser.internal.c.a.s.internal.ed.dz.w9(renderer, pattern, area.xb().v6());
            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }

            // The tile bitmap feeds renderState, which graphics2 draws over a rectangle from the
            // origin with the area size into a second, area-sized bitmap; that bitmap's w9() is
            // returned. Both graphics objects are disposed in finally blocks, and matrix in the
            // outer one.
            com.belvovio.parser.internal.c.a.s.internal.hh.ix renderState = new com.belvovio.parser.internal.c.a.s.internal.hh.ix(bmp);
            com.belvovio.parser.internal.c.a.s.internal.hh.dz bmp1 = new com.belvovio.parser.internal.c.a.s.internal.hh.dz(new com.belvovio.parser.internal.c.a.s.internal.c2.ky(
                    com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Double.valueOf(com.belvovio.parser.internal.c.a.s.ms.System.ge.dz(area.b4())), 14),
                    com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Double.valueOf(com.belvovio.parser.internal.c.a.s.ms.System.ge.dz(area.ut())), 14)));
            com.belvovio.parser.internal.c.a.s.internal.hh.po graphics2 = com.belvovio.parser.internal.c.a.s.internal.hh.po.w9(bmp1);
            try {
                graphics2.w9(renderState, new com.belvovio.parser.internal.c.a.s.internal.c2.o7(new com.belvovio.parser.internal.c.a.s.internal.c2.gg(), area.xb().v6()));
            } finally {
                if (graphics2 != null) {
                    graphics2.dispose();
                }
            }

            return bmp1.w9();
        } finally {
            if (matrix != null) {
                matrix.dispose();
            }
        }
    }

    // Looks the attribute up directly, then in the inline style or, without one, in the class rule
    private boolean tryGetStyleAttribute(com.belvovio.parser.internal.c.a.s.internal.yo.ut attributes, String attributeName, String[] value) {
        {
            // A direct attribute wins. On a miss, value[0] is reset to null, so callers see null
            // unless a declaration matches later.
            if (attributes.w9(attributeName, value)) {
                return true;
            }
            value[0] = null;

            String str;
            String[] styleRef = {null};

            boolean hasStyle = attributes.w9("style", styleRef);
            str = styleRef[0];

            // A class rule is consulted only when there is no style attribute. It is looked up
            // under the key that sz.w9 forms from "." and the class value.
            if (!hasStyle) {
                String className;
                String[] classRef = {null};

                boolean hasClass = attributes.w9("class", classRef);
                className = classRef[0];

                if (hasClass) {
                    String[] classStyleRef = {str};

                    this.cssStyleMap.w9().tryGetValue(com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new String[]
                    {
                        ".",
                        className
                    }), classStyleRef);
                    str = classStyleRef[0];
                }
            }

            // Declarations from dk.ky are scanned in order, and the first whose name matches by
            // sz.v6 is returned. A RuntimeException while parsing, or no match, returns false.
            if (!com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(str)) {
                try {
                    for (q9 declaration : dk.ky(str).ky()) {
                        if (com.belvovio.parser.internal.c.a.s.ms.System.sz.v6(declaration.w9(), attributeName)) {
                            value[0] = declaration.ky();
                            return true;
                        }
                    }
                } catch (RuntimeException ex) {
                }
            }

            return false;
        }
    }

    // Element and keyword names; the index selects the branch in the switches above
    private static final com.belvovio.parser.internal.c.a.s.internal.fv.po ELEMENT_NAMES = new com.belvovio.parser.internal.c.a.s.internal.fv.po("text",
            "tspan",
            "rawText",
            "image",
            "rect",
            "circle",
            "ellipse",
            "line",
            "polyline",
            "polygon",
            "path",
            "square",
            "round",
            "bevel");
}
