/*
 * Reads and writes an element with a preferRelativeResize flag and optional picLocks and extLst
 * children, and lets callers build it in code. The reading constructor sets the flag from its
 * attribute and sets each recognized child by name. writeTo emits the flag only when it differs
 * from its default, then picLocks and extLst, each under prefix a. Accessors expose all three
 * values, and createPicLocks is the way to add a lock child.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PictureNonVisual extends MarkupElement
{
    private boolean preferRelativeResize;
    private ShapeLocks3 picLocks;
    private ExtensionList2 extLst;
    private static final NameTable childNames = new NameTable("preferRelativeResize", "picLocks", "extLst");
    
    public PictureNonVisual(final XmlReader2 reader) {
        this.initialize();
        this.readAttributes(reader, (name, value) -> {
            switch (PictureNonVisual.childNames.indexOf(name)) {
                case 0: {
                    this.preferRelativeResize = XmlConvert.toBoolean(value);
                    return true;
                }
                default: {
                    return false;
                }
            }
        });
        this.readChildren(reader, childReader -> {
            switch (PictureNonVisual.childNames.indexOf(reader.getName())) {
                case 1: {
                    this.picLocks = new ShapeLocks3(reader);
                    break;
                }
                case 2: {
                    this.extLst = new ExtensionList2(reader);
                    break;
                }
                default: {
                    return false;
                }
            }
            return true;
        });
    }
    
    public PictureNonVisual() {
        this.initialize();
    }
    
    /**
     * The flag defaults to true in both constructors, which is why writeTo leaves it out when it
     * is true.
     */
    private void initialize() {
        this.preferRelativeResize = true;
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (!this.preferRelativeResize) {
            // Inside this branch the flag is false, so the attribute written is always 0.
            writer.writeMappedAttribute("preferRelativeResize", this.preferRelativeResize ? "1" : "0");
        }
        if (this.picLocks != null) {
            this.picLocks.writeTo("a", writer, "picLocks");
        }
        if (this.extLst != null) {
            this.extLst.writeTo("a", writer, "extLst");
        }
        writer.writeEndElement();
    }
    
    /**
     * Returns the new ShapeLocks3 so the caller can fill it. A second call throws instead of
     * replacing the existing child.
     */
    public final ShapeLocks3 createPicLocks() {
        if (this.picLocks != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <picLocks> element can be added.");
        }
        return this.picLocks = new ShapeLocks3();
    }
    
    public final void setExtLst(final ExtensionBase ext) {
        // Because of the cast, any ExtensionBase that is not an ExtensionList2 makes this throw
        // ClassCastException. Null passes through and clears the child.
        this.extLst = (ExtensionList2)ext;
    }
    
    public final boolean getPreferRelativeResize() {
        return this.preferRelativeResize;
    }
    
    public final void setPreferRelativeResize(final boolean value) {
        this.preferRelativeResize = value;
    }
    
    public final ShapeLocks3 getPicLocks() {
        return this.picLocks;
    }
    
    public final ExtensionBase getExtLst() {
        return this.extLst;
    }
}
