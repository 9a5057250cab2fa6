/*
 * Parses a container of inline w: and m: child elements into an ordered list, and writes that list
 * back out in the same order. The reader constructor walks the children and matches each one by
 * its literal prefix and local name against elementNames. It hands the reader to the constructor
 * of the matching child type and stores the result paired with its qualified name; unmatched
 * elements are skipped. writeContent looks each stored name up in the same table to choose the
 * cast and write call, so the table's order ties the two switches together. w:ins, w:del,
 * w:moveFrom and w:moveTo recurse into another MarkupContainer.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import java.util.Iterator;

public class MarkupContainer extends OoxmlHelper {
    /**
     * Children in document order, each an Rgba pairing the qualified name it was parsed under with
     * the parsed object. Only the reader constructor adds to this list, and every name it stores
     * is an entry of elementNames, which is what writeContent switches on.
     */
    private com.belvovio.parser.internal.bundled.vendor.runtime.Collections.Generic.List<Rgba> items;

    /**
     * An entry's position is its case number in both switches: entry 3 is w:r and entry 48 is m:r,
     * so the two run kinds differ only by prefix. Inserting, removing or reordering an entry
     * shifts every later case in both the constructor and writeContent, and both must be
     * renumbered together.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable elementNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("w:customXml", "w:smartTag", "w:sdt", "w:r", "w:proofErr", "w:permStart", "w:permEnd", "w:bookmarkStart", "w:bookmarkEnd", "w:moveFromRangeStart", "w:moveFromRangeEnd", "w:moveToRangeStart", "w:moveToRangeEnd", "w:commentRangeStart", "w:commentRangeEnd", "w:customXmlInsRangeStart", "w:customXmlInsRangeEnd", "w:customXmlDelRangeStart", "w:customXmlDelRangeEnd", "w:customXmlMoveFromRangeStart", "w:customXmlMoveFromRangeEnd", "w:customXmlMoveToRangeStart", "w:customXmlMoveToRangeEnd", "w:ins", "w:del", "w:moveFrom", "w:moveTo", "m:oMathPara", "m:oMath", "m:acc", "m:bar", "m:box", "m:borderBox", "m:d", "m:eqArr", "m:f", "m:func", "m:groupChr", "m:limLow", "m:limUpp", "m:m", "m:nary", "m:phant", "m:rad", "m:sPre", "m:sSub", "m:sSubSup", "m:sSup", "m:r");

    public MarkupContainer(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.Xml.XmlReader2 reader) {
        // The list is created before the empty-element check, so a self-closing container still
        // has an empty list and is later written as a start tag followed straight by an end tag.
        createItems();
        if (reader.isEmptyElement()) {
            return;
        }
        // The container's own local name decides where the loop stops. A nested w:ins inside a
        // w:ins stops on its own end tag, and this loop's next read() steps past it, so an equal
        // name at a deeper level does not end the outer loop early.
        String name = reader.getLocalName();
        // Set true only after reader.skip(), which already leaves the reader on the node after the
        // skipped element. While true, the loop test checks !isEof() instead of calling read(), so
        // that following node is examined rather than stepped over. Trace for
        // <w:ins><w:foo/><w:r>…</w:r></w:ins>: read() reaches w:foo, which matches no entry, so
        // skip() lands on w:r and isStart is set. w:r is then handed to WordRun, read() advances,
        // and the loop ends on the w:ins end tag.
        boolean isStart = false;
        // Reads child elements until the end element (node type 15) with the same local name; unknown elements are skipped
        while ((isStart && !reader.isEof() || reader.read()) && (reader.getNodeType() != 15 || !com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.areEqual(reader.getLocalName(), name))) {
            // Cleared on every pass, so after a recognised child is parsed the next test calls
            // read() to move on from wherever that child's constructor left the reader.
            isStart = false;
            // Only element-start nodes (type 1) are dispatched; text, whitespace and any other
            // node kind between children fall through to the next read().
            if (reader.getNodeType() == 1) {
                // The key is built from the prefix actually used in the document, so a child
                // written with a different prefix or none matches no entry and is skipped by the
                // default case.
                switch (elementNames.indexOf(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{reader.getPrefix(), ":", reader.getLocalName()}))) {
                    case 0: /* customXml */
                    {
                        // The stored name is rebuilt from "w:" and the local literal, so it equals
                        // the table entry and writeContent reaches the same case. The child
                        // constructor receives the reader on the child's start tag and reads that
                        // child.
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "customXml"}), new CustomXmlBlock(reader)));
                        break;
                    }
                    case 1: /* smartTag */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "smartTag"}), new SmartTag(reader)));
                        break;
                    }
                    case 2: /* sdt */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "sdt"}), new StructuredDocumentTag(reader)));
                        break;
                    }
                    case 3: /* r */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "r"}), new WordRun(reader)));
                        break;
                    }
                    case 4: /* proofErr */
                    {
                        // proofErr is parsed by WTypeElement and must be cast back to WTypeElement
                        // in case 4 of writeContent.
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "proofErr"}), new WTypeElement(reader)));
                        break;
                    }
                    case 5: /* permStart */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "permStart"}), new PermissionRange(reader)));
                        break;
                    }
                    case 6: /* permEnd */
                    {
                        // permEnd is parsed by BookmarkEndElement, while bookmarkEnd and the
                        // range-end markers use DisplacedMarkerElement. writeContent casts by the
                        // same case number, so changing the class created here without changing
                        // the matching cast there raises ClassCastException on write.
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "permEnd"}), new BookmarkEndElement(reader)));
                        break;
                    }
                    case 7: /* bookmarkStart */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "bookmarkStart"}), new DocxNameElement(reader)));
                        break;
                    }
                    case 8: /* bookmarkEnd */
                    {
                        // DisplacedMarkerElement serves five entries: bookmarkEnd,
                        // moveFromRangeEnd, moveToRangeEnd, commentRangeStart and commentRangeEnd.
                        // Only the stored name keeps them apart on output, because writeContent
                        // passes the matching local name back to the same writeTo.
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "bookmarkEnd"}), new DisplacedMarkerElement(reader)));
                        break;
                    }
                    case 9: /* moveFromRangeStart */
                    {
                        // moveFromRangeStart and moveToRangeStart (cases 9 and 11) share
                        // CommentStamp; as with the end markers, the stored name decides which
                        // element is written back.
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "moveFromRangeStart"}), new CommentStamp(reader)));
                        break;
                    }
                    case 10: /* moveFromRangeEnd */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "moveFromRangeEnd"}), new DisplacedMarkerElement(reader)));
                        break;
                    }
                    case 11: /* moveToRangeStart */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "moveToRangeStart"}), new CommentStamp(reader)));
                        break;
                    }
                    case 12: /* moveToRangeEnd */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "moveToRangeEnd"}), new DisplacedMarkerElement(reader)));
                        break;
                    }
                    case 13: /* commentRangeStart */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "commentRangeStart"}), new DisplacedMarkerElement(reader)));
                        break;
                    }
                    case 14: /* commentRangeEnd */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "commentRangeEnd"}), new DisplacedMarkerElement(reader)));
                        break;
                    }
                    case 15: /* customXmlInsRangeStart */
                    {
                        // The four customXml range starts share Comment2 and the four range ends
                        // share ElementId, alternating in table order from 15 to 22. Within that
                        // span, odd indices are starts and even ones are ends.
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "customXmlInsRangeStart"}), new Comment2(reader)));
                        break;
                    }
                    case 16: /* customXmlInsRangeEnd */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "customXmlInsRangeEnd"}), new ElementId(reader)));
                        break;
                    }
                    case 17: /* customXmlDelRangeStart */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "customXmlDelRangeStart"}), new Comment2(reader)));
                        break;
                    }
                    case 18: /* customXmlDelRangeEnd */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "customXmlDelRangeEnd"}), new ElementId(reader)));
                        break;
                    }
                    case 19: /* customXmlMoveFromRangeStart */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "customXmlMoveFromRangeStart"}), new Comment2(reader)));
                        break;
                    }
                    case 20: /* customXmlMoveFromRangeEnd */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "customXmlMoveFromRangeEnd"}), new ElementId(reader)));
                        break;
                    }
                    case 21: /* customXmlMoveToRangeStart */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "customXmlMoveToRangeStart"}), new Comment2(reader)));
                        break;
                    }
                    case 22: /* customXmlMoveToRangeEnd */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "customXmlMoveToRangeEnd"}), new ElementId(reader)));
                        break;
                    }
                    case 23: /* ins */
                    {
                        // Recursion: the nested container reads until the end tag with its own
                        // local name and stops on it, and this loop's next read() moves past it.
                        // The same applies to del, moveFrom and moveTo below.
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "ins"}), new MarkupContainer(reader)));
                        break;
                    }
                    case 24: /* del */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "del"}), new MarkupContainer(reader)));
                        break;
                    }
                    case 25: /* moveFrom */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "moveFrom"}), new MarkupContainer(reader)));
                        break;
                    }
                    case 26: /* moveTo */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"w:", "moveTo"}), new MarkupContainer(reader)));
                        break;
                    }
                    case 27: /* oMathPara */
                    {
                        // From here on, entries carry the m: prefix and are stored with "m:", so
                        // writeContent reaches the math cases and writes them under the m prefix.
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "oMathPara"}), new MathParagraph(reader)));
                        break;
                    }
                    case 28: /* oMath */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "oMath"}), new MathContainer(reader)));
                        break;
                    }
                    case 29: /* acc */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "acc"}), new MathAccent(reader)));
                        break;
                    }
                    case 30: /* bar */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "bar"}), new MathBarElement(reader)));
                        break;
                    }
                    case 31: /* box */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "box"}), new BoxPropertiesElement(reader)));
                        break;
                    }
                    case 32: /* borderBox */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "borderBox"}), new BorderBoxElement(reader)));
                        break;
                    }
                    case 33: /* d */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "d"}), new MathDelimiter2(reader)));
                        break;
                    }
                    case 34: /* eqArr */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "eqArr"}), new EquationArray(reader)));
                        break;
                    }
                    case 35: /* f */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "f"}), new MathFraction(reader)));
                        break;
                    }
                    case 36: /* func */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "func"}), new MathFunction(reader)));
                        break;
                    }
                    case 37: /* groupChr */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "groupChr"}), new GroupCharacterProperties(reader)));
                        break;
                    }
                    case 38: /* limLow */
                    {
                        // Lower and upper limits use separate classes, LimitElement here and
                        // LimitElement2 for limUpp, and each is cast back to its own class on
                        // write.
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "limLow"}), new LimitElement(reader)));
                        break;
                    }
                    case 39: /* limUpp */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "limUpp"}), new LimitElement2(reader)));
                        break;
                    }
                    case 40: /* m */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "m"}), new MathFormula(reader)));
                        break;
                    }
                    case 41: /* nary */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "nary"}), new NaryOperator(reader)));
                        break;
                    }
                    case 42: /* phant */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "phant"}), new MathPhantom(reader)));
                        break;
                    }
                    case 43: /* rad */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "rad"}), new Radical(reader)));
                        break;
                    }
                    case 44: /* sPre */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "sPre"}), new PreSubSuperscript(reader)));
                        break;
                    }
                    case 45: /* sSub */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "sSub"}), new MathSubSuperscript(reader)));
                        break;
                    }
                    case 46: /* sSubSup */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "sSubSup"}), new SubSupElement(reader)));
                        break;
                    }
                    case 47: /* sSup */
                    {
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "sSup"}), new MathSuperscript(reader)));
                        break;
                    }
                    case 48: /* r */
                    {
                        // m:r is parsed by RunContent, unlike w:r in case 3 which uses WordRun;
                        // the two are told apart only by the prefix part of the key.
                        items.addItem(new Rgba(com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper.concat(new String[]{"m:", "r"}), new RunContent(reader)));
                        break;
                    }
                    default:
                        // skip() consumes the whole unknown element, children included, and leaves
                        // the reader on the following node. Such elements are not stored, so they
                        // are absent from anything writeContent produces.
                        reader.skip();
                        isStart = true;
                        break;
                }
            }
        }
    }

    /**
     * Starts with an empty list. Since only the reader constructor adds items, an instance built
     * this way writes as an empty element.
     */
    public MarkupContainer() {
        createItems();
    }

    private void createItems() {
        items = new com.belvovio.parser.internal.bundled.vendor.runtime.Collections.Generic.List<Rgba>();
    }

    @Override
    public void writeContent(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter xw, String localName) {
        // The element is written under the caller's prefix and localName, so one container can be
        // emitted as w:ins, w:del, w:moveFrom or w:moveTo. The calls for its children always pass
        // "w" or "m" literally, whatever prefix was used in the source.
        xw.writeStartElement(prefix, localName, null);
        // The raw Iterator returns Object, hence the cast to Rgba for each item below.
        Iterator it = items.iterator();
        try {
            while (it.hasNext()) {
                Rgba item = (Rgba) it.next();
                // Every stored name came from the reader constructor and is an entry of
                // elementNames, so each item matches exactly one case. The case fixes both the
                // cast and the write call, and the write method differs per child class (writeTo,
                // writeContent, writeElement, writeXml or write). Each call takes a prefix, the
                // writer and a local name.
                switch (elementNames.indexOf(item.getName())) {
                    // customXml is written with writeTo and the literal prefix "w".
                    case 0: /* customXml */
                    {
                        ((CustomXmlBlock) item.getValue()).writeTo("w", xw, "customXml");
                        break;
                    }
                    case 1: /* smartTag */
                    {
                        ((SmartTag) item.getValue()).writeContent("w", xw, "smartTag");
                        break;
                    }
                    case 2: /* sdt */
                    {
                        ((StructuredDocumentTag) item.getValue()).writeContent("w", xw, "sdt");
                        break;
                    }
                    case 3: /* r */
                    {
                        ((WordRun) item.getValue()).writeTo("w", xw, "r");
                        break;
                    }
                    case 4: /* proofErr */
                    {
                        ((WTypeElement) item.getValue()).writeTo("w", xw, "proofErr");
                        break;
                    }
                    case 5: /* permStart */
                    {
                        ((PermissionRange) item.getValue()).writeContent("w", xw, "permStart");
                        break;
                    }
                    case 6: /* permEnd */
                    {
                        ((BookmarkEndElement) item.getValue()).writeContent("w", xw, "permEnd");
                        break;
                    }
                    case 7: /* bookmarkStart */
                    {
                        ((DocxNameElement) item.getValue()).writeContent("w", xw, "bookmarkStart");
                        break;
                    }
                    // Here and in cases 10 and 12 to 14, the same DisplacedMarkerElement.writeTo
                    // is given the local name matching the stored entry, restoring the tag it was
                    // read from.
                    case 8: /* bookmarkEnd */
                    {
                        ((DisplacedMarkerElement) item.getValue()).writeTo("w", xw, "bookmarkEnd");
                        break;
                    }
                    // CommentStamp writes via writeElement, with moveFromRangeStart here and
                    // moveToRangeStart in case 11.
                    case 9: /* moveFromRangeStart */
                    {
                        ((CommentStamp) item.getValue()).writeElement("w", xw, "moveFromRangeStart");
                        break;
                    }
                    case 10: /* moveFromRangeEnd */
                    {
                        ((DisplacedMarkerElement) item.getValue()).writeTo("w", xw, "moveFromRangeEnd");
                        break;
                    }
                    case 11: /* moveToRangeStart */
                    {
                        ((CommentStamp) item.getValue()).writeElement("w", xw, "moveToRangeStart");
                        break;
                    }
                    case 12: /* moveToRangeEnd */
                    {
                        ((DisplacedMarkerElement) item.getValue()).writeTo("w", xw, "moveToRangeEnd");
                        break;
                    }
                    case 13: /* commentRangeStart */
                    {
                        ((DisplacedMarkerElement) item.getValue()).writeTo("w", xw, "commentRangeStart");
                        break;
                    }
                    case 14: /* commentRangeEnd */
                    {
                        ((DisplacedMarkerElement) item.getValue()).writeTo("w", xw, "commentRangeEnd");
                        break;
                    }
                    // Comment2 items write through writeXml and ElementId items through write,
                    // each given back the exact range-start or range-end local name.
                    case 15: /* customXmlInsRangeStart */
                    {
                        ((Comment2) item.getValue()).writeXml("w", xw, "customXmlInsRangeStart");
                        break;
                    }
                    case 16: /* customXmlInsRangeEnd */
                    {
                        ((ElementId) item.getValue()).write("w", xw, "customXmlInsRangeEnd");
                        break;
                    }
                    case 17: /* customXmlDelRangeStart */
                    {
                        ((Comment2) item.getValue()).writeXml("w", xw, "customXmlDelRangeStart");
                        break;
                    }
                    case 18: /* customXmlDelRangeEnd */
                    {
                        ((ElementId) item.getValue()).write("w", xw, "customXmlDelRangeEnd");
                        break;
                    }
                    case 19: /* customXmlMoveFromRangeStart */
                    {
                        ((Comment2) item.getValue()).writeXml("w", xw, "customXmlMoveFromRangeStart");
                        break;
                    }
                    case 20: /* customXmlMoveFromRangeEnd */
                    {
                        ((ElementId) item.getValue()).write("w", xw, "customXmlMoveFromRangeEnd");
                        break;
                    }
                    case 21: /* customXmlMoveToRangeStart */
                    {
                        ((Comment2) item.getValue()).writeXml("w", xw, "customXmlMoveToRangeStart");
                        break;
                    }
                    case 22: /* customXmlMoveToRangeEnd */
                    {
                        ((ElementId) item.getValue()).write("w", xw, "customXmlMoveToRangeEnd");
                        break;
                    }
                    // A nested container writes its own start and end tags around its children,
                    // recursing as deep as the nesting that was read.
                    case 23: /* ins */
                    {
                        ((MarkupContainer) item.getValue()).writeContent("w", xw, "ins");
                        break;
                    }
                    case 24: /* del */
                    {
                        ((MarkupContainer) item.getValue()).writeContent("w", xw, "del");
                        break;
                    }
                    case 25: /* moveFrom */
                    {
                        ((MarkupContainer) item.getValue()).writeContent("w", xw, "moveFrom");
                        break;
                    }
                    case 26: /* moveTo */
                    {
                        ((MarkupContainer) item.getValue()).writeContent("w", xw, "moveTo");
                        break;
                    }
                    // All math cases pass the literal prefix "m".
                    case 27: /* oMathPara */
                    {
                        ((MathParagraph) item.getValue()).writeElement("m", xw, "oMathPara");
                        break;
                    }
                    case 28: /* oMath */
                    {
                        ((MathContainer) item.getValue()).writeContent("m", xw, "oMath");
                        break;
                    }
                    case 29: /* acc */
                    {
                        ((MathAccent) item.getValue()).writeContent("m", xw, "acc");
                        break;
                    }
                    case 30: /* bar */
                    {
                        ((MathBarElement) item.getValue()).writeElement("m", xw, "bar");
                        break;
                    }
                    case 31: /* box */
                    {
                        ((BoxPropertiesElement) item.getValue()).writeTo("m", xw, "box");
                        break;
                    }
                    case 32: /* borderBox */
                    {
                        ((BorderBoxElement) item.getValue()).writeElement("m", xw, "borderBox");
                        break;
                    }
                    case 33: /* d */
                    {
                        ((MathDelimiter2) item.getValue()).writeTo("m", xw, "d");
                        break;
                    }
                    case 34: /* eqArr */
                    {
                        ((EquationArray) item.getValue()).writeXml("m", xw, "eqArr");
                        break;
                    }
                    case 35: /* f */
                    {
                        ((MathFraction) item.getValue()).writeContent("m", xw, "f");
                        break;
                    }
                    case 36: /* func */
                    {
                        ((MathFunction) item.getValue()).writeContent("m", xw, "func");
                        break;
                    }
                    case 37: /* groupChr */
                    {
                        ((GroupCharacterProperties) item.getValue()).writeTo("m", xw, "groupChr");
                        break;
                    }
                    case 38: /* limLow */
                    {
                        ((LimitElement) item.getValue()).writeContent("m", xw, "limLow");
                        break;
                    }
                    case 39: /* limUpp */
                    {
                        ((LimitElement2) item.getValue()).writeContent("m", xw, "limUpp");
                        break;
                    }
                    case 40: /* m */
                    {
                        ((MathFormula) item.getValue()).writeContent("m", xw, "m");
                        break;
                    }
                    case 41: /* nary */
                    {
                        ((NaryOperator) item.getValue()).writeXml("m", xw, "nary");
                        break;
                    }
                    case 42: /* phant */
                    {
                        ((MathPhantom) item.getValue()).writeElement("m", xw, "phant");
                        break;
                    }
                    case 43: /* rad */
                    {
                        ((Radical) item.getValue()).writeContent("m", xw, "rad");
                        break;
                    }
                    case 44: /* sPre */
                    {
                        ((PreSubSuperscript) item.getValue()).writeContent("m", xw, "sPre");
                        break;
                    }
                    case 45: /* sSub */
                    {
                        ((MathSubSuperscript) item.getValue()).writeContent("m", xw, "sSub");
                        break;
                    }
                    case 46: /* sSubSup */
                    {
                        ((SubSupElement) item.getValue()).writeTo("m", xw, "sSubSup");
                        break;
                    }
                    case 47: /* sSup */
                    {
                        ((MathSuperscript) item.getValue()).writeContent("m", xw, "sSup");
                        break;
                    }
                    // m:r is written through RunContent.writeTo, keeping it distinct from the w:r
                    // output of case 3.
                    case 48: /* r */
                    {
                        ((RunContent) item.getValue()).writeTo("m", xw, "r");
                        break;
                    }
                }
            }
        } finally {
            {
                // The iterator is disposed in finally when it implements IDisposable, so disposal
                // also happens when a child write throws.
                if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(it, com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.IDisposable.class)) {
                    // If a child write throws, writeEndElement below is not reached and the
                    // element started above stays open in the writer.
                    com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.IDisposable itemDispose = (com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.IDisposable) it;
                    itemDispose.dispose();
                }
            }
        }
        // Closes the element opened at the start of writeContent, after every child has been
        // written in read order.
        xw.writeEndElement();
    }
}
