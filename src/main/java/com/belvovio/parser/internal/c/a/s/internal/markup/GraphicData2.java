/*
 * Models the graphic data element, where a uri attribute decides how the body is read. The body is
 * stored either as typed payload objects or, for an unrecognised uri, as a raw XML fragment kept
 * verbatim. The reading constructor reads the attributes first. It then looks uri up among the
 * namespace entries of ATTRIBUTE_NAMES, which selects typed parsing through readChildren or
 * capture of the fragment. write emits uri, any typed payloads and then the fragment. The create
 * methods and setFragment clear every payload before storing the new one, so objects built through
 * them hold at most one; the reading constructor keeps every recognised child it meets.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocumentFragment;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * The graphic data. Contains any element that is permitted as a child of the
 * drawingml/main/graphic/graphicData element.
 */
public final class GraphicData2 extends OoxmlHelper {
    /**
     * Starts as an empty string rather than null, so write emits a uri attribute even for an
     * instance made with the no-argument constructor.
     */
    private String uri = "";
    /**
     * Holds the body as read when uri matches none of the namespace entries in ATTRIBUTE_NAMES.
     */
    private XmlDocumentFragment fragment;
    private Table2 table;
    private ChartReference chart;
    private ChartExPart2 chartEx;
    private DiagramRelationships smartArtRelIds;
    private OleObjectAlternate oleObject;
    private DrawingShapeId legacyDrawing;
    private SlideZoom slideZoom;
    private SummaryZoom summaryZoom;
    private SectionListElement sectionZoom;

    /**
     * One table serves three lookups: index 0 is the only accepted attribute, indexes 1 to 9 are
     * the uri values that select typed parsing, and 10 to 17 are child local names; the switches
     * below depend on these exact positions.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            /* 00 */ "uri",
            /* 01 */ "http://schemas.openxmlformats.org/drawingml/2006/table",
            /* 02 */ "http://schemas.openxmlformats.org/drawingml/2006/chart",
            /* 03 */ "http://schemas.microsoft.com/office/drawing/2014/chartex",
            /* 04 */ "http://schemas.openxmlformats.org/drawingml/2006/diagram",
            /* 05 */ "http://schemas.openxmlformats.org/presentationml/2006/ole",
            /* 06 */ "http://schemas.openxmlformats.org/drawingml/2006/compatibility",
            /* 07 */ "http://schemas.microsoft.com/office/powerpoint/2016/slidezoom",
            /* 08 */ "http://schemas.microsoft.com/office/powerpoint/2016/summaryzoom",
            /* 09 */ "http://schemas.microsoft.com/office/powerpoint/2016/sectionzoom",

            /* 10 */ "tbl",
            /* 11 */ "chart",
            /* 12 */ "relIds",
            /* 13 */ "oleObj",
            /* 14 */ "legacyDrawing",
            /* 15 */ "sldZm",
            /* 16 */ "summaryZm",
            /* 17 */ "sectionZm"
    );

    GraphicData2(XmlReader2 reader) {
        this();

        String namespaceUri = reader.getNamespaceUri();
        while (reader.moveToNextAttribute()) {
            // Namespace declarations, prefixed or default, are not attributes of this element and
            // are passed over.
            if ("xmlns".equals(reader.getPrefix()) || "xmlns".equals(reader.getName()))
                continue;

            String ns = reader.lookupNamespace(reader.getPrefix());
            // An attribute in the element's own namespace is matched by local name, any other by
            // its qualified name, so a foreign attribute with local name uri doesn't match entry
            // 0.
            String attributeName = StringHelper.equals(ns, namespaceUri)
                    ? reader.getLocalName()
                    : reader.getName();

            switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                case 0: {
                    uri = reader.getValue();
                    break;
                }
                default: {
                    // Any attribute other than uri aborts the read with an exception naming it.
                    throw new Exception(StringHelper.concat(new String[]{"Unknown attribute \"", reader.getName(), "\""}));
                }
            }
        }
        // Moves the reader from the last attribute back to the element node, so the isEmptyElement
        // test and the child reading below see the element itself.
        reader.moveToElement();

        // With no body, every payload and the fragment stay null and only uri is set.
        if (reader.isEmptyElement()) {
            // Empty element.
            return;
        }

        // Only indexes 1 to 9 count as known namespaces; any other result, 0 included, takes the
        // fragment branch.
        switch (ATTRIBUTE_NAMES.indexOf(uri)) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                readChildren(reader, new ElementHandler() {
                    @Override
                    public boolean handle(XmlReader2 childReader) {
                        // Children are dispatched by local name to indexes 10 to 17 whichever of
                        // the nine namespaces uri named, so a tbl child under the chart namespace
                        // is still read as a table.
                        switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                            case 10: {
                                table = new Table2(reader);
                                break;
                            }
                            case 11: {
                                // The chart child is shared by two namespaces: uri index 2 reads a
                                // ChartReference, index 3 a ChartExPart2, and under any other uri
                                // no field is set for it.
                                switch (ATTRIBUTE_NAMES.indexOf(uri)) {
                                    case 2: {
                                        chart = new ChartReference(reader);
                                        break;
                                    }
                                    case 3: {
                                        chartEx = new ChartExPart2(reader);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 12: {
                                smartArtRelIds = new DiagramRelationships(reader);
                                break;
                            }
                            case 13: {
                                oleObject = new OleObjectAlternate(reader);
                                break;
                            }
                            case 14: {
                                legacyDrawing = new DrawingShapeId(reader);
                                break;
                            }
                            case 15: {
                                slideZoom = new SlideZoom(reader);
                                break;
                            }
                            case 16: {
                            	summaryZoom = new SummaryZoom(reader);
                                break;
                            }
                            case 17: {
                                sectionZoom = new SectionListElement(reader);
                                break;
                            }
                            default: {
                                // A child name outside indexes 10 to 17 stops the read with an
                                // exception naming the element.
                                throw new Exception(StringHelper.concat(new String[]{"Unknown element \"", reader.getLocalName(), "\""}));
                            }
                        }
                        return true;
                    }
                });
                break;
            }
            default: {
                // The inner XML string is parsed into a fragment of a new XmlDocument so that
                // write can output it unchanged.
                fragment = new XmlDocument().createDocumentFragment();
                fragment.setInnerXml(reader.readInnerXml());
                break;
            }
        }
    }

    GraphicData2() {
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // uri is written whenever it is non-null, so an empty uri still produces the attribute.
        if (uri != null)
            writer.writeMappedAttribute("uri", uri);
        // Payloads go out in this fixed order, not the order they were read; chartEx reuses the
        // local name chart under the cx prefix.
        if (chart != null)
            chart.write("c", writer, "chart");
        if (chartEx != null)
            chartEx.write("cx", writer, "chart");
        if (table != null)
            table.write("a", writer, "tbl");
        if (smartArtRelIds != null)
            smartArtRelIds.write("dgm", writer, "relIds");
        if (oleObject != null)
            oleObject.write("p", writer, "oleObj");
        if (legacyDrawing != null)
            legacyDrawing.write("com", writer, "legacyDrawing");
        if (slideZoom != null)
            slideZoom.write("pslz", writer, "sldZm");
        if (sectionZoom != null)
            sectionZoom.write("psez", writer, "sectionZm");
        if (summaryZoom != null)
            summaryZoom.write("psuz", writer, "summaryZm");
        // The fragment comes last, after any typed payloads, inside the same element.
        if (fragment != null)
            fragment.writeTo(writer);
        writer.writeEndElement();
    }

    /**
     * Create new specific data block for table.
     *
     * @return new specific data block for table.
     */
    public final Table2 createTable() {
        // Each create method checks only its own field for a duplicate before clearing all
        // payloads, so createTable after createChart drops the chart while a second createTable
        // throws.
        if (table != null) {
            throw new Exception("Only one <table> element can be added.");
        }
        clearChildren();
        table = new Table2();
        return table;
    }

    /**
     * Create new specific data block for chart.
     *
     * @return new specific data block for chart.
     */
    public final ChartReference createChart() {
        if (chart != null) {
            throw new Exception("Only one <chart> element can be added.");
        }
        clearChildren();
        chart = new ChartReference();
        return chart;
    }

    /**
     * Create new specific data block for chartEx.
     *
     * @return new specific data block for chartEx.
     */
    public final ChartExPart2 createChartEx() {
        if (chartEx != null) {
            throw new Exception("Only one <chart> element can be added.");
        }
        clearChildren();
        chartEx = new ChartExPart2();
        return chartEx;
    }

    /**
     * Create new specific data block for smartart.
     *
     * @return new specific data block for smartart.
     */
    public final DiagramRelationships createSmartArtRelIds() {
        if (smartArtRelIds != null) {
            throw new Exception("Only one <smartArtRelId> element can be added.");
        }
        clearChildren();
        smartArtRelIds = new DiagramRelationships();
        return smartArtRelIds;
    }

    /**
     * Create new specific data block for OLE object alternate.
     *
     * @return new specific data block for OLE object alternate.
     */
    public final OleObjectAlternate createOleObject() {
        if (oleObject != null) {
            throw new Exception("Only one <oleObj> element can be added.");
        }
        clearChildren();
        oleObject = new OleObjectAlternate();
        return oleObject;
    }

    /**
     * Create new specific data block for slide zoom.
     *
     * @return new specific data block for slide zoom.
     */
    public final SlideZoom createSlideZoom() {
        if (slideZoom != null) {
            throw new Exception("Only one <slideZoom> element can be added.");
        }
        clearChildren();
        slideZoom = new SlideZoom();
        return slideZoom;
    }

    /**
     * Create new specific data block for section zoom.
     *
     * @return new specific data block for zoom list.
     */
    public final SectionListElement createSectionZoom() {
        if (sectionZoom != null) {
            throw new Exception("Only one <sectionZoom> element can be added.");
        }
        clearChildren();
        sectionZoom = new SectionListElement();
        return sectionZoom;
    }

    /**
     * Create new specific data block for summary zoom.
     *
     * @return new specific data block for summary zoom.
     */
    public final SummaryZoom createSummaryZoom() {
        if (summaryZoom != null) {
            throw new Exception("Only one <sectionZoom> element can be added.");
        }
        clearChildren();
        summaryZoom = new SummaryZoom();
        return summaryZoom;
    }

    /**
     * Create new specific data block for VML/Legacy DrawingML Shape.
     *
     * @return new specific data block for VML/Legacy DrawingML Shape.
     */
    public final DrawingShapeId createLegacyDrawing() {
        if (legacyDrawing != null) {
            throw new Exception("Only one <legacyDrawing> element can be added.");
        }
        clearChildren();
        legacyDrawing = new DrawingShapeId();
        return legacyDrawing;
    }

    /**
     * uri is left unchanged, so it can disagree with the payload that remains; write emits both as
     * they stand.
     */
    private void clearChildren() {
        fragment = null;
        table = null;
        chart = null;
        chartEx = null;
        smartArtRelIds = null;
        oleObject = null;
        legacyDrawing = null;
        slideZoom = null;
        sectionZoom = null;
        summaryZoom = null;
    }

    /**
     * Gets the fragment.
     */
    public final XmlDocumentFragment getFragment() {
        return fragment;
    }

    /**
     * Sets the fragment.
     *
     * @param value The value.
     */
    public final void setFragment(XmlDocumentFragment value) {
        // Replacing the body with a raw fragment drops any typed payload first.
        clearChildren();
        fragment = value;
    }

    /**
     * The uri.
     */
    public final String getUri() {
        return uri;
    }

    /**
     * The uri.
     *
     * @param value The uri.
     */
    public final void setUri(String value) {
        // Changing uri leaves the stored payload and fragment alone; it only affects the attribute
        // that write emits.
        uri = value;
    }

    public final Table2 getTable() {
        return table;
    }

    public final ChartReference getChart() {
        return chart;
    }

    public final ChartExPart2 getChartEx() {
        return chartEx;
    }

    public final DiagramRelationships getSmartArtRelIds() {
        return smartArtRelIds;
    }

    public final OleObjectAlternate getOleObject() {
        return oleObject;
    }

    public final SlideZoom getSlideZoom() {
        return slideZoom;
    }

    public final SummaryZoom getSummaryZoom() {
        return summaryZoom;
    }

    public final SectionListElement getSectionZoom() {
        return sectionZoom;
    }

    public final DrawingShapeId getLegacyDrawing() {
        return legacyDrawing;
    }
}
