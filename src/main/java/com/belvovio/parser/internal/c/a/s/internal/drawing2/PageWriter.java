/*
 * Rewrites and inspects metafiles held as record lists. buildPagesWithImage and buildMarkedPages
 * read a WMF through WmfReader and change the image data of its FiveShortRecords. They write text
 * split by wrapText into its StyleRecords through setTextValue and return the saved bytes.
 * buildTextEntries and buildImageEntries read a WMF or an EMF, pass the joined text back in
 * strArr[0], and return PNG bytes of a found bitmap or else the input stream's bytes.
 * toImageResource and readPixels turn a rendered Bitmap2 into the 24-bit DibImage that
 * buildPagesWithImage puts into its image records.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawing2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.metafile4.EmfReader;
import com.belvovio.parser.internal.c.a.s.internal.metafile4.WmfReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.records5.FiveShortRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.records5.StyleRecord;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.BitmapInfoHeader2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.metafile.records3.AlphaBlendRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ExtTextOutRecord;
import com.belvovio.parser.internal.c.a.s.internal.wmf.MetafileDocument;

import java.util.Iterator;

public class PageWriter {
    /**
     * Returns the saved metafile after its non-1-bit FiveShortRecords take a 256 by 256 rendering
     * of rasterImage2 and its StyleRecords take s wrapped to the header bounds width. A null
     * rasterImage2 leaves every image record as read, and a null or empty s leaves the
     * StyleRecords' text as read.
     */
    public static byte[] buildPagesWithImage(RasterImage2 rasterImage2, String s, SeekableStream seekableStream) {
        MemoryStream2 out = new MemoryStream2();
        new List();
        List collection2 = new List();
        FiveShortRecord fiveShortRecord = null;
        Bitmap2 bitmap2 = null;
        if (rasterImage2 != null) {
            int i = 256;
            bitmap2 = new Bitmap2(i, i, 2498570);
            GraphicsContext from = GraphicsContext.fromBitmap(bitmap2);
            try {
                // The white fill comes first, so any part of the canvas the tiled drawing leaves
                // uncovered stays white.
                from.fillRect(new SolidBrush2(Color2.getWhite().toArgb()), new Rectangle2(0, 0, i, i));
                // The whole source rectangle of rasterImage2 is drawn into the 256 by 256 target.
                from.drawImageTiles(rasterImage2, new Rectangle2(0, 0, i, i), new Rectangle2(0, 0, rasterImage2.getWidth(), rasterImage2.getHeight()), 2);
            } finally {
                if (from != null) {
                    from.dispose();
                }
            }
        }
        WmfReader wmfReader = new WmfReader(seekableStream);
        try {
            MetafileDocument metafileDocument = (MetafileDocument) wmfReader.readMetafile();
            // Wrapping happens before the loop, so the line count is known when the collected
            // StyleRecords are filled afterwards.
            List<String> wrapText = wrapText(s, metafileDocument.getHeader().getBounds().getWidth());
            Iterator it = metafileDocument.getRecords().iterator();
            try {
                while (it.hasNext()) {
                    StructureBase structureBase = (StructureBase) it.next();
                    FiveShortRecord imageRecord = ObjectCasts.castTo(structureBase, FiveShortRecord.class);
                    if (imageRecord != null && bitmap2 != null) {
                        // A 1-bit image record is remembered, not changed. The continue skips the
                        // StyleRecord check for it, and only the last such record is kept for
                        // re-adding after the loop.
                        if (imageRecord.getPalette().getHeader().getBitCount() == 1) {
                            fiveShortRecord = imageRecord;
                            continue;
                        } else {
                            int length = imageRecord.getPalette().getPixels().length;
                            DibImage imageResource = toImageResource(bitmap2);
                            // The position moves by half the change in pixel byte count, and the
                            // 4294967295L masks keep the sum in unsigned 32-bit range. If the new
                            // pixels are 3000 bytes longer, position grows by 1500. A negative
                            // difference wraps modulo 2^32, so the position drops by half the
                            // shrink.
                            imageRecord.setPosition((imageRecord.getPosition() & 4294967295L) + ((imageResource.getPixels().length - length) / 2 & 4294967295L) & 4294967295L);
                            imageRecord.setPalette(imageResource);
                            // Length is then fixed at 204, and format and mode take the bitmap's
                            // width and height as shorts.
                            imageRecord.setLength(204L);
                            imageRecord.setFormat((short) bitmap2.getWidth());
                            imageRecord.setMode((short) bitmap2.getHeight());
                        }
                    }
                    // StyleRecords are collected in record order, because the i-th wrapped line
                    // later goes into the i-th one.
                    StyleRecord styleRecord = ObjectCasts.castTo(structureBase, StyleRecord.class);
                    if (styleRecord != null) {
                        collection2.addItem(styleRecord);
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
            // With no text, each collected StyleRecord is appended again to the record list, after
            // the records already there.
            if (wrapText.size() == 0) {
                Iterator it2 = collection2.iterator();
                try {
                    Iterator it3 = it2;
                    while (it3.hasNext()) {
                        metafileDocument.getRecords().add((StyleRecord) it3.next());
                    }
                } finally {
                    if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                        ((IDisposable) it2).dispose();
                    }
                }
            } else {
                // Line i goes into StyleRecord i, so the metafile needs at least as many
                // StyleRecords as wrapText returned lines, which is two at most.
                for (int i2 = 0; i2 < wrapText.size(); i2++) {
                    setTextValue((StyleRecord) collection2.get_Item(i2), (String) wrapText.get_Item(i2));
                }
                // With a single line, the second StyleRecord is appended again, so at least two
                // StyleRecords must exist even in this case.
                if (wrapText.size() == 1) {
                    metafileDocument.getRecords().add((StyleRecord) collection2.get_Item(1));
                }
            }
            // The remembered 1-bit record is appended once more at the end, after any StyleRecords
            // added above.
            if (fiveShortRecord != null) {
                metafileDocument.getRecords().add(fiveShortRecord);
            }
            metafileDocument.save(out);
            return out.toArray();
        } finally {
            if (wmfReader != null) {
                wmfReader.dispose();
            }
        }
    }

    /**
     * Moves image data from the first metafile into the second. From seekableStream it keeps the
     * palette of the last size-2881 record whose bit count is 1 and of the last one with another
     * bit count. It then puts those into the matching FiveShortRecords of seekableStream2, wraps s
     * into its StyleRecords in the same way as buildPagesWithImage, and returns the second
     * metafile saved.
     */
    public static byte[] buildMarkedPages(String s, SeekableStream seekableStream, SeekableStream seekableStream2) {
        DibImage imageResource = null;
        DibImage imageResource2 = null;
        new List();
        List collection2 = new List();
        MemoryStream2 out = new MemoryStream2();
        WmfReader wmfReader = new WmfReader(seekableStream);
        try {
            Iterator it = ((MetafileDocument) wmfReader.readMetafile()).getRecords().iterator();
            try {
                while (it.hasNext()) {
                    StructureBase structureBase = (StructureBase) it.next();
                    // Only records reporting a size of 2881 are read as image records here, and a
                    // later record of the same kind overwrites an earlier one.
                    if (structureBase.getSize() == 2881) {
                        FiveShortRecord imageRecord = ObjectCasts.castTo(structureBase, FiveShortRecord.class);
                        if (imageRecord.getPalette().getHeader().getBitCount() == 1) {
                            imageResource = imageRecord.getPalette();
                        } else {
                            imageResource2 = imageRecord.getPalette();
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        } finally {
            if (wmfReader != null) {
                wmfReader.dispose();
            }
        }
        WmfReader wmfReader2 = new WmfReader(seekableStream2);
        try {
            MetafileDocument metafileDocument = (MetafileDocument) wmfReader2.readMetafile();
            List<String> wrapText = wrapText(s, metafileDocument.getHeader().getBounds().getWidth());
            Iterator it2 = metafileDocument.getRecords().iterator();
            try {
                while (it2.hasNext()) {
                    StructureBase structureBase2 = (StructureBase) it2.next();
                    FiveShortRecord imageRecord2 = ObjectCasts.castTo(structureBase2, FiveShortRecord.class);
                    if (imageRecord2 != null) {
                        if (imageRecord2.getPalette().getHeader().getBitCount() == 1) {
                            // A 1-bit record with no 1-bit source palette skips the rest of the
                            // loop body, including the field changes below.
                            if (imageResource == null) {
                                continue;
                            } else {
                                imageRecord2.setPalette(imageResource);
                            }
                        } else if (imageResource2 != null) {
                            imageRecord2.setPalette(imageResource2);
                        }
                        // With null or empty text, planes, channels and reserved become 82, 96 and
                        // 0 on each image record that reaches here, whether or not its palette was
                        // replaced.
                        if (StringHelper.isNullOrEmpty(s)) {
                            imageRecord2.setPlanes((short) 82);
                            imageRecord2.setChannels((short) 96);
                            imageRecord2.setReserved((short) 0);
                        }
                    }
                    StyleRecord styleRecord = ObjectCasts.castTo(structureBase2, StyleRecord.class);
                    if (styleRecord != null) {
                        collection2.addItem(styleRecord);
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                    ((IDisposable) it2).dispose();
                }
            }
            // Same text handling as in buildPagesWithImage: no lines re-appends every StyleRecord,
            // and one line re-appends the second, which must exist.
            if (wrapText.size() == 0) {
                Iterator it3 = collection2.iterator();
                try {
                    Iterator it4 = it3;
                    while (it4.hasNext()) {
                        metafileDocument.getRecords().add((StyleRecord) it4.next());
                    }
                } finally {
                    if (ObjectCasts.isDisposable(it3, IDisposable.class)) {
                        ((IDisposable) it3).dispose();
                    }
                }
            } else {
                for (int i = 0; i < wrapText.size(); i++) {
                    setTextValue((StyleRecord) collection2.get_Item(i), (String) wrapText.get_Item(i));
                }
                if (wrapText.size() == 1) {
                    metafileDocument.getRecords().add((StyleRecord) collection2.get_Item(1));
                }
            }
            metafileDocument.save(out);
            return out.toArray();
        } finally {
            if (wmfReader2 != null) {
                wmfReader2.dispose();
            }
        }
    }

    /**
     * Returns PNG bytes of the last image when the WMF holds one or two size-2881 records, and
     * memoryStream2.toArray() otherwise. strArr[0] receives the joined text of the size-2610
     * records when there are at most two of them.
     */
    public static byte[] buildTextEntries(MemoryStream2 memoryStream2, String[] strArr) {
        // strArr works as an out parameter and must have at least one slot. It is reset to empty
        // first, so it is empty on every path that finds too much text.
        strArr[0] = "";
        List collection = new List();
        List collection2 = new List();
        WmfReader wmfReader = new WmfReader(memoryStream2);
        try {
            Iterator it = ((MetafileDocument) wmfReader.readMetafile()).getRecords().iterator();
            try {
                while (it.hasNext()) {
                    StructureBase structureBase = (StructureBase) it.next();
                    if (structureBase.getSize() == 2881) {
                        // Each palette is decoded to a Bitmap2 with no ItemTable. All of these
                        // bitmaps are disposed before either return.
                        collection.addItem(ObjectCasts.castTo(structureBase, FiveShortRecord.class).getPalette().toBitmap((ItemTable) null));
                    }
                    if (structureBase.getSize() == 2610) {
                        StyleRecord styleRecord = ObjectCasts.castTo(structureBase, StyleRecord.class);
                        // The payload is decoded with the 1252 encoding. One trailing NUL
                        // character is dropped, so "AB\0" gives "AB", and strings that come out
                        // empty are not collected.
                        String decode = AsciiEncoding.getEncoding(1252).decode(styleRecord.getPayload());
                        if (!StringHelper.isNullOrEmpty(decode)) {
                            if (decode.charAt(decode.length() - 1) == 0) {
                                decode = StringHelper.substring(decode, 0, decode.length() - 1);
                            }
                            collection2.addItem(decode);
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        } finally {
            if (wmfReader != null) {
                wmfReader.dispose();
            }
        }
        // The strings are joined with no separator, so "AB" and "CD" give "ABCD". Three or more
        // strings leave strArr[0] empty.
        if (collection2.size() <= 2) {
            Iterator it2 = collection2.iterator();
            try {
                Iterator it3 = it2;
                while (it3.hasNext()) {
                    strArr[0] = StringHelper.concat(strArr[0], (String) it3.next());
                }
            } finally {
                if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                    ((IDisposable) it2).dispose();
                }
            }
        }
        // Only the last bitmap is saved, and only when there are one or two. With none, or with
        // three or more, the input bytes are returned.
        if (collection.size() <= 2 && collection.size() != 0) {
            MemoryStream2 out = new MemoryStream2();
            ((Bitmap2) collection.get_Item(collection.size() - 1)).save(out, BlendMode2.getPng());
            Iterator it4 = collection.iterator();
            try {
                Iterator it5 = it4;
                while (it5.hasNext()) {
                    ((Bitmap2) it5.next()).dispose();
                }
            } finally {
                if (ObjectCasts.isDisposable(it4, IDisposable.class)) {
                    ((IDisposable) it4).dispose();
                }
            }
            return out.toArray();
        }
        Iterator it6 = collection.iterator();
        try {
            Iterator it7 = it6;
            while (it7.hasNext()) {
                ((Bitmap2) it7.next()).dispose();
            }
        } finally {
            if (ObjectCasts.isDisposable(it6, IDisposable.class)) {
                ((IDisposable) it6).dispose();
            }
        }
        return memoryStream2.toArray();
    }

    /**
     * Does for EMF what buildTextEntries does for WMF. Type-114 records give bitmaps from their
     * AlphaBlendRecord source bitmap, and type-84 records give text from their ExtTextOutRecord.
     * PNG bytes come back only when exactly one bitmap was found, and memoryStream2.toArray() is
     * returned otherwise.
     */
    public static byte[] buildImageEntries(MemoryStream2 memoryStream2, String[] strArr) {
        strArr[0] = "";
        List collection = new List();
        List collection2 = new List();
        EmfReader emfReader = new EmfReader(memoryStream2);
        try {
            Iterator it = ((EmfMetafile) emfReader.readMetafile()).getRecords().iterator();
            try {
                while (it.hasNext()) {
                    EmfRecord2 emfRecord2 = (EmfRecord2) it.next();
                    if (emfRecord2.getType() == 114L) {
                        collection.addItem(ObjectCasts.castTo(emfRecord2, AlphaBlendRecord.class).getSourceBitmap().toBitmap((ItemTable) null));
                    }
                    if (emfRecord2.getType() == 84L) {
                        ExtTextOutRecord textRecord = ObjectCasts.castTo(emfRecord2, ExtTextOutRecord.class);
                        // Unlike the WMF path, no trailing NUL is removed here and empty strings
                        // are kept, so they count toward the two-string limit.
                        collection2.addItem(AsciiEncoding.getDefault().decode(textRecord.getEmrText().getBytes()));
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        } finally {
            if (emfReader != null) {
                emfReader.dispose();
            }
        }
        if (collection2.size() <= 2) {
            Iterator it2 = collection2.iterator();
            try {
                Iterator it3 = it2;
                while (it3.hasNext()) {
                    strArr[0] = StringHelper.concat(strArr[0], (String) it3.next());
                }
            } finally {
                if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                    ((IDisposable) it2).dispose();
                }
            }
        }
        // Two or more bitmaps produce no PNG here, unlike buildTextEntries, which accepts two.
        if (collection.size() == 1) {
            MemoryStream2 out = new MemoryStream2();
            ((Bitmap2) collection.get_Item(collection.size() - 1)).flush();
            ((Bitmap2) collection.get_Item(collection.size() - 1)).save(out, BlendMode2.getPng());
            return out.toArray();
        }
        return memoryStream2.toArray();
    }

    // Splits the text into at most two lines that fit the given width.
    private static List<String> wrapText(String s, int i) {
        List collection = new List();
        String str = "";
        float f = (float) i;
        float f2 = 0.0f;
        // A null or empty s returns an empty list, which both page builders treat as the no-text
        // case.
        if (StringHelper.isNullOrEmpty(s)) {
            return collection;
        }
        // Each character is appended to the current run and the whole run is re-measured at size 8
        // with a typographic format that has flag 2048 added. The run breaks as soon as its width
        // exceeds i.
        GraphicsContext from = GraphicsContext.fromBitmap(new Bitmap2(200, 200));
        StringFormat2 stringFormat2 = new StringFormat2(StringFormat2.getGenericTypographic());
        stringFormat2.setFlags(stringFormat2.getFlags() | 2048);
        for (int i2 = 0; i2 < s.length(); i2++) {
            str = StringHelper.append(str, s.charAt(i2));
            if (from.measureStringOnLine(str, new FontSpec("Segue UI", 8.0f), new PointF2(0.0f, 0.0f), stringFormat2).getWidth() > f) {
                // After an overflow, i2 steps back by one, so the loop's i2++ makes the
                // overflowing character start the next line. For example, if "Hello " fits but
                // "Hello w" does not, i2 goes from 6 to 5, the first line is "Hello ", and the
                // next run starts at "w".
                if (!StringHelper.endsWith(str, " ") || collection.size() != 0) {
                    i2--;
                } else if (s.charAt(i2) == ' ') {
                    i2--;
                } else {
                    while (true) {
                        if (s.charAt(i2) != ' ') {
                            i2--;
                        } else {
                            break;
                        }
                    }
                }
                // A second overflow ends the wrapping. With a 6-character first line and an
                // overflow at index 15, i2 is 14, so the second line keeps 14 - 6 - 1 = 7
                // characters.
                if (collection.size() != 0) {
                    collection.addItem(StringHelper.substring(str, 0, (i2 - ((String) collection.get_Item(0)).length()) - 1));
                    break;
                }
                collection.addItem(StringHelper.substring(s, 0, i2 + 1));
                str = "";
                f2 = 0.0f;
            }
        }
        // With no second overflow, the remaining run becomes the last line. That is the whole text
        // when nothing overflowed, or the text after the first line.
        if (collection.size() == 0) {
            collection.addItem(str);
        } else if (collection.size() == 1) {
            collection.addItem(str);
        }
        return collection;
    }

    /**
     * Builds the DibImage that buildPagesWithImage swaps in: a 40-byte header, 24 bits per pixel,
     * one plane, the bitmap's width and height, an image size equal to the pixel byte count, and
     * an empty color table.
     */
    private static DibImage toImageResource(Bitmap2 bitmap2) {
        DibImage image = new DibImage();
        byte[] readPixels = readPixels(bitmap2);
        BitmapInfoHeader2 bitmapInfoHeader2 = new BitmapInfoHeader2();
        bitmapInfoHeader2.setBitCount(24);
        bitmapInfoHeader2.setSize(40L);
        bitmapInfoHeader2.setPlanes(1);
        bitmapInfoHeader2.setWidth(bitmap2.getWidth());
        bitmapInfoHeader2.setHeight(bitmap2.getHeight());
        bitmapInfoHeader2.setImageSize(((long) readPixels.length) & 4294967295L);
        image.setHeader(bitmapInfoHeader2);
        image.setColorTable(new byte[0]);
        image.setPixels(readPixels);
        return image;
    }

    // Copies the locked 32-bit pixels into 24-bit rows, taking the rows in reverse order.
    private static byte[] readPixels(Bitmap2 bitmap2) {
        LockedBitmap lockRegion = null;
        try {
            // The locked region is released in the finally block even if copying throws.
            lockRegion = bitmap2.lockRegion(new Rectangle2(0, 0, bitmap2.getWidth(), bitmap2.getHeight()), 1, bitmap2.getPixelFormat());
            byte[] pixels = new byte[(lockRegion.getPixelFormat() * bitmap2.getHeight())];
            // rgb holds three bytes for every four copied, dropping each pixel's fourth byte, so
            // 262144 copied bytes give 196608.
            byte[] rgb = new byte[((pixels.length / 4) * 3)];
            ArrayCopier.copy(lockRegion.getPixels(), pixels, 0, pixels.length);
            int i = 0;
            // i counts output rows up from 0 while height counts source rows down from the last,
            // so on a 256-high bitmap source row 255 becomes output row 0.
            for (int height = bitmap2.getHeight() - 1; i < bitmap2.getHeight(); height--) {
                for (int i2 = 0; i2 < bitmap2.getWidth(); i2++) {
                    rgb[(i * bitmap2.getHeight() * 3) + (i2 * 3)] = pixels[(height * bitmap2.getHeight() * 4) + (i2 * 4)];
                    rgb[(i * bitmap2.getHeight() * 3) + (i2 * 3) + 1] = pixels[(height * bitmap2.getHeight() * 4) + (i2 * 4) + 1];
                    rgb[(i * bitmap2.getHeight() * 3) + (i2 * 3) + 2] = pixels[(height * bitmap2.getHeight() * 4) + (i2 * 4) + 2];
                }
                i++;
            }
            return rgb;
        } finally {
            if (lockRegion != null) {
                bitmap2.unlockRegion(lockRegion);
            }
        }
    }

    /**
     * Sets the name and the 1252-encoded payload to str, and the style to its character count. The
     * length becomes 22 plus the payload bytes, rounded up to even, then halved. "Hello" gives 22
     * + 5 + 1 = 28 and a length of 14, while "Hi" gives 24 and a length of 12.
     */
    private static void setTextValue(StyleRecord styleRecord, String str) {
        int i = 22;
        styleRecord.setName(str);
        styleRecord.setPayload(AsciiEncoding.getEncoding(1252).getBytes(str));
        styleRecord.setStyle((short) str.length());
        if (styleRecord.getPayload().length % 2 > 0) {
            i = (styleRecord.getPayload().length + 22) + 1;
        } else {
            i += styleRecord.getPayload().length;
        }
        styleRecord.setLength((((long) i) & 4294967295L) / 2 & 4294967295L);
    }
}
