/*
 * Converts a Template to and from a versioned XML document using the JDK DOM parser and
 * transformer. load parses the stream and checks the root template element's version and optional
 * rectangle tolerance. It then walks the children of the root's first child node and sends each
 * barcode, field or table element to a reader that builds the matching item. save works the other
 * way: it builds a tree with a template root and an items element, and hands each item to a writer
 * chosen by its runtime type. It serializes the tree with a DOCTYPE whose system id is
 * template.v1.dtd, the id that load's entity resolver maps to the classpath resource template.dtd.
 */
package com.belvovio.parser.templates;

import com.belvovio.parser.data.Point;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.internal.c.a.ms.System.BooleanExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.DoubleExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds only static methods and keeps no fields, so calls to load and save share nothing between
 * them.
 */
class TemplateXmlSerializator {
    /**
     * Returns null when the attribute is absent, which callers treat as "not set"; a present but
     * empty attribute gives an empty string, not null. node must be an element, since the DOM
     * returns no attribute map for other node types.
     */
    private static String getAttributeValue(Node node, String attributeName) {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes.getNamedItem(attributeName) == null)
            return null;

        return attributes.getNamedItem(attributeName).getTextContent();
    }

    /**
     * Reads a whole template from stream and builds a Template, with options only when the root
     * carries rectangleTolerance.
     */
    public static Template load(InputStream stream) {
        // Shared message for structural errors: an unknown item element and any parser or SAX
        // failure both surface with this text, so the underlying cause is not passed on.
        String errorMessage = "Invalid template format";

        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setIgnoringElementContentWhitespace(true);
            factory.setIgnoringComments(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Lets a document that declares template.v1.dtd load its DTD from the classpath
            // resource template.dtd; save writes exactly that system id.
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
                    if (systemId.contains("template.v1.dtd")) {
                        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                        return new InputSource(classLoader.getResourceAsStream("template.dtd"));
                    }

                    // Any other external entity resolves to nothing
                    return new InputSource(new StringReader(""));
                }
            });

            Document document = builder.parse(stream);

            // The document must contain a template element, and only the first one is read.
            Node templateNode = document.getElementsByTagName("template").item(0);
            String version = getAttributeValue(templateNode, "version");
            // The match is exact: "1.0" passes, while "1" or "1.00" are rejected.
            if (!"1.0".equals(version))
                throw new BelvoVioParserException("The template version isn't supported");

            // An absent tolerance leaves options null, so the single-argument Template constructor
            // is used below; a present value is parsed with the invariant culture rather than the
            // current locale.
            String tolerance = getAttributeValue(templateNode, "rectangleTolerance");
            TemplateOptions options = null;
            if (tolerance != null)
            {
                double value = DoubleExtensions.parse(tolerance, 511, CultureInfo.getInvariantCulture());
                options = new TemplateOptions(value);
            }

            List<TemplateItem> templateItems = new List<TemplateItem>();
            // The items container is taken as the first child node of template, not looked up by
            // name. save writes items as the only child and adds no indentation, so files it
            // produces meet this.
            NodeList items = templateNode.getChildNodes().item(0).getChildNodes();
            for (int i = 0; i < items.getLength(); i++) {
                Node nextNode = items.item(i);
                TemplateItem item = null;
                // Every child must be one of the three item elements. Any other node, including a
                // whitespace text node named #text, aborts the load with errorMessage.
                if ("barcode".equals(nextNode.getNodeName()))
                    item = readXmlBarcode(nextNode);
                else if ("field".equals(nextNode.getNodeName()))
                    item = readXmlField(nextNode);
                else if ("table".equals(nextNode.getNodeName()))
                    item = readXmlTable(nextNode);
                else
                    throw new BelvoVioParserException(errorMessage);

                // A reader returns null when its element lacks required data, and that null is
                // added to the list as is.
                templateItems.addItem(item);
            }

            return options == null ? new Template(templateItems) : new Template(templateItems, options);
        }
        catch (IOException e) {
            // I/O failures keep their original message, unlike the parse errors below.
            throw new BelvoVioParserException(e.getMessage());
        }
        catch (ParserConfigurationException | SAXException e)
        {
            throw new BelvoVioParserException(errorMessage);
        }
    }

    /**
     * A missing attribute and an unparsable value both give null. For example, "3" gives 3, while
     * "three" gives null, the same as if the attribute were absent.
     */
    private static Integer readPageIndex(Node node) {
        String pageIndexValue = getAttributeValue(node, "pageIndex");
        if (pageIndexValue == null)
            return null;

        Integer pageIndex = null;
        try
        {
            pageIndex = Integer.parseInt(pageIndexValue);
        }
        catch (NumberFormatException e) { }

        return pageIndex;
    }

    /**
     * Builds a barcode item from position and size attributes. Returns null when the node is not a
     * barcode element or its name is null or empty. Position and size are parsed before the name
     * check, so their parse errors still arise for nameless barcodes.
     */
    private static TemplateBarcode readXmlBarcode(Node node)
    {
        if ("barcode".equals(node.getNodeName()))
        {
            String name = getAttributeValue(node, "name");
            Integer pageIndex = readPageIndex(node);
            Point position = Point.parse(getAttributeValue(node, "position"));
            Size size = Size.parse(getAttributeValue(node, "size"));

            if (!StringExtensions.isNullOrEmpty(name))
                return new TemplateBarcode(new Rectangle(position, size), name, pageIndex, false);
        }

        return null;
    }

    /**
     * The first child node decides how the field is located: a fixed rectangle, a regex
     * expression, or a link to another field. Null is returned for any other first child, an empty
     * regex expression or an empty linked field name. Unlike barcodes, the field's own name is not
     * checked.
     */
    private static TemplateField readXmlField(Node node)
    {
        if ("field".equals(node.getNodeName()))
        {
            String name = getAttributeValue(node, "name");
            Integer pageIndex = readPageIndex(node);
            Node positionPropertiesNode = node.getChildNodes().item(0);

            if ("fixed".equals(positionPropertiesNode.getNodeName()))
            {
                Point position = Point.parse(getAttributeValue(positionPropertiesNode, "position"));
                Size size = Size.parse(getAttributeValue(positionPropertiesNode, "size"));

                return new TemplateField(new TemplateFixedPosition(new Rectangle(position, size)), name, pageIndex, false);
            }
            else if ("regex".equals(positionPropertiesNode.getNodeName()))
            {
                String expression = getAttributeValue(positionPropertiesNode, "expression");
                if (!StringExtensions.isNullOrEmpty(expression))
                {
                    // An absent matchCase means false. Boolean.parseBoolean ignores case, so
                    // "TRUE" gives true while "yes" gives false.
                    boolean matchCase = getAttributeValue(positionPropertiesNode, "matchCase") != null
                            ? Boolean.parseBoolean(getAttributeValue(positionPropertiesNode, "matchCase"))
                            : false;
                    return new TemplateField(new TemplateRegexPosition(expression, matchCase), name, pageIndex, false);
                }
            }
            else if ("link".equals(positionPropertiesNode.getNodeName()))
            {
                // searchArea and edges are parsed before fieldName is checked, so their parse
                // errors arise even when the link is later rejected for an empty name.
                String fieldName = getAttributeValue(positionPropertiesNode, "fieldName");
                Size searchArea = Size.parse(getAttributeValue(positionPropertiesNode, "searchArea"));
                TemplateLinkedPositionEdges edges = TemplateLinkedPositionEdges.parse(getAttributeValue(positionPropertiesNode, "edges"));
                // As with matchCase, a missing autoScale reads as false.
                boolean autoScale = getAttributeValue(positionPropertiesNode, "autoScale") != null
                        ? Boolean.parseBoolean(getAttributeValue(positionPropertiesNode, "autoScale"))
                        : false;
                if (!StringExtensions.isNullOrEmpty(fieldName))
                    return new TemplateField(new TemplateLinkedPosition(fieldName, searchArea, edges, autoScale, false), name, pageIndex, false);
            }
        }

        return null;
    }

    /**
     * Reads a table either as an explicit layout of separator positions or as detection
     * parameters, chosen by the first child node. A layout table needs both separator lists to
     * parse; for example, verticalSeparators="10;50" with horizontalSeparators missing gives null.
     * A parameters table is always built, and its optional values stay null when absent.
     */
    private static TemplateTable readXmlTable(Node node)
    {
        if ("table".equals(node.getNodeName()))
        {
            String name = getAttributeValue(node, "name");
            Integer pageIndex = readPageIndex(node);
            Node positionPropertiesNode = node.getChildNodes().item(0);
            if ("layout".equals(positionPropertiesNode.getNodeName()))
            {
                IGenericList<Double> verticalSeparators = parseDoubleArray(getAttributeValue(positionPropertiesNode, "verticalSeparators"));
                IGenericList<Double> horizontalSeparators = parseDoubleArray(getAttributeValue(positionPropertiesNode, "horizontalSeparators"));

                if (verticalSeparators != null && horizontalSeparators != null)
                {
                    TemplateTableLayout layout = new TemplateTableLayout(verticalSeparators, horizontalSeparators);
                    return new TemplateTable(layout, name, pageIndex, false);
                }
            }
            else if ("parameters".equals(positionPropertiesNode.getNodeName()))
            {
                // May be null when the attribute is missing or any number fails to parse, and is
                // passed on as null.
                IGenericList<Double> verticalSeparators = parseDoubleArray(getAttributeValue(positionPropertiesNode, "verticalSeparators"));
                // These optional values are null when absent, which is distinct from false or
                // zero. Integer.parseInt throws NumberFormatException for a value such as "2.5",
                // and that exception leaves load unchanged, because none of load's catch clauses
                // handles it.
                Boolean hasMergedCells = getAttributeValue(positionPropertiesNode, "hasMergedCells") != null
                        ? Boolean.valueOf(Boolean.parseBoolean(getAttributeValue(positionPropertiesNode, "hasMergedCells")))
                        : null;
                Integer minRowCount = getAttributeValue(positionPropertiesNode, "minRowCount") != null
                        ? Integer.valueOf(Integer.parseInt(getAttributeValue(positionPropertiesNode, "minRowCount")))
                        : null;
                Integer minColumnCount = getAttributeValue(positionPropertiesNode, "minColumnCount") != null
                        ? Integer.valueOf(Integer.parseInt(getAttributeValue(positionPropertiesNode, "minColumnCount")))
                        : null;
                Integer minVerticalSpace = getAttributeValue(positionPropertiesNode, "minVerticalSpace") != null
                        ? Integer.valueOf(Integer.parseInt(getAttributeValue(positionPropertiesNode, "minVerticalSpace")))
                        : null;

                Point position = Point.parse(getAttributeValue(positionPropertiesNode, "position"));
                Size size = Size.parse(getAttributeValue(positionPropertiesNode, "size"));
                Rectangle rectangle = new Rectangle(position, size);

                TemplateTableParameters parameters = new TemplateTableParameters(rectangle, verticalSeparators, hasMergedCells, minRowCount, minColumnCount, minVerticalSpace);
                return new TemplateTable(parameters, name, pageIndex, false);
            }
        }

        return null;
    }

    /**
     * Writes template as XML to stream, with the root version fixed at "1.0" so load accepts it.
     * Parser configuration and transformer failures become BelvoVioParserException carrying the
     * cause's message.
     */
    public static void save(Template template, OutputStream stream) {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setIgnoringElementContentWhitespace(true);
            factory.setIgnoringComments(true);
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            documentBuilder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
                    if (systemId.contains("template.v1.dtd")) {
                        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                        return new InputSource(classLoader.getResourceAsStream("template.dtd"));
                    }

                    return null;
                }
            });

            Document document = documentBuilder.newDocument();
            document.setXmlVersion("1.0");

            Element rootElement = document.createElement("template");
            rootElement.setAttribute("version", "1.0");
            // A tolerance of zero or less is left out, so reading the file back gives a Template
            // without options rather than one with tolerance 0.
            if (template.getOptions() != null && template.getOptions().getRectangleTolerance() > 0)
                rootElement.setAttribute("rectangleTolerance", Double.toString(template.getOptions().getRectangleTolerance()));

            document.appendChild(rootElement);
            // items must be the first child of template, because load finds it by position.
            Node itemsNode = rootElement.appendChild(document.createElement("items"));

            // Items of any other type than the three handled here are skipped without error.
            for (TemplateItem item : template)
            {
                if (item instanceof TemplateBarcode)
                    writeXmlBarcode(itemsNode, (TemplateBarcode)item);
                else if (item instanceof TemplateField)
                    writeXmlField(itemsNode, (TemplateField)item);
                else if (item instanceof TemplateTable)
                    writeXmlTable(itemsNode, (TemplateTable)item);
            }

            // The default transformer adds no indentation, which keeps items and each position
            // element as first children, as load's readers expect.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The document type object is built only for its system id, so the output carries a
            // DOCTYPE naming template.v1.dtd, which load's resolver recognizes.
            transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, documentBuilder.getDOMImplementation().createDocumentType("doctype", null, "template.v1.dtd").getSystemId());

            StreamResult result = new StreamResult(stream);
            transformer.transform(new DOMSource(document), result);
        }
        catch (ParserConfigurationException | TransformerException e) {
            throw new BelvoVioParserException(e.getMessage());
        }
    }

    /**
     * Mirrors readXmlBarcode. pageIndex is written only when set, so an absent attribute reads
     * back as null. Position and size are written in their toString forms, which Point.parse and
     * Size.parse read back on load.
     */
    private static void writeXmlBarcode(Node parentNode, TemplateBarcode barcode)
    {
        Element barcodeNode = parentNode.getOwnerDocument().createElement("barcode");
        barcodeNode.setAttribute("name", barcode.getName());
        if (barcode.getPageIndex() != null)
            barcodeNode.setAttribute("pageIndex", barcode.getPageIndex().toString());

        barcodeNode.setAttribute("position", barcode.getRectangle().getPosition().toString());
        barcodeNode.setAttribute("size", barcode.getRectangle().getSize().toString());

        parentNode.appendChild(barcodeNode);
    }

    /**
     * Writes a field element with one child for the position kind. A position of any other type
     * leaves the field element with no child.
     */
    private static void writeXmlField(Node parentNode, TemplateField field)
    {
        Element fieldNode = parentNode.getOwnerDocument().createElement("field");
        fieldNode.setAttribute("name", field.getName());
        if (field.getPageIndex() != null)
            fieldNode.setAttribute("pageIndex", field.getPageIndex().toString());

        if (field.getPosition() instanceof TemplateFixedPosition) {
            TemplateFixedPosition fixedPosition = (TemplateFixedPosition)field.getPosition();
            Element fixedPositionNode = parentNode.getOwnerDocument().createElement("fixed");
            fixedPositionNode.setAttribute("position", fixedPosition.getRectangle().getPosition().toString());
            fixedPositionNode.setAttribute("size", fixedPosition.getRectangle().getSize().toString());
            fieldNode.appendChild(fixedPositionNode);
        }
        else if (field.getPosition() instanceof TemplateRegexPosition) {
            TemplateRegexPosition regexPosition = (TemplateRegexPosition)field.getPosition();
            Element regexPositionNode = parentNode.getOwnerDocument().createElement("regex");
            regexPositionNode.setAttribute("expression", regexPosition.getExpression());
            // matchCase is written only when true. load reads a missing attribute as false, so
            // both values survive a save and load.
            if (regexPosition.isMatchCase())
                regexPositionNode.setAttribute("matchCase", BooleanExtensions.toString(regexPosition.isMatchCase()));
            fieldNode.appendChild(regexPositionNode);
        }
        else if (field.getPosition() instanceof TemplateLinkedPosition) {
            TemplateLinkedPosition linkedPosition = (TemplateLinkedPosition)field.getPosition();
            Element linkedPositionNode = parentNode.getOwnerDocument().createElement("link");
            linkedPositionNode.setAttribute("fieldName", linkedPosition.getLinkedFieldName());
            linkedPositionNode.setAttribute("searchArea", linkedPosition.getSearchArea().toString());
            linkedPositionNode.setAttribute("edges", linkedPosition.getEdges().toString());
            // Same rule as matchCase: autoScale is written only when true and reads back as false
            // when missing.
            if (linkedPosition.isAutoScale())
                linkedPositionNode.setAttribute("autoScale", BooleanExtensions.toString(linkedPosition.isAutoScale().booleanValue()));
            fieldNode.appendChild(linkedPositionNode);
        }

        parentNode.appendChild(fieldNode);
    }

    /**
     * When both layout and parameters are set, only the layout is written. When neither is set,
     * the table element gets no child.
     */
    private static void writeXmlTable(Node parentNode, TemplateTable table)
    {
        Element tableNode = parentNode.getOwnerDocument().createElement("table");
        tableNode.setAttribute("name", table.getName());
        if (table.getPageIndex() != null)
            tableNode.setAttribute("pageIndex", table.getPageIndex().toString());

        if (table.getLayout() != null)
        {
            Element layoutNode = parentNode.getOwnerDocument().createElement("layout");
            layoutNode.setAttribute("verticalSeparators", doubleArrayToString(table.getLayout().getVerticalSeparators()));
            layoutNode.setAttribute("horizontalSeparators", doubleArrayToString(table.getLayout().getHorizontalSeparators()));
            tableNode.appendChild(layoutNode);
        }
        else if (table.getParameters() != null)
        {
            Element parametersNode = parentNode.getOwnerDocument().createElement("parameters");

            parametersNode.setAttribute("position", table.getParameters().getRectangle().getPosition().toString());
            parametersNode.setAttribute("size", table.getParameters().getRectangle().getSize().toString());

            // An empty or null separator list gives null here, and the attribute is omitted, which
            // load reads back as null.
            String verticalSeparators = doubleArrayToString(table.getParameters().getVerticalSeparators());
            if (!StringExtensions.isNullOrEmpty(verticalSeparators))
                parametersNode.setAttribute("verticalSeparators", verticalSeparators);

            if (table.getParameters().hasMergedCells() != null)
                parametersNode.setAttribute("hasMergedCells", table.getParameters().hasMergedCells().toString());

            if (table.getParameters().getMinRowCount() != null)
                parametersNode.setAttribute("minRowCount", table.getParameters().getMinRowCount().toString());

            if (table.getParameters().getMinColumnCount() != null)
                parametersNode.setAttribute("minColumnCount", table.getParameters().getMinColumnCount().toString());

            if (table.getParameters().getMinVerticalSpace() != null)
                parametersNode.setAttribute("minVerticalSpace", table.getParameters().getMinVerticalSpace().toString());

            tableNode.appendChild(parametersNode);
        }

        parentNode.appendChild(tableNode);
    }

    /**
     * Splits value on ';' and parses each piece with the invariant culture. Any piece that fails
     * to parse makes the whole result null rather than a partial list, and null or empty input
     * also returns null. For example, "10;25.5" gives [10.0, 25.5], while "10;abc" gives null.
     */
    public static IGenericList<Double> parseDoubleArray(String value)
    {
        if (StringExtensions.isNullOrEmpty(value))
            return null;

        List<Double> separators = new List<Double>();
        String[] items = StringExtensions.split(value, ';');
        double number = 0;
        for (String s : items)
        {
            // The one-element array serves as an output slot for tryParse, and its value is copied
            // back to number before the success flag is checked.
            double[] parsed = {number};
            boolean success = DoubleExtensions.tryParse(s, 167, CultureInfo.getInvariantCulture(), parsed);
            number = parsed[0];
            if (!success)
                return null;
            separators.addItem(number);
        }

        return separators;
    }

    /**
     * The inverse of parseDoubleArray: values are formatted with the invariant culture and joined
     * by "; ", so three values give two separators. A null or empty list returns null instead of
     * an empty string.
     */
    public static String doubleArrayToString(java.util.List<Double> array)
    {
        if (array == null || array.size() == 0)
            return null;

        msStringBuilder value = new msStringBuilder();
        Iterator<Double> iterator = array.iterator();
        try
        {
            while (iterator.hasNext())
            {
                double item = iterator.next();
                // A separator goes before every item except the first, judged by whether the
                // builder already holds text.
                if (value.getLength() > 0)
                    value.append( "; ");

                value.append(DoubleExtensions.toString(item, CultureInfo.getInvariantCulture()));
            }
        }
        finally
        {
            // Disposes the iterator when it implements IDisposable, even if appending throws.
            if (Operators.is(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        return value.toString();
    }
}
