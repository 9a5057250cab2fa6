/*
 * Passes fill and effect data between a ChartLayoutSettings and a ThemeableStyle through
 * FillSerializer and EffectSerializer. applyStyle hands them the style's fill and effect styles
 * directly. applyThemeStyles instead gets the style from a callback and gives node factories that
 * create fill or effect style children on it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ThemeableStyle;

class StyleWriter
{
    public static void applyStyle(ChartLayoutSettings settings, ThemeableStyle style, MathContext writerContext)
{
// A null style leaves the settings untouched.
if (style == null)
return;
FillSerializer.writeFill(settings.getFill(), style.getFillStyle(), writerContext);
EffectSerializer.writeElement(settings.getEffect(), style.getEffectStyle(), writerContext);
}

public static void applyThemeStyles(ChartLayoutSettings settings, DelegateCallback<ThemeableStyle> styleCallback, final WriterContext writerContext)
{
// When both kinds are 0 the method returns before invoking the callback, so no style is fetched.
if (settings.getFill().getKind() == 0 && settings.getEffect().getKind() == 0)
return;
ThemeableStyle style = styleCallback.invoke();
FillSerializer.readFill(settings.getFill(), new NamedObject.NodeFactory()
{
@Override
public String getDelegateId()
{
// The id joins the style's identity hash with a fixed string naming fill or effect, so each
// factory is tied to this style object and to its own child kind.
return System.identityHashCode(style) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableBackgroundStyleElementData.AddThemeableFillStyle(System.String)";
}

@Override
public NamedObject create(String name)
{
return style.createFillStyle(name);
}
}, writerContext);
EffectSerializer.writeElementChildren(settings.getEffect(), new NamedObject.NodeFactory()
{
@Override
public String getDelegateId()
{
return System.identityHashCode(style) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableBackgroundStyleElementData.AddThemeableEffectStyle(System.String)";
}

@Override
public NamedObject create(String name)
{
return style.createEffectStyle(name);
}
}, writerContext);
}
}
