/*
 * Reads a build-paragraph element's id and bldStep attributes and writes them back, leaving out
 * any value that equals its default. Both constructors start from the defaults, an empty Guid and
 * the "sp" step. The reader constructor then overwrites whichever of the two attributes it finds
 * and skips the rest of the element, so any child content is dropped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.engine.office.lib.ms.System.Guid;
import com.belvovio.parser.internal.engine.office.lib.ms.System.StringHelper;
import com.belvovio.parser.internal.engine.office.lib.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.engine.office.lib.ms.System.Xml.XmlReader;

public class BuildParagraph extends OoxmlHelper {
    // <build_paragraph_id> ::= 'id' $[ &<guid> ]
    private Guid buildId = new Guid();

    // <build_type> ::= 'bldStep' $[ &<ST_TLBuildType> = 'sp' ]
    private byte buildStep;

    /**
     * A copy of Guid.EMPTY rather than the constant itself. writeTo compares buildId against it to
     * decide whether to emit id.
     */
    public static final Guid defaultBuildId = Guid.EMPTY.copy();

    public static final byte defaultBuildStep = BuildTypeConverter.parse("sp");


    // Constructors

    public BuildParagraph(XmlReader reader) {
        initDefaults();

        // Read attributes
        readAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handle(String localName, String value) {
                // Only indexes 0 and 1 are handled; any other attribute name reaches default and
                // returns false.
                switch (attributeNames.indexOf(localName)) {
                    case 0: // id
                        buildId = new Guid(value);
                        return true;

                    case 1: // bldStep
                        buildStep = BuildTypeConverter.parse(value);
                        return true;

                    default:
                        return false;
                }
            }

        });

        // Skip element
        skipElement(reader);
    }

    public BuildParagraph() {
        initDefaults();
    }


    // Initializing

    private void initDefaults() {
        // Copies the default's value into the Guid made by the field initializer, so buildId does
        // not share the static default's instance.
        defaultBuildId.copyTo(buildId);
        buildStep = defaultBuildStep;
    }


    //  Serializing

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Start element
        writer.writeStartElement(prefix, localName, null);

        // build_id
        if (Guid.areNotEqual(buildId, defaultBuildId)) {
            // The id is written as the XmlConvert text of a copy of the Guid, upper-cased and
            // wrapped as "{" + text + "}".
            writer.writeMappedAttribute("id", StringHelper.concat(new String[]{"{", StringHelper.toUpperCase(XmlConvert.toString(buildId.copy())), "}"}));
        }

        // build_step
        if (buildStep != defaultBuildStep) {
            writer.writeMappedAttribute("bldStep", BuildTypeConverter.format(buildStep));
        }

        // End element
        writer.writeEndElement();
    }


    // Scope

    private static final NameTable attributeNames = new NameTable("id", "bldStep");
}
