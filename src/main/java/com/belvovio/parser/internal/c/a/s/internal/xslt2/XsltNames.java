/*
 * Adds each keyword named by its fields, plus four namespace strings, to the given name table once
 * in the constructor, and keeps each returned string in a public field. Callers read these fields
 * directly instead of passing literals to the table, so the strings they compare against are the
 * ones the table returned. The table itself stays reachable through nameTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.xslt2;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.GlyphMetrics2;

/**
 * XSLT keyword and namespace names, atomized in a shared name table.
 */
public class XsltNames {
    /**
     * Field names are camel-cased forms of the hyphenated keywords; analyzeString holds what the
     * table returned for "analyze-string". All of these stay null until the constructor runs, and
     * each one is assigned there.
     */
    public String analyzeString, applyImports, applyTemplates;
    public String use, useAttributeSets, useWhen, using;
    public String assembly, attribute, attributeSet;
    public String callTemplate, caseOrder;
    public String cdataSectionElements;
    public String character, characterMap, choose, comment;
    public String copy, copyOf;
    public String count;
    public String dataType, decimalFormat, decimalSeparator;
    public String defaultCollation, defaultValidation;
    public String digit, disableOutputEscaping, doctypePublic, doctypeSystem;
    public String document, element, elements;
    public String encoding;
    public String excludeResultPrefixes, extensionElementPrefixes;
    public String fallback, forEach, forEachGroup, format, from, function;
    public String groupingSeparator, groupingSize;
    public String href;
    /**
     * Keywords that are Java reserved words get a longer field name: idAttribute holds "id",
     * ifElement holds "if" and importElement holds "import".
     */
    public String idAttribute, ifElement, implementsPrefix, importElement, importSchema, include, indent, infinity;
    public String key;
    /**
     * lang and language are separate entries, one per keyword.
     */
    public String lang, language, letterValue, level;
    public String match, matchingSubstring, mediaType, message, method, minusSign, mode;
    public String name, namespace, namespaceAlias, nan, nextMatch, nonMatchingSubstring, number;
    public String omitXmlDeclaration, otherwise, order, output, outputCharacter, outputVersion;
    public String param, patternSeparator, percent, performSort, perMille, preserveSpace, priority;
    public String processingInstruction;
    public String required, resultDocument, resultPrefix;
    public String script, select, separator, sequence, sort, space, standalone, stripSpace, stylesheet, stylesheetPrefix;
    public String template, terminate, test, text, transform;
    public String value, valueOf, variable, version;
    public String when, withParam;
    /**
     * xml and xmlns hold the short keywords; the namespace URIs live in the four fields declared
     * after the constructor.
     */
    public String xml, xmlns, xpathDefaultNamespace;
    public String zeroDigit;

    /**
     * Fields are filled in one pass, and nameTable is stored first so it is set before any add
     * call; the four namespace strings are added between transform and use.
     */
    public XsltNames(GlyphMetrics2 nameTable) {
        this.nameTable = nameTable;
        // Each add call passes the exact keyword text, and the field keeps the return value rather
        // than the literal.
        analyzeString = nameTable.add("analyze-string");
        applyImports = nameTable.add("apply-imports");
        applyTemplates = nameTable.add("apply-templates");
        assembly = nameTable.add("assembly");
        attribute = nameTable.add("attribute");
        attributeSet = nameTable.add("attribute-set");
        callTemplate = nameTable.add("call-template");
        caseOrder = nameTable.add("case-order");
        cdataSectionElements = nameTable.add("cdata-section-elements");
        character = nameTable.add("character");
        characterMap = nameTable.add("character-map");
        choose = nameTable.add("choose");
        comment = nameTable.add("comment");
        copy = nameTable.add("copy");
        copyOf = nameTable.add("copy-of");
        count = nameTable.add("count");
        dataType = nameTable.add("data-type");
        decimalFormat = nameTable.add("decimal-format");
        decimalSeparator = nameTable.add("decimal-separator");
        defaultCollation = nameTable.add("default-collation");
        defaultValidation = nameTable.add("default-validation");
        digit = nameTable.add("digit");
        disableOutputEscaping = nameTable.add("disable-output-escaping");
        doctypePublic = nameTable.add("doctype-public");
        doctypeSystem = nameTable.add("doctype-system");
        document = nameTable.add("document");
        element = nameTable.add("element");
        elements = nameTable.add("elements");
        encoding = nameTable.add("encoding");
        excludeResultPrefixes = nameTable.add("exclude-result-prefixes");
        extensionElementPrefixes = nameTable.add("extension-element-prefixes");
        fallback = nameTable.add("fallback");
        forEach = nameTable.add("for-each");
        forEachGroup = nameTable.add("for-each-group");
        format = nameTable.add("format");
        from = nameTable.add("from");
        function = nameTable.add("function");
        groupingSeparator = nameTable.add("grouping-separator");
        groupingSize = nameTable.add("grouping-size");
        href = nameTable.add("href");
        idAttribute = nameTable.add("id");
        ifElement = nameTable.add("if");
        implementsPrefix = nameTable.add("implements-prefix");
        importElement = nameTable.add("import");
        // The name is stored exactly as written, so only the spelling "import-schema" maps to
        // this field.
        importSchema = nameTable.add("import-schema");
        include = nameTable.add("include");
        indent = nameTable.add("indent");
        infinity = nameTable.add("infinity");
        key = nameTable.add("key");
        lang = nameTable.add("lang");
        language = nameTable.add("language");
        letterValue = nameTable.add("letter-value");
        level = nameTable.add("level");
        match = nameTable.add("match");
        matchingSubstring = nameTable.add("matching-substring");
        mediaType = nameTable.add("media-type");
        message = nameTable.add("message");
        method = nameTable.add("method");
        minusSign = nameTable.add("minus-sign");
        mode = nameTable.add("mode");
        name = nameTable.add("name");
        namespace = nameTable.add("namespace");
        namespaceAlias = nameTable.add("namespace-alias");
        // The string added here is "NaN", keeping that capitalisation rather than the field's.
        nan = nameTable.add("NaN");
        nextMatch = nameTable.add("next-match");
        nonMatchingSubstring = nameTable.add("non-matching-substring");
        number = nameTable.add("number");
        omitXmlDeclaration = nameTable.add("omit-xml-declaration");
        otherwise = nameTable.add("otherwise");
        order = nameTable.add("order");
        output = nameTable.add("output");
        outputCharacter = nameTable.add("output-character");
        outputVersion = nameTable.add("output-version");
        param = nameTable.add("param");
        patternSeparator = nameTable.add("pattern-separator");
        percent = nameTable.add("percent");
        performSort = nameTable.add("perform-sort");
        perMille = nameTable.add("per-mille");
        preserveSpace = nameTable.add("preserve-space");
        priority = nameTable.add("priority");
        processingInstruction = nameTable.add("processing-instruction");
        required = nameTable.add("required");
        resultDocument = nameTable.add("result-document");
        resultPrefix = nameTable.add("result-prefix");
        script = nameTable.add("script");
        select = nameTable.add("select");
        separator = nameTable.add("separator");
        sequence = nameTable.add("sequence");
        sort = nameTable.add("sort");
        space = nameTable.add("space");
        standalone = nameTable.add("standalone");
        stripSpace = nameTable.add("strip-space");
        stylesheet = nameTable.add("stylesheet");
        stylesheetPrefix = nameTable.add("stylesheet-prefix");
        template = nameTable.add("template");
        terminate = nameTable.add("terminate");
        test = nameTable.add("test");
        text = nameTable.add("text");
        transform = nameTable.add("transform");
        // The four namespace URIs are added to the same table as the keywords and kept in the
        // fields declared after the constructor.
        microsoftXsltNamespace = nameTable.add("urn:schemas-microsoft-com:Xslt");
        xmlNamespace = nameTable.add("http://www.w3.org/XML/1998/namespace");
        xslNamespace = nameTable.add("http://www.w3.org/1999/XSL/Transform");
        xslDraftNamespace = nameTable.add("http://www.w3.org/TR/WD-Xsl");
        // Keywords starting with use are added after the namespace strings rather than in their
        // alphabetical place.
        use = nameTable.add("use");
        useAttributeSets = nameTable.add("use-attribute-sets");
        useWhen = nameTable.add("use-when");
        using = nameTable.add("using");
        value = nameTable.add("value");
        valueOf = nameTable.add("value-of");
        variable = nameTable.add("variable");
        version = nameTable.add("version");
        when = nameTable.add("when");
        withParam = nameTable.add("with-param");
        xml = nameTable.add("xml");
        xmlns = nameTable.add("xmlns");
        // As with importSchema, the lower-case "xpath" is the exact spelling this field matches.
        xpathDefaultNamespace = nameTable.add("xpath-default-namespace");
        // zeroDigit is the last keyword added; the constructor has no further steps, so every
        // field is set once it returns.
        zeroDigit = nameTable.add("zero-digit");
    }

    /**
     * Public so callers can reach the table the keywords were added to; it is set before the first
     * add call.
     */
    public GlyphMetrics2 nameTable;
    /**
     * Each of these four holds the table's string for one namespace URI added in the constructor.
     */
    public String microsoftXsltNamespace;
    public String xmlNamespace;
    public String xslNamespace;
    public String xslDraftNamespace;
}
