/*
 * Restores the mixed-case spelling of SVG element and attribute names that arrive lower-cased,
 * using two static tables that map a lower-case key to the corrected name. Each table is built on
 * the first call to its own fix method, under a shared lock, and is only read after that. A name
 * found as a key is replaced by its mapped value, and any other name passes through unchanged, so
 * callers can run every SVG name through these methods without checking it first.
 */
package com.belvovio.parser.internal.c.a.p.internal.tokens;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;

/**
 * Maps lower-cased SVG tag and attribute names to their mixed-case forms.
 */
public class SvgNameCorrections {

    /**
     * Maps lower-case tag names to mixed-case tag names; stays null until the first fixTagName
     * call builds it.
     */
    private static Dictionary2<String, String> tagNames;
    /**
     * Maps lower-case attribute names to mixed-case attribute names; stays null until the first
     * fixAttributeName call builds it, independently of tagNames.
     */
    private static Dictionary2<String, String> attributeNames;
    /**
     * One monitor guards the creation of both tables, so threads racing on a first call build a
     * given table only once.
     */
    private static Object LOCK = new Object();

    /**
     * Returns the corrected tag name: "lineargradient" becomes "linearGradient", while "circle",
     * which is not a key, comes back as given.
     */
    public static String fixTagName(String tagName) {
        // The unlocked null test skips the lock on every call once the table exists, and the
        // second test inside the lock stops a thread that was waiting from rebuilding a table that
        // another thread has just assigned.
        if (tagNames == null) {
            synchronized (LOCK) {
                if (tagNames == null)
                    tagNames = createTagNames();
            }
        }
        // Lookup is by key, and every key is lower case, so a correction applies only to a name
        // that was already lower-cased.
        if (tagNames.containsKey(tagName))
            return tagNames.get_Item(tagName);
        return tagName;
    }

    /**
     * Follows the same build-then-look-up steps as fixTagName, but against the attribute table:
     * "viewbox" becomes "viewBox" and "width" is returned unchanged.
     */
    public static String fixAttributeName(String attributeName) {
        if (attributeNames == null) {
            synchronized (LOCK) {
                if (attributeNames == null)
                    attributeNames = createAttributeNames();
            }
        }
        if (attributeNames.containsKey(attributeName))
            return attributeNames.get_Item(attributeName);
        return attributeName;
    }

    /**
     * Fills a fresh map in which every key is the all-lower-case form of its value.
     */
    private static Dictionary2<String, String> createTagNames() {

        Dictionary2<String, String> map = new Dictionary2<String, String>();

        map.addItem("altglyph", "altGlyph");
        map.addItem("altglyphdef", "altGlyphDef");
        map.addItem("altglyphitem", "altGlyphItem");
        map.addItem("animatecolor", "animateColor");
        map.addItem("animatemotion", "animateMotion");
        map.addItem("animatetransform", "animateTransform");
        map.addItem("clippath", "clipPath");
        map.addItem("feblend", "feBlend");
        map.addItem("fecolormatrix", "feColorMatrix");
        map.addItem("fecomponenttransfer", "feComponentTransfer");
        map.addItem("fecomposite", "feComposite");
        map.addItem("feconvolvematrix", "feConvolveMatrix");
        map.addItem("fediffuselighting", "feDiffuseLighting");
        map.addItem("fedisplacementmap", "feDisplacementMap");
        map.addItem("fedistantlight", "feDistantLight");
        map.addItem("fedropshadow", "feDropShadow");
        map.addItem("feflood", "feFlood");
        map.addItem("fefunca", "feFuncA");
        map.addItem("fefuncb", "feFuncB");
        map.addItem("fefuncg", "feFuncG");
        map.addItem("fefuncr", "feFuncR");
        map.addItem("fegaussianblur", "feGaussianBlur");
        map.addItem("feimage", "feImage");
        map.addItem("femerge", "feMerge");
        map.addItem("femergenode", "feMergeNode");
        map.addItem("femorphology", "feMorphology");
        map.addItem("feoffset", "feOffset");
        map.addItem("fepointlight", "fePointLight");
        map.addItem("fespecularlighting", "feSpecularLighting");
        map.addItem("fespotlight", "feSpotLight");
        map.addItem("fetile", "feTile");
        map.addItem("feturbulence", "feTurbulence");
        map.addItem("foreignobject", "foreignObject");
        map.addItem("glyphref", "glyphRef");
        map.addItem("lineargradient", "linearGradient");
        map.addItem("radialgradient", "radialGradient");
        map.addItem("textpath", "textPath");

        return map;
    }

    /**
     * Builds the attribute table the same way, with keys and values that differ only in letter
     * case.
     */
    private static Dictionary2<String, String> createAttributeNames() {

        Dictionary2<String, String> map = new Dictionary2<String, String>();

        map.addItem("attributename", "attributeName");
        map.addItem("attributetype", "attributeType");
        map.addItem("basefrequency", "baseFrequency");
        map.addItem("baseprofile", "baseProfile");
        map.addItem("calcmode", "calcMode");
        map.addItem("clippathunits", "clipPathUnits");
        map.addItem("contentscripttype", "contentScriptType");
        map.addItem("contentstyletype", "contentStyleType");
        map.addItem("diffuseconstant", "diffuseConstant");
        map.addItem("edgemode", "edgeMode");
        map.addItem("externalresourcesrequired", "externalResourcesRequired");
        map.addItem("filterres", "filterRes");
        map.addItem("filterunits", "filterUnits");
        // "glyphref" is also a key in the tag table; the two maps are separate, so each fix method
        // sees only its own entry.
        map.addItem("glyphref", "glyphRef");
        map.addItem("gradienttransform", "gradientTransform");
        map.addItem("gradientunits", "gradientUnits");
        map.addItem("kernelmatrix", "kernelMatrix");
        map.addItem("kernelunitlength", "kernelUnitLength");
        map.addItem("keypoints", "keyPoints");
        map.addItem("keysplines", "keySplines");
        map.addItem("keytimes", "keyTimes");
        map.addItem("lengthadjust", "lengthAdjust");
        map.addItem("limitingconeangle", "limitingConeAngle");
        map.addItem("markerheight", "markerHeight");
        map.addItem("markerunits", "markerUnits");
        map.addItem("markerwidth", "markerWidth");
        map.addItem("maskcontentunits", "maskContentUnits");
        map.addItem("maskunits", "maskUnits");
        map.addItem("numoctaves", "numOctaves");
        map.addItem("pathlength", "pathLength");
        map.addItem("patterncontentunits", "patternContentUnits");
        map.addItem("patterntransform", "patternTransform");
        map.addItem("patternunits", "patternUnits");
        map.addItem("pointsatx", "pointsAtX");
        map.addItem("pointsaty", "pointsAtY");
        map.addItem("pointsatz", "pointsAtZ");
        map.addItem("preservealpha", "preserveAlpha");
        map.addItem("preserveaspectratio", "preserveAspectRatio");
        map.addItem("primitiveunits", "primitiveUnits");
        map.addItem("refx", "refX");
        map.addItem("refy", "refY");
        map.addItem("repeatcount", "repeatCount");
        map.addItem("repeatdur", "repeatDur");
        map.addItem("requiredextensions", "requiredExtensions");
        map.addItem("requiredfeatures", "requiredFeatures");
        map.addItem("specularconstant", "specularConstant");
        map.addItem("specularexponent", "specularExponent");
        map.addItem("spreadmethod", "spreadMethod");
        map.addItem("startoffset", "startOffset");
        map.addItem("stddeviation", "stdDeviation");
        map.addItem("stitchtiles", "stitchTiles");
        map.addItem("surfacescale", "surfaceScale");
        map.addItem("systemlanguage", "systemLanguage");
        map.addItem("tablevalues", "tableValues");
        map.addItem("targetx", "targetX");
        map.addItem("targety", "targetY");
        map.addItem("textlength", "textLength");
        map.addItem("viewbox", "viewBox");
        map.addItem("viewtarget", "viewTarget");
        map.addItem("xchannelselector", "xChannelSelector");
        map.addItem("ychannelselector", "yChannelSelector");
        map.addItem("zoomandpan", "zoomAndPan");

        return map;
    }
}
