/*
 * Recognizes one block type by two fixed integers in its first eight bytes. It loads a
 * length-prefixed name payload into a LayerNameInfo after growing the payload to a multiple of
 * four bytes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerNameInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.imaging.internal.rotation.FormatLoader;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

public class PaddedTextLoader implements FormatLoader {
    @Override
    public boolean isFormat(DwgOutputStream dwgOutputStream, int version) {
        byte[] buffer = new byte[8];
        boolean result = false;
        if (dwgOutputStream.read(buffer) == 8) {
            int soh = ByteConverter2.readInt(buffer, 0);
            int photoshop = ByteConverter2.readInt(buffer, 4);
            result = (soh == 943868237) && (1819635305 == photoshop);
        }

        return result;
    }

    @Override
    public ResourceBlock load(DwgOutputStream dwgOutputStream, int offset) {
        dwgOutputStream.seek(8, 0);
        int paddedNameLength = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dwgOutputStream, 4), 0);

        byte[] paddedName = BinaryStreamHelper.readBytes(dwgOutputStream, paddedNameLength);
        // The buffer grows to the next multiple of 4; for example, length 10 gives 10 + (4 - 2) =
        // 12, and the two added bytes are zero because new Java arrays are zero-filled. A length
        // already divisible by 4 keeps the array as read.
        if ((paddedNameLength % 4) != 0) {
            byte[] paddedName_ = new byte[paddedNameLength + (4 - (paddedNameLength % 4))];
            System.arraycopy(paddedName, 0, paddedName_, 0, paddedNameLength);
            paddedName = paddedName_;
        }
        LayerNameInfo padded = new LayerNameInfo();
        // LayerNameInfo parses the padded copy, while the stream stays just after the unpadded
        // bytes.
        padded.read(paddedName);
        return padded;
    }
}
