/*
 * Turns a binary stream into an ElementList by reading one tagged record at a time until the
 * stream runs out or a record yields null. readRecords loops over readRecord. readRecord splits
 * each tag into a group, a record id and a parameter count, checks the opening record and passes
 * the three values to dispatchRecord. dispatchRecord sends groups 0 through 9 to one reader method
 * each. Each of those methods builds a byteWriter over the stream and the parameter count, picks
 * an element type by record id, then calls l0n and dispose on the writer before returning.
 * readRecords and readRecord share the headerRead flag, while the l1if state object lasts for the
 * reader's whole life and is reachable through getState.
 */
package com.belvovio.parser.internal.binaryrecords;

import com.belvovio.parser.internal.c.a.p.internal.l1f.l1if;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l0f;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l0h;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l0if;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l0j;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l0k;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l0l;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l0n;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l0t;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l0v;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l0y;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l10f;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l10h;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l10j;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l10k;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l10l;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l10n;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l10p;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l10t;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l10v;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l10y;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l11if;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l11l;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l11t;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l1h;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l1j;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l1l;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l1n;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l1p;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l1t;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l1u;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l1v;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l1y;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l2f;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l2h;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l2if;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l2j;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l2k;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l2l;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l2n;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l2p;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l2t;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l2u;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l2v;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l3f;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l3if;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l3j;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l3k;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l3l;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l3n;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l3p;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l3t;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l3u;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l3v;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l3y;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l4f;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l4h;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l4if;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l4j;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l4k;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l4l;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l4n;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l4p;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l4t;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l4u;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l4v;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l4y;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l5f;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l5h;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l5j;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l5k;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l5l;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l5p;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l5u;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l5v;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l5y;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l6f;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l6h;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l6if;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l6j;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l6k;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l6l;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l6n;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l6p;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l6t;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l6u;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l6v;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l6y;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l7f;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l7h;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l7if;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l7j;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l7k;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l7l;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l7n;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l7p;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l7t;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l7u;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l7v;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l7y;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l8f;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l8if;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l8j;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l8k;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l8n;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l8p;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l8t;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l8u;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l8v;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l8y;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l9f;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l9h;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l9j;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l9k;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l9l;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l9n;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l9p;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l9t;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l9u;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l9v;
import com.belvovio.parser.internal.c.a.p.internal.l1n.l9y;
import com.belvovio.parser.internal.c.a.p.internal.l1n.lc;
import com.belvovio.parser.internal.c.a.p.internal.l1n.lv;
import com.belvovio.parser.internal.c.a.p.internal.l1n.ly;
import com.belvovio.parser.internal.c.a.p.internal.l1n.lk;
import com.belvovio.parser.internal.c.a.p.internal.l1n.le;
import com.belvovio.parser.internal.c.a.p.internal.l1n.lh;
import com.belvovio.parser.internal.c.a.p.internal.l1n.lI;
import com.belvovio.parser.internal.c.a.p.internal.l1n.lf;
import com.belvovio.parser.internal.c.a.p.internal.l1n.lj;
import com.belvovio.parser.internal.c.a.p.internal.l1n.lt;
import com.belvovio.parser.internal.c.a.p.internal.l1n.lb;
import com.belvovio.parser.internal.c.a.p.internal.l1n.ld;
import com.belvovio.parser.internal.c.a.p.internal.l1n.lu;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

/**
 * Reads a stream of binary records.
 */
public class RecordStreamReader implements GlyphInfo {

    /**
     * Created once with the reader and never reassigned by any method here, and readRecords does
     * not reset it, so whatever it holds carries over from one readRecords call to the next. Each
     * byteWriter receives this reader as its first constructor argument.
     */
    private l1if state = new l1if();

    /**
     * False until the first record of the current readRecords call has been checked to be group 0,
     * record 1. readRecord only runs that check while this is false.
     */
    private boolean headerRead;

    /**
     * Reads all records from stream.
     *
     * @param stream The stream.
     * @return The list of records.
     */
    public ElementList readRecords(Stream stream) {

        // Reset at the start of each call, so every stream must again open with the group 0,
        // record 1 record. Without this, a second call on the same reader would skip the check.
        headerRead = false;

        ElementList result = new ElementList();

        // Reading stops at the first null from readRecord. That happens at the end of the stream,
        // on a wrong first record, or on a record id its group method has no case for. A null is
        // never added, so the list holds only the records before that point, and an empty stream
        // gives an empty list.
        while (true) {
            Element2 element = readRecord(stream);
            if (element == null)
                break;

            result.addElement(element);
        }

        return result;
    }

    /**
     * Gets the reader state.
     *
     * @return The state.
     */
    public l1if getState() {

        // Returns the field itself, the same object on every call, not a fresh l1if.
        return state;
    }

    /**
     * Returns null at the end of the stream or for a wrong first record. Otherwise it returns
     * whatever dispatchRecord yields, which can also be null.
     */
    Element2 readRecord(Stream stream) {

        // Position equal to length means nothing is left to read. This is the normal way
        // readRecords' loop ends.
        if (stream.getPosition() == stream.getLength())
            return null;

        // Tag layout: 4-bit group, 7-bit record id, 5-bit parameter count.
        int tag = byteWriter.lI(stream);
        // The masks split the tag into 4 + 7 + 5 bits. For tag 0x1083 (4227): 4227 >> 12 is 1, so
        // major is 1; 4227 >> 5 is 132 and 132 & 0x7F is 4, so minor is 4; 4227 & 0x1F is 3, so
        // paramCount is 3.
        int major = 0xf & (tag >> 12);
        int minor = 0x7F & (tag >> 5);
        int paramCount = 0x1F & tag;

        // If the first record is wrong, null is returned after its tag was already read, and
        // headerRead stays false, so readRecords ends with an empty list. Tag 0x0021 passes: 33 >>
        // 12 is 0, (33 >> 5) & 0x7F is 1, and 33 & 0x1F is 1.
        if (!headerRead) {
            // The first record must be group 0, record 1.
            if (major != 0 || minor != 1)
                return null;

            // Set only after the check succeeds. Later records of any group skip the check for the
            // rest of this readRecords call.
            headerRead = true;
        }

        return dispatchRecord(stream, major, minor, paramCount);
    }

    /**
     * Groups 0 to 5 get major passed through because some of their cases hand it to l8t, while
     * groups 6 to 9 do not take it. Since major is four bits wide, the switch sees values 0 to 15.
     */
    Element2 dispatchRecord(Stream stream, int major, int minor, int paramCount) {

        switch (major) {
            case 0:
                return readGroup0(stream, major, minor, paramCount);

            case 1:
                return readGroup1(stream, major, minor, paramCount);

            case 2:
                return readGroup2(stream, major, minor, paramCount);

            case 3:
                return readGroup3(stream, major, minor, paramCount);

            case 4:
                return readGroup4(stream, major, minor, paramCount);

            case 5:
                return readGroup5(stream, major, minor, paramCount);

            case 6:
                return readGroup6(stream, minor, paramCount);

            case 7:
                return readGroup7(stream, minor, paramCount);

            case 8:
                return readGroup8(stream, minor, paramCount);

            case 9:
                return readGroup9(stream, minor, paramCount);

            // Majors 10 to 15 get a plain Element2 built from major and minor alone, with no
            // byteWriter created. The result is never null, so readRecords keeps going after such
            // a record.
            default:
                return new Element2(major, minor);
        }
    }

    /**
     * Minors 10, 11 and 12, and any minor above 23, match no case here. They leave element null
     * and so end readRecords' loop. Minor 1 is the record readRecord demands first.
     */
    private Element2 readGroup0(Stream stream, int major, int minor, int paramCount) {

        // The writer is bound to this reader, the stream and the parameter count from the tag. The
        // same construction opens each group method.
        byteWriter writer = new byteWriter(this, stream, paramCount, true);

        Element2 element  = null;

        switch (minor) {

            case 0:
                element = new l7f();
                break;

            case 1:
                element = new ly(writer.lh());
                break;

            case 2:
                element = new l4t();
                break;

            case 3:
                element = new l0if(writer.lh());
                break;

            case 4:
                element = new l0l();
                break;

            case 5:
                element = new l4v();
                break;

            case 6:
                element = new l0v(writer.l0h());
                break;

            case 7:
                element = new l4u();
                break;

            case 8:
                element = new lc();
                break;

            case 9:
                element = new l4l();
                break;


            case 13:
                element = new l0t(writer.l0v().lj());
                break;

            case 14:
                element = new l4p();
                break;

            case 15:
                element = new lk();
                break;

            case 16:
                element = new l3f();
                break;

            case 17:
                element = new lv();
                break;

            case 18:
                element = new l4if();
                break;

            case 19:
                // l8t receives the raw group and record ids with the writer rather than values
                // read into a typed constructor.
                element = new l8t(major, minor, writer);
                break;

            case 20:
                element = l4j.lI(writer);
                break;

            // Java evaluates arguments left to right, so the first writer.lh() result becomes the
            // first argument, the second result the second, and the l0l value the third.
            // Reordering the arguments changes which read feeds which parameter.
            case 21:
                element = new le(
                        writer.lh(),
                        writer.lh(),
                        writer.l0l().lj());

                break;

            case 22:
                element = new lh();
                break;

            case 23:
                element = new l3k();
                break;
        }


        // Runs after the switch whether or not a case matched, so even an unhandled minor reaches
        // l0n and then dispose before null is returned. The same two calls, in this order, end
        // every group method.
        writer.l0n();
        writer.dispose();

        return element;
    }

    /**
     * Cases 3 to 9 and 16 follow one order. A value from the writer is first handed to an object
     * from writer.lI(), and only then is the element built from a getter on writer.lI(). Swapping
     * the two statements would build from whatever that object returned before the store. Minor 0
     * and any minor above 24 leave element null.
     */
    private Element2 readGroup1(Stream stream, int major, int minor, int paramCount) {

        byteWriter writer = new byteWriter(this, stream, paramCount, true);

        Element2 element = null;

        switch (minor) {

            case 1:
                element = new l7h(writer.l0t().lj());
                break;

            case 2:
                element = new l7u(writer.lh());
                break;

            case 3:
                // Here the value is passed two levels down, through writer.lI().lI(), before lb()
                // is read back from writer.lI().
                writer.lI()
                    .lI()
                    .lI(writer.l0l().lj());

                element = new l11t(writer.lI().lb());
                break;

            case 4:
                writer.lI()
                    .lI(writer.l0t().lj());

                element = new l5h(writer.lI().lf());
                break;

            case 5:
                {
                    // Read once into a local so the same number goes both to writer.lI().lb and to
                    // the l9v constructor.
                    int value = writer.lk();

                    writer.lI().lb(value);

                    element = new l9v(value);
                    break;
                }

            case 6:
                writer.lI().lf(writer.l0t().lj());
                element = new l5u(writer.lI().lj());
                break;

            case 7:
                writer.lI().lk(writer.l0t().lj());
                element = new l2t(writer.lI().lv());
                break;

            case 8:
                writer.lI().lj(writer.l0t().lj());
                element = new l2if(writer.lI().lt());
                break;


            case 9:
                writer.lI().ly(writer.ly().lj());
                element = new l7l(writer.lI().l0v());
                break;

            case 10:
                element = l2u.lI(writer);
                break;

            case 11:
                element = l7j.lI(writer);
                break;

            case 12:
                // Collects elements from writer.lc() until writer.lf() returns true. If it is true
                // at once, l7p gets an empty array.
                com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Element2> graphicElements =
                        new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Element2>();

                    while (!writer.lf())
                        graphicElements.addItem(writer.lc());

                element = new l7p((Element2[]) graphicElements.toArray(new Element2[0]));
                break;

            case 13:
                element = l4f.lI(writer);
                break;

            case 14:
                element = com.belvovio.parser.internal.c.a.p.internal.l1n.l1if.lI(writer);
                break;

            case 15:
                element = new l0h(writer.l0l().lj());
                break;

            case 16:
                writer.lI().l0t(writer.l0t().lj());
                element = new l7n(writer.lI().l0j());
                break;

            case 17:
                // Two reads of the same chain. By left-to-right evaluation the first result is the
                // first argument.
                element = new l7t(
                    writer.l0p().lb().lt(),
                    writer.l0p().lb().lt());
                break;

            case 18:
                element = new l9f(
                    writer.l0t().lj(),
                    writer.l0t().lj());
                break;

            case 19:
                element = new l2l(writer.l0l().lj());
                break;

            // Minors 20 to 24 all share l8t and differ only in the minor value it receives.
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                element = new l8t(major, minor, writer);
                break;
        }

        writer.l0n();
        writer.dispose();

        return element;
    }

    /**
     * Minors 2 to 5 push a value into writer.lI().lI() and then build from a getter on
     * writer.lI(). Minor 0 and any minor above 20 return null. Minors 8 to 16 and 18 to 20 all go
     * to l8t, with only minor 17 between them using its own factory.
     */
    private Element2 readGroup2(Stream stream, int major, int minor, int paramCount) {

        byteWriter writer = new byteWriter(this, stream, paramCount, true);

        Element2 element = null;

        switch (minor) {

            case 1:
                {
                    // The first l9h argument is value. The second is what the static byteWriter.lb
                    // returns for writer.lj() and 32.
                    int value = writer.l0l().lj();
                    element = new l9h(
                        value,
                        byteWriter.lb(writer.lj(), 32));

                    break;
                }

            case 2:
                writer.lI().lI().lb(writer.l0l().lj());
                element = new l2v(writer.lI().l0t());
                break;

            case 3:
                writer.lI().lI().lj(writer.l0l().lj());
                element = new l6j(writer.lI().lk());
                break;

            case 4:
                writer.lI().lI().ld(writer.l0l().lj());
                element = new l6f(writer.lI().l0p());
                break;

            case 5:
                writer.lI().lI().lu(writer.l0l().lj());
                element = new l3u(writer.lI().l0u());
                break;

            case 6:
                element = new l10f(
                    writer.l0p().lb().lt(),
                    writer.l0p().lb().lt());

                break;

            case 7:
                element = new lu(
                    writer.l0if().lt().l12if());

                break;

            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                element = new l8t(major, minor, writer);
                break;

            case 17:
                element = l5k.lI(writer);
                break;

            case 18:
            case 19:
            case 20:
                element = new l8t(major, minor, writer);
                break;
        }

        writer.l0n();
        writer.dispose();

        return element;
    }

    /**
     * Minors 13 to 16 have no case, so a group 3 record with one of those ids returns null and
     * stops readRecords. Minor 0 and any minor above 19 do the same. Minors 11, 12 and 18 go to
     * l8t.
     */
    private Element2 readGroup3(Stream stream, int major, int minor, int paramCount) {

        byteWriter writer = new byteWriter(this, stream, paramCount, true);

        Element2 element = null;

        switch (minor) {

            case 1:
                writer.lI()
                    .lu(writer.l0t().lj());

                element = new l11if(writer.lI().le());
                break;

            case 2:
                // Unlike the other store-then-read cases, this passes writer.lv() itself rather
                // than a value unwrapped with lj().
                writer.lI().le(writer.lv());
                element = new l11l(writer.lI().lh());
                break;

            case 3:
                element = ld.lI(writer);
                break;

            case 4:
                element = new l10k(writer.l0l().lj());
                break;

            case 5:
                element = new l1n(
                    writer.l0p().lb().lt(),
                    writer.l0p().lb().lt());
                break;

            case 6:
                element = new l1h(writer.l0l().lj());
                break;

            case 7:
                element = new l6l(writer.l0l().lj());
                break;

            case 8:
                element = new l6y(writer.l0l().lj());
                break;

            case 9:
                element = new l3if(writer.l0l().lj());
                break;

            case 10:
                element = new l7k();
                break;

            case 11:
            case 12:
                element = new l8t(major, minor, writer);
                break;

            case 17:
                element = new l9t(
                    writer.l0v().lj(),
                    writer.l0v().lj());

                break;

            case 18:
                element = new l8t(major, minor, writer);
                break;

            case 19:
                element = new l7y(writer.l0j().lj());
                break;
        }

        writer.l0n();
        writer.dispose();

        return element;
    }

    /**
     * Covers minors 1 to 29, while minor 0 and any minor above 29 return null. Many cases read
     * several l0p().lb().lt() and l0u().lj() values straight into a constructor, where
     * left-to-right argument evaluation fixes which read feeds which parameter.
     */
    private Element2 readGroup4(Stream stream, int major, int minor, int paramCount) {

        byteWriter writer = new byteWriter(this, stream, paramCount, true);

        Element2 element = null;

        switch (minor) {

            case 1:
                element = l9l.lI(writer);
                break;

            case 2:
                element = l2n.lI(writer);
                break;

            case 3:
                element = new l8n(writer.l0y());
                break;

            case 4:
                {
                    // The three reads go into locals in this order: p0, then len, then s. l10l
                    // takes them as s, p0.lt(), len, so inlining the calls in constructor order
                    // would call writer.lh() first.
                    com.belvovio.parser.internal.c.a.p.internal.l66y.l2t p0 = writer.l0p().lb().lt();
                    int len = writer.l0l().lj();
                    String s = writer.lh();

                    element = new l10l(
                        s,
                        p0.lt(),
                        len);

                    break;
                }

            case 5:
                {
                    // Both angles are read before the point, the length and the string. They come
                    // first from the writer but last in the l9u call, which is why locals hold
                    // them.
                    double angle1 = writer.l0u().lj();
                    double angle2 = writer.l0u().lj();

                    com.belvovio.parser.internal.c.a.p.internal.l66y.l2t p0 = writer.l0p().lb().lt();
                    int len = writer.l0l().lj();
                    String s = writer.lh();


                    element = new l9u(
                        s,
                        p0.lt(),
                        len,
                        angle1,
                        angle2);

                    break;
                }

            case 6:
                {
                    // len is read before s, although lf takes s as its first argument.
                    int len = writer.l0l().lj();
                    String s = writer.lh();

                    element = new lf(s, len);
                    break;
                }

            case 7:
                element = l8k.lI(writer);
                break;

            case 8:
                element = l8f.lI(writer);
                break;

            case 9:
                element = l0j.lI(writer);
                break;

            case 10:
                element = l5l.lI(writer);
                break;

            case 11:
                element = new l9p(
                    writer.l0p().lb().lt(),
                    writer.l0p().lb().lt());

                break;

            case 12:
                element = new l1t(
                    writer.l0p().lb().lt(),
                    writer.l0u().lj());

                break;

            case 13:
                element = new l1v(
                    writer.l0p().lb().lt(),
                    writer.l0p().lb().lt(),
                    writer.l0p().lb().lt());

                break;

            case 14:
                element = new l1p(
                    writer.l0p().lb().lt(),
                    writer.l0p().lb().lt(),
                    writer.l0p().lb().lt(),
                    writer.l0l().lj());

                break;

            case 15:
                element = new l1u(
                    writer.l0p().lb().lt(),
                    writer.l0u().lj(),
                    writer.l0u().lj(),

                    writer.l0u().lj(),
                    writer.l0u().lj(),

                    writer.l0u().lj());

                break;

            case 16:
                // Same reads as case 15, in the same order, with one more l0l value at the end.
                element = new l1j(
                    writer.l0p().lb().lt(),
                    writer.l0u().lj(),
                    writer.l0u().lj(),

                    writer.l0u().lj(),
                    writer.l0u().lj(),

                    writer.l0u().lj(),
                    writer.l0l().lj());

                break;

            case 17:
                element = new l3j(
                    writer.l0p().lb().lt(),
                    writer.l0p().lb().lt(),
                    writer.l0p().lb().lt());

                break;

            case 18:
                // Three point reads come first, then four l0u values. Case 19 adds a final l0l
                // value to the same sequence.
                element = new l3y(
                    writer.l0p().lb().lt(),
                    writer.l0p().lb().lt(),

                    writer.l0p().lb().lt(),
                    writer.l0u().lj(),

                    writer.l0u().lj(),
                    writer.l0u().lj(),

                    writer.l0u().lj());

                break;

            case 19:
                element = new l3n(
                    writer.l0p().lb().lt(),
                    writer.l0p().lb().lt(),

                    writer.l0p().lb().lt(),
                    writer.l0u().lj(),

                    writer.l0u().lj(),
                    writer.l0u().lj(),

                    writer.l0u().lj(),
                    writer.l0l().lj());

                break;

            case 20:
                // The literals 4 and 20 equal major and minor in this branch, so this builds the
                // same as the other l8t cases.
                element = new l8t(4, 20, writer);
                break;

            case 21:
                element = new l2j();
                break;

            case 22:
                element = l5p.lI(writer);
                break;

            case 23:
                element = l8v.lI(writer);
                break;

            case 24:
                element = l8if.lI(writer);
                break;

            case 25:
                element = new l8t(major, minor, writer);
                break;

            case 26:
                element = l8y.lI(writer);
                break;

            case 27:
            case 28:
                element = new l8t(major, minor, writer);
                break;

            case 29:
                element = l10n.lI(writer);
                break;
        }

        writer.l0n();
        writer.dispose();

        return element;
    }

    /**
     * Covers minors 1 to 51, while minor 0 and any minor above 51 return null. Minors 38 and 45
     * both build l6v from one l0l value. Minors 36, 39 to 41, 43 and 46 to 51 go to l8t.
     */
    private Element2 readGroup5(Stream stream, int major, int minor, int paramCount) {

        byteWriter writer = new byteWriter(this, stream, paramCount, true);

        Element2 element = null;

        switch (minor) {

            case 1:
                element = new l5f(writer.l0t().lj());
                break;

            case 2:
                element = new l6p(writer.l0v().lj());
                break;

            case 3:
                // The value from writer.lI().lk() is passed into writer.lf, and lj() of what that
                // returns feeds l6u. Cases 7 and 28 do the same with writer.lI().l0p() and
                // writer.lI().l0u().
                element = new l6u(writer.lf(writer.lI().lk()).lj());

                break;

            case 4:
                element = l6t.lI(writer);
                break;

            case 5:
                element = new l6h(writer.l0t().lj());
                break;

            case 6:
                element = new l7if(writer.l0v().lj());
                break;

            case 7:
                element = new l6k(writer.lf(writer.lI().l0p()).lj());
                break;

            case 8:
                element = l6n.lI(writer);
                break;

            case 9:
                element = new l10v(writer.l0t().lj());
                break;

            case 10:
                element = new l10j(writer.l0v().lj());
                break;

            case 11:
                // As in groups 1 and 2, the store into writer.lI().lI() must come before the lu
                // getter on writer.lI().
                writer.lI().lI().lf(writer.l0l().lj());
                element = new l10y(writer.lI().lu());
                break;

            case 12:
                element = new l0y(writer.l0j().lj());
                break;

            case 13:
                element = new l1l(writer.l0j().lj());
                break;

            case 14:
                element = l10p.lI(writer);
                break;

            case 15:
                element = new l0n(writer.l0u().lj());
                break;

            case 16:
                // Four l0u values, taken in argument order.
                element = new l0k(
                    writer.l0u().lj(),
                    writer.l0u().lj(),
                    writer.l0u().lj(),
                    writer.l0u().lj());

                break;

            case 17:
                element = new l10h(writer.l0l().lj());
                break;

            case 18:
                // Four reads in order: two l0l values, then two l0j values.
                element = new l10t(
                    writer.l0l().lj(),
                    writer.l0l().lj(),
                    writer.l0j().lj(),
                    writer.l0j().lj());

                break;

            case 19:
                element = new l0f(writer.l0v().lj());
                break;

            case 20:
                element = new lI(writer.l0v().lj());
                break;

            case 21:
                element = new l4y(writer.l0t().lj());
                break;

            case 22:
                element = new l5y(writer.l0l().lj());
                break;

            case 23:
                element = l4n.lI(writer);
                break;

            case 24:
                element = new l5v(writer.l0v().lj());
                break;

            case 25:
                element = new l8p(writer.l0v().lj());
                break;

            case 26:
                element = new l2k(writer.l0t().lj());
                break;

            case 27:
                element = new l3t(writer.l0t().lj());
                break;

            case 28:
                element = new l3p(writer.lf(writer.lI().l0u()).lj());

                break;

            case 29:
                element = l3l.lI(writer);
                break;

            case 30:
                element = new l3v(writer.l0l().lj());
                break;

            case 31:
                element = new l4k(writer.l0p().lb().lt());
                break;

            case 32:
                element = l8j.lI(writer);
                break;

            case 33:
                element = l8u.lI(writer);
                break;

            case 34:
                element = l2p.lI(writer);
                break;

            case 35:
                element = lb.lI(writer);
                break;

            case 36:
                // Passes the literal ids 5 and 36, which equal major and minor here. Case 43 does
                // the same with 5 and 43.
                element = new l8t(5, 36, writer);
                break;

            case 37:
                element = new l6if(
                    writer.l0v().lj(),
                    writer.l0v().lj());

                break;

            case 38:
                element = new l6v(writer.l0l().lj());
                break;

            case 39:
            case 40:
            case 41:
                element = new l8t(major, minor, writer);
                break;

            case 42:
                element = new l9j(writer.l0l().lj());
                break;

            case 43:
                element = new l8t(5, 43, writer);
                break;

            case 44:
                element = new l2f(
                    writer.l0v().lj(),
                    writer.l0v().lj());

                break;

            case 45:
                element = new l6v(writer.l0l().lj());
                break;

            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                element = new l8t(major, minor, writer);
                break;
        }

        writer.l0n();
        writer.dispose();

        return element;
    }

    /**
     * Only minor 1 is handled, through the static l4h.lI factory. The result is held as l4h and
     * returned as an Element2. Any other minor returns null after l0n and dispose.
     */
    private Element2 readGroup6(Stream stream, int minor, int paramCount) {

        byteWriter writer = new byteWriter(this, stream, paramCount, true);

        l4h result = null;

        switch (minor) {

            case 1:
                result = l4h.lI(writer);
                break;
        }

        writer.l0n();
        writer.dispose();

        return result;
    }

    /**
     * Handles only minors 1 and 2, each a numeric read followed by writer.lh(). Minor 1 takes its
     * first value from l0l and minor 2 from l0t. Other minors return null.
     */
    private Element2 readGroup7(Stream stream, int minor, int paramCount) {

        byteWriter writer = new byteWriter(this, stream, paramCount, true);

        Element2 element = null;

        switch (minor) {

            case 1:
                element = new l7v(
                    writer.l0l().lj(),
                    writer.lh());

                break;

            case 2:
                element = new lj(
                    writer.l0t().lj(),
                    writer.lh());

                break;
        }

        writer.l0n();
        writer.dispose();

        return element;
    }

    /**
     * Minors 4 and 6 build the same type with identical reads. Minors 5 and 7 share the
     * writer.l0h() first argument but differ in type and in the second read. Minor 0 and any minor
     * above 7 return null.
     */
    private Element2 readGroup8(Stream stream, int minor, int paramCount) {

        byteWriter writer = new byteWriter(this, stream, paramCount, true);

        Element2 element = null;

        switch (minor) {

            case 1:
                element = l2h.lI(writer);
                break;

            case 2:
                element = l5j.lI(writer);
                break;

            case 3:
                element = new l1y(writer.l0l().lj());
                break;

            case 4:
                // writer.l0h() is evaluated before the l0t read because it is the first argument.
                element = new l9y(writer.l0h(), writer.l0t().lj());
                break;

            case 5:
                element = new l9n(writer.l0h(), writer.l0l().lj());
                break;

            case 6:
                element = new l9y(writer.l0h(), writer.l0t().lj());
                break;

            case 7:
                element = new l9k(writer.l0h(), writer.l0t().lj());
                break;
        }

        writer.l0n();
        writer.dispose();

        return element;
    }

    /**
     * Only minor 1 is handled, building lt from two writer.lh() results in argument order. Any
     * other minor returns null.
     */
    private Element2 readGroup9(Stream stream, int minor, int paramCount) {

        byteWriter writer = new byteWriter(this, stream, paramCount, true);

        lt result = null;

        switch (minor) {

            case 1:
                result = new lt(writer.lh(), writer.lh());
                break;
        }

        writer.l0n();
        writer.dispose();

        return result;
    }
}
