/*
 * Writes vCard properties to a stream as property.toString(), encoded with each property's
 * charset, skipping null properties and null names. A property is kept when its name starts with
 * the prefix tested in mode 5, or when its lowercase name is in allowedNames. Names with that
 * prefix are then written only if options.getUseExtensions() is true. VCardExtensionWriter, by
 * contrast, writes toDetailed() text.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class VCardStandardWriter implements VCardPropertyWriter {
    private VCardSaveOptions options;
    private List<String> allowedNames;

    private VCardStandardWriter() {
    }

    public VCardStandardWriter(VCardSaveOptions options) {
        this.options = options;
        // The list has 30 entries, matched against the lowercased property name, so an entry must
        // be lowercase to match.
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
    }

    @Override
    public final void write(Stream output, VCardPropertyList properties) {
        for (VCardProperty property : properties) {
            if (property != null) {
                if (property.getName() != null) {
                    if ((StringHelper.startsWith(property.getName(), "", (short) 5) || allowedNames.containsItem(StringHelper.toLowerInvariant(property.getName())))) {
                        // A name with the prefix passes the first test but still needs
                        // getUseExtensions(); an allowed name without the prefix always passes.
                        if (options.getUseExtensions() || !StringHelper.startsWith(property.getName(), "", (short) 5)) {
                            byte[] line = property.getCharset().getBytes(property.toString());
                            // No separator is added between properties.
                            output.write(line, 0, line.length);
                        }
                    }
                }
            }
        }
    }
}
