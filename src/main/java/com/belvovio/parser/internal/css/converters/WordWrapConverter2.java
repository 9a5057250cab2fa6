/*
 * Maps word-wrap keywords to WordWrap constants and back. Parsing uses the position of the
 * normalized text in a two-entry table, and formatting uses the constant's numeric value. Both put
 * normal at 0 and break-word at 1.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.markup.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.markup.html.core.internal.text.StringUtils;
import com.belvovio.parser.internal.markup.html.core.internal.style.WordWrap;
import com.belvovio.parser.internal.markup.html.core.internal.Exceptions.ArgumentException;

class WordWrapConverter2 extends CssEnumConverter<WordWrap>
{
    private final static ElementTypeTable keywords = new ElementTypeTable(
        "normal", "break-word"
    );

    @Override
    public String format(WordWrap value)
    {
        switch(value.getValue())
        {
            case 0: return "normal";
            case 1: return "break-word";
            // Any value other than 0 or 1 raises ArgumentException.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, WordWrap[] result)
    {
        // Example: normalized "break-word" is found at position 1 and gives BREAK_WORD.
        switch(keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0: result[0] = WordWrap.NORMAL; return true;
            case 1: result[0] = WordWrap.BREAK_WORD; return true;
            // result[0] is written only when a keyword matches.
            default: return false;
        }
    }
}
