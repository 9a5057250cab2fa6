/*
 * Reads the body of an HTML conditional comment holding VML. The leading marker's length and the
 * trailing "<![endif]" are cut off, the rest is wrapped in an html/ele pair, inner conditional
 * markers are rewritten into SkipEle elements, and the result is parsed. The direct children of
 * the wrapper element are then walked: a span's style width sets the collection's width, shape
 * elements become ShapeInfo objects stored by id, and CustomDocumentProperties elements feed the
 * workbook's custom properties.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.engines.office.cells.runtime.collections.generic.AttributeNameSet;
import com.belvovio.parser.internal.engines.office.cells.runtime.text.Graphics2;
import com.belvovio.parser.internal.engines.office.cells.runtime.text.StringHelper;

class VmlCommentParser
{
    ImportContext context;
    ShapeCollection2 shapes;

    VmlCommentParser(ImportContext context, ShapeCollection2 shapes)
    {
        this.context = context;
        this.shapes = shapes;
    }
    
    /**
     * Only the start marker's length is skipped, and its text is not checked; content not ending
     * with the end marker is ignored. For "[if !mso & vml]>X<![endif]" the substring runs from 16
     * to the length minus 9, leaving X.
     */
    void parseNotMsoVml(String content) throws Exception
    {
        String startTag = "[if !mso & vml]>";
        int index = startTag.length();
        String endTag = "<![endif]";
        if (content.endsWith(endTag))
            processNodes(HtmlParser.parse(replaceSpecialTags(
                    wrapHtml(content.substring(index, index + (content.length() - endTag.length() - index)))), null, false).getDocumentElement().getFirstChild());
    }
    
    /**
     * Same as parseNotMsoVml, with a 15-character start marker.
     */
    void parseGteVml(String content) throws Exception
    {
        String startTag = "[if gte vml 1]>";
        int index = startTag.length();
        String endTag = "<![endif]";
        if (content.endsWith(endTag))
            processNodes(HtmlParser.parse(replaceSpecialTags(
                    wrapHtml(content.substring(index, index + (content.length() - endTag.length() - index)))), null, false).getDocumentElement().getFirstChild());
    }
    
    /**
     * The wrapper makes the ele element the parsed document element's first child, and
     * processNodes walks that element's children.
     */
    private String wrapHtml(String html)
    {
        return Graphics2.asString(new StringBuilder().append("<html>").append("<ele>")
                .append(html).append("</ele></html>"));
    }
    
    private void processNodes(HtmlNode node) throws Exception
    {
        // Only direct children are visited, so content inside a SkipEle element, or inside any
        // unlisted element, is never read.
        for (node = node.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node.nodeType != 1)
                continue;
            HtmlElement elem = ((HtmlElement) node);
            // Positions in shapeTags select the case: shapetype (1) has no case and is skipped,
            // and width (4) is matched only against style property names.
            switch (shapeTags.indexOf(node.nodeName))
            {
                case 0: // span
                    String[] propPairs = StringHelper.split(elem.getAttribute("style"), ';');
                    for (String pair : propPairs)
                    {
                        String[] paramArr = StringHelper.split(pair, ':');
                        String name = HtmlUtils.trim(paramArr[0]);

                        switch (shapeTags.indexOf(name.toLowerCase()))
                        {
                            case 4: // width
                                shapes.setWidth((int) UnitConverter.parseLength(paramArr[1]));
                                break;
                        }
                    }
                    break;
                case 2: // shape
                    String type = context.getShapeType();
                    ShapeInfo shape = new ShapeInfo();
                    shape.setId(elem.getAttribute("id"));
                    shape.setType(type);
                    shape.applyStyle(elem.getAttribute("style"), -100000);
                    HtmlUtils.readShape(elem, shape, type, context.getOptions());
                    if (shape.getId() != null)
                        shapes.shapeMap.put(shape.getId(), shape);
                    break;
                case 3: // CustomDocumentProperties
                    HtmlUtils.readCustomProperties(node, shapes.getWorkbook().getCustomDocumentProperties());
                    break;
            }
        }
    }
    
    /**
     * Runs after wrapping; the excel and gte mso 9 markers and their endif become a SkipEle
     * element, and "<=" is escaped so the parser does not take it as the start of a tag.
     */
    private String replaceSpecialTags(String content)
    {
        content = StringHelper.replace(content, "<=", "&lt;");
        content = StringHelper.replace(content, "<br>", "\n");
        content = StringHelper.replace(content, "<![if excel]>", "<SkipEle>");
        content = StringHelper.replace(content, "<![if gte mso 9]>", "<SkipEle>");
        content = StringHelper.replace(content, "<![endif]>", "</SkipEle>");
        return content;
    }
    
    /**
     * The order matters, because processNodes switches on each name's position in this set.
     */
    private static final AttributeNameSet shapeTags = new AttributeNameSet("span", "shapetype", "shape",
            "CustomDocumentProperties", "width");
}
