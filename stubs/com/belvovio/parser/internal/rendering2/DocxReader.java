package com.belvovio.parser.internal.rendering2;

import org.apache.poi.ooxml.POIXMLDocumentPart;
import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.poifs.filesystem.Ole10Native;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.IRunElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFFieldRun;
import org.apache.poi.xwpf.usermodel.XWPFFootnote;
import org.apache.poi.xwpf.usermodel.XWPFHyperlink;
import org.apache.poi.xwpf.usermodel.XWPFHyperlinkRun;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFPicture;
import org.apache.poi.xwpf.usermodel.XWPFPictureData;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFSDT;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualDrawingProps;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeProperties;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblGridCol;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblWidth;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STSectionMark;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblWidth;

import javax.xml.namespace.QName;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads DOCX, DOCM, DOTX and DOTM with Apache POI XWPF: sections, paragraphs with heading styles and
 * lists, runs, hyperlinks and other fields, tables, pictures, embedded OLE objects, footnotes and the
 * core and extended properties. Page breaks, section breaks, "page break before" and the page breaks
 * the writing application recorded give the pages.
 */
final class DocxReader
{
    private static final String W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
    private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    private static final Pattern SIZE = Pattern.compile("(width|height)\\s*:\\s*([\\d.]+)pt");
    private final NodeBuilder builder;
    private final XWPFDocument document;

    private DocxReader(NodeBuilder builder, XWPFDocument document)
    {
        this.builder = builder;
        this.document = document;
    }

    static void read(NodeBuilder builder, byte[] data) throws IOException
    {
        try (XWPFDocument document = new XWPFDocument(new ByteArrayInputStream(data)))
        {
            DocxReader reader = new DocxReader(builder, document);
            reader.properties(document.getProperties());
            reader.body();
        }
    }

    private void properties(POIXMLProperties properties)
    {
        BuiltInDocumentProperties p = builder.document.properties;
        POIXMLProperties.CoreProperties core = properties.getCoreProperties();
        p.title = core.getTitle();
        p.subject = core.getSubject();
        p.keywords = core.getKeywords();
        p.comments = core.getDescription();
        p.contentStatus = core.getContentStatus();
        p.category = core.getCategory();
        p.author = core.getCreator();
        p.lastSavedBy = core.getLastModifiedByUser();
        p.createdTime = BuiltInDocumentProperties.date(core.getCreated());
        p.lastSavedTime = BuiltInDocumentProperties.date(core.getModified());
        p.lastPrinted = BuiltInDocumentProperties.date(core.getLastPrinted());
        p.revisionNumber = number(core.getRevision());
        POIXMLProperties.ExtendedProperties extended = properties.getExtendedProperties();
        p.company = extended.getCompany();
        p.manager = extended.getManager();
        p.hyperlinkBase = extended.getHyperlinkBase();
        p.nameOfApplication = extended.getApplication();
        p.version = number(extended.getAppVersion());
        p.template = extended.getTemplate();
        p.totalEditingTime = Math.max(0, extended.getTotalTime());
    }

    // the leading whole number of a text, 0 when there is none
    private static int number(String text)
    {
        Matcher m = Pattern.compile("^\\s*(\\d+)").matcher(text == null ? "" : text);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private void body()
    {
        // each section's properties close it: on its last paragraph, the body's own for the last one
        List<CTSectPr> sections = new ArrayList<>();
        for (IBodyElement element : document.getBodyElements())
        {
            if (element instanceof XWPFParagraph && sectionOf((XWPFParagraph) element) != null)
                sections.add(sectionOf((XWPFParagraph) element));
        }
        sections.add(document.getDocument().getBody().getSectPr());
        int index = 0;
        setup(builder.section(), sections.get(0));
        for (IBodyElement element : document.getBodyElements())
        {
            element(element);
            if (element instanceof XWPFParagraph && sectionOf((XWPFParagraph) element) != null)
            {
                CTSectPr next = sections.get(++index);
                Section section = builder.section();
                setup(section, next);
                if (next == null || next.getType() == null || next.getType().getVal() != STSectionMark.CONTINUOUS)
                    builder.newPage();
            }
        }
    }

    private static CTSectPr sectionOf(XWPFParagraph paragraph)
    {
        return paragraph.getCTP().getPPr() != null ? paragraph.getCTP().getPPr().getSectPr() : null;
    }

    private static void setup(Section section, CTSectPr properties)
    {
        if (properties == null)
            return;
        if (properties.getPgSz() != null)
        {
            section.pageWidth = points(properties.getPgSz().getW(), section.pageWidth);
            section.pageHeight = points(properties.getPgSz().getH(), section.pageHeight);
        }
        if (properties.getPgMar() != null)
        {
            section.marginLeft = points(properties.getPgMar().getLeft(), section.marginLeft);
            section.marginTop = points(properties.getPgMar().getTop(), section.marginTop);
            section.marginRight = points(properties.getPgMar().getRight(), section.marginRight);
        }
    }

    // twentieths of a point, as the schema's number types give them, to points
    private static float points(Object twips, float fallback)
    {
        try
        {
            return twips == null ? fallback : Float.parseFloat(twips.toString()) / 20f;
        }
        catch (NumberFormatException e)
        {
            return fallback;
        }
    }

    private void elements(List<IBodyElement> elements)
    {
        for (IBodyElement element : elements)
            element(element);
    }

    private void element(IBodyElement element)
    {
        if (element instanceof XWPFParagraph)
            paragraph((XWPFParagraph) element);
        else if (element instanceof XWPFTable)
            table((XWPFTable) element);
        else if (element instanceof XWPFSDT)
        {
            builder.paragraph(0, null);
            builder.text(((XWPFSDT) element).getContent().getText(), false, false);
        }
    }

    private int styleIdentifier(String styleId)
    {
        XWPFStyle style = styleId == null || document.getStyles() == null ? null : document.getStyles().getStyle(styleId);
        return NodeBuilder.styleIdentifier(style != null && style.getName() != null ? style.getName() : styleId);
    }

    private void paragraph(XWPFParagraph paragraph)
    {
        ListFormat list = null;
        if (paragraph.getNumID() != null)
        {
            int level = paragraph.getNumIlvl() != null ? paragraph.getNumIlvl().intValue() : 0;
            list = new ListFormat(level, new ListLevel("bullet".equals(paragraph.getNumFmt()) ? ListLevel.BULLET : ListLevel.ARABIC, paragraph.getNumLevelText()));
        }
        if (paragraph.isPageBreak())
            builder.breakBefore();
        builder.paragraph(styleIdentifier(paragraph.getStyleID()), list);
        // runs of one hyperlink or one simple field share their parent element
        XmlObject group = null;
        for (IRunElement element : paragraph.getIRuns())
        {
            XmlObject parent = element instanceof XWPFHyperlinkRun ? ((XWPFHyperlinkRun) element).getCTHyperlink()
                    : element instanceof XWPFFieldRun ? ((XWPFFieldRun) element).getCTField() : null;
            if (parent != group)
            {
                if (group != null)
                    builder.fieldEnd();
                if (element instanceof XWPFHyperlinkRun)
                    builder.field(hyperlinkCode((XWPFHyperlinkRun) element));
                else if (element instanceof XWPFFieldRun)
                    builder.field(((XWPFFieldRun) element).getFieldInstruction());
                group = parent;
            }
            if (element instanceof XWPFRun)
                run((XWPFRun) element);
            else if (element instanceof XWPFSDT)
                builder.text(((XWPFSDT) element).getContent().getText(), false, false);
        }
        if (group != null)
            builder.fieldEnd();
        builder.endParagraph();
    }

    private String hyperlinkCode(XWPFHyperlinkRun run)
    {
        XWPFHyperlink link = run.getHyperlink(document);
        String url = link != null ? link.getURL() : null;
        return url != null && !url.isEmpty() ? " HYPERLINK \"" + url + "\" " : " HYPERLINK \\l \"" + (run.getAnchor() == null ? "" : run.getAnchor()) + "\" ";
    }

    private void run(XWPFRun run)
    {
        boolean bold = run.isBold(), italic = run.isItalic();
        Iterator<XWPFPicture> pictures = run.getEmbeddedPictures().iterator();
        try (XmlCursor c = run.getCTR().newCursor())
        {
            if (!c.toFirstChild())
                return;
            do
            {
                switch (c.getName().getLocalPart())
                {
                    case "t":
                    case "instrText":
                        builder.text(c.getTextValue(), bold, italic);
                        break;
                    case "tab":
                        builder.text("\t", bold, italic);
                        break;
                    case "br":
                        String type = c.getAttributeText(new QName(W, "type"));
                        if ("page".equals(type))
                            builder.pageBreak();
                        else if (!"column".equals(type))
                            builder.text("\u000b", bold, italic);
                        break;
                    case "cr":
                        builder.text("\u000b", bold, italic);
                        break;
                    case "lastRenderedPageBreak":
                        builder.breakBefore();
                        break;
                    case "fldChar":
                        String charType = c.getAttributeText(new QName(W, "fldCharType"));
                        if ("begin".equals(charType))
                            builder.fieldStart();
                        else if ("separate".equals(charType))
                            builder.fieldSeparator();
                        else if ("end".equals(charType))
                            builder.fieldEnd();
                        break;
                    case "drawing":
                        int count = c.getObject().selectPath("declare namespace pic='http://schemas.openxmlformats.org/drawingml/2006/picture' .//pic:pic").length;
                        // the link the drawing's properties give
                        XmlObject[] links = c.getObject().selectPath("declare namespace wp='http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing' "
                                + "declare namespace a='http://schemas.openxmlformats.org/drawingml/2006/main' .//wp:docPr/a:hlinkClick");
                        String link = null;
                        if (links.length > 0)
                        {
                            try (XmlCursor l = links[0].newCursor())
                            {
                                link = l.getAttributeText(new QName(R, "id"));
                            }
                        }
                        for (int i = 0; i < count && pictures.hasNext(); i++)
                            picture(pictures.next(), link);
                        break;
                    case "object":
                        oleObject(c.getObject());
                        break;
                    case "footnoteReference":
                        footnote(c.getAttributeText(new QName(W, "id")));
                        break;
                    default:
                        break;
                }
            }
            while (c.toNextSibling());
        }
    }

    /** @param link the relationship id of the drawing's link, or null */
    private void picture(XWPFPicture picture, String link)
    {
        XWPFPictureData data = picture.getPictureData();
        if (data == null)
            return;
        byte[] bytes = data.getData();
        int type = data.getPictureType() >= 2 && data.getPictureType() <= 7 ? data.getPictureType() : ImageData.typeOf(bytes);
        Shape shape = new Shape(new ImageData(bytes, type), null, (float) picture.getWidth(), (float) picture.getDepth());
        // the picture's turn, in 60000ths of a degree
        CTShapeProperties properties = picture.getCTPicture().getSpPr();
        if (properties != null && properties.isSetXfrm() && properties.getXfrm().isSetRot())
            shape.rotation = properties.getXfrm().getRot() / 60000.0;
        // the picture's own link, else the drawing's
        CTNonVisualDrawingProps names = picture.getCTPicture().getNvPicPr() != null ? picture.getCTPicture().getNvPicPr().getCNvPr() : null;
        String id = names != null && names.isSetHlinkClick() ? names.getHlinkClick().getId() : link;
        XWPFHyperlink hyperlink = id == null ? null : document.getHyperlinkByID(id);
        shape.href = hyperlink == null ? null : hyperlink.getURL();
        builder.shape(shape);
    }

    private void oleObject(XmlObject object)
    {
        XmlObject[] found = object.selectPath("declare namespace o='urn:schemas-microsoft-com:office:office' .//o:OLEObject");
        if (found.length == 0)
            return;
        String type, progId, id;
        try (XmlCursor c = found[0].newCursor())
        {
            type = c.getAttributeText(new QName("Type"));
            progId = c.getAttributeText(new QName("ProgID"));
            id = c.getAttributeText(new QName(R, "id"));
        }
        boolean link = "Link".equals(type);
        String caption = null, extension = ".bin";
        byte[] data = new byte[0];
        try
        {
            if (!link && id != null)
            {
                PackagePart part = document.getPackagePart().getRelatedPart(document.getPackagePart().getRelationship(id));
                try (java.io.InputStream in = part.getInputStream())
                {
                    data = in.readAllBytes();
                }
                extension = "." + part.getPartName().getExtension();
                if (extension.equals(".bin"))
                {
                    try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(data)))
                    {
                        if (fs.getRoot().hasEntry(Ole10Native.OLE10_NATIVE))
                        {
                            Ole10Native nativeData = Ole10Native.createFromEmbeddedOleObject(fs);
                            caption = nativeData.getLabel();
                            String name = nativeData.getFileName() != null ? nativeData.getFileName() : caption;
                            extension = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : extension;
                            data = nativeData.getDataBuffer();
                        }
                        else
                            extension = extensionOf(progId);
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw new FileCorruptedException("An embedded object can't be read: " + e.getMessage(), e);
        }
        ImageData icon = null;
        XmlObject[] images = object.selectPath("declare namespace v='urn:schemas-microsoft-com:vml' .//v:imagedata");
        if (images.length > 0)
        {
            try (XmlCursor c = images[0].newCursor())
            {
                String imageId = c.getAttributeText(new QName(R, "id"));
                POIXMLDocumentPart part = imageId == null ? null : document.getRelationById(imageId);
                if (part instanceof XWPFPictureData)
                {
                    byte[] bytes = ((XWPFPictureData) part).getData();
                    icon = new ImageData(bytes, ImageData.typeOf(bytes));
                }
            }
        }
        float width = 0, height = 0;
        XmlObject[] shapes = object.selectPath("declare namespace v='urn:schemas-microsoft-com:vml' .//v:shape");
        if (shapes.length > 0)
        {
            try (XmlCursor c = shapes[0].newCursor())
            {
                Matcher m = SIZE.matcher(String.valueOf(c.getAttributeText(new QName("style"))));
                while (m.find())
                {
                    if (m.group(1).equals("width"))
                        width = Float.parseFloat(m.group(2));
                    else
                        height = Float.parseFloat(m.group(2));
                }
            }
        }
        builder.shape(new Shape(icon, new OleFormat(progId, link, caption, extension, data), width, height));
    }

    private static String extensionOf(String progId)
    {
        String id = progId == null ? "" : progId;
        return id.startsWith("Word.Document") ? ".doc" : id.startsWith("Excel.Sheet") ? ".xls" : id.startsWith("PowerPoint.Show") ? ".ppt" : ".bin";
    }

    private void footnote(String id)
    {
        XWPFFootnote footnote = id == null ? null : document.getFootnoteByID(Integer.parseInt(id));
        if (footnote != null)
            builder.footnote(() -> elements(footnote.getBodyElements()));
    }

    private void table(XWPFTable table)
    {
        Table node = builder.table();
        List<CTTblGridCol> grid = table.getCTTbl().getTblGrid() != null ? table.getCTTbl().getTblGrid().getGridColList() : List.of();
        for (XWPFTableRow row : table.getRows())
        {
            Row rowNode = builder.row(node);
            int column = 0;
            for (XWPFTableCell cell : row.getTableCells())
            {
                CTTcPr properties = cell.getCTTc().getTcPr();
                int span = properties != null && properties.getGridSpan() != null ? properties.getGridSpan().getVal().intValue() : 1;
                double width = 0;
                CTTblWidth cellWidth = properties != null ? properties.getTcW() : null;
                if (cellWidth != null && cellWidth.getType() == STTblWidth.DXA)
                    width = points(cellWidth.getW(), 0);
                if (width == 0)
                {
                    for (int i = column; i < column + span && i < grid.size(); i++)
                        width += points(grid.get(i).getW(), 0);
                }
                column += span;
                builder.cell(rowNode, width, () -> elements(cell.getBodyElements()));
            }
        }
    }
}
