/*
 * Moves embedded fonts between a presentation package and an EmbeddedFontInstaller in both
 * directions. embedFontEntries reads the embedded-font list of a loaded document and installs each
 * style part of every font the installer does not already find. embedFonts and writeFontData go
 * the other way: for each font record the installer holds, they add an entry to the list, write
 * one package part per style's bytes, and link each part by relationship id under the matching
 * style. Style codes 0 to 3 select the style when reading, and bits 1 and 2 of a dictionary key
 * select it when writing.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontErrorCode;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.EmbeddedFont;
import com.belvovio.parser.internal.c.a.s.internal.markup.EmbeddedFontList;
import com.belvovio.parser.internal.c.a.s.internal.opc.DocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.opc.PartFactory;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipCollection;

import java.util.Iterator;

class FontEmbedder {

    /**
     * A null list does nothing, and a null or empty font array writes nothing. Cancellation is
     * checked before each font, so an interruption stops between fonts rather than partway through
     * one.
     */
    public static void embedFontEntries(EmbeddedFontRegistry embeddedFontRegistry, EmbeddedFontList embeddedFontList, XmlWriterOptions options) {
        EmbeddedFont[] fnts;
        if (embeddedFontList == null) {
            return;
        }
        RelationshipCollection relationships = options.getRelationships();
        fnts = embeddedFontList.getFonts();
        if (!(fnts == null) && fnts.length > 0) {
            for (EmbeddedFont embeddedFont : fnts) {
                options.getCancellation().throwIfInterruptionRequested();
                String fontName = embeddedFont.getFont().getName();
                // A font the installer already finds by name is skipped entirely, so none of its
                // style parts are loaded.
                if (embeddedFontRegistry.getInstaller().findFont(fontName) == null) {
                    if (embeddedFont.getRegular() != null) {
                        // Each style is installed only when it has an entry and its relationship
                        // resolves to a target part; the style code passed is 0 for regular, 1
                        // bold, 2 italic and 3 bold italic.
                        Relationship rel = relationships.getById(embeddedFont.getRegular().getId());
                        if (rel.getTargetPart() != null) {
                            installEmbeddedFont(embeddedFontRegistry.getInstaller(), rel.getTargetPart(), fontName, embeddedFont.getFont().getFamily(), FontCodec.toBytes(embeddedFont.getFont().getCharset()), embeddedFont.getFont().getFlags(), 0, options);
                        }
                    }
                    if (embeddedFont.getBold() != null) {
                        Relationship rel = relationships.getById(embeddedFont.getBold().getId());
                        if (rel.getTargetPart() != null) {
                            installEmbeddedFont(embeddedFontRegistry.getInstaller(), rel.getTargetPart(), fontName, embeddedFont.getFont().getFamily(), FontCodec.toBytes(embeddedFont.getFont().getCharset()), embeddedFont.getFont().getFlags(), 1, options);
                        }
                    }
                    if (embeddedFont.getItalic() != null) {
                        Relationship rel = relationships.getById(embeddedFont.getItalic().getId());
                        if (rel.getTargetPart() != null) {
                            installEmbeddedFont(embeddedFontRegistry.getInstaller(), rel.getTargetPart(), fontName, embeddedFont.getFont().getFamily(), FontCodec.toBytes(embeddedFont.getFont().getCharset()), embeddedFont.getFont().getFlags(), 2, options);
                        }
                    }
                    if (embeddedFont.getBoldItalic() != null) {
                        Relationship rel = relationships.getById(embeddedFont.getBoldItalic().getId());
                        if (rel.getTargetPart() != null) {
                            installEmbeddedFont(embeddedFontRegistry.getInstaller(), rel.getTargetPart(), fontName, embeddedFont.getFont().getFamily(), FontCodec.toBytes(embeddedFont.getFont().getCharset()), embeddedFont.getFont().getFlags(), 3, options);
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the part loaded before installing, so it stays marked even if installation fails. A
     * RuntimeException from install is not rethrown; it becomes a warning of level 1 that names
     * the font and its style formatted through FontErrorCode.
     */
    private static void installEmbeddedFont(EmbeddedFontInstaller embeddedFontInstaller,
                                            RelatedPart relatedPart,
                                            String fontName,
                                            byte family,
                                            byte[] charset,
                                            int flags,
                                            int style,
                                            XmlWriterOptions options) {
        relatedPart.setLoaded(true);
        try {
            embeddedFontInstaller.install(fontName, family, charset, flags, style, relatedPart.getId(), false, options.getFontOptions().getEmbedding());
        } catch (RuntimeException e) {
            options.addWarning(StringHelper.concat(new String[]{"Embedded font \"", fontName, " ", EnumHelper.format(FontErrorCode.class, style), "\" cannot be installed: General failure"}), 1);
        }
    }

    /**
     * Callback that turns one style's font bytes into a package part; embedFonts supplies the
     * implementation.
     */
    private static abstract class EmbeddedFontWriter extends DelegateBase {

        public abstract RelatedPart createFontPart(WriterContext writerContext, byte[] data);
    }

    /**
     * Builds part names from the template with a counter that starts at 1. The counter lives in an
     * array so the anonymous classes can update it, and it is shared by every part written in this
     * call, so each font style gets a fresh number.
     */
    public static void embedFonts(EmbeddedFontInstaller embeddedFontInstaller, DelegateCallback<EmbeddedFontList> embeddedFonts, final WriterContext writerContext) {
        RelationshipCollection relationships = writerContext.getRelationships();
        String fontUri = "/ppt/fonts/font{0}.fntdata";
        final int[] index = new int[]{1};
        writeFontData(embeddedFontInstaller, new EmbeddedFontWriter() {
            @Override
            public RelatedPart createFontPart(WriterContext context, byte[] data) {
                return writerContext.getPackage().addPart(fontUri, new DocumentLoader.Options() {
                    @Override
                    public int getValue() {
                        // Returns the current number and advances it, so successive calls yield 1,
                        // 2, 3.
                        int i = index[0];
                        index[0] = i + 1;
                        return i;
                    }
                }, new PartFactory(), data);
            }
        }, embeddedFonts.invoke(), relationships, writerContext);
    }

    /**
     * Adds one list entry per installer record and copies its flags, charset, family and name,
     * then collects that record's bytes per style into a dictionary and writes each as a part.
     */
    private static void writeFontData(EmbeddedFontInstaller embeddedFontInstaller, EmbeddedFontWriter embeddedFontWriter, EmbeddedFontList embeddedFonts, RelationshipCollection relationships, WriterContext writerContext) {
        Iterator iterator = embeddedFontInstaller.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, FontRecord> next = (KeyValuePair) iterator.next();
                EmbeddedFont embeddedFont = embeddedFonts.createEmbeddedFont();
                embeddedFont.getFont().setFlags(next.getValue().getFlags());
                embeddedFont.getFont().setCharset(FontCodec.toBytes(next.getValue().getCharset()));
                embeddedFont.getFont().setFamily((byte) next.getValue().getFamily());
                embeddedFont.getFont().setName(next.getValue().getFontName());
                IGenericDictionary dictionary;
                // For records marked embedded, the bytes come from the presentation's fonts
                // manager and each blob is passed through cutFont.
                if (next.getValue().isEmbedded()) {
                    IGenericDictionary<Integer, byte[]> fontBlobs = ((FontsManager) writerContext.getPresentation().getFontsManager()).getEmbeddedFontData(next.getValue(), writerContext.getOptions());
                    dictionary = new Dictionary();
                    Iterator fontValue = fontBlobs.iterator();
                    try {
                        while (fontValue.hasNext()) {
                            KeyValuePair current = (KeyValuePair) fontValue.next();
                            try {
                                FontData[] fontData = new FontData[1];
                                dictionary.addItem(current.getKey(), FontsManager.cutFont((byte[]) current.getValue(), fontData));
                                FontData cutted = fontData[0];
                            } catch (RuntimeException e) {
                                // keep the original font bytes when they cannot be cut
                                dictionary.addItem(current.getKey(), (byte[]) current.getValue());
                            }
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(fontValue, IDisposable.class)) {
                            ((IDisposable) fontValue).dispose();
                        }
                    }
                } else {
                    // Other records use their stored entries; when those are empty, each blob in
                    // getFontData is cut instead, and here an exception from cutFont propagates
                    // out of the method.
                    dictionary = next.getValue().getEntries();
                    if (dictionary.size() == 0) {
                        dictionary = new Dictionary(next.getValue().getFontData().size());
                        Iterator fontValue = next.getValue().getFontData().iterator();
                        try {
                            while (fontValue.hasNext()) {
                                KeyValuePair current = (KeyValuePair) fontValue.next();
                                FontData[] fontData = new FontData[1];
                                byte[] cutdtfont = FontsManager.cutFont((byte[]) current.getValue(), fontData);
                                FontData fd = fontData[0];
                                dictionary.addItem(current.getKey(), cutdtfont);
                            }
                        } finally {
                            if (ObjectCasts.isDisposable(fontValue, IDisposable.class)) {
                                ((IDisposable) fontValue).dispose();
                            }
                        }
                    }
                }
                Iterator data = dictionary.iterator();
                try {
                    // key is the style: 0 regular, bit 1 bold, bit 2 italic
                    while (data.hasNext()) {
                        KeyValuePair item = (KeyValuePair) data.next();
                        RelatedPart relatedPart = embeddedFontWriter.createFontPart(writerContext, (byte[]) item.getValue());
                        // Keys with both bits are tested before single-bit keys, so 3 becomes bold
                        // italic rather than bold. A nonzero key with neither bit, such as 4,
                        // still has its part written but gets no style entry.
                        if (((Integer) item.getKey()).intValue() == 0) {
                            // relationships.add links the new part, and the returned id is what
                            // the list entry stores.
                            embeddedFont.addRegular().setId(relationships.add(relatedPart).getId());
                        } else if ((((Integer) item.getKey()).intValue() & 1) == 1 && (((Integer) item.getKey()).intValue() & 2) == 2) {
                            embeddedFont.addBoldItalic().setId(relationships.add(relatedPart).getId());
                        } else if ((((Integer) item.getKey()).intValue() & 1) == 1) {
                            embeddedFont.addBold().setId(relationships.add(relatedPart).getId());
                        } else if ((((Integer) item.getKey()).intValue() & 2) == 2) {
                            embeddedFont.addItalic().setId(relationships.add(relatedPart).getId());
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(data, IDisposable.class)) {
                        ((IDisposable) data).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    FontEmbedder() {
    }
}
