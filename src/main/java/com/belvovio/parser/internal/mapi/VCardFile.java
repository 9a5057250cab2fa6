/*
 * Reads property lists from files or streams and writes them back. Loading runs a HeaderLineReader
 * over the stream: each non-blank line is parsed into a VCardProperty, its value bytes are read
 * and decoded, and properties collect in one list until a closing property ends it. Saving checks
 * its arguments and may convert charsets. It then edits the caller's list in place, making sure
 * marker properties open and close it and a single version property sits second. Finally it hands
 * the list to a writer chosen by version. The file overloads wrap a FileStream that is always
 * disposed in finally.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.api.email.system.collections.generic.List;
import com.belvovio.parser.internal.core.api.email.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.email.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.email.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.api.email.system.io.FileStream;
import com.belvovio.parser.internal.core.api.email.system.io.Stream;

class VCardFile {
    public static VCardPropertyList loadFile(String path) {
        return loadFile(path, CodePageHelper2.getDefaultEncodingInfo());
    }

    public static VCardPropertyList loadFile(String path, TextEncoding defaultEncoding) {
        if (StringHelper.isNullOrEmpty(path))
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        // The mode numbers are passed through unchanged. Usage is tracked only after a successful
        // load, because an exception skips straight to the finally block.
        FileStream fileStream = new FileStream(path, 3, 1);
        try {
            VCardPropertyList propertyList = load(fileStream, defaultEncoding);
            if (MeteredHelper.isMetered()) {
                Metered.trackUsage(fileStream);
            }
            return propertyList;
        } finally {
            if (fileStream != null)
                fileStream.dispose();
        }
    }

    public static VCardPropertyList load(Stream stream) {
        return load(stream, CodePageHelper2.getDefaultEncodingInfo());
    }

    public static VCardPropertyList load(Stream stream, TextEncoding defaultEncoding) {
        // Only the first entry from loadAll is returned, and any later entries in the stream are
        // ignored.
        return loadAll(stream, defaultEncoding).get_Item(0);
    }

    /**
     * An entry is added to the result only when a property with the marker name and a value of the
     * expected prefix closes it. Properties read after the last closing property are not returned.
     */
    public static List<VCardPropertyList> loadAll(Stream stream, TextEncoding defaultEncoding) {
        if (stream == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        if (!stream.canRead())
            throw new NotSupportedException(StringDecoder.decode(new byte[]{}));

        // A null encoding falls back to TextEncoding.getDefault(), so readProperty always receives
        // an encoding.
        defaultEncoding = defaultEncoding != null ? defaultEncoding : TextEncoding.getDefault();
        List<VCardPropertyList> result = new List<VCardPropertyList>();
        VCardPropertyList entry = new VCardPropertyList();
        HeaderLineReader reader = new HeaderLineReader(stream);
        while (!reader.isEndOfStream()) {
            // A one-element array acts as an out parameter, so readNonBlankLine can return both
            // the line and whether it is non-empty.
            String[] rorLine = new String[]{null};
            boolean blank = !readNonBlankLine(reader, rorLine);
            String line = rorLine[0];
            // A blank result stops reading the whole stream, not just the current entry.
            if (blank)
                break;

            VCardProperty property = readProperty(defaultEncoding, reader, line);
            entry.addItem(property);
            if (StringDecoder.decode(new byte[]{}).equals(property.getName())
                    && !StringHelper.isNullOrEmpty(property.getDecodedValue())
                    && StringHelper.startsWith(property.getDecodedValue(), StringDecoder.decode(new byte[]{}))) {
                result.addItem(entry);
                entry = new VCardPropertyList();
            }
        }

        return result;
    }

    /**
     * The first string read is replaced if a line-break byte follows it: that break is skipped and
     * the next line is read instead. If that line is empty and another break follows, one more
     * break is skipped. At most two breaks are consumed per call.
     */
    private static boolean readNonBlankLine(HeaderLineReader reader, String[] rorLine) {
        rorLine[0] = reader.readString();

        if (!reader.isEndOfStream()
                && ((reader.peekByte() & 0xff) == '\n' || (reader.peekByte() & 0xff) == '\r')) {
            reader.skipLineBreak();
            rorLine[0] = reader.readString();

            // An empty line followed by another line break: skip that break and read again
            if (StringHelper.isNullOrEmpty(rorLine[0])
                    && !reader.isEndOfStream()
                    && ((reader.peekByte() & 0xff) == '\n' || (reader.peekByte() & 0xff) == '\r')) {
                reader.skipLineBreak();
                rorLine[0] = reader.readString();
            }
        }

        return !StringHelper.isNullOrEmpty(rorLine[0]);
    }

    private static VCardProperty readProperty(TextEncoding encoding, HeaderLineReader reader, String headerLine) {
        VCardProperty property = VCardProperty.parse(headerLine);

        byte[] value = null;
        // An encoding type of zero reads the value as raw bytes. Any other type reads it through
        // readHeaderValue.
        if (property.getEncodingType() != 0) {
            value = reader.readHeaderValue();
        } else {
            value = reader.readRawBytes();
        }

        property.setValueFromBytesWithCharset(value, encoding);

        return property;
    }

    public static void saveFile(String path, VCardPropertyList properties, int versionNumber) {
        saveFile(path, properties, new VCardSaveOptions(versionNumber));
    }

    public static void saveFile(String path, VCardPropertyList properties, VCardSaveOptions options) {
        // All three arguments are checked before the file is opened, so a bad call never creates
        // or truncates a file.
        if (properties == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        if (options == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        if (StringHelper.isNullOrEmpty(path))
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        FileStream fileStream = new FileStream(path, 2, 2);
        try {
            save(fileStream, properties, options);
            if (MeteredHelper.isMetered()) {
                Metered.trackUsage(fileStream);
            }
        } finally {
            if (null != fileStream)
                fileStream.dispose();
        }
    }

    public static void save(Stream stream, VCardPropertyList properties, VCardSaveOptions options) {
        if (properties == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        if (stream == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        if (options == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        // All validation, including the defined-version check below, runs before the list is
        // modified, so rejected options leave the caller's list unchanged.
        if (!stream.canWrite())
            throw new NotSupportedException(StringDecoder.decode(new byte[]{}));

        if (!(com.belvovio.parser.internal.core.api.email.system.Enum.isDefined(TypeHelper.getType(VCardVersion.class), options.getVersion())))
            throw new NotSupportedException(StringDecoder.decode(new byte[]{}));

        //
        // Convert charset if needed
        //
        if (options.getCharset() != null) {
            // Only properties whose joined charset values differ from the requested charset are
            // changed.
            for (VCardProperty property : properties) {
                if (!StringHelper.equals(property.getCharset().getJoinedValues(), options.getCharset().getJoinedValues())) {
                    // The decoded text is captured before copy replaces the charset, so it can be
                    // written back afterwards for properties with encoding type zero.
                    String value = property.getDecodedValue();
                    property.copy(options.getCharset());

                    if (property.getEncodingType() == 0)
                        property.setDecodedValue(value);
                }
            }
        }

        //
        // Make sure the first and the last properties are the expected block markers
        //
        if (!StringHelper.equals(properties.get_Item(0).getName(), StringDecoder.decode(new byte[]{}), (short) 5)) {
            VCardProperty property = new VCardProperty();
            property.setName(StringDecoder.decode(new byte[]{}));
            property.setDecodedValue(StringDecoder.decode(new byte[]{}));
            properties.insertItem(0, property);
        } else
            properties.get_Item(0).setDecodedValue(StringDecoder.decode(new byte[]{}));

        // The closing marker is handled the same way, at the end of the list. This marker work
        // runs before the version step, which keeps index 0 as the opening marker for the
        // insertion below.
        if (!StringHelper.equals(properties.get_Item(properties.size() - 1).getName(), StringDecoder.decode(new byte[]{}), (short) 5)) {
            VCardProperty property = new VCardProperty();
            property.setName(StringDecoder.decode(new byte[]{}));
            property.setDecodedValue(StringDecoder.decode(new byte[]{}));
            properties.addItem(property);
        } else
            properties.get_Item(properties.size() - 1).setDecodedValue(StringDecoder.decode(new byte[]{}));

        //
        // Replace the version property and put it second in the list
        //
        properties.removeAllByName(StringDecoder.decode(new byte[]{}));
        {
            VCardProperty property = new VCardProperty();
            property.setName(StringDecoder.decode(new byte[]{}));

            switch (options.getVersion()) {
                case 0:
                    property.setDecodedValue(StringDecoder.decode(new byte[]{}));
                    break;
                case 1:
                    property.setDecodedValue(StringDecoder.decode(new byte[]{}));
                    break;
                // Versions other than 0 and 1 leave the new property's value unset.
                default:
                    break;
            }

            // Index 1 places the version property directly after the opening marker.
            properties.insertItem(1, property);
        }

        //
        // Save the stream
        //
        VCardWriter writer = createWriter(options);
        writer.save(stream, properties);
    }

    private static VCardWriter createWriter(VCardSaveOptions options) {
        // Version 1 selects the extension writer. Every other version, 0 included, uses the
        // standard writer.
        switch (options.getVersion()) {
            case 1:
                return new VCardExtensionWriter(options);
            default:
                return new VCardStandardWriter(options);
        }
    }
}
