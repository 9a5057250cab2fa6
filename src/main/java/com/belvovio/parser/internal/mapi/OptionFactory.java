/*
 * Turns an attribute name and a raw value into an Attribute2 by looking the name up in a
 * dictionary of nested factories that the singleton constructor fills once. createAttribute
 * delegates to the registered factory for the name and falls back to a NamedAttribute that keeps
 * the name when none is registered. Some nested factories build a new object on every call. Others
 * build a candidate, test it against a fixed list of shared static constants in order, and hand
 * back the first constant that matches, so a recognised value yields a shared instance. Every
 * nested factory holds a reference to the OptionFactory that created it.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * Factory for attribute instances, selected by attribute name.
 */
class OptionFactory implements AttributeFactory
{
    /**
     * Private nested class for default implementation.
     */
    private static class DefaultFactory
        implements AttributeFactory
    {
        /**
         * Back-reference to the OptionFactory that built this factory, assigned once through
         * setOwner while the constructor runs.
         */
        private OptionFactory owner;

        /**
         * Called only from createDefault, which passes the singleton that is still being
         * constructed.
         */
        public DefaultFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        /**
         * Ignores name, because the dictionary key has already chosen this factory, and wraps the
         * raw value in a new DefaultAttribute on each call, so no instance is shared between
         * calls.
         */
        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            Attribute2 attr = new DefaultAttribute(value);


            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.TEXT_NAME; each call builds a new TextValue from the raw
     * value and never returns a shared instance.
     */
    private static class TextFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public TextFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            Attribute2 attr = new TextValue(value);


            return attr;
        }
    }
    /**
     * Factory registered under the empty-string key, so an empty name reaches it rather than the
     * NamedAttribute fallback; each call builds a new ObjectAttribute.
     */
    private static class ObjectFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public ObjectFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            Attribute2 attr = new ObjectAttribute(value);


            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.COOKIE_ATTRIBUTE_NAME that maps a recognised cookie
     * attribute name onto one of five shared CookieAttributeName constants and otherwise returns
     * the new candidate.
     */
    private static class CookieAttributeFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public CookieAttributeFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            // The candidate is built first because each shared constant's matches method takes an
            // instance of the same type to compare against.
            CookieAttributeName attr = new CookieAttributeName(value);

            // Checks run in a fixed order, expires, path, domain, maxAge, secure, and the first
            // constant whose matches reports true is returned; for a value that matches
            // pathAttribute, the expires test fails, the path test succeeds, and the candidate is
            // discarded.
            if (CookieAttributeName.expiresAttribute.matches(attr))
            {
                return CookieAttributeName.expiresAttribute;
            }
            else
            {
                if (CookieAttributeName.pathAttribute.matches(attr))
                {
                    return CookieAttributeName.pathAttribute;
                }
                else
                {
                    if (CookieAttributeName.domainAttribute.matches(attr))
                    {
                        return CookieAttributeName.domainAttribute;
                    }
                    else
                    {
                        if (CookieAttributeName.maxAgeAttribute.matches(attr))
                        {
                            return CookieAttributeName.maxAgeAttribute;
                        }
                        else
                        {
                            if (CookieAttributeName.secureAttribute.matches(attr))
                            {
                                return CookieAttributeName.secureAttribute;
                            }
                        }
                    }
                }
            }

            // No shared constant matched, so the new candidate is returned; two calls with the
            // same unmatched value therefore give two distinct objects.
            return attr;
        }
    }
    /**
     * Private nested class for MailboxCommand implementation.
     */
    private static class MailboxFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public MailboxFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        /**
         * Registered under Attribute2.MAILBOX_NAME; wraps the raw value in a new MailboxCommand on
         * each call with no shared-instance lookup.
         */
        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            Attribute2 attr = new MailboxCommand(value);


            return attr;
        }
    }
    /**
     * Private nested class for ExamineCommand implementation.
     */
    private static class ExamineFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public ExamineFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        /**
         * Registered under Attribute2.EXAMINE_NAME; builds a new ExamineCommand from the value on
         * each call.
         */
        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            Attribute2 attr = new ExamineCommand(value);


            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.SIMPLE_NAME; each call returns a new SimpleAttribute
     * holding the raw value.
     */
    private static class SimpleFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public SimpleFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            Attribute2 attr = new SimpleAttribute(value);


            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.RECORD_NAME that prefers the two shared RecordAttribute
     * constants over a new object.
     */
    private static class RecordFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public RecordFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            RecordAttribute attr = new RecordAttribute(value);

            // VALUE_ONE is tested before VALUE_TWO, so if both would match, VALUE_ONE wins.
            if (RecordAttribute.VALUE_ONE.matches(attr))
            {
                return RecordAttribute.VALUE_ONE;
            }
            else
            {
                if (RecordAttribute.VALUE_TWO.matches(attr))
                {
                    return RecordAttribute.VALUE_TWO;
                }
            }

            // Neither constant matched; the freshly built RecordAttribute is returned instead.
            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.PATH_ITEM_NAME; each call builds a new PathItemAttribute
     * from the value.
     */
    private static class PathItemFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public PathItemFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            Attribute2 attr = new PathItemAttribute(value);


            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.FREEBUSY_NAME that resolves a value to one of four
     * shared FreebusyNameEnum constants when possible.
     */
    private static class FreebusyFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public FreebusyFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            FreebusyNameEnum attr = new FreebusyNameEnum(value);

            // The order BEGIN_NAME, END_NAME, TZID_NAME, VALUE_NAME decides which constant is
            // returned when more than one matches; the first match ends the search.
            if (FreebusyNameEnum.BEGIN_NAME.matches(attr))
            {
                return FreebusyNameEnum.BEGIN_NAME;
            }
            else
            {
                if (FreebusyNameEnum.END_NAME.matches(attr))
                {
                    return FreebusyNameEnum.END_NAME;
                }
                else
                {
                    if (FreebusyNameEnum.TZID_NAME.matches(attr))
                    {
                        return FreebusyNameEnum.TZID_NAME;
                    }
                    else
                    {
                        if (FreebusyNameEnum.VALUE_NAME.matches(attr))
                        {
                            return FreebusyNameEnum.VALUE_NAME;
                        }
                    }
                }
            }

            // No FreebusyNameEnum constant matched, so the caller receives the candidate built
            // from the raw value.
            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.ARCHIVE_NAME; returns a new ArchiveAttribute on every
     * call.
     */
    private static class ArchiveFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public ArchiveFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            Attribute2 attr = new ArchiveAttribute(value);


            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.MAPI_NAME; every call wraps the raw value text in a new
     * MapiPropertyIdentifier.
     */
    private static class MapiFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public MapiFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            Attribute2 attr = new MapiPropertyIdentifier(value);


            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.ROLE_NAME that resolves values against the seven shared
     * ExtendedAttribute constants, VALUE_ONE through VALUE_SEVEN, tested in that order.
     */
    private static class RoleFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public RoleFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            // The ExtendedAttribute constructor runs the value through CookieStrings.unquote, so
            // the candidate compared below holds the unquoted text, just as the shared constants
            // do.
            ExtendedAttribute attr = new ExtendedAttribute(value);

            if (ExtendedAttribute.VALUE_ONE.matches(attr))
            {
                return ExtendedAttribute.VALUE_ONE;
            }
            else
            {
                if (ExtendedAttribute.VALUE_TWO.matches(attr))
                {
                    return ExtendedAttribute.VALUE_TWO;
                }
                else
                {
                    if (ExtendedAttribute.VALUE_THREE.matches(attr))
                    {
                        return ExtendedAttribute.VALUE_THREE;
                    }
                    else
                    {
                        if (ExtendedAttribute.VALUE_FOUR.matches(attr))
                        {
                            return ExtendedAttribute.VALUE_FOUR;
                        }
                        else
                        {
                            if (ExtendedAttribute.VALUE_FIVE.matches(attr))
                            {
                                return ExtendedAttribute.VALUE_FIVE;
                            }
                            else
                            {
                                if (ExtendedAttribute.VALUE_SIX.matches(attr))
                                {
                                    return ExtendedAttribute.VALUE_SIX;
                                }
                                else
                                {
                                    if (ExtendedAttribute.VALUE_SEVEN.matches(attr))
                                    {
                                        return ExtendedAttribute.VALUE_SEVEN;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // None of the seven constants matched, so a new ExtendedAttribute carrying the
            // unquoted value is returned.
            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.STATUS_NAME; returns StatusAttribute.VALUE_ONE or
     * VALUE_TWO when one matches, testing VALUE_ONE first, else the new candidate.
     */
    private static class StatusFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public StatusFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            StatusAttribute attr = new StatusAttribute(value);

            if (StatusAttribute.VALUE_ONE.matches(attr))
            {
                return StatusAttribute.VALUE_ONE;
            }
            else
            {
                if (StatusAttribute.VALUE_TWO.matches(attr))
                {
                    return StatusAttribute.VALUE_TWO;
                }
            }

            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.LITERAL_NAME; returns LiteralType.VALUE_ONE or VALUE_TWO
     * when one matches, testing VALUE_ONE first, else the new candidate.
     */
    private static class LiteralTypeFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public LiteralTypeFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            LiteralType attr = new LiteralType(value);

            if (LiteralType.VALUE_ONE.matches(attr))
            {
                return LiteralType.VALUE_ONE;
            }
            else
            {
                if (LiteralType.VALUE_TWO.matches(attr))
                {
                    return LiteralType.VALUE_TWO;
                }
            }

            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.VALUE_TYPE_NAME; checks the three shared ValueType
     * constants in order and returns the first match, or the new candidate if none matches.
     */
    private static class ValueTypeFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public ValueTypeFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            ValueType attr = new ValueType(value);

            if (ValueType.VALUE_ONE.matches(attr))
            {
                return ValueType.VALUE_ONE;
            }
            else
            {
                if (ValueType.VALUE_TWO.matches(attr))
                {
                    return ValueType.VALUE_TWO;
                }
                else
                {
                    if (ValueType.VALUE_THREE.matches(attr))
                    {
                        return ValueType.VALUE_THREE;
                    }
                }
            }

            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.TEXT_ATTRIBUTE_NAME that resolves values against the
     * four shared TextAttribute constants, VALUE_ONE to VALUE_FOUR, in that order.
     */
    private static class TextAttributeFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public TextAttributeFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            // TextAttribute unquotes its text in its constructor through CookieStrings.unquote, so
            // quoted and unquoted forms of the same value give candidates with the same text.
            TextAttribute attr = new TextAttribute(value);

            if (TextAttribute.VALUE_ONE.matches(attr))
            {
                return TextAttribute.VALUE_ONE;
            }
            else
            {
                if (TextAttribute.VALUE_TWO.matches(attr))
                {
                    return TextAttribute.VALUE_TWO;
                }
                else
                {
                    if (TextAttribute.VALUE_THREE.matches(attr))
                    {
                        return TextAttribute.VALUE_THREE;
                    }
                    else
                    {
                        if (TextAttribute.VALUE_FOUR.matches(attr))
                        {
                            return TextAttribute.VALUE_FOUR;
                        }
                    }
                }
            }

            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.ITEM_NAME; returns ItemAttribute.VALUE_ONE or VALUE_TWO
     * on a match, testing VALUE_ONE first, otherwise the new candidate.
     */
    private static class ItemFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public ItemFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            ItemAttribute attr = new ItemAttribute(value);

            if (ItemAttribute.VALUE_ONE.matches(attr))
            {
                return ItemAttribute.VALUE_ONE;
            }
            else
            {
                if (ItemAttribute.VALUE_TWO.matches(attr))
                {
                    return ItemAttribute.VALUE_TWO;
                }
            }

            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.ADDRESS_NAME; every call hands the raw value to a new
     * ParsedAddress.
     */
    private static class AddressFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public AddressFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            Attribute2 attr = new ParsedAddress(value);


            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.PLAIN_NAME; every call returns a new PlainAttribute
     * built from the unchanged value.
     */
    private static class PlainFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public PlainFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            Attribute2 attr = new PlainAttribute(value);


            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.UNESCAPED_NAME; it is the one nested factory that
     * rewrites the value before construction.
     */
    private static class UnescapedFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public UnescapedFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            // CookieStrings.unescape runs first, so the UnescapedAttribute stores the unescaped
            // form of the value and never the raw text.
            Attribute2 attr = new UnescapedAttribute(CookieStrings.unescape(value));


            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.VCARD_VALUE_NAME that maps a value onto one of fourteen
     * shared VCardValueType constants, standardValueOne through standardValueFourteen, tested in
     * that order.
     */
    private static class VCardValueFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public VCardValueFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            // The candidate is built once and reused for all fourteen comparisons, so a value that
            // matches the later constants is compared up to fourteen times before it is resolved.
            VCardValueType attr = new VCardValueType(value);

            if (VCardValueType.standardValueOne.matches(attr))
            {
                return VCardValueType.standardValueOne;
            }
            else
            {
                if (VCardValueType.standardValueTwo.matches(attr))
                {
                    return VCardValueType.standardValueTwo;
                }
                else
                {
                    if (VCardValueType.standardValueThree.matches(attr))
                    {
                        return VCardValueType.standardValueThree;
                    }
                    else
                    {
                        if (VCardValueType.standardValueFour.matches(attr))
                        {
                            return VCardValueType.standardValueFour;
                        }
                        else
                        {
                            if (VCardValueType.standardValueFive.matches(attr))
                            {
                                return VCardValueType.standardValueFive;
                            }
                            else
                            {
                                if (VCardValueType.standardValueSix.matches(attr))
                                {
                                    return VCardValueType.standardValueSix;
                                }
                                else
                                {
                                    if (VCardValueType.standardValueSeven.matches(attr))
                                    {
                                        return VCardValueType.standardValueSeven;
                                    }
                                    else
                                    {
                                        if (VCardValueType.standardValueEight.matches(attr))
                                        {
                                            return VCardValueType.standardValueEight;
                                        }
                                        else
                                        {
                                            if (VCardValueType.standardValueNine.matches(attr))
                                            {
                                                return VCardValueType.standardValueNine;
                                            }
                                            else
                                            {
                                                if (VCardValueType.standardValueTen.matches(attr))
                                                {
                                                    return VCardValueType.standardValueTen;
                                                }
                                                else
                                                {
                                                    if (VCardValueType.standardValueEleven.matches(attr))
                                                    {
                                                        return VCardValueType.standardValueEleven;
                                                    }
                                                    else
                                                    {
                                                        if (VCardValueType.standardValueTwelve.matches(attr))
                                                        {
                                                            return VCardValueType.standardValueTwelve;
                                                        }
                                                        else
                                                        {
                                                            if (VCardValueType.standardValueThirteen.matches(attr))
                                                            {
                                                                return VCardValueType.standardValueThirteen;
                                                            }
                                                            else
                                                            {
                                                                // Last comparison in the chain; if
                                                                // standardValueFourteen also fails to match, control
                                                                // falls out of the nesting to the return of the
                                                                // candidate.
                                                                if (VCardValueType.standardValueFourteen.matches(attr))
                                                                {
                                                                    return VCardValueType.standardValueFourteen;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // No shared VCardValueType matched, so the new candidate is returned.
            return attr;
        }
    }
    /**
     * Factory registered under Attribute2.ENCODING_NAME; unlike VCardValueFactory it does no
     * shared-instance lookup and returns a new VCardEncodingType on each call.
     */
    private static class EncodingFactory
        implements AttributeFactory
    {
        private OptionFactory owner;

        public EncodingFactory(OptionFactory newOwner)
        {
            setOwner(newOwner);
        }

        private void setOwner(OptionFactory owner)
        {
            this.owner = owner;
        }

        @Override
        public final Attribute2 createAttribute(String name, String value)
        {
            Attribute2 attr = new VCardEncodingType(value);


            return attr;
        }
    }

    /**
     * Package-private map from attribute name to the factory for that name; within this class it
     * is written only by the constructor and read only by createAttribute.
     */
    Dictionary<String, AttributeFactory> factories =
        new Dictionary<String, AttributeFactory>();

    /**
     * Built during static initialisation of the class, which the JVM runs once, so the constructor
     * and its twenty-three registrations happen a single time.
     */
    private static final OptionFactory instance = new OptionFactory();

    /**
     * <p>Gets the instance.</p>
     * 
     * @return an instance of OptionFactory
     */
    public static OptionFactory getInstance()
    {
        // Returns the same eagerly created object on every call.
        return instance;
    }
    
    /**
     * Private, so getInstance is the only way to obtain an OptionFactory; it makes twenty-three
     * registrations, one per nested factory type, each handed this instance as owner.
     */
    private OptionFactory()
    {
        // Each create helper builds a new factory bound to this object, so each name key is given
        // its own factory instance.
        factories.set_Item(Attribute2.DEFAULT_NAME, this.createDefault());
        factories.set_Item(Attribute2.TEXT_NAME, this.createText());
        // The empty string is used as a key here, so an empty name goes to ObjectFactory instead
        // of the NamedAttribute fallback in createAttribute.
        factories.set_Item("", this.createObject());
        factories.set_Item(Attribute2.COOKIE_ATTRIBUTE_NAME, this
            .createCookieAttribute());
        factories.set_Item(Attribute2.MAILBOX_NAME, this.createMailbox());
        factories.set_Item(Attribute2.EXAMINE_NAME, this.createExamine());
        factories.set_Item(Attribute2.SIMPLE_NAME, this.createSimple());
        factories.set_Item(Attribute2.RECORD_NAME, this.createRecord());
        factories.set_Item(Attribute2.PATH_ITEM_NAME, this.createPathItem());
        factories.set_Item(Attribute2.FREEBUSY_NAME, this.createFreebusy());
        factories.set_Item(Attribute2.ARCHIVE_NAME, this.createArchive());
        factories.set_Item(Attribute2.MAPI_NAME, this.createMapi());
        factories.set_Item(Attribute2.ROLE_NAME, this.createRole());
        factories.set_Item(Attribute2.STATUS_NAME, this.createStatus());
        factories.set_Item(Attribute2.LITERAL_NAME, this.createLiteral());
        factories.set_Item(Attribute2.VALUE_TYPE_NAME, this.createValueType());
        factories.set_Item(Attribute2.TEXT_ATTRIBUTE_NAME, this
            .createTextAttribute());
        factories.set_Item(Attribute2.ITEM_NAME, this.createItem());
        factories.set_Item(Attribute2.ADDRESS_NAME, this.createAddress());
        factories.set_Item(Attribute2.PLAIN_NAME, this.createPlain());
        factories.set_Item(Attribute2.UNESCAPED_NAME, this.createUnescaped());
        factories.set_Item(Attribute2.VCARD_VALUE_NAME, this
            .createVCardValue());
        // Final registration; after it the dictionary is not modified again by any code in this
        // class.
        factories.set_Item(Attribute2.ENCODING_NAME, this.createEncoding());
    }

    /**
     * The create helpers are private and called only from the constructor, so each nested factory
     * type is instantiated once per OptionFactory.
     */
    private AttributeFactory createDefault()
    {
        return new DefaultFactory(this);
    }

    private AttributeFactory createText()
    {
        return new TextFactory(this);
    }

    private AttributeFactory createObject()
    {
        return new ObjectFactory(this);
    }

    private AttributeFactory createCookieAttribute()
    {
        return new CookieAttributeFactory(this);
    }

    private AttributeFactory createMailbox()
    {
        return new MailboxFactory(this);
    }

    private AttributeFactory createExamine()
    {
        return new ExamineFactory(this);
    }

    private AttributeFactory createSimple()
    {
        return new SimpleFactory(this);
    }

    private AttributeFactory createRecord()
    {
        return new RecordFactory(this);
    }

    private AttributeFactory createPathItem()
    {
        return new PathItemFactory(this);
    }

    private AttributeFactory createFreebusy()
    {
        return new FreebusyFactory(this);
    }

    private AttributeFactory createArchive()
    {
        return new ArchiveFactory(this);
    }

    private AttributeFactory createMapi()
    {
        return new MapiFactory(this);
    }

    private AttributeFactory createRole()
    {
        return new RoleFactory(this);
    }

    private AttributeFactory createStatus()
    {
        return new StatusFactory(this);
    }

    private AttributeFactory createLiteral()
    {
        return new LiteralTypeFactory(this);
    }

    private AttributeFactory createValueType()
    {
        return new ValueTypeFactory(this);
    }

    private AttributeFactory createTextAttribute()
    {
        return new TextAttributeFactory(this);
    }

    private AttributeFactory createItem()
    {
        return new ItemFactory(this);
    }

    private AttributeFactory createAddress()
    {
        return new AddressFactory(this);
    }

    /**
     * Helpers appear in a different order from the registrations; the order of the set_Item calls
     * in the constructor is the one that runs.
     */
    private AttributeFactory createEncoding()
    {
        return new EncodingFactory(this);
    }

    private AttributeFactory createPlain()
    {
        return new PlainFactory(this);
    }

    private AttributeFactory createUnescaped()
    {
        return new UnescapedFactory(this);
    }

    private AttributeFactory createVCardValue()
    {
        return new VCardValueFactory(this);
    }

    /**
     * Dispatches on name; for example, a name equal to Attribute2.ROLE_NAME goes to RoleFactory
     * and may come back as a shared ExtendedAttribute, while an unregistered name such as
     * "x-custom" becomes new NamedAttribute("x-custom", value).
     */
    @Override
    public final Attribute2 createAttribute(String name, String value)
    {
        // containsKey is checked first so that get_Item is called only for a name that is
        // registered; any other name leaves factory null.
        AttributeFactory factory = this.factories.containsKey(name) ? this.factories
            .get_Item(name) : null;

        // A registered factory receives both name and value, although every nested factory shown
        // builds its result from the value alone.
        if (factory != null)
        {
            return factory.createAttribute(name, value);
        }
        else
        {
            // Both outcomes build a NamedAttribute from the same name and value, so the fallback
            // result does not depend on what isNonEmpty returns.
            if (isNonEmpty(name))
            {
                return new NamedAttribute(name, value);
            }
            else
            {
                return new NamedAttribute(name, value);
            }
        }
    }

    /**
     * Returns true only when the name is not equal to the empty string and its length is above
     * zero; an empty name gives false.
     */
    private boolean isNonEmpty(String name)
    {
        return (StringHelper.notEquals(name, "") && (name.length() > ("")
            .length()));
    }
}
