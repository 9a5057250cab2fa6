/*
 * Looks up HTML entity names in a string and maps each one to the text of its numeric character
 * reference. A fixed list of name and value pairs is built once for the single INSTANCE. On the
 * first call, matchEntity turns that list into a character trie. The trie's first level is a
 * dictionary keyed by each name's first character, and each deeper level is built only when a
 * lookup first reaches it. Matching moves a StringCharEnumerator through the text one character
 * ahead of the trie node being checked, and returns the entity it finds through a one-element
 * array. The root dictionary and each node's expanded level are kept and reused by later calls.
 */
package com.belvovio.parser.internal.css2;

import com.belvovio.parser.internal.core.api.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.api.runtime.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.api.runtime.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.core.api.runtime.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.api.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.api.runtime.internal.text.TextBuilder;

public class HtmlEntities implements IGenericEnumerable<HtmlEntity> {
    
    /**
     * The only instance, because the constructor is private. The entry list is filled when the
     * class initializes, but the trie is not built until matchEntity is first called.
     */
    public static final HtmlEntities INSTANCE = new HtmlEntities();
    
    /**
     * Name and value pairs in insertion order. The same list drives iteration, concatValues and
     * the root level of the trie. It is filled once, in the constructor.
     */
    private final IGenericList<HtmlEntity> entries;
    
    /**
     * Root of the trie, keyed by the first character of each name. It is null until the first
     * matchEntity call and is not rebuilt after that.
     */
    private Dictionary<Character, EntityTrieNode> index;
    
    private HtmlEntities() {
        entries = createEntries();
    }
    
    /**
     * The list order sets the order of entries within each trie node. Every name stays reachable
     * wherever a short name sits relative to longer names that share its prefix.
     */
    private static IGenericList<HtmlEntity> createEntries() {
        IGenericList<HtmlEntity> entries = new List<HtmlEntity>();
        // Each value is the numeric reference text itself, not the decoded character. For example,
        // nbsp yields "&#160;".
        entries.addItem(new HtmlEntity("nbsp", "&#160;"));
        entries.addItem(new HtmlEntity("iexcl", "&#161;"));
        entries.addItem(new HtmlEntity("cent", "&#162;"));
        entries.addItem(new HtmlEntity("pound", "&#163;"));
        entries.addItem(new HtmlEntity("curren", "&#164;"));
        entries.addItem(new HtmlEntity("yen", "&#165;"));
        entries.addItem(new HtmlEntity("brvbar", "&#166;"));
        entries.addItem(new HtmlEntity("sect", "&#167;"));
        entries.addItem(new HtmlEntity("uml", "&#168;"));
        entries.addItem(new HtmlEntity("copy", "&#169;"));
        entries.addItem(new HtmlEntity("ordf", "&#170;"));
        entries.addItem(new HtmlEntity("laquo", "&#171;"));
        entries.addItem(new HtmlEntity("not", "&#172;"));
        entries.addItem(new HtmlEntity("shy", "&#173;"));
        entries.addItem(new HtmlEntity("reg", "&#174;"));
        entries.addItem(new HtmlEntity("macr", "&#175;"));
        entries.addItem(new HtmlEntity("deg", "&#176;"));
        entries.addItem(new HtmlEntity("plusmn", "&#177;"));
        entries.addItem(new HtmlEntity("sup2", "&#178;"));
        entries.addItem(new HtmlEntity("sup3", "&#179;"));
        entries.addItem(new HtmlEntity("acute", "&#180;"));
        entries.addItem(new HtmlEntity("micro", "&#181;"));
        entries.addItem(new HtmlEntity("para", "&#182;"));
        entries.addItem(new HtmlEntity("middot", "&#183;"));
        entries.addItem(new HtmlEntity("cedil", "&#184;"));
        entries.addItem(new HtmlEntity("sup1", "&#185;"));
        entries.addItem(new HtmlEntity("ordm", "&#186;"));
        entries.addItem(new HtmlEntity("raquo", "&#187;"));
        entries.addItem(new HtmlEntity("frac14", "&#188;"));
        entries.addItem(new HtmlEntity("frac12", "&#189;"));
        entries.addItem(new HtmlEntity("frac34", "&#190;"));
        entries.addItem(new HtmlEntity("iquest", "&#191;"));
        entries.addItem(new HtmlEntity("Agrave", "&#192;"));
        entries.addItem(new HtmlEntity("Aacute", "&#193;"));
        entries.addItem(new HtmlEntity("Acirc", "&#194;"));
        entries.addItem(new HtmlEntity("Atilde", "&#195;"));
        entries.addItem(new HtmlEntity("Auml", "&#196;"));
        entries.addItem(new HtmlEntity("Aring", "&#197;"));
        entries.addItem(new HtmlEntity("AElig", "&#198;"));
        entries.addItem(new HtmlEntity("Ccedil", "&#199;"));
        entries.addItem(new HtmlEntity("Egrave", "&#200;"));
        entries.addItem(new HtmlEntity("Eacute", "&#201;"));
        entries.addItem(new HtmlEntity("Ecirc", "&#202;"));
        entries.addItem(new HtmlEntity("Euml", "&#203;"));
        entries.addItem(new HtmlEntity("Igrave", "&#204;"));
        entries.addItem(new HtmlEntity("Iacute", "&#205;"));
        entries.addItem(new HtmlEntity("Icirc", "&#206;"));
        entries.addItem(new HtmlEntity("Iuml", "&#207;"));
        entries.addItem(new HtmlEntity("ETH", "&#208;"));
        entries.addItem(new HtmlEntity("Ntilde", "&#209;"));
        entries.addItem(new HtmlEntity("Ograve", "&#210;"));
        entries.addItem(new HtmlEntity("Oacute", "&#211;"));
        entries.addItem(new HtmlEntity("Ocirc", "&#212;"));
        entries.addItem(new HtmlEntity("Otilde", "&#213;"));
        entries.addItem(new HtmlEntity("Ouml", "&#214;"));
        entries.addItem(new HtmlEntity("times", "&#215;"));
        entries.addItem(new HtmlEntity("Oslash", "&#216;"));
        entries.addItem(new HtmlEntity("Ugrave", "&#217;"));
        entries.addItem(new HtmlEntity("Uacute", "&#218;"));
        entries.addItem(new HtmlEntity("Ucirc", "&#219;"));
        entries.addItem(new HtmlEntity("Uuml", "&#220;"));
        entries.addItem(new HtmlEntity("Yacute", "&#221;"));
        entries.addItem(new HtmlEntity("THORN", "&#222;"));
        entries.addItem(new HtmlEntity("szlig", "&#223;"));
        entries.addItem(new HtmlEntity("agrave", "&#224;"));
        entries.addItem(new HtmlEntity("aacute", "&#225;"));
        entries.addItem(new HtmlEntity("acirc", "&#226;"));
        entries.addItem(new HtmlEntity("atilde", "&#227;"));
        entries.addItem(new HtmlEntity("auml", "&#228;"));
        entries.addItem(new HtmlEntity("aring", "&#229;"));
        entries.addItem(new HtmlEntity("aelig", "&#230;"));
        entries.addItem(new HtmlEntity("ccedil", "&#231;"));
        entries.addItem(new HtmlEntity("egrave", "&#232;"));
        entries.addItem(new HtmlEntity("eacute", "&#233;"));
        entries.addItem(new HtmlEntity("ecirc", "&#234;"));
        entries.addItem(new HtmlEntity("euml", "&#235;"));
        entries.addItem(new HtmlEntity("igrave", "&#236;"));
        entries.addItem(new HtmlEntity("iacute", "&#237;"));
        entries.addItem(new HtmlEntity("icirc", "&#238;"));
        entries.addItem(new HtmlEntity("iuml", "&#239;"));
        entries.addItem(new HtmlEntity("eth", "&#240;"));
        entries.addItem(new HtmlEntity("ntilde", "&#241;"));
        entries.addItem(new HtmlEntity("ograve", "&#242;"));
        entries.addItem(new HtmlEntity("oacute", "&#243;"));
        entries.addItem(new HtmlEntity("ocirc", "&#244;"));
        entries.addItem(new HtmlEntity("otilde", "&#245;"));
        entries.addItem(new HtmlEntity("ouml", "&#246;"));
        entries.addItem(new HtmlEntity("divide", "&#247;"));
        entries.addItem(new HtmlEntity("oslash", "&#248;"));
        entries.addItem(new HtmlEntity("ugrave", "&#249;"));
        entries.addItem(new HtmlEntity("uacute", "&#250;"));
        entries.addItem(new HtmlEntity("ucirc", "&#251;"));
        entries.addItem(new HtmlEntity("uuml", "&#252;"));
        entries.addItem(new HtmlEntity("yacute", "&#253;"));
        entries.addItem(new HtmlEntity("thorn", "&#254;"));
        entries.addItem(new HtmlEntity("yuml", "&#255;"));
        entries.addItem(new HtmlEntity("fnof", "&#402;"));
        entries.addItem(new HtmlEntity("Alpha", "&#913;"));
        entries.addItem(new HtmlEntity("Beta", "&#914;"));
        entries.addItem(new HtmlEntity("Gamma", "&#915;"));
        entries.addItem(new HtmlEntity("Delta", "&#916;"));
        entries.addItem(new HtmlEntity("Epsilon", "&#917;"));
        entries.addItem(new HtmlEntity("Zeta", "&#918;"));
        entries.addItem(new HtmlEntity("Eta", "&#919;"));
        entries.addItem(new HtmlEntity("Theta", "&#920;"));
        entries.addItem(new HtmlEntity("Iota", "&#921;"));
        entries.addItem(new HtmlEntity("Kappa", "&#922;"));
        entries.addItem(new HtmlEntity("Lambda", "&#923;"));
        entries.addItem(new HtmlEntity("Mu", "&#924;"));
        entries.addItem(new HtmlEntity("Nu", "&#925;"));
        entries.addItem(new HtmlEntity("Xi", "&#926;"));
        entries.addItem(new HtmlEntity("Omicron", "&#927;"));
        entries.addItem(new HtmlEntity("Pi", "&#928;"));
        entries.addItem(new HtmlEntity("Rho", "&#929;"));
        entries.addItem(new HtmlEntity("Sigma", "&#931;"));
        entries.addItem(new HtmlEntity("Tau", "&#932;"));
        entries.addItem(new HtmlEntity("Upsilon", "&#933;"));
        entries.addItem(new HtmlEntity("Phi", "&#934;"));
        entries.addItem(new HtmlEntity("Chi", "&#935;"));
        entries.addItem(new HtmlEntity("Psi", "&#936;"));
        entries.addItem(new HtmlEntity("Omega", "&#937;"));
        entries.addItem(new HtmlEntity("alpha", "&#945;"));
        entries.addItem(new HtmlEntity("beta", "&#946;"));
        entries.addItem(new HtmlEntity("gamma", "&#947;"));
        entries.addItem(new HtmlEntity("delta", "&#948;"));
        entries.addItem(new HtmlEntity("epsilon", "&#949;"));
        entries.addItem(new HtmlEntity("zeta", "&#950;"));
        entries.addItem(new HtmlEntity("eta", "&#951;"));
        entries.addItem(new HtmlEntity("theta", "&#952;"));
        entries.addItem(new HtmlEntity("iota", "&#953;"));
        entries.addItem(new HtmlEntity("kappa", "&#954;"));
        entries.addItem(new HtmlEntity("lambda", "&#955;"));
        entries.addItem(new HtmlEntity("mu", "&#956;"));
        entries.addItem(new HtmlEntity("nu", "&#957;"));
        entries.addItem(new HtmlEntity("xi", "&#958;"));
        entries.addItem(new HtmlEntity("omicron", "&#959;"));
        entries.addItem(new HtmlEntity("pi", "&#960;"));
        entries.addItem(new HtmlEntity("rho", "&#961;"));
        entries.addItem(new HtmlEntity("sigmaf", "&#962;"));
        entries.addItem(new HtmlEntity("sigma", "&#963;"));
        entries.addItem(new HtmlEntity("tau", "&#964;"));
        entries.addItem(new HtmlEntity("upsilon", "&#965;"));
        entries.addItem(new HtmlEntity("phi", "&#966;"));
        entries.addItem(new HtmlEntity("chi", "&#967;"));
        entries.addItem(new HtmlEntity("psi", "&#968;"));
        entries.addItem(new HtmlEntity("omega", "&#969;"));
        entries.addItem(new HtmlEntity("thetasym", "&#977;"));
        entries.addItem(new HtmlEntity("upsih", "&#978;"));
        entries.addItem(new HtmlEntity("piv", "&#982;"));
        entries.addItem(new HtmlEntity("bull", "&#8226;"));
        entries.addItem(new HtmlEntity("hellip", "&#8230;"));
        entries.addItem(new HtmlEntity("prime", "&#8242;"));
        // Trie keys are exact characters, so "Prime" and "prime" start in different root branches
        // and never collide.
        entries.addItem(new HtmlEntity("Prime", "&#8243;"));
        entries.addItem(new HtmlEntity("oline", "&#8254;"));
        entries.addItem(new HtmlEntity("frasl", "&#8260;"));
        entries.addItem(new HtmlEntity("weierp", "&#8472;"));
        entries.addItem(new HtmlEntity("image", "&#8465;"));
        entries.addItem(new HtmlEntity("real", "&#8476;"));
        entries.addItem(new HtmlEntity("trade", "&#8482;"));
        entries.addItem(new HtmlEntity("alefsym", "&#8501;"));
        entries.addItem(new HtmlEntity("larr", "&#8592;"));
        entries.addItem(new HtmlEntity("uarr", "&#8593;"));
        entries.addItem(new HtmlEntity("rarr", "&#8594;"));
        entries.addItem(new HtmlEntity("darr", "&#8595;"));
        entries.addItem(new HtmlEntity("harr", "&#8596;"));
        entries.addItem(new HtmlEntity("crarr", "&#8629;"));
        entries.addItem(new HtmlEntity("lArr", "&#8656;"));
        entries.addItem(new HtmlEntity("uArr", "&#8657;"));
        entries.addItem(new HtmlEntity("rArr", "&#8658;"));
        entries.addItem(new HtmlEntity("dArr", "&#8659;"));
        entries.addItem(new HtmlEntity("hArr", "&#8660;"));
        entries.addItem(new HtmlEntity("forall", "&#8704;"));
        entries.addItem(new HtmlEntity("part", "&#8706;"));
        entries.addItem(new HtmlEntity("exist", "&#8707;"));
        entries.addItem(new HtmlEntity("empty", "&#8709;"));
        entries.addItem(new HtmlEntity("nabla", "&#8711;"));
        entries.addItem(new HtmlEntity("isin", "&#8712;"));
        entries.addItem(new HtmlEntity("notin", "&#8713;"));
        entries.addItem(new HtmlEntity("ni", "&#8715;"));
        entries.addItem(new HtmlEntity("prod", "&#8719;"));
        entries.addItem(new HtmlEntity("sum", "&#8721;"));
        entries.addItem(new HtmlEntity("minus", "&#8722;"));
        entries.addItem(new HtmlEntity("lowast", "&#8727;"));
        entries.addItem(new HtmlEntity("radic", "&#8730;"));
        entries.addItem(new HtmlEntity("prop", "&#8733;"));
        entries.addItem(new HtmlEntity("infin", "&#8734;"));
        entries.addItem(new HtmlEntity("ang", "&#8736;"));
        entries.addItem(new HtmlEntity("and", "&#8743;"));
        entries.addItem(new HtmlEntity("or", "&#8744;"));
        entries.addItem(new HtmlEntity("cap", "&#8745;"));
        entries.addItem(new HtmlEntity("cup", "&#8746;"));
        entries.addItem(new HtmlEntity("int", "&#8747;"));
        entries.addItem(new HtmlEntity("there4", "&#8756;"));
        entries.addItem(new HtmlEntity("sim", "&#8764;"));
        entries.addItem(new HtmlEntity("cong", "&#8773;"));
        entries.addItem(new HtmlEntity("asymp", "&#8776;"));
        entries.addItem(new HtmlEntity("ne", "&#8800;"));
        entries.addItem(new HtmlEntity("equiv", "&#8801;"));
        entries.addItem(new HtmlEntity("le", "&#8804;"));
        entries.addItem(new HtmlEntity("ge", "&#8805;"));
        entries.addItem(new HtmlEntity("sub", "&#8834;"));
        entries.addItem(new HtmlEntity("sup", "&#8835;"));
        entries.addItem(new HtmlEntity("nsub", "&#8836;"));
        entries.addItem(new HtmlEntity("sube", "&#8838;"));
        entries.addItem(new HtmlEntity("supe", "&#8839;"));
        entries.addItem(new HtmlEntity("oplus", "&#8853;"));
        entries.addItem(new HtmlEntity("otimes", "&#8855;"));
        entries.addItem(new HtmlEntity("perp", "&#8869;"));
        entries.addItem(new HtmlEntity("sdot", "&#8901;"));
        entries.addItem(new HtmlEntity("lceil", "&#8968;"));
        entries.addItem(new HtmlEntity("rceil", "&#8969;"));
        entries.addItem(new HtmlEntity("lfloor", "&#8970;"));
        entries.addItem(new HtmlEntity("rfloor", "&#8971;"));
        entries.addItem(new HtmlEntity("lang", "&#9001;"));
        entries.addItem(new HtmlEntity("rang", "&#9002;"));
        entries.addItem(new HtmlEntity("loz", "&#9674;"));
        entries.addItem(new HtmlEntity("spades", "&#9824;"));
        entries.addItem(new HtmlEntity("clubs", "&#9827;"));
        entries.addItem(new HtmlEntity("hearts", "&#9829;"));
        entries.addItem(new HtmlEntity("diams", "&#9830;"));
        entries.addItem(new HtmlEntity("quot", "&#34;"));
        entries.addItem(new HtmlEntity("amp", "&#38;"));
        entries.addItem(new HtmlEntity("lt", "&#60;"));
        entries.addItem(new HtmlEntity("gt", "&#62;"));
        entries.addItem(new HtmlEntity("OElig", "&#338;"));
        entries.addItem(new HtmlEntity("oelig", "&#339;"));
        entries.addItem(new HtmlEntity("Scaron", "&#352;"));
        entries.addItem(new HtmlEntity("scaron", "&#353;"));
        entries.addItem(new HtmlEntity("Yuml", "&#376;"));
        entries.addItem(new HtmlEntity("circ", "&#710;"));
        entries.addItem(new HtmlEntity("tilde", "&#732;"));
        entries.addItem(new HtmlEntity("ensp", "&#8194;"));
        entries.addItem(new HtmlEntity("emsp", "&#8195;"));
        entries.addItem(new HtmlEntity("thinsp", "&#8201;"));
        entries.addItem(new HtmlEntity("zwnj", "&#8204;"));
        entries.addItem(new HtmlEntity("zwj", "&#8205;"));
        entries.addItem(new HtmlEntity("lrm", "&#8206;"));
        entries.addItem(new HtmlEntity("rlm", "&#8207;"));
        entries.addItem(new HtmlEntity("ndash", "&#8211;"));
        entries.addItem(new HtmlEntity("mdash", "&#8212;"));
        entries.addItem(new HtmlEntity("lsquo", "&#8216;"));
        entries.addItem(new HtmlEntity("rsquo", "&#8217;"));
        entries.addItem(new HtmlEntity("sbquo", "&#8218;"));
        entries.addItem(new HtmlEntity("ldquo", "&#8220;"));
        entries.addItem(new HtmlEntity("rdquo", "&#8221;"));
        entries.addItem(new HtmlEntity("bdquo", "&#8222;"));
        entries.addItem(new HtmlEntity("dagger", "&#8224;"));
        entries.addItem(new HtmlEntity("Dagger", "&#8225;"));
        entries.addItem(new HtmlEntity("permil", "&#8240;"));
        entries.addItem(new HtmlEntity("lsaquo", "&#8249;"));
        entries.addItem(new HtmlEntity("rsaquo", "&#8250;"));
        entries.addItem(new HtmlEntity("euro", "&#8364;"));
        return entries;
    }
    
    @Override
    public final IGenericEnumerator<HtmlEntity> iterator() {
        // Hands out the list's own enumerator, so iteration follows insertion order. As
        // concatValues shows, a caller that finishes early may need to dispose it.
        return entries.iterator();
    }
    
    /**
     * Appends every entity value in list order. The first two entries alone give "&#160;&#161;",
     * and an empty list would give "".
     */
    public final String concatValues() {
        TextBuilder vsd = new TextBuilder();
        HtmlEntity entity;
        IGenericEnumerator<HtmlEntity> en = iterator();
        try {
            while (en.hasNext()) {
                entity = en.next();
                vsd.append(entity.getValue());
            }
        } finally {
            // This sits in finally so the enumerator is released even if getValue or append
            // throws. The type check skips enumerators that are not disposable.
            if (ObjectCasts.isInstanceOf(en, IDisposable.class)) {
                ((IDisposable) en).dispose();
            }
        }
        return vsd.toString();
    }
    
    // Matches the entity name that follows the character at start; the index is built on first use.
    // A leading '#' (numeric reference) is accepted without an entity.
    public final boolean matchEntity(String text, int start, HtmlEntity[] data) {
        // Only the first-character level is built here. Each deeper level is built by a node's
        // expand the first time a lookup reaches that node.
        if (index == null) {
            int maxLen = 0;
            {
                boolean[] hasTerminal = new boolean[]{false};
                index = EntityTrieNode.buildIndex(entries, 0, hasTerminal, data);
                boolean terminal = hasTerminal[0];
            }
        }
        // Cleared here so that every false return, and the '#' case, leave data[0] null. Callers
        // must pass an array with at least one slot.
        data[0] = null;
        // The enumerator starts on start, and each hasNext call moves it forward, so the character
        // at start is never looked up. For "&amp;" with start 0, the first name character read is
        // 'a'.
        StringCharEnumerator en = new StringCharEnumerator(text, start);
        // Nothing follows start, for example a lone "&" at the end of the text, so no name can
        // match.
        if (!en.hasNext()) {
            return false;
        }
        if (!index.containsKey(en.current())) {
            // No name begins with '#', so a numeric reference always reaches this branch. It
            // returns true with data[0] still null, which sets it apart from a named match.
            if (en.current() == '#') {
                return true;
            } else {
                return false;
            }
        }
        // Root node for the first name character. Its depth is 0, so its own children are keyed by
        // each name's second character.
        EntityTrieNode node = index.get_Item(en.current());
        // A first name character with nothing after it fails here. For example, "&l" at the end of
        // the text returns false even though "lt" and others start with 'l'.
        if (!en.hasNext()) {
            return false;
        }
        // match needs en to sit on the character after the node's character, which the hasNext
        // call just above provides. "&notin;" walks n, o, t, i, n and yields "notin". No ';' is
        // required after a name, so "&notx" yields "not".
        return node.match(en, data);
    }
    
    /**
     * Cursor used as a one-character look-ahead. hasNext both tests for and moves to the next
     * character, while current and next read without moving. reset returns the cursor to start.
     */
    private static class StringCharEnumerator implements IGenericEnumerator {

        /**
         * The position reset returns to. The character here is skipped by the first hasNext call.
         */
        private int start;

        /**
         * Index that current() reads. hasNext only ever moves it forward by one.
         */
        private int position;

        private String text;

        public StringCharEnumerator(String text, int start) {
            this.text = text;
            this.start = start;
            this.position = start;
        }

        @Override
        public final boolean hasNext() {
            // Advances only when a following character exists, so position stops at the last
            // index. For "&lt" from 0, the calls return true, true, then false, with position left
            // at 2.
            if (position + 1 < text.length()) {
                position++;
                return true;
            }
            return false;
        }

        @Override
        public final void reset() {
            position = start;
        }

        /**
         * Reads at position without moving it. matchEntity reads it only after a hasNext call has
         * returned true.
         */
        public final Character current() {
            return text.charAt(position);
        }

        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Like current, this does not advance, so any loop over the cursor must call hasNext to
         * make progress.
         */
        @Override
        public Object next() {
            return current();
        }
    }
    
    /**
     * One trie node. It holds all entries whose names share a prefix whose last character sits at
     * index depth. expand derives the child dictionary and the terminal entry from that list the
     * first time they are needed.
     */
    private static class EntityTrieNode {
        
        private char ch;
        
        /**
         * Child nodes keyed by the name character at index depth + 1. The field stays null until
         * expand runs.
         */
        private Dictionary<Character, EntityTrieNode> childIndex;
        
        /**
         * Entries, not nodes: every name with this node's prefix, in list order. expand groups
         * them into childIndex.
         */
        private IGenericList<HtmlEntity> children;
        
        /**
         * Index within the names of this node's own character. Root nodes have depth 0.
         */
        private int depth;
        
        /**
         * True when some name has length depth + 1, meaning the name ends exactly at this node.
         */
        private boolean terminal;
        
        /**
         * Entry whose name ends at this node. If several did, buildIndex would keep the last one
         * in list order.
         */
        private HtmlEntity value;
        
        /**
         * Guards expand so that each node builds its level only once.
         */
        private boolean expanded;
        
        /**
         * text is this node's character. children starts empty and is filled through addEntry
         * while the parent's buildIndex groups entries.
         */
        public EntityTrieNode(char text, int depth) {
            ch = text;
            this.depth = depth;
            children = new List<>();
        }
        
        /**
         * In the shown code, this is called only from buildIndex, before the node is expanded.
         * Because of the expanded guard, entries added after expansion would not appear in
         * childIndex.
         */
        public final void addEntry(HtmlEntity entry) {
            children.addItem(entry);
        }
        
        /**
         * Expands first because the terminal flag is set by expand, not by the constructor. match
         * calls this when the input ends right after the child's character.
         */
        public final boolean isTerminal() {
            if (!expanded) {
                expand();
            }
            return terminal;
        }
        
        /**
         * en must already be on the character after this node's. Longer names below this node are
         * tried first, so the longest name along a path wins.
         */
        public final boolean match(StringCharEnumerator en, HtmlEntity[] data) {
            // childIndex, terminal and value are only valid after expansion.
            if (!expanded) {
                expand();
            }
            // Longer names below this node are tried first; a name ending here is the fallback.
            if (childIndex.containsKey(en.current())) {
                // The child's character is at index depth + 1, which is the character en currently
                // holds.
                EntityTrieNode child = childIndex.get_Item(en.current());
                // Moves en past the child's character, which is the precondition of the child's
                // match.
                if (en.hasNext()) {
                    // If the deeper match fails, control falls through to this node's own entry.
                    // For "&notix", the 'i' node finds no 'x' child and is not terminal, so the
                    // 't' node returns "not".
                    if (child.match(en, data)) {
                        return true;
                    }
                } else if (child.isTerminal()) {
                    // A name ending at the child matches when no further input character follows.
                    data[0] = child.value;
                    return true;
                }
            }
            // Reached when no longer name matched along this path. For "&not;", the 't' node has
            // only an 'i' child, so ';' ends up here.
            if (terminal) {
                data[0] = value;
                return true;
            }
            // No name ends on this path, so the slot is cleared to keep a failed lookup from
            // carrying an entity.
            data[0] = null;
            return false;
        }
        
        /**
         * Builds this node's level from its entry list. The current fields are copied into the
         * arrays, but buildIndex resets both arrays, so afterwards they describe only names that
         * end at this node.
         */
        private void expand() {
            if (!expanded) {
                {
                    boolean[] hasTerminal = new boolean[]{terminal};
                    HtmlEntity[] val = new HtmlEntity[]{value};
                    // Groups by the character one index past this node's own. For the 't' node of
                    // "not" and "notin" (depth 2), this is index 3: "not" becomes terminal and
                    // "notin" goes under 'i'.
                    childIndex = buildIndex(children, depth + 1, hasTerminal, val);
                    terminal = hasTerminal[0];
                    value = val[0];
                }
                // Set only after the fields are assigned, so the guard never lets match use a
                // half-built node.
                expanded = true;
            }
        }
        
        // Groups the entries by their name's character at depth; an entry whose name ends there becomes the terminal value.
        public static Dictionary<Character, EntityTrieNode> buildIndex(IGenericList<HtmlEntity> children, int depth, boolean[] hasTerminal, HtmlEntity[] value) {
            // Each call builds a new dictionary. Nothing is shared between levels.
            Dictionary<Character, EntityTrieNode> result = new Dictionary<>();
            // Both out slots are reset first, clearing whatever the caller passed in; an entry
            // ending at this depth sets them again.
            hasTerminal[0] = false;
            value[0] = null;
            HtmlEntity entry;
            IGenericEnumerator<HtmlEntity> en = children.iterator();
            try {
                while (en.hasNext()) {
                    entry = en.next();
                    // The name has no character at depth, meaning it ends at the parent node. The
                    // node becomes terminal with this entry, and grouping goes on with the rest.
                    if (depth >= entry.getName().length()) {
                        hasTerminal[0] = true;
                        value[0] = entry;
                        continue;
                    }
                    // The grouping key. At depth 1, "notin" gives 'o' and "nbsp" gives 'b', so the
                    // two split into separate children.
                    char key = entry.getName().charAt(depth);
                    EntityTrieNode node;
                    // Entries keep list order within each child.
                    if (!result.containsKey(key)) {
                        // The new node takes this depth, so its own children will be keyed one
                        // index further along.
                        node = new EntityTrieNode(key, depth);
                        result.addItem(key, node);
                    } else {
                        node = result.get_Item(key);
                    }
                    // Entries are added in list order, so each child's list keeps the order of the
                    // master list.
                    node.addEntry(entry);
                }
            } finally {
                // The enumerator is disposed on every exit.
                if (ObjectCasts.isInstanceOf(en, IDisposable.class)) {
                    ((IDisposable) en).dispose();
                }
            }
            // An empty entry list gives an empty dictionary with both out slots left as reset:
            // false and null.
            return result;
        }
    }

}
