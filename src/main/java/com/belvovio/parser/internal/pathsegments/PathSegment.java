package com.belvovio.parser.internal.pathsegments;

import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Matrix;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.typing.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GS;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.LineTo;
import com.belvovio.parser.internal.c.a.p.operators.MoveTo;
import com.belvovio.parser.internal.c.a.p.operators.Re;
import com.belvovio.parser.internal.c.a.p.operators.SetColorSpace;
import com.belvovio.parser.internal.c.a.p.operators.SetColorSpaceStroke;

/**
 * A segment of page contents which represents a single, self-contained
 * drawing operation. In other words, PathSegment can be drawn independently
 * from the other contents of a page.
 */
class PathSegment extends PageSegment
{
    // coordinates of the lower left corner of the bounding box
    private double minX = 0, minY = 0;
    // coordinates of the upper right corner of the bounding box
    private double maxX = 0, maxY = 0;
    // tells whether we have at least one point noted already
    private boolean hasPoints = false;

    // operators which represent the drawing operations
    GenericList<Operator> operators;
    // state at the time of drawing
    private GraphicsState2 state;

    // lower left corner and upper right corner in one structure
    private Rectangle bounds = null;

    /**
     * Constructor.
     *
     * @param context Reference to the original GraphicsContext
     * @param operators Collection of operators which represent the PDF
     * drawing instructions of this segment
     * @param state State during the last drawing operation
     */
    public PathSegment (
            GraphicsContext context,
            GenericList<Operator> operators,
            GraphicsState2 state
    )
    {
        // The bounds are computed once here, from the operators and the state matrix as they are
        // now; later changes to either list or matrix are not reflected.
        super(context);
        this.operators = operators;
        this.state = state;
        computeBounds();
    }

    /**
     * Computes the bounding box of this segment.
     */
    private void computeBounds ()
    {
        // The bounds are fixed after the first computation, so a second call is a no-op.
        if (bounds != null) return;

        // Only MoveTo, LineTo and Re contribute points; curve control points and end points are
        // not included, so a path made of curves is bounded only by its MoveTo and any straight
        // segments.
        for (Operator operator : operators)
        {
            if (TypeHelper.isInstance(operator, MoveTo.class))
            {
                extendBounds(
                        TypeHelper.cast(operator, MoveTo.class).getX(),
                        TypeHelper.cast(operator, MoveTo.class).getY()
                );
            }

            if (TypeHelper.isInstance(operator, LineTo.class))
            {
                extendBounds(
                        TypeHelper.cast(operator, LineTo.class).getX(),
                        TypeHelper.cast(operator, LineTo.class).getY()
                );
            }

            if (TypeHelper.isInstance(operator, Re.class))
            {
                Re re = TypeHelper.cast(operator, Re.class);
                extendBounds(re.getX(), re.getY());
                // A rectangle adds two opposite corners; a negative width or height still works
                // because extendBounds sorts each axis into min and max. For example, Re(10, 20,
                // -5, 4) yields x from 5 to 10 and y from 20 to 24.
                extendBounds(re.getX() + re.getWidth(), re.getY() + re.getHeight());
            }
        }

        // With no MoveTo, LineTo or Re in the list, hasPoints stays false and the box is the
        // degenerate rectangle at (0, 0), which the matrix then maps to a single point.
        bounds = new Rectangle(minX, minY, maxX, maxY);

        // Transform bounding box the way the current coordinate system was transformed
        bounds = state.getMatrix().transform(bounds);
    }

    /**
     * Extends bounding box to the point specified by the parameters.
     *
     * @param x x coordinate of the point to extend to
     * @param y y coordinate of the point to extend to
     */
    private void extendBounds (double x, double y)
    {
        // The first point overwrites all four extremes, so the initial zeros never leak into the
        // box; without the hasPoints test, a path entirely at positive coordinates would wrongly
        // include the origin.
        if (!hasPoints || x < minX) minX = x;
        if (!hasPoints || y < minY) minY = y;

        if (!hasPoints || x > maxX) maxX = x;
        if (!hasPoints || y > maxY) maxY = y;

        hasPoints = true;
    }

    /**
     * Gets bounding rectangle.
     */
    @Override
    public Rectangle getBounds ()
    {
        return bounds;
    }

    /**
     * Compares two sets of PDF resources key by key.
     */
    private boolean resourcesEqual (PdfDictionary2 a, PdfDictionary2 b)
    {
        // The same dictionary instance short-circuits before any key comparison.
        if (a == b) return true;

        // Compare sizes
        if (a.getKeys().size() != b.getKeys().size()) return false;

        for (String key : a.getKeys())
        {
            // Check if the key exists
            PdfObject2 valueA = a.get(key);
            // The value is read from a before the key check, so a key missing in b returns false
            // before valueB is used.
            if (!b.containsKey(key)) return false;
            PdfObject2 valueB = b.get(key);

            // Compare string versions.
            if (!StringHelper.areEqual(valueA.toString(), valueB.toString()))
            {
                return false;
            }
        }

        // No differences were found
        return true;
    }

    /**
     * Ensures that a resource is registered on a specified page.
     *
     * Called by the appendOperators method on all ExtGState and ColorSpace
     * references. The routine ensures that the same resources are also
     * registered on the current page (the desired state).
     *
     * @param page Page onto which to register the resource
     * @param name Original ExtGState/ColorSpace name used on original page
     * @param slot "ExtGState" or "ColorSpace"
     * @param prefix "GS" is for graphics state and "CS" is for color spaces.
     */
    private String registerResource (
            Page page,
            String name,
            String slot,
            String prefix
    )
    {
        final PdfDictionary2 resources;
        // The slot dictionary is created on the target page when absent, as a new indirect object
        // numbered by the document's registrar, so later lookups find it under the slot name.
        if (!InternalHelper.getDictionary(page.getResources()).containsKey(slot))
        {
            resources = new PdfDictionary(
                    (FontMetrics2) TypeHelper.cast(
                            InternalHelper.getDictionary(page.getResources()),
                            FontMetrics2.class
                    )
            );

            InternalHelper.getDictionary(page.getResources()).add(
                    slot,
                    new PdfIndirectObject(
                            TypeHelper.cast(
                                    InternalHelper.getDictionary(page.getResources()),
                                    FontMetrics2.class
                            ),
                            TypeHelper.cast(
                                    InternalHelper.getDictionary(page.getResources()),
                                    FontMetrics2.class
                            ).getRegistrar().nextObjectNumber(),
                            0,
                            resources
                    )
            );
        }
        else
        {
            resources = InternalHelper.getDictionary(page.getResources()).get(slot).toDictionary();
        }

        // The resource is looked up under the same slot and name on the source page; this assumes
        // the source page really holds that name.
        PdfObject2 originalResources = InternalHelper.getDictionary(context.getPage().getResources())
                .get(slot)
                .toDictionary()
                .get(name);

        String pageName = name;
        // On a name clash with different contents, a fresh name is made from the prefix and the
        // smallest free positive counter. For example, with GS1 and GS2 taken, the prefix "GS"
        // yields GS3.
        if (resources.containsKey(pageName))
        {
            if (resourcesEqual(
                    resources.get(pageName).toDictionary(),
                    originalResources.toDictionary()
            ))
            {
                // An identical resource already present under the same name is reused instead of
                // being copied again.
                return pageName;
            }
            int i = 1;
            while (resources.containsKey(
                    StringHelper.concat(
                            new String[]{
                                    prefix, IntParser.format(i)
                            }
                    )
            )) i++;
            pageName = StringHelper.concat(
                    new String[]{
                            prefix, IntParser.format(i)
                    }
            );
        }

        // A duplicate of the source resource is added, so the target page owns its own copy; the
        // name returned must be used in the rewritten operator.
        resources.add(
                pageName,
                page.getDocument().getDefaultCopier().duplicate(
                        originalResources
                )
        );
        return pageName;
    }

    /**
     * Calls the generic registerResource with resource-specific template arguments.
     *
     * @param page Page onto which to register the resource
     * @param name Original ExtGState name used on original page
     */
    private String registerExtGState (Page page, String name)
    {
        return registerResource(
                page, name, "ExtGState", "GS"
        );
    }

    /**
     * Registers color space resource
     *
     * @param page Page onto which to register the color space
     * @param name Original color space name used on original page
     */
    private String registerColorSpace (Page page, String name)
    {
        return registerResource(
                page, name, "ColorSpace", "CS"
        );
    }

    /**
     * Appends the operators onto a specified page.
     *
     * @param page Page onto which to add drawing operators
     * @param operators Collection of drawing operators
     */
    private void appendOperators (Page page, GenericCollection<Operator> operators)
    {
        // Registers each ExtGState or ColorSpace reference on the page and rewrites the reference.
        for (Operator operator : operators)
        {
            // Save, restore and matrix operators are dropped here because drawContent emits its
            // own single GSave, ConcatenateMatrix and GRestore around the segment.
            if (TypeHelper.isInstance(operator, GSave.class) ||
                    TypeHelper.isInstance(operator, GRestore.class) ||
                    TypeHelper.isInstance(operator, ConcatenateMatrix.class))
            {
                continue;
            }

            // Named resources are rewritten, because the name on the target page may differ from
            // the source page after registration.
            if (TypeHelper.isInstance(operator, GS.class))
            {
                String name = registerExtGState(
                        page, TypeHelper.cast(operator, GS.class).getName()
                );
                page.getContentsAppender().appendToEnd(
                        new GS(name)
                );
            }
            else if (TypeHelper.isInstance(operator, SetColorSpace.class))
            {
                String name = registerColorSpace(
                        page,
                        TypeHelper.cast(operator, SetColorSpace.class).getName()
                );
                page.getContentsAppender().appendToEnd(
                        InternalHelper.createSetColorSpace(name)
                );
            }
            else if (TypeHelper.isInstance(operator, SetColorSpaceStroke.class))
            {
                String name = registerColorSpace(
                        page,
                        TypeHelper.cast(operator, SetColorSpaceStroke.class).getName()
                );
                page.getContentsAppender().appendToEnd(
                        InternalHelper.createSetColorSpaceStroke(name)
                );
            }
            else
            {
                page.getContentsAppender().appendToEnd(operator);
            }
        }
    }

    /**
     * Tells the segment to actually physically exist on "page" on passed
     * "extraMargin".
     *
     * @param page Page onto which to draw the segment
     * @param extraMargin Offset to apply to the vertical coordinates of the segment
     * drawn using this method.
     */
    @Override
    protected void drawContent (Page page, double extraMargin)
    {
        // The GSave/GRestore pair confines the restored colors, line width and matrix to this
        // segment, so they do not leak into later page content.
        page.getContentsAppender().appendToEnd(new GSave());

        // Restore the graphics state used to draw the segment in its original context.
        appendOperators(page, state.getOperators());

        // Apply transformation.
        page.getContentsAppender().appendToEnd(new ConcatenateMatrix(new Matrix(
                state.getMatrix().getA(),
                state.getMatrix().getB(),
                state.getMatrix().getC(),
                state.getMatrix().getD(),
                state.getMatrix().getE(),
                state.getMatrix().getF() + extraMargin - bounds.getLLY()
        )));

        // Paint the path.
        appendOperators(page, operators);
        page.getContentsAppender().appendToEnd(new GRestore());
    }


}
