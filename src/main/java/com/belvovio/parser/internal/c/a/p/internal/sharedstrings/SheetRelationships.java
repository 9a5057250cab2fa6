/*
 * Builds the workbook-level relationships XML. Each call to addSheetRelationship adds one
 * worksheet relationship, and getXML then appends theme, styles and shared strings relationships.
 * A single counter, relationshipId, numbers every entry, so sheets take rId1 through rIdN and the
 * three fixed parts take the next three ids. All sheets must be added before getXML, because
 * getXML advances the same counter. The rest maps string names onto the counter, the accumulated
 * fragment and the methods for dynamic access.
 */
package com.belvovio.parser.internal.c.a.p.internal.sharedstrings;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.office.OfficeNamespaces;

public class SheetRelationships extends ObjectBase
{
    /**
     * Next id to hand out. It starts at 1 and also forms the worksheet file number, so sheet n is
     * both rIdn and worksheets/sheetn.xml.
     */
    public int relationshipId;
    /**
     * Accumulated Relationship elements for the sheets added so far, without the surrounding
     * Relationships element.
     */
    public String relationships;
    
    /**
     * Skips initialize, so relationshipId stays 0 and relationships stays null until set through
     * setProperty or setDoubleProperty.
     */
    public SheetRelationships(final Context context) {
    }
    
    public SheetRelationships() {
        initialize(this);
    }
    
    protected static void initialize(final SheetRelationships sheetRelationships) {
        sheetRelationships.relationshipId = 1;
        sheetRelationships.relationships = "";
    }
    
    public void addSheetRelationship() {
        // Uses the counter before incrementing it. The first call writes rId1 pointing at
        // worksheets/sheet1.xml and leaves the counter at 2.
        this.relationships += this.createRelationship("rId" + this.relationshipId, OfficeNamespaces.WORKSHEET_TYPE, "worksheets/sheet" + this.relationshipId + ".xml");
        ++this.relationshipId;
    }
    
    /**
     * Values are placed between quotes as given, with no XML escaping, so they must not contain
     * quote, ampersand or angle-bracket characters.
     */
    public String createRelationship(final String s, final String s2, final String s3) {
        return "<Relationship Id=\"" + s + "\" Type=\"" + s2 + "\" Target=\"" + s3 + "\"/>";
    }
    
    /**
     * Changes state by advancing the counter twice. With two sheets added (counter 3), the output
     * has theme at rId3, styles at rId4 and shared strings at rId5, and the counter is left at 5.
     * A second call therefore starts the theme entry at rId5.
     */
    public String getXML() {
        String s = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n<Relationships xmlns=\"" + OfficeNamespaces.SPREADSHEET_NS + "\">";
        final String s2 = s + this.relationships;
        s = s2 + this.createRelationship("rId" + this.relationshipId, OfficeNamespaces.THEME_TYPE, "theme/theme1.xml");
        ++this.relationshipId;
        final String s3 = s + this.createRelationship("rId" + this.relationshipId, OfficeNamespaces.STYLES_TYPE, "styles.xml");
        ++this.relationshipId;
        final String s4 = s3 + this.createRelationship("rId" + this.relationshipId, OfficeNamespaces.SHARED_STRINGS_TYPE, "sharedStrings.xml");
        s = s4 + "</Relationships>";
        return s;
    }
    
    @Override
    public double setDoubleProperty(final String s, final double n, final boolean b) {
        boolean b2 = true;
        if (s != null) {
            switch (s) {
                case "relID": {
                    b2 = false;
                    this.relationshipId = (int)n;
                    return n;
                }
                default: {
                    b2 = true;
                    break;
                }
            }
        }
        if (b2) {
            return super.setDoubleProperty(s, n, b);
        }
        throw null;
    }
    
    @Override
    public Object setProperty(final String s, final Object o, final boolean b) {
        boolean b2 = true;
        if (s != null) {
            switch (s) {
                case "relID": {
                    b2 = false;
                    this.relationshipId = Convert2.toInt(o);
                    return o;
                }
                case "relationships": {
                    b2 = false;
                    this.relationships = Convert2.toText(o);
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
                case "getXML": {
                    b4 = false;
                    return new DynamicMember(this, "getXML");
                }
                case "relID": {
                    b4 = false;
                    return this.relationshipId;
                }
                case "relationships": {
                    b4 = false;
                    return this.relationships;
                }
                case "addSheetRelationship": {
                    b4 = false;
                    return new DynamicMember(this, "addSheetRelationship");
                }
                case "getRelationship": {
                    b4 = false;
                    return new DynamicMember(this, "getRelationship");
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
    public double getDoubleProperty(final String s, final boolean b, final boolean b2) {
        boolean b3 = true;
        if (s != null) {
            switch (s) {
                case "relID": {
                    b3 = false;
                    return this.relationshipId;
                }
                default: {
                    b3 = true;
                    break;
                }
            }
        }
        if (b3) {
            return super.getDoubleProperty(s, b, b2);
        }
        throw null;
    }
    
    @Override
    public Object invokeMethod(final String s, final Object[] array) {
        boolean b = true;
        if (s != null) {
            switch (s) {
                case "getXML": {
                    b = false;
                    return this.getXML();
                }
                case "addSheetRelationship": {
                    b = false;
                    this.addSheetRelationship();
                    break;
                }
                case "getRelationship": {
                    b = false;
                    return this.createRelationship(Convert2.toText(array[0]), Convert2.toText(array[1]), Convert2.toText(array[2]));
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
        list.add("relID");
        list.add("relationships");
        super.getPropertyNames(list);
    }
}
