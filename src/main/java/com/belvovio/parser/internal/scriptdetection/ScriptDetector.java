/*
 * Classifies text by writing script and uses a per-key running score to choose between two
 * candidate words. Each character is mapped to a Script id, first by whitespace and punctuation
 * checks and then by scanning per-script tables of code-point ranges. Those per-character results
 * are tallied into a dominant script for a string, which isCompatible and isAllowedTransition then
 * judge. correctWordWithCache ranks characters by their position in a priority list and keeps a
 * running count and sum per key in a static cache shared by all instances, so earlier calls with
 * the same key shift later decisions. splitIntoScripts labels each UTF-16 unit of a word using the
 * buildNoteIcon classes, which are loaded lazily.
 */
package com.belvovio.parser.internal.scriptdetection;

import com.belvovio.parser.internal.vendor.library.engine.internal.JsUndefined;
import com.belvovio.parser.internal.vendor.library.engine.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.vendor.library.engine.internal.runtime.ValueTypeBase;
import com.belvovio.parser.internal.vendor.library.engine.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.vendor.library.engine.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.vendor.library.engine.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.vendor.library.engine.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.vendor.library.engine.internal.ms.System.Disposable;
import com.belvovio.parser.internal.vendor.library.engine.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.vendor.library.engine.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.vendor.library.engine.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.vendor.library.engine.internal.ms.System.StringHelper;

import java.util.Iterator;

public class ScriptDetector {
    /**
     * Numeric script ids: getCharScript tests ids 1 through 8 in ascending order, and
     * getRangeTable maps each of those ids to a range list, so a new id needs both places updated.
     */
    public static final class Script extends EnumBase {
        public static final int UNKNOWN = 0;
        public static final int UNIVERSAL = 1;
        public static final int LATIN = 2;
        public static final int CYRILLIC = 3;
        public static final int HEBREW = 4;
        public static final int ARABIC = 5;
        public static final int CJK = 6;
        public static final int BRAHMIC = 7;
        public static final int OTHER = 8;

        private Script() {
        }

        static {
            // Registers the display name for each numeric value with EnumBase; the longs here must
            // match the int constants above.
            EnumBase.register(new EnumBase.EnumRegistration(Script.class, Integer.class) {
                {
                    addMember("Unknown", 0L);
                    addMember("Universal", 1L);
                    addMember("Latin", 2L);
                    addMember("Cyrillic", 3L);
                    addMember("Hebrew", 4L);
                    addMember("Arabic", 5L);
                    addMember("CJK", 6L);
                    addMember("Brahmic", 7L);
                    addMember("Other", 8L);
                }
            });
        }
    }

    /**
     * Language ids registered with EnumBase in the same way as Script.
     */
    public static final class Language extends EnumBase {
        public static final int UNKNOWN = 0;
        public static final int ENGLISH = 1;

        private Language() {
        }

        static {
            EnumBase.register(new EnumBase.EnumRegistration(Language.class, Integer.class) {
                {
                    addMember("Unknown", 0L);
                    addMember("English", 1L);
                }
            });
        }
    }

    /**
     * Domain ids registered with EnumBase in the same way as Script.
     */
    public static final class Domain extends EnumBase {
        public static final int UNKNOWN = 0;
        public static final int BUSINESS = 1;

        private Domain() {
        }

        static {
            EnumBase.register(new EnumBase.EnumRegistration(Domain.class, Integer.class) {
                {
                    addMember("Unknown", 0L);
                    addMember("Business", 1L);

                }
            });
        }
    }

    /**
     * Only read by isCompatible, where it is passed as the first argument to isAllowedTransition.
     */
    private int windowSize;
    /**
     * Only stored and returned through getOffset and setOffset.
     */
    private int offset;
    /**
     * Static, so every ScriptDetector reads and writes the same running count and sum for a given
     * key until resetCache or removeFromCache.
     */
    private static Dictionary2<String, ScriptStats> statsCache;
    /**
     * A character's index in this list is its rank in correctWordWithTable, and a lower index
     * counts as more common; indexOf returns the first match, so a repeated value would keep its
     * earlier rank.
     */
    private GenericList<Integer> commonCharactersPriority;
    /**
     * Each range list holds inclusive bounds as flat pairs (low at an even index, high at the next
     * odd one), so its length must stay even for isInRanges.
     */
    private GenericList<Integer> universalRanges;
    private GenericList<Integer> latinRanges;
    private GenericList<Integer> cyrillicRanges;
    private GenericList<Integer> hebrewRanges;
    private GenericList<Integer> arabicRanges;
    private GenericList<Integer> chineseJapaneseKoreanRanges;
    private GenericList<Integer> brahmicRanges;
    private GenericList<Integer> otherRanges;
    private GenericList<Integer> nonPrintableCharacters;
    /**
     * Built on the first call to getCharClasses, never in the constructors.
     */
    private GenericList<buildNoteIcon> charClasses;

    public final int getWindowSize() {
        return windowSize;
    }

    public final void setWindowSize(int value) {
        windowSize = value;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    /**
     * Lazy getter; getCharClass goes through it, so the classes are loaded only when they are
     * first needed.
     */
    final GenericList<buildNoteIcon> getCharClasses() {
        if (charClasses == null) {
            initCharClasses();
        }
        return charClasses;
    }

    /**
     * With windowSize 0, isAllowedTransition(0, ...) always returns true, so isCompatible then
     * returns false only for the non-Latin scripts.
     */
    public ScriptDetector() {
        initTables(0, 0);
    }

    public ScriptDetector(int windowSize, int offset) {
        initTables(windowSize, offset);
    }

    /**
     * Builds fresh range and priority tables for each instance, but creates the shared static
     * cache only when it is still null, so stats gathered by other instances are kept.
     */
    private void initTables(int windowSize, int offset) {
        this.windowSize = windowSize;
        this.offset = offset;
        commonCharactersPriority = new GenericList<Integer>();
        commonCharactersPriority.addItem(32);
        commonCharactersPriority.addItem(101);
        commonCharactersPriority.addItem(116);
        commonCharactersPriority.addItem(111);
        commonCharactersPriority.addItem(97);
        commonCharactersPriority.addItem(105);
        commonCharactersPriority.addItem(110);
        commonCharactersPriority.addItem(114);
        commonCharactersPriority.addItem(115);
        commonCharactersPriority.addItem(46);
        commonCharactersPriority.addItem(108);
        commonCharactersPriority.addItem(99);
        commonCharactersPriority.addItem(100);
        commonCharactersPriority.addItem(117);
        commonCharactersPriority.addItem(104);
        commonCharactersPriority.addItem(109);
        commonCharactersPriority.addItem(112);
        commonCharactersPriority.addItem(102);
        commonCharactersPriority.addItem(49);
        commonCharactersPriority.addItem(48);
        commonCharactersPriority.addItem(121);
        commonCharactersPriority.addItem(160);
        commonCharactersPriority.addItem(103);
        commonCharactersPriority.addItem(50);
        commonCharactersPriority.addItem(95);
        commonCharactersPriority.addItem(44);
        commonCharactersPriority.addItem(83);
        commonCharactersPriority.addItem(65);
        commonCharactersPriority.addItem(69);
        commonCharactersPriority.addItem(84);
        commonCharactersPriority.addItem(98);
        commonCharactersPriority.addItem(73);
        commonCharactersPriority.addItem(67);
        commonCharactersPriority.addItem(56);
        commonCharactersPriority.addItem(78);
        commonCharactersPriority.addItem(51);
        commonCharactersPriority.addItem(119);
        commonCharactersPriority.addItem(82);
        commonCharactersPriority.addItem(118);
        commonCharactersPriority.addItem(55);
        commonCharactersPriority.addItem(79);
        commonCharactersPriority.addItem(53);
        commonCharactersPriority.addItem(80);
        commonCharactersPriority.addItem(52);
        commonCharactersPriority.addItem(68);
        commonCharactersPriority.addItem(57);
        commonCharactersPriority.addItem(45);
        commonCharactersPriority.addItem(54);
        commonCharactersPriority.addItem(77);
        commonCharactersPriority.addItem(47);
        commonCharactersPriority.addItem(76);
        commonCharactersPriority.addItem(58);
        commonCharactersPriority.addItem(70);
        commonCharactersPriority.addItem(41);
        commonCharactersPriority.addItem(40);
        commonCharactersPriority.addItem(107);
        commonCharactersPriority.addItem(66);
        commonCharactersPriority.addItem(120);
        commonCharactersPriority.addItem(85);
        commonCharactersPriority.addItem(72);
        commonCharactersPriority.addItem(65533);
        commonCharactersPriority.addItem(71);
        commonCharactersPriority.addItem(86);
        commonCharactersPriority.addItem(89);
        commonCharactersPriority.addItem(87);
        commonCharactersPriority.addItem(113);
        commonCharactersPriority.addItem(37);
        commonCharactersPriority.addItem(36);
        commonCharactersPriority.addItem(74);
        commonCharactersPriority.addItem(0);
        commonCharactersPriority.addItem(88);
        commonCharactersPriority.addItem(106);
        commonCharactersPriority.addItem(122);
        commonCharactersPriority.addItem(75);
        commonCharactersPriority.addItem(9);
        commonCharactersPriority.addItem(34);
        commonCharactersPriority.addItem(39);
        commonCharactersPriority.addItem(8226);
        commonCharactersPriority.addItem(42);
        commonCharactersPriority.addItem(8217);
        commonCharactersPriority.addItem(59);
        commonCharactersPriority.addItem(38);
        commonCharactersPriority.addItem(8211);
        commonCharactersPriority.addItem(90);
        commonCharactersPriority.addItem(81);
        commonCharactersPriority.addItem(63);
        commonCharactersPriority.addItem(91);
        commonCharactersPriority.addItem(43);
        commonCharactersPriority.addItem(93);
        commonCharactersPriority.addItem(8208);
        commonCharactersPriority.addItem(35);
        commonCharactersPriority.addItem(8220);
        commonCharactersPriority.addItem(8221);
        commonCharactersPriority.addItem(8195);
        commonCharactersPriority.addItem(233);
        commonCharactersPriority.addItem(8194);
        commonCharactersPriority.addItem(61);
        commonCharactersPriority.addItem(64);
        commonCharactersPriority.addItem(64257);
        commonCharactersPriority.addItem(8805);
        commonCharactersPriority.addItem(62);
        commonCharactersPriority.addItem(169);
        commonCharactersPriority.addItem(126);
        commonCharactersPriority.addItem(124);
        commonCharactersPriority.addItem(174);
        commonCharactersPriority.addItem(33);
        commonCharactersPriority.addItem(8804);
        commonCharactersPriority.addItem(232);
        commonCharactersPriority.addItem(8212);
        commonCharactersPriority.addItem(8722);
        commonCharactersPriority.addItem(60);
        commonCharactersPriority.addItem(92);
        commonCharactersPriority.addItem(64258);
        commonCharactersPriority.addItem(177);
        commonCharactersPriority.addItem(8482);
        commonCharactersPriority.addItem(192);
        commonCharactersPriority.addItem(183);
        commonCharactersPriority.addItem(201);
        commonCharactersPriority.addItem(8364);
        commonCharactersPriority.addItem(9744);
        commonCharactersPriority.addItem(64256);
        commonCharactersPriority.addItem(186);
        commonCharactersPriority.addItem(200);
        commonCharactersPriority.addItem(224);
        commonCharactersPriority.addItem(252);
        commonCharactersPriority.addItem(8216);
        commonCharactersPriority.addItem(8594);
        commonCharactersPriority.addItem(64259);
        commonCharactersPriority.addItem(94);
        commonCharactersPriority.addItem(167);
        commonCharactersPriority.addItem(176);
        commonCharactersPriority.addItem(916);
        commonCharactersPriority.addItem(163);
        commonCharactersPriority.addItem(168);
        commonCharactersPriority.addItem(173);
        commonCharactersPriority.addItem(182);
        commonCharactersPriority.addItem(189);
        commonCharactersPriority.addItem(206);
        commonCharactersPriority.addItem(231);
        commonCharactersPriority.addItem(234);
        commonCharactersPriority.addItem(894);
        commonCharactersPriority.addItem(8230);
        commonCharactersPriority.addItem(9746);
        // Universal pairs are checked before every other script table, so any overlap with a later
        // table resolves to UNIVERSAL.
        universalRanges = new GenericList<Integer>();
        universalRanges.addItem(9);
        universalRanges.addItem(12);
        universalRanges.addItem(32);
        universalRanges.addItem(64);
        universalRanges.addItem(123);
        universalRanges.addItem(126);
        universalRanges.addItem(160);
        universalRanges.addItem(191);
        universalRanges.addItem(697);
        universalRanges.addItem(1023);
        universalRanges.addItem(7376);
        universalRanges.addItem(7679);
        universalRanges.addItem(8192);
        universalRanges.addItem(9215);
        universalRanges.addItem(9312);
        universalRanges.addItem(10239);
        universalRanges.addItem(10496);
        universalRanges.addItem(11263);
        universalRanges.addItem(11776);
        universalRanges.addItem(11858);
        universalRanges.addItem(42192);
        universalRanges.addItem(42239);
        universalRanges.addItem(42752);
        universalRanges.addItem(42783);
        universalRanges.addItem(65056);
        universalRanges.addItem(65071);
        universalRanges.addItem(65104);
        universalRanges.addItem(65131);
        universalRanges.addItem(65280);
        universalRanges.addItem(65380);
        universalRanges.addItem(65504);
        universalRanges.addItem(65533);
        latinRanges = new GenericList<Integer>();
        latinRanges.addItem(65);
        latinRanges.addItem(122);
        latinRanges.addItem(192);
        latinRanges.addItem(696);
        latinRanges.addItem(7680);
        latinRanges.addItem(7935);
        latinRanges.addItem(11360);
        latinRanges.addItem(11391);
        latinRanges.addItem(42784);
        latinRanges.addItem(43007);
        latinRanges.addItem(43824);
        latinRanges.addItem(43883);
        latinRanges.addItem(64256);
        latinRanges.addItem(64262);
        cyrillicRanges = new GenericList<Integer>();
        cyrillicRanges.addItem(1024);
        cyrillicRanges.addItem(1327);
        cyrillicRanges.addItem(7296);
        cyrillicRanges.addItem(7304);
        cyrillicRanges.addItem(11264);
        cyrillicRanges.addItem(11358);
        cyrillicRanges.addItem(11744);
        cyrillicRanges.addItem(11775);
        cyrillicRanges.addItem(42560);
        cyrillicRanges.addItem(42655);
        hebrewRanges = new GenericList<Integer>();
        hebrewRanges.addItem(1424);
        hebrewRanges.addItem(1524);
        hebrewRanges.addItem(64288);
        hebrewRanges.addItem(64335);
        arabicRanges = new GenericList<Integer>();
        arabicRanges.addItem(1536);
        arabicRanges.addItem(1919);
        arabicRanges.addItem(2144);
        arabicRanges.addItem(2154);
        arabicRanges.addItem(2208);
        arabicRanges.addItem(2303);
        arabicRanges.addItem(64336);
        arabicRanges.addItem(65021);
        arabicRanges.addItem(65136);
        arabicRanges.addItem(65279);
        chineseJapaneseKoreanRanges = new GenericList<Integer>();
        chineseJapaneseKoreanRanges.addItem(4352);
        chineseJapaneseKoreanRanges.addItem(4607);
        chineseJapaneseKoreanRanges.addItem(11904);
        chineseJapaneseKoreanRanges.addItem(12271);
        chineseJapaneseKoreanRanges.addItem(12288);
        chineseJapaneseKoreanRanges.addItem(19893);
        chineseJapaneseKoreanRanges.addItem(19968);
        chineseJapaneseKoreanRanges.addItem(40959);
        chineseJapaneseKoreanRanges.addItem(43360);
        chineseJapaneseKoreanRanges.addItem(43388);
        chineseJapaneseKoreanRanges.addItem(44032);
        chineseJapaneseKoreanRanges.addItem(55291);
        chineseJapaneseKoreanRanges.addItem(63744);
        chineseJapaneseKoreanRanges.addItem(64217);
        chineseJapaneseKoreanRanges.addItem(65040);
        chineseJapaneseKoreanRanges.addItem(65049);
        chineseJapaneseKoreanRanges.addItem(65072);
        chineseJapaneseKoreanRanges.addItem(65103);
        chineseJapaneseKoreanRanges.addItem(65381);
        chineseJapaneseKoreanRanges.addItem(65500);
        brahmicRanges = new GenericList<Integer>();
        brahmicRanges.addItem(2304);
        brahmicRanges.addItem(4255);
        brahmicRanges.addItem(6016);
        brahmicRanges.addItem(6137);
        brahmicRanges.addItem(6400);
        brahmicRanges.addItem(6829);
        brahmicRanges.addItem(7168);
        brahmicRanges.addItem(7295);
        brahmicRanges.addItem(7360);
        brahmicRanges.addItem(7367);
        brahmicRanges.addItem(43008);
        brahmicRanges.addItem(43311);
        brahmicRanges.addItem(43968);
        brahmicRanges.addItem(44025);
        otherRanges = new GenericList<Integer>();
        otherRanges.addItem(1328);
        otherRanges.addItem(1423);
        otherRanges.addItem(1920);
        otherRanges.addItem(1969);
        otherRanges.addItem(1984);
        otherRanges.addItem(2042);
        otherRanges.addItem(2048);
        otherRanges.addItem(2142);
        otherRanges.addItem(4256);
        otherRanges.addItem(4351);
        otherRanges.addItem(4608);
        otherRanges.addItem(6003);
        otherRanges.addItem(6144);
        otherRanges.addItem(6389);
        otherRanges.addItem(6912);
        otherRanges.addItem(7167);
        otherRanges.addItem(7312);
        otherRanges.addItem(7359);
        otherRanges.addItem(7936);
        otherRanges.addItem(8190);
        otherRanges.addItem(11392);
        otherRanges.addItem(11632);
        otherRanges.addItem(11648);
        otherRanges.addItem(11742);
        otherRanges.addItem(19904);
        otherRanges.addItem(19967);
        otherRanges.addItem(40960);
        otherRanges.addItem(42182);
        otherRanges.addItem(42240);
        otherRanges.addItem(42539);
        otherRanges.addItem(42656);
        otherRanges.addItem(42743);
        otherRanges.addItem(43312);
        otherRanges.addItem(43359);
        otherRanges.addItem(43392);
        otherRanges.addItem(43822);
        otherRanges.addItem(43888);
        otherRanges.addItem(43967);
        otherRanges.addItem(64275);
        otherRanges.addItem(64279);
        nonPrintableCharacters = new GenericList<Integer>();
        nonPrintableCharacters.addItem(0);
        nonPrintableCharacters.addItem(8);
        nonPrintableCharacters.addItem(13);
        nonPrintableCharacters.addItem(31);
        nonPrintableCharacters.addItem(127);
        nonPrintableCharacters.addItem(159);
        nonPrintableCharacters.addItem(65024);
        nonPrintableCharacters.addItem(65039);
        // The null check keeps an existing cache; only resetCache replaces it.
        if (statsCache == null)
            statsCache = new Dictionary2<String, ScriptStats>();
    }

    /**
     * The dominant script of text2 decides first: CYRILLIC through OTHER rejects at once, and
     * UNKNOWN, UNIVERSAL or LATIN moves on to the transition checks.
     */
    public final boolean isCompatible(String text1, String text2) {
        int script1 = getDominantScript(text2);
        switch (script1) {
            case Script.CYRILLIC:
            case Script.HEBREW:
            case Script.ARABIC:
            case Script.CJK:
            case Script.BRAHMIC:
            case Script.OTHER:
                return false;
            default: {
                // Rejects only when both checks fail; because of the && short-circuit, text1's
                // dominant script is computed only when the text2 check fails. With windowSize 1,
                // the result is true if either text's dominant script is LATIN or UNIVERSAL.
                if (!isAllowedTransition(getWindowSize(), script1) && !isAllowedTransition(getWindowSize(), getDominantScript(text1)))
                    return false;
                return true;
            }
        }
    }

    /**
     * Passes a null key, so nothing is read from or written to the cache.
     */
    public final String correctWord(String text1, String text2) {
        return correctWordWithCache(text1, text2, null);
    }

    public final String correctWordWithCache(String text1, String text2, String key) {
        return correctWordWithTable(text1, text2, key, commonCharactersPriority);
    }

    /**
     * Compares the words character by character up to the shorter length and adds up rank
     * differences (rank of word1's char minus rank of word2's char). A positive average picks
     * word2. With a key, the count and sum carry on from earlier calls with that key.
     */
    private String correctWordWithTable(String word1, String word2, String key, GenericList<Integer> orderTable) {
        boolean defined = !StringHelper.isNullOrEmpty(key);
        long nSumFirst = 0;
        long nSumSecond = 0;
        int minLength = MathHelper.min(word1.length(), word2.length());
        // An empty word returns word1 before the cache is read or updated.
        if (minLength == 0)
            return word1;
        // Seeds the totals from a copy of the cached stats, so the comparison is cumulative over
        // every call that used this key.
        if (defined && statsCache.containsKey(key)) {
            ScriptStats stats = statsCache.get_Item(key).copy();
            nSumFirst = stats.getCount();
            nSumSecond = stats.getSum();
        }
        for (int index = 0; index < minLength; index++) {
            int orderFirst;
            // Characters missing from the table get rank size(), which places them after every
            // listed character.
            if (orderTable.containsItem((int) word1.charAt(index)))
                orderFirst = orderTable.indexOf((int) word1.charAt(index));
            else
                orderFirst = orderTable.size();
            int orderSecond;
            if (orderTable.containsItem((int) word2.charAt(index)))
                orderSecond = orderTable.indexOf((int) word2.charAt(index));
            else
                orderSecond = orderTable.size();
            nSumFirst++;
            // Example: word1 char at rank 5 and word2 char at rank 2 adds 3 to the sum and 1 to
            // the count.
            nSumSecond += (orderFirst - orderSecond);
        }
        // Stores a copy so that the local stats object is never the cached entry; this runs even
        // when the sum is zero.
        if (defined) {
            ScriptStats stats = new ScriptStats();
            stats.setCount(nSumFirst);
            stats.setSum(nSumSecond);
            if (!statsCache.containsKey(key)) {
                statsCache.addItem(key, stats.copy());
            } else
                statsCache.set_Item(key, stats.copy());
        }
        // A positive average order difference means the second word uses more common characters
        double ratio = -1;
        // Count is at least 1 whenever the loop ran, so the -1 default only survives when no
        // character was compared.
        if (nSumFirst > 0)
            ratio = nSumSecond / TypeHelper.castToDouble(nSumFirst, 12);
        // A zero or negative average (a tie, or word1 using higher-ranked characters) keeps word1.
        return ratio > 0 ? word2 : word1;
    }

    /**
     * Tallies the script of every UTF-16 unit, takes the two most frequent scripts, rejects text
     * where those two together cover less than half of the units, and then resolves Latin and
     * Universal against the runner-up.
     */
    public final int getDominantScript(String text) {
        if (StringHelper.isNullOrEmpty(text))
            return Script.UNKNOWN;
        Dictionary2<Integer, Integer> scriptCounts = new Dictionary2<Integer, Integer>();
        for (int i = 0; i < text.length(); i++) {
            int script = getCharScript(text.charAt(i));
            if (scriptCounts.containsKey(script))
                scriptCounts.set_Item(script, scriptCounts.get_Item(script) + 1);
            else
                scriptCounts.addItem(script, 1);
        }
        // An empty exclusion list gives the overall top script; ties go to whichever entry the
        // dictionary iteration reaches first.
        int firstDominant = findMostFrequent(scriptCounts, new GenericList<Integer>());
        GenericList<Integer> exclude = new GenericList<Integer>();
        exclude.addItem(firstDominant);
        int secondDominant = findMostFrequent(scriptCounts, exclude);
        // When only one script occurs, findMostFrequent returns 0 (UNKNOWN), and that key is
        // absent, so the count here is 0.
        int secondCount = scriptCounts.containsKey(secondDominant) ? scriptCounts.get_Item(secondDominant) : 0;
        // Example: 10 units with top counts 3 and 1 give 4 < 5, so the result is UNKNOWN.
        if ((double) (scriptCounts.get_Item(firstDominant) + secondCount) < (text.length()) / 2d) {
            return Script.UNKNOWN;
        }
        switch (firstDominant) {
            case Script.UNIVERSAL:
            case Script.LATIN:
                // The UNIVERSAL and LATIN cases each return the first dominant script: first LATIN
                // with second UNIVERSAL gives LATIN, and first UNIVERSAL with second LATIN gives
                // UNIVERSAL.
                switch (secondDominant) {
                    case Script.UNIVERSAL:
                        return Script.LATIN;
                    case Script.LATIN:
                        return Script.UNIVERSAL;
                    // Covers both having no second script and having UNKNOWN as the real
                    // runner-up; more than one unknown character makes the whole text UNKNOWN.
                    case Script.UNKNOWN:
                        if (!scriptCounts.containsKey(Script.UNKNOWN) || scriptCounts.get_Item(Script.UNKNOWN) <= 1)
                            return firstDominant;
                        return Script.UNKNOWN;
                    // A non-Latin runner-up wins over a dominant LATIN or UNIVERSAL, so even a
                    // minority of such characters decides the result.
                    case Script.HEBREW:
                    case Script.CYRILLIC:
                    case Script.ARABIC:
                    case Script.CJK:
                    case Script.BRAHMIC:
                    case Script.OTHER:
                        return secondDominant;
                    default:
                        return Script.UNKNOWN;
                }
            case Script.HEBREW:
            case Script.CYRILLIC:
            case Script.ARABIC:
            case Script.CJK:
            case Script.BRAHMIC:
            case Script.OTHER:
                return firstDominant;
            // An UNKNOWN first dominant, including text made up only of unmatched characters, ends
            // here.
            default:
                return Script.UNKNOWN;
        }
    }

    /**
     * Returns a Script id for one UTF-16 unit; a supplementary character's two halves are
     * classified separately.
     */
    public final int getCharScript(char character) {
        //Whitespaces fall into universal
        if (CharHelper.isWhiteSpace(character) || CharHelper.isPunctuation(character))
            return Script.UNIVERSAL;
        // The first table that contains the character wins, so the ascending id order settles any
        // overlap between tables.
        for (int i = 1; i <= 8; i++) {
            if (isInRanges(character, getRangeTable(i)))
                return i;
        }
        return Script.UNKNOWN;
    }

    /**
     * Ids without a table get a new empty list, which isInRanges always rejects.
     */
    private GenericList<Integer> getRangeTable(int script) {
        GenericList<Integer> ranges;
        switch (script) {
            case Script.UNIVERSAL:
                ranges = universalRanges;
                break;
            case Script.LATIN:
                ranges = latinRanges;
                break;
            case Script.CYRILLIC:
                ranges = cyrillicRanges;
                break;
            case Script.HEBREW:
                ranges = hebrewRanges;
                break;
            case Script.ARABIC:
                ranges = arabicRanges;
                break;
            case Script.CJK:
                ranges = chineseJapaneseKoreanRanges;
                break;
            case Script.BRAHMIC:
                ranges = brahmicRanges;
                break;
            case Script.OTHER:
                ranges = otherRanges;
                break;
            default:
                ranges = new GenericList<Integer>();
                break;
        }
        return ranges;
    }

    /**
     * Example: with the pair 65 and 122, a character of value 100 satisfies 65 <= 100 <= 122 and
     * returns true.
     */
    private boolean isInRanges(char ch, GenericList<Integer> ranges) {
        for (int i = 0; i < ranges.size(); i += 2) {
            if (ch >= ranges.get_Item(i) && ch <= ranges.get_Item(i + 1))
                return true;
        }
        return false;
    }

    /**
     * Returns the key with the strictly highest count, skipping excluded keys; it returns 0 when
     * nothing qualifies, which is the same value as Script.UNKNOWN.
     */
    private int findMostFrequent(Dictionary2<Integer, Integer> dict, GenericList<Integer> exclude) {
        {
            int maxChar = 0;
            int maxCount = 0;
            Iterator combinedDictionary2Enumerator = dict.iterator();
            try {
                while (combinedDictionary2Enumerator.hasNext()) {
                    DictionaryEntry2 entry = (DictionaryEntry2) combinedDictionary2Enumerator.next();
                    // The strict > keeps the first entry found among equal counts, and since
                    // maxCount starts at 0, a count of 0 is never chosen.
                    if (!exclude.containsItem((Integer) entry.getKey()) && (Integer) entry.getValue() > maxCount) {
                        maxCount = 	(Integer) entry.getValue();
                        maxChar = (Integer) entry.getKey();
                    }
                }
            } finally {
                // Disposes the iterator only when it implements Disposable, even if the loop
                // throws.
                if (TypeHelper.isInstanceOf(combinedDictionary2Enumerator, Disposable.class))
                    ((Disposable) combinedDictionary2Enumerator).dispose();
            }
            return maxChar;

        }
    }

    /**
     * UNKNOWN allows everything, UNIVERSAL allows only LATIN or UNIVERSAL, and every other first
     * argument refuses.
     */
    public final boolean isAllowedTransition(int scriptMin, int scriptMax) {
        switch (scriptMin) {
            case Script.UNKNOWN:
                return true;
            case Script.UNIVERSAL:
                return scriptMax == Script.LATIN || scriptMax == Script.UNIVERSAL;
            default:
                return false;
        }
    }

    /**
     * Replaces the shared cache for all instances, dropping every key's accumulated stats.
     */
    public static void resetCache() {
        statsCache = new Dictionary2<String, ScriptStats>();
    }

    /**
     * Does nothing for a key that is not in the cache.
     */
    public static void removeFromCache(String fontName) {
        if (statsCache.containsKey(fontName)) {
            statsCache.removeItemByKey(fontName);
        }
    }

    /**
     * Fills charClasses with the 308 entries from buildSpeechIcon.get(0) through get(307), in
     * index order; this order is the search order used by getCharClass.
     */
    private void initCharClasses() {
        charClasses = new GenericList<buildNoteIcon>();
        // one entry per character class
        for (int i = 0; i < 308; i++) {
            charClasses.addItem(buildSpeechIcon.get(i));
        }
    }

    /**
     * Linear scan in list order; the first class whose contains accepts the code returns, and the
     * last entry is the fallback when none does.
     */
    final buildNoteIcon getCharClass(int ch) {
        Iterator iterator = getCharClasses().iterator();
        try {
            while (iterator.hasNext()) {
                buildNoteIcon cc = (buildNoteIcon) iterator.next();
                if (cc.contains(ch))
                    return cc;
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return charClasses.get_Item(charClasses.size() - 1);
    }

    /**
     * Writes into scriptSplit[0] a list with one script string per UTF-16 unit of word and reports
     * whether any unit got a script; only index 0 of the array is used.
     */
    @SuppressWarnings("unchecked")
    public final boolean splitIntoScripts(String word, GenericList<String>[] scriptSplit) {
        //Group string based on dominant script
        scriptSplit[0] = new GenericList<String>();
        boolean foundFirstScript = false;

        for (int i = 0; i < word.length(); i++) {
            char character = word.charAt(i);
            buildNoteIcon charClass = getCharClass(character);
            // Classes 148 and 149 mark the start of a two-unit sequence, and the loop index is
            // advanced to take the next unit as well.
            boolean isSurrogate = charClass.getId() == 148 || charClass.getId() == 149;
            if (isSurrogate) {
                i++;
                char nextCharacter = word.charAt(i);
                int codePoint;
                // A next unit in 0xDC00..0xDFFF is combined with the current one into a single
                // code point.
                if ((nextCharacter & 0xFFFFFFFFL) >= 0xDC00L && (nextCharacter & 0xFFFFFFFFL) <= 0xDFFFL) {
                    //This is low surrogate
                    codePoint = (int) JsUndefined.FontHelper2.toCodePoint(character & 0xFFFFFFFFL, nextCharacter);
                } else {
                    // Otherwise only the next unit is classified, and the current unit's class is
                    // replaced by it.
                    codePoint = nextCharacter;
                }
                charClass = getCharClass(codePoint);
            }

            // Takes the first script reported for the class, and an empty string when the class
            // reports none.
            GenericList<String> foundScripts = buildStarIcon.getScripts(charClass);
            if (foundScripts.size() != 0) {
                scriptSplit[0].addItem(foundScripts.get_Item(0));
                foundFirstScript = true;
            } else
                scriptSplit[0].addItem(StringHelper.Empty);
            // Repeats the last label so that the list stays the same length as word when two units
            // were consumed.
            if (isSurrogate)//Surrogate string contains two UTF16 codepoints
                scriptSplit[0].addItem(scriptSplit[0].get_Item(scriptSplit[0].size() - 1));
        }
        // True only if at least one unit was assigned a non-empty script list.
        return foundFirstScript;
    }

    /**
     * Accepts the inclusive range from '+' to 'z' plus the space character.
     */
    public static boolean isAsciiWordChar(char ch) {
        return (ch >= '+' && ch <= 'z') || ch == ' ';
    }

    /**
     * An empty phrase returns true because the loop never runs.
     */
    public static boolean isAsciiWord(String phrase) {
        for (int i = 0; i < phrase.length(); i++) {
            if (!isAsciiWordChar(phrase.charAt(i)))
                return false;
        }
        return true;
    }

    public static boolean isThaiVowel(char ch) {// [\u0e34-\u0e37]|\u0e31|\u0e47])
        return (ch >= 3636 && ch <= 3639) || ch == 3633 || ch == 3655;
    }

    public static boolean isThaiTone(char ch) {// [\u0e48-\u0e4c]
        return (ch >= 3656 && ch <= 3660);
    }

    /**
     * Running totals for one cache key: Count is the number of character pairs compared, and Sum
     * is the accumulated rank difference.
     */
    static class ScriptStats extends ValueTypeBase {
        private long Count;
        private long Sum;

        public ScriptStats() {
        }

        final long getCount() {
            return Count;
        }

        final void setCount(long value) {
            Count = value;
        }

        final long getSum() {
            return Sum;
        }

        final void setSum(long value) {
            Sum = value;
        }

        /**
         * Compares Count and Sum field by field.
         */
        public static boolean areEqualValues(ScriptStats sValue1, ScriptStats sValue2) {
            return (sValue1.getCount() == sValue2.getCount() && sValue1.getSum() == sValue2.getSum());
        }

        public static boolean valuesDiffer(ScriptStats sValue1, ScriptStats sValue2) {
            return areEqualValues(sValue1, sValue2) == false;
        }

        /**
         * Overwrites both fields of the target with this object's values.
         */
        public void copyTo(ScriptStats value) {
            value.Count = this.Count;
            value.Sum = this.Sum;
        }

        /**
         * Used for both reading from and writing to statsCache, so the cached instance is never
         * shared with callers.
         */
        public ScriptStats copy() {
            ScriptStats target = new ScriptStats();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object value) {
            copyTo((ScriptStats) value);
        }

        private boolean isEqualTo(ScriptStats obj) {
            return true;
        }

        /**
         * Returns false for null or a non-ScriptStats object and true for the same reference; any
         * other object is judged by isEqualTo.
         */
        public boolean equals(Object obj) {
            if (ObjectHelper.referenceEquals(null, obj))
                return false;
            if (ObjectHelper.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof ScriptStats))
                return false;
            return isEqualTo((ScriptStats) obj);
        }

        public static boolean areEqual(ScriptStats sValue1, ScriptStats sValue2) {
            return sValue1.equals(sValue2);
        }

    }
}
