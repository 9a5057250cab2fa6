package com.belvovio.parser.internal.c.a.p.internal.apsrender;

import com.belvovio.parser.internal.c.a.p.internal.font2.GlyphMap;
import com.belvovio.parser.internal.c.a.p.internal.opc2.PackagePart;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;

/**
 * Font package builder to embed a font into XPS document.
 */
public class FontPackageBuilder {
    /// <summary>
    /// Builds a package part with the specified font and the part name.
    /// </summary>
    /// <param name="font">A font to be generated.</param>
    /// <param name="partName">A package part name.</param>
    public static PackagePart build(GlyphMap font, final String partName, boolean optimizeName) {
        byte[] data;
        MemoryStream2 stream = new MemoryStream2();
        try {
            // The last argument is the inverse of optimizeName.
            font.save(stream, true, !optimizeName);
            data = EmptyArrays.toByteArray(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        return createPart(data, partName);
    }

    /**
     * Creates an embedded font package part.
     *
     * @param data The data
     * @return Returns the embedded font part.
     */
    private static PackagePart createPart(byte[] data, String partName) {
        // The part name must have a GUID as its file name, because the XOR key is derived from it.
        data = obfuscate(data, partName);
        PackagePart part = new PackagePart(partName, "application/vnd.ms-package.obfuscated-opentype");
        part.getContentStream().write(data, 0, data.length);
        return part;
    }

    /**
     * Obfuscates the first 32 bytes of the data with the GUID of the part name.
     *
     * @param data         The data
     * @param deobfuscator The part name whose file name is the GUID key.
     * @return Returns the obfuscated data.
     */
    private static byte[] obfuscate(byte[] data, String deobfuscator) {
        final byte[] key = toKeyBytes(deobfuscator);
        // The data must be at least 32 bytes long. The key is applied in reverse, so i = 0 uses
        // the last key byte. A 16-byte key is walked twice.
        for (int i = 0; i < 32; ++i) {
            int index = key.length - (i % key.length) - 1;
            data[i] = (byte) (data[i] ^ key[index]);
        }
        return data;
    }

    private static byte[] toKeyBytes(String deobfuscator) {
        // The directory and extension are stripped, so only the GUID text is converted to key
        // bytes.
        deobfuscator = PathHelper.getFileNameWithoutExtension(deobfuscator);
        return EmptyArrays.toBytes(new ByteArrayUtil(deobfuscator));
    }
}
