package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.exceptions.System.Collections.Generic.KeyNotFoundException;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The .NET rules of the runtime port that the parser's jobs rest on.
 */
class PortCoreTest {

    @Test
    void dictionaryKeepsDotNetSemanticsThroughGrowthAndRemoval() {
        Dictionary<String, Integer> map = new Dictionary<String, Integer>();
        // Forty keys force the table to grow several times before the removal is checked.
        for (int i = 0; i < 40; i++) {
            map.addItem("k" + i, i);
        }
        map.set_Item("k7", 70);
        assertTrue(map.removeItemByKey("k3"));
        // A second removal of the same key returns false rather than throwing.
        assertFalse(map.removeItemByKey("k3"));
        // Added after the removal, so it takes k3's freed slot, and the order check below depends
        // on that.
        map.addItem("new", -1);

        // 40 added, one removed, one added again gives 40.
        assertEquals(40, map.size());
        assertEquals(70, map.get_Item("k7"));
        // The one-element array stands in for the out parameter.
        Object[] found = new Object[1];
        assertTrue(map.tryGetValue("k39", found));
        assertEquals(39, found[0]);
        assertFalse(map.containsKey("k3"));
        // Enumeration follows the slots: insertion order, with a freed slot reused.
        StringBuilder keys = new StringBuilder();
        for (KeyValuePair<String, Integer> pair : map) {
            keys.append(pair.getKey()).append(' ');
        }
        assertTrue(keys.toString().startsWith("k0 k1 k2 new k4 "), keys.toString());

        assertThrows(KeyNotFoundException.class, () -> map.get_Item("k3"));
        // Adding an existing key throws, unlike set_Item, which overwrites it.
        assertThrows(ArgumentException.class, () -> map.addItem("k5", 5));
        assertThrows(ArgumentNullException.class, () -> map.containsKey(null));
        // Even overwriting the value of an existing key counts as a change that breaks the running
        // enumeration.
        assertThrows(InvalidOperationException.class, () -> {
            for (KeyValuePair<String, Integer> pair : map) {
                map.set_Item(pair.getKey(), 0);
            }
        });
    }

    @Test
    void listIndexesSortsAndGuardsItsEnumeration() {
        List<String> list = new List<String>();
        list.addItem("b");
        list.addItem("c");
        list.insertItem(0, "a");
        list.addRange(Array.toGenericList(new String[]{"e", "d"}));
        list.sort(new Comparison<String>() {
            @Override
            public int invoke(String x, String y) {
                // The arguments are swapped, so the sort is descending.
                return y.compareTo(x);
            }
        });
        assertEquals("e,d,c,b,a", String.join(",", list));
        // Removing "d" leaves e,c,b,a, so "b" sits at index 2 and "c" at index 1.
        list.removeAt(1);
        assertEquals(2, list.indexOfItem("b"));
        assertEquals("c", list.get_Item(1));

        // Four items remain, so index 4 is one past the end.
        assertThrows(ArgumentOutOfRangeException.class, () -> list.get_Item(4));
        assertThrows(InvalidOperationException.class, () -> {
            for (String s : list) {
                list.addItem(s);
            }
        });
    }

    @Test
    void formatFollowsCompositeFormatting() {
        assertEquals("<p class=\"x\">", StringExtensions.format("<{0} {1}>", "p", "class=\"x\""));
        // X2 gives at least two upper-case hex digits: byte 10 becomes "0A" and 255 becomes "FF".
        assertEquals("0AFF", StringExtensions.format("{0:X2}{1:X2}", (byte) 10, 255));
        // The width 4 pads on the left and -4 pads on the right. A doubled brace is a literal
        // brace.
        assertEquals("[  ab|ab  ] {1.5}", StringExtensions.format("[{0,4}|{0,-4}] {{{1}}}", "ab", 1.5));
        // Booleans print as "True", 1e20 prints as "1E+20" and null prints as nothing.
        assertEquals("True 1E+20 ", StringExtensions.format("{0} {1} {2}", true, 1e20, null));
        assertThrows(FormatException.class, () -> StringExtensions.format("{1}", "only one"));
        // An index with no matching argument and an unclosed brace both fail.
        assertThrows(FormatException.class, () -> StringExtensions.format("{0", "x"));
    }

    @Test
    void base64FollowsConvertRules() {
        byte[] hello = "Hello".getBytes(StandardCharsets.US_ASCII);
        assertEquals("SGVsbG8=", Convert.toBase64String(hello));
        // Spaces and line breaks anywhere in the input are skipped.
        assertArrayEquals(hello, Convert.fromBase64String(" SGVs\r\nbG8= "));
        assertArrayEquals(new byte[0], Convert.fromBase64String(""));
        // Seven characters is not a multiple of four. "$" is outside the alphabet, and three
        // padding characters are too many.
        assertThrows(FormatException.class, () -> Convert.fromBase64String("SGVsbG8"));
        assertThrows(FormatException.class, () -> Convert.fromBase64String("SGV$bG8="));
        assertThrows(FormatException.class, () -> Convert.fromBase64String("S==="));
    }
}
