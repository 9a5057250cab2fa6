/*
 * Parses the text inside IPv6 brackets into the eight 16-bit pieces of an Ipv6Host in one walk of
 * a CodePointPointer. Groups of up to four hex digits fill pieces in order, a "::" marks where a
 * run of zero pieces goes, and a dotted IPv4 tail fills two pieces. After the walk, pieces written
 * after the "::" are swapped to the end of the array so the zeros sit between. Each rejection
 * records an error through reportError and returns an empty byteWriter.
 */
package com.belvovio.parser.internal.c.a.p.internal.host;

import com.belvovio.parser.internal.c.a.p.internal.characters.CharClassifier;
import com.belvovio.parser.internal.c.a.p.internal.hostmodel.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.hostmodel.Ipv6Host;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.urlcore.CodePointPointer;
import com.belvovio.parser.internal.c.a.p.internal.urlcore.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.urlcore.byteWriter;

public class Ipv6Parser extends GlyphInfo {

    public Ipv6Parser(ParserContext owner) {
        super(owner);
    }

    public Ipv6Parser() {
    }

    public byteWriter<BrowsingContext> parseIpv6(String input) {
        CodePointPointer view = new CodePointPointer(input);
        view.next();
        Ipv6Host address = new Ipv6Host();
        int pieceIndex = 0;
        // compress stays -1 until a "::" is seen and then holds the piece index where the zero run
        // starts.
        int compress = -1;

        // A leading ':' is only accepted as "::"; both colons are consumed and compress becomes 1.
        if (view.current() == ':') {
            if (!view.remainingStartsWith(':')) {
                reportError("Unexpected symbol during host parsing.");
                return new byteWriter<BrowsingContext>();
            }
            view.next();
            view.next();
            pieceIndex++;
            compress = pieceIndex;
        }

        while (!view.isEnd()) {
            if (pieceIndex == 8) {
                reportError("Too many address pieces during host parsing.");
                return new byteWriter<BrowsingContext>();
            }

            // A ':' at the start of a group is the second colon of "::", since the branch below
            // consumes the first; a second "::" fails.
            if (view.current() == ':') {
                if (compress != -1) {
                    reportError("Unexpected symbol during host parsing.");
                    return new byteWriter<BrowsingContext>();
                }
                view.next();
                pieceIndex++;
                compress = pieceIndex;
                continue;
            }

            int value = 0;
            int length = 0;
            // At most four hex digits are read; in "12345" the fifth digit is neither ':' nor '.',
            // so it fails in the last branch below.
            while (length < 4 && CharClassifier.isAsciiHexDigit(view.current())) {
                value = value * 0x10 + CharClassifier.hexDigitValue(view.current());
                length++;
                view.next();
            }

            // A '.' after digits means those digits begin an embedded IPv4 address, so the pointer
            // moves back over them and they are read again as decimal.
            if (view.current() == '.') {
                if (length == 0) {
                    reportError("Unexpected symbol during host parsing.");
                    return new byteWriter<BrowsingContext>();
                }
                view.moveBack(length);

                // The IPv4 tail needs two free pieces, so pieceIndex may be at most 6.
                if (pieceIndex > 6) {
                    reportError("Unexpected symbol during host parsing.");
                    return new byteWriter<BrowsingContext>();
                }

                int numbersSeen = 0;

                while (!view.isEnd()) {
                    Integer ipv4Piece = null;

                    if (numbersSeen > 0) {
                        // Dots are only accepted between the four numbers.
                        if (view.current() == '.' && numbersSeen < 4) {
                            view.next();
                        } else {
                            reportError("Unexpected symbol during host parsing.");
                            return new byteWriter<BrowsingContext>();
                        }
                    }

                    if (!CharClassifier.isAsciiDigit(view.current())) {
                        reportError("Unexpected symbol during host parsing.");
                        return new byteWriter<BrowsingContext>();
                    }

                    while (CharClassifier.isAsciiDigit(view.current())) {
                        int number = view.current() - '0';
                        if (ipv4Piece == null) {
                            ipv4Piece = number;
                        } else if (ipv4Piece == 0) {
                            reportError("Unexpected symbol during host parsing.");
                            return new byteWriter<BrowsingContext>();

                        } else {
                            ipv4Piece = ipv4Piece * 10 + number;
                        }
                        view.next();

                        if (ipv4Piece > 255) {
                            reportError("Unexpected symbol during host parsing.");
                            return new byteWriter<BrowsingContext>();
                        }
                    }

                    Integer combined = TypeHelper.castFromInt(address.getPieces()[pieceIndex], 8);
                    combined = combined * 0x100 + ipv4Piece;
                    address.getPieces()[pieceIndex] = TypeHelper.castFromInteger(combined, 9);

                    numbersSeen++;

                    if (numbersSeen == 2 || numbersSeen == 4) {
                        pieceIndex++;
                    }
                }

                if (numbersSeen != 4) {
                    reportError("Unexpected symbol during host parsing.");
                    return new byteWriter<BrowsingContext>();
                }

                // The IPv4 tail must end the input, so the outer loop is left here.
                break;
            } else if (view.current() == ':') {
                // A single ':' ends the group, but it may not be the last character.
                view.next();

                if (view.isEnd()) {
                    reportError("Unexpected symbol during host parsing.");
                    return new byteWriter<BrowsingContext>();
                }
            } else if (!view.isEnd()) {
                reportError("Unexpected symbol during host parsing.");
                return new byteWriter<BrowsingContext>();
            }

            address.getPieces()[pieceIndex] = value & 0xffff;
            pieceIndex++;
        }

        if (compress != -1) {
            // For "1::2", piece 0 gets 1, compress is 2 and the 2 lands in piece 2, leaving
            // pieceIndex 3; one swap moves it to piece 7, giving 1:0:0:0:0:0:0:2.
            int swaps = pieceIndex - compress;
            pieceIndex = 8 - 1;
            while (pieceIndex != 0 && swaps > 0) {
                int v1 = address.getPieces()[pieceIndex];
                int v2 = address.getPieces()[compress + swaps - 1];

                address.getPieces()[pieceIndex] = v2;
                address.getPieces()[compress + swaps - 1] = v1;

                pieceIndex--;
                swaps--;
            }
        } else if (pieceIndex != 8) {
            reportError("Unexpected symbol during host parsing.");
            return new byteWriter<BrowsingContext>();
        }

        return new byteWriter<BrowsingContext>(address);
    }
}
