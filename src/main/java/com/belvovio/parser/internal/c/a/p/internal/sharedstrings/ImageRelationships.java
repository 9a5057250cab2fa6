/*
 * Collects three parallel entries for each image placed on a sheet: its workbook-wide number, its
 * number within the sheet and its file extension. It renders them as a relationships XML part.
 * addImage appends to all three lists together, so position i in each list describes the same
 * image. getXml walks the lists in that order and emits one Relationship per image. The remaining
 * methods expose the lists and the two operations by string name for dynamic access, and hand any
 * other name to the superclass.
 */
package com.belvovio.parser.internal.c.a.p.internal.sharedstrings;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.office.OfficeNamespaces;
import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;

public class ImageRelationships extends XmlPart
{
    /**
     * Parallel to sheetImageNumbers and imageExtensions. Its count drives the loop in getXml, so
     * the other two lists must hold at least as many entries.
     */
    public ItemList<Object> documentImageNumbers;
    public ItemList<Object> sheetImageNumbers;
    public ItemList<String> imageExtensions;
    
    /**
     * Skips initialize, so all three lists stay null until they are assigned, for example through
     * setProperty, before addImage or getXml is used.
     */
    public ImageRelationships(final Context context) {
        super(Context.EMPTY);
    }
    
    public ImageRelationships() {
        super(Context.EMPTY);
        initialize(this);
    }
    
    protected static void initialize(final ImageRelationships imageRelationships) {
        XmlPart.initialize(imageRelationships);
        imageRelationships.documentImageNumbers = new ItemList<Object>();
        imageRelationships.sheetImageNumbers = new ItemList<Object>();
        imageRelationships.imageExtensions = new ItemList<String>();
    }
    
    /**
     * Appending to all three lists in one step keeps them index-aligned. Adding to any one list
     * directly breaks that pairing.
     */
    public void addImage(final ImageElement imageElement) {
        this.documentImageNumbers.add(imageElement.globalImageNumber);
        this.sheetImageNumbers.add(imageElement.pageImageNumber);
        this.imageExtensions.add(imageElement.extention);
    }
    
    @Override
    public String getXml(final WorkbookWriter workbookWriter) {
        // An xml string that is already set is returned as is, without rebuilding from the lists.
        if (this.xml != null) {
            return this.xml;
        }
        String s = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n<Relationships xmlns=\"" + OfficeNamespaces.SPREADSHEET_NS + "\">";
        int n = 0;
        // index and n advance together, so both read the same position. An entry with document
        // number 5, sheet number 2 and extension png produces Id rId2 with Target
        // ../media/image5.png. That Id matches the r:embed value that WorksheetDrawing writes for
        // the same image.
        for (int index = 0; index < this.documentImageNumbers.count; ) {
            final int documentImageNumber = Convert2.toInt(this.documentImageNumbers.get(index));
            ++index;
            s = new StringBuilder().append(s).append("<Relationship Id=\"rId").append(Convert2.toInt(this.sheetImageNumbers.get(n))).append("\" ").append("Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image\" ").append("Target=\"../media/image").append(documentImageNumber).append(".").append(this.imageExtensions.get(n)).append("\"/>").toString();
            ++n;
        }
        s += "</Relationships>";
        return s;
    }
    
    @Override
    public Object setProperty(final String s, final Object o, final boolean b) {
        boolean b2 = true;
        if (s != null) {
            switch (s) {
                case "documentImageNumbers": {
                    b2 = false;
                    this.documentImageNumbers = (ItemList<Object>)o;
                    return o;
                }
                case "sheetImageNumbers": {
                    b2 = false;
                    this.sheetImageNumbers = (ItemList<Object>)o;
                    return o;
                }
                case "imageExtensions": {
                    b2 = false;
                    this.imageExtensions = (ItemList<String>)o;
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
                case "addImage": {
                    b4 = false;
                    return new DynamicMember(this, "addImage");
                }
                case "documentImageNumbers": {
                    b4 = false;
                    return this.documentImageNumbers;
                }
                case "get_XML": {
                    b4 = false;
                    return new DynamicMember(this, "get_XML");
                }
                case "sheetImageNumbers": {
                    b4 = false;
                    return this.sheetImageNumbers;
                }
                case "imageExtensions": {
                    b4 = false;
                    return this.imageExtensions;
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
            }
        }
        if (b) {
            return super.invokeMethod(s, array);
        }
        return null;
    }
    
    @Override
    public void getPropertyNames(final ItemList<String> list) {
        list.add("imageExtensions");
        list.add("sheetImageNumbers");
        list.add("documentImageNumbers");
        super.getPropertyNames(list);
    }
}
