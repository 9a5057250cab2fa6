package com.aspose.email;

import com.belvovio.parser.internal.core.port.runtime.system.ConstantEnum;

/**
 
 Represents the type of the ActionCard header.
*/
public final class SectionHeaderType extends ConstantEnum
{
    //ExStart:SectionHeaderTypeH1
    // <summary>
    // Level 1 (Most important) header.
    // </summary>
    public final static int h1 = 0;
    //ExEnd:SectionHeaderTypeH1
   
    //ExStart:SectionHeaderTypeH2
    // <summary>
    // Level 2 header.
    // </summary>
    public final static int h2 = 1;
    //ExEnd:SectionHeaderTypeH2

    //ExStart:SectionHeaderTypeH3
    // <summary>
    // Level 3 header.
    // </summary>
    public final static int h3 = 2;
    //ExEnd:SectionHeaderTypeH3       
   
    //ExStart:SectionHeaderTypeH4
    // <summary>
    // Level 4 header.
    // </summary>
    public final static int h4 = 3;
    //ExEnd:SectionHeaderTypeH4
  
    //ExStart:SectionHeaderTypeH5
    // <summary>
    // Level 5 header.
    // </summary>
    public final static int h5 = 4;
    //ExEnd:SectionHeaderTypeH5
   
    //ExStart:SectionHeaderTypeH6
    // <summary>
    // Level 6 (Least important) header.
    // </summary>
    public final static int h6 = 5;
    //ExEnd:SectionHeaderTypeH6
   
    //ExStart:SectionHeaderTypeHeader
    // <summary>
    // different sized one level h headers, 1 being biggest.
    // </summary>
    public final static int header = 6;
    //ExEnd:SectionHeaderTypeHeader
    static
    {
        ConstantEnum.register(new Definition(SectionHeaderType.class, Integer.class){{
        	addConstant("" , 0);
            addConstant("" , 1);
            addConstant("" , 2);
            addConstant("" , 3);
            addConstant("" , 4);
            addConstant("" , 5);
            addConstant(StringDecoder.decode(new byte[]{}) , 6);
        }});
    }

    private SectionHeaderType()
    {
    }

}
