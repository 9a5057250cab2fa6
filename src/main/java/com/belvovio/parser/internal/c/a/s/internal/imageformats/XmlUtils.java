/*
 * Builds XML readers over a stream. Each reader has a namespace resolver filled from a sorted
 * prefix-to-URI list, schema validation only when a schema is given, and an ignore-errors setting.
 * Validation events from every validating reader reach onValidationEvent through one shared
 * handler. stripInvalidChars separately removes characters that fail a per-char XML range test.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.RecordBase;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlParserContext;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReaderSettings;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;
import com.belvovio.parser.internal.c.a.s.internal.regexmatch.ValidationEventArgs;
import com.belvovio.parser.internal.c.a.s.internal.regexmatch.ValidationEventHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams.Stream;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

import java.util.Iterator;

public class XmlUtils {
    /**
     * One handler instance is added to every validating reader's settings, and it forwards each
     * event to onValidationEvent.
     */
    private static final ValidationEventHandler SCHEMA_HANDLER = new ValidationEventHandler() {

        @Override
        public String getDelegateId() {
            return "Aspose.Slides.Util.XmlUtil.SchemaEventHandler(System.Object,System.Xml.Schema.ValidationEventArgs)";
        }

        @Override
        public void onValidationEvent(Object sender, ValidationEventArgs args) {
            XmlUtils.onValidationEvent(sender, args);
        }

    };

    public static XmlReader2 loadXml(Stream dataStream, SchemaSet schema, SortedList<String, String> nameTable,
            String xmlNamespace, boolean allowUnicodePrefixes) {
        // This overload always passes ignoreErrors as true.
        return loadXml(dataStream, schema, nameTable, xmlNamespace, allowUnicodePrefixes, true);
    }

    public static XmlReader2 loadXml(Stream dataStream, SchemaSet schema, SortedList<String, String> nameTable,
            String xmlNamespace, boolean allowUnicodePrefixes, boolean ignoreErrors) {
        // create default name table.
        NameTable nt = new NameTable();
        // create resolver
        RecordBase resolver = allowUnicodePrefixes ? new PrefixNamespaceManager(nt, xmlNamespace)
                : new RecordBase(nt);

        // Each pair is added to the resolver as prefix and namespace. The resolver is a
        // PrefixNamespaceManager only when allowUnicodePrefixes is set, and a null nameTable
        // leaves it with no added namespaces.
        if (nameTable != null) {
            Iterator<KeyValuePair<String, String>> iterator = nameTable.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair<String, String> i = iterator.next();
                    resolver.addNamespace(i.getKey(), i.getValue());
                }
            } finally {
                // The iterator is disposed if it is IDisposable, even when addNamespace throws.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        // configure the context.
        XmlParserContext context = new XmlParserContext(null, resolver, null, 0);
        // create XML reader settings and configure it for validation against
        // specified schemas.
        XmlReaderSettings xmlReaderSettings = new XmlReaderSettings();
        // The validation type, the schema set and the handler are configured only when a schema is
        // supplied.
        if (schema != null) {
            xmlReaderSettings.setValidationType(4);
            xmlReaderSettings.getSchemas().add(schema);
            xmlReaderSettings.validationEventHandler.add(SCHEMA_HANDLER);
        }
        // ignoreErrors is applied whether or not a schema was given.
        xmlReaderSettings.setIgnoreErrors(ignoreErrors);
        return XmlReader2.create(dataStream, xmlReaderSettings, context);
    }

    public static void onValidationEvent(Object sender, ValidationEventArgs e) {

    }

    public static String stripInvalidChars(String strInput) {
        TextBuilder2 result = new TextBuilder2(strInput.length());

        for (int i = 0; i < strInput.length(); i++) {
            char c = strInput.charAt(i);

            if (isValidXmlChar(c))
                result.append(c);
        }

        return result.toString();
    }

    /**
     * Determines whether character is valid (http://www.w3.org/TR/xml/#charsets)
     */
    private static boolean isValidXmlChar(char character) {
        // Tab, newline and carriage return are the only kept characters below 0x20. Surrogate
        // units 0xD800 to 0xDFFF fall outside every range, so both halves of a surrogate pair are
        // removed, as are 0xFFFE and 0xFFFF.
        return (character == '\t' || character == '\n' || character == '\r'
                || character >= 0x20 && character <= 0xD7FF || character >= 0xE000 && character <= 0xFFFD
                || character >= 0x10000 && character <= 0x10FFFF);
    }
}
