/*
 * Wraps a single choice between a <bldDgm> and a <bldChart> child. The choice is read from XML
 * into one tagged field and written back under the "a" prefix, inside an element whose prefix and
 * name the caller supplies. The stored element name both picks the cast on output and becomes the
 * written child's name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.thirdparty.office.core.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartBuildSettings extends OoxmlHelper {
    
    // holds either a <bldDgm> or a <bldChart> element, keyed by its element name
    private NamedObject build;
    /**
     * Index 0 is bldDgm and 1 is bldChart; the constructor and writeTo both switch on these
     * positions.
     */
    private static final NameTable BUILD_NAMES = new NameTable(new String[] {"bldDgm", "bldChart"});

    public ChartBuildSettings(XmlReader2 reader) {
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // If both children occur, the later one overwrites the earlier, so at most one is
                // kept.
                switch (ChartBuildSettings.BUILD_NAMES.indexOf(reader.getLocalName())) {
                case 0:
                    ChartBuildSettings.this.build = new NamedObject("bldDgm", new CalculationProperties(reader));
                    break;

                case 1:
                    ChartBuildSettings.this.build = new NamedObject("bldChart", new BuildOptions(reader));
                    break;

                default:
                    return false;
                }

                return true;
            }
        });
    }

    /**
     * Leaves build null, which makes writeTo emit an empty element.
     */
    public ChartBuildSettings() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (this.build != null) {
            switch (BUILD_NAMES.indexOf(this.build.getName())) {
            case 0:
                ((CalculationProperties) this.build.getValue()).write("a", writer, this.build.getName());
                break;

            case 1:
                ((BuildOptions) this.build.getValue()).writeTo("a", writer, this.build.getName());
                break;

            default:
                break;
            }
        }

        writer.writeEndElement();
    }
}
