/*
 * Holds DataMatrix settings: symbol width and height, error-correction type, encode mode, a
 * rectangular flag, a text encoding and a macro character, on top of the inherited base settings.
 * Only the implicit no-arg constructor exists, so every field starts at 0, false or null and is
 * filled through the setters.
 */
package com.belvovio.parser.internal.barcode.options;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.DataMatrixEccType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.DataMatrixEncodeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.MacroCharacter;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.Encoding;

public class DataMatrixOptions extends BaseEncodeOptions {

    /**
     * symbolWidth and symbolHeight default to 0 and are stored separately from the rectangular
     * flag; no code here keeps the three consistent.
     */
    private int symbolWidth;
    private int symbolHeight;
    private DataMatrixEccType eccType;
    private DataMatrixEncodeMode encodeMode;
    private boolean rectangular;
    /**
     * Unlike Pdf417EncodeOptions and QrEncodeOptions, no constructor here converts a Java Charset,
     * so callers pass an Encoding instance directly to setEncoding.
     */
    private Encoding encoding;
    /**
     * Stays null unless setMacroCharacter is called.
     */
    private MacroCharacter macroCharacter;

    public int getSymbolWidth() {
        return symbolWidth;
    }

    public void setSymbolWidth(int symbolWidth) {
        this.symbolWidth = symbolWidth;
    }

    public int getSymbolHeight() {
        return symbolHeight;
    }

    public void setSymbolHeight(int symbolHeight) {
        this.symbolHeight = symbolHeight;
    }

    public DataMatrixEccType getEccType() {
        return eccType;
    }

    public void setEccType(DataMatrixEccType eccType) {
        this.eccType = eccType;
    }

    public DataMatrixEncodeMode getEncodeMode() {
        return encodeMode;
    }

    public void setEncodeMode(DataMatrixEncodeMode encodeMode) {
        this.encodeMode = encodeMode;
    }

    public boolean isRectangular() {
        return rectangular;
    }

    public void setRectangular(boolean rectangular) {
        this.rectangular = rectangular;
    }

    public Encoding getEncoding() {
        return encoding;
    }

    public void setEncoding(Encoding encoding) {
        this.encoding = encoding;
    }

    public MacroCharacter getMacroCharacter() {
        return macroCharacter;
    }

    public void setMacroCharacter(MacroCharacter macroCharacter) {
        this.macroCharacter = macroCharacter;
    }
}
