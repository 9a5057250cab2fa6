/*
 * Defines the tokens a markup tokenizer emits: start and end tags with their attributes, character
 * runs, comments, doctypes and a single end-of-file marker. Each token carries an integer type
 * code fixed by its subclass constructor, and its text is collected by appending characters into
 * TextBuilder2 buffers as they are read. Apart from the end-of-file marker, tokens come from
 * per-class pools through the static factory methods. recycle calls the token's reset, and each
 * pooled subclass's reset releases the token back to its pool, so a recycled token must not be
 * used again because a later acquire may hand it out.
 */
package com.belvovio.parser.internal.c.a.p.internal.tokens;

import com.belvovio.parser.internal.c.a.p.internal.html.buildCrossIcon;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.ErrorHandler;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.SourceLocation;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.TaggedEntry;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.xml.ObjectPool;
import com.belvovio.parser.internal.c.a.p.internal.xml.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.matching.StringMatcher;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public abstract class Token {

    /**
     * A single shared instance marks end of input; it has no pool and its reset does nothing, so
     * recycling it leaves it usable.
     */
    public static final Token EOF = new EofToken();
    /**
     * The code is fixed per subclass: 0 start tag, 1 end tag, 2 characters, 3 comment, 4 doctype,
     * 5 attribute, 6 end of file.
     */
    private final int type;

    /**
     * Because the constructor is private, only classes nested inside Token can subclass it.
     */
    private Token(int type) {
        this.type = type;
    }

    /**
     * Takes a pooled character token and appends the whole string; CharacterToken.reset empties
     * the buffer before release, so a recycled token starts out empty.
     */
    public static CharacterToken newCharacters(String data) {
        CharacterToken token = CharacterToken.POOL.acquire();
        token.appendString(data);
        return token;
    }

    public static CharacterToken newCharacter(char c) {
        CharacterToken token = CharacterToken.POOL.acquire();
        token.appendChar(c);
        return token;
    }

    public static Comment2 newComment() {
        return Comment2.POOL.acquire();
    }

    /**
     * Builds a comment holding the given text, with the bogus flag set to the given value.
     */
    public static Comment2 newBogusComment(String comment, boolean bogus) {
        Comment2 token = Comment2.POOL.acquire();
        token.appendDataString(comment);
        token.bogus = bogus;
        return token;
    }

    public static DocType newDocType() {
        return DocType.POOL.acquire();
    }

    public static StartTag newStartTag() {
        return StartTag.POOL.acquire();
    }

    public static StartTag newStartTagNamed(String tagName) {
        StartTag startTag = StartTag.POOL.acquire();
        startTag.appendName(tagName);
        return startTag;
    }

    public static EndTag newEndTag() {
        return EndTag.POOL.acquire();
    }

    public static EndTag newEndTagNamed(String tagName) {
        EndTag endTag = EndTag.POOL.acquire();
        endTag.appendName(tagName);
        return endTag;
    }

    /**
     * Any reference to the token should be dropped after this call, since the pool may hand it out
     * again.
     */
    public static void recycle(Token token) {
        token.reset();
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // Gives the name that TokenType assigns to this type code; subclasses that carry text
        // override this to show their content.
        return EnumConverter.getName(TokenType.class, type);
    }

    protected void reset() {
    }

    /**
     * Holds the state shared by start and end tags: a name buffer, an attribute list, the
     * attribute being filled and the self-closing flag.
     */
    public static abstract class TagToken extends Token {

        /**
         * The last attribute made by newAttribute, so the tokenizer can keep appending name and
         * value characters to it.
         */
        public Attribute2 currentAttribute;
        public boolean selfClosing;
        public AttributeList attributes;

        protected TagToken(int type) {
            super(type);
            attributes = new AttributeList();
        }

        protected TextBuilder2 nameBuffer = new TextBuilder2();
        /**
         * Cached result of buildCrossIcon.create for the name; null means it has not been computed
         * yet.
         */
        private buildCrossIcon parsedName;

        public String getName() {
            return nameBuffer.toString();
        }

        /**
         * Replaces the whole name and drops the cached parsed name, so that getParsedName
         * recomputes it.
         */
        public void setName(String name) {
            nameBuffer.setLength(0);
            nameBuffer.append(name);
            parsedName = null;
        }

        /**
         * Created from the name text on the first call and served from the cache after that, until
         * setName or reset clears it.
         */
        public buildCrossIcon getParsedName() {
            if (parsedName == null)
                parsedName = buildCrossIcon.create(getName());
            return parsedName;
        }

        /**
         * Appends the text as given, without the lower-casing that appendNameChar applies.
         */
        public void appendName(String str) {
            nameBuffer.append(str);
        }

        /**
         * Lower-cases each character before appending it, so a tag read as "DIV" builds the name
         * "div".
         */
        public void appendNameChar(char c) {
            if (!CharHelper.isLowerCase(c))
                c = CharHelper.toLowerCase(c);
            nameBuffer.append(c);
        }

        /**
         * Keeps the first attribute of each name and removes the later ones, reporting each
         * removal when a handler is given. For attributes a, b, a: i=0 records a, i=1 records b,
         * i=2 finds a, removes it and steps back to 1, and the loop then ends with a, b.
         */
        public void removeDuplicateAttributes(ErrorHandler errorHandler) {
            GenericList<String> names = new GenericList<String>();
            for (int i = 0; i < attributes.size(); i++) {
                String name = attributes.get_Item(i).name.toString();
                if (names.containsItem(name)) {
                    if (errorHandler != null) {
                        errorHandler.report(new TaggedEntry((byte) 2, StringHelper.format("Duplicate attribute name '{0}'", new Object[]{name}), "", null, null, new SourceLocation(-1L, -1L, 0L, -1L, null, null)));
                    }
                    attributes.removeAt(i);
                    // Stepping back keeps the attribute that shifted into index i from being
                    // skipped.
                    --i;
                } else
                    names.addItem(name);
            }
        }

        /**
         * Takes an attribute from its pool, appends it to the list and makes it current, so the
         * list keeps the input order.
         */
        public Attribute2 newAttribute() {
            currentAttribute = Attribute2.POOL.acquire();
            attributes.addItem(currentAttribute);
            return currentAttribute;
        }

        /**
         * Appends both texts into the new attribute's buffers exactly as given, with no change of
         * case.
         */
        public void addAttribute(String name, String value) {
            Attribute2 attr = newAttribute();
            attr.name.append(name);
            attr.value.append(value);
        }

        // Parsed names are compared by reference.
        public boolean isNameEqual(buildCrossIcon other) {
            // Returns true only when other is the very object that getParsedName returns, not
            // merely an equal one.
            return ObjectHelper.referenceEquals(getParsedName(), other);
        }

        @Override
        protected void reset() {
            // Clears the name, passes each attribute through its own reset before emptying the
            // list, and restores the flags so the tag can be reused blank.
            nameBuffer.setLength(0);
            for (Attribute2 attribute : attributes)
                attribute.reset();
            attributes.clear();
            currentAttribute = null;
            parsedName = null;
            selfClosing = false;
            super.reset();
        }

        /**
         * Searches are linear by exact name, so when names repeat, each search stops at the first
         * match.
         */
        public static class AttributeList extends GenericList<Attribute2> {
            public boolean containsName(String key) {
                for (Attribute2 attr : this) {
                    if (StringHelper.areEqual(attr.name.toString(), key))
                        return true;
                }
                return false;
            }

            public boolean containsAnyName(String... keys) {
                for (Attribute2 attr : this) {
                    String name = attr.name.toString();
                    if (StringMatcher.isAnyOf(name, keys))
                        return true;
                }
                return false;
            }

            /**
             * Returns the value of the first attribute with that name, or null when no attribute
             * has it.
             */
            public String getValue(String key) {
                for (Attribute2 attr : this) {
                    if (StringHelper.areEqual(attr.name.toString(), key))
                        return attr.value.toString();
                }
                return null;
            }
        }

        public static class Attribute2 extends Token {

            /**
             * Attributes use a pool built with their own factory instead of ObjectPool.createPool.
             */
            public static final RasterImageBase<Attribute2> POOL = new RasterImageBase<Attribute2>(new AttributeFactory(), 20, Attribute2.class);

            public Attribute2() {
                super(5);
                name = new TextBuilder2();
                value = new TextBuilder2();
            }

            public TextBuilder2 name;
            public TextBuilder2 value;

            @Override
            protected void reset() {
                // Releases to the pool without emptying name or value; AttributeFactory.reset is
                // where both buffers are emptied.
                POOL.release(this);
            }

            /**
             * Tells the pool how to create and reset attributes; isReusable returns true and
             * newInstance delegates to create.
             */
            private static class AttributeFactory extends ObjectPool.PoolFactory {

                public Attribute2 create() {
                    return new Attribute2();
                }

                @Override
                public boolean isReusable() {
                    return true;
                }

                /**
                 * Empties both buffers so a reused attribute starts with no name and no value.
                 */
                public void reset(Attribute2 item) {
                    item.name.setLength(0);
                    item.value.setLength(0);
                }

                @Override
                public void reset(Object item) {
                    reset((Attribute2) item);
                }

                @Override
                public Object newInstance() {
                    return create();
                }
            }
        }
    }

    public static class CharacterToken extends Token {

        public static final RasterImageBase<CharacterToken> POOL = ObjectPool.createPool(CharacterToken.class);

        public CharacterToken() {
            super(2);
            data = new TextBuilder2();
        }

        private final TextBuilder2 data;
        /**
         * Null means isWhitespace has not run yet; reset sets it back to null.
         */
        private Boolean whitespace = null;

        public void appendChar(char c) {
            data.append(c);
        }

        public void appendString(String str) {
            data.append(str);
        }

        public String getData() {
            return data.toString();
        }

        @Override
        public String toString() {
            return getData();
        }

        /**
         * True only when the buffer holds exactly one character equal to c, so "aa" fails for 'a'.
         */
        public boolean isSingleChar(char c) {
            return data.getLength() == 1 && CharHelper.areEqual(data.charAt(0), c);
        }

        /**
         * Scans once and caches the answer: true when every character is a space, tab, line feed,
         * form feed or carriage return, and also for empty data, where the loop never runs.
         */
        public boolean isWhitespace() {
            if (whitespace == null) {
                whitespace = new Boolean(true);
                int length = data.getLength();
                for (int i = 0; i < length; i++) {
                    char c = data.charAt(i);
                    if (c == ' ' || c == '\t' || c == '\n' || c == '\f' || c == '\r')
                        continue;
                    whitespace = false;
                    break;
                }
            }
            return whitespace;
        }

        @Override
        protected void reset() {
            // Empties the data and the cached whitespace answer before release, so a reacquired
            // token starts blank.
            data.setLength(0);
            whitespace = null;
            POOL.release(this);
        }
    }

    public static class DocType extends Token {

        public static final RasterImageBase<DocType> POOL = ObjectPool.createPool(DocType.class);

        public DocType() {
            super(4);
        }

        public boolean forceQuirks;
        private TextBuilder2 nameBuffer = new TextBuilder2();
        /**
         * A null id means absent; a non-null builder means the id was started, even if it holds no
         * characters.
         */
        private TextBuilder2 publicId;
        private TextBuilder2 systemId;

        public String getName() {
            return nameBuffer.toString();
        }

        /**
         * Returns null when no id was started, otherwise the collected text.
         */
        public String getPublicId() {
            if (publicId == null)
                return null;
            else
                return publicId.toString();
        }

        public String getSystemId() {
            if (systemId == null)
                return null;
            else
                return systemId.toString();
        }

        public void appendName(char c) {
            if (nameBuffer == null)
                nameBuffer = (TextBuilder2) ObjectPool.getBuilderPool().acquire();
            nameBuffer.append(c);
        }

        public void appendPublicId(char c) {
            // The builder is taken from the shared builder pool on the first character and reused
            // for the following ones.
            if (publicId == null)
                publicId = (TextBuilder2) ObjectPool.getBuilderPool().acquire();
            publicId.append(c);
        }

        public void appendSystemId(char c) {
            if (systemId == null)
                systemId = (TextBuilder2) ObjectPool.getBuilderPool().acquire();
            systemId.append(c);
        }

        public void resetPublicId() {
            // Takes a new builder from the shared pool without appending anything, which marks the
            // public id as present.
            publicId = (TextBuilder2) ObjectPool.getBuilderPool().acquire();
        }

        public void resetSystemId() {
            systemId = (TextBuilder2) ObjectPool.getBuilderPool().acquire();
        }

        @Override
        protected void reset() {
            nameBuffer.setLength(0);
            // Returns both id builders to the shared pool and nulls them, so the next use starts
            // with both ids absent.
            if (publicId != null) {
                ObjectPool.getBuilderPool().release(publicId);
                publicId = null;
            }
            if (systemId != null) {
                ObjectPool.getBuilderPool().release(systemId);
                systemId = null;
            }
            forceQuirks = false;
            POOL.release(this);
        }
    }

    public static class Comment2 extends Token {

        public static final RasterImageBase<Comment2> POOL = ObjectPool.createPool(Comment2.class);

        public Comment2() {
            super(3);
            data = new TextBuilder2();
        }

        public boolean bogus;
        private TextBuilder2 data;

        public void appendData(char c) {
            data.append(c);
        }

        public void appendDataString(String str) {
            data.append(str);
        }

        public String getData() {
            return data.toString();
        }

        @Override
        public String toString() {
            if (bogus)
                return StringHelper.concat(new String[]{"<", getData(), ">"});
            else
                return StringHelper.concat(new String[]{"<", getData(), ">"});
        }

        @Override
        protected void reset() {
            data.setLength(0);
            bogus = false;
            POOL.release(this);
        }
    }

    public static class EndTag extends TagToken {

        public static final RasterImageBase<EndTag> POOL = ObjectPool.createPool(EndTag.class);

        public EndTag() {
            super(1);
        }

        @Override
        public String toString() {
            return StringHelper.concat(new String[]{"</", getName(), ">"});
        }

        @Override
        protected void reset() {
            // Clears the tag state before releasing it, so a later acquire receives a blank tag.
            super.reset();
            POOL.release(this);
        }
    }

    public static class StartTag extends TagToken {

        public static final RasterImageBase<StartTag> POOL = ObjectPool.createPool(StartTag.class);

        public StartTag() {
            super(0);
        }

        @Override
        public String toString() {
            // A self-closing tag prints as "<name/>", any other as "<name>".
            if (selfClosing)
                return StringHelper.concat(new String[]{"<", getName(), "/>"});
            else
                return StringHelper.concat(new String[]{"<", getName(), ">"});
        }

        @Override
        protected void reset() {
            super.reset();
            POOL.release(this);
        }
    }

    /**
     * Uses type 6 and inherits the empty reset, so this token is never released into a pool.
     */
    private static class EofToken extends Token {

        public EofToken() {
            super(6);
        }
    }
}
