/*
 * Keeps the font state of a PCL parsing session: fonts registered by numeric id, character maps by
 * id, and the currently selected font, character map, glyph and character code. loadFont reads a
 * font header and registers the font under the current font id, so selectFont must set that id
 * first. parseCharacter then reads glyph data into the current font, using the character code
 * given through setCurrentChar and the CharacterReader chosen when the header was read. A glyph
 * whose data spans several blocks is carried in currentGlyph between calls. findFont scores the
 * registered fonts against a requested name, size, weight, style and pitch.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonts2;

import com.belvovio.parser.internal.c.a.p.internal.support.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.fontmap.FontIdMap;
import com.belvovio.parser.internal.c.a.p.internal.fonts.BitmapFont;
import com.belvovio.parser.internal.c.a.p.internal.fonts.BitmapFontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.fonts.BitmapGlyph;
import com.belvovio.parser.internal.c.a.p.internal.fonts.CharacterMap;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontStyle2;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontWeight;
import com.belvovio.parser.internal.c.a.p.internal.fonts.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.fonts.SoftFont;
import com.belvovio.parser.internal.c.a.p.internal.fonts.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.fonts.TrueTypeFontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.fonts.TrueTypeGlyph;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.document.PclFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontSession {

    /**
     * Fonts keyed by font id, filled by loadFont and putFont and searched by findFont; copy hands
     * this same map object to the new session.
     */
    private Map<Integer, PclFont> fontsById = new HashMap<Integer, PclFont>();
    /**
     * Character maps keyed by map id; loadCharMap stores under currentCharMapId.
     */
    private Map<Integer, CharacterMap> charMaps = new HashMap<Integer, CharacterMap>();

    /**
     * Id that loadFont registers under; only selectFont changes it.
     */
    private int currentFontId;
    private int currentCharMapId;
    /**
     * Font that parseCharacter adds glyphs to; becomes null when selectFont picks an id with no
     * registered font.
     */
    protected SoftFont<? extends FontDescriptor, ? extends Glyph> currentFontSource;
    protected CharacterMap currentCharMap;
    /**
     * Glyph whose data continues in a later parseCharacter call; null once a bitmap glyph is
     * complete.
     */
    protected Glyph currentGlyph;
    /**
     * Character code given to new glyphs; set through setCurrentChar before parseCharacter.
     */
    protected int currentChar;
    protected CommandVisitor composer;
    /**
     * Reader matching the current font's kind, chosen by loadFont and used by parseCharacter.
     */
    protected CharacterReader characterReader;

    public FontSession(CommandVisitor composer) {
        this.composer = composer;
    }

    /**
     * Reads a font header block and registers the font under currentFontId, replacing any font
     * already there. The block starts with a 32-bit value passed on as the header start position,
     * then the header format byte that picks the font kind; unsupported formats throw
     * IllegalArgumentException before anything is registered.
     */
    public void loadFont(byte[] data) {
        BinaryReader binReader = new BinaryReader(new MemoryStream(data));
        int startPos = binReader.readUInt32();
        // Masking keeps the format value in 0..255 for the comparisons below.
        final int i = binReader.readByte() & 0xff;

        if (i == FontFormat.BITMAP.getHeaderFormat() || i == FontFormat.BITMAP_WITH_RESOLUTION.getHeaderFormat()) {
            FontFormat fontFormat = i == FontFormat.BITMAP.getHeaderFormat() ? FontFormat.BITMAP
                    : FontFormat.BITMAP_WITH_RESOLUTION;
            BitmapFontDescriptor bitmapGlyphSource = new BitmapFontDescriptor(fontFormat);
            BitmapFont bitmapFont = new BitmapFont(bitmapGlyphSource, currentFontId);
            // The whole block, header included, is kept in the font.
            bitmapFont.setData(data);
            characterReader = new BitmapCharacterReader();
            characterReader.readFontHeader(binReader, bitmapGlyphSource, startPos);
            currentFontSource = bitmapFont;
        } else if (i == FontFormat.TRUE_TYPE.getHeaderFormat()) {
            TrueTypeFontDescriptor trueTypeGlyphSource = new TrueTypeFontDescriptor(FontFormat.TRUE_TYPE);
            TrueTypeFont trueTypeFont = new TrueTypeFont(trueTypeGlyphSource, currentFontId);
            trueTypeFont.setData(data);
            characterReader = new TrueTypeCharacterReader();
            characterReader.readFontHeader(binReader, trueTypeGlyphSource, startPos);
            currentFontSource = trueTypeFont;
        } else if (i == FontFormat.INTELLIFONT_BOUND.getHeaderFormat() || i == FontFormat.INTELLIFONT_UNBOUND.getHeaderFormat()) {
            FontFormat formatName = i == FontFormat.INTELLIFONT_BOUND.getHeaderFormat() ? FontFormat.INTELLIFONT_BOUND
                    : FontFormat.INTELLIFONT_UNBOUND;
            // Intellifont headers are recognised only so the error can name the format.
            throw new IllegalArgumentException(formatName.getName() + " fonts are not supported.");
        } else {
            throw new IllegalArgumentException("Font format " + i + " is not supported.");
        }

        PclFont pclFont;
        if (currentFontSource == null) {
            PclFont softFont = new PclFont(composer.getFontFactory().createFont("Courier New", 12.0f, 0));
            pclFont = softFont;
        } else {
             pclFont = new PclFont(currentFontSource);
        }
        fontsById.put(currentFontId, pclFont);

        // Fonts named by a number are registered under that number.
        int[] tmpResult = new int[1];
        // tryParse puts the parsed number into tmpResult[0] when it returns true.
        if (IntParser.tryParse(currentFontSource.getDescriptor().getName(), tmpResult)) {
            FontIdMap.register(tmpResult[0], currentFontSource.getDescriptor().getName());
        }
    }

    /**
     * Reads one character block into the current font. The first byte is the character format and
     * the second a continuation flag; Intellifont blocks and blocks whose format differs from the
     * current font's character format are ignored. A new glyph is made for currentChar unless the
     * block continues the pending glyph. A font must be loaded or selected first, since
     * currentFontSource is read for every non-Intellifont block.
     */
    public void parseCharacter(byte[] data) {
        BinaryReader binReader = new BinaryReader(new MemoryStream(data));

        final int i = binReader.readByte();
        if (i == FontFormat.INTELLIFONT_BOUND.getHeaderFormat() || i == FontFormat.INTELLIFONT_UNBOUND.getHeaderFormat()) {
            // Intellifont characters are skipped.
        } else {
            boolean fontContinuation = binReader.readBoolean();

            if (i != currentFontSource.getDescriptor().getFontFormat().getCharacterFormat()) {
                // Characters of another format than the current font are skipped.
            } else {
                if (currentFontSource.getDescriptor().getFontFormat().equals(FontFormat.BITMAP)
                        || currentFontSource.getDescriptor().getFontFormat().equals(FontFormat.BITMAP_WITH_RESOLUTION)) {
                    BitmapGlyph bitmapGlyph;
                    if (fontContinuation) {
                        if (currentGlyph == null) {
                            // Continuation data can only be appended to a glyph left unfinished by
                            // an earlier block.
                            throw new RuntimeException("Character continuation for unknown character has met.");
                        }
                        bitmapGlyph = (BitmapGlyph) currentGlyph;
                    } else {
                        bitmapGlyph = new BitmapGlyph(currentFontSource.getDescriptor().getFontFormat());
                        bitmapGlyph.setCharCode(currentChar);
                        // Code 32 is stored as 255 on the glyph, while the font still indexes it
                        // under currentChar, so a space is added under 32 but reports 255.
                        if (bitmapGlyph.getCharCode() == 32) {
                            bitmapGlyph.setCharCode(255);
                        }
                        ((BitmapFont) currentFontSource).addGlyph(bitmapGlyph, currentChar);
                    }
                    characterReader.readCharacter(binReader, bitmapGlyph);
                    // An incomplete glyph stays pending so the next continuation block appends to
                    // it; a complete one clears the pending state.
                    if (bitmapGlyph.isComplete()) {
                        currentGlyph = null;
                    } else {
                        currentGlyph = bitmapGlyph;
                    }
                } else if (i == FontFormat.TRUE_TYPE.getHeaderFormat()) {
                    TrueTypeGlyph trueTypeGlyph;

                    // A continuation block appends to the glyph kept from the previous block.
                    if (fontContinuation) {
                        trueTypeGlyph = (TrueTypeGlyph) currentGlyph;
                    } else if (currentChar == 0xFFFF) {
                        // Character code 0xFFFF continues the current glyph.
                        trueTypeGlyph = (TrueTypeGlyph) currentGlyph;
                        trueTypeGlyph.setContinued(true);
                    } else {
                        // The new glyph is added to the font under currentChar before its data is
                        // read; code 32 is then stored as 255 on the glyph, as in the bitmap
                        // branch.
                        trueTypeGlyph = new TrueTypeGlyph(currentFontSource.getDescriptor().getFontFormat());
                        ((TrueTypeFont) currentFontSource).addGlyph(trueTypeGlyph, currentChar);
                        trueTypeGlyph.setCharCode(currentChar);
                        if (trueTypeGlyph.getCharCode() == 32) {
                            trueTypeGlyph.setCharCode(255);
                        }
                    }

                    characterReader.readCharacter(binReader, trueTypeGlyph);
                    // A TrueType glyph stays pending after every block so a later continuation can
                    // reach it; a 0xFFFF block already worked on currentGlyph, so nothing changes.
                    if (currentChar != 0xFFFF) {
                        currentGlyph = trueTypeGlyph;
                    }
                }
            }
        }
    }

    public int getCurrentFontId() {
        return currentFontId;
    }
    
    /**
     * Switches the font source only when the id changes; an id with no registered font leaves no
     * current font until loadFont runs. Reselecting the same id keeps the present source, even one
     * set through setFontSource.
     */
    public void selectFont(int id) {
        if (currentFontId != id) {
            if (fontsById.containsKey(id)) {
                currentFontSource = fontsById.get(id).getSoftFont();
            } else {
                currentFontSource = null;
            }
        }
        currentFontId = id;
    }
    
    public int getCurrentCharMapId() {
        return currentCharMapId;
    }
    
    /**
     * Same rule as selectFont: the map is looked up only on an id change, and an unknown id leaves
     * no current map.
     */
    public void selectCharMap(int id) {
        if (currentCharMapId != id) {
            if (charMaps.containsKey(id)) {
                currentCharMap = charMaps.get(id);
            } else {
                currentCharMap = null;
            }
        }
        currentCharMapId = id;
    }
    
    public Glyph getCurrentGlyph() {
        return currentGlyph;
    }
    
    public void setCurrentGlyph(Glyph glyph) {
        this.currentGlyph = glyph;
    }
    
    public int getCurrentChar() {
        return currentChar;
    }
    
    public void setCurrentChar(int ch) {
        this.currentChar = ch;
    }
    
    public SoftFont<? extends FontDescriptor, ? extends Glyph> getFontSource() {
        return currentFontSource;
    }
    
    public void setFontSource(SoftFont<? extends FontDescriptor, ? extends Glyph> fontSource) {
        this.currentFontSource = fontSource;
    }
    
    public PclFont getFont(int id) {
        return fontsById.get(id);
    }
    
    public void putFont(int id, PclFont font) {
        fontsById.put(id, font);
    }
    
    /**
     * Returns the registered font with the highest score, or null if none reaches 24. Name match
     * gives 16; only then the size test gives 8, and only after both do bold 4, italic 1 and pitch
     * 2 count, each on its own. The size test passes when the header format value is above 1 or
     * the sizes round to a distance of 0. Example: name and size match, bold wrong, italic and
     * pitch right gives 16+8+1+2 = 27. On a tie the first key in map iteration order wins.
     */
    public PclFont findFont(String fontName, boolean bItalic, boolean bBold, float fModel, boolean bFixedPitch) {
        PclFont bestFont = null;
        int bestScore = 0;
        int curScore = 0;
        int curIter = 0;
        int bestIter = 0;

        // A font qualifies only if at least its name and size match (16 + 8).
        for (int curKey : fontsById.keySet()) {
            PclFont curFont = fontsById.get(curKey);

            if (curFont.getSoftFont().getDescriptor().getName().equals(fontName)) {
                curScore += 16;

                if (curFont.getSoftFont().getDescriptor().getFontFormat().getHeaderFormat() > 1 || roundedDistance(curFont.getSize(), fModel) == 0) {
                    curScore += 8;

                    if (isBold(curFont.getSoftFont().getDescriptor().getWeight()) == bBold) {
                        curScore += 4;

                        if (isItalic(curFont.getSoftFont().getDescriptor().getStyle()) == bItalic) {
                            curScore += 1;

                            if (curFont.getSoftFont().getDescriptor().isFixedPitch() == bFixedPitch) {
                                curScore += 2;
                            }
                        } else if (curFont.getSoftFont().getDescriptor().isFixedPitch() == bFixedPitch) {
                            curScore += 2;
                        }
                    } else if (isItalic(curFont.getSoftFont().getDescriptor().getStyle()) == bItalic) {
                        curScore += 1;

                        if (curFont.getSoftFont().getDescriptor().isFixedPitch() == bFixedPitch) {
                            curScore += 2;
                        }
                    } else if (curFont.getSoftFont().getDescriptor().isFixedPitch() == bFixedPitch) {
                        curScore += 2;
                    }

                }
            }

            // The first font seeds the best score even at 0; the threshold below then rejects it.
            if (curIter == 0) {
                bestScore = curScore;
                bestIter = curKey;
            } else {
                if (curScore > bestScore) {
                    bestScore = curScore;
                    bestIter = curKey;
                }
            }

            // The score is reset so each font is scored from zero.
            curScore = 0;
            curIter++;
        }

        // 24 is name (16) plus size (8), the least a usable match scores.
        if (bestScore >= 24) {
            bestFont = fontsById.get(bestIter);
        }

        return bestFont;
    }
    
    /**
     * Parses a character map and stores it under currentCharMapId, replacing any map there, so
     * selectCharMap must set the id first; currentCharMap itself is not updated here.
     */
    public void loadCharMap(byte[] data) {
        BinaryStreamReader reader = new BinaryStreamReader(new MemoryStream(data));
        CharacterMap charMap = new CharacterMap(reader);
        charMaps.put(currentCharMapId, charMap);
    }
    
    public void clearCharMaps() {
        charMaps.clear();
    }
    
    /**
     * Keys are gathered first and removed afterwards, because removing from the map while
     * iterating its key set would throw ConcurrentModificationException.
     */
    public void removeCharMaps(boolean forAllLogicalPages) {
        List<Integer> keyToDelete = new ArrayList<Integer>();
        for (int k : charMaps.keySet()) {
            if (charMaps.get(k).isForAllLogicalPages() == forAllLogicalPages) {
                keyToDelete.add(k);
            }
        }
        
        for (int k : keyToDelete) {
            charMaps.remove(k);
        }
    }
    
    /**
     * Only the stored entry is removed; currentCharMap keeps its reference.
     */
    public void removeCurrentCharMap() {
        charMaps.remove(currentCharMapId);
    }
    
    /**
     * Needs a map stored under currentCharMapId, otherwise get returns null and this throws
     * NullPointerException.
     */
    public void setCurrentCharMapFlag(boolean forAllLogicalPages) {
        charMaps.get(currentCharMapId).setForAllLogicalPages(forAllLogicalPages);
    }
    
    /**
     * Example: 12.4 and 12 give 0, a match; 12.5 and 12 give 1.
     */
    private static int roundedDistance(float v1, float v2) {
        return Math.round(Math.abs(v1 - v2));
    }
    
    /**
     * Bold means any weight above Medium.
     */
    private static boolean isBold(FontWeight weight) {
        return weight.getValue() > FontWeight.Medium.getValue();
    }
    
    private static boolean isItalic(FontStyle2 style) {
        return style.equals(FontStyle2.ITALIC) || style.equals(FontStyle2.ALTERNATE_ITALIC);
    }
    
    public void setCharacterReader(CharacterReader reader) {
        characterReader = reader;
    }
    
    /**
     * The new session shares the composer, reader, current font, glyph, character code and the
     * fontsById map object itself, so fonts put through either session appear in both.
     */
    public Object copy() {
        FontSession clone = new FontSession(composer);
        clone.currentGlyph = currentGlyph;
        clone.currentChar = currentChar;
        clone.currentFontSource = currentFontSource;
        clone.currentFontId = currentFontId;
        clone.characterReader = characterReader;
        clone.fontsById = fontsById;
        return clone;
    }
}
