/*
 * Turns each validation event from the formatting-object tree into one readable English message
 * and forwards it to a DocumentOptions instance through a single private report method. Every
 * public method fills a fixed template from its arguments with StringHelper.format, where a {n}
 * placeholder takes the n-th element of the array. Most of them append the event position as
 * Line(n)\Col(n), read from the XmlPosition argument. The options reference is set once in the
 * constructor; when it is null, each message is still built but is then dropped.
 */
package com.belvovio.parser.internal.xslfo;

import com.belvovio.parser.internal.c.a.s.internal.fotree.FoNode;
import com.belvovio.parser.internal.c.a.s.internal.names.PrefixedName;
import com.belvovio.parser.internal.c.a.s.internal.position.ValidationEventProducer;
import com.belvovio.parser.internal.c.a.s.internal.properties.PropertyValueDetails;
import com.belvovio.parser.internal.c.a.s.internal.xmlwriter.XmlPosition;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
     * Validation event producer that formats each event as a message and
     * passes it to the document options.
     */
    public class FoValidationReporter implements ValidationEventProducer {
        /**
         * Constructor for the {@link FoValidationReporter}.
         */
        public FoValidationReporter(DocumentOptions arg1) {
            // May be null; report checks for this, so a reporter built without options discards
            // every message.
            options = arg1;
        }

        /**
         * Passes a message to the options, if there are any.
         */
        private void report(String message) {
            // Messages are formatted before this check, so any argument a caller dereferences,
            // such as its locator, must be non-null even when options is null.
            if (options != null)
                options.addMessage(message);
        }

        /**
         * @see ValidationEventProducer#reportTooManyNodes
         */
        public final void reportTooManyNodes(Object source, String cls, PrefixedName eventKey, XmlPosition xmlEventLocator) {
            // eventKey and xmlEventLocator are both dereferenced while the message is built, so
            // neither may be null; cls is inserted as given.
            report(StringHelper.format("For \"{0}\", only one \"{1}\" may be declared. Line({2})\\Col({3})",
                    new Object[]{cls, eventKey.getQualifiedName(), eventKey.getQualifiedName(), xmlEventLocator.getLine(),
                    xmlEventLocator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportNodeOutOfOrder
         */
        public final void reportNodeOutOfOrder(Object source, String cls, String eventKey, String eventValue, boolean isRequired, XmlPosition xmlEventLocator) {
            // Fills {0} with cls, {1} with eventKey and {2} with eventValue, so the text reads:
            // for cls, eventKey must come before eventValue.
            report(StringHelper.format("For \"{0}\", \"{1}\" must be declared before \"{2}\"!" +
                            " Line({3})\\Col({4})",
                    new Object[]{cls, eventKey, eventValue, xmlEventLocator.getLine(), xmlEventLocator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportInvalidChild
         */
        public final void reportInvalidChild(Object source, String localName, PrefixedName namespace, String loc,
                             XmlPosition xmlEventLocator) {
            // The qualified name from the namespace argument fills {0} and localName fills {1}, so
            // the child is named before its parent; loc is placed inside the square brackets.
            report(StringHelper.format("\"{0}\" is not a valid child of \"{1}\"![ {2}]"
                            + " Line({3})\\Col({4})",
                    new Object[]{namespace.getQualifiedName(), localName, loc, xmlEventLocator.getLine(),
                    xmlEventLocator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportMissingChildElements
         */
        public final void reportMissingChildElements(Object source, String localName, String originator, boolean isMissingChild,
                             XmlPosition xmlEventLocator) {
            // originator fills the content-model slot and should carry the expected model text;
            // localName names the element that lacks the children.
            report(StringHelper.format("\"{0}\" is missing) child elements.[ Required content model: {1}] Line({2})\\Col({3})",
                    new Object[]{localName, originator, xmlEventLocator.getLine(), xmlEventLocator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportMissingProperty
         */
        public final void reportMissingProperty(Object source, String localName, String namespace, XmlPosition xmlEventLocator) {
            // The namespace argument is printed as the name of the missing property, and localName
            // as the element that needs it.
            report(StringHelper.format("Element \"{0}\" is missing required property \"{1}\"!"
                    + " Line({2})\\Col({3})", new Object[]{localName, namespace, xmlEventLocator.getLine(),
                    xmlEventLocator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportIdNotUnique
         */
        public final void reportIdNotUnique(Object source, String localName, String id, boolean namespace,
                             XmlPosition xmlEventLocator) {
            // The id is quoted first and localName second; the text tells the reader that later
            // references resolve to the first element with that id.
            report(StringHelper.format("Property ID \"{0}\" (found on \"{1}\") previously used;"
                    + " ID values must be unique within a document!"
                    + " Any reference to it will be considered a reference to the first occurrence"
                    + " in the document. Line({2})\\Col({3})", new Object[]{id, localName, xmlEventLocator.getLine(),
                    xmlEventLocator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportColorProfileNameNotUnique
         */
        public final void reportColorProfileNameNotUnique(Object source, String localName, String name, XmlPosition xmlEventLocator) {
            // Only the duplicate profile name and the position are included in the message.
            report(StringHelper.format("Duplicate color profile profile name: {0} Line({1})\\Col({2})",
                    new Object[]{name, xmlEventLocator.getLine(), xmlEventLocator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportMasterNameNotUnique
         */
        public final void reportMasterNameNotUnique(Object source, String localName, String name, XmlPosition xmlEventLocator) {
            // name is the clashing master name; the text states that it must be unique across both
            // page-masters and page-sequence-masters.
            report(StringHelper.format("The page master name (\"{0}\") must be unique"
                    + " across page-masters and page-sequence-masters. Line({1})\\Col({2})",
                    new Object[]{name, xmlEventLocator.getLine(), xmlEventLocator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportMarkerNotAllowed
         */
        public final void reportMarkerNotAllowed(Object source, XmlPosition xmlEventLocator) {
            // No element details are passed in, so the text names fo:block-container directly, and
            // only the line and column fill {0} and {1}.
            report(StringHelper.format("Only an fo:block-container that does not generate absolutely positioned"
                    + " areas may have one or more fo:markers as its initial children."
                    + " Line({0})\\Col({1})", new Object[]{xmlEventLocator.getLine(), xmlEventLocator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportMarkerNotInitialChild
         */
        public final void reportMarkerNotInitialChild(Object source, String localName, String name, XmlPosition xmlEventLocator) {
            // The marker's name is printed after the colon, followed by its position.
            report(StringHelper.format("fo:marker must be an initial child: {0} Line({1})\\Col({2})",
                    new Object[]{name, xmlEventLocator.getLine(), xmlEventLocator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportMarkerClassNameNotUnique
         */
        public final void reportMarkerClassNameNotUnique(Object source, String localName, String name, XmlPosition xmlEventLocator) {
            // name is printed as the repeated marker-class-name; the rule the text states applies
            // among markers under the same parent.
            report(StringHelper.format("fo:marker \"marker-class-name\" must be unique "
                    + "for same parent: {0} Line({1})\\Col({2})",
                    new Object[]{name, xmlEventLocator.getLine(),
                    xmlEventLocator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportInvalidProperty
         */
        public final void reportInvalidProperty(Object source, String localName, PrefixedName propQName,
                             boolean isPropertyList, XmlPosition locator) {
            // propQName is passed as an object, so its own string form is what appears after the
            // colon.
            report(StringHelper.format("Invalid property encountered on \"{0}\": {1}"
                            + " Line({2})\\Col({3})",
                    new Object[]{localName, propQName, locator.getLine(),
                    locator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportInvalidPropertyValue
         */
        public final void reportInvalidPropertyValue(Object source, String elementName, String propName, String propValue,
                             PropertyValueDetails details, XmlPosition locator) {
            // details is inserted through its string form inside the square brackets, after the
            // propName="propValue" pair.
            report(StringHelper.format("Invalid property value encountered in {0}=\"{1}\""
                            + "[: {2}] Line({3})\\Col({4})",
                    new Object[]{propName, propValue, details,
                    locator.getLine(), locator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportUnimplementedFeature
         */
        public final void reportUnimplementedFeature(Object source, String elementName, String feature,
                             XmlPosition locator) {
            // feature fills {0}, and elementName follows in parentheses after it.
            report(StringHelper.format("The following feature isn't implemented yet: {0}"
                    + " (on {1}) Line({2})\\Col({3})", new Object[]{feature, elementName,
                    locator.getLine(), locator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportMissingLinkDestination
         */
        public final void reportMissingLinkDestination(Object source, String trt, XmlPosition locator) {
            // trt names the element that lacks both destination attributes; the position follows
            // the sentence.
            report(StringHelper.format("Missing attribute on {0}: Either external-destination "
                    + "or internal-destination must be specified."
                    + "Line({1})\\Col({2})", new Object[]{trt, locator.getLine(),
                    locator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportMarkerCloningFailed
         */
        public final void reportMarkerCloningFailed(Object rootNode, String markerClassName,
                             FoNode subtree, XmlPosition locator) {
            // The marker-class-name is quoted so that the failing fo:retrieve-marker lookup can be
            // matched to its fo:marker.
            report(StringHelper.format("Unable to clone subtree of fo:marker "
                            + "(marker-class-name=\"{0}\") for fo:retrieve-marker. Line({1})\\Col({2})",
                    new Object[]{markerClassName, locator.getLine(),
                    locator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportRegionNameMappedToMultipleClasses
         */
        public final void reportRegionNameMappedToMultipleClasses(Object anchor, String id, String class1, String class2,
                             XmlPosition locator) {
            // id is the region-name; class1 and class2 are the two conflicting region-classes and
            // fill {1} and {2}.
            report(StringHelper.format("Region-name (\"{0}\") is being mapped to multiple "
                            + "region-classes ({1} and {2}). Line({3})\\Col({4})",
                    new Object[]{id, class1, class2, locator.getLine(),
                    locator.getColumn()}));
        }

        /*--------------------- flow-name mapping constraints -------------------*/

        /**
         * @see ValidationEventProducer#reportFlowNameNotUnique
         */
        public final void reportFlowNameNotUnique(Object anchor, String trt, String flowName,
                             XmlPosition locator) {
            // flowName is quoted, and trt names the element in which the duplicate was found.
            report(StringHelper.format("Duplicate flow-name \"{0}\" found within {1}."
                            + " Line({2})\\Col({3})", new Object[]{flowName, trt,
                    locator.getLine(), locator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportFlowNameNotMapped
         */
        public final void reportFlowNameNotMapped(Object anchor, String trt, String flowName,
                             XmlPosition locator) {
            // flowName fills {0}, and trt names the element that carries it.
            report(StringHelper.format("The flow-name \"{0}\" on {1} could not be mapped "
                            + "to a region-name in the layout-master-set. Line({2})\\Col({3})",
                    new Object[]{flowName, trt, locator.getLine(),
                    locator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportMasterNotFound
         */
        public final void reportMasterNotFound(Object anchor, String trt, String token,
                             XmlPosition locator) {
            // token is the master-reference value that matched nothing, and trt is the element
            // that used it.
            report(StringHelper.format("The master-reference \"{0}\" on {1} "
                            + "matches no simple-page-master or page-sequence-master. "
                            + "Line({2})\\Col({3})", new Object[]{token, trt, locator.getLine(),
                    locator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportIllegalRegionName
         */
        public final void reportIllegalRegionName(Object anchor, String trt, String beforeToken,
                             XmlPosition locator) {
            // beforeToken is printed as the rejected region-name, and trt as the element it was
            // set on.
            report(StringHelper.format("The region-name \"{0}\" for {1} is not permitted. " +
                            "Line({2})\\Col({3})", new Object[]{beforeToken, trt,
                    locator.getLine(), locator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportNonZeroBorderPaddingOnRegion
         */
        public final void reportNonZeroBorderPaddingOnRegion(Object anchor, String trt, String value, boolean isWarning,
                             XmlPosition locator) {
            // trt fills {0} and value fills the quoted name; the text says that relaxed validation
            // permits non-zero border and padding.
            report(StringHelper.format("Border and padding for {0} \"{1}\" should be '0'"
                            + " (See 6.4.14 in XSL 1.1); non-standard values are allowed"
                            + " if relaxed validation is enabled.Line({2})\\Col({3})", new Object[]{trt, value,
                    locator.getLine(), locator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportColumnCountWithScroll
         */
        public final void reportColumnCountWithScroll(Object anchor, String trt,
                             XmlPosition locator) {
            // trt names the element whose scroll overflow conflicts with a column-count other than
            // 1.
            report(StringHelper.format("If overflow property is set to \"scroll\" on {0},"
                    + " a column-count other than \"1\" may not be specified."
                    + " Line({1})\\Col({2})", new Object[]{trt, locator.getLine(),
                    locator.getColumn()}));
        }

        /*--------------------- /root found constraints ---------------------*/

        /**
         * @see ValidationEventProducer#reportInvalidRootElement
         */
        public final void reportInvalidRootElement(Object anchor, String localName, XmlPosition locator) {
            // Unlike the other events that carry a position, this one receives no locator, so the
            // message holds only the name of the element found first.
            report(StringHelper.format("First element must be the fo:root formatting object."
                            + " Found {0} instead. Please make sure you're producing"
                            + " a valid XSL-FO document.", new Object[]{localName}));
        }

        /*--------------------- empty document constraints ---------------------*/

        /**
         * @see ValidationEventProducer#reportEmptyDocument
         */
        public final void reportEmptyDocument(Object anchor) {
            // A fixed message with no placeholders, so it goes to report without formatting.
            report("Document is empty (something might be wrong with your XSLT stylesheet).");
        }

        /**
         * @see ValidationEventProducer#reportUnknownFormattingObject
         */
        public final void reportUnknownFormattingObject(Object source, String parentFoName, PrefixedName qName,
                             XmlPosition xmlEventLocator) {
            // qName is passed as an object, so its string form is what gets quoted; parentFoName
            // fills {1}.
            report(StringHelper.format("Unknown formatting object \"{0}\" encountered"
                    + " (a child of {1}. Line({2})\\Col({3})", new Object[]{qName, parentFoName, xmlEventLocator.getLine(),
                    xmlEventLocator.getColumn()}));
        }

        /**
         * @see ValidationEventProducer#reportAltTextMissing
         */
        public final void reportAltTextMissing(Object anchor, String trt,
                             XmlPosition locator) {
            // trt names the element that lacks alternate text; the line and column fill {1} and
            // {2}.
            report(StringHelper.format("Alternate text is missing on {0}. Line({1})\\Col({2})",
                    new Object[]{trt, locator.getLine(), locator.getColumn()}));
        }

        // -------------- Internal state ---------------

        private DocumentOptions options = null;
    }
