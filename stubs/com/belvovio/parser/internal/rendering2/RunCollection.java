package com.belvovio.parser.internal.rendering2;

import java.util.List;

/** Stand-in for the word-processing engine's list of the runs of a paragraph. */
public class RunCollection extends NodeCollection<Run>
{
    RunCollection(List<Run> runs)
    {
        super(runs);
    }
}
