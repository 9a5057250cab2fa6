/*
 * Parses dotted-number host text into an Ipv4Host holding one 32-bit value, using NumberParser for
 * each part so decimal, "0x" hex and leading-zero octal parts are accepted. Inputs with an empty
 * part, a non-numeric part or more than four parts yield a success holding a default TextHost
 * rather than a failure, while numbers out of range fail. The last part may cover several bytes:
 * "1.65536" gives 1 · 256^3 + 65536, the value of 1.1.0.0.
 */
package com.belvovio.parser.internal.c.a.p.internal.host;

import com.belvovio.parser.internal.c.a.p.internal.hostmodel.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.hostmodel.Ipv4Host;
import com.belvovio.parser.internal.c.a.p.internal.hostmodel.TextHost;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.urlcore.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.urlcore.byteWriter;

import java.util.Iterator;

public class Ipv4Parser extends GlyphInfo {

    public Ipv4Parser(ParserContext owner) {
        super(owner);
    }

    public Ipv4Parser() {
    }

    public byteWriter<BrowsingContext> parseIpv4(String input) {
        boolean _validationError = false;
        GenericList<String> parts = new GenericList<String>(
                SystemArray.wrap(StringHelper.split(input, '.')));

        // A trailing dot, as in "1.2.3.4.", leaves an empty last part; it is flagged and dropped
        // unless it is the only part, in which case the empty-part check below handles it.
        if (StringHelper.areEqual(parts.get_Item(parts.size() - 1), StringHelper.EMPTY)) {
            _validationError = true;
            if (parts.size() > 1) {
                parts.removeAt(parts.size() - 1);
            }
        }

        if (parts.size() > 4) {
            return new byteWriter<BrowsingContext>(new TextHost());
        }

        GenericList<Long> numbers = new GenericList<Long>();
        Iterator<String> partIterator = parts.iterator();
        try {
            while (partIterator.hasNext()) {
                String part = partIterator.next();
                if (StringHelper.areEqual(part, StringHelper.EMPTY)) {
                    return new byteWriter<BrowsingContext>(new TextHost());
                }

                // parseNumber takes its flag as a one-element array and clears it on entry, so
                // after each call _validationError holds only what that part reported.
                boolean[] validationError = {_validationError};
                byteWriter<Long> number = new NumberParser().parseNumber(part, validationError);

                _validationError = validationError[0];

                if (number.isFailure()) {
                    return new byteWriter<BrowsingContext>(new TextHost());
                }

                numbers.addItem(number.getValue());
            }
        } finally {
            if (TypeHelper.isInstance(partIterator, Disposable.class)) {
                ((Disposable) partIterator).dispose();
            }
        }

        if (_validationError) {
            reportError("Unexpected symbol during host parsing.");
        }

        for (int i = 0; i < numbers.size(); i++) {
            // This pass only reports; a last number above 255 can still be valid because it fills
            // several bytes.
            if ((numbers.get_Item(i) & 0xffffffffL) > 255) {
                reportError("Unexpected symbol during host parsing.");
                break;
            }
        }

        // If any but the last item in numbers is greater than 255, return failure.
        for (int i = 0; i < numbers.size() - 1; i++) {
            if ((numbers.get_Item(i) & 0xffffffffL) > 255) {
                return new byteWriter<BrowsingContext>();
            }
        }

        // If the last item in numbers is greater than or equal to 256^(5 - the number of items in numbers), return failure.
        if ((numbers.get_Item(numbers.size() - 1) & 0xffffffffL) >= MathHelper.pow(256D, 5 - numbers.size())) {
            reportError("Unexpected symbol during host parsing.");
            return new byteWriter<BrowsingContext>();
        }

        // The last number seeds the sum and each earlier number i is multiplied by 256^(3 - i):
        // for "192.168.1", counter = 1 + 192 · 16777216 + 168 · 65536 = 3232235521, the value of
        // 192.168.0.1.
        long counter = numbers.get_Item(numbers.size() - 1);
        numbers.removeAt(numbers.size() - 1);

        int i = 0;

        Iterator<Long> numberIterator = numbers.iterator();
        try {
            while (numberIterator.hasNext()) {
                // The masks keep each intermediate value in the unsigned 32-bit range; the product
                // passes through a double because it is formed with the result of MathHelper.pow.
                counter = (counter & 0xffffffffL)
                        + (TypeHelper.castFromDouble((TypeHelper.unbox(numberIterator.next(), long.class).longValue() & 0xffffffffL)
                        * MathHelper.pow(256.0, 3 - i), 14) & 0xffffffffL) & 0xffffffffL;
                i++;
            }
        } finally {
            if (TypeHelper.isInstance(numberIterator, Disposable.class)) {
                ((Disposable) numberIterator).dispose();
            }
        }

        Ipv4Host address = new Ipv4Host(counter);
        return new byteWriter<BrowsingContext>(address);
    }
}
