/*
 * Copies paragraph formatting from a list-style set into a text style's default format and its
 * nine level formats, passing each write to ParagraphFormatWriter together with the caller's
 * context. applyTextStyle reads each ParagraphProperties directly and skips levels that the list
 * style leaves null. applyTextStyleDelegate instead passes the writer one DelegateCallback per
 * slot. Each callback fetches its properties only when invoked and carries an id made from the
 * list style's identity hash plus a fixed suffix for that slot. Levels are 0-based on the
 * text-style side, so list-style level 1 is written to index 0.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyleSet;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParagraphProperties;

class TextStyleHelper {
    /**
     * A null list style makes this method do nothing. The level loop casts textStyle to TextStyle
     * at the first non-null level, so another ITextStyle implementation throws ClassCastException
     * there, after the default format has already been written.
     */
    public static void applyTextStyle(ITextStyle textStyle, ListStyleSet listStyle, MathContext context) {
        if (listStyle == null) {
            return;
        }

        // Default paragraph format
        ParagraphFormatWriter.write(textStyle.getDefaultParagraphFormat(), listStyle.getDefaultParagraphFormat(), context);

        // Position i holds level i+1, matching getLevelFormat(i) below. For example,
        // getLevel3Paragraph sits at index 2 and is written to level format 2.
        ParagraphProperties[] levels = new ParagraphProperties[]{
                listStyle.getLevel1Paragraph(), listStyle.getLevel2Paragraph(), listStyle.getLevel3Paragraph(), listStyle.getLevel4Paragraph(), listStyle.getLevel5Paragraph(), listStyle.getLevel6Paragraph(), listStyle.getLevel7Paragraph(), listStyle.getLevel8Paragraph(), listStyle.getLevel9Paragraph()
        };

        for (int i = 0; i < levels.length; i++) {
            // Null list-style levels are skipped, so this method does not touch the matching level
            // format.
            if (levels[i] != null) {
                ParagraphFormatWriter.write(((TextStyle) textStyle).getLevelFormat(i), levels[i], context);
            }
        }
    }

    /**
     * A null text style returns before the supplier is invoked, so the supplier runs at most once
     * per call.
     */
    public static void applyTextStyleDelegate(ITextStyle textStyle, DelegateCallback<ListStyleSet> listStyleSupplier, DocumentContext context) {
        if (textStyle == null) {
            return;
        }

        // The supplier is invoked once, up front. Every callback below captures this single
        // result, so later invocations see the same ListStyleSet object even if the supplier would
        // now return another one.
        final ListStyleSet listStyle = listStyleSupplier.invoke();
        // Default paragraph format
        ParagraphFormatWriter.write(textStyle.getDefaultParagraphFormat(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                // The id joins the list style's identity hash (0 for null) with a suffix that is
                // fixed per slot. Callbacks for different slots of one list style therefore get
                // distinct ids, and callbacks for different list styles usually differ by their
                // prefix.
                return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddDefPPr()";
            }

            public ParagraphProperties getDefaultParagraphFormat() {
                return listStyle.getDefaultFormat();
            }

            // The default format is read only when the writer invokes the callback. If listStyle
            // is null, the NullPointerException appears at that point rather than when the
            // callback is created.
            @Override
            public Object invoke() {
                return getDefaultParagraphFormat();
            }
        }, context);

        // Index i holds the callback for level i+1, and each callback differs only in its level
        // getter and id suffix. The loop below depends on this order.
        DelegateCallback[] levels = new DelegateCallback[]{
                (new DelegateCallback() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl1pPr()";
                    }

                    public ParagraphProperties getLevel1Format() {
                        return listStyle.getLevel1Format();
                    }

                    @Override
                    public Object invoke() {
                        return getLevel1Format();
                    }
                }), (new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl2pPr()";
            }

            public ParagraphProperties getLevel2Format() {
                return listStyle.getLevel2Format();
            }

            @Override
            public Object invoke() {
                return getLevel2Format();
            }
        }), (new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl3pPr()";
            }

            public ParagraphProperties getLevel3Format() {
                return listStyle.getLevel3Format();
            }

            @Override
            public Object invoke() {
                return getLevel3Format();
            }
        }), (new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl4pPr()";
            }

            public ParagraphProperties getLevel4Format() {
                return listStyle.getLevel4Format();
            }

            @Override
            public Object invoke() {
                return getLevel4Format();
            }
        }), (new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl5pPr()";
            }

            public ParagraphProperties getLevel5Format() {
                return listStyle.getLevel5Format();
            }

            @Override
            public Object invoke() {
                return getLevel5Format();
            }
        }), (new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl6pPr()";
            }

            public ParagraphProperties getLevel6Format() {
                return listStyle.getLevel6Format();
            }

            @Override
            public Object invoke() {
                return getLevel6Format();
            }
        }), (new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl7pPr()";
            }

            public ParagraphProperties getLevel7Format() {
                return listStyle.getLevel7Format();
            }

            @Override
            public Object invoke() {
                return getLevel7Format();
            }
        }), (new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl8pPr()";
            }

            public ParagraphProperties getLevel8Format() {
                return listStyle.getLevel8Format();
            }

            @Override
            public Object invoke() {
                return getLevel8Format();
            }
        }), (new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(listStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextListStyleElementData.AddLvl9pPr()";
            }

            public ParagraphProperties getLevel9Format() {
                return listStyle.getLevel9Format();
            }

            @Override
            public Object invoke() {
                return getLevel9Format();
            }
        })
        };
        // Unlike applyTextStyle, this loop filters nulls on the text-style side. A level that the
        // text style returns as null is skipped, while a callback whose list-style level is null
        // is still passed to the writer.
        for (int i = 0; i <= 8; i++) {
            IParagraphFormat level = textStyle.getLevel(i);
            if (level != null) {
                ParagraphFormatWriter.write(level, levels[i], context);
            }
        }
    }
}
