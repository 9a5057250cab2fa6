/*
 * Holds four optional side values, each a Fraction, read from child elements named l, t, r and b.
 * writeElement writes them back as children with the "a" prefix. The reading constructor sets only
 * the sides it finds, while the empty constructor fills all four. Which sides get written
 * therefore depends on how the object was made.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class EdgeInsets extends ElementBase
{
    private Fraction left;
    private Fraction top;
    private Fraction right;
    private Fraction bottom;
    /**
     * The index in this table selects the side: 0 is left, 1 top, 2 right and 3 bottom.
     */
    private final static NameTable names = new NameTable("l", "t", "r", "b");
    
    /**
     * Only the sides present in the input are set; a missing side stays null, and writeElement
     * will then leave it out.
     */
    public EdgeInsets(XmlReader2 reader)
    {
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 input) {
                // If a side appears more than once, the later element replaces the earlier
                // Fraction. An unknown name returns false, reporting it as not handled.
                switch (EdgeInsets.names.indexOf(reader.getLocalName())) {
                    case 0:
                        left = new Fraction(reader);
                        break;
                    case 1:
                        top = new Fraction(reader);
                        break;
                    case 2:
                        right = new Fraction(reader);
                        break;
                    case 3:
                        bottom = new Fraction(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }
    
    /**
     * All four sides are created so that writeElement writes every one of them.
     */
    public EdgeInsets()
    {
        this.left = new Fraction();
        this.top = new Fraction();
        this.right = new Fraction();
        this.bottom = new Fraction();
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.startElement(prefix, localName, null);
        // Output order is always l, t, r, b, whatever order the input used. A null side produces
        // no element, so an object with no sides still writes the enclosing start and end tags.
        if (this.left != null) this.left.writeElement("a", writer, "l");
        if (this.top != null) this.top.writeElement("a", writer, "t");
        if (this.right != null) this.right.writeElement("a", writer, "r");
        if (this.bottom != null) this.bottom.writeElement("a", writer, "b");
        writer.endElement();
    }
    
    /**
     * Each getter returns the stored field directly, which is null for a side absent from the
     * input.
     */
    public final Fraction getLeft()
    {
        return this.left;
    }
    
    public final Fraction getTop()
    {
        return this.top;
    }
    
    public final Fraction getRight()
    {
        return this.right;
    }
    
    public final Fraction getBottom()
    {
        return this.bottom;
    }
}
