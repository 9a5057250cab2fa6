/*
 * Builds CSS text by appending @font-face blocks to one buffer, each pairing a quoted family name
 * with a url() source. getStyles returns everything appended so far, and encodeFont turns a
 * stream's bytes into Base64 text.
 */
package com.belvovio.parser.internal.shared.engine.graphics.internal.drawing;

import com.belvovio.parser.internal.shared.engine.graphics.internal.text.TextBuilder2;
import com.belvovio.parser.internal.shared.engine.graphics.internal.util.Base64;
import com.belvovio.parser.internal.shared.engine.graphics.internal.util.StringUtils;
import com.belvovio.parser.internal.shared.engine.graphics.system.io.Stream;

public class FontFaceStyles {

    private final TextBuilder2 _buffer = new TextBuilder2();

    public void addFontFace(String fontFamily, String fontSrc) {
        _buffer.appendLine("");
        _buffer.appendLine("@font-face {");
        _buffer.appendLine(StringUtils.format("font-family: \"{0}\";", new Object[]{fontFamily}));
        _buffer.appendLine(StringUtils.format("src: url(\"{0}\");", new Object[]{fontSrc}));
        _buffer.appendLine("}");
    }

    public boolean hasFontFace(String fontFamily) {
        String str = StringUtils.format("font-family: \"{0}\";", new Object[]{fontFamily});
        // The search text uses the same format as addFontFace, so the family must match exactly as
        // written. The declaration always follows the "@font-face {" line, so it is never at index
        // 0 and the > 0 test cannot miss it.
        return StringUtils.indexOf(_buffer.toString(), str, (short) 4) > 0;
    }

    public String encodeFont(Stream stream) {
        // The array is sized to the whole stream length, cast to int, and filled by a single read
        // call.
        byte[] bytes = new byte[(int) stream.getLength()];
        stream.read(bytes, 0, (int) stream.getLength());

        return Base64.encode(bytes);
    }

    public String getStyles() {
        return _buffer.toString();
    }
}
