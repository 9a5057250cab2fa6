/*
 * Holds the presentation attributes of a diagram point and two optional children, presLayoutVars
 * and style. The reading constructor sets defaults, then maps attribute names at table indices
 * 0–27 to fields, then reads children, building a RenderingContext for presLayoutVars (index 28)
 * and a ChartSeries for style (index 29). One NameTable serves both passes. writeElement leaves
 * out every attribute still at its "unset" value: null for strings, 0 for integers and -1 for the
 * byte flags. After the attributes it writes any children with the "dgm" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Свойства представления точки в диаграмме.
 */
public class PresentationPoint extends ElementBase
{
    /**
     * Значение атрибута presAssocID.
     */
    private String assocId;
    /**
     * Значение атрибута presName.
     */
    private String name;
    /**
     * Имя стиля.
     */
    private String styleLabel;
    /**
     * Индекс стиля.
     */
    private int styleIndex;
    /**
     * Количество стилей.
     */
    private int styleCount;
    /**
     * Идентификатор типа макета.
     */
    private String loTypeId;
    /**
     * Идентификатор категории макета.
     */
    private String loCatId;
    /**
     * Идентификатор типа диаграммы с быстрым стилем.
     */
    private String qsTypeId;
    /**
     * Идентификатор категории диаграммы с быстрым стилем.
     */
    private String qsCatId;
    /**
     * Идентификатор типа диаграммы цветового стиля.
     */
    private String csTypeId;
    /**
     * Идентификатор категории диаграммы цветового стиля.
     */
    private String csCatId;
    /**
     * Признак отключения согласованного 3D.
     */
    private byte coherent3DOff;
    /**
     * Тип заполнителя.
     */
    private String placeholderType;
    /**
     * Признак заполнителя.
     */
    private byte placeholder;
    /**
     * Значение пользовательского угла.
     */
    private int custAngle;
    /**
     * Признак пользовательского зеркального отображения по вертикали.
     */
    private byte custFlipVert;
    /**
     * Признак пользовательского зеркального отображения по горизонтали.
     */
    private byte custFlipHor;
    /**
     * Значение размера пользователя по оси x.
     */
    private int custSizeX;
    /**
     * Значение размера пользователя по оси y.
     */
    private int custSizeY;
    /**
     * Значение масштабирования пользователя по оси x.
     */
    private int custScaleX;
    /**
     * Значение масштабирования пользователя по оси y.
     */
    private int custScaleY;
    /**
     * Признак обработки как пользовательского текста.
     */
    private byte customTextFlag;
    /**
     * Значение отклонения пользовательской линейной функции x.
     */
    private int custLinFactX;
    /**
     * Значение отклонения пользовательской линейной функции y.
     */
    private int custLinFactY;
    /**
     * Значение отклонения положения по горизонтали пользователем.
     */
    private int custLinFactNeighborX;
    /**
     * Значение отклонения положения по вертикали пользователем.
     */
    private int custLinFactNeighborY;
    /**
     * Значение радиуса пользовательского масштабирования.
     */
    private int custRadScaleRad;
    /**
     * Значение приращения пользовательского масштабирования.
     */
    private int custRadScaleInc;
    /**
     * Переменные макета (элемент presLayoutVars).
     */
    private RenderingContext layoutVars;
    /**
     * Стиль (элемент style).
     */
    private ChartSeries style;

    /**
     * Все допустимые имена атрибутов и дочерних элементов для представления данного объекта.
     */
    private static final NameTable attributeNames = new NameTable("presAssocID", "presName", "presStyleLbl",
            "presStyleIdx", "presStyleCnt", "loTypeId", "loCatId", "qsTypeId", "qsCatId", "csTypeId", "csCatId",
            "coherent3DOff", "phldrT", "phldr", "custAng", "custFlipVert", "custFlipHor", "custSzX", "custSzY",
            "custScaleX", "custScaleY", "custT", "custLinFactX", "custLinFactY", "custLinFactNeighborX",
            "custLinFactNeighborY", "custRadScaleRad", "custRadScaleInc", "presLayoutVars", "style");

    /**
     * Создаёт новый объект из разметки.
     *
     * @param reader Содержит не пустое значение.
     */
    public PresentationPoint(XmlReader2 reader)
    {
        // Sentinels must be in place before parsing. Every attribute the element lacks then keeps
        // its "unset" value, and writeElement omits it.
        this.setDefaults();

        this.readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // The table position selects the field; for example "custSzX" is entry 17 and goes
                // to custSizeX, while "presLayoutVars" and "style" (28, 29) are never matched here
                // because no attribute case handles them.
                switch (PresentationPoint.attributeNames.indexOf(name))
                {
                    case 0:
                        assocId = value; 
                        return true;
                    case 1:
                        // The qualifier is needed because the handler's parameter called name
                        // hides the field of the same name.
                        PresentationPoint.this.name = value; 
                        return true;
                    case 2:
                        styleLabel = value; 
                        return true;
                    case 3:
                        // Integer attributes use 0 as "unset", so an attribute read with an
                        // explicit value of 0, e.g. presStyleIdx="0", is stored as 0 and is not
                        // written back.
                        styleIndex = XmlConvert.toInt32(value);
                        return true;
                    case 4:
                        styleCount = XmlConvert.toInt32(value); 
                        return true;
                    case 5:
                        loTypeId = value;
                        return true;
                    case 6:
                        loCatId = value;
                        return true;
                    case 7:
                        qsTypeId = value;
                        return true;
                    case 8:
                        qsCatId = value;
                        return true;
                    case 9: 
                        csTypeId = value;
                        return true;
                    case 10:
                        csCatId = value;
                        return true;
                    case 11:
                        // parseBoolean yields a byte. writeElement writes "1" only for 1, treats
                        // -1 as unset, and writes "0" for every other value.
                        coherent3DOff = ElementBase.parseBoolean(value);
                        return true;
                    case 12:
                        placeholderType = value;
                        return true;
                    case 13:
                        placeholder = ElementBase.parseBoolean(value);
                        return true;
                    case 14:
                        custAngle = XmlConvert.toInt32(value);
                        return true;
                    case 15:
                        custFlipVert = ElementBase.parseBoolean(value);
                        return true;
                    case 16:
                        custFlipHor = ElementBase.parseBoolean(value); 
                        return true;
                    case 17:
                        custSizeX = XmlConvert.toInt32(value); 
                        return true;
                    case 18:
                        custSizeY = XmlConvert.toInt32(value);
                        return true;
                    case 19:
                        custScaleX = XmlConvert.toInt32(value);
                        return true;
                    case 20:
                        custScaleY = XmlConvert.toInt32(value); 
                        return true;
                    case 21:
                        customTextFlag = ElementBase.parseBoolean(value);
                        return true;
                    case 22:
                        custLinFactX = XmlConvert.toInt32(value); 
                        return true;
                    case 23:
                        custLinFactY = XmlConvert.toInt32(value); 
                        return true;
                    case 24:
                        custLinFactNeighborX = XmlConvert.toInt32(value); 
                        return true;
                    case 25:
                        custLinFactNeighborY = XmlConvert.toInt32(value); 
                        return true;
                    case 26:
                        custRadScaleRad = XmlConvert.toInt32(value); 
						return true;
                    case 27:
                        custRadScaleInc = XmlConvert.toInt32(value); 
                        return true;
                }

                // Names outside entries 0–27 return false.
                return false;
            }
        });

        // Children are read only after all attributes have been handled.
        this.readChildren(reader, new ElementBase.ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 element)
            {
                // The full name from getName() is looked up here, while the attribute handler gets
                // its name from readAttributes.
                switch (PresentationPoint.attributeNames.indexOf(reader.getName()))
                {
                    case 28:
                        // A second presLayoutVars child replaces the first, so only the last one
                        // read is kept.
                        layoutVars = new RenderingContext(reader);
                        break;
                    case 29:
                        // As with layout variables, a repeated style child overwrites the earlier
                        // one.
                        style = new ChartSeries(reader);
                        break;
                    default:
                        // Any other child returns false and is not consumed by this handler.
                        return false;
                }

                // Both handled cases break to here, so each consumed child reports true.
                return true;
            }
        });
    }

    /**
     * Создаёт экземпляр пустого объекта.
     */
    public PresentationPoint()
    {
        this.setDefaults();
    }

    /**
     * Установка значений по-умолчанию.
     */
    private void setDefaults()
    {
        styleIndex = 0;
        styleCount = 0;
        // (byte) 0xff equals -1, the "not set" value that writeElement tests every byte flag
        // against.
        coherent3DOff = (byte) (0xff);
        placeholder  = (byte) (0xff);
        custAngle = 0;
        custFlipVert  = (byte) (0xff);
        custFlipHor = (byte) (0xff);
        custSizeX = 0;
        custSizeY = 0;
        custScaleX = 0;
        custScaleY = 0;
        customTextFlag = (byte) (0xff);
        custLinFactX = 0;
        custLinFactY = 0;
        custLinFactNeighborX = 0;
        custLinFactNeighborY = 0;
        custRadScaleRad = 0;
        custRadScaleInc = 0;
    }

    @Override
	public void writeElement (String prefix, TransitionalUriWriter writer, String name)
    {
		writer.writeStartElement (prefix, name, null);

		if (assocId != null)
			writer.writeMappedAttribute ("presAssocID", assocId);
		if (this.name != null)
			writer.writeMappedAttribute ("presName", this.name);
		if (styleLabel != null)
			writer.writeMappedAttribute ("presStyleLbl", styleLabel);
		// Integer attributes are written only when non-zero, so 0 cannot be written out as an
		// explicit value.
		if (styleIndex != 0)
			writer.writeMappedAttribute ("presStyleIdx", XmlConvert.toStringInt32 (styleIndex));
		if (styleCount != 0)
			writer.writeMappedAttribute ("presStyleCnt", XmlConvert.toStringInt32 (styleCount));
		if (loTypeId != null)
			writer.writeMappedAttribute ("loTypeId", loTypeId);
		if (loCatId != null)
			writer.writeMappedAttribute ("loCatId", loCatId);
		if (qsTypeId != null)
			writer.writeMappedAttribute ("qsTypeId", qsTypeId);
		if (qsCatId != null)
			writer.writeMappedAttribute ("qsCatId", qsCatId);
		if (csTypeId != null)
			writer.writeMappedAttribute ("csTypeId", csTypeId);
		if (csCatId != null)
			writer.writeMappedAttribute ("csCatId", csCatId);
		// Byte flags are tri-state: -1 omits the attribute, 1 writes "1", and anything else writes
		// "0".
		if (coherent3DOff != -1)
			writer.writeMappedAttribute ("coherent3DOff", coherent3DOff == 1 ? "1" : "0");
		if (placeholderType != null)
			writer.writeMappedAttribute ("phldrT", placeholderType);
		if (placeholder != -1)
			writer.writeMappedAttribute ("phldr", placeholder == 1 ? "1" : "0");
		if (custAngle != 0)
			writer.writeMappedAttribute ("custAng", XmlConvert.toStringInt32 (custAngle));
		if (custFlipVert != -1)
			writer.writeMappedAttribute ("custFlipVert", custFlipVert == 1 ? "1" : "0");
		if (custFlipHor != -1)
			writer.writeMappedAttribute ("custFlipHor", custFlipHor == 1 ? "1" : "0");
		if (custSizeX != 0)
			writer.writeMappedAttribute ("custSzX", XmlConvert.toStringInt32 (custSizeX));
		if (custSizeY != 0)
			writer.writeMappedAttribute ("custSzY", XmlConvert.toStringInt32 (custSizeY));
		if (custScaleX != 0)
			writer.writeMappedAttribute ("custScaleX", XmlConvert.toStringInt32 (custScaleX));
		if (custScaleY != 0)
			writer.writeMappedAttribute ("custScaleY", XmlConvert.toStringInt32 (custScaleY));
		if (customTextFlag != -1)
			writer.writeMappedAttribute ("custT", customTextFlag == 1 ? "1" : "0");
		if (custLinFactX != 0)
			writer.writeMappedAttribute ("custLinFactX", XmlConvert.toStringInt32 (custLinFactX));
		if (custLinFactY != 0)
			writer.writeMappedAttribute ("custLinFactY", XmlConvert.toStringInt32 (custLinFactY));
		if (custLinFactNeighborX != 0)
			writer.writeMappedAttribute ("custLinFactNeighborX", XmlConvert.toStringInt32 (custLinFactNeighborX));
		if (custLinFactNeighborY != 0)
			writer.writeMappedAttribute ("custLinFactNeighborY", XmlConvert.toStringInt32 (custLinFactNeighborY));
		if (custRadScaleRad != 0)
			writer.writeMappedAttribute ("custRadScaleRad", XmlConvert.toStringInt32 (custRadScaleRad));
		if (custRadScaleInc != 0)
			writer.writeMappedAttribute ("custRadScaleInc", XmlConvert.toStringInt32 (custRadScaleInc));

		// Children come after all attributes, because an attribute cannot be added to the start
		// tag once child content has been written.
		if (layoutVars != null)
			layoutVars.writeElement ("dgm", writer, "presLayoutVars");

		if (style != null)
			style.writeElement ("dgm", writer, "style");

		writer.writeEndElement ();
	}

    /**
     * Добавляет новый объект переменных макета.
     * 
     * @return Результирующий объект.
     */
    public final RenderingContext addLayoutVars() 
    { 
        // Only one layout-variables child is allowed. Calling this after one was parsed or added
        // throws instead of replacing it.
        if (layoutVars != null)
		    throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <presLayoutVars> element can be added."); 

        // The new object is stored and also returned, so the caller configures the same instance
        // that writeElement will output.
        return layoutVars = new RenderingContext(); 
    }

    public final String getAssocId() 
    { 
        return assocId; 
    }

    public final void setAssocId(String value) 
    { 
        this.assocId = value; 
    }

    /**
     * Returns the presName attribute value, or null when it was absent.
     */
    public final String getName() 
    { 
        return name; 
    }
    public final void setName(String value) 
    { 
        name = value; 
    }

    /**
     * Получает имя стиля.
     */  
    public final String getStyleLabel() 
    { 
        return this.styleLabel; 
    }
    public final void setStyleLabel(String value) 
    {
        this.styleLabel = value; 
    }

    /**
     * Returns presStyleIdx; 0 also stands for an absent attribute.
     */
    public final int getStyleIndex() 
    { 
        return this.styleIndex; 
    }
    public final void setStyleIndex(int value) 
    {
        this.styleIndex = value; 
    }

    public final int getStyleCount() 
    { 
        return this.styleCount; 
    }
    public final void setStyleCount(int value) 
    {
        this.styleCount = value; 
    }

    public final String getLoTypeId() 
    { 
        return loTypeId; 
    }
    public final void setLoTypeId(String value) 
    {
        loTypeId = value; 
    }

    public final void setLoCatId(String value) 
    { 
        loCatId = value; 
    }

    public final String getQsTypeId() 
    { 
        return qsTypeId; 
    }
    public final void setQsTypeId(String value) 
    { 
        this.qsTypeId = value; 
    }

    public final void setQsCatId(String value) 
    { 
        this.qsCatId = value; 
    }

    public final String getCsTypeId() 
    { 
        return csTypeId; 
    }
    public final void setCsTypeId(String value) 
    { 
        this.csTypeId = value; 
    }

    public final void setCsCatId(String value) 
    { 
        this.csCatId = value;
    }

    /**
     * Takes the tri-state byte: -1 omits phldr on write, 1 writes "1", and other values write "0".
     */
    public final void setPlaceholder(byte value) { placeholder = value; }

    /**
     * Получает значение пользовательского угла.
     */
    public final int getCustAngle() 
    { 
        return custAngle; 
    }
    public final void setCustAngle(int value) 
    { 
        this.custAngle = value; 
    }

    /**
     * Returns -1 when custFlipVert was absent.
     */
    public final byte getCustFlipVert() { return custFlipVert; }
    public final void setCustFlipVert(byte value) { custFlipVert = value; }

    public final byte getCustFlipHor() { return custFlipHor; }
    public final void setCustFlipHor(byte value) { custFlipHor = value; }

    /**
     * Получает значение масштабирования по оси x.
     */
    public final int getCustScaleX() 
    { 
        return custScaleX; 
    }
    public final void setCustScaleX(int value) 
    { 
        custScaleX = value; 
    }

    /**
     * Получает значение масштабирования по оси y.
     */
    public final int getCustScaleY() 
    { 
        return custScaleY; 
    }
    public final void setCustScaleY(int value) 
    { 
        custScaleY = value; 
    }

    /**
     * Sets the flag written as custT, which follows the same -1/1/other rule as the other flags.
     */
    public final void setCustTextFlag(byte value) 
    { 
        customTextFlag = value; 
    }

    /**
     * Получает значение отклонения пользовательской линейной функции x.
     */
    public final int getCustLinFactX() 
    { 
        return custLinFactX; 
    }
    public final void setCustLinFactX(int value) 
    { 
        custLinFactX = value; 
    }

    /**
     * Получает значение отклонения пользовательской линейной функции y.
     */
    public final int getCustLinFactY() 
    { 
        return custLinFactY; 
    }
    public final void setCustLinFactY(int value)
    { 
        custLinFactY = value; 
    }

    /**
     * Получает значение отклонения положения по горизонтали пользователем.
     */
    public final int getCustLinFactNeighborX() 
    { 
        return custLinFactNeighborX; 
    }
    public final void setCustLinFactNeighborX(int value)
    { 
        custLinFactNeighborX = value; 
    }

    /**
     * Получает значение отклонения положения по вертикали пользователем.
     */
    public final int getCustLinFactNeighborY() 
    { 
        return custLinFactNeighborY; 
    }
    public final void setCustLinFactNeighborY(int value) 
    { 
        custLinFactNeighborY = value; 
    }

    public final int getCustRadScaleRad() 
    { 
        return custRadScaleRad; 
    }
    public final void setCustRadScaleRad(int value) { custRadScaleRad = value; }

    public final int getCustRadScaleInc() 
    { 
        return custRadScaleInc; 
    }
    public final void setCustRadScaleInc(int value) { custRadScaleInc = value; }

    /**
     * Null unless a presLayoutVars child was read or addLayoutVars was called.
     */
    public final RenderingContext getLayoutVars() 
    { 
        return layoutVars; 
    }

    /**
     * Null unless a style child was read by the reading constructor, the only place this field is
     * assigned.
     */
    public final ChartSeries getStyle() 
    { 
        return style; 
    }
}
