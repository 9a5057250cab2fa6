/*
 * Slide part reader/writer that holds one of two registries depending on the constructor: the
 * options constructor creates a SlideComponentRegistry and the reader-context constructor a
 * ShapeIdRegistry, so the other getter returns null. The reader-context constructor also writes
 * series entries for the base slide's chart data into the part. copyMasterTheme imports the part's
 * first theme relationship into a theme manager, and copyShapes walks a shape tree, registering
 * shapes into a ShapeIdRegistry.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.ThemePart;

import java.util.Iterator;

class SlideElement extends XmlReaderBase
{
    private SlideComponentRegistry slideComponentRegistry;
    private ShapeIdRegistry shapeIdRegistry;

    public final SlideComponentRegistry getShapeCopier()
    {
        return this.slideComponentRegistry;
    }

    public final ShapeIdRegistry getSlideCopier()
    {
        return this.shapeIdRegistry;
    }

    public SlideElement(RelatedPart part, XmlWriterOptions options)
    {
        super(part, options);
        this.slideComponentRegistry = new SlideComponentRegistry(options, getSharedState());
    }

    public SlideElement(RelatedPart part, WriterContext readerContext , IBaseSlide baseSlide)
    {
        super(part, readerContext);
        this.shapeIdRegistry = new ShapeIdRegistry(baseSlide, readerContext, getSharedState());
        ChartSeriesModel clonedChartsData = ((BaseSlide) baseSlide).ut();
        ChartSeriesWriter.writeSeriesEntries(part, ((Presentation)readerContext.getPresentation()).b4().p6(), clonedChartsData.getDataPoints());
    }

    protected final void copyMasterTheme(IMasterThemeManager theme)
    {
        // The override theme is switched off even when the part has no theme relationship and
        // nothing is imported.
        theme.setOverrideThemeEnabled(false);

        Relationship[] themesRels = getConnector().getPart().getRelationshipsByType(ThemePart.relationshipType);
        // Only the first theme relationship is used; any later ones are ignored.
        if (themesRels.length > 0)
        {
            MediaLinkImporter importer =
                    new MediaLinkImporter(themesRels[0].getTargetPart(), getConnector());

            importer.importTo(theme);
        }
    }

    final void copyShapes(IShapeCollection source, ShapeIdRegistry destination)
    {
        Iterator<IShape> itr = source.iterator();
        try
        {
            while (itr.hasNext())
            {
                Shape shape = (Shape)itr.next();

                // Shapes for which vt() returns true are not registered, yet a group among them is
                // still descended into below.
                if (!shape.vt())
                {
                    destination.registerShape(shape, shape.v6().c9());
                }

                if (ObjectCasts.isInstanceOf(shape, IGroupShape.class))
                {
                    // Recursion registers the whole tree depth-first, each group before its
                    // children.
                    copyShapes(((IGroupShape)shape).getShapes(), destination);
                }
            }
        }
        finally
        {
            // Disposing in finally releases the iterator even when registration throws, but only
            // if it implements IDisposable.
            if (ObjectCasts.isDisposable(itr, IDisposable.class))
            {
                ((IDisposable)itr).dispose();
            }
        }
    }
}
