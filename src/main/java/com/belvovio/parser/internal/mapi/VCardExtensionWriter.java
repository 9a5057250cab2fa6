/*
 * Writes a vCard property list to a stream, one property after another. Each is written as
 * property.toDetailed().toString(), encoded with that property's charset. Null properties and
 * properties with a null name are skipped. When options.getUseExtensions() is true, every named
 * property is written; otherwise only those whose lowercase name is in allowedNames.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class VCardExtensionWriter implements VCardPropertyWriter {
    private VCardSaveOptions options;
    private List<String> allowedNames;

    private VCardExtensionWriter() {
    }

    public VCardExtensionWriter(VCardSaveOptions options) {
        this.options = options;
        // The list has 34 entries. Property names are lowercased with toLowerInvariant before the
        // lookup, so an entry that isn't lowercase never matches.
        allowedNames = new List<String>();

        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem("");
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem("");
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem("");
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
        allowedNames.addItem(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public final void write(Stream output, VCardPropertyList properties) {
        for (VCardProperty property : properties) {
            if (property != null) {
                if (property.getName() != null) {
                    // With extensions on, the short-circuit || skips the allowedNames lookup
                    // entirely.
                    if (options.getUseExtensions() || allowedNames.containsItem(StringHelper.toLowerInvariant(property.getName()))) {
                        byte[] line = property.getCharset().getBytes(property.toDetailed().toString());
                        // Nothing is written between properties, so any line break must come from
                        // the property's own text.
                        output.write(line, 0, line.length);
                    }
                }
            }
        }
    }
}
