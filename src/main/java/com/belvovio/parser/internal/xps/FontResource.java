package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.font2.Font2;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontDataStream;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontLoader;
import com.belvovio.parser.internal.c.a.p.internal.font2.NameTable;
import com.belvovio.parser.internal.c.a.p.internal.font2.TableRecord;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.support.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.io.InputStream;

/**
 * Wraps a font as an XPS resource: the resource stream keeps the font file bytes, while font holds
 * the parsed Font2. A font comes either from FontFactory by uri and part name through load, or
 * from a caller stream through createFromStream. createFromStream removes duplicates via
 * resolveResource and then parses the stored bytes in initFont. readFontFace picks its path by
 * file extension: .odttf and .odttc bytes are first unmasked with a key built from the file name.
 * Collection files (.ttc, .odttc) are loaded by a name read from their first table directory
 * through readTtcFontName and readNameTable.
 */
public final class FontResource extends XpsResource {
    private String uri;
    private PixelFormats part;
    private Font2 font;

    private FontResource(XpsDocumentContext owner, String uri, PixelFormats part) {
        super(owner, true);
        // These fields are set before load(), which reads them; the stream that load fills was
        // already created by the super call.
        this.uri = uri;
        this.part = part;
        load();
    }
    
    private FontResource(XpsDocumentContext owner, Stream stream) {
        this(owner, stream, false);
    }

    private FontResource(XpsDocumentContext owner, Stream stream, boolean leaveOpen) {
        super(owner, stream, leaveOpen);
    }

    private FontResource(XpsDocumentContext owner, FontResource other) {
        super(owner, other);
        this.uri = other.uri;
        this.part = other.part;
        // The parsed Font2 reference is shared with other, while the super call passes other's
        // stream to XpsUtils.copyStream to fill this resource's own stream.
        this.font = other.font;
    }

    /*override*/
    @Override
	void load() {
        font = FontFactory.getInstance().createFont(uri, part.getName(), StringHelper.EMPTY);
        Stream stream = font.getSource().getStream();
        try {
            // Only a file-backed source supplies a path; for any other stream, path keeps its
            // current value.
            if (stream instanceof FileStream2) {
                setPath(((FileStream2) stream).getPath());
            }

            XpsUtils.copyStream(stream, getStream());
        } finally {
            // The factory's source stream is disposed once its bytes are in this resource's
            // stream.
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    Font2 getFont() {
        return font;
    }

    /*internal*/
    static FontResource create(XpsDocumentContext owner, String uri, PixelFormats part) {
        return resolveResource(FontResource.class, owner, new FontResource(owner, uri, part));
    }

    /*internal*/
    static FontResource createFromStream(XpsDocumentContext owner, InputStream stream, String path) {
        return createFromStream(owner, stream, path, false);
    }

    /*internal*/
    static FontResource createFromStream(XpsDocumentContext owner, InputStream stream, String path, boolean leaveOpen) {
        return createFromStream(owner, Stream.fromJava(stream), path, leaveOpen);
    }

    /*internal*/
    static FontResource createFromStream(XpsDocumentContext owner, Stream stream, String path, boolean leaveOpen) {
        // Starts with no content, so nothing is copied yet. resolveResource either returns a
        // resource already registered for this stream or hash, or registers this one and copies
        // stream into it. initFont then skips parsing when the returned resource already has a
        // font.
        FontResource resource = new FontResource(owner, (Stream) null, leaveOpen);
        resource = FontResource.resolveResource(FontResource.class, owner, resource, stream);
        initFont(resource, path);
        return resource;
    }

    /*override*/
    @Override
	String getCategory() {
        return "font";
    }

    /*override*/
    @Override
	String getFileExtension() {
        // Reported for every font resource, including those read from .ttc or .odttf data.
        return ".ttf";
    }

    private static void initFont(FontResource resource, String path) {
        if (resource.getFont() != null) {
            return;
        }

        try {
            // Parsing starts at offset 0, and the finally block rewinds again so later readers of
            // the resource stream also start at the beginning.
            resource.getStream().seek(0L, 0);
            resource.font = readFontFace(resource.getStream(), path);
        } finally {
            resource.getStream().seek(0L, 0);
        }
    }

    private static Font2 readFontFace(Stream stream, String path) {
		// Lowercased, so ".ODTTF" and ".odttf" take the same branch.
		String extension = StringHelper.toLowerCase(PathHelper.getExtension(path));
        if (".odttf".equals(extension) || ".odttc".equals(extension)) {
            MemoryStream2 memoryStream = new MemoryStream2();
            try {
                // Unmasks the whole stream into memoryStream; the key depends only on the file
                // name, without its directory.
                deobfuscateFont(stream, PathHelper.getFileName(path), memoryStream);
                FontDataStream data = new FontDataStream(memoryStream.getBuffer());
                if (".odttf".equals(extension)) {
                    return new FontLoader().loadFont(data, StringHelper.EMPTY);
                }

                // Reads the collection entry name. A masked collection with no readable name
                // throws, whereas the plain .ttc branch below returns null.
                String[] name = new String[1];
                boolean suceeded = readTtcFontName(new BinaryReader(memoryStream), name);
                String fontName = name[0];
                if (!suceeded) {
                    throw new IllegalStateException("Can't read TTC entry.");
                }

                return new FontLoader().loadFont(data, fontName);
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
        } else {
            // The finally block leaves memoryStream open when it is the same object as stream, so
            // the caller's stream is not disposed here.
            MemoryStream2 memoryStream = EmptyArrays.toMemoryStream(stream);
            try {
                FontDataStream data = new FontDataStream(memoryStream.getBuffer());
                // Any extension other than .ttc, including none, loads the data as a single font
                // with an empty name.
                if (!".ttc".equals(extension)) {
                    return new FontLoader().loadFont(data, StringHelper.EMPTY);
                }

                String[] name = new String[1];
                boolean suceeded = readTtcFontName(new BinaryReader(memoryStream), name);
                String fontName = name[0];
                if (!suceeded) {
                    return null;
                }

                return new FontLoader().loadFont(data, fontName);
            } finally {
                if (memoryStream != stream) {
                    memoryStream.dispose();
                }
            }
        }
    }

    private static void deobfuscateFont(Stream source, String fileName, Stream result) {
        // Reads from the current position into a buffer sized to the whole length, so the caller
        // must rewind first, as initFont does.
        byte[] buffer = new byte[(int) source.getLength()];
        source.read(buffer, 0, buffer.length);

		// The key source is the file name up to its first dot, so "abc.odttf" gives "abc".
		// formatGuid("N") must yield 32 hex digits, which are read in pairs: key[0] from
		// characters 0-1 and key[15] from characters 30-31.
		String name = StringHelper.split(fileName, '.')[0];
        ByteArrayUtil byteArray = new ByteArrayUtil(name);
        String guid = byteArray.formatGuid("N");
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; ++i) {
            key[i] = Convert2.toByte(StringHelper.substring(guid, i * 2, 2), 16);
        }

        for (int i = 0; i < 32; ++i) {
            // Uses the same reversed, wrapping key order as masking: i=0 uses key[15], i=15 uses
            // key[0] and i=16 uses key[15]. Only the first 32 bytes change; the rest are written
            // as they are.
            int n = key.length - i % key.length - 1;
            buffer[i] = (byte) (TypeHelper.shiftLeft(buffer[i], 6) ^ TypeHelper.shiftLeft(key[n], 6));
        }

        result.write(buffer, 0, buffer.length);
    }

    private static boolean readTtcFontName(BinaryReader reader, String[] name) {
        boolean result = true;
        // Reset to empty so callers see an empty name on every false return.
        name[0] = StringHelper.EMPTY;
        reader.getStream().setPosition(0);
        String tag = new String(reader.readCharsFromBytes(4));
        if (!"ttcf".equals(tag)) {
            return false;
        }

        int version = reader.readInt32();
        // Accepts only TTC header versions 1.0 and 2.0.
        if (version != 0x00010000 && version != 0x00020000) {
            return false;
        }

        // A font count of zero or less throws instead of returning false.
        if (reader.readInt32() <= 0) {
            throw new IllegalStateException("Can't read TTC entry.");
        }

        // Only the first font's table directory is read; its offset is read as a 64-bit value and
        // the stream jumps there.
        long offsetTable = reader.readInt64();
        reader.getStream().setPosition(offsetTable);

        version = reader.readInt32();
        // The entry must be a TrueType (0x00010000) or CFF-based (OTTO) font.
        if (version != 0x00010000 && version != 0x4F54544F /*OTTO*/) {
            return false;
        }

        int count = reader.readUInt32();
        reader.readUInt32(); // searchRange
        reader.readUInt32(); // entrySelector
        reader.readUInt32(); // rangeShift
        // Table records are scanned in order. The first one tagged "name" wins: the first value
        // under name ID 4 becomes the result and true is returned. With no name record the method
        // returns false.
        for (int i = 0; i < count; ++i) {
            TableRecord record = new TableRecord(reader);
            if ("name".equals(record.tag)) {
                int offset = record.offset;
                reader.getStream().setPosition(offset);
                name[0] = readNameTable(offset, reader).getNameValues(4)[0];
                return result;
            }
        }

        return false;
    }

    private static NameTable readNameTable(int offset, BinaryReader reader) {
        // The name table is read from the current position, which the caller has just set to
        // offset.
        if (TypeHelper.shiftRight(reader.readUInt32(), 8) != 0) {
            throw new IllegalStateException("Unsupported Name table format.");
        }

        int count = reader.readUInt32();
        int storageOffset = reader.readUInt32();

        NameTable nameTable = new NameTable();
        // The loop bound is count passed through TypeHelper.shiftRight by 8, the same treatment
        // the format field gets above.
        for (int i = 0; i < TypeHelper.shiftRight(count, 8); ++i) {
            int platform = reader.readUInt32();
            int encoding = reader.readUInt32();
            int language = reader.readUInt32();
            int name = reader.readUInt32();
            int length = reader.readUInt32();
            int nameOffset = reader.readUInt32();

            // Only these records are decoded: platform 0, Macintosh encodings 0-3 and 25 (as code
            // page 1252), and Windows encodings 0, 1 and 10. All other records are still read in
            // full, which keeps sequential reading aligned on the next record.
            EncodingHelper helper = null;
            switch (platform) {
                case 0: // Unicode
                    helper = EncodingHelper.getUnicode();
                    break;
                case 1: // Macintosh
                    switch (encoding) {
                        case 0:  // Roman
                        case 1:  // Japanese
                        case 2:  // Chinese (Traditional)
                        case 3:  // Korean
                        case 25: // Chinese (Simplified)
                            helper = EncodingHelper.forCodePage(1252);
                            break;
                    }
                    break;
                case 3: // Windows
                    switch (encoding) {
                        case 1: // Unicode
                        case 0: // Symbol
                        case 10: // Unicode full repertoire
                            helper = EncodingHelper.getUnicode();
                            break;
                    }
                    break;
            }

            if (helper != null) {
                // The record position is saved and restored so the next iteration continues
                // through the record list after this jump to the string data.
                int ptr = (int) reader.getStream().getPosition();
                // The string bytes sit at the table offset, plus the storage offset passed through
                // TypeHelper.shiftLeft by 8, plus the record's own offset.
                reader.getStream().setPosition(offset + TypeHelper.shiftLeft(storageOffset, 8) + nameOffset);
                byte[] str = reader.readBytes(length);
                nameTable.putName(name, language, helper.decode(str));
                reader.getStream().setPosition(ptr);
            }
        }

        return nameTable;
    }

    /*override*/
    @Override
	XpsResource copyFor(XpsDocumentContext owner) {
        // A disposed resource cannot be copied; the copy shares the parsed font and takes the
        // stream content for the new owner.
        checkNotDisposed();
        return new FontResource(owner, this);
    }
}
