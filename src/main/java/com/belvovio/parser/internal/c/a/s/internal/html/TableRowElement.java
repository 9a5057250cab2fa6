/*
 * Exposes an HtmlTableRowElement to scripts. rowIndex, sectionRowIndex and cells are read-only,
 * align, bgColor, ch, chOff and vAlign are read-write, and insertCell and deleteCell are methods.
 * execute passes the two method names to print and registers the properties with setIntProperty.
 * executeScript maps an identifier to its index in the name table and switches on it. Getters and
 * insertCell return a wrapped value, while setters and deleteCell fall through to the undefined
 * value.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.htmldom.HtmlCollection;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTableCellElement;
import com.belvovio.parser.internal.c.a.s.internal.htmldom.HtmlTableRowElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class TableRowElement extends ScriptEngineHost {
    private static final RuntimeType type = ObjectCasts.typeOf(HtmlTableRowElement.class);
    /**
     * Indices 0–2 have no set_ partner, so the even/odd pairing used elsewhere starts here at 3/4.
     * The two methods sit at 13 and 14.
     */
    private static final NameTable propertyNames = new NameTable(
        "get_rowIndex",//0
        "get_sectionRowIndex",//1
        "get_cells",//2
        "get_align",//3
        "set_align",//4
        "get_bgColor",//5
        "set_bgColor",//6
        "get_ch",//7
        "set_ch",//8
        "get_chOff",//9
        "set_chOff",//10
        "get_vAlign",//11
        "set_vAlign",//12
        "insertCell",//13 // Add a new cell to the row
        "deleteCell"//14 // Deletes a cell from the row
        );

    @Override
    public void execute() {
        // The two methods go through print, while the properties go through setIntProperty.
        this.print("insertCell");
        this.print("deleteCell");
        // The three getter-only properties are registered with 1, and the read-write ones below
        // with 3.
        this.setIntProperty("rowIndex", 1);
        this.setIntProperty("sectionRowIndex", 1);
        this.setIntProperty("cells", 1);
        this.setIntProperty("align", 3);
        this.setIntProperty("bgColor", 3);
        this.setIntProperty("ch", 3);
        this.setIntProperty("chOff", 3);
        this.setIntProperty("vAlign", 3);
    }

    @Override
    public RuntimeType createEngine() {
        return type;
    }

    @Override
    protected ScriptValue executeScript(String identifier, ScriptValue input, ScriptValue[] args) {
        // The node is cast before the switch, so an input that is not a table row throws
        // ClassCastException for any identifier.
        HtmlTableRowElement node = (HtmlTableRowElement) input.unwrap();
        switch (propertyNames.indexOf(identifier)) {
            case 0: { // get_rowIndex
                int result = node.getRowIndex();
                return this.wrapNumber(result);
            }
            case 1: { // get_sectionRowIndex
                int result = node.getSectionRowIndex();
                return this.wrapNumber(result);
            }
            case 2: { // get_cells
                // The cells collection is wrapped with the HtmlCollection runtime type.
                // HtmlCollectionNamedItemElement reports that same type from createEngine.
                return this.wrapTyped(node.getCells(), ObjectCasts.typeOf(HtmlCollection.class));
            }
            case 3: { // get_align
                String result = node.getAlign();
                return this.wrapString(result);
            }
            case 4: { // set_align
                String value = args[0].toString();
                node.setAlign(value);
                break;
            }
            case 5: { // get_bgColor
                String value = node.getBgColor();
                return this.wrapString(value);
            }
            case 6: { // set_bgColor
                String value = args[0].toString();
                node.setBgColor(value);
                break;
            }
            case 7: { // get_ch
                // The script names ch and chOff map to getCh and getChOff here. TableColElement
                // calls getChar and getCharOff instead.
                String value = node.getCh();
                return this.wrapString(value);
            }
            case 8: { // set_ch
                String value = args[0].toString();
                node.setCh(value);
                break;
            }
            case 9: { // get_chOff
                String value = node.getChOff();
                return this.wrapString(value);
            }
            case 10: { // set_chOff
                String value = args[0].toString();
                node.setChOff(value);
                break;
            }
            case 11: { // get_vAlign
                String value = node.getVAlign();
                return this.wrapString(value);
            }
            case 12: { // set_vAlign
                String value = args[0].toString();
                node.setVAlign(value);
                break;
            }
            case 13: { // insertCell
                // The two methods require exactly one argument and throw ScriptException
                // otherwise. The property setters just read args[0].
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }

                int index = args[0].asInt();

                // The index from asInt goes to insertCell unchanged. The new cell comes back
                // wrapped with the HtmlTableCellElement runtime type.
                return this.wrapTyped(node.insertCell(index), ObjectCasts.typeOf(HtmlTableCellElement.class));
            }
            case 14: { // deleteCell
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }

                int index = args[0].asInt();
                // deleteCell is served by the node's removeCell. It breaks out to return the
                // undefined value rather than the removed cell.
                node.removeCell(index);
                break;
            }
            default:
                // Any identifier outside the 15 table entries ends here.
                throw new ScriptException("unknown function");
        }
        return this.undefinedValue();
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(ElementAttributes.class);
    }
}
