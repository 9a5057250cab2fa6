package com.belvovio.parser.internal.chart.layout;

/**
 * Stand-in for the spreadsheet engine's Font: the bold and italic flags of an Apache POI font or
 * text run.
 */
public class Font {
    private final boolean bold;
    private final boolean italic;

    Font(boolean bold, boolean italic) {
        this.bold = bold;
        this.italic = italic;
    }

    static Font of(org.apache.poi.ss.usermodel.Font font) {
        return new Font(font.getBold(), font.getItalic());
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }
}
