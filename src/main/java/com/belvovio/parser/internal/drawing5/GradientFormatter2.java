/*
 * Converts gradient fill settings in both directions between the in-memory GradientFormat and the
 * markup gradient-fill element. fromElement reads the flip, tile rectangle, shade properties and
 * stops into the format, dividing percentages by 100. toElement writes them back, multiplying by
 * 100. Shape 0 means linear, with an angle and a scaled flag. Path codes 1, 2 and 3 in markup map
 * to shapes 3, 2 and 1, and each method inverts the other's mapping.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ElementList;
import com.belvovio.parser.internal.c.a.s.internal.markup.FillPath;
import com.belvovio.parser.internal.c.a.s.internal.markup.GradientDirection;
import com.belvovio.parser.internal.c.a.s.internal.markup.GradientFillElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.GradientStop2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.RectangleMargins;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.helpers.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

import java.util.Iterator;

class GradientFormatter2 {
    /**
     * Index 0 is "lin" and index 1 is "path"; getIndex picks the switch case in fromElement, and
     * any other name reaches the default branch and throws.
     */
    private static final NameTable shapeNames = new NameTable("lin", "path");

    public static void fromElement(IGradientFormat gf, GradientFillElement gfe) {
        // A null element leaves the format exactly as it was.
        if (gfe == null)
            return;

        // The cast requires the concrete GradientFormat; any other IGradientFormat implementation
        // fails here.
        GradientFormat f = (GradientFormat) gf;

        f.setTileFlip(gfe.getFlip());
        f.getCache().assignFrom(FillRectConverter.fromFillRect(gfe.getTileRect()).duplicate());
        // Set to -1 before the shade properties are read; nothing below changes it.
        f.setGradientDirection(-1);

        if (gfe.getShadeProperties() != null) {
            switch (shapeNames.getIndex(gfe.getShadeProperties().getName())) {
                case 0: {
                    GradientDirection dir = (GradientDirection) gfe.getShadeProperties().getElement();
                    f.setGradientShape((byte) 0);
                    f.setLinearGradientAngle(dir.getAngle());
                    f.setLinearGradientScaled(dir.getScaled());
                    break;
                }
                case 1: {
                    FillPath fp = (FillPath) gfe.getShadeProperties().getElement();
                    // Path 1 becomes shape 3, 2 stays 2, 3 becomes 1, and any other path value
                    // gives -1.
                    switch (fp.getPath()) {
                        case 1:
                            f.setGradientShape((byte) 3);
                            break;
                        case 2:
                            f.setGradientShape((byte) 2);
                            break;
                        case 3:
                            f.setGradientShape((byte) 1);
                            break;
                        default:
                            f.setGradientShape((byte) -1);
                            break;
                    }
                    if (fp.getFillToRect() != null) {
                        // Fill-to rectangle values are percentages inset from each edge, turned
                        // into fractional left, top, width and height; left 20, top 10, right 30,
                        // bottom 40 gives (0.2, 0.1, 0.5, 0.5).
                        f.setBounds(
                                fp.getFillToRect().getLeft() / 100f,
                                fp.getFillToRect().getTop() / 100f,
                                1f - (fp.getFillToRect().getRight() / 100f) -
                                        (fp.getFillToRect().getLeft() / 100f),
                                1f - (fp.getFillToRect().getBottom() / 100f) -
                                        (fp.getFillToRect().getTop() / 100f)
                        );
                    } else {
                        // Without a fill-to rectangle the bounds cover the whole unit square.
                        f.setBounds(0f, 0f, 1f, 1f);
                    }

                    break;
                }
                default:
                    throw new Exception(StringExtensions.concat(new String[]{"Unknown element \"",
                            gfe.getShadeProperties().getName(), "\""}));
            }
        }

        // Stops are cleared even when the element has none, so the format then ends with zero
        // stops.
        f.getGradientStops().clear();
        if (gfe.getGradientStops() != null) {
            for (GradientStop2 gs : gfe.getGradientStops().getElements()) {
                IGradientStop g = ((GradientStopCollection) f.getGradientStops()).addDefaultStop();
                // Percent to fraction, so 50 becomes 0.5; stops are added in element order.
                g.setPosition(gs.getPosition() / 100f);
                ColorWriter.applyColorElement(g.getColor(), gs.getColor());
            }
        }
    }

    public static void toElement(IGradientFormat gf, GradientFillElement gfe) {

        // With fewer than two stops no stop list is written at all.
        if (gf.getGradientStops().size() >= 2) {
            ElementList gsLst = gfe.addGradientStops();
            Iterator iterator = gf.getGradientStops().iterator();
            try {
                while (iterator.hasNext()) {
                    IGradientStop gs = (IGradientStop) iterator.next();
                    final GradientStop2 gradientStop = gsLst.addElement();

                    // Fraction back to percent, so 0.25 becomes 25.
                    gradientStop.setPosition(gs.getPosition() * 100f);
                    // The color is written through a factory whose create adds a color child with
                    // the requested local name; the delegate id joins this stop's identity hash
                    // with a fixed string, so each stop's id differs.
                    ColorWriter.applyColorDelegate(gs.getColor(), new NamedObject.NodeFactory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(gradientStop)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GradientStopElementData.AddColor(System.String)";
                        }

                        @Override
                        public NamedObject create(String localName) {
                            return gradientStop.addColor(localName);
                        }
                    });
                }
            } finally {
                // Runs even if writing a stop throws, and disposes only iterators that implement
                // IDisposable.
                if (ObjectExtensions.isOfType(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        gfe.setFlip(gf.getTileFlip());

        // Shape 0 writes linear shade properties, -1 writes none, and every other shape writes
        // path properties.
        if (gf.getGradientShape() == 0) {
            GradientDirection dir = (GradientDirection) gfe.addShadeProperties("lin").getElement();
            dir.setAngle(gf.getLinearGradientAngle());
            dir.setScaled(gf.getLinearGradientScaled());
        } else if (gf.getGradientShape() != -1) {
            final FillPath fp = (FillPath) gfe.addShadeProperties("path").getElement();
            // Shapes 1, 2 and 3 map to paths 3, 2 and 1; any other value that reaches here throws.
            switch (gf.getGradientShape()) {
                case -1:
                    fp.setPath(0);
                    break;
                case 1:
                    fp.setPath(3);
                    break;
                case 2:
                    fp.setPath(2);
                    break;
                case 3:
                    fp.setPath(1);
                    break;
                default:
                    throw new Exception();
            }

            // The callback's invoke creates the fill-to-rect child on fp, so that child exists
            // only if FillRectConverter calls it.
            FillRectConverter.applyFillRectLazy(((GradientFormat) gf).getBounds().duplicate(),
                    new DelegateCallback() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(fp)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_PathShadePropertiesElementData.AddFillToRect()";
                        }

                        public RectangleMargins addFillToRect() {
                            return fp.addFillToRect();
                        }

                        @Override
                        public Object invoke() {
                            return addFillToRect();
                        }
                    });
        }

        // The tile rectangle is written only when the cached transform is identity or a pure
        // scale; each use passes a fresh duplicate.
        TransformMatrix r = ((GradientFormat) gf).getCache().toRectangle().duplicate();
        if (Transform.isIdentityOrScaled(r.duplicate()))
            FillRectConverter.writeFillRect(r.duplicate(), gfe.addTileRect());
    }
}
