/*
 * Gathers a shape's path and geometry data, keyed by integer property ids, and writes it out as
 * VML markup through a shared MarkupWriter. setProperty fills the fields, and the write methods
 * read them later, so every property has to be set before the matching write call.
 * writeAdjustments and writePath add attributes to the element that is currently open.
 * writeFormulas, writePathProperties and writeHandles each open and close child elements
 * (v:formulas, v:path, v:handles). Ids that setProperty does not recognise are dropped without any
 * error.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;

final class VmlShapeWriter
{
    private MarkupWriter writer;
    private ShapeAttributeWriter attributeWriter;
    private ShapeBase shape;

    /* Path values */
    private boolean arrowOk;
    /**
     * These four flags start out true, and hasPathProperties counts only a false value as a reason
     * to write v:path, while the other flags count only when true.
     */
    private boolean fillOk = true;
    private boolean strokeOk = true;
    private boolean shadowOk = true;
    private boolean extrusionOk = true;
    private boolean gradientShapeOk;
    private boolean textPathOk;
    /**
     * limoX and limoY are written as a pair, and only when at least one of them is nonzero.
     */
    private int limoX;
    private int limoY;
    private String connectType;

    private KeyState[] textRects;
    private PathPoint[] connectLocations;
    private int[] connectAngles;

    /* Geometry values*/
    private String[] adjustValues = new String[10];
    private PathPoint[] pathPoints;
    private RecordBlock[] pathCommands;
    private Formula[] formulas;
    private ShapeHandle[] handles;

    VmlShapeWriter(ShapeBase shape, MarkupWriter writer)
    {
        this.writer = writer;
        this.attributeWriter = new ShapeAttributeWriter(writer);
        this.shape = shape;
    }

    /**
     * Each value is cast straight to the type its id expects, so a value of the wrong type throws
     * ClassCastException, and a null Boolean or Integer throws NullPointerException when it is
     * unboxed.
     */
    final void setProperty(int propId, Object value)
    {
        switch (propId) {
        case 378: this.shadowOk=(Boolean)value; return;
        case 379: this.extrusionOk=(Boolean)value; return;
        case 383: this.fillOk=(Boolean)value; return;
        case 380: this.strokeOk=(Boolean)value; return;
        case 382: this.gradientShapeOk=(Boolean)value; return;
        case 381: this.textPathOk=(Boolean)value; return;
        case 507: this.arrowOk=(Boolean)value; return;
        case 339: this.limoX=(Integer)value; return;
        case 340: this.limoY=(Integer)value; return;
        case 325: this.pathPoints=(PathPoint[])value; return;
        case 326: this.pathCommands=(RecordBlock[])value; return;
        case 337: this.connectLocations=(PathPoint[])value; return;
        case 342: this.formulas=(Formula[])value; return;
        case 343: this.textRects=(KeyState[])value; return;
        case 344: this.connectType=AttributeValueParser.connectTypeToString((Integer)value); return;
        case 338: this.connectAngles=(int[])value; return;
        case 341: this.handles=(ShapeHandle[])value; return;
        }

        // Set adjustment values.

        if ((propId >= 327) && (propId <= 336))
        {
            // The slot is the id minus 327; for example, id 329 is stored in slot 2.
            this.adjustValues[propId-327] = NumberFormatter.formatInteger((Integer)value);
        }
    }

    final void writeAdjustments()
    {
        // Shape type 2 never gets an adj attribute.
        if (this.shape.getShapeType() == 2) return;

        // For shape type 100, slots 0 and 2 get fixed defaults when they were not set, and values
        // set explicitly are kept.
        if (this.shape.getShapeType() == 100)
        {
            if (this.adjustValues[0] == null) this.adjustValues[0] = "-11796480";
            if (this.adjustValues[2] == null) this.adjustValues[2] = "5400";
        }

        StringBuilder adjBuilder = new StringBuilder();
        // A comma follows every one of the ten slots, including empty ones, so later values keep
        // their positions; trimEnd then strips only the trailing commas. With only slot 0 = 5400
        // the result is "5400", with slots 0 and 2 set it is "a,,b", and with nothing set it is an
        // empty string.
        for (int i = 0; i <= 9; i++)
        {
            if (this.adjustValues[i] != null)
            {
                NodeUtils.append(adjBuilder, this.adjustValues[i]);
            }
            adjBuilder.append(',');
        }

        this.attributeWriter.writeStringAttribute("adj", MessageFormatter.trimEnd(adjBuilder.toString(), ','));
    }

    /**
     * Writes nothing unless both points and commands are present and non-empty. Points are used in
     * order through one cursor that is shared by all commands, so each command takes the next
     * getParameterCount points. Extra points at the end are ignored, and too few points throw
     * IllegalStateException.
     */
    final void writePath()
    {
        if ((this.pathPoints == null) || (this.pathPoints.length == 0))
        {
            return;
        }

        if ((this.pathCommands == null) || (this.pathCommands.length == 0))
        {
            return;
        }

        StringBuilder pathBuilder = new StringBuilder();
        int pointIndex = 0;
        for (int i = 0; i < this.pathCommands.length; i++)
        {
            RecordBlock command = this.pathCommands[i];
            // The command text is appended with no separator before it, so its parameters follow
            // it directly. For example, a two-parameter command with points (0,0) and (10,20)
            // gives the command string followed by "0,0,10,20".
            NodeUtils.append(pathBuilder, AttributeValueParser.pathCommandToString(command.getCommand()));
            int commandParamCount = command.getParameterCount();

            for (int j = 0; j < commandParamCount; j++)
            {
                if (pointIndex >= this.pathPoints.length)
                    throw new IllegalStateException("Not enough parameters in geometry path.");
                PathPoint pathPoint = this.pathPoints[pointIndex];
                NodeUtils.append(pathBuilder, formatPointValue(pathPoint.getX()));
                pathBuilder.append(',');
                NodeUtils.append(pathBuilder, formatPointValue(pathPoint.getY()));
                pathBuilder.append(',');
                pointIndex++;
            }

            if (commandParamCount > 0)
            {
                // Removes just the single comma left after the command's last coordinate; commands
                // with no parameters have no comma to remove.
                pathBuilder.delete(pathBuilder.length() - 1, pathBuilder.length() - 1 + 1);
            }
        }

        this.writer.writeAttribute("path", pathBuilder.toString());
    }

    private static String formatPointValue(CoordinateValue pathPointValue)
    {
        if (pathPointValue.isReference())
        {
            return new StringBuilder("@").append(pathPointValue.getValue()).toString();
        }
        return NumberFormatter.formatNumber(pathPointValue.getValue());
    }

    /**
     * A non-null but empty array still produces an empty v:formulas element; each formula becomes
     * one v:f element whose eqn attribute comes from formatFormula.
     */
    final void writeFormulas()
    {
        if (this.formulas != null)
        {
            this.writer.writeStartElement("v:formulas");

            for (int i = 0; i < this.formulas.length; i++)
            {
                Formula formula = this.formulas[i];
                this.writer.writeStartElement("v:f");
                this.writer.writeStringAttribute("eqn", formatFormula(formula));
                this.writer.writeEndElement();
            }

            this.writer.writeEndElement();
        }
    }

    final void writePathProperties()
    {
        if (this.hasPathProperties())
        {
            this.writer.writeStartElement("v:path");

            // The third argument of each call is the same as the field's initial value.
            this.attributeWriter.writeBooleanAttribute("arrowok", this.arrowOk, false);
            this.attributeWriter.writeBooleanAttribute("fillok", this.fillOk, true);
            this.attributeWriter.writeBooleanAttribute("strokeok", this.strokeOk, true);
            this.attributeWriter.writeBooleanAttribute("shadowok", this.shadowOk, true);
            this.attributeWriter.writeBooleanAttribute("o:extrusionok", this.extrusionOk, true);
            this.attributeWriter.writeBooleanAttribute("gradientshapeok", this.gradientShapeOk, false);
            this.attributeWriter.writeBooleanAttribute("textpathok", this.textPathOk, false);

            if (this.limoX != 0 || this.limoY != 0)
            {
                this.writer.writeAttribute("limo", MessageFormatter.format("{0},{1}", this.limoX, this.limoY));
            }

            // When connect locations exist but no connect type was set, the type is written as
            // "custom"; otherwise the stored type is written unless it equals "none".
            if ((this.connectLocations != null) && (this.connectLocations.length > 0) && (this.connectType == null))
            {
                this.writer.writeAttribute("o:connecttype", "custom");
            }
            else
            {
                this.writer.writeAttributeIfNotDefault("o:connecttype", this.connectType, "none");
            }

            // Connect locations, connect angles and the text box rectangle are all written as
            // attributes of v:path, so they must come before writeEndElement.
            this.writeConnectLocations();
            this.writeConnectAngles();
            this.writeTextBoxRect();

            this.writer.writeEndElement();
        }
    }

    /**
     * limoX and limoY are not checked here, so a nonzero limo alone does not cause v:path to be
     * written.
     */
    private boolean hasPathProperties()
    {
        if (this.arrowOk ||
            !this.fillOk ||
            !this.strokeOk ||
            !this.shadowOk ||
            !this.extrusionOk ||
            this.gradientShapeOk ||
            this.textPathOk ||
            this.hasConnectType() ||
            this.hasConnectLocations() ||
            this.hasConnectAngles() ||
            this.hasTextRects())
        {
            return true;
        }

        return false;
    }

    /**
     * A connect type of "none" counts the same as having no connect type.
     */
    private boolean hasConnectType()
    {
        if (this.connectType != null && !"none".equals(this.connectType))
        {
            return true;
        }
        return false;
    }

    private boolean hasConnectLocations()
    {
        if (this.connectLocations != null && this.connectLocations.length > 0)
        {
            return true;
        }
        return false;
    }

    private boolean hasConnectAngles()
    {
        if (this.connectAngles != null && this.connectAngles.length > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Any non-null array counts here, even an empty one, unlike the length checks used for connect
     * locations and angles.
     */
    private boolean hasTextRects()
    {
        if (this.textRects != null)
        {
            return true;
        }
        return false;
    }

    private void writeConnectLocations()
    {
        if ((this.connectLocations != null) && (this.connectLocations.length > 0))
        {
            // The points are passed with ',' and ';' as the two separators.
            String connectLocsAttr = IntListParser.formatPoints(this.connectLocations, ',', ';');
            this.writer.writeAttribute("o:connectlocs", connectLocsAttr);
        }
    }

    private void writeConnectAngles()
    {
        if ((this.connectAngles != null) && (this.connectAngles.length > 0))
        {
            // The angles are joined with commas, and the final trailing comma is deleted after the
            // loop; the length check above ensures there is at least one comma to delete.
            StringBuilder anglesBuilder = new StringBuilder(32);

            for (int i = 0; i < this.connectAngles.length; i++)
            {
                NodeUtils.append(anglesBuilder, IntListParser.formatAngle(this.connectAngles[i]));
                anglesBuilder.append(',');
            }
            anglesBuilder.delete(anglesBuilder.length() - 1, anglesBuilder.length() - 1 + 1);

            this.writer.writeAttribute("o:connectangles", anglesBuilder.toString());
        }
    }

    /**
     * When no text rectangles were set, a shape with child nodes and type 0xCA uses its wrap
     * polygon instead. This fallback runs only if v:path is already being written for some other
     * reason, because hasTextRects is false in this case.
     */
    private void writeTextBoxRect()
    {
        if (this.textRects != null)
        {
            String textboxrectAttr = formatTextRects(this.textRects);
            this.writer.writeAttribute("textboxrect", textboxrectAttr);
        }
        else if (this.shape.hasChildNodes())
        {
            if (this.shape.getShapeType() == 0xCA)
            {
                String textboxrectAttr = formatTextRects(((Shape)this.shape).getWrapPolygon());
                this.writer.writeAttribute("textboxrect", textboxrectAttr);
            }
        }
    }

    /**
     * Each rectangle becomes four comma-separated values, and rectangles are separated by ';'. For
     * example, two rectangles give "a,b,c,d;e,f,g,h", and an empty array gives an empty string.
     */
    private static String formatTextRects(KeyState[] pathTextRects)
    {
        StringBuilder rectBuilder = new StringBuilder();

        for (int i = 0; i < pathTextRects.length; i++)
        {
            KeyState pathTextRect = pathTextRects[i];
            NodeUtils.append(rectBuilder, IntListParser.formatValue(pathTextRect.primary));
            rectBuilder.append(',');
            NodeUtils.append(rectBuilder, IntListParser.formatValue(pathTextRect.secondary));
            rectBuilder.append(',');
            NodeUtils.append(rectBuilder, IntListParser.formatValue(pathTextRect.tertiary));
            rectBuilder.append(',');
            NodeUtils.append(rectBuilder, IntListParser.formatValue(pathTextRect.quaternary));
            if (i < (pathTextRects.length-1))
            {
                NodeUtils.append(rectBuilder, ";");
            }
        }

        return rectBuilder.toString();
    }

    /**
     * Writes nothing when there are no handles; otherwise it writes one v:h element per handle.
     */
    final void writeHandles()
    {
        if ((this.handles != null) && (this.handles.length > 0))
        {
            this.writer.writeStartElement("v:handles");

            for (int i = 0; i < this.handles.length; i++)
            {
                ShapeHandle handle = this.handles[i];
                this.writer.writeStartElement("v:h");

                // The position attribute is always written, and both raw values are wrapped as
                // references, so they pass through the named and '@'/'#' mapping in
                // formatHandleValue.
                this.writeRangeAttribute("position", new CoordinateValue(handle.positionX.getRawValue(), true), new CoordinateValue(handle.positionY.getRawValue(), true));

                if (handle.isSwitched)
                {
                    // The switch attribute is written with an empty string value.
                    this.writer.writeStringAttribute("switch", "");
                }

                if (handle.isPolar)
                {
                    this.writeRangeAttribute("polar", handle.polarX, handle.polarY);
                }
                if (handle.isMapped)
                {
                    // map uses the same polarX and polarY pair as polar, and radiusrange below
                    // uses the xMinimum and xMaximum pair.
                    this.writeRangeAttribute("map", handle.polarX, handle.polarY);
                }

                if (handle.hasRadiusRange)
                {
                    this.writeRangeAttribute("radiusrange", handle.xMinimum, handle.xMaximum);
                }
                if (handle.hasRange)
                {
                    // A range is left out when its bounds are Integer.MIN_VALUE and
                    // Integer.MAX_VALUE, which means the full range; yrange is checked the same
                    // way on its own.
                    if (handle.xMinimum.getValue() != Integer.MIN_VALUE
                        || handle.xMaximum.getValue() != Integer.MAX_VALUE)
                    {
                        this.writeRangeAttribute("xrange", handle.xMinimum, handle.xMaximum);
                    }

                    if (handle.yMinimum.getValue() != Integer.MIN_VALUE
                        || handle.yMaximum.getValue() != Integer.MAX_VALUE)
                    {
                        this.writeRangeAttribute("yrange", handle.yMinimum, handle.yMaximum);
                    }
                }

                this.writer.writeEndElement();
            }

            this.writer.writeEndElement();
        }
    }

    private void writeRangeAttribute(String attributeName, CoordinateValue range1, CoordinateValue range2)
    {
        String rangeValue = joinPair(formatHandleValue(range1), formatHandleValue(range2));
        this.writer.writeStringAttribute(attributeName, rangeValue);
    }

    private static String joinPair(String val1, String val2)
    {
        return MessageFormatter.format("{0},{1}", val1, val2);
    }

    private static String formatHandleValue(CoordinateValue handleValue)
    {
        if (handleValue.isReference())
        {
            // Reference values 0, 1 and 2 have names; other values use the offsets in the default
            // branch. For example, 5 gives "@2" and 258 gives "#2". A value that is not a
            // reference is written as a plain decimal number.
            switch (handleValue.getValue())
            {
            case 0:
                return "topLeft";
            case 1:
                return "bottomRight";
            case 2:
                return "center";
            default:
                // Values below 0x100 reference formulas, the rest reference adjustments.
                if (handleValue.getValue() < 0x100)
                    return new StringBuilder("@").append(handleValue.getValue() - 3).toString();
                else
                    return new StringBuilder("#").append(handleValue.getValue() - 256).toString();
            }
        }
        return Integer.toString(handleValue.getValue());
    }

    /**
     * A type 0 formula whose second and third operands are zero is written as "val" plus its first
     * operand, for example "val 5". Otherwise the type's name is followed by one operand for types
     * 3 and 0x0D, two operands for the listed types, and three operands for every other type.
     */
    private static String formatFormula(Formula formula)
    {
        if (formula.type == 0 && formula.operand2 == 0 && formula.operand3 == 0)
        {
            return joinWords("val", formatFormulaOperand(formula.operand1, formula.isOperand1Reference()));
        }

        String equation = AttributeValueParser.formulaTypeToString(formula.type);
        switch (formula.type)
        {
        case 3:
        case 0x0D:
            return joinWords(equation, formatFormulaOperand(formula.operand1, formula.isOperand1Reference()));

        case 2:
        case 4:
        case 5:
        case 8:
        case 9:
        case 10:
            return joinWords(equation, formatFormulaOperand(formula.operand1, formula.isOperand1Reference()), formatFormulaOperand(formula.operand2, formula.isOperand2Reference()));

        default:
            return joinWords(equation, formatFormulaOperand(formula.operand1, formula.isOperand1Reference()), formatFormulaOperand(formula.operand2, formula.isOperand2Reference()), formatFormulaOperand(formula.operand3, formula.isOperand3Reference()));
        }
    }

    /**
     * Joins the words with single spaces. The first word is read without checking, so every caller
     * passes at least one.
     */
    private static String joinWords(String... inputWords)
    {
        StringBuilder stringBuilder = new StringBuilder(32);

        NodeUtils.append(stringBuilder,inputWords[0]);
        for (int i = 1; i < inputWords.length; i++)
        {
            stringBuilder.append(' ');
            NodeUtils.append(stringBuilder,inputWords[i]);
        }

        return stringBuilder.toString();
    }

    private static String formatFormulaOperand(int number, boolean isGuideReference)
    {
        if (!isGuideReference)
        {
            return NumberFormatter.formatInteger(number);
        }
        else
        {
            switch (number)
            {
            case 320: return "xcenter";
            case 321: return "ycenter";
            case 322: return "width";
            case 323: return "height";
            case 339: return "xlimo";
            case 340: return "ylimo";
            case 0x01FC: return "lineDrawn";
            case 0x04F7: return "pixelLineWidth";
            case 0x04F8: return "pixelWidth";
            case 0x04F9: return "pixelHeight";
            case 0x04FC: return "emuWidth";
            case 0x04FD: return "emuHeight";
            case 0x04FE: return "emuWidth2";
            case 0x04FF: return "emuHeight2";
            default:
                if (number >= 1024)
                {
                    return new StringBuilder("@").append(number - 1024).toString();
                }
                else if (number >= 327 && number <= 334)
                {
                    return new StringBuilder("#").append(number - 327).toString();
                }
                break;
            }

            throw new IllegalStateException("Unrecognized operand value in the formula.");
        }
    }
}
