/*
 * Maps XHTML-family public identifiers to canonical system ids, and those system ids to classpath
 * locations of bundled DTD, entity and module files, so a parser can open local copies instead of
 * fetching them. It also holds the standard XHTML, MathML, SVG, XLink, XML and xmlns namespace
 * names. Lookup has two steps: getSystemIdByPublicId turns a public id into a system id.
 * resolveResource then accepts a system id only if it appears among that first table's values, and
 * opens it through the second table. Both tables are static, filled once during class
 * initialization and afterwards only read.
 */
package com.belvovio.parser.internal.dtd.html;

import com.belvovio.parser.internal.export.html.engine.internal.io.Stream2;

import java.util.HashMap;
import java.util.Map;

/**
 * Outer holder with no state of its own; both nested classes are static, so they can be used
 * without an instance of it.
 */
public class XhtmlDtds {
    /**
     * Namespace URIs and reserved prefixes are public final instance fields, not static constants,
     * so callers read them from an instance, for example new XmlNamespaces().svgNamespace.
     */
    public static class XmlNamespaces {
        /**
         * Namespace name for XHTML elements; the next three are the names for MathML, SVG and
         * XLink content that can appear inside XHTML.
         */
        public final String xhtmlNamespace = "http://www.w3.org/1999/xhtml";
        public final String mathmlNamespace = "http://www.w3.org/1998/Math/MathML";
        public final String svgNamespace = "http://www.w3.org/2000/svg";
        public final String xlinkNamespace = "http://www.w3.org/1999/xlink";

        /**
         * Namespace bound to the xml prefix under the Namespaces in XML rules, covering attributes
         * such as xml:lang and xml:space.
         */
        public final String xmlNamespace = "http://www.w3.org/XML/1998/namespace";

        /**
         * Namespace that namespace-declaration attributes themselves belong to; under the
         * Namespaces in XML rules the xmlns prefix may not be rebound to anything else.
         */
        public final String xmlnsNamespace = "http://www.w3.org/2000/xmlns/";

        /**
         * Prefix that marks an attribute as a namespace declaration, as in xmlns:svg; it pairs
         * with xmlnsNamespace.
         */
        public final String xmlnsPrefix = "xmlns";

        /**
         * Reserved prefix that pairs with xmlNamespace.
         */
        public final String xmlPrefix = "xml";
    }

    /**
     * Static catalog that answers two questions for entity resolution: which system id belongs to
     * a public id, and which bundled resource stands for a system id. It has no instance state,
     * and every member is static.
     */
    public static class DtdCatalog {
        /**
         * Maps each public identifier to its canonical system id. Only the static block below
         * writes it, so after class initialization every thread sees the finished map.
         */
        private static Map<String, String> publicIdToSystemId;

        static {
            // Static blocks run in source order during class initialization, which completes
            // before any static method here can be entered from outside. So this map and
            // systemIdToResourcePath are both complete whenever getSystemIdByPublicId,
            // isKnownSystemId or resolveResource runs.
            publicIdToSystemId = new HashMap<String, String>();
            // Keys must match the public identifier text of a DOCTYPE or entity declaration
            // exactly, including case and spacing, because HashMap lookup uses plain string
            // equality. Values are the canonical system ids that resolveResource later accepts.
            publicIdToSystemId.put("-//W3C//DTD XHTML 1.0 Strict//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-strict.dtd");
            publicIdToSystemId.put("-//W3C//DTD XHTML 1.0 Transitional//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-transitional.dtd");
            publicIdToSystemId.put("-//W3C//DTD XHTML 1.0 Frameset//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-frameset.dtd");
            publicIdToSystemId.put("-//W3C//ENTITIES Latin 1 for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-lat1.ent");
            publicIdToSystemId.put("-//W3C//ENTITIES Special for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-special.ent");
            publicIdToSystemId.put("-//W3C//ENTITIES XHTML Modular Framework 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-framework-1.mod");
            publicIdToSystemId.put("-//W3C//NOTATIONS XHTML Notations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-notations-1.mod");
            publicIdToSystemId.put("-//W3C//ENTITIES XHTML Datatypes 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-datatypes-1.mod");
            publicIdToSystemId.put("-//W3C//ENTITIES XHTML Qualified Names 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-qname-1.mod");
            publicIdToSystemId.put("-//W3C//ENTITIES XHTML Common Attributes 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-attribs-1.mod");
            publicIdToSystemId.put("-//W3C//ENTITIES XHTML Character Entities 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-charent-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Redeclarations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-redecl-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Document Structure 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-struct-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Text 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-text-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Hypertext 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-hypertext-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Lists 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-list-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Inline Structural 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlstruct-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Inline Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlpres-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Inline Phrasal 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlphras-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Block Structural 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkstruct-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Block Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkpres-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Block Phrasal 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkphras-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Ruby 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-ruby-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Java Applets 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-applet-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Base Architecture 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-arch-1.mod");
            publicIdToSystemId.put("-//W3C//DTD XHTML Architecture 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-arch.dtd");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Param Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-param-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-pres-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Editing Elements 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-edit-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML BIDI Override Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-bdo-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Basic Forms 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic-form-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Forms 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-form-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Basic Tables 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic-table-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Tables 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-table-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Images 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-image-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Client-side Image Maps 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-csismap-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Server-side Image Maps 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-ssismap-1.mod");
            publicIdToSystemId.put("-//W3C//ENTITIES XHTML Intrinsic Events 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-events-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Metainformation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-meta-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Scripting 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-script-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Style Sheets 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-style-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Link Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-link-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Base Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-base-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Legacy Redeclarations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-legacy-redecl-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Legacy Markup 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-legacy-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Embedded Object 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-object-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Frames 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-frames-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Target 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-target-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Inline Frame Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-iframe-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Inline Style 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlstyle-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Name Identifier 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-nameident-1.mod");
            publicIdToSystemId.put("-//W3C//ENTITIES Symbols for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-symbol.ent");
            publicIdToSystemId.put("-//ApTest//DTD HTML4+RDFa 1.0//EN", "http://www.w3.org/MarkUp/DTD/html4-rdfa-1.dtd");
            // The XHTML 1.1 public id maps to xhtml11-flat.dtd, which also appears as a key in
            // systemIdToResourcePath, so resolveResource can open it.
            publicIdToSystemId.put("-//W3C//DTD XHTML 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-flat.dtd");
            publicIdToSystemId.put("-//W3C//ENTITIES XHTML 1.1 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-model-1.mod");
            publicIdToSystemId.put("-//W3C//DTD XHTML Basic 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic10.dtd");
            publicIdToSystemId.put("-//W3C//ENTITIES XHTML Basic 1.0 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic10-model-1.mod");
            publicIdToSystemId.put("-//W3C//DTD XHTML Basic 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic11.dtd");
            publicIdToSystemId.put("-//W3C//ENTITIES XHTML Basic 1.1 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic11-model-1.mod");
            publicIdToSystemId.put("-//W3C//ELEMENTS XHTML Inputmode 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inputmode-1.mod");
            publicIdToSystemId.put("-//W3C//DTD XHTML+RDFa 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-rdfa-2.dtd");
            publicIdToSystemId.put("-//W3C//ENTITIES XHTML+RDFa Document Model 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-rdfa-model-2.mod");
            publicIdToSystemId.put("-//W3C//ENTITIES XHTML MetaAttributes 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-metaAttributes-2.mod");
        }

        /**
         * Returns the system id for an exact public id match, or null when the id is not listed.
         * For example, "-//W3C//DTD XHTML 1.0 Strict//EN" gives the xhtml1-strict.dtd URL. A null
         * argument also yields null, since HashMap accepts null keys and none is stored here.
         */
        public static String getSystemIdByPublicId(String publicId) {
            // No stored value is null, so the containsKey check gives the same result as a plain
            // get, at the cost of a second hash lookup.
            if (publicIdToSystemId.containsKey(publicId)) {
                return publicIdToSystemId.get(publicId);
            }

            // Null signals that the public id is not catalogued; nothing is thrown.
            return null;
        }

        /**
         * Checks membership among the values of the public-id table, not the keys of
         * systemIdToResourcePath. containsValue scans entries one by one, so the cost grows
         * linearly with the table size.
         */
        public static boolean isKnownSystemId(String systemId) {
            // Comparison is exact string equality, so a URL that differs only in scheme, case or a
            // trailing slash counts as unknown.
            return publicIdToSystemId.containsValue(systemId);
        }

        // Opens the bundled copy of a known DTD or module instead of fetching it.
        public static Stream2 resolveResource(String systemId) {
            // A system id missing from the public-id table yields null here, even if
            // systemIdToResourcePath has a path for it. A new DTD therefore has to be added to
            // both tables before it can be resolved.
            if (!isKnownSystemId(systemId)) {
                return null;
            }

            // The second lookup maps the accepted system id to an absolute classpath-style path
            // that starts with a slash and lies under the c/a/n/internal/html resource folder.
            String resourcePath = systemIdToResourcePath.get(systemId);
            // Null here means the system id passed the membership check but has no resource entry;
            // the method then returns null instead of throwing.
            if (resourcePath != null) {
                // The Stream2 comes straight from ResourceLoader.loadResource. This method opens
                // nothing itself; the caller receives whatever that loader yields for the path.
                return com.belvovio.parser.internal.export.html.engine.internal.resources.ResourceLoader.loadResource(resourcePath);
            }

            // Either null result leaves it to the caller to fetch the entity some other way or
            // reject it.
            return null;
        }

        /**
         * Declared below the method that reads it, which is legal for static fields. The static
         * block that fills it has run by the time any static method of this class executes.
         */
        private static Map<String, String> systemIdToResourcePath;

        static {
            systemIdToResourcePath = new HashMap<String, String>();
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml1-strict.dtd", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml1-strict.dtd");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml1-transitional.dtd", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml1-transitional.dtd");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml1-frameset.dtd", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml1-frameset.dtd");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-lat1.ent", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-lat1.ent");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-special.ent", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-special.ent");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-framework-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-framework-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-notations-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-notations-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-datatypes-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-datatypes-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-qname-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-qname-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-attribs-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-attribs-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-charent-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-charent-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-redecl-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-redecl-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-struct-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-struct-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-text-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-text-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-hypertext-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-hypertext-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-list-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-list-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-inlstruct-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-inlstruct-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-inlpres-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-inlpres-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-inlphras-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-inlphras-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-blkstruct-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-blkstruct-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-blkpres-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-blkpres-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-blkphras-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-blkphras-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-ruby-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-ruby-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-applet-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-applet-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-arch-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-arch-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml11-arch.dtd", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml11-arch.dtd");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-param-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-param-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-pres-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-pres-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-edit-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-edit-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-bdo-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-bdo-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic-form-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-basic-form-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-form-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-form-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic-table-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-basic-table-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-table-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-table-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-image-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-image-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-csismap-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-csismap-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-ssismap-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-ssismap-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-events-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-events-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-meta-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-meta-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-script-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-script-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-style-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-style-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-link-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-link-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-base-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-base-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-legacy-redecl-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-legacy-redecl-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-legacy-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-legacy-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-object-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-object-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-frames-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-frames-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-target-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-target-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-iframe-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-iframe-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-inlstyle-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-inlstyle-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-nameident-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-nameident-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-symbol.ent", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-symbol.ent");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/html4-rdfa-1.dtd", "/com/belvovio/parser/internal/c/a/n/internal/html/html4-rdfa-1.dtd");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml11-flat.dtd", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml11-flat.dtd");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml11-model-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml11-model-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic10.dtd", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-basic10.dtd");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic10-model-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-basic10-model-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic11.dtd", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-basic11.dtd");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic11-model-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-basic11-model-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-inputmode-1.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-inputmode-1.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-rdfa-2.dtd", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-rdfa-2.dtd");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-rdfa-model-2.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-rdfa-model-2.mod");
            systemIdToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-metaAttributes-2.mod", "/com/belvovio/parser/internal/c/a/n/internal/html/xhtml-metaAttributes-2.mod");
        }

        /**
         * Builds a resource path from a dotted name: every dot except the last becomes a slash,
         * and the result is placed under the same bundled folder that the paths in
         * systemIdToResourcePath use.
         */
        private static String toResourcePath(String name) {
            String resourcePath = null;
            // The last dot is taken as the start of the file extension, which is kept as is.
            int lastIndexOf = name.lastIndexOf('.');
            if (lastIndexOf >= 0) {
                // Example: for "dtd.xhtml1-strict.dtd" the last dot is at index 17. substring(0,
                // 17) is "dtd.xhtml1-strict", which becomes "dtd/xhtml1-strict", and appending
                // ".dtd" gives "dtd/xhtml1-strict.dtd".
                resourcePath = name.substring(0, lastIndexOf).replace('.', '/') + name.substring(lastIndexOf);
            }

            // The folder prefix ends in a slash, so the example yields
            // /com/belvovio/parser/internal/c/a/n/internal/html/dtd/xhtml1-strict.dtd. A name
            // whose only dot starts the extension, such as "a.ent", has lastIndexOf 1 and comes
            // through unchanged as .../html/a.ent.
            return "/com/belvovio/parser/internal/c/a/n/internal/html/" + resourcePath;
        }
    }
}
