/*
 * Moves table-cell border, fill and 3D settings in both directions between a TablePartSource model
 * and a CellBorderElement markup node. applyCellBorders reads markup into the model: when
 * tcBorders is present it copies eight border sides and the extension list, and it always reads
 * the fill and copies cell3D. applyLazyCellBorders writes the model back. It gets the target node
 * from a callback and adds a tcBorders child only when some side has a non-zero style or an
 * extension list exists; fill and cell3D are always written. Both methods handle the same eight
 * sides in the same order.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.CellBorderElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableBorders;

class ElementWriter {

    /**
     * A null border leaves the part untouched. options is used only by the fill reader.
     */
    public static void applyCellBorders(TablePartSource tableCellPart, CellBorderElement border, XmlWriterOptions options) {
        if (border == null) {
            return;
        }

        // Without tcBorders, the part's sides and extension list stay as they were, but fill and
        // cell3D below are still read.
        if (border.getTcBorders() != null) {
            TableBorders tcBorders = border.getTcBorders();
            BorderWriter.applyBorder(tableCellPart.getLeft(), tcBorders.getLeft());
            BorderWriter.applyBorder(tableCellPart.getRight(), tcBorders.getRight());
            BorderWriter.applyBorder(tableCellPart.getTop(), tcBorders.getTop());
            BorderWriter.applyBorder(tableCellPart.getBottom(), tcBorders.getBottom());
            BorderWriter.applyBorder(tableCellPart.getInsideH(), tcBorders.getInsideH());
            BorderWriter.applyBorder(tableCellPart.getInsideV(), tcBorders.getInsideV());
            BorderWriter.applyBorder(tableCellPart.getTl2br(), tcBorders.getTl2br());
            BorderWriter.applyBorder(tableCellPart.getTr2bl(), tcBorders.getTr2bl());
            // The extension list lives on the cell style rather than on a side, and the writer
            // checks it in the same place.
            tableCellPart.getCellStyle().setExtLst(tcBorders.getExtLst());
        }

        FillSerializer.readFill(tableCellPart.getFill(), border.getFill(), options);
        // cell3D is copied as returned, with no null check.
        tableCellPart.getCellStyle().setCell3D(border.getCell3D());
    }

    /**
     * A disabled part writes nothing and never calls the delegate, so the target node is only
     * obtained for enabled parts.
     */
    public static void applyLazyCellBorders(final TablePartSource tableCellPart, final DelegateCallback<CellBorderElement> delegate, WriterContext context) {
        if (!tableCellPart.isEnabled()) {
            return;
        }

        // The delegate is called once per enabled part, before any test, because fill and cell3D
        // are written even when no border is.
        CellBorderElement cellBorderElement = delegate.invoke();

        // Example: if all eight sides have style 0 and the cell style has no extension list, this
        // block is skipped and no tcBorders child is added. A single non-zero side, say top, or a
        // non-null extension list alone is enough to add it.
        if (
                tableCellPart.getLeft().getStyle() != 0 ||
                tableCellPart.getRight().getStyle() != 0 ||
                tableCellPart.getTop().getStyle() != 0 ||
                tableCellPart.getBottom().getStyle() != 0 ||
                tableCellPart.getInsideH().getStyle() != 0 ||
                tableCellPart.getInsideV().getStyle() != 0 ||
                tableCellPart.getTl2br().getStyle() != 0 ||
                tableCellPart.getTr2bl().getStyle() != 0 ||

                tableCellPart.getCellStyle().getExtLst() != null
        ) {

            // border is final so the anonymous factories below can capture it. Each factory
            // creates its side through border.addX, leaving it to BorderWriter to call the factory
            // for that side.
            final TableBorders border = cellBorderElement.addTcBorders();

            BorderWriter.writeBorder(tableCellPart.getLeft(), new DelegateCallback() {
                @Override
                public Object invoke() {
                    return border.addLeft();
                }

                @Override
                public String getDelegateId() {
                    // The id joins the identity hash of border with a fixed method description, so
                    // factories bound to different border nodes get different ids.
                    return System.identityHashCode(border) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellBorderStyleElementData.AddLeft()";
                }
            });
            BorderWriter.writeBorder(tableCellPart.getRight(), new DelegateCallback() {
                @Override
                public Object invoke() {
                    return border.addRight();
                }

                @Override
                public String getDelegateId() {
                    return System.identityHashCode(border) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellBorderStyleElementData.AddRight()";
                }
            });
            BorderWriter.writeBorder(tableCellPart.getTop(), new DelegateCallback() {
                @Override
                public Object invoke() {
                    return border.addTop();
                }

                @Override
                public String getDelegateId() {
                    return System.identityHashCode(border) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellBorderStyleElementData.AddTop()";
                }
            });
            BorderWriter.writeBorder(tableCellPart.getBottom(), new DelegateCallback() {
                @Override
                public Object invoke() {
                    return border.addBottom();
                }

                @Override
                public String getDelegateId() {
                    return System.identityHashCode(border) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellBorderStyleElementData.AddBottom()";
                }
            });
            BorderWriter.writeBorder(tableCellPart.getInsideH(), new DelegateCallback() {
                @Override
                public Object invoke() {
                    return border.addInsideH();
                }

                @Override
                public String getDelegateId() {
                    return System.identityHashCode(border) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellBorderStyleElementData.AddInsideH()";
                }
            });
            BorderWriter.writeBorder(tableCellPart.getInsideV(), new DelegateCallback() {
                @Override
                public Object invoke() {
                    return border.addInsideV();
                }

                @Override
                public String getDelegateId() {
                    return System.identityHashCode(border) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellBorderStyleElementData.AddInsideV()";
                }
            });
            BorderWriter.writeBorder(tableCellPart.getTl2br(), new DelegateCallback() {
                @Override
                public Object invoke() {
                    return border.addTl2br();
                }

                @Override
                public String getDelegateId() {
                    return System.identityHashCode(border) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellBorderStyleElementData.AddTl2br()";
                }
            });
            BorderWriter.writeBorder(tableCellPart.getTr2bl(), new DelegateCallback() {
                @Override
                public Object invoke() {
                    return border.addTr2bl();
                }

                @Override
                public String getDelegateId() {
                    return System.identityHashCode(border) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellBorderStyleElementData.AddTr2bl()";
                }
            });

            // The extension list is copied after all eight sides.
            border.setExtLst(tableCellPart.getCellStyle().getExtLst());

        }

        // The fill is written through a named-node factory: each name the serializer asks for
        // becomes a child node via cellBorderElement.parseLong. The id again pairs that node's
        // identity hash with a fixed method description.
        FillSerializer.writeFill(tableCellPart.getFill(), new NamedObject.NodeFactory() {
            @Override
            public NamedObject create(String name) {
                return cellBorderElement.parseLong(name);
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(cellBorderElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableStyleCellStyleElementData.AddThemeableFillStyle(System.String)";
            }
        }, context);

        // cell3D is written after the fill, whether or not the border block ran.
        cellBorderElement.setCell3D(tableCellPart.getCellStyle().getCell3D());

    }

}
