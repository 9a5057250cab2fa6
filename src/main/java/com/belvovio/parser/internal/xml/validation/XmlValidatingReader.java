/*
 * Wraps a reader that must be, or contain, an XmlTextReaderImpl. Most getters are forwarded to
 * that inner reader, while each node passes through a validator. After every successful inner
 * read, cleanupNodeState clears the node's typed values and runs the validator on it. The state
 * field records work that the next read() performs before advancing: loading a DTD from a
 * ParserContext, skipping an element's content, or finishing binary content. Validation errors
 * flow to ValidationContext, which relays them to registered handlers or throws. initValidator
 * rebuilds the validator when the validation type changes or when a DTD appears under type 1.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.core.ported.dotnet.internal.generic.Dictionary;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.core.ported.dotnet.internal.lang.Uri;
import com.belvovio.parser.internal.core.ported.dotnet.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.core.ported.dotnet.internal.schema.AttributeDefinition;
import com.belvovio.parser.internal.core.ported.dotnet.internal.schema.BaseValidator;
import com.belvovio.parser.internal.core.ported.dotnet.internal.schema.DefaultAttributeValidator;
import com.belvovio.parser.internal.core.ported.dotnet.internal.schema.DtdSchemaInfo;
import com.belvovio.parser.internal.core.ported.dotnet.internal.schema.NamespaceManager;
import com.belvovio.parser.internal.core.ported.dotnet.internal.schema.SchemaDatatype;
import com.belvovio.parser.internal.core.ported.dotnet.internal.schema.SchemaTypedValue;
import com.belvovio.parser.internal.core.ported.dotnet.internal.schema.ValidationEventArgs;
import com.belvovio.parser.internal.core.ported.dotnet.internal.schema.ValidationEventHandler;
import com.belvovio.parser.internal.core.ported.dotnet.internal.schemaerrors.SchemaException;
import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public final class XmlValidatingReader extends XmlReader2 implements Disposable, NamespaceResolver {
    /**
     * Validation error sink shared by this reader, its inner text reader and the validator,
     * holding the handlers registered through addNodeHandler.
     */
    public static class ValidationContext implements ValidationEventSink {
        private XmlValidatingReader owner;

        /**
         * Stays null until the first non-null handler is added; while it is null, handleError may
         * throw instead of reporting.
         */
        private ValidationEventHandler current;

        ValidationEventHandler fallback;

        public final ObservableList<ValidationEventHandler> nodeHandlerSource = new ObservableList<ValidationEventHandler>() {
            {
                // Runs during field initialization, before the constructor body, so fallback is
                // already set when addNodeHandler first needs it.
                fallback = new ContextEventRelay(this);
            }
        };

        public ValidationContext(XmlValidatingReader owner) {
            this.owner = owner;
        }

        public final Object getCurrentNode() {
            return current;
        }

        /**
         * With a handler present, every error is reported, and e must be a SchemaException or the
         * cast fails. Without a handler, only severity 0 under a non-zero validation type is
         * rethrown; every other case is dropped silently.
         */
        public final void handleError(SystemException3 e, int severity) {
            if (current != null) {
                current.invoke(owner, new ValidationEventArgs((SchemaException) e, severity));
            } else if (owner.getValidationType() != 0 && severity == 0) {
                throw e;
            }
        }

        public final void addNodeHandler(ValidationEventHandler handler) {
            if (handler != null) {
                if (current == null) {
                    // The relay is installed lazily, so the context counts as having handlers only
                    // after the first real one is added.
                    current = fallback;
                }

                current.add(handler);
            }
        }

        /**
         * Needs a prior addNodeHandler call, because current is null until then.
         */
        public final void removeNodeHandler(ValidationEventHandler handler) {
            current.remove(handler);
        }
    }

    /**
     * Integer states for the state field, registered by name with EnumBase so they can be mapped
     * to and from their names.
     */
    private static final class ParseState extends EnumBase {
        public static final int Read = 0;
        public static final int Init = 1;
        public static final int ParseDtdFromContext = 2;
        public static final int ResolveEntityInternally = 3;
        public static final int InReadBinaryContent = 4;
        public static final int ReaderClosed = 5;
        public static final int Error = 6;
        public static final int None = 7;

        static {
            register(new EnumEntry(ParseState.class, Integer.class) {
                {
                    add("Read", 0L);
                    add("Init", 1L);
                    add("ParseDtdFromContext", 2L);
                    add("ResolveEntityInternally", 3L);
                    add("InReadBinaryContent", 4L);
                    add("ReaderClosed", 5L);
                    add("Error", 6L);
                    add("None", 7L);
                }
            });
        }
    }
    /**
     * Wrapped reader that the navigation and getter calls are forwarded to.
     */
    private XmlReader2 owner;
    /**
     * Text reader implementation behind owner. It carries entity handling, DTD info, resolver and
     * the per-node schema and typed values.
     */
    private XmlTextReaderImpl xmlReader;
    /**
     * owner viewed as a NamespaceResolver; getSchemaEntry and getSchemaType delegate to it.
     */
    private NamespaceResolver dtd;
    private int validationType;
    private BaseValidator validator;
    private NamespaceManager namespaceManager;
    private boolean validateEntities;

    /**
     * Starts at Init, so getReadState reports 0 until the first read() unless a constructor
     * switches it to ParseDtdFromContext.
     */
    private int state = ParseState.Init;
    ValidationContext validationEvents;

    private ParserContext settings;
    private ByteImageRaster binaryContent;
    /**
     * Reader used for calls back into the reading chain. It defaults to this, but setOwnerReader
     * can point it at an outer wrapper so re-entrant reads go through that wrapper.
     */
    private XmlReader2 self;

    ValidationEventHandler nodeHandler;

    // Raw subclass: the overrides below take the untyped delegate parameter.
    public final ObservableList<ValidationEventHandler> nodeEvents = new ObservableList() {
        {
            // Assigns the outer nodeHandler field while this list is being built, before the
            // constructor body runs.
            nodeHandler = new ReaderEventRelay(this);
        }

        public void addNodeHandler(ValidationEventHandler value) {
            if (value != null) {
                validationEvents.addNodeHandler(value);
            }
        }

        public void removeNodeHandler(ValidationEventHandler value) {
            validationEvents.removeNodeHandler(value);
        }

        // Both list operations route into validationEvents, so handlers added through this list
        // receive validation errors, and null additions are ignored.
        @Override
        public void removeItem(AbstractRunnable item) {
            removeNodeHandler((ValidationEventHandler) item);
        }

        @Override
        public void addIfAbsent(AbstractRunnable item) {
            addNodeHandler((ValidationEventHandler) item);
        }

    };

    /**
     * Static, so all instances share the one UrlResolver that getDefaultResolver creates on first
     * need.
     */
    private static XmlResolver defaultResolver;


    /**
     * Constructs a new XmlValidatingReaderImpl object.
     *
     * @param reader The XmlReader to read XML data from to validate.
     */
    public XmlValidatingReader(XmlReader2 reader) {
        // self must be set before initValidator runs, because initValidator reads self.getText().
        this.self = this;
        owner = reader;
        dtd = TypeUtils.asType(reader, NamespaceResolver.class);

        // Accepts either an XmlTextReaderImpl or an XmlTextReader, unwrapped through getImpl. Any
        // other reader makes xmlReader null and fails below.
        xmlReader = TypeUtils.asType(reader, XmlTextReaderImpl.class);
        if (xmlReader == null) {
            final XmlTextReader textReader = TypeUtils.asType(reader, XmlTextReader.class);
            if (textReader != null) {
                xmlReader = textReader.getImpl();
            }
        }

        if (xmlReader == null) {
            throw new ArgumentException2(ResourceStrings.get("The XmlReader passed in to construct this XmlValidatingReaderImpl must be an instance of a System.Xml.XmlTextReader."), "reader");
        }

        // Only this constructor changes entity handling; the three-argument constructor leaves it
        // as the inner reader has it.
        xmlReader.setEntityHandling(1);
        xmlReader.setCompatibilityMode(true);

        validateEntities = true;
        // The namespace manager and the validation context must exist before initValidator, which
        // passes both into BaseValidator.create. getDefaultResolver also depends on xmlReader
        // already being set.
        namespaceManager = new NamespaceManager(this.owner.getNameTable());
        namespaceManager.setResolver(getDefaultResolver());
        validationEvents = new ValidationContext(this);

        xmlReader.setValidationEventHandling(validationEvents);
        // Sends each default attribute the inner reader applies through
        // validateDefaultAttributeOnUse.
        xmlReader.setOnDefaultAttributeUse(new XmlTextReaderImpl.DefaultAttributeCallback() {
            @Override
            public String getMethodName() {
                return "com.aspose.barcode.internal.ms.System.Xml.XmlValidatingReaderImpl.ValidateDefaultAttributeOnUse(com.aspose.ms.System.Xml.IDtdDefaultAttributeInfo,com.aspose.ms.System.Xml.XmlTextReaderImpl)";
            }

            @Override
            public void invoke(Code39Decoder attr, XmlTextReaderImpl xmlReader) {
                validateDefaultAttributeOnUse(attr, xmlReader);
            }
        });

        // This constructor validates with type 1, while the three-argument one uses type 2.
        validationType = 1;
        initValidator(1);
    }

    public XmlValidatingReader(String xmlFragment, int fragType, ParserContext context) {
        this(new XmlTextReader(xmlFragment, fragType, context));

        // A non-empty owner text is resolved through the default resolver and becomes the
        // validator's base URI.
        if (!(owner.getText().length() <= 0)) {
            validator.setBaseUri((getDefaultResolver()).resolveUri(null, owner.getText()));
        }

        // Scheduling ParseDtdFromContext makes the first read() load the context's DTD before
        // reading. Because state is no longer Init, getReadState then reports the inner reader's
        // state.
        if (context != null) {
            state = ParseState.ParseDtdFromContext;
            settings = context;
        }
    }

    public XmlValidatingReader(AbstractStream xmlFragment, int fragType, ParserContext context) {
        this(new XmlTextReader(xmlFragment, fragType, context));

        if (!(owner.getText().length() <= 0)) {
            validator.setBaseUri((getDefaultResolver()).resolveUri(null, owner.getText()));
        }

        if (context != null) {
            state = ParseState.ParseDtdFromContext;
            settings = context;
        }
    }

    /**
     * Unlike the one-argument constructor, this one takes validateEntities from the caller,
     * registers callBack before handing the context to the inner reader, and uses validation type
     * 2.
     */
    public XmlValidatingReader(XmlReader2 reader, ValidationEventHandler callBack, boolean validateEntities) {
        this.self = this;
        owner = reader;

        xmlReader = TypeUtils.asType(reader, XmlTextReaderImpl.class);
        if (xmlReader == null) {
            final XmlTextReader textReader = TypeUtils.asType(reader, XmlTextReader.class);
            if (textReader != null) {
                xmlReader = textReader.getImpl();
            }
        }

        if (xmlReader == null) {
            throw new ArgumentException2(ResourceStrings.get("The XmlReader passed in to construct this XmlValidatingReaderImpl must be an instance of a System.Xml.XmlTextReader."), "reader");
        }

        xmlReader.setCompatibilityMode(true);
        dtd = TypeUtils.asType(reader, NamespaceResolver.class);

        this.validateEntities = validateEntities;

        namespaceManager = new NamespaceManager(this.owner.getNameTable());
        namespaceManager.setResolver(getDefaultResolver());
        validationEvents = new ValidationContext(this);

        // A null callBack is skipped, leaving the context without handlers so that severity-0
        // errors are thrown.
        if (callBack != null) {
            validationEvents.addNodeHandler(callBack);
        }

        xmlReader.setValidationEventHandling(validationEvents);
        xmlReader.setOnDefaultAttributeUse(new XmlTextReaderImpl.DefaultAttributeCallback() {
            @Override
            public String getMethodName() {
                return "com.aspose.barcode.internal.ms.System.Xml.XmlValidatingReaderImpl.ValidateDefaultAttributeOnUse(com.aspose.ms.System.Xml.IDtdDefaultAttributeInfo,com.aspose.ms.System.Xml.XmlTextReaderImpl)";
            }

            @Override
            public void invoke(Code39Decoder attr, XmlTextReaderImpl xmlReader) {
                validateDefaultAttributeOnUse(attr, xmlReader);
            }
        });

        validationType = 2;
        initValidator(2);
    }

    @Override
    public ReaderSettings getReaderSettings() {
        // Starts from a copy of the owner's settings, or from fresh settings in V1 compatibility
        // mode or when the owner has none. The validation type is always set to 2, and the result
        // is made read-only.
        ReaderSettings readerSettings = xmlReader.isV1CompatibilityMode() ? null : owner.getReaderSettings();
        if (readerSettings != null) {
            readerSettings = readerSettings.copy();
        } else {
            readerSettings = new ReaderSettings();
        }

        readerSettings.setValidationType(2);

        if (validateEntities == false) {
            // Clears the bit with value 8 when entity validation is off. For example, flags 13
            // become 13 & ~8 = 5.
            readerSettings.setValidationFlags(readerSettings.getValidationFlags() & ~8);
        }

        readerSettings.setReadOnly(true);

        return readerSettings;
    }

    @Override
    public int getDepth() {
        return owner.getDepth();
    }

    @Override
    public String getBaseUri() {
        return owner.getBaseUri();
    }

    @Override
    public String getNamespaceUri() {
        return owner.getNamespaceUri();
    }

    @Override
    public String getPrefix() {
        return owner.getPrefix();
    }

    @Override
    public String getXmlLang() {
        return owner.getXmlLang();
    }

    @Override
    public boolean isAttributeDefault() {
        return owner.isAttributeDefault();
    }

    @Override
    public String getLocalName() {
        return owner.getLocalName();
    }

    @Override
    public int getAttributeCount() {
        return owner.getAttributeCount();
    }

    @Override
    public String getText() {
        return owner.getText();
    }

    @Override
    public boolean hasValue() {
        return owner.hasValue();
    }

    @Override
    public boolean isEndOfData() {
        return owner.isEndOfData();
    }

    @Override
    public char getQuoteChar() {
        return owner.getQuoteChar();
    }

    @Override
    public int getLineNumber() {
        return owner.getLineNumber();
    }

    @Override
    public String getXmlSpace() {
        return owner.getXmlSpace();
    }

    @Override
    public int getReadState() {
        // Reports 0 while the first read() is still pending, even if the inner reader has already
        // moved.
        return (state == ParseState.Init) ? 0 : owner.getReadState();
    }

    @Override
    public boolean canResetState() {
        return owner.canResetState();
    }

    @Override
    public NameTable getNameTable() {
        return owner.getNameTable();
    }

    public final Encoding2 getTextBuffer() {
        return xmlReader.getEncoding();
    }

    @Override
    public int getColumnNumber() {
        return owner.getColumnNumber();
    }

    @Override
    public String getAttributeValue(String name) {
        return owner.getAttributeValue(name);
    }

    @Override
    public String getAttributeValueNs(String name, String namespaceURI) {
        return owner.getAttributeValueNs(name, namespaceURI);
    }

    @Override
    public String getAttributeValueByIndex(int i) {
        return owner.getAttributeValueByIndex(i);
    }

    @Override
    public boolean moveToAttribute(String name) {
        // On success, state returns to Read, which cancels a pending skip or DTD load. On failure,
        // state is left as it was.
        if (!owner.moveToAttribute(name)) {
            return false;
        }
        state = ParseState.Read;
        return true;
    }

    @Override
    public boolean moveToAttributeNs(String name, String namespaceURI) {
        if (!owner.moveToAttributeNs(name, namespaceURI)) {
            return false;
        }
        state = ParseState.Read;
        return true;
    }

    @Override
    public void moveToAttributeIndex(int i) {
        // Unlike the other moves, this one always resets state to Read, because the inner call
        // returns nothing to test.
        owner.moveToAttributeIndex(i);
        state = ParseState.Read;
    }

    @Override
    public boolean moveToFirstAttribute() {
        if (!owner.moveToFirstAttribute()) {
            return false;
        }
        state = ParseState.Read;
        return true;
    }

    @Override
    public boolean moveToNextAttribute() {
        if (!owner.moveToNextAttribute()) {
            return false;
        }
        state = ParseState.Read;
        return true;
    }

    @Override
    public boolean moveToElement() {
        if (!owner.moveToElement()) {
            return false;
        }
        state = ParseState.Read;
        return true;
    }

    /**
     * Runs any pending parse step for the current state, then reads the next node from the inner reader.
     *
     * @return true if a node was read; otherwise, false.
     */
    @Override
    public boolean read() {
        // Each pending state is reset to Read before its step runs, so a step that throws is not
        // retried on the next call. After that step, every branch reads once from owner, validates
        // the new node, or finishes validation at end of input.
        switch (state) {
            case ParseState.Init:
                state = ParseState.Read;
                // If owner has already been positioned, its current node is treated as the first
                // node and validated without advancing. Otherwise control falls through to a
                // normal read.
                if (owner.getReadState() == 1) {
                    cleanupNodeState();
                    return true;
                }
                // no break
            case ParseState.Read:
                if (owner.read()) {
                    cleanupNodeState();
                    return true;
                }
                // Reached once owner has no more nodes; later calls at the end reach it again,
                // because state stays Read.
                validator.finishValidation();
                return false;
            // Set only by the fragment constructors, which also store settings, so
            // loadDtdFromSettings always has a context here.
            case ParseState.ParseDtdFromContext:
                state = ParseState.Read;
                loadDtdFromSettings();
                if (owner.read()) {
                    cleanupNodeState();
                    return true;
                }
                validator.finishValidation();
                return false;
            // Scheduled by cleanupNodeState when the last node read had getDepth 5. Its content is
            // skipped before the next node is read.
            case ParseState.ResolveEntityInternally:
                state = ParseState.Read;
                skipElementContent();
                if (owner.read()) {
                    cleanupNodeState();
                    return true;
                }
                validator.finishValidation();
                return false;
            // Closes the binary content left open by a readBinary* call before moving past the
            // node.
            case ParseState.InReadBinaryContent:
                state = ParseState.Read;
                binaryContent.finish();
                if (owner.read()) {
                    cleanupNodeState();
                    return true;
                }
                validator.finishValidation();
                return false;
            // After skip() or setEntityHandling, reads return false without touching owner.
            case ParseState.ReaderClosed:
            case ParseState.Error:
                return false;
        }
        return false;
    }

    @Override
    public void skip() {
        // Marks the reader closed after skipping, so every later read() returns false.
        owner.skip();
        state = ParseState.ReaderClosed;
    }

    @Override
    public String lookupNamespace(String prefix) {
        return xmlReader.lookupNamespace(prefix);
    }

    @Override
    public String getNamespaceForPrefix(String prefix) {
        // Resolves in turn through lookupNamespaceUri, lookupNamespace and then xmlReader.
        return lookupNamespaceUri(prefix);
    }

    public String lookupNamespaceUri(String prefix) {
        return lookupNamespace(prefix);
    }

    @Override
    public boolean readAttributeValue() {
        // Pending binary content is finished first, so moving into the attribute value does not
        // leave it open.
        if (state == ParseState.InReadBinaryContent) {
            state = ParseState.Read;
            binaryContent.finish();
        }

        if (!owner.readAttributeValue()) {
            return false;
        }

        state = ParseState.Read;
        return true;
    }

    @Override
    public boolean canResolveEntity() {
        return true;
    }

    @Override
    public int readBinaryBase64(byte[] buffer, int index, int count) {
        // Returns 0 unless the reader is positioned on a node (read state 1).
        if (getReadState() != 1) {
            return 0;
        }

        // The helper is created or reset only when a binary read is not already in progress, so
        // repeated calls continue the same content.
        if (state != ParseState.InReadBinaryContent) {
            binaryContent = ByteImageRaster.createOrReset(binaryContent, self);
        }

        // state is Read during the call. If the helper reads back through self, it takes the plain
        // Read path instead of re-entering binaryContent.finish. If the helper throws, state stays
        // Read and the next read() does not try to finish it.
        state = ParseState.Read;
        int count2 = binaryContent.readBase64(buffer, index, count);
        state = ParseState.InReadBinaryContent;
        return count2;
    }

    @Override
    public int readBinaryBinHex(byte[] buffer, int index, int count) {
        // Follows the same pattern as readBinaryBase64, decoding BinHex instead.
        if (getReadState() != 1) {
            return 0;
        }

        if (state != ParseState.InReadBinaryContent) {
            binaryContent = ByteImageRaster.createOrReset(binaryContent, self);
        }

        state = ParseState.Read;
        int nRead = binaryContent.readBinHex(buffer, index, count);
        state = ParseState.InReadBinaryContent;
        return nRead;
    }

    @Override
    public int readBinaryChars(byte[] buffer, int index, int count) {
        // Follows the same read-state gate and state handling as readBinaryBase64, using the
        // helper's element Base64 reader.
        if (getReadState() != 1) {
            return 0;
        }

        if (state != ParseState.InReadBinaryContent) {
            binaryContent = ByteImageRaster.createOrReset(binaryContent, self);
        }

        state = ParseState.Read;
        int nRead = binaryContent.readElementBase64(buffer, index, count);
        state = ParseState.InReadBinaryContent;
        return nRead;
    }

    @Override
    public int readBinaryText(byte[] buffer, int index, int count) {
        // Follows the same read-state gate and state handling as readBinaryBase64, using the
        // helper's element BinHex reader.
        if (getReadState() != 1) {
            return 0;
        }

        if (state != ParseState.InReadBinaryContent) {
            binaryContent = ByteImageRaster.createOrReset(binaryContent, self);
        }

        state = ParseState.Read;
        int nRead = binaryContent.readElementBinHex(buffer, index, count);
        state = ParseState.InReadBinaryContent;
        return nRead;
    }

    @Override
    public boolean canReadBinary() {
        return true;
    }

    @Override
    public void skipSubtree() {
        // Skipping the subtree covers the pending content skip, so that step is dropped instead of
        // being run again on the next read().
        if (state == ParseState.ResolveEntityInternally) {
            state = ParseState.Read;
        }
        owner.skipSubtree();
    }

    public final XmlReader2 getOwnerReader() {
        return self;
    }

    public final void setOwnerReader(XmlReader2 value) {
        self = value;
    }

    public final void checkReadState() {
        // When the current node has getDepth 5 and no skip is pending, advances self one node
        // before the value is read. It throws if there is no next node.
        if (self.getDepth() == 5 && state != ParseState.ResolveEntityInternally) {
            if (!self.read()) {
                throw new InvalidOperationException2(ResourceStrings.get("Operation is not valid due to the current state of the object."));
            }
        }
    }

    @Override
    public String getValueChecked() {
        checkReadState();
        return super.getValueChecked();
    }

    public final boolean isNamespaceAware() {
        return true;
    }

    public final int getLinePosition() {
        // owner must also implement Disposable, or the cast throws ClassCastException; the same
        // applies to getCharPosition.
        return ((Disposable) owner).getLinePosition();
    }

    public final int getCharPosition() {
        return ((Disposable) owner).getCharPosition();
    }

    public final Dictionary<String, String> getSchemaEntry(int index) {
        return dtd.getSchemaEntry(index);
    }

    public final String getSchemaType(String name) {
        return dtd.getSchemaType(name);
    }

    public final Object getCurrentTypedValue() {
        // With validation off (type 0) this is null. Otherwise a typed value whose type name lies
        // in the XML Schema namespace yields its datatype, and anything else is returned as
        // stored.
        if (validationType != 0) {
            final SchemaTypedValue pvt = TypeUtils.asType(xmlReader.getInternalSchemaType(), SchemaTypedValue.class);
            if (pvt != null && "http://www.w3.org/2001/XMLSchema".equals(pvt.getTypeName().getNamespace())) {
                return pvt.getDatatype();
            }
            return xmlReader.getInternalSchemaType();
        }
        return null;
    }

    public final XmlReader2 getInnerReader() {
        return owner;
    }

    public final XmlTextReaderImpl getXmlTextReader() {
        return xmlReader;
    }

    public final int getValidationType() {
        return validationType;
    }

    public final void setValidationType(int value) {
        // Allowed only while getReadState is 0. The validator is rebuilt to match the new type.
        if (getReadState() != 0) {
            throw new InvalidOperationException2(ResourceStrings.get("Operation is not valid due to the current state of the object."));
        }

        validationType = value;
        initValidator(value);
    }

    public final NamespaceManager getNamespaceManager() {
        return namespaceManager;
    }

    public final int getParserDepth() {
        return xmlReader.getEntityHandling();
    }

    public final void setDtdProcessing(int value) {
        xmlReader.setEntityHandling(value);
    }

    public final void setResolver(XmlResolver value) {
        // Keeps the inner reader, the validator and the namespace manager on the same resolver.
        xmlReader.setResolver(value);
        validator.setResolver(value);
        namespaceManager.setResolver(value);
    }

    public final boolean isStandalone() {
        return xmlReader.isStandalone();
    }

    public final void setNormalize(boolean value) {
        xmlReader.setNormalization(value);
    }

    public final Object getTypedValue() {
        if (validationType == 0) {
            return null;
        }
        // Branches on the value getDepth returns for the current node, which decides how the typed
        // value is found.
        switch (self.getDepth()) {
            case 1:
                if (getCurrentTypedValue() == null) {
                    return null;
                }
                // A typed value is produced only when a datatype is available, either as the
                // current value itself or through its SchemaTypedValue.
                if ((TypeUtils.isInstance(getCurrentTypedValue(), SchemaDatatype.class)
                        ? (SchemaDatatype) getCurrentTypedValue() : ((SchemaTypedValue) getCurrentTypedValue()).getDatatype()) != null) {
                    if (!self.hasValue()) {
                        // skip whitespace, comments and processing instructions up to the end tag
                        int nodeType;
                        // Advances self past nodes whose getDepth is one of the listed values. It
                        // must land on getDepth 15, or it throws XmlException2 naming the node
                        // type it found.
                        do {
                            if (self.read() == false) {
                                throw new InvalidOperationException2(ResourceStrings.get("Operation is not valid due to the current state of the object."));
                            }
                            nodeType = self.getDepth();
                        } while (nodeType == 4 || nodeType == 3 || nodeType == 13 || nodeType == 14 || nodeType == 8 || nodeType == 7);

                        if (self.getDepth() != 15) {
                            throw new XmlException2("'{0}' is an invalid XmlNodeType.", EnumHelper.getName(XmlNodeType.class, self.getDepth()));
                        }
                    }
                    return xmlReader.getInternalTypedValue();
                }
                return null;

            case 2:
                return xmlReader.getInternalTypedValue();
            case 15:
                return null;
            default:
                // In V1 compatibility mode these nodes have no typed value; otherwise their local
                // name stands in.
                if (xmlReader.isV1CompatibilityMode()) {
                    return null;
                }
                return getLocalName();
        }
    }

    private void loadDtdFromSettings() {
        // An empty or null doc type name leaves the reader without a DTD and does nothing.
        if (settings.getDocTypeName() != null && settings.getDocTypeName().length() != 0) {
            DtdParser eventContext = DecoderThree.create();

            XmlTextReaderImpl.DtdParserAdapter textReader = new XmlTextReaderImpl.DtdParserAdapter(xmlReader);
            DtdInfo dtdInfo = eventContext.parseFreeFloatingDtd(settings.getBaseUri(), settings.getDocTypeName(), settings.getPublicId(), settings.getSystemId(), settings.getInternalSubset(), textReader);

            // Installs the parsed DTD on the inner reader first, because processPendingDtd reads
            // it back from there.
            xmlReader.setDtdInfo(dtdInfo);

            processPendingDtd();
        }
    }

    private void processPendingDtd() {
        DtdInfo dtdInfo = xmlReader.getDtdInfo();
        if (dtdInfo != null) {
            // Type 1 swaps in a type-2 validator once a DTD exists, while the validationType field
            // stays 1. Types 0 and 2 keep their validator and just receive the DTD. Other types
            // ignore it.
            switch (validationType) {
                case 1:
                    initValidator(2);
                    // no break;

                case 0:
                case 2:
                    validator.setDtdInfo(dtdInfo);
                    break;

                default:
                    break;
            }
        }
    }

    private void skipElementContent() {
        // Records the owner's attribute count as the starting level, skips the subtree through
        // self, then keeps reading until that count drops to the start or input ends.
        final int startDepth = owner.getAttributeCount();
        self.skipSubtree();
        while (self.read() && owner.getAttributeCount() > startDepth) {
        }
    }

    private void initValidator(int valType) {
        // Every validator shares this reader's namespace manager and validation context.
        validator = BaseValidator.create(valType, this, namespaceManager, validationEvents, validateEntities);
        XmlResolver resolver = getDefaultResolver();
        validator.setResolver(resolver);

        // Without a resolver, the base URI is built directly from self's text instead of being
        // resolved.
        if (self.getText().length() > 0) {
            validator.setBaseUri(resolver == null ? new Uri(self.getText(), 0) : resolver.resolveUri(null, self.getText()));
        }

        // Reads the validationType field rather than valType, so callers set the field before
        // calling, as setValidationType does. Type 0 detaches the context from the inner reader.
        xmlReader.setValidationEventHandling((validationType == 0) ? null : validationEvents);
    }

    private XmlResolver getDefaultResolver() {
        XmlResolver resolver = xmlReader.getResolver();
        // Returns the shared UrlResolver only when the inner reader has no resolver, none was ever
        // set, and legacy mode is off. A resolver explicitly set to null therefore stays null.
        if (resolver == null && !xmlReader.isResolverSet() && !ReaderSettings.isLegacyMode()) {
            if (defaultResolver == null) {
                defaultResolver = new UrlResolver();
            }

            return defaultResolver;
        }

        return resolver;
    }

    private void cleanupNodeState() {
        // Runs after each successful inner read and branches on owner.getDepth() for the new node.
        switch (owner.getDepth()) {
            case 5:
                // Schedules the content skip for the next read() and still validates this node.
                state = ParseState.ResolveEntityInternally;
                xmlReader.setInternalSchemaType(null);
                xmlReader.setInternalTypedValue(null);
                validator.validate();
                break;

            // A node with getDepth 10 only hands any new DTD to the validator and is not itself
            // validated.
            case 10:
                processPendingDtd();
                break;

            case 13:
                // The node type is changed to 14 only when the validator preserves whitespace and
                // either owner has attributes or the fragment type is not 9.
                if ((owner.getAttributeCount() > 0) || (xmlReader.getFragmentType() != 9)) {
                    if (validator.preserveWhitespace()) {
                        xmlReader.changeCurrentNodeType(14);
                    }
                }

                // Clearing the schema type and typed value before validate keeps values from the
                // previous node from carrying over.
                xmlReader.setInternalSchemaType(null);
                xmlReader.setInternalTypedValue(null);
                validator.validate();
                break;

            default:
                xmlReader.setInternalSchemaType(null);
                xmlReader.setInternalTypedValue(null);
                validator.validate();
                break;
        }
    }

    public final void setEntityHandling(boolean value) {
        // Closes the inner reader and marks this one closed, so later read() calls return false.
        xmlReader.close(value);
        state = ParseState.ReaderClosed;
    }

    public final BaseValidator getValidator() {
        return validator;
    }

    public final void setValidator(BaseValidator value) {
        validator = value;
    }

    @Override
    public SchemaInfo getSchemaInfo() {
        return xmlReader.getSchemaInfo();
    }

    public final boolean isValid() {
        return xmlReader.isValid();
    }

    public final void setSchemaValue(Object value) {
        xmlReader.setInternalSchemaType(value);
    }

    public final Object getSchemaValue() {
        return xmlReader.getInternalTypedValue();
    }

    public final void setTypedValue(Object value) {
        xmlReader.setInternalTypedValue(value);
    }

    public final boolean hasSchemaInfo() {
        return xmlReader.hasSchemaInfo();
    }

    public final boolean tryAddAttribute(AttributeDefinition newAttr) {
        return xmlReader.addDefaultAttribute(newAttr);
    }

    @Override
    public DtdInfo getDtdInfo() {
        return xmlReader.getDtdInfo();
    }

    public final void validateDefaultAttributeOnUse(Code39Decoder value, XmlTextReaderImpl xmlReader) {
        // Values that are not AttributeDefinitions are ignored.
        final AttributeDefinition defAttrInfo = TypeUtils.asType(value, AttributeDefinition.class);
        if (defAttrInfo == null) {
            return;
        }

        // The check runs only while the definition's default is unchecked and the reader passed in
        // holds a DtdSchemaInfo. It uses that reader's text, not the field's. Problems are
        // reported through validationEvents.
        if (defAttrInfo.isDefaultValueChecked() == false) {
            DtdSchemaInfo dtdInfo = TypeUtils.asType(xmlReader.getDtdInfo(), DtdSchemaInfo.class);
            if (dtdInfo == null) {
                return;
            }

            DefaultAttributeValidator.checkDefaultValue(defAttrInfo, dtdInfo, validationEvents, xmlReader.getText());
        }
    }
}
