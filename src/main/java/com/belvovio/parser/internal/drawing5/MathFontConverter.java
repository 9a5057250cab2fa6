package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Converts text between plain characters and their styled mathematical forms in three styles
 * (italic, bold, bold italic), and swaps a few ASCII symbols for replacements. The static block
 * fills one forward map per style plus a single shared reverse map. convertMathSymbols first turns
 * any styled character back into its plain form through the reverse map, then restyles the plain
 * text with the forward map chosen by the font style number, and finally applies the symbol
 * replacements. tryGetChar exposes only the reverse lookup.
 */
class MathFontConverter {
    /**
     * Forward maps from a plain base character to its styled form, which is a string of one char
     * or a surrogate pair. These maps and the two below are filled only in the static block and
     * are only read afterwards.
     */
    private static final Dictionary<Character, String> italicMap;
    private static final Dictionary<Character, String> boldMap;
    private static final Dictionary<Character, String> boldItalicMap;
    /**
     * Reverse map shared by all three styles. A styled string that occurs in more than one style
     * is stored once, because set_Item overwrites.
     */
    private static final Dictionary<String, Character> styledToCharMap;
    /**
     * Maps one-char ASCII symbol strings to the replacement strings applied after styling.
     */
    private static final Dictionary<String, String> symbolMap;

    static {
        // This base character list drives every map: position i in each styled string pairs with
        // position i here. Its length sizes the forward maps, and the reverse map gets three times
        // that for the three styles.
        final int length = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789\u0391\u0392\u0393\u0394\u0395\u0396\u0397\u0398\u0399\u039a\u039b\u039c\u039d\u039e\u039f\u03a0\u03a1\u03a3\u03a4\u03a5\u03a6\u03a7\u03a8\u03a9\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7\u03b8\u03b9\u03ba\u03bb\u03bc\u03bd\u03be\u03bf\u03c0\u03c1\u03c2\u03c3\u03c4\u03c5\u03c6\u03c7\u03c8\u03c9\u03f5".length();
        italicMap = new Dictionary<Character, String>(length);
        boldMap = new Dictionary<Character, String>(length);
        boldItalicMap = new Dictionary<Character, String>(length);
        styledToCharMap = new Dictionary<String, Character>(length * 3);
        populateStyleMap("\ud835\udc4e\ud835\udc4f\ud835\udc50\ud835\udc51\ud835\udc52\ud835\udc53\ud835\udc54\u210e\ud835\udc56\ud835\udc57\ud835\udc58\ud835\udc59\ud835\udc5a\ud835\udc5b\ud835\udc5c\ud835\udc5d\ud835\udc5e\ud835\udc5f\ud835\udc60\ud835\udc61\ud835\udc62\ud835\udc63\ud835\udc64\ud835\udc65\ud835\udc66\ud835\udc67\ud835\udc34\ud835\udc35\ud835\udc36\ud835\udc37\ud835\udc38\ud835\udc39\ud835\udc3a\ud835\udc3b\ud835\udc3c\ud835\udc3d\ud835\udc3e\ud835\udc3f\ud835\udc40\ud835\udc41\ud835\udc42\ud835\udc43\ud835\udc44\ud835\udc45\ud835\udc46\ud835\udc47\ud835\udc48\ud835\udc49\ud835\udc4a\ud835\udc4b\ud835\udc4c" + "\ud835\udc4d0123456789\ud835\udee2\ud835\udee3\ud835\udee4\ud835\udee5\ud835\udee6\ud835\udee7\ud835\udee8\ud835\udee9\ud835\udeea\ud835\udeeb\ud835\udeec\ud835\udeed\ud835\udeee\ud835\udeef\ud835\udef0\ud835\udef1\ud835\udef2\ud835\udef4\ud835\udef5\ud835\udef6\ud835\udef7\ud835\udef8\ud835\udef9\ud835\udefa\ud835\udefc\ud835\udefd\ud835\udefe\ud835\udeff\ud835\udf00\ud835\udf01\ud835\udf02\ud835\udf03\ud835\udf04\ud835\udf05\ud835\udf06\ud835\udf07\ud835\udf08\ud835\udf09\ud835\udf0a\ud835\udf0b\ud835\udf0c\ud835\udf0d\ud835\udf0e\ud835\udf0f\ud835\udf10\ud835\udf11\ud835\udf12\ud835\udf13\ud835\udf14\ud835\udf16", MathFontConverter.italicMap);
        populateStyleMap("\ud835\udc1a\ud835\udc1b\ud835\udc1c\ud835\udc1d\ud835\udc1e\ud835\udc1f\ud835\udc20\ud835\udc21\ud835\udc22\ud835\udc23\ud835\udc24\ud835\udc25\ud835\udc26\ud835\udc27\ud835\udc28\ud835\udc29\ud835\udc2a\ud835\udc2b\ud835\udc2c\ud835\udc2d\ud835\udc2e\ud835\udc2f\ud835\udc30\ud835\udc31\ud835\udc32\ud835\udc33\ud835\udc00\ud835\udc01\ud835\udc02\ud835\udc03\ud835\udc04\ud835\udc05\ud835\udc06\ud835\udc07\ud835\udc08\ud835\udc09\ud835\udc0a\ud835\udc0b\ud835\udc0c\ud835\udc0d\ud835\udc0e\ud835\udc0f\ud835\udc10\ud835\udc11\ud835\udc12\ud835\udc13\ud835\udc14\ud835\udc15\ud835\udc16\ud835\udc17\ud835\udc18\ud835\udc19" + "\ud835\udfce\ud835\udfcf\ud835\udfd0\ud835\udfd1\ud835\udfd2\ud835\udfd3\ud835\udfd4\ud835\udfd5\ud835\udfd6\ud835\udfd7\ud835\udea8\ud835\udea9\ud835\udeaa\ud835\udeab\ud835\udeac\ud835\udead\ud835\udeae\ud835\udeaf\ud835\udeb0\ud835\udeb1\ud835\udeb2\ud835\udeb3\ud835\udeb4\ud835\udeb5\ud835\udeb6\ud835\udeb7\ud835\udeb8\ud835\udeba\ud835\udebb\ud835\udebc\ud835\udebd\ud835\udebe\ud835\udebf\ud835\udec0\ud835\udec2\ud835\udec3\ud835\udec4\ud835\udec5\ud835\udec6\ud835\udec7\ud835\udec8\ud835\udec9\ud835\udeca\ud835\udecb\ud835\udecc\ud835\udecd\ud835\udece\ud835\udecf\ud835\uded0\ud835\uded1\ud835\uded2\ud835\uded3\ud835\uded4\ud835\uded5\ud835\uded6\ud835\uded7\ud835\uded8\ud835\uded9\ud835\udeda\ud835\udedc", MathFontConverter.boldMap);
        populateStyleMap("\ud835\udc82\ud835\udc83\ud835\udc84\ud835\udc85\ud835\udc86\ud835\udc87\ud835\udc88\ud835\udc89\ud835\udc8a\ud835\udc8b\ud835\udc8c\ud835\udc8d\ud835\udc8e\ud835\udc8f\ud835\udc90\ud835\udc91\ud835\udc92\ud835\udc93\ud835\udc94\ud835\udc95\ud835\udc96\ud835\udc97\ud835\udc98\ud835\udc99\ud835\udc9a\ud835\udc9b\ud835\udc68\ud835\udc69\ud835\udc6a\ud835\udc6b\ud835\udc6c\ud835\udc6d\ud835\udc6e\ud835\udc6f\ud835\udc70\ud835\udc71\ud835\udc72\ud835\udc73\ud835\udc74\ud835\udc75\ud835\udc76\ud835\udc77\ud835\udc78\ud835\udc79\ud835\udc7a\ud835\udc7b\ud835\udc7c\ud835\udc7d\ud835\udc7e\ud835\udc7f\ud835\udc80\ud835\udc81\ud835\udfce\ud835\udfcf\ud835\udfd0\ud835\udfd1\ud835\udfd2\ud835\udfd3\ud835\udfd4\ud835\udfd5\ud835\udfd6\ud835\udfd7\ud835\udf1c\ud835\udf1d\ud835\udf1e\ud835\udf1f\ud835\udf20\ud835\udf21\ud835\udf22\ud835\udf23\ud835\udf24\ud835\udf25\ud835\udf26\ud835\udf27\ud835\udf28\ud835\udf29\ud835\udf2a\ud835\udf2b\ud835\udf2c\ud835\udf2e\ud835\udf2f\ud835\udf30\ud835\udf31" + "\ud835\udf32\ud835\udf33\ud835\udf34\ud835\udf36\ud835\udf37\ud835\udf38\ud835\udf39\ud835\udf3a\ud835\udf3b\ud835\udf3c\ud835\udf3d\ud835\udf3e\ud835\udf3f\ud835\udf40\ud835\udf41\ud835\udf42\ud835\udf43\ud835\udf44\ud835\udf45\ud835\udf46\ud835\udf47\ud835\udf48\ud835\udf49\ud835\udf4a\ud835\udf4b\ud835\udf4c\ud835\udf4d\ud835\udf4e\ud835\udf50", MathFontConverter.boldItalicMap);
        symbolMap = new Dictionary<String, String>(3);
        initSymbolMap();
    }

    /**
     * Looks up a styled string and writes the plain char to array[0] only when the map yields a
     * non-null value. The return value is the lookup result itself.
     */
    static boolean tryGetChar(final String s, final char[] array) {
        final Character[] array2 = { null };
        final boolean tryGetValue = MathFontConverter.styledToCharMap.tryGetValue(s, array2);
        if (array2[0] != null) {
            array[0] = (char)array2[0];
        }
        return tryGetValue;
    }

    /**
     * n is a FontStyle value selecting the target style. Restyling starts from plain text, so a
     * bold letter asked for in italic first becomes plain and then italic.
     */
    public static String convertMathSymbols(String s, final int n) {
        TextBuilder2 textBuilder = new TextBuilder2();
        int n2;
        // Styled math letters are first turned back into plain ones
        for (int i = 0; i < s.length(); i += n2) {
            // A high surrogate makes the step 2, so a surrogate pair is looked up and copied as
            // one unit. Anything not in the reverse map, such as a space, is copied unchanged.
            n2 = (CharHelper.isHighSurrogate(s.charAt(i)) ? 2 : 1);
            final Character[] array = { '\0' };
            final boolean found = MathFontConverter.styledToCharMap.tryGetValue(StringHelper.substring(s, i, n2), array);
            final char plainChar = array[0];
            if (found) {
                textBuilder.append(plainChar);
            }
            else {
                textBuilder.appendRange(s, i, n2);
            }
        }
        // For n equal to 1 no styling is applied, and the builder keeps the first pass's plain
        // text for the symbol step.
        if (1 != n) {
            Dictionary<Character, String> dictionary = null;
            // Cases 3 and 0 both use italic. Any value other than 0, 2, 3 or 4 throws
            // NotSupportedException naming the style.
            switch (n) {
                case 3:
                case 0: {
                    dictionary = MathFontConverter.italicMap;
                    break;
                }
                case 2: {
                    dictionary = MathFontConverter.boldMap;
                    break;
                }
                case 4: {
                    dictionary = MathFontConverter.boldItalicMap;
                    break;
                }
                default: {
                    throw new NotSupportedException(StringHelper.format("The '{0}' font style is not supported by the ConvertMathSymbols function.", new Object[] { EnumHelper.format(FontStyle.class, n) }));
                }
            }
            // The plain text becomes the new input, and a fresh builder collects the styled
            // output.
            s = textBuilder.toString();
            textBuilder = new TextBuilder2();
            for (int j = 0; j < s.length(); j += n2) {
                n2 = (CharHelper.isHighSurrogate(s.charAt(j)) ? 2 : 1);
                // The forward maps are keyed by single chars, so a remaining surrogate pair, one
                // the reverse map did not know, is passed through as is.
                if (n2 > 1) {
                    textBuilder.append(StringHelper.substring(s, j, n2));
                }
                else {
                    final String[] array2 = { null };
                    // Example: with the bold map, 'x' becomes its bold string, while a char with
                    // no entry, such as '+', stays as it is.
                    final boolean tryGetValue = dictionary.tryGetValue(s.charAt(j), array2);
                    final String s2 = array2[0];
                    if (tryGetValue) {
                        textBuilder.append(s2);
                    }
                    else {
                        textBuilder.append(s.charAt(j));
                    }
                }
            }
        }
        // Every occurrence of each symbol key is replaced in the result, in the dictionary's
        // iteration order. This step runs for every style, including n equal to 1.
        final Iterator iterator = MathFontConverter.symbolMap.iterator();
        try {
            while (iterator.hasNext()) {
                final KeyValuePair keyValuePair = (KeyValuePair) iterator.next();
                textBuilder.replace((String) keyValuePair.getKey(), (String) keyValuePair.getValue());
            }
            return textBuilder.toString();
        }
        finally {
            // Disposal runs after the return value is built, and also when a replacement throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
    }

    /**
     * Walks the base list with index i and the styled string s with char offset n, stepping n by 2
     * at a high surrogate and by 1 otherwise. Example: if s starts with a surrogate pair, 'a' maps
     * to the first two chars of s and n moves to 2. s must hold exactly one styled character per
     * base character, in the same order.
     */
    private static void populateStyleMap(final String s, final Dictionary<Character, String> dictionary) {
        int n = 0;
        for (int i = 0; i < "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789\u0391\u0392\u0393\u0394\u0395\u0396\u0397\u0398\u0399\u039a\u039b\u039c\u039d\u039e\u039f\u03a0\u03a1\u03a3\u03a4\u03a5\u03a6\u03a7\u03a8\u03a9\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7\u03b8\u03b9\u03ba\u03bb\u03bc\u03bd\u03be\u03bf\u03c0\u03c1\u03c2\u03c3\u03c4\u03c5\u03c6\u03c7\u03c8\u03c9\u03f5".length(); ++i) {
            final char char1 = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789\u0391\u0392\u0393\u0394\u0395\u0396\u0397\u0398\u0399\u039a\u039b\u039c\u039d\u039e\u039f\u03a0\u03a1\u03a3\u03a4\u03a5\u03a6\u03a7\u03a8\u03a9\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7\u03b8\u03b9\u03ba\u03bb\u03bc\u03bd\u03be\u03bf\u03c0\u03c1\u03c2\u03c3\u03c4\u03c5\u03c6\u03c7\u03c8\u03c9\u03f5".charAt(i);
            final int n2 = CharHelper.isHighSurrogate(s.charAt(n)) ? 2 : 1;
            final String substring = StringHelper.substring(s, n, n2);
            dictionary.set_Item(char1, substring);
            // Every style writes into the shared reverse map, so a repeated styled string keeps
            // the plain char written last.
            MathFontConverter.styledToCharMap.set_Item(substring, char1);
            n += n2;
        }
    }

    /**
     * Pairs each char of "-*'" with the character at the same position in the replacement string,
     * stepping by surrogate width the same way populateStyleMap does. Each pair is stored under a
     * one-char string key.
     */
    private static void initSymbolMap() {
        int n = 0;
        for (int i = 0; i < "-*'".length(); ++i) {
            final char char1 = "-*'".charAt(i);
            final int n2 = CharHelper.isHighSurrogate("\u2212\u2217\u2032".charAt(n)) ? 2 : 1;
            final String substring = StringHelper.substring("\u2212\u2217\u2032", n, n2);
            MathFontConverter.symbolMap.set_Item(StringHelper.repeatChar(char1, 1), substring);
            n += n2;
        }
    }
}
