/*
 * Holds one chart data source, stored as a NamedObject that pairs the name numRef with a
 * SeriesReference or numLit with a NumberCache. Every accessor picks its branch from the index of
 * that name in CHILD_NAMES. The source is set either while reading child elements or, only once,
 * through createSource. writeTo emits it as a c-prefixed child under its stored name. Accessors
 * that meet a name outside the table throw an exception that includes the name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.api.shared.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.Xml.XmlReader2;

public final class ChartDataSource extends ChartDataBase {
    /**
     * Null until a numRef or numLit child is read or createSource is called.
     */
    private NamedObject dataSource;

    @Override
    public int getValueType() {
        // numRef maps to value type 0 and numLit to value type 2.
        switch (CHILD_NAMES.indexOf(getDataSource().getName())) {
            case 0:
                return 0;
            case 1:
                return 2;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Unknown element \"", getDataSource().getName(), "\""}));
        }
    }

    @Override
    public String getFormula() {
        String s = "";
        // With no source yet the formula is the empty string; a numLit source has no formula and
        // throws.
        if (getDataSource() == null)
            return s;

        switch (CHILD_NAMES.indexOf(getDataSource().getName())) {
            case 0:
                return ((SeriesReference) getDataSource().getValue()).getFormula();
            case 1:
                throw new Exception();
            default:
                throw new Exception(StringHelper.concat(new String[]{"Unknown element \"", getDataSource().getName(), "\""}));
        }
    }

    public String getValue() {
        switch (CHILD_NAMES.indexOf(getDataSource().getName())) {
            case 0:
                SeriesReference seriesReference = (SeriesReference) getDataSource().getValue();
                // A reference without a number cache yields an empty format code rather than null.
                return seriesReference.getNumCache() != null ? seriesReference.getNumCache().getFormatCode() : "";
            case 1:
                return ((NumberCache) getDataSource().getValue()).getFormatCode();
            default:
                throw new Exception(StringHelper.concat(new String[]{"Unknown element \"", getDataSource().getName(), "\""}));
        }
    }

    @Override
    public ExtensionHolder getCache() {
        switch (CHILD_NAMES.indexOf(getDataSource().getName())) {
            case 0:
                return ((SeriesReference) getDataSource().getValue()).getExtLst();
            case 1:
                return ((NumberCache) getDataSource().getValue()).getExtLst();
            default:
                throw new Exception(StringHelper.concat(new String[]{"Unknown element \"", getDataSource().getName(), "\""}));
        }
    }

    ChartDataSource(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // If several numRef or numLit children appear, each one replaces the one before,
                // so the last one read is kept.
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        dataSource = new NamedObject("numRef", new SeriesReference(reader));
                        break;
                    case 1:
                        dataSource = new NamedObject("numLit", new NumberCache(reader));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    ChartDataSource() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        // With no source the element is written empty; otherwise the child element name is the
        // stored name, numRef or numLit.
        if (dataSource != null) {
            switch (CHILD_NAMES.indexOf(dataSource.getName())) {
                case 0:
                    ((SeriesReference) dataSource.getValue()).writeTo("c", writer, dataSource.getName());
                    break;
                case 1:
                    ((NumberCache) dataSource.getValue()).writeTo("c", writer, dataSource.getName());
                    break;
            }
        }

        writer.writeEndElement();
    }

    public final NamedObject createSource(String sourceType) {
        // A source can be created only once; a second call throws even when it asks for the same
        // type.
        if (dataSource != null)
            throw new Exception("DataSource already is initialized.");

        switch (CHILD_NAMES.indexOf(sourceType)) {
            case 0:
                dataSource = new NamedObject("numRef", new SeriesReference());
                break;
            case 1:
                dataSource = new NamedObject("numLit", new NumberCache());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", sourceType}));
        }

        return dataSource;
    }

    public final NamedObject getDataSource() {
        return dataSource;
    }

    private static final NameTable CHILD_NAMES = new NameTable(new String[]{"numRef", "numLit"});
}
