/*
 * Translates line formatting between a markup line-properties element and an ILineFormat model, in
 * both directions. applyLineFormat reads fill, dash, width, cap, compound style, alignment, join,
 * arrowheads and sketch settings from the element into the model, and exportLineFormatIf writes
 * them back into an element. Dash lengths and the miter limit are stored in the element multiplied
 * by 100 and divided by 100 when read. On the model side, -1 marks an absent dash, join or
 * arrowhead. The Supplied variants take a callback, so the target element is obtained only once
 * the format is known to need exporting.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ByteValueElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataSources;
import com.belvovio.parser.internal.c.a.s.internal.markup.DistanceSpacing;
import com.belvovio.parser.internal.c.a.s.internal.markup.LimitValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.LineProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.SizeSettings;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class LineFormatConverter {
    /**
     * Indices 0 and 1 name dash elements and indices 2 to 4 name join elements; each switch below
     * handles only its own range and throws on the rest.
     */
    private static final NameTable lineStyleNames = new NameTable("prstDash", "custDash", "round", "bevel", "miter");

    public static void applyLineFormat(ILineFormat lineFormat, LineProperties2 lineProperties) {
        // A null element leaves the model untouched, fill included.
        if (lineProperties == null)
            return;

        FillFormatSerializer.readFill(lineFormat.getFillFormat(), lineProperties.getFillProperties());

        NamedObject dashProperties = lineProperties.getDashProperties();
        if (dashProperties != null) {
            switch (lineStyleNames.indexOf(dashProperties.getName())) {
                case 0:
                    // A preset dash copies its byte value straight into the dash style.
                    lineFormat.setDashStyle(((ByteValueElement) dashProperties.getElement()).getValue());
                    break;
                case 1:
                    final DataSources dataSources = (DataSources) dashProperties.getElement();
                    // A custom dash is recorded as dash style 11, the value exportLineFormatIf
                    // tests to write custDash back out.
                    lineFormat.setDashStyle((byte) 11);
                    List<Float> flatList = new List<>();
                    for (final DistanceSpacing distancespacing : dataSources.getDataSources()) {
                        // Each entry adds two floats, dash then space, divided by 100. Entries
                        // (300, 100) and (100, 100) give the pattern [3, 1, 1, 1].
                        flatList.addItem(distancespacing.getDistance() / 100f);
                        flatList.addItem(distancespacing.getSpacing() / 100f);
                    }
                    lineFormat.setCustomDashPattern(MiscUtils.toFloatArray(flatList));
                    break;
                default:
                    throw new Exception(StringHelper.concat(new String[]{"Unknown element \"", dashProperties.getName(), "\""}));
            }
        } else {
            // With no dash element the style becomes -1, which export treats as nothing to write.
            lineFormat.setDashStyle((byte) -1);
        }

        lineFormat.setWidth(lineProperties.getWidth());
        lineFormat.setCapStyle(lineProperties.getCapType());
        lineFormat.setStyle(lineProperties.getCompoundType());
        lineFormat.setAlignment(lineProperties.getAlignment());

        final NamedObject joinProperties = lineProperties.getJoinProperties();
        if (joinProperties != null) {
            // Dash names at indices 0 and 1 reach the default branch here and throw like any
            // unknown name.
            switch (lineStyleNames.indexOf(joinProperties.getName())) {
                case 2:
                    lineFormat.setJoinStyle((byte) 0);
                    break;
                case 3:
                    lineFormat.setJoinStyle((byte) 1);
                    break;
                case 4:
                    final LimitValue miterLimit = (LimitValue) joinProperties.getElement();
                    lineFormat.setJoinStyle((byte) 2);
                    // The stored limit is divided by 100, so 800000 becomes 8000.
                    lineFormat.setMiterLimit(miterLimit.getLimit() / 100f);
                    break;
                default:
                    throw new Exception(StringHelper.concat(new String[]{"Unknown element \"", joinProperties.getName(), "\""}));
            }
        } else {
            // -1 marks no join element; export's switch has no case for it, so no join is written
            // back.
            lineFormat.setJoinStyle((byte) -1);
        }

        // Arrowhead values are copied only when the end element exists; otherwise the model keeps
        // whatever it already held.
        if (lineProperties.getHeadEnd() != null) {
            lineFormat.setBeginArrowheadStyle(lineProperties.getHeadEnd().getType());
            lineFormat.setBeginArrowheadWidth(lineProperties.getHeadEnd().getWidth());
            lineFormat.setBeginArrowheadLength(lineProperties.getHeadEnd().getLength());
        }
        if (lineProperties.getTailEnd() != null) {
            lineFormat.setEndArrowheadStyle(lineProperties.getTailEnd().getType());
            lineFormat.setEndArrowheadWidth(lineProperties.getTailEnd().getWidth());
            lineFormat.setEndArrowheadLength(lineProperties.getTailEnd().getLength());
        }

        // Sketch settings come from the element's extensions, not from a direct child.
        SketchFormatHelper.readSketch(lineFormat.getSketchFormat(), lineProperties.getExtensions());
    }

    public static void exportLineFormatSupplied(ILineFormat lineFormat, DelegateCallback<LineProperties2> props) {
        exportLineFormatSuppliedIf(lineFormat, props, false);
    }

    public static void exportLineFormatSuppliedIf(ILineFormat lineFormat, DelegateCallback<LineProperties2> props, boolean forced) {
        // Unless forced, a null or undefined format returns before the callback runs, so no
        // element is created for it.
        if (lineFormat == null || (!forced && lineFormat.isFormatNotDefined()))
            return;

        exportLineFormatIf(lineFormat, props.invoke(), forced);
    }

    public static void exportLineFormat(ILineFormat lineFormat, final LineProperties2 lineProperties) {
        exportLineFormatIf(lineFormat, lineProperties, false);
    }

    public static void exportLineFormatIf(ILineFormat lineFormat, final LineProperties2 lineProperties, boolean forced) {
        if (lineFormat == null || (!forced && lineFormat.isFormatNotDefined()))
            return;

        // The fill writer receives a factory instead of a child, so a fill element is created only
        // under the name the writer chooses. Its id joins the identity hash of lineProperties with
        // fixed text, so each target element yields a distinct id.
        FillFormatSerializer.writeFill(lineFormat.getFillFormat(), new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(lineProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_LinePropertiesElementData.AddLineFillProperties(System.String)";
            }

            @Override
            public NamedObject create(String elementName) {
                return lineProperties.createFillProperties(elementName);
            }
        });

        // -1 writes no dash element, 11 writes a custDash list, and any other value is written as
        // a preset dash.
        if (lineFormat.getDashStyle() != -1) {
            if (lineFormat.getDashStyle() != 11) {
                ((ByteValueElement) lineProperties.parseLong("prstDash").getElement()).setValue(lineFormat.getDashStyle());
            } else {
                final DataSources dataSources = (DataSources) lineProperties.parseLong("custDash").getElement();
                float[] pattern = lineFormat.getCustomDashPattern();
                // A null custom pattern is written as a custDash element with no entries.
                if (pattern == null) {
                    pattern = new float[0];
                }
                // An odd-length pattern is walked twice so that every dash gets a matching space
                if ((pattern.length & 1) == 1) {
                    // With [1, 2, 3] the loop runs for i = 0, 2 and 4 and writes the pairs (1, 2),
                    // (3, 1) and (2, 3), each multiplied by 100.
                    for (int i = 0; i < pattern.length * 2; i += 2) {
                        final DistanceSpacing distanceSpacing = dataSources.addDataSource();
                        distanceSpacing.setDistance(pattern[i % pattern.length] * 100f);
                        distanceSpacing.setSpacing(pattern[(i + 1) % pattern.length] * 100f);
                    }
                } else {
                    // An even length pairs neighbouring values, so [4, 1] writes one entry, (400,
                    // 100).
                    for (int i = 0; i < pattern.length; i += 2) {
                        final DistanceSpacing distanceSpacing = dataSources.addDataSource();
                        distanceSpacing.setDistance(pattern[i] * 100f);
                        distanceSpacing.setSpacing(pattern[i + 1] * 100f);
                    }
                }
            }
        }

        lineProperties.setWidth(lineFormat.getWidth());
        lineProperties.setCapType(lineFormat.getCapStyle());
        lineProperties.setCompoundType(lineFormat.getStyle());
        lineProperties.setAlignment(lineFormat.getAlignment());

        // Join styles 0, 1 and 2 map back to round, bevel and miter; -1 or any other value writes
        // no join element.
        switch (lineFormat.getJoinStyle()) {
            case 0:
                lineProperties.createJoinProperties("round");
                break;
            case 1:
                lineProperties.createJoinProperties("bevel");
                break;
            case 2:
                final LimitValue miterLimit = (LimitValue) lineProperties.createJoinProperties("miter").getElement();
                // The limit is multiplied by 100, the reverse of the division in applyLineFormat.
                miterLimit.setLimit(lineFormat.getMiterLimit() * 100f);
                break;
        }

        // A head or tail element is created only when its style is not -1, matching the read side,
        // which only copies ends that exist.
        if (lineFormat.getBeginArrowheadStyle() != -1) {
            final SizeSettings headEnd = lineProperties.createHeadEnd();
            headEnd.setType(lineFormat.getBeginArrowheadStyle());
            headEnd.setWidth(lineFormat.getBeginArrowheadWidth());
            headEnd.setLength(lineFormat.getBeginArrowheadLength());
        }
        if (lineFormat.getEndArrowheadStyle() != -1) {
            final SizeSettings tailEnd = lineProperties.createTailEnd();
            tailEnd.setType(lineFormat.getEndArrowheadStyle());
            tailEnd.setWidth(lineFormat.getEndArrowheadWidth());
            tailEnd.setLength(lineFormat.getEndArrowheadLength());
        }

        // The sketch settings are written last, after every other line property.
        SketchFormatHelper.writeSketch(lineFormat.getSketchFormat(), lineProperties);
    }
}
