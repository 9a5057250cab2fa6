package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's main text of a section. */
public class Body extends CompositeNode
{
    @Override
    public int getNodeType()
    {
        return 3;
    }
}
