/*
 * Produces the drawing XML for one worksheet, placing each image with a two-cell anchor. The
 * anchor starts at the image's own table cell and ends where walking column widths and row heights
 * first covers the image's width and height. addImage records each image both here and in the
 * owned ImageRelationships, so each picture's r:embed id lines up with the relationship written
 * for the same image. Column widths come from the list given at construction, and columns past
 * that list are taken as defaultColumnWidth wide. getXml caches its result in xml, so all images
 * must be added before the first call.
 */
package com.belvovio.parser.internal.c.a.p.internal.sharedstrings;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.collections.XmlBuilder;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.office.OfficeNamespaces;
import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;
import com.belvovio.parser.internal.layout.table.ColumnBounds;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.text.DecimalFormatter;

public class WorksheetDrawing extends XmlPart
{
    /**
     * Created in initialize and filled only through addImage. Replacing it through setProperty
     * drops the relationships of images already added.
     */
    public ImageRelationships imageRelationships;
    /**
     * Images in insertion order; getXml emits one anchor per entry in this order.
     */
    public ItemList<ImageElement> images;
    /**
     * Column widths indexed by column number, the same index as TableCell.cellIndex. The list is
     * held by reference, not copied.
     */
    public ItemList<ColumnBounds> columns;
    /**
     * Static and mutable, so every instance shares it. It supplies the width of each column past
     * the end of columns.
     */
    public static int defaultColumnWidth = 64;
    
    /**
     * Leaves all fields null, so they must be set, for example through setProperty, before use.
     */
    public WorksheetDrawing(final Context context) {
        super(Context.EMPTY);
    }
    
    public WorksheetDrawing(final ItemList<ColumnBounds> list) {
        super(Context.EMPTY);
        initialize(this, list);
    }
    
    protected static void initialize(final WorksheetDrawing worksheetDrawing, final ItemList<ColumnBounds> columns) {
        XmlPart.initialize(worksheetDrawing);
        worksheetDrawing.imageRelationships = new ImageRelationships();
        worksheetDrawing.images = new ItemList<ImageElement>();
        worksheetDrawing.columns = columns;
    }
    
    public ItemList<ImageElement> getImages() {
        return this.images;
    }
    
    /**
     * Both appends must happen together to keep images and the relationship lists index-aligned.
     */
    public void addImage(final ImageElement imageElement) {
        this.images.add(imageElement);
        this.imageRelationships.addImage(imageElement);
    }
    
    @Override
    public String getXml(final WorkbookWriter workbookWriter) {
        // Returns the cached string once it is built, so images added after the first call do not
        // appear.
        if (this.xml != null) {
            return this.xml;
        }
        final XmlBuilder xmlBuilder = new XmlBuilder();
        xmlBuilder.append(Convert2.toText("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n"));
        xmlBuilder.append(Convert2.toText("<xdr:wsDr xmlns:xdr=\"" + OfficeNamespaces.XDR_NS + "\" xmlns:a=\"" + OfficeNamespaces.A_NS + "\" xmlns:r=\"" + OfficeNamespaces.R_NS + "\" xmlns:a14=\"" + OfficeNamespaces.A14_NS + "\">"));
        for (int index = 0; index < this.images.count; ++index) {
            final ImageElement imageElement = this.images.get(index);
            // The anchor start comes from the cell holding the image, so parent and its cell must
            // be non-null.
            final TableCell cell = imageElement.parent.cell;
            xmlBuilder.append(Convert2.toText("<xdr:twoCellAnchor editAs=\"oneCell\">"));
            xmlBuilder.append(Convert2.toText("<xdr:from>"));
            xmlBuilder.append(Convert2.toText("<xdr:col>" + cell.cellIndex + "</xdr:col>"));
            xmlBuilder.append(Convert2.toText("<xdr:colOff>0</xdr:colOff>"));
            // Subtracting one turns rowIndex into the zero-based position used both in the anchor
            // and in section.rows below.
            xmlBuilder.append(Convert2.toText("<xdr:row>" + (cell.getParentRow().rowIndex - 1) + "</xdr:row>"));
            xmlBuilder.append(Convert2.toText("<xdr:rowOff>0</xdr:rowOff>"));
            xmlBuilder.append(Convert2.toText("</xdr:from>"));
            // Find the column and offset (9525 EMUs per pixel) where the image's right edge ends
            double n = 0.0;
            // Starting at the image's own column, each column that fits wholly within the image
            // width moves the end column right. Take cellIndex 2, columns 50 wide and an image 120
            // wide: columns 2 and 3 fit for a total of 100, and column 4 would reach 150. The end
            // is therefore column 4, offset by the remaining 20 pixels converted to EMUs.
            int n2 = cell.cellIndex;
            int roundToInt = 0;
            for (int i = cell.cellIndex; i < this.columns.count; ++i) {
                if (!(n + this.columns.get(i).width <= imageElement.getWidth())) {
                    roundToInt = (int)Math.round(9525.0 * (imageElement.getWidth() - n) * DecimalFormatter.inverseThreshold);
                    break;
                }
                ++n2;
                n += this.columns.get(i).width;
            }
            // Reached only when the known columns run out before covering the width. Whole
            // default-width columns are added, and the remainder becomes the offset. With 128 of
            // 150 covered, floor(22/64) adds no column and the offset is 22 pixels. An exact fit
            // leaves n equal to the width, so the end is the next column with offset 0.
            if (n < imageElement.getWidth() && roundToInt == 0) {
                n2 += (int)Math.floor((imageElement.getWidth() - n) / defaultColumnWidth);
                final double n3 = n + (int)Math.floor((imageElement.getWidth() - n) / defaultColumnWidth) * defaultColumnWidth;
                roundToInt = (int)Math.round(9525.0 * (imageElement.getWidth() - n3) * DecimalFormatter.inverseThreshold);
            }
            final TextSection section = cell.getParentRow().section;
            double n4 = 0.0;
            int n5 = cell.getParentRow().rowIndex - 1;
            int roundToInt2 = 0;
            double topIndent = 0.0;
            if (imageElement.hasIndents) {
                topIndent = imageElement.topIndent;
            }
            // The same walk over the rows of the cell's section, using SheetUnits.toTwentieths of
            // each row as its height. Unlike columns there is no fallback, so if the rows run out
            // the end row is section.rows.count with offset 0.
            for (int j = cell.getParentRow().rowIndex - 1; j < section.rows.count; ++j) {
                if (!(n4 + SheetUnits.toTwentieths(section.rows.get(j)) <= imageElement.getHeight())) {
                    roundToInt2 = (int)Math.round(9525.0 * (imageElement.getHeight() - n4) * DecimalFormatter.inverseThreshold);
                    break;
                }
                ++n5;
                n4 += SheetUnits.toTwentieths(section.rows.get(j));
            }
            xmlBuilder.append(Convert2.toText("<xdr:to>"));
            xmlBuilder.append(Convert2.toText("<xdr:col>" + n2 + "</xdr:col>"));
            xmlBuilder.append(Convert2.toText("<xdr:colOff>" + roundToInt + "</xdr:colOff>"));
            xmlBuilder.append(Convert2.toText("<xdr:row>" + n5 + "</xdr:row>"));
            xmlBuilder.append(Convert2.toText("<xdr:rowOff>" + roundToInt2 + "</xdr:rowOff>"));
            xmlBuilder.append(Convert2.toText("</xdr:to>"));
            xmlBuilder.append(Convert2.toText("<xdr:pic>"));
            xmlBuilder.append(Convert2.toText("<xdr:nvPicPr>"));
            // The id attribute is fixed at 2 for every picture; the name uses the page image
            // number.
            xmlBuilder.append(Convert2.toText("<xdr:cNvPr id=\"2\" name=\"Picture " + imageElement.pageImageNumber + "\"/>"));
            xmlBuilder.append(Convert2.toText("<xdr:cNvPicPr>"));
            xmlBuilder.append(Convert2.toText("<a:picLocks noChangeAspect=\"1\"/>"));
            xmlBuilder.append(Convert2.toText("</xdr:cNvPicPr>"));
            xmlBuilder.append(Convert2.toText("</xdr:nvPicPr>"));
            xmlBuilder.append(Convert2.toText("<xdr:blipFill>"));
            // rId plus the page image number must match the Id that ImageRelationships writes from
            // sheetImageNumbers, which addImage fills from the same field.
            xmlBuilder.append(Convert2.toText("<a:blip r:embed=\"rId" + imageElement.pageImageNumber + "\">"));
            xmlBuilder.append(Convert2.toText("<a:extLst>"));
            xmlBuilder.append(Convert2.toText("<a:ext uri=\"{28A0092B-C50C-407E-A947-70E740481C1C}\">"));
            xmlBuilder.append(Convert2.toText("<a14:useLocalDpi val=\"0\"/>"));
            xmlBuilder.append(Convert2.toText("</a:ext>"));
            xmlBuilder.append(Convert2.toText("</a:extLst>"));
            xmlBuilder.append(Convert2.toText("</a:blip>"));
            xmlBuilder.append(Convert2.toText("<a:stretch>"));
            xmlBuilder.append(Convert2.toText("<a:fillRect/>"));
            xmlBuilder.append(Convert2.toText("</a:stretch>"));
            xmlBuilder.append(Convert2.toText("</xdr:blipFill>"));
            xmlBuilder.append(Convert2.toText("<xdr:spPr>"));
            String s = "";
            // A negative scale on either axis becomes a flipH or flipV attribute on the transform.
            if (imageElement.scaleX < 0.0) {
                s = " flipH=\"1\"";
            }
            String s2 = "";
            if (imageElement.scaleY < 0.0) {
                s2 = " flipV=\"1\"";
            }
            xmlBuilder.append(Convert2.toText("<a:xfrm"));
            xmlBuilder.append(Convert2.toText(s));
            xmlBuilder.append(Convert2.toText(s2));
            xmlBuilder.append(Convert2.toText(">"));
            // Offset and extent are written as zero; the image's placement and size come only from
            // the from and to anchors.
            xmlBuilder.append(Convert2.toText("<a:off x=\"0\" y=\"0\"/>"));
            xmlBuilder.append(Convert2.toText("<a:ext cx=\"0\" cy=\"0\"/>"));
            xmlBuilder.append(Convert2.toText("</a:xfrm>"));
            xmlBuilder.append(Convert2.toText("<a:prstGeom prst=\"rect\">"));
            xmlBuilder.append(Convert2.toText("<a:avLst/>"));
            xmlBuilder.append(Convert2.toText("</a:prstGeom>"));
            xmlBuilder.append(Convert2.toText("</xdr:spPr>"));
            xmlBuilder.append(Convert2.toText("</xdr:pic>"));
            xmlBuilder.append(Convert2.toText("<xdr:clientData/>"));
            xmlBuilder.append(Convert2.toText("</xdr:twoCellAnchor>"));
        }
        xmlBuilder.append(Convert2.toText("</xdr:wsDr>"));
        this.xml = xmlBuilder.toString();
        return this.xml;
    }
    
    @Override
    public Object setProperty(final String s, final Object o, final boolean b) {
        boolean b2 = true;
        if (s != null) {
            switch (s) {
                case "DrawingXmlRelsDocument": {
                    b2 = false;
                    this.imageRelationships = (ImageRelationships)o;
                    return o;
                }
                case "images": {
                    b2 = false;
                    this.images = (ItemList<ImageElement>)o;
                    return o;
                }
                case "columns": {
                    b2 = false;
                    this.columns = (ItemList<ColumnBounds>)o;
                    return o;
                }
                default: {
                    b2 = true;
                    break;
                }
            }
        }
        if (b2) {
            return super.setProperty(s, o, b);
        }
        throw null;
    }
    
    @Override
    public Object getProperty(final String s, final boolean b, final boolean b2, final boolean b3) {
        boolean b4 = true;
        if (s != null) {
            switch (s) {
                case "DrawingXmlRelsDocument": {
                    b4 = false;
                    return this.imageRelationships;
                }
                case "addImage": {
                    b4 = false;
                    return new DynamicMember(this, "addImage");
                }
                case "images": {
                    b4 = false;
                    return this.images;
                }
                case "get_XML": {
                    b4 = false;
                    return new DynamicMember(this, "get_XML");
                }
                case "getImages": {
                    b4 = false;
                    return new DynamicMember(this, "getImages");
                }
                case "columns": {
                    b4 = false;
                    return this.columns;
                }
                default: {
                    b4 = true;
                    break;
                }
            }
        }
        if (b4) {
            return super.getProperty(s, b, b2, b3);
        }
        throw null;
    }
    
    @Override
    public Object invokeMethod(final String s, final Object[] array) {
        boolean b = true;
        if (s != null) {
            switch (s) {
                case "addImage": {
                    b = false;
                    this.addImage((ImageElement)array[0]);
                    break;
                }
                case "get_XML": {
                    b = false;
                    return Convert2.invoke(this, s, array);
                }
                case "getImages": {
                    b = false;
                    return this.getImages();
                }
            }
        }
        if (b) {
            return super.invokeMethod(s, array);
        }
        return null;
    }
    
    @Override
    public void getPropertyNames(final ItemList<String> list) {
        list.add("columns");
        list.add("images");
        list.add("DrawingXmlRelsDocument");
        super.getPropertyNames(list);
    }
}
