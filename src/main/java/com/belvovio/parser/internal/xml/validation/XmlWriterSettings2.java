/*
 * Holds reader configuration and builds readers from it: each createReader overload wraps a URI,
 * stream or text reader in an XmlTextReaderImpl, then addValidation adds a validating reader when
 * validationType is nonzero, and addConformanceChecking wraps an existing reader only with the
 * checks it lacks. Every configuration setter calls throwIfReadOnly first, so after
 * setReadOnly(true) the instance is frozen until copySettings returns an editable clone. Defaults
 * come from applyDefaults, whose resolver and entity limit depend on the cached isLegacyResolver
 * switch. Listeners added through validationEvents are collected in one handler that is installed
 * lazily.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.core.api.base.internal.runtimecompat.ConfigHelper;
import com.belvovio.parser.internal.c.a.b.internal.convert.XmlSchemaSet;
import com.belvovio.parser.internal.c.a.b.internal.convert.XmlValidationEvent;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.TextReader2;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.Nullable2;
import com.belvovio.parser.internal.core.api.base.internal.system.RuntimeType;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.UriHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;
import com.belvovio.parser.internal.core.api.base.internal.util.TypeUtils;

public final class XmlWriterSettings2 implements Cloneable {
    private XmlNameTable nameTable;
    private CipherProvider xmlResolver;

    private int lineNumberOffset;
    private int linePositionOffset;
    private int conformanceLevel;
    private boolean checkCharacters;
    private long maxCharactersInDocument;
    private long maxCharactersFromEntities;
    private boolean ignoreWhitespace;
    private boolean ignoreProcessingInstructions;
    private boolean ignoreComments;
    private int dtdProcessing;
    private int validationType;
    private int validationFlags;
    private XmlSchemaSet schemas;

    /**
     * Stays null until the first non-null listener is added, so getValidationEventHandler and
     * createValidatingReader can hand out null.
     */
    XmlValidationEvent validationEventHandler;

    private boolean closeInput;
    private boolean readOnly;
    private boolean xmlResolverSet;
    XmlValidationEvent defaultValidationEventHandler;
    public final ObservableList<XmlValidationEvent> validationEvents = new ObservableList<XmlValidationEvent>() {
        {
            // This instance initializer runs during field initialization of the outer object,
            // before any constructor body, so the relay exists before initialize or applyDefaults
            // run; neither of them resets it.
            defaultValidationEventHandler = new ValidationEventRelay(this);
        }

        @Override
        public void add(XmlValidationEvent event) {
            throwIfReadOnly("ValidationEventHandler");

            // Null events are ignored, and the default relay becomes the active handler only on
            // the first real add, so an instance with no listeners keeps a null handler.
            if (event != null) {
                if (validationEventHandler == null) {
                    validationEventHandler = defaultValidationEventHandler;
                }
                validationEventHandler.add(event);
            }
        }

        @Override
        public void remove(XmlValidationEvent event) {
            throwIfReadOnly("ValidationEventHandler");
            validationEventHandler.remove(event);
        }
    };

    public XmlWriterSettings2() {
        initialize();
    }

    @Deprecated
    public XmlWriterSettings2(CipherProvider cipherProvider) {
        // Skips initialize and passes the provider straight to applyDefaults; on the legacy path a
        // null provider is replaced by a fresh default resolver.
        applyDefaults(cipherProvider);
    }

    public final XmlNameTable getNameTable() {
        return nameTable;
    }

    public final void setNameTable(XmlNameTable value) {
        throwIfReadOnly("NameTable");
        nameTable = value;
    }

    public final boolean isXmlResolverSet() {
        return xmlResolverSet;
    }

    public final void setXmlResolverSet(boolean value) {
        xmlResolverSet = value;
    }

    public final void setXmlResolver(CipherProvider value) {
        throwIfReadOnly("XmlResolver");
        xmlResolver = value;
        // The flag is set even when value is null, which lets addValidation tell a resolver
        // deliberately set to null from one never configured.
        setXmlResolverSet(true);
    }

    public final CipherProvider getXmlResolver() {
        return xmlResolver;
    }

    public final CipherProvider getEffectiveXmlResolver() {
        // In config legacy mode an unset resolver reads as null even when applyDefaults stored a
        // default one; ConfigHelper.isLegacyMode is a different switch from isLegacyResolver.
        if (ConfigHelper.isLegacyMode() && !isXmlResolverSet())
            return null;
        return xmlResolver;
    }

    public final int getLineNumberOffset() {
        return lineNumberOffset;
    }

    public final void setLineNumberOffset(int value) {
        throwIfReadOnly("LineNumberOffset");
        lineNumberOffset = value;
    }

    public final int getLinePositionOffset() {
        return linePositionOffset;
    }

    public final void setLinePositionOffset(int value) {
        throwIfReadOnly("LinePositionOffset");
        linePositionOffset = value;
    }

    public final int getConformanceLevel() {
        return conformanceLevel;
    }

    public final void setConformanceLevel(int value) {
        throwIfReadOnly("ConformanceLevel");
        // Masking with 0xffffffffL reads the int as unsigned, so one comparison also rejects
        // negatives: -1 becomes 4294967295, which exceeds 2 and throws, leaving only 0, 1 and 2
        // accepted.
        if ((value & 0xffffffffL) >  2)
        {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2("value");
        }
        conformanceLevel = value;
    }

    public final boolean getCheckCharacters() {
        return checkCharacters;
    }

    public final void setCheckCharacters(boolean value) {
        throwIfReadOnly("CheckCharacters");
        checkCharacters = value;
    }

    public final long getMaxCharactersInDocument() {
        return maxCharactersInDocument;
    }

    public final void setMaxCharactersInDocument(long value) {
        throwIfReadOnly("MaxCharactersInDocument");
        // Negative limits are rejected; zero is accepted and is what applyDefaults assigns.
        if (value < 0) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2("value");

        }
        maxCharactersInDocument = value;
    }

    public final long getMaxCharactersFromEntities() {
        return maxCharactersFromEntities;
    }

    public final void setMaxCharactersFromEntities(long value) {
        throwIfReadOnly("MaxCharactersFromEntities");
        if (value < 0) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2("value");
        }
        maxCharactersFromEntities = value;
    }

    public final boolean getIgnoreWhitespace() {
        return ignoreWhitespace;
    }

    public final void setIgnoreWhitespace(boolean value) {
        throwIfReadOnly("IgnoreWhitespace");
        ignoreWhitespace = value;
    }

    public final boolean getIgnoreProcessingInstructions() {
        return ignoreProcessingInstructions;
    }

    public final void setIgnoreProcessingInstructions(boolean value) {
        throwIfReadOnly("IgnoreProcessingInstructions");
        ignoreProcessingInstructions = value;
    }

    public final boolean getIgnoreComments() {
        return ignoreComments;
    }

    public final void setIgnoreComments(boolean value) {
        throwIfReadOnly("IgnoreComments");
        ignoreComments = value;
    }

    @Deprecated
    public final boolean getProhibitDtd() {
        // Only 0 counts as prohibited; the setter maps true to 0 and false to 2, so a stored 1
        // reads back as false and becomes 2 if written back through this pair.
        return dtdProcessing == 0;
    }

    @Deprecated
    public final void setProhibitDtd(boolean value) {
        throwIfReadOnly("ProhibitDtd");
        dtdProcessing = value ? 0 : 2;
    }

    public final int getDtdProcessing() {
        return dtdProcessing;
    }

    public final void setDtdProcessing(int value) {
        throwIfReadOnly("DtdProcessing");
        if ((value & 0xffffffffL) > 2)
        {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2("value");
        }

        dtdProcessing = value;
    }

    public final boolean getCloseInput() {
        return closeInput;
    }

    public final void setCloseInput(boolean value) {
        throwIfReadOnly("CloseInput");
        closeInput = value;
    }

    public final int getValidationType() {
        return validationType;
    }

    public final void setValidationType(int value) {
        throwIfReadOnly("ValidationType");
         // Same unsigned check as setConformanceLevel; accepts 0 through 4.
         if ((value & 0xffffffffL) > 4)
        {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2("value");
        }

        validationType = value;
    }

    public final int getValidationFlags() {
        return validationFlags;
    }

    public final void setValidationFlags(int value) {
        throwIfReadOnly("ValidationFlags");
        // Accepts 0 through 31, any combination of the five low bits.
        if ((value & 0xffffffffL) > 31)
        {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2("value");
        }

        validationFlags = value;
    }

    public final XmlSchemaSet getSchemas() {
        // Creates an empty set on first read, so this never returns null, even after
        // setSchemas(null); this getter does not consult the read-only flag.
        if (schemas == null) {
            schemas = new XmlSchemaSet();
        }
        return schemas;
    }

    public final void setSchemas(XmlSchemaSet value) {
        throwIfReadOnly("Schemas");
        schemas = value;
    }

    public final void reset() {
        // Refused on a frozen instance; otherwise restores every default, including clearing the
        // explicit-resolver flag.
        throwIfReadOnly("Reset");
        initialize();
    }

    public final XmlWriterSettings2 copySettings() {
        // Object.clone copies fields shallowly, so the copy shares the name table, resolver,
        // schemas and the validationEvents list with this instance; only readOnly is cleared so
        // the copy can be edited.
        XmlWriterSettings2 cs = TypeUtils.as(cloneSettings(), XmlWriterSettings2.class);
        cs.setReadOnly(false);
        return cs;
    }

    public final XmlValidationEvent getValidationEventHandler() {
        return validationEventHandler;
    }

    public final XmlReader2 createReader(String inputUri, XmlReaderContext context) {
        if (inputUri == null) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2("inputUri");
        }
        if (inputUri.length() == 0) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2(Messages.format("The string was not recognized as a valid Uri."), "inputUri");
        }

        XmlReader2 reader;
        // Uses the raw resolver rather than getEffectiveXmlResolver and falls back to a fresh
        // default when it is null, including a null set explicitly.
        CipherProvider resolver = getXmlResolver();
        if (resolver == null) {
            resolver = createDefaultResolver();
        }

        reader = new XmlTextReaderImpl(inputUri, this, context, resolver);
        if (getValidationType() != 0) {
            reader = addValidation(reader);
        }
        return reader;
    }

    public final XmlReader2 createReader(AbstractStream input, UriHelper baseUri, String baseUriString, XmlReaderContext context) {
        if (input == null) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2("input");
        }
        // An explicit base string wins, then baseUri.toString(), then the empty string; for
        // example null string with a non-null baseUri uses its text.
        if (baseUriString == null) {
            if (baseUri == null) {
                baseUriString = StringUtils.EMPTY;
            } else {
                baseUriString = baseUri.toString();
            }
        }

        // closeInput is passed through so the reader follows this setting when deciding whether to
        // close the stream.
        XmlReader2 reader = new XmlTextReaderImpl(input, null, 0, this, baseUri, baseUriString, context, closeInput);
        if (getValidationType() != 0) {
            reader = addValidation(reader);
        }
        return reader;
    }

    public final XmlReader2 createReader(TextReader2 textReader, String baseUriString, XmlReaderContext context) {
        if (textReader == null) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2("input");
        }
        if (baseUriString == null) {
            baseUriString = StringUtils.EMPTY;
        }

        XmlReader2 reader = new XmlTextReaderImpl(textReader, this, baseUriString, context);
        if (getValidationType() != 0) {
            reader = addValidation(reader);
        }
        return reader;
    }

    public final XmlReader2 wrapReader(XmlReader2 reader) {
        if (reader == null) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2("reader");
        }
        // Adds conformance checks only; no validation is applied here whatever validationType
        // holds.
        reader = addConformanceChecking(reader);
        return reader;
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    public final void setReadOnly(boolean value) {
        readOnly = value;
    }

    private void throwIfReadOnly(String propertyName) {
        if (readOnly) {
            // The property is reported as the runtime type's full name, a dot and the property
            // name, such as a name ending in ".NameTable".
            throw new XmlException2("The '{0}' property is read only and cannot be set.", StringUtils.concat(new Object[]{RuntimeType.of(this).getFullName(), '.', propertyName}));
        }
    }

    private void initialize() {
        applyDefaults(null);
    }

    private void applyDefaults(CipherProvider cipherProvider) {
        nameTable = null;
        // Non-legacy keeps the given resolver, possibly null, with a limit computed by
        // TypeUtils.castDouble; legacy substitutes a default resolver for null and sets the entity
        // limit to 0.
        if(!isLegacyResolver()) {
            xmlResolver = cipherProvider;
            maxCharactersFromEntities = TypeUtils.castDouble(1E07, 14);
        }
        else {
            xmlResolver = cipherProvider != null ? cipherProvider : createDefaultResolver();
            maxCharactersFromEntities = 0;
        }

        lineNumberOffset = 0;
        linePositionOffset = 0;
        checkCharacters = true;
        conformanceLevel = 2;
        ignoreWhitespace = false;
        ignoreProcessingInstructions = false;
        ignoreComments = false;
        dtdProcessing = 0;
        closeInput = false;
        maxCharactersInDocument = 0;
        schemas = null;
        validationType = 0;
        // Ends as 8 | 16 = 24; bit 8 is what createValidatingReader tests, so by default it passes
        // true.
        validationFlags = 8;
        validationFlags |= 16;
        readOnly = false;
        // Cleared so getEffectiveXmlResolver and addValidation treat the resolver as never set.
        setXmlResolverSet(false);
    }

    private static CipherProvider createDefaultResolver() {
        return new DefaultCipherProvider();
    }

    protected Object cloneSettings() {
        try {
            return clone();
        } catch (CloneNotSupportedException cne) {
            // The class implements Cloneable, so Object.clone does not throw this; it is wrapped
            // as unchecked only to satisfy the signature.
            throw new IllegalStateException(cne);
        }
    }

    public final XmlReader2 addValidation(XmlReader2 reader) {
        if (validationType == 4) {
            CipherProvider resolver = getEffectiveXmlResolver();
            // A default resolver is created only when none is effective, none was set explicitly
            // and the legacy switch is off; an explicit null therefore suppresses it.
            if(resolver == null && !isXmlResolverSet() && !isLegacyResolver()) {
                resolver = createDefaultResolver();
            }
            reader = new XmlValidatingReaderImpl(reader, resolver, this);
        }
        else if (validationType == 2) {
            reader = createValidatingReader(reader);
        }
        return reader;
    }

    /**
     * Type 2 validation is applied beneath the conformance wrapper, while type 4 validation is
     * applied on top of it with the effective resolver and no default fallback.
     */
    private XmlReader2 wrapWithValidation(XmlReader2 reader) {
        if (validationType == 2) {
            reader = createValidatingReader(reader);
        }

        reader = addConformanceChecking(reader);

        if (validationType == 4) {
            reader = new XmlValidatingReaderImpl(reader, getEffectiveXmlResolver(), this);
        }

        return reader;
    }

    private XmlValidatingReader createValidatingReader(XmlReader2 reader) {
        // The handler may be null when no listener was ever added.
        return new XmlValidatingReader(reader, getValidationEventHandler(), (getValidationFlags() & 8) != 0);
    }

    public final XmlReader2 addConformanceChecking(XmlReader2 reader) {
        XmlWriterSettings2 readerSettings = reader.getSettings();

        boolean checkChars = false;
        boolean ignoreWS = false;
        boolean ignoreCmnts = false;
        boolean ignorePIs = false;
        int dtdProcessing = -1;
        boolean changeSettings = false;

        // The reader carries no settings, so its state is read from an underlying text reader
        // instead.
        if (readerSettings == null) {

            // Level 0 skips this check; any other level must equal the reader's own level.
            if (conformanceLevel != 0 && conformanceLevel != XmlReader2.conformanceLevelOf(reader)) {
                throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2(Messages.format("Cannot change conformance checking to {0}. Make sure the ConformanceLevel in XmlReaderSettings is set to Auto for wrapping scenarios.", EnumHelper.getName(ConformanceLevel.class, conformanceLevel)));
            }

            // Look through a wrapping reader for the underlying text reader
            XmlTextReaderCore textReader = TypeUtils.as(reader, XmlTextReaderCore.class);
            // A wrapper is looked through one level to reach its inner reader; if neither form
            // matches, textReader stays null and the defaults below apply.
            if (textReader == null) {
                XmlReaderWrapper readerWrapper = TypeUtils.as(reader, XmlReaderWrapper.class);
                if (readerWrapper != null) {
                    textReader = (XmlTextReaderCore) readerWrapper.getInnerReader();
                }
            }
            int whitespace;

            // Whitespace ignoring is added only when the text reader's handling is 0, which is
            // also assumed when no text reader was found.
            if (ignoreWhitespace && (whitespace = textReader != null ? textReader.getWhitespaceHandling() : 0) == 0) {
                ignoreWS = true;
                changeSettings = true;
            }

            if (ignoreComments) {
                ignoreCmnts = true;
                changeSettings = true;
            }

            if (ignoreProcessingInstructions) {
                ignorePIs = true;
                changeSettings = true;
            }

            int readerDtdProcessing;

            // Without a text reader the reader's DTD level is taken as 2.
            readerDtdProcessing = textReader != null ? textReader.getDtdProcessing() : 2;

            // Only tightening is requested: this 0 over a reader at 1 or 2, or this 1 over a
            // reader at 2; for example this 1 and reader 2 passes 1, while this 2 never changes
            // anything and -1 means leave as is.
            if ((this.dtdProcessing == 0 && readerDtdProcessing != 0) ||
                    (this.dtdProcessing == 1 && readerDtdProcessing == 2)) {
                dtdProcessing = this.dtdProcessing;
                changeSettings = true;
            }

        }
        else {
            if (conformanceLevel != readerSettings.getConformanceLevel() && conformanceLevel != 0) {
                throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2(Messages.format("Cannot change conformance checking to {0}. Make sure the ConformanceLevel in XmlReaderSettings is set to Auto for wrapping scenarios.", EnumHelper.getName(ConformanceLevel.class, conformanceLevel)));
            }

            // Each option is requested only when this instance enables it and the reader's
            // settings do not, so settings are never switched off; checkChars is set only in this
            // branch.
            if (checkCharacters && !readerSettings.getCheckCharacters()) {
                checkChars = true;
                changeSettings = true;
            }

            if (ignoreWhitespace && !readerSettings.getIgnoreWhitespace()) {
                ignoreWS = true;
                changeSettings = true;
            }

            if (ignoreComments && !readerSettings.getIgnoreComments()) {
                ignoreCmnts = true;
                changeSettings = true;
            }

            if (ignoreProcessingInstructions && !readerSettings.getIgnoreProcessingInstructions()) {
                ignorePIs = true;
                changeSettings = true;
            }

            if ((this.dtdProcessing == 0 && readerSettings.getDtdProcessing() != 0) ||
                    (this.dtdProcessing == 1 && readerSettings.getDtdProcessing() == 2)) {
                dtdProcessing = this.dtdProcessing;
                changeSettings = true;
            }
        }

        if (changeSettings) {
            // Readers exposing namespace information keep it through the namespace-aware wrapper;
            // all others get PharmacodeDetector with the same flags.
            NamespaceInfoReader namespaceInfo = TypeUtils.as(reader, NamespaceInfoReader.class);
            if (namespaceInfo != null) {
                return new NamespaceConformanceReader(reader, namespaceInfo, checkChars, ignoreWS, ignoreCmnts, ignorePIs, dtdProcessing);
            } else {
                return new PharmacodeDetector(reader, checkChars, ignoreWS, ignoreCmnts, ignorePIs, dtdProcessing);
            }
        }
        // Nothing differed, so the original reader is returned unwrapped.
        return reader;
    }



    /**
     * Empty until the first call to isLegacyResolver.
     */
    private static Nullable2<Boolean> legacyResolverCache = new Nullable2<Boolean>();

    /**
     * Cached switch that selects the legacy resolver defaults.
     */
    public static boolean isLegacyResolver() {
        if (legacyResolverCache.getHasValue()) {
            return legacyResolverCache.getValue();
        }

        // The first answer is cached for the life of the class, so later changes to
        // RowUpsampler.isEnabled are not seen; a disabled switch means legacy mode.
        if (!RowUpsampler.isEnabled()) {
            legacyResolverCache = new Nullable2<Boolean>(true);
            return legacyResolverCache.getValue();
        }

        legacyResolverCache = new Nullable2<Boolean>(false);
        return legacyResolverCache.getValue();
    }
}
