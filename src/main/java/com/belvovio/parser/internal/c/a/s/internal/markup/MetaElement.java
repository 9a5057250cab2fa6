/*
 * Parses a metadata element into an ordered list of name and value entries plus a list of
 * unrecognized child elements, then writes both back. The reading constructor walks the children
 * with its own read loop. Known names become NamedObject entries whose value is a string, a date,
 * a number, a duration or a nested element object; anything else is captured whole as an
 * AltChunkItem. writeContent maps each entry name back to a "meta" or "dc" prefix through the same
 * name table. Unrecognized children are written after all known entries.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class MetaElement extends ElementBase {
    /**
     * Entries keep the order in which they were read or added, and that is their output order;
     * nothing stops a name from appearing more than once, for example several keyword entries.
     */
    private List<NamedObject> entries;
    private List<AltChunkItem> extraGroups;
    /**
     * The table index is the switch key in both the constructor and writeContent, so a new name
     * has to be added here and handled at the same index in both switches.
     */
    private static final NameTable NAMES = new NameTable(new String[]{"generator", "title", "description", "subject", "keyword", "initial-creator", "creator", "printed-by", "creation-date", "date", "print-date", "template", "auto-reload", "hyperlink-behaviour", "language", "editing-cycles", "editing-duration", "document-statistic", "user-defined"});

    public MetaElement(final XmlReader2 xmlReader2) {
        initialize();
        // An empty element has no children to read, so it returns with both lists empty.
        if (xmlReader2.isEmptyElement()) {
            return;
        }
        // The starting name is kept so the loop stops at the node of type 15 that carries this
        // name, and not at the type-15 node of some nested child with another name.
        final String name = xmlReader2.getName();
        // set when a child element reader has already moved past the current node
        boolean alreadyAdvanced = false;
        // When alreadyAdvanced is true and input remains, read() is not called, so the node that
        // the previous child left the reader on is examined rather than stepped over.
        while ((alreadyAdvanced && !xmlReader2.isEof() || xmlReader2.read())
                && (xmlReader2.getNodeType() != 15 || !StringHelper.areEqual(xmlReader2.getName(), name))) {
            alreadyAdvanced = false;
            // Nodes of other types match no branch and are passed over without effect.
            if (xmlReader2.getNodeType() == 1) {
                switch (MetaElement.NAMES.indexOf(xmlReader2.getName())) {
                    case 0: {
                        // Each text-valued case moves the reader one node before calling
                        // readElementString and uses that same two-call order.
                        xmlReader2.read();
                        this.entries.addItem(new NamedObject("generator", xmlReader2.readElementString()));
                        continue;
                    }
                    case 1: {
                        xmlReader2.read();
                        this.entries.addItem(new NamedObject("title", xmlReader2.readElementString()));
                        continue;
                    }
                    case 2: {
                        xmlReader2.read();
                        this.entries.addItem(new NamedObject("description", xmlReader2.readElementString()));
                        continue;
                    }
                    case 3: {
                        xmlReader2.read();
                        this.entries.addItem(new NamedObject("subject", xmlReader2.readElementString()));
                        continue;
                    }
                    case 4: {
                        xmlReader2.read();
                        this.entries.addItem(new NamedObject("keyword", xmlReader2.readElementString()));
                        continue;
                    }
                    case 5: {
                        xmlReader2.read();
                        this.entries.addItem(new NamedObject("initial-creator", xmlReader2.readElementString()));
                        continue;
                    }
                    case 6: {
                        xmlReader2.read();
                        this.entries.addItem(new NamedObject("creator", xmlReader2.readElementString()));
                        continue;
                    }
                    case 7: {
                        xmlReader2.read();
                        this.entries.addItem(new NamedObject("printed-by", xmlReader2.readElementString()));
                        continue;
                    }
                    case 8: {
                        xmlReader2.read();
                        // The text is parsed with the invariant culture and turned into local time
                        // before it is stored, so the entry holds a DateTime2 and not the original
                        // string; writeContent depends on that type.
                        final DateTime2 dateTime2 = DateTime2.parse(xmlReader2.readElementString(), InvariantCulture.getInstance(), 16).toLocalTime();
                        this.entries.addItem(new NamedObject("creation-date", dateTime2.toLocalTime()));
                        continue;
                    }
                    case 9: {
                        xmlReader2.read();
                        this.entries.addItem(new NamedObject("date", xmlReader2.readElementString()));
                        continue;
                    }
                    case 10: {
                        xmlReader2.read();
                        final DateTime2 dateTime2 = DateTime2.parse(xmlReader2.readElementString(), InvariantCulture.getInstance(), 16).toLocalTime();
                        this.entries.addItem(new NamedObject("print-date", dateTime2.toLocalTime()));
                        continue;
                    }
                    case 11: {
                        // Template, auto-reload, hyperlink-behaviour, document-statistic and
                        // user-defined children are passed to their own element classes, which
                        // start from the current position without the extra read() call.
                        this.entries.addItem(new NamedObject("template", new LinkAnnotation2(xmlReader2)));
                        continue;
                    }
                    case 12: {
                        this.entries.addItem(new NamedObject("auto-reload", new XlinkElement3(xmlReader2)));
                        continue;
                    }
                    case 13: {
                        this.entries.addItem(new NamedObject("hyperlink-behaviour", new HyperlinkTarget(xmlReader2)));
                        continue;
                    }
                    case 14: {
                        xmlReader2.read();
                        this.entries.addItem(new NamedObject("language", xmlReader2.readElementString()));
                        continue;
                    }
                    case 15: {
                        xmlReader2.read();
                        // The count is stored as whatever parseUnsignedInt returns; writeContent
                        // reads it back as a Long.
                        this.entries.addItem(new NamedObject("editing-cycles", parseUnsignedInt(xmlReader2.readElementString())));
                        continue;
                    }
                    case 16: {
                        xmlReader2.read();
                        // The duration text is parsed and converted to a time-span value, which
                        // writeContent turns back into text with formatDuration.
                        this.entries.addItem(new NamedObject("editing-duration", parseDuration(xmlReader2.readElementString()).toTimeSpan().toTimeSpan()));
                        continue;
                    }
                    case 17: {
                        this.entries.addItem(new NamedObject("document-statistic", new DocumentStatistics(xmlReader2)));
                        continue;
                    }
                    case 18: {
                        this.entries.addItem(new NamedObject("user-defined", new UserDefinedElement(xmlReader2)));
                        continue;
                    }
                    default: {
                        // Any name not in the table is kept whole, so it is written out again and
                        // not lost.
                        this.extraGroups.addItem(new AltChunkItem(xmlReader2));
                        alreadyAdvanced = true;
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Creates an empty metadata element with both lists ready for addEntry.
     */
    public MetaElement() {
        this.initialize();
    }

    private void initialize() {
        this.entries = new List<NamedObject>();
        this.extraGroups = new List<AltChunkItem>();
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        final Iterator<NamedObject> iterator = this.entries.iterator();
        try {
            while (iterator.hasNext()) {
                final NamedObject namedObject = iterator.next();
                // A name outside the table matches no case and is skipped without notice, so an
                // entry added through addEntry with an unknown name is never written.
                switch (MetaElement.NAMES.indexOf(namedObject.getName())) {
                    case 0: {
                        this.writeTextValue("meta", transitionalUriWriter, "generator", (String) namedObject.getValue(), false);
                        continue;
                    }
                    case 1: {
                        this.writeTextValue("dc", transitionalUriWriter, "title", (String) namedObject.getValue(), false);
                        continue;
                    }
                    case 2: {
                        this.writeTextValue("dc", transitionalUriWriter, "description", (String) namedObject.getValue(), false);
                        continue;
                    }
                    case 3: {
                        this.writeTextValue("dc", transitionalUriWriter, "subject", (String) namedObject.getValue(), false);
                        continue;
                    }
                    case 4: {
                        this.writeTextValue("meta", transitionalUriWriter, "keyword", (String) namedObject.getValue(), false);
                        continue;
                    }
                    case 5: {
                        this.writeTextValue("meta", transitionalUriWriter, "initial-creator", (String) namedObject.getValue(), false);
                        continue;
                    }
                    case 6: {
                        this.writeTextValue("dc", transitionalUriWriter, "creator", (String) namedObject.getValue(), false);
                        continue;
                    }
                    case 7: {
                        this.writeTextValue("meta", transitionalUriWriter, "printed-by", (String) namedObject.getValue(), false);
                        continue;
                    }
                    case 8: {
                        // The stored value must be a DateTime2. It is converted to local time once
                        // more and formatted with seven fractional-second digits and a zone
                        // designator.
                        this.writeTextValue("meta", transitionalUriWriter, "creation-date", XmlConvert.formatDateTime(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.<DateTime2>requireNonNull(namedObject.getValue(), DateTime2.class).toLocalTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK"), false);
                        continue;
                    }
                    case 9: {
                        this.writeTextValue("dc", transitionalUriWriter, "date", (String) namedObject.getValue(), false);
                        continue;
                    }
                    case 10: {
                        this.writeTextValue("meta", transitionalUriWriter, "print-date", XmlConvert.formatDateTime(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.<DateTime2>requireNonNull(namedObject.getValue(), DateTime2.class).toLocalTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK"), false);
                        continue;
                    }
                    // Nested element values are written under the "meta" prefix with the entry
                    // name as local name. Each value's class must match the cast for its index, or
                    // a ClassCastException is thrown.
                    case 11: {
                        ((LinkAnnotation2) namedObject.getValue()).writeContent("meta", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 12: {
                        ((XlinkElement3) namedObject.getValue()).writeContent("meta", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 13: {
                        ((HyperlinkTarget) namedObject.getValue()).writeContent("meta", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 14: {
                        this.writeTextValue("dc", transitionalUriWriter, "language", (String) namedObject.getValue(), false);
                        continue;
                    }
                    case 15: {
                        // Needs a non-null Long-compatible value under editing-cycles; a String
                        // stored under this name fails here.
                        this.writeTextValue("meta", transitionalUriWriter, "editing-cycles", XmlConvert.formatInt64(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.<Long>requireNonNull(namedObject.getValue(), Long.TYPE).longValue()), false);
                        continue;
                    }
                    case 16: {
                        this.writeTextValue("meta", transitionalUriWriter, "editing-duration", formatDuration(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.<TimeSpan2>requireNonNull(namedObject.getValue(), TimeSpan2.class).toTimeSpan()), false);
                        continue;
                    }
                    case 17: {
                        ((DocumentStatistics) namedObject.getValue()).writeContent("meta", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 18: {
                        ((UserDefinedElement) namedObject.getValue()).writeContent("meta", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                }
            }
        }
        finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.<IDisposable>isAssignableFrom(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Unrecognized children come after all known entries, and empty strings are passed as
        // their prefix and local name.
        final Iterator<AltChunkItem> iterator2 = this.extraGroups.iterator();
        try {
            while (iterator2.hasNext()) {
                iterator2.next().writeContent("", transitionalUriWriter, "");
            }
        }
        finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.<IDisposable>isAssignableFrom(iterator2, IDisposable.class)) {
                ((IDisposable) iterator2).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }

    /**
     * Appends without checking the name or the value type; both are checked only later, when
     * writeContent switches on the name and casts the value.
     */
    public final void addEntry(final NamedObject namedObject) {
        this.entries.addItem(namedObject);
    }

    /**
     * Returns the list itself, so changes made by the caller show up in the next writeContent
     * call.
     */
    public final List<NamedObject> getEntries() {
        return this.entries;
    }
}
