/*
 * Maps a property name to the factory that builds the matching BaseItem subtype, using one
 * registry built once. The single instance is created during class initialization, and its
 * constructor fills the name-to-factory dictionary with one stateless nested factory per BaseItem
 * name constant. The create method looks up the given name and delegates to the registered
 * factory. Names with no entry get a generic item that keeps the name. Because this class is
 * itself a PropertyFactory, callers can use it anywhere a single factory is expected.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;

final class PropertyFactories extends PropertyFactory {
    /**
     * This registry is keyed by the BaseItem name constants and filled only by the constructor.
     * The field initializer runs before the constructor body, so the dictionary exists when the
     * registrations start.
     */
    Dictionary<String, PropertyFactory> factories = new Dictionary<>();
    /**
     * The instance is created eagerly during static initialization, so the registry is complete
     * before any caller can reach getInstance.
     */
    private static final PropertyFactories instance = new PropertyFactories();

    /**
     * Every call returns the same object, so all callers share one registry.
     */
    public static PropertyFactories getInstance() {
        return instance;
    }

    /**
     * This private constructor runs once, for the static instance. Each line pairs a BaseItem
     * constant with a new factory. To support a new item type, add a constant, a nested factory, a
     * helper and a line here; an unregistered name silently takes the generic path in create.
     */
    private PropertyFactories() {
        // The key given here is the exact string that create later compares against its name
        // argument.
        this.factories.set_Item(BaseItem.CALENDAR_PROPERTY, calendarPropertyFactory());
        this.factories.set_Item(BaseItem.GROUP_LIST, groupListFactory());
        this.factories.set_Item(BaseItem.PLAIN_TEXT_ENTRY, plainTextEntryFactory());
        this.factories.set_Item(BaseItem.SIMPLE_VALUE_ENTRY, simpleValueEntryFactory());
        this.factories.set_Item(BaseItem.COOKIE_VALUE_COOKIE, cookieValueCookieFactory());
        this.factories.set_Item(BaseItem.RAW_VALUE_ENTRY, rawValueEntryFactory());
        this.factories.set_Item(BaseItem.BASIC_TEXT_ENTRY, basicTextEntryFactory());
        this.factories.set_Item(BaseItem.TAGGED_VALUE_ENTRY, taggedValueEntryFactory());
        this.factories.set_Item(BaseItem.KEYED_VALUE_ENTRY, keyedValueEntryFactory());
        this.factories.set_Item(BaseItem.FLAGGED_STRING_ATTRIBUTE, flaggedStringAttributeFactory());
        this.factories.set_Item(BaseItem.LABELED_ENTRY, labeledEntryFactory());
        this.factories.set_Item(BaseItem.TEXT_CONTENT, textContentFactory());
        this.factories.set_Item(BaseItem.PROPERTY_ITEM, propertyItemFactory());
        this.factories.set_Item(BaseItem.STRING_FIELD, stringFieldFactory());
        this.factories.set_Item(BaseItem.STRING_PROPERTY, stringPropertyFactory());
        this.factories.set_Item(BaseItem.DATE_FIELD2, dateField2Factory());
        this.factories.set_Item(BaseItem.TIME_FIELD, timeFieldFactory());
        this.factories.set_Item(BaseItem.DATE_TIME_FIELD, dateTimeFieldFactory());
        this.factories.set_Item(BaseItem.BOOLEAN_FIELD, booleanFieldFactory());
        this.factories.set_Item(BaseItem.ATTENDEE_LIST, attendeeListFactory());
        this.factories.set_Item(BaseItem.ANNOTATED_ENTRY, annotatedEntryFactory());
        this.factories.set_Item(BaseItem.QUALIFIED_ENTRY, qualifiedEntryFactory());
        this.factories.set_Item(BaseItem.DESCRIBED_ENTRY, describedEntryFactory());
        this.factories.set_Item(BaseItem.FREEBUSY_TEXT_FIELD, freebusyTextFieldFactory());
        this.factories.set_Item(BaseItem.PAIR_PARAMETER, pairParameterFactory());
        this.factories.set_Item(BaseItem.EXTENDED_ENTRY, extendedEntryFactory());
        this.factories.set_Item(BaseItem.CUSTOM_ENTRY, customEntryFactory());
        this.factories.set_Item(BaseItem.GENERIC_ENTRY, genericEntryFactory());
        this.factories.set_Item(BaseItem.DEFAULT_VALUE_ENTRY, defaultValueEntryFactory());
        // The registration order does not affect lookups when the keys differ. The helpers below
        // are called in this order, each one exactly once.
        this.factories.set_Item(BaseItem.STANDARD_ENTRY, standardEntryFactory());
        this.factories.set_Item(BaseItem.COMMON_ENTRY, commonEntryFactory());
        this.factories.set_Item(BaseItem.SINGLE_VALUE_ENTRY, singleValueEntryFactory());
        this.factories.set_Item(BaseItem.SCALAR_ENTRY, scalarEntryFactory());
        this.factories.set_Item(BaseItem.LITERAL_ENTRY, literalEntryFactory());
        this.factories.set_Item(BaseItem.TYPED_ENTRY, typedEntryFactory());
        this.factories.set_Item(BaseItem.STRUCTURED_ENTRY, structuredEntryFactory());
        this.factories.set_Item(BaseItem.URI_HEADER, uriHeaderFactory());
        this.factories.set_Item(BaseItem.VALUE_HEADER, valueHeaderFactory());
        this.factories.set_Item(BaseItem.TOKEN_HEADER, tokenHeaderFactory());
        this.factories.set_Item(BaseItem.QUOTED_HEADER, quotedHeaderFactory());
        this.factories.set_Item(BaseItem.INTEGER_HEADER, integerHeaderFactory());
        this.factories.set_Item(BaseItem.COMPOUND_HEADER, compoundHeaderFactory());
        this.factories.set_Item(BaseItem.COMPOSITE_ENTRY, compositeEntryFactory());
        this.factories.set_Item(BaseItem.RECURRENCE_BUILDER, recurrenceBuilderFactory());
        this.factories.set_Item(BaseItem.LONG_VALUE, longValueFactory());
        this.factories.set_Item(BaseItem.IMAP_TEXT_ATOM, imapTextAtomFactory());
        this.factories.set_Item(BaseItem.IMAP_FLAG_ATOM, imapFlagAtomFactory());
        this.factories.set_Item(BaseItem.NAMED_ITEM, namedItemFactory());
        this.factories.set_Item(BaseItem.PARAMETER_ENTRY, parameterEntryFactory());
        this.factories.set_Item(BaseItem.ATTRIBUTE_ENTRY, attributeEntryFactory());
        this.factories.set_Item(BaseItem.TIME_ZONE_PROPERTY, timeZonePropertyFactory());
        this.factories.set_Item(BaseItem.PROPERTY_ENTRY, propertyEntryFactory());
        this.factories.set_Item(BaseItem.TOGGLE_TEXT_FIELD, toggleTextFieldFactory());
        this.factories.set_Item(BaseItem.PRIMARY_URI_FIELD, primaryUriFieldFactory());
        this.factories.set_Item(BaseItem.SECONDARY_URI_FIELD, secondaryUriFieldFactory());
        this.factories.set_Item(BaseItem.PATTERN_FIELD, patternFieldFactory());
        this.factories.set_Item(BaseItem.CONTENT_ENTRY, contentEntryFactory());
        this.factories.set_Item(BaseItem.DATA_ENTRY, dataEntryFactory());
        this.factories.set_Item(BaseItem.PARAMETERIZED_HEADER_VALUE, parameterizedHeaderValueFactory());
        this.factories.set_Item(BaseItem.STRING_ATTRIBUTE, stringAttributeFactory());
        this.factories.set_Item(BaseItem.TEXT_ONLY_ENTRY, textOnlyEntryFactory());
        this.factories.set_Item(BaseItem.ELEMENT_ENTRY, elementEntryFactory());
        this.factories.set_Item(BaseItem.NODE_ENTRY, nodeEntryFactory());
        this.factories.set_Item(BaseItem.FIELD_ENTRY, fieldEntryFactory());
        this.factories.set_Item(BaseItem.RECORD_ENTRY, recordEntryFactory());
        // This is the last registration. After this line the dictionary is not written again
        // anywhere in this class.
        this.factories.set_Item(BaseItem.NAMED_ENTRY2, namedEntry2Factory());
    }

    /**
     * This helper and those below each build a new factory and are called only from the
     * constructor. So each key ends up with a single factory object that serves every later create
     * call for it.
     */
    private PropertyFactory calendarPropertyFactory() {
        return new CalendarPropertyFactory();
    }

    private PropertyFactory groupListFactory() {
        return new GroupListFactory();
    }

    private PropertyFactory plainTextEntryFactory() {
        return new PlainTextEntryFactory();
    }

    private PropertyFactory simpleValueEntryFactory() {
        return new SimpleValueEntryFactory();
    }

    private PropertyFactory cookieValueCookieFactory() {
        return new CookieValueCookieFactory();
    }

    private PropertyFactory rawValueEntryFactory() {
        return new RawValueEntryFactory();
    }

    private PropertyFactory basicTextEntryFactory() {
        return new BasicTextEntryFactory();
    }

    private PropertyFactory taggedValueEntryFactory() {
        return new TaggedValueEntryFactory();
    }

    private PropertyFactory keyedValueEntryFactory() {
        return new KeyedValueEntryFactory();
    }

    private PropertyFactory flaggedStringAttributeFactory() {
        return new FlaggedStringAttributeFactory();
    }

    private PropertyFactory labeledEntryFactory() {
        return new LabeledEntryFactory();
    }

    private PropertyFactory textContentFactory() {
        return new TextContentFactory();
    }

    private PropertyFactory propertyItemFactory() {
        return new PropertyItemFactory();
    }

    private PropertyFactory stringFieldFactory() {
        return new StringFieldFactory();
    }

    private PropertyFactory stringPropertyFactory() {
        return new StringPropertyFactory();
    }

    private PropertyFactory dateField2Factory() {
        return new DateField2Factory();
    }

    private PropertyFactory timeFieldFactory() {
        return new TimeFieldFactory();
    }

    private PropertyFactory dateTimeFieldFactory() {
        return new DateTimeFieldFactory();
    }

    private PropertyFactory booleanFieldFactory() {
        return new BooleanFieldFactory();
    }

    private PropertyFactory attendeeListFactory() {
        return new AttendeeListFactory();
    }

    private PropertyFactory annotatedEntryFactory() {
        return new AnnotatedEntryFactory();
    }

    private PropertyFactory qualifiedEntryFactory() {
        return new QualifiedEntryFactory();
    }

    private PropertyFactory describedEntryFactory() {
        return new DescribedEntryFactory();
    }

    private PropertyFactory freebusyTextFieldFactory() {
        return new FreebusyTextFieldFactory();
    }

    private PropertyFactory pairParameterFactory() {
        return new PairParameterFactory();
    }

    private PropertyFactory extendedEntryFactory() {
        return new ExtendedEntryFactory();
    }

    private PropertyFactory customEntryFactory() {
        return new CustomEntryFactory();
    }

    private PropertyFactory genericEntryFactory() {
        return new GenericEntryFactory();
    }

    private PropertyFactory defaultValueEntryFactory() {
        return new DefaultValueEntryFactory();
    }

    private PropertyFactory standardEntryFactory() {
        return new StandardEntryFactory();
    }

    private PropertyFactory commonEntryFactory() {
        return new CommonEntryFactory();
    }

    private PropertyFactory singleValueEntryFactory() {
        return new SingleValueEntryFactory();
    }

    private PropertyFactory scalarEntryFactory() {
        return new ScalarEntryFactory();
    }

    private PropertyFactory literalEntryFactory() {
        return new LiteralEntryFactory();
    }

    private PropertyFactory typedEntryFactory() {
        return new TypedEntryFactory();
    }

    private PropertyFactory structuredEntryFactory() {
        return new StructuredEntryFactory();
    }

    private PropertyFactory uriHeaderFactory() {
        return new UriHeaderFactory();
    }

    private PropertyFactory valueHeaderFactory() {
        return new ValueHeaderFactory();
    }

    private PropertyFactory tokenHeaderFactory() {
        return new TokenHeaderFactory();
    }

    private PropertyFactory quotedHeaderFactory() {
        return new QuotedHeaderFactory();
    }

    private PropertyFactory integerHeaderFactory() {
        return new IntegerHeaderFactory();
    }

    private PropertyFactory compoundHeaderFactory() {
        return new CompoundHeaderFactory();
    }

    private PropertyFactory compositeEntryFactory() {
        return new CompositeEntryFactory();
    }

    private PropertyFactory recurrenceBuilderFactory() {
        return new RecurrenceBuilderFactory();
    }

    private PropertyFactory longValueFactory() {
        return new LongValueFactory();
    }

    private PropertyFactory imapTextAtomFactory() {
        return new ImapTextAtomFactory();
    }

    private PropertyFactory imapFlagAtomFactory() {
        return new ImapFlagAtomFactory();
    }

    private PropertyFactory namedItemFactory() {
        return new NamedItemFactory();
    }

    private PropertyFactory parameterEntryFactory() {
        return new ParameterEntryFactory();
    }

    private PropertyFactory attributeEntryFactory() {
        return new AttributeEntryFactory();
    }

    private PropertyFactory timeZonePropertyFactory() {
        return new TimeZonePropertyFactory();
    }

    private PropertyFactory propertyEntryFactory() {
        return new PropertyEntryFactory();
    }

    private PropertyFactory toggleTextFieldFactory() {
        return new ToggleTextFieldFactory();
    }

    private PropertyFactory primaryUriFieldFactory() {
        return new PrimaryUriFieldFactory();
    }

    private PropertyFactory secondaryUriFieldFactory() {
        return new SecondaryUriFieldFactory();
    }

    private PropertyFactory patternFieldFactory() {
        return new PatternFieldFactory();
    }

    private PropertyFactory contentEntryFactory() {
        return new ContentEntryFactory();
    }

    private PropertyFactory dataEntryFactory() {
        return new DataEntryFactory();
    }

    private PropertyFactory parameterizedHeaderValueFactory() {
        return new ParameterizedHeaderValueFactory();
    }

    private PropertyFactory stringAttributeFactory() {
        return new StringAttributeFactory();
    }

    private PropertyFactory textOnlyEntryFactory() {
        return new TextOnlyEntryFactory();
    }

    private PropertyFactory elementEntryFactory() {
        return new ElementEntryFactory();
    }

    private PropertyFactory nodeEntryFactory() {
        return new NodeEntryFactory();
    }

    /**
     * This helper is declared before fieldEntryFactory, but it is called after it in the
     * constructor. The position in the file has no effect.
     */
    private PropertyFactory recordEntryFactory() {
        return new RecordEntryFactory();
    }

    private PropertyFactory namedEntry2Factory() {
        return new NamedEntry2Factory();
    }

    private PropertyFactory fieldEntryFactory() {
        return new FieldEntryFactory();
    }

    // Names without a registered factory fall back to NamedEntryBase.
    @Override
    public BaseItem create(String name, AttributeList attributeList, String value) {
        // The one-element array serves as an out parameter: tryGetValue places the looked-up
        // factory in slot 0.
        PropertyFactory[] found = {null};
        boolean tryGetValue = this.factories.tryGetValue(name, found);
        PropertyFactory propertyFactory = found[0];
        // The ternary dereferences propertyFactory only when the lookup succeeded. For a known
        // name, the name is passed on, although every nested factory here ignores it. For an
        // unknown name, NamedEntryBase is the one result that receives and keeps the name.
        return tryGetValue ? propertyFactory.create(name, attributeList, value) : new NamedEntryBase(name, attributeList, value);
    }

    /**
     * Registered under BaseItem.NAMED_ENTRY2. It has no fields, so sharing one instance across
     * calls is harmless. It builds a NamedEntry2 from the attributes and value and drops the name.
     */
    private static class NamedEntry2Factory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new NamedEntry2(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.RECORD_ENTRY. It builds a RecordEntry from attributeList and value
     * only.
     */
    private static class RecordEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new RecordEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.FIELD_ENTRY. It builds a FieldEntry from the attributes and value.
     */
    private static class FieldEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new FieldEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.NODE_ENTRY. It builds a NodeEntry, and the name argument goes
     * unused.
     */
    private static class NodeEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new NodeEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.ELEMENT_ENTRY. It builds an ElementEntry from the attributes and
     * value.
     */
    private static class ElementEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new ElementEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.TEXT_ONLY_ENTRY. Unlike most factories here, it also discards
     * attributeList, so any attributes parsed for this name are lost and only the value string
     * survives.
     */
    private static class TextOnlyEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new TextOnlyEntry(value);
        }
    }

    /**
     * Registered under BaseItem.STRING_ATTRIBUTE. Like the text-only factory, it keeps only the
     * value; both the name and the attribute list are dropped.
     */
    private static class StringAttributeFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new StringAttribute(value);
        }
    }

    /**
     * Registered under BaseItem.PARAMETERIZED_HEADER_VALUE. It passes the attributes and value
     * through unchanged.
     */
    private static class ParameterizedHeaderValueFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new ParameterizedHeaderValue(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.DATA_ENTRY. It builds a DataEntry from attributeList and value.
     */
    private static class DataEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new DataEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.CONTENT_ENTRY. It builds a ContentEntry, and the name is unused.
     */
    private static class ContentEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new ContentEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.PATTERN_FIELD. It builds a PatternField from the attributes and
     * value.
     */
    private static class PatternFieldFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new PatternField(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.SECONDARY_URI_FIELD. It has a separate key and class from the
     * primary one, although both receive the same two arguments.
     */
    private static class SecondaryUriFieldFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new SecondaryUriField(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.PRIMARY_URI_FIELD. It builds a PrimaryUriField from attributeList
     * and value.
     */
    private static class PrimaryUriFieldFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new PrimaryUriField(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.TOGGLE_TEXT_FIELD. It builds a ToggleTextField from the attributes
     * and value.
     */
    private static class ToggleTextFieldFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new ToggleTextField(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.PROPERTY_ENTRY. It builds a PropertyEntry, and the name goes
     * unused.
     */
    private static class PropertyEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new PropertyEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.TIME_ZONE_PROPERTY. It builds a TimeZoneProperty from
     * attributeList and value.
     */
    private static class TimeZonePropertyFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new TimeZoneProperty(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.ATTRIBUTE_ENTRY. It builds an AttributeEntry from the attributes
     * and value.
     */
    private static class AttributeEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new AttributeEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.PARAMETER_ENTRY. It builds a ParameterEntry from attributeList and
     * value.
     */
    private static class ParameterEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new ParameterEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.NAMED_ITEM. The name argument is dropped here, even though the
     * item is created from the lookup by name.
     */
    private static class NamedItemFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new NamedItem(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.IMAP_FLAG_ATOM. It builds an ImapFlagAtom from the attributes and
     * value.
     */
    private static class ImapFlagAtomFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new ImapFlagAtom(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.IMAP_TEXT_ATOM. It builds an ImapTextAtom from the attributes and
     * value.
     */
    private static class ImapTextAtomFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new ImapTextAtom(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.LONG_VALUE. The value stays a string here; any parsing is left to
     * the LongValue constructor.
     */
    private static class LongValueFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new LongValue(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.RECURRENCE_BUILDER. It builds a RecurrenceBuilder from the
     * attributes and the raw value string.
     */
    private static class RecurrenceBuilderFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new RecurrenceBuilder(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.COMPOSITE_ENTRY. It builds a CompositeEntry from attributeList and
     * value.
     */
    private static class CompositeEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new CompositeEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.COMPOUND_HEADER. It builds a CompoundHeader from attributeList and
     * value.
     */
    private static class CompoundHeaderFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new CompoundHeader(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.INTEGER_HEADER. As with the other numeric kinds, the value is
     * handed over as unparsed text.
     */
    private static class IntegerHeaderFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new IntegerHeader(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.QUOTED_HEADER. It builds a QuotedHeader from the attributes and
     * value.
     */
    private static class QuotedHeaderFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new QuotedHeader(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.TOKEN_HEADER. It builds a TokenHeader, and the name goes unused.
     */
    private static class TokenHeaderFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new TokenHeader(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.VALUE_HEADER. It builds a ValueHeader from attributeList and
     * value.
     */
    private static class ValueHeaderFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new ValueHeader(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.URI_HEADER. It builds a UriHeader from the attributes and value.
     */
    private static class UriHeaderFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new UriHeader(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.STRUCTURED_ENTRY. It builds a StructuredEntry from attributeList
     * and value.
     */
    private static class StructuredEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new StructuredEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.TYPED_ENTRY. It builds a TypedEntry from the attributes and value.
     */
    private static class TypedEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new TypedEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.LITERAL_ENTRY. It builds a LiteralEntry from attributeList and
     * value.
     */
    private static class LiteralEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new LiteralEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.SCALAR_ENTRY. It builds a ScalarEntry, and the name is not
     * forwarded.
     */
    private static class ScalarEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new ScalarEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.SINGLE_VALUE_ENTRY. It builds a SingleValueEntry from the
     * attributes and value.
     */
    private static class SingleValueEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new SingleValueEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.COMMON_ENTRY. It builds a CommonEntry from attributeList and
     * value.
     */
    private static class CommonEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new CommonEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.STANDARD_ENTRY. It builds a StandardEntry from the attributes and
     * value.
     */
    private static class StandardEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new StandardEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.DEFAULT_VALUE_ENTRY. This registered type is separate from the
     * NamedEntryBase fallback that create uses for unknown names.
     */
    private static class DefaultValueEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new DefaultValueEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.GENERIC_ENTRY. It is reached only for that exact key; unknown
     * names go to NamedEntryBase instead.
     */
    private static class GenericEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new GenericEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.CUSTOM_ENTRY. It builds a CustomEntry from attributeList and
     * value.
     */
    private static class CustomEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new CustomEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.EXTENDED_ENTRY. It builds an ExtendedEntry from the attributes and
     * value.
     */
    private static class ExtendedEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new ExtendedEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.PAIR_PARAMETER. It builds a PairParameter from attributeList and
     * value.
     */
    private static class PairParameterFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new PairParameter(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.FREEBUSY_TEXT_FIELD. It builds a FreebusyTextField from the
     * attributes and value.
     */
    private static class FreebusyTextFieldFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new FreebusyTextField(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.DESCRIBED_ENTRY. It builds a DescribedEntry, and the name goes
     * unused.
     */
    private static class DescribedEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new DescribedEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.QUALIFIED_ENTRY. It builds a QualifiedEntry from attributeList and
     * value.
     */
    private static class QualifiedEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new QualifiedEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.ANNOTATED_ENTRY. It builds an AnnotatedEntry from the attributes
     * and value.
     */
    private static class AnnotatedEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new AnnotatedEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.ATTENDEE_LIST. The whole list arrives as one value string,
     * alongside the attribute list.
     */
    private static class AttendeeListFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new AttendeeList(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.BOOLEAN_FIELD. The value is passed as text and is not converted
     * here.
     */
    private static class BooleanFieldFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new BooleanField(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.DATE_TIME_FIELD. It is separate from the date-only and time-only
     * factories below, though all three take the same arguments.
     */
    private static class DateTimeFieldFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new DateTimeField(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.TIME_FIELD. It builds a TimeField from attributeList and value.
     */
    private static class TimeFieldFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new TimeField(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.DATE_FIELD2. It builds a DateField2 from the attributes and value.
     */
    private static class DateField2Factory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new DateField2(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.STRING_PROPERTY. It keeps the attribute list, unlike
     * StringAttributeFactory, which drops it.
     */
    private static class StringPropertyFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new StringProperty(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.STRING_FIELD. It builds a StringField from attributeList and
     * value.
     */
    private static class StringFieldFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new StringField(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.PROPERTY_ITEM. It builds a PropertyItem from the attributes and
     * value.
     */
    private static class PropertyItemFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new PropertyItem(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.TEXT_CONTENT. It keeps the attributes, unlike
     * TextOnlyEntryFactory.
     */
    private static class TextContentFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new TextContent(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.LABELED_ENTRY. It builds a LabeledEntry from attributeList and
     * value.
     */
    private static class LabeledEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new LabeledEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.FLAGGED_STRING_ATTRIBUTE. It keeps the attribute list, which
     * StringAttributeFactory discards.
     */
    private static class FlaggedStringAttributeFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new FlaggedStringAttribute(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.KEYED_VALUE_ENTRY. It builds a KeyedValueEntry from the attributes
     * and value.
     */
    private static class KeyedValueEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new KeyedValueEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.TAGGED_VALUE_ENTRY. It builds a TaggedValueEntry from
     * attributeList and value.
     */
    private static class TaggedValueEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new TaggedValueEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.BASIC_TEXT_ENTRY. It builds a BasicTextEntry from the attributes
     * and value.
     */
    private static class BasicTextEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new BasicTextEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.RAW_VALUE_ENTRY. The value is forwarded exactly as received.
     */
    private static class RawValueEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new RawValueEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.COOKIE_VALUE_COOKIE. It builds a CookieValueCookie from
     * attributeList and value.
     */
    private static class CookieValueCookieFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new CookieValueCookie(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.SIMPLE_VALUE_ENTRY. It builds a SimpleValueEntry from the
     * attributes and value.
     */
    private static class SimpleValueEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new SimpleValueEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.PLAIN_TEXT_ENTRY. It builds a PlainTextEntry, and the name is not
     * used.
     */
    private static class PlainTextEntryFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new PlainTextEntry(attributeList, value);
        }
    }

    /**
     * Registered under BaseItem.GROUP_LIST. It builds a GroupList from attributeList and the
     * single value string.
     */
    private static class GroupListFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new GroupList(attributeList, value);
        }
    }

    /**
     * Registered first in the constructor, under BaseItem.CALENDAR_PROPERTY. It builds a
     * CalendarProperty from the attributes and value.
     */
    private static class CalendarPropertyFactory extends PropertyFactory {
        @Override
        public BaseItem create(String name, AttributeList attributeList, String value) {
            return new CalendarProperty(attributeList, value);
        }
    }
}
