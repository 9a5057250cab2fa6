/*
 * Resolves XHTML DTD, entity-set and module references to copies bundled on the classpath, and
 * holds the namespace URIs and reserved prefixes used for XHTML and the vocabularies it embeds.
 * Resolution runs in two steps: getUrlForPublicId turns a public identifier into its canonical W3C
 * system URL, and openResource turns that URL into a classpath path and opens it through
 * EnvironmentHelper. Both steps read two static tables that are filled once, in DtdResolver's
 * static initialiser, and that no method writes to afterwards. Every lookup is an exact string
 * match, and anything outside the tables gives null rather than an exception, so callers must
 * check for null and fall back themselves.
 */
package com.belvovio.parser.internal.xhtml;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.imaging4.EnvironmentHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state of its own and serves only as a container for the two nested static classes, so
 * neither needs an instance of the outer class.
 */
public class XhtmlDtdCatalog {
    
    /**
     * Every member is static, so the tables are shared by the whole class loader and callers use
     * DtdResolver without creating one.
     */
    public static class DtdResolver {
        
        // Public identifiers of XHTML DTDs and modules mapped to their W3C system URLs
        private static Map<String, String> publicIdToUrl = new HashMap<String, String>();
        // W3C system URLs mapped to bundled resource paths
        private static Map<String, String> urlToResource;

        static {
            // publicIdToUrl is created at its declaration, and Java runs that initialiser before
            // this block because it appears earlier in the text; moving the declaration below the
            // block would make these puts run against a null map. Keys are matched exactly, so an
            // identifier that differs only in case or spacing, such as "-//W3C//DTD XHTML 1.0
            // strict//EN", finds no entry.
            publicIdToUrl.put("-//W3C//DTD XHTML 1.0 Strict//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-strict.dtd");
            publicIdToUrl.put("-//W3C//DTD XHTML 1.0 Transitional//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-transitional.dtd");
            publicIdToUrl.put("-//W3C//DTD XHTML 1.0 Frameset//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-frameset.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES Latin 1 for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-lat1.ent");
            publicIdToUrl.put("-//W3C//ENTITIES Special for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-special.ent");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Modular Framework 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-framework-1.mod");
            publicIdToUrl.put("-//W3C//NOTATIONS XHTML Notations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-notations-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Datatypes 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-datatypes-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Qualified Names 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-qname-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Common Attributes 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-attribs-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Character Entities 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-charent-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Redeclarations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-redecl-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Document Structure 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-struct-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Text 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-text-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Hypertext 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-hypertext-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Lists 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-list-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Structural 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlstruct-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlpres-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Phrasal 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlphras-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Block Structural 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkstruct-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Block Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkpres-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Block Phrasal 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkphras-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Ruby 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-ruby-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Java Applets 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-applet-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Base Architecture 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-arch-1.mod");
            publicIdToUrl.put("-//W3C//DTD XHTML Architecture 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-arch.dtd");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Param Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-param-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-pres-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Editing Elements 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-edit-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML BIDI Override Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-bdo-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Basic Forms 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic-form-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Forms 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-form-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Basic Tables 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic-table-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Tables 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-table-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Images 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-image-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Client-side Image Maps 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-csismap-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Server-side Image Maps 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-ssismap-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Intrinsic Events 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-events-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Metainformation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-meta-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Scripting 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-script-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Style Sheets 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-style-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Link Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-link-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Base Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-base-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Legacy Redeclarations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-legacy-redecl-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Legacy Markup 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-legacy-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Embedded Object 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-object-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Frames 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-frames-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Target 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-target-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Frame Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-iframe-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Style 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlstyle-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Name Identifier 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-nameident-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES Symbols for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-symbol.ent");
            // The owner segment is part of the key, so this entry matches only the "-//ApTest//"
            // identifier even though its URL sits in the same w3.org folder as the W3C entries.
            publicIdToUrl.put("-//ApTest//DTD HTML4+RDFa 1.0//EN", "http://www.w3.org/MarkUp/DTD/html4-rdfa-1.dtd");
            // The key and the URL's file name need not resemble each other: the XHTML 1.1
            // identifier leads to xhtml11-flat.dtd, so the file name cannot be derived from the
            // identifier and must be listed.
            publicIdToUrl.put("-//W3C//DTD XHTML 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-flat.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML 1.1 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-model-1.mod");
            publicIdToUrl.put("-//W3C//DTD XHTML Basic 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic10.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Basic 1.0 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic10-model-1.mod");
            publicIdToUrl.put("-//W3C//DTD XHTML Basic 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic11.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Basic 1.1 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic11-model-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inputmode 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inputmode-1.mod");
            publicIdToUrl.put("-//W3C//DTD XHTML+RDFa 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-rdfa-2.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML+RDFa Document Model 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-rdfa-model-2.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML MetaAttributes 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-metaAttributes-2.mod");

            urlToResource = new HashMap<String, String>();
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml1-strict.dtd", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml1-strict.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml1-transitional.dtd", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml1-transitional.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml1-frameset.dtd", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml1-frameset.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-lat1.ent", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-lat1.ent");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-special.ent", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-special.ent");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-framework-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-framework-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-notations-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-notations-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-datatypes-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-datatypes-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-qname-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-qname-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-attribs-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-attribs-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-charent-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-charent-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-redecl-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-redecl-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-struct-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-struct-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-text-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-text-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-hypertext-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-hypertext-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-list-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-list-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-inlstruct-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-inlstruct-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-inlpres-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-inlpres-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-inlphras-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-inlphras-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-blkstruct-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-blkstruct-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-blkpres-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-blkpres-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-blkphras-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-blkphras-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-ruby-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-ruby-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-applet-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-applet-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-arch-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-arch-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml11-arch.dtd", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml11-arch.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-param-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-param-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-pres-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-pres-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-edit-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-edit-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-bdo-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-bdo-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic-form-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-basic-form-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-form-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-form-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic-table-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-basic-table-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-table-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-table-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-image-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-image-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-csismap-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-csismap-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-ssismap-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-ssismap-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-events-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-events-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-meta-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-meta-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-script-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-script-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-style-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-style-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-link-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-link-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-base-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-base-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-legacy-redecl-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-legacy-redecl-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-legacy-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-legacy-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-object-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-object-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-frames-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-frames-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-target-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-target-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-iframe-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-iframe-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-inlstyle-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-inlstyle-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-nameident-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-nameident-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-symbol.ent", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-symbol.ent");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/html4-rdfa-1.dtd", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/html4-rdfa-1.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml11-flat.dtd", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml11-flat.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml11-model-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml11-model-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic10.dtd", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-basic10.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic10-model-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-basic10-model-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic11.dtd", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-basic11.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic11-model-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-basic11-model-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-inputmode-1.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-inputmode-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-rdfa-2.dtd", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-rdfa-2.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-rdfa-model-2.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-rdfa-model-2.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-metaAttributes-2.mod", "/com/belvovio/parser/internal/c/a/p/internal/builder/html/xhtml-metaAttributes-2.mod");
        }
        
        public static String getUrlForPublicId(String publicId) {
            // No stored value is null, so the containsKey test only makes the null result
            // explicit; get alone would return the same thing, one hash lookup cheaper.
            if (publicIdToUrl.containsKey(publicId)) {
                return publicIdToUrl.get(publicId);
            }
            return null;
        }
    
        /**
         * Checks the URL against the values of publicIdToUrl, not the keys of urlToResource, so a
         * URL counts as known only when some public identifier leads to it. containsValue walks
         * all 63 entries on each call instead of hashing, and a null argument gives false because
         * no stored value is null.
         */
        public static boolean isKnownUrl(String url) {
            return (publicIdToUrl.containsValue(url));
        }
        
        // Turns a dotted name into a resource path, keeping the last dot as the extension separator
        private static String toResourcePath(String name) {
            String _name = null;
            // Only the part before the last dot has its dots turned into slashes; the extension is
            // appended as it stands. Example: "xhtml.lat1.ent" has its last dot at index 10, so
            // the prefix "xhtml.lat1" becomes "xhtml/lat1", ".ent" is appended, and the result
            // ends in builder/html/xhtml/lat1.ent.
            int lastIndexOf = name.lastIndexOf('.');
            if (lastIndexOf >= 0) {
                _name = name.substring(0, lastIndexOf).replace('.', '/') + name.substring(lastIndexOf);            
            }
            // Uses the same classpath folder as the paths stored in urlToResource, so a name
            // without inner dots, such as "xhtml-lat1.ent", yields the same path as that table's
            // entry for it.
            return "/com/belvovio/parser/internal/c/a/p/internal/builder/html/" + _name;
        }
        
        /**
         * Opens the bundled copy of a system URL only if it passes two gates: it must be a value
         * of publicIdToUrl and a key of urlToResource. Failing either returns null without calling
         * EnvironmentHelper. Matching is exact, so an https form of a listed http URL, or a
         * relative reference, stops at the first gate and gives null.
         */
        public static Stream openResource(String url) {
            // Runs the linear containsValue scan before the hash lookup below, so every call, hit
            // or miss, pays for a full walk of the identifier table.
            if (!isKnownUrl(url)) {
                return null;
            }
            String resourceName = urlToResource.get(url);
            // Covers a URL that some public identifier leads to but that has no entry in
            // urlToResource; without this check a null path would be handed to EnvironmentHelper.
            if (resourceName == null) {
                return null;
            }
            return EnvironmentHelper.openResource(resourceName);
        }
    }
    
    /**
     * The fields are final but not static, so code must create an XmlNamespaces object to read
     * them, and every instance carries the same strings; they are compile-time constants, so each
     * instance costs only its field slots.
     */
    public static class XmlNamespaces {
        /**
         * Compared as exact strings, so a trailing slash or an https scheme on an element's
         * namespace would not match any of these URIs.
         */
        public final String xhtmlNamespace = "http://www.w3.org/1999/xhtml";
        public final String mathmlNamespace = "http://www.w3.org/1998/Math/MathML";
        public final String svgNamespace = "http://www.w3.org/2000/svg";
        public final String xlinkNamespace = "http://www.w3.org/1999/xlink";
        /**
         * The xml namespace URI has no trailing slash while the xmlns one below has one; both are
         * fixed by the XML Namespaces recommendation, and dropping or adding the slash would make
         * namespace checks miss.
         */
        public final String xmlNamespace = "http://www.w3.org/XML/1998/namespace";
        public final String xmlnsNamespace = "http://www.w3.org/2000/xmlns/";
        /**
         * These two prefixes are bound to the xmlns and xml namespace URIs above by the XML
         * Namespaces recommendation, so the prefix and URI fields belong together in pairs.
         */
        public final String xmlnsPrefix = "xmlns";
        public final String xmlPrefix = "xml";
    }
    
}
