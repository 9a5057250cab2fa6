/*
 * Holds one sort condition: direction, sort type, target range, custom list, a format id, an icon
 * set and an icon id. Sort type and icon set are kept as integer codes from SortByMapper and
 * IconSetMapper and turned back into names on write. Defaults are set before parsing and serve as
 * the reference in writeElement, which leaves out any attribute still at its default except ref,
 * which is always written. After the attributes are read, the element body is skipped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Условие сортировки.
 */
public class SortCondition extends ElementBase
{
    /**
     * Признак сортировки по убыванию.
     */
    private boolean descending;
    /**
     * Тип сортировки.
     */
    private int sortBy;
    /**
     * Диапазон, к которому применяется условие.
     */
    private String ref;
    /**
     * Значение настраиваемого списка.
     */
    private String customList;
    /**
     * Значение идентификатора DXF.
     */
    private long dxfId;
    /**
     * Integer code from IconSetMapper; defaultIconSet marks it as unset.
     */
    private int iconSet;
    /**
     * Идентификатор значка.
     */
    private long iconId;
    /**
     * Значение по умолчанию атрибута sortBy.
     */
    public static final int defaultSortBy = SortByMapper.toCode("value");
    /**
     * Значение по умолчанию атрибута iconSet.
     */
    public static final int defaultIconSet = IconSetMapper.toCode("3Arrows");

    /**
     * Все допустимые имена атрибутов для представления данного объекта.
     */
    private static final NameTable attributeNames = new NameTable("descending", "sortBy", "ref", "customList", "dxfId", "iconSet", "iconId");

    /**
     * Создаёт новый объект из разметки.
     *
     * @param reader Содержит не пустое значение.
     */
    public SortCondition(XmlReader2 reader)
    {
        this.setDefaults();

        this.readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // The indices follow the table order: 0 descending, 1 sortBy, 2 ref, 3 customList,
                // 4 dxfId, 5 iconSet, 6 iconId; other names return false.
                switch (SortCondition.attributeNames.indexOf(name))
                {
                    case 0:
                        SortCondition.this.descending = XmlConvert.toBoolean(value);
                        return true;
                    case 1:
                        SortCondition.this.sortBy = SortByMapper.toCode(value);
                        return true;
                    case 2:
                        SortCondition.this.ref = value;
                        return true;
                    case 3:
                        SortCondition.this.customList = value;
                        return true;
                    case 4:
                        // The unsigned value is held in a long so the full 32-bit range fits
                        // without turning negative.
                        SortCondition.this.dxfId = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 5:
                        SortCondition.this.iconSet = IconSetMapper.toCode(value);
                        return true;
                    case 6:
                        SortCondition.this.iconId = ElementBase.parseUnsignedInt(value);
                        return true;
                }

                return false;
            }
        });

        this.skipElement(reader);
    }

    /**
     * Создаёт новый экземпляр класса.
     */
    public SortCondition()
    {
        this.setDefaults();
    }

    /**
     * Установка значений по умолчанию.
     */
    private void setDefaults()
    {
        this.descending = false;
        this.sortBy = defaultSortBy;
        // 0xffffffffL (4294967295) is the "unset" marker for both ids, and writeElement tests it
        // to omit them.
        this.dxfId = (long) 0xffffffffL;
        this.iconSet = defaultIconSet;
        this.iconId = (long) 0xffffffffL;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);

        // Written only when true, so the value emitted is always "1".
        if (this.descending)
            writer.writeMappedAttribute("descending", this.descending ? "1" : "0");
        if (sortBy != defaultSortBy)
            writer.writeMappedAttribute("sortBy", SortByMapper.toName(sortBy));
        // ref is written without a null check, unlike the optional attributes.
        writer.writeMappedAttribute("ref", this.ref);
        if (customList != null)
            writer.writeMappedAttribute("customList", customList);
        // Only the low 32 bits are compared. For example, dxfId 5 gives 5, which differs from the
        // marker, so "5" is written, while the default 4294967295 matches and the attribute is
        // omitted.
        if ((dxfId & (long) 0xffffffffL) != (long) 0xffffffffL)
            writer.writeMappedAttribute("dxfId", XmlConvert.toStringInt64(dxfId));
        // The icon set is written by name only when its code differs from the "3Arrows" default.
        if (iconSet != defaultIconSet)
            writer.writeMappedAttribute("iconSet", IconSetMapper.toName(iconSet));
        if ((iconId & (long) 0xffffffffL) != (long) 0xffffffffL)
            writer.writeMappedAttribute("iconId", XmlConvert.toStringInt64(iconId));

        writer.writeEndElement();
    }
}
