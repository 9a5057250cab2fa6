/*
 * Expands the background shorthand into five longhand declarations: attachment, color, image,
 * position and repeat. writeProperty borrows the keyword tables of five other parsers registered
 * on the sheet and splits the value into components. It sorts each component into one of five
 * lists, by token type or, for identifiers, by which table recognises it. Nothing is written until
 * every component has been accepted, and background-color always receives at least one item.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.DeclarationBlock;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.CssGradientParser;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class BackgroundProperty extends ReadOnlyValueParser {
    @Override
    public String getName() {
        return "background";
    }

    @Override
    public int getPriority() {
        return 17;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void writeProperty(CssStyleSheet sheet, DeclarationBlock block, ComponentValue v, boolean important) {
        // The casts assume the sheet's parsers 18, 20, 21, 23 and 24 are of the named types. A
        // different parser behind any of these ids makes this line throw ClassCastException before
        // any work is done.
        KeywordMap<Value> attachmentTable = ((ParserBase) sheet.getParser(18)).getValueTable();
        KeywordMap<Value> colorTable = ((ParserBase) sheet.getParser(20)).getValueTable();
        KeywordMap<Value> imageTable = ((CssGradientParser) sheet.getParser(21)).getValueTable();
        KeywordMap<Value> positionTable = ((KeywordValueParser) sheet.getParser(23)).getValueTable();
        KeywordMap<Value> repeatTable = ((ParserBase) sheet.getParser(24)).getValueTable();

        IGenericList<ComponentValue> attachments = new List<ComponentValue>();
        IGenericList<ComponentValue> colors = new List<ComponentValue>();
        IGenericList<ComponentValue> images = new List<ComponentValue>();
        IGenericList<ComponentValue> positions = new List<ComponentValue>();
        IGenericList<ComponentValue> repeats = new List<ComponentValue>();

        String ident;
        // The split result is walked with a raw iterator, so each element is cast back to
        // ComponentValue on the next line.
        Iterator iterator = ComponentValueSplitter.split(v).iterator();

        // The finally block runs even when createError is thrown mid-loop, so the iterator is
        // released on both normal and failed parses.
        try {
            while(true) {
                if (!iterator.hasNext()) {
                    break;
                }

                ComponentValue item = (ComponentValue)iterator.next();
                switch(item.getType()) {
                    // Tokens of type 4 are skipped and reach no list.
                    case 4:
                        break;
                    // Type 12 tokens are appended to all five lists, so each list receives them at
                    // the same point in the component sequence.
                    case 12:
                        attachments.addItem(item);
                        colors.addItem(item);
                        images.addItem(item);
                        positions.addItem(item);
                        repeats.addItem(item);
                        break;
                    // Token types 13 through 23 can only be positions.
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        positions.addItem(item);
                        break;
                    case 24:
                        images.addItem(item);
                        break;
                    case 27:
                        colors.addItem(item);
                        break;
                    case 35:
                        // The identifier is normalised before lookup, and the tables are tried in
                        // a fixed order: attachment, color, image, position, repeat. An identifier
                        // present in two tables always lands in the earlier one.
                        ident = StringHelper.normalize(item.getIdentifier());
                        if (attachmentTable.get(ident) != null) {
                            attachments.addItem(item);
                        } else if (colorTable.get(ident) != null) {
                            colors.addItem(item);
                        } else if (imageTable.get(ident) != null) {
                            images.addItem(item);
                        } else if (positionTable.get(ident) != null) {
                            positions.addItem(item);
                        } else if (repeatTable.get(ident) != null) {
                            repeats.addItem(item);
                        } else if (!"auto".equals(ident)) {
                            throw createError(item.getType());
                        }
                        break;
                    case 41:
                        images.addItem(item);
                        break;
                    // Any unlisted token type throws here. Because the writes come after the loop,
                    // a rejected value leaves the block untouched.
                    default:
                        throw createError(item.getType());
                }
            }
        } finally {
            // Disposal happens only when the iterator implements IDisposable.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)){
                IDisposable d = (IDisposable)iterator;
                d.dispose();
            }
        }

        // If no component was classed as a color, a synthesised "initial" component is added. The
        // other four lists may still be empty when passed to writeList.
        if (colors.size() == 0){
            ident = "initial";
            colors.addItem(ComponentValueSplitter.createComponentValue(null, ident));
        }

        // The lists are written in a fixed order: attachment, color, image, position, repeat.
        writeList(block, "background-attachment", attachments, important);
        writeList(block, "background-color", colors, important);
        writeList(block, "background-image", images, important);
        writeList(block, "background-position", positions, important);
        writeList(block, "background-repeat", repeats, important);
    }
}
