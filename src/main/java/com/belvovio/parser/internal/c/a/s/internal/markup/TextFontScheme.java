/*
 * Reads and writes a font scheme element with three FontDataSource entries (latin, ea and cs), a
 * list of font children and an optional extension list. Parsing maps each child name to its field
 * through the name table. writeTo emits the entries in a fixed order: latin, ea, cs, every font in
 * list order, then extLst when present. Because writeTo calls latin, ea and cs without a null
 * check, the parameterless constructor creates all three empty, so a newly built scheme can be
 * written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class TextFontScheme extends ElementBase
{
    private FontDataSource latin;
    private FontDataSource ea;
    private FontDataSource cs;
    private List<TypefaceElement> fonts;
    private ExtensionList2 extLst;
    private final static NameTable attributeKeys;
    
    public TextFontScheme(final XmlReader2 reader) {
        // The font list is created first because the child handler appends to it during
        // readChildren.
        this.initLists();
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 xmlReader2) {
                switch (TextFontScheme.attributeKeys.indexOf(reader.getLocalName())) {
                    case 0: {
                        // A repeated latin, ea or cs child replaces the earlier one; only font
                        // children accumulate.
                        TextFontScheme.this.latin = new FontDataSource(reader);
                        break;
                    }
                    case 1: {
                        TextFontScheme.this.ea = new FontDataSource(reader);
                        break;
                    }
                    case 2: {
                        TextFontScheme.this.cs = new FontDataSource(reader);
                        break;
                    }
                    case 3: {
                        final TypefaceElement typefaceElement = new TypefaceElement(reader);
                        TextFontScheme.this.fonts.addItem(typefaceElement);
                        break;
                    }
                    case 4: {
                        TextFontScheme.this.extLst = new ExtensionList2(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    public TextFontScheme() {
        this.initLists();
        this.latin = new FontDataSource();
        this.ea = new FontDataSource();
        this.cs = new FontDataSource();
    }
    
    private void initLists() {
        this.fonts = new List<>();
    }
    
    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        // All three entries are written with the "a" prefix; the prefix in s applies only to this
        // element itself.
        this.latin.writeTo("a", transitionalUriWriter, "latin");
        this.ea.writeTo("a", transitionalUriWriter, "ea");
        this.cs.writeTo("a", transitionalUriWriter, "cs");
        final Iterator<TypefaceElement> iterator = this.fonts.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("a", transitionalUriWriter, "font");
            }
        }
        finally {
            // Disposes the iterator only when it implements IDisposable, and does so even if
            // writing a font throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        if (this.extLst != null) {
            this.extLst.writeTo("a", transitionalUriWriter, "extLst");
        }
        transitionalUriWriter.writeEndElement();
    }
    
    /**
     * Appends an empty TypefaceElement at the end of the list and returns it, so it is written
     * after every existing font.
     */
    public final TypefaceElement addFont() {
        final TypefaceElement typefaceElement = new TypefaceElement();
        this.fonts.addItem(typefaceElement);
        return typefaceElement;
    }
    
    public final void setExtLst(final ExtensionHolder extLst) {
        // The holder must be an ExtensionList2, or this cast throws ClassCastException. A null
        // holder is accepted and removes the extension list from the output.
        this.extLst = (ExtensionList2)extLst;
    }
    
    public final FontDataSource getLatin() {
        return this.latin;
    }
    
    public final FontDataSource getEa() {
        return this.ea;
    }
    
    public final FontDataSource getCs() {
        return this.cs;
    }
    
    public final TypefaceElement[] getFonts() {
        return this.fonts.toArray(new TypefaceElement[0]);
    }
    
    public final ExtensionHolder getExtLst() {
        return this.extLst;
    }
    
    static {
        attributeKeys = new NameTable("latin", "ea", "cs", "font", "extLst");
    }
}
