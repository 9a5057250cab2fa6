/*
 * Copies fields between an InkTrace and an InkPath in both directions. Trace id maps to name;
 * prior, context and brush references map to prefix, text and unit; duration and time offset map
 * to the X and Y scales; content maps to hint. The two methods mirror each other but are not exact
 * inverses: trace type and continuation are narrowed to a few values, and zero or empty values are
 * skipped rather than copied, so a round trip can change data.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkTrace;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class InkTraceConverter
{
    /**
     Copy trace data into Ink element 
     @param ink
     @param inkPath
     @param trace
     */
    public static void copyTraceToInk(Ink ink, InkPath inkPath, InkTrace trace)
    {
        // A null trace returns before anything is written, leaving the ink path exactly as it was.
        if (trace == null)
            return;
        inkPath.setName(trace.getId());
        // A trace type of 0 leaves the index as it was, 2 and 3 pass through, and any other value
        // becomes 1. For example, a type of 5 is stored as index 1 and comes back as type 1 from
        // copyInkToTrace.
        if (trace.getTraceType() != 0)
        {
            switch (trace.getTraceType())
            {
                case 2:
                {
                    inkPath.setIndex(2);
                    break;
                }

                case 3:
                {
                    inkPath.setIndex(3);
                    break;
                }

                default:
                {
                    inkPath.setIndex(1);
                    break;
                }

            }
        }

        // A continuation outside 1 to 3 is not folded into a default as the trace type is. It
        // throws NotImplementedException, after the name and index have already been written.
        if (trace.getContinuation() != 0)
        {
            switch (trace.getContinuation())
            {
                case 1:
                {
                    inkPath.setCount(1);
                    break;
                }

                case 2:
                {
                    inkPath.setCount(2);
                    break;
                }

                case 3:
                {
                    inkPath.setCount(3);
                    break;
                }

                default:
                {
                    throw new NotImplementedException("LoadTraceElementData: Continuation - unknown element.");
                }

            }
        }

        inkPath.setPrefix(trace.getPriorRef());
        inkPath.setText(trace.getContextRef());
        inkPath.setUnit(trace.getBrushRef());
        // Parsing uses the invariant culture, so text such as 1.5 reads as 1.5 whatever the
        // default locale is. A null or empty string leaves the scale unchanged.
        if (!StringHelper.isNullOrEmpty(trace.getDuration()))
            inkPath.setScaleX(DoubleHelper.parse(trace.getDuration(), Cultures.getInvariantCulture()));

        if (!StringHelper.isNullOrEmpty(trace.getTimeOffset()))
            inkPath.setScaleY(DoubleHelper.parse(trace.getTimeOffset(), Cultures.getInvariantCulture()));

        inkPath.setHint(trace.getContent());
    }

    public static void copyInkToTrace(InkPath inkPath, InkTrace trace)
    {
        trace.parseLong(inkPath.getName());
        trace.setPriorRef(inkPath.getPrefix());
        trace.setContextRef(inkPath.getText());
        trace.setBrushRef(inkPath.getUnit());
        // A zero scale counts as unset and writes nothing, so a duration that parsed to 0 is
        // dropped on the way back.
        if ((inkPath.getScaleX() != 0))
        {
            String val = DoubleHelper.toString(inkPath.getScaleX(), Cultures.getInvariantCulture());
            trace.setDuration(val);
        }

        if ((inkPath.getScaleY() != 0))
        {
            String val = DoubleHelper.toString(inkPath.getScaleY(), Cultures.getInvariantCulture());
            trace.setTimeOffset(val);
        }

        trace.setContent(inkPath.getHint());

        if (inkPath.getIndex() != 0)
        {
            switch (inkPath.getIndex())
            {
                case 2:
                {
                    trace.setTraceType(2);
                    break;
                }

                case 3:
                {
                    trace.setTraceType(3);
                    break;
                }

                default:
                {
                    trace.setTraceType(1);
                    break;
                }

            }
        }

        // Counts outside 1 to 3 are ignored here, leaving the continuation as it was, whereas
        // copyTraceToInk throws on such values.
        if (inkPath.getCount() != 0)
        {
            switch (inkPath.getCount())
            {
                case 1:
                {
                    trace.setContinuation(1);
                    break;
                }

                case 2:
                {
                    trace.setContinuation(2);
                    break;
                }

                case 3:
                {
                    trace.setContinuation(3);
                    break;
                }

                default:
                {
                    break;
                }

            }
        }
    }
}
