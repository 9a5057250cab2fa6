/*
 * Holds the children of a form field property element as an ordered list of name/value pairs, so
 * reading and writing keep the document's child order and any repeated children. The reader
 * constructor turns each recognised child into a typed element object tagged with a fixed name.
 * writeTo walks the list and uses that name both to choose the cast and as the element name it
 * writes. Both sides rely on the names stored in entries matching the strings in childNames.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class FormFieldProperties extends ElementBase {
    /**
     * Child elements in document order, each paired with its element name.
     */
    private List<NamedObject> entries;

    public FormFieldProperties(XmlReader2 reader) {
        // The list must exist before readChildren runs, because the handler appends to it.
        initEntries();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // The case number is the child's position in childNames, so the labels must stay
                // in step with that array; for example, a <ddList> child has index 8 and is parsed
                // as a ResultContainer. An unrecognised child returns false and is never added to
                // entries, so writeTo does not emit it.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        StringValueElement nameElement = new StringValueElement(reader);
                        // The stored name equals the childNames entry for this case, which lets
                        // writeTo land on the same case again.
                        entries.addItem(new NamedObject("name", nameElement));
                        break;
                    case 1:
                        IntValueElement enabledElement = new IntValueElement(reader);
                        entries.addItem(new NamedObject("enabled", enabledElement));
                        break;
                    case 2:
                        IntValueElement calcOnExitElement = new IntValueElement(reader);
                        entries.addItem(new NamedObject("calcOnExit", calcOnExitElement));
                        break;
                    case 3:
                        WordValueElement2 entryMacroElement = new WordValueElement2(reader);
                        entries.addItem(new NamedObject("entryMacro", entryMacroElement));
                        break;
                    case 4:
                        WordValueElement2 exitMacroElement = new WordValueElement2(reader);
                        entries.addItem(new NamedObject("exitMacro", exitMacroElement));
                        break;
                    case 5:
                        TypeValue helpTextElement = new TypeValue(reader);
                        entries.addItem(new NamedObject("helpText", helpTextElement));
                        break;
                    case 6:
                        WordTypeValue statusTextElement = new WordTypeValue(reader);
                        entries.addItem(new NamedObject("statusText", statusTextElement));
                        break;
                    case 7:
                        FormControlElement checkBoxElement = new FormControlElement(reader);
                        entries.addItem(new NamedObject("checkBox", checkBoxElement));
                        break;
                    case 8:
                        ResultContainer dropDownListElement = new ResultContainer(reader);
                        entries.addItem(new NamedObject("ddList", dropDownListElement));
                        break;
                    case 9:
                        FieldProperties textInputElement = new FieldProperties(reader);
                        entries.addItem(new NamedObject("textInput", textInputElement));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FormFieldProperties() {
        // An instance built without a reader starts with an empty list, so writeTo emits only the
        // start and end tags.
        initEntries();
    }
    private void initEntries() {
        entries = new List<NamedObject>();
    }

    @Override
    public void writeTo(String namespaceURI, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(namespaceURI, localName, null);
        // Entries are written in list order, which for a parsed instance is input order; two
        // <name> children, for example, are written twice.
        Iterator iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject entry = (NamedObject) iterator.next();
                // Each child is written under the "w" prefix with its stored name, whatever
                // namespaceURI the parent was given. A name outside childNames falls to default
                // and is skipped.
                switch (childNames.indexOf(entry.getName())) {
                    case 0:
                        ((StringValueElement) entry.getValue()).writeTo("w", writer, entry.getName());
                        continue;
                    case 1:
                        ((IntValueElement) entry.getValue()).writeTo("w", writer, entry.getName());
                        continue;
                    case 2:
                        ((IntValueElement) entry.getValue()).writeTo("w", writer, entry.getName());
                        continue;
                    case 3:
                        ((WordValueElement2) entry.getValue()).writeTo("w", writer, entry.getName());
                        continue;
                    case 4:
                        ((WordValueElement2) entry.getValue()).writeTo("w", writer, entry.getName());
                        continue;
                    case 5:
                        ((TypeValue) entry.getValue()).writeTo("w", writer, entry.getName());
                        continue;
                    case 6:
                        ((WordTypeValue) entry.getValue()).writeTo("w", writer, entry.getName());
                        continue;
                    case 7:
                        ((FormControlElement) entry.getValue()).writeTo("w", writer, entry.getName());
                        continue;
                    case 8:
                        ((ResultContainer) entry.getValue()).writeTo("w", writer, entry.getName());
                        continue;
                    case 9:
                        ((FieldProperties) entry.getValue()).writeTo("w", writer, entry.getName());
                        continue;
                    default:
                        continue;
                }
            }
        } finally {
            // This runs in a finally block, so an iterator that implements IDisposable is released
            // even when a child's writeTo throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Order matters: positions 0 to 9 are the case labels in both the reader handler and writeTo.
     */
    private static final /* internal */ NameTable childNames = new NameTable(new String[]{"name", "enabled", "calcOnExit", "entryMacro", "exitMacro", "helpText", "statusText", "checkBox", "ddList", "textInput"});
}
