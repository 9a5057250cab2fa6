/*
 * Handles the keywords and groups of an RTF field, driving a field builder through start,
 * separator and end. A type 40 group starts the field when its record is processed and ends it on
 * finish, passing the field end captured earlier. Finishing a type 41 group creates and adds that
 * field end, and a type 42 group clears the format. Groups of types 41 and 42 reuse this same
 * handler, so separatorFound and fieldEnd are shared with the enclosing field group. If no type 41
 * group finished first, endField receives null.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;

class FieldStartHandler extends FieldHandlerBase
{
    private FieldEnd fieldEnd = null;
    private boolean separatorFound = false;

    /**
     * A keyword's position in this list is its case number in applyFlag; any other keyword falls
     * to the default case.
     */
    private static final NameIndex FIELD_FLAGS =
        new NameIndex(
            "\\flddirty",
            "\\fldlock",
            "\\datafield",
            "\\fldedit",
            "\\fldpriv"
        );

    final boolean isSeparatorFound()
    {
        return separatorFound;
    }

    FieldStartHandler(HandlerContext wfp)
    {
        super(wfp);
    }

    /**
     * Process Fld record
     */
    @Override
    final void processRecord(RtfKeyword record) throws Exception
    {
        switch ((int)getCurrentGroup().getType())
        {
            case 40:
                getFieldBuilder().startField();
                break;

            case 41:
                separatorFound = true;
                break;

            case 42:
                getFieldBuilder().setFormat((FieldFormat)null);
                break;

            default:
                super.processRecord(record);
                break;
        }
    }

    @Override
    final void finish() throws Exception
    {
        switch ((int)getCurrentGroup().getType())
        {
            case 40:
                getFieldBuilder().endField(fieldEnd);
                break;

            case 41:
                captureFieldEnd();
                break;
            default:
                super.finish();
                break;
        }
    }

    @Override
    final void applyFlag(RtfKeyword flag) throws Exception
    {
        switch (FIELD_FLAGS.indexOf(flag.getName()))
        {
            // Field properties
            case 0:  // fieldDirty
            {
                // Dirty and locked flags are dropped when no field has started.
                if (getFieldBuilder().getFieldStart() != null)
                {
                    getFieldBuilder().getFieldStart().isDirty(true);
                }

                break;
            }

            case 1:  // fieldLocked
            {
                if (getFieldBuilder().getFieldStart() != null)
                {
                    getFieldBuilder().getFieldStart().isLocked(true);
                }

                break;
            }

            // Field text properties
            case 2:
            {
                if (getFieldBuilder().getFieldData() != null)
                {
                    getFieldBuilder().getFieldData().setDataField(true); // Data field
                }

                // The data-field flag is also handed to the base handler.
                super.applyFlag(flag);
                break;
            }

            case 3: // fldedit
            case 4: // fldpriv
            {
                // These two keywords are skipped through the context.
                context.skipKeyword(flag.getName());
                break;
            }

            default:
                super.applyFlag(flag);
                break;
        }
    }

    @Override
    final RtfHandler createChildHandler(RtfGroupInfo options) throws Exception
    {
        switch ((int)options.getType()) {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                // Group types 32 to 39 each get a new nested handler.
                return new NestedGroupHandler(context);

            case 42:
            case 41:
                // Returning this keeps the separator and field-end state in one handler.
                return this;

            default:
                return super.createChildHandler(options);

        }
    }
    /**
     * Capture field end props.
     */
    private void captureFieldEnd()
    {
        // Created when a type 41 group finishes, and held until the type 40 group ends the field.
        fieldEnd = getFieldBuilder().createFieldEnd();
        getFieldBuilder().addFieldEnd(fieldEnd);
    }
}
