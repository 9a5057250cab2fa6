/*
 * Maps table-style GUIDs to styles for one presentation, using a fixed set of built-in styles. Two
 * static dictionaries, filled once when the class is initialised, pair each built-in numeric id
 * with its GUID in both directions. Each instance also keeps a GUID-keyed dictionary and an
 * ordered style list. addStyle and createStyle write to both of these. A lookup through getStyle
 * first checks the instance dictionary. On a miss it falls back to the static id table and asks
 * TableStyleFactory to build the style from that id.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.ms.System.Guid;
import com.belvovio.parser.internal.core.office.slides.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.office.slides.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.office.slides.Collections.Generic.IGenericEnumerator;

/**
 * Holds the styles of one Presentation. Enumerating it walks the style list rather than the GUID
 * dictionary, so iteration follows the list's own order.
 */
class TableStyleCollection extends DomObject<Presentation>
        implements IGenericEnumerable<SlideComponentHost>
{

    /**
     * Per-instance cache of styles already added, keyed by the style id GUID. addStyle keeps it in
     * step with styleList, and getStyle reads it first.
     */
    private final Dictionary<Guid, SlideComponentHost> styleByGuid = new Dictionary<Guid, SlideComponentHost>();
    /**
     * Ordered holder of this presentation's styles and of the default style id. The iterator and
     * addStyle both go through it.
     */
    private final TableStyleList styleList = new TableStyleList();
    /**
     * Static GUID-to-id table shared by every instance. It is filled only by register in the
     * static block and read by indexOf.
     */
    private static final Dictionary<Guid, Integer> idByGuid = new Dictionary<Guid, Integer>();
    /**
     * Static reverse table, id-to-GUID, filled alongside idByGuid and read by getGuid. For every
     * registered pair, the two tables agree.
     */
    private static final Dictionary<Integer, Guid> guidById = new Dictionary<Integer, Guid>();


    // Built-in table styles: id, GUID and display name
    static
    {
        // Ids run from 1 to 74 with no gaps, and each call stores its pair in both static tables.
        // For example, register(3, g, ...) makes indexOf(g) return 3 and getGuid(3) return g. Ids
        // outside 1..74 have no entry.
        register( 1, new Guid( 0x5C22544A, (short)0x7EE6, (short)0x4342, (byte)0xB0, (byte)0x48, (byte)0x85, (byte)0xBD, (byte)0xC9, (byte)0xFD, (byte)0x1C, (byte)0x3A ), "Medium Style 2 - Accent 1" );
        register( 2, new Guid( 0x073A0DAA, (short)0x6AF3, (short)0x43AB, (byte)0x85, (byte)0x88, (byte)0xCE, (byte)0xC1, (byte)0xD0, (byte)0x6C, (byte)0x72, (byte)0xB9 ), "Medium Style 2" );
        register( 3, new Guid( 0x2D5ABB26, (short)0x0587, (short)0x4C30, (byte)0x89, (byte)0x99, (byte)0x92, (byte)0xF8, (byte)0x1F, (byte)0xD0, (byte)  0x30, (byte)0x7C ), "No Style, No Grid" );
        register( 4, new Guid( 0x3C2FFA5D, (short)0x87B4, (short)0x456A, (byte)0x98, (byte)0x21, (byte)0x1D, (byte)0x50, (byte)0x24, (byte)0x68, (byte)0xCF, (byte)0x0F ), "Themed Style 1 - Accent 1" );
        register( 5, new Guid( 0x284E427A, (short)0x3D55, (short)0x4303, (byte)0xBF, (byte)0x80, (byte)0x64, (byte)0x55, (byte)0x03, (byte)0x6E, (byte)0x1D, (byte)0xE7 ), "Themed Style 1 - Accent 2" );
        register( 6, new Guid( 0x69C7853C, (short)0x536D, (short)0x4A76, (byte)0xA0, (byte)0xAE, (byte)0xDD, (byte)0x22, (byte)0x12, (byte)0x4D, (byte)0x55, (byte)0xA5 ), "Themed Style 1 - Accent 3" );
        register( 7, new Guid( 0x775DCB02, (short)0x9BB8, (short)0x47FD, (byte)0x89, (byte)0x07, (byte)0x85, (byte)0xC7, (byte)0x94, (byte)0xF7, (byte)0x93, (byte)0xBA ), "Themed Style 1 - Accent 4" );
        register( 8, new Guid( 0x35758FB7, (short)0x9AC5, (short)0x4552, (byte)0x8A, (byte)0x53, (byte)0xC9, (byte)0x18, (byte)0x05, (byte)0xE5, (byte)0x47, (byte)0xFA ), "Themed Style 1 - Accent 5" );
        register( 9, new Guid( 0x08FB837D, (short)0xC827, (short)0x4EFA, (byte)0xA0, (byte)0x57, (byte)0x4D, (byte)0x05, (byte)0x80, (byte)0x7E, (byte)0x0F, (byte)0x7C ), "Themed Style 1 - Accent 6" );
        register( 10, new Guid( 0x5940675A, (short)0xB579, (short)0x460E, (byte)0x94, (byte)0xD1, (byte)0x54, (byte)0x22, (byte)0x2C, (byte)0x63, (byte)0xF5, (byte)0xDA ),      "No Style, Table Grid" );
        register( 11, new Guid( 3507726802L, 40299, 18729, (short)-86, (short)45, (short)-14, (short)59, (short)94, (short)-24, (short)-53, (short)-25 ),      "Themed Style 2 - Accent 1" );
        register( 12, new Guid( 0x18603FDC, (short)0xE32A, (short)0x4AB5, (byte)0x98, (byte)0x9C, (byte)0x08, (byte)0x64, (byte)0xC3, (byte)0xEA, (byte)0xD2, (byte)0xB8 ),      "Themed Style 2 - Accent 2" );
        register( 13, new Guid( 0x306799F8, (short)0x075E, (short)0x4A3A, (byte)0xA7, (byte)0xF6, (byte)0x7F, (byte)0xBC, (byte)0x65, (byte)0x76, (byte)0xF1, (byte)0xA4 ),      "Themed Style 2 - Accent 3" );
        register( 14, new Guid( 3798585374L, 48178, 16457, (short)-76, (short)99, (short)92, (short)96, (short)-41, (short)-80, (short)-52, (short)-46 ),      "Themed Style 2 - Accent 4" );
        register( 15, new Guid( 0x327F97BB, (short)0xC833, (short)0x4FB7, (byte)0xBD, (byte)0xE5, (byte)0x3F, (byte)0x70, (byte)0x75, (byte)0x03, (byte)0x46, (byte)0x90 ),      "Themed Style 2 - Accent 5" );
        register( 16, new Guid( 0x638B1855, (short)0x1B75, (short)0x4FBE, (byte)0x93, (byte)0x0C, (byte)0x39, (byte)0x8B, (byte)0xA8, (byte)0xC2, (byte)0x53, (byte)0xC6 ),      "Themed Style 2 - Accent 6" );
        register( 17, new Guid( 2642093765L, 16647, 20460, (short)-82, (short)-36, (short)23, (short)22, (short)-78, (short)80, (short)-95, (short)-17 ),      "Light Style 1" );
        register( 18, new Guid( 0x3B4B98B0, (short)0x60AC, (short)0x42C2, (byte)0xAF, (byte)0xA5, (byte)0xB5, (byte)0x8C, (byte)0xD7, (byte)0x7F, (byte)0xA1, (byte)0xE5 ),      "Light Style 1 - Accent 1" );
        register( 19, new Guid( 0x0E3FDE45, (short)0xAF77, (short)0x4B5C, (byte)0x97, (byte)0x15, (byte)0x49, (byte)0xD5, (byte)0x94, (byte)0xBD, (byte)0xF0, (byte)0x5E ),      "Light Style 1 - Accent 2" );
        register( 20, new Guid( 3229869795L, 64125, 19835, (short)-91, (short)-107, (short)-17, (short)-110, (short)37, (short)-81, (short)-22, (short)-126 ),  "Light Style 1 - Accent 3" );
        register( 21, new Guid( 3530621609L, 33552, 18277, (short)-87, (short)53, (short)-95, (short)-111, (short)27, (short)0, (short)-54, (short)85 ),      "Light Style 1 - Accent 4" );
        register( 22, new Guid( 0x5A111915, (short)0xBE36, (short)0x4E01, (byte)0xA7, (byte)0xE5, (byte)0x04, (byte)0xB1, (byte)0x67, (byte)0x2E, (byte)0xAD, (byte)0x32 ),      "Light Style 2 - Accent 5" );
        register( 23, new Guid( 0x68D230F3, (short)0xCF80, (short)0x4859, (byte)0x8C, (byte)0xE7, (byte)0xA4, (byte)0x3E, (byte)0xE8, (byte)0x19, (byte)0x93, (byte)0xB5 ),      "Light Style 1 - Accent 6" );
        register( 24, new Guid( 0x7E9639D4, (short)0xE3E2, (short)0x4D34, (byte)0x92, (byte)0x84, (byte)0x5A, (byte)0x21, (byte)0x95, (byte)0xB3, (byte)0xD0, (byte)0xD7 ),      "Light Style 2" );
        register( 25, new Guid( 0x69012ECD, (short)0x51FC, (short)0x41F1, (byte)0xAA, (byte)0x8D, (byte)0x1B, (byte)0x24, (byte)0x83, (byte)0xCD, (byte)0x66, (byte)0x3E ),      "Light Style 2 - Accent 1" );
        register( 26, new Guid( 0x72833802, (short)0xFEF1, (short)0x4C79, (byte)0x8D, (byte)0x5D, (byte)0x14, (byte)0xCF, (byte)0x1E, (byte)0xAF, (byte)0x98, (byte)0xD9 ),      "Light Style 2 - Accent 2" );
        register( 27, new Guid( 4074660821L, 39290, 17990, (short)-93, (short)119, (short)71, (short)2, (short)103, (short)58, (short)114, (short)-115 ),      "Light Style 2 - Accent 3" );
        register( 28, new Guid( 4121631849L, 28379, 20468, (short)-104, (short)63, (short)24, (short)-67, (short)33, (short)-98, (short)-13, (short)34 ),      "Medium Style 2 - Accent 3" );
        register( 29, new Guid( 0x00A15C55, (short)0x8517, (short)0x42AA, (byte)0xB6, (byte)0x14, (byte)0xE9, (byte)0xB9, (byte)0x49, (byte)0x10, (byte)0xE3, (byte)0x93 ),      "Medium Style 2 - Accent 4" );
        register( 30, new Guid( 0x7DF18680, (short)0xE054, (short)0x41AD, (byte)0x8B, (byte)0xC1, (byte)0xD1, (byte)0xAE, (byte)0xF7, (byte)0x72, (byte)0x44, (byte)0x0D ),      "Medium Style 2 - Accent 5" );
        register( 31, new Guid( 2435615877L, 20976, 18718, (short)-105, (short)116, (short)57, (short)0, (short)-81, (short)-17, (short)15, (short)-41 ),      "Light Style 2 - Accent 6" );
        register( 32, new Guid( 0x17292A2E, (short)0xF333, (short)0x43FB, (byte)0x96, (byte)0x21, (byte)0x5C, (byte)0xBB, (byte)0xE7, (byte)0xFD, (byte)0xCD, (byte)0xCB ),      "Light Style 2 - Accent 4" );
        register( 33, new Guid( 0x616DA210, (short)0xFB5B, (short)0x4158, (byte)0xB5, (byte)0xE0, (byte)0xFE, (byte)0xB7, (byte)0x33, (byte)0xF4, (byte)0x19, (byte)0xBA ),      "Light Style 3" );
        register( 34, new Guid( 3163156374L, 36074, 18175, (short)-122, (short)-60, (short)76, (short)-32, (short)-25, (short)96, (short)-104, (short)2 ),      "Light Style 3 - Accent 1" );
        register( 35, new Guid( 0x21E4AEA4, (short)0x8DFA, (short)0x4A89, (byte)0x87, (byte)0xEB, (byte)0x49, (byte)0xC3, (byte)0x26, (byte)0x62, (byte)0xAF, (byte)0xE0 ),      "Medium Style 2 - Accent 2" );
        register( 36, new Guid( 0x5DA37D80, (short)0x6434, (short)0x44D0, (byte)0xA0, (byte)0x28, (byte)0x1B, (byte)0x22, (byte)0xA6, (byte)0x96, (byte)0x00, (byte)0x6F ),      "Light Style 3 - Accent 2" );
        register( 37, new Guid( 2274996795L, 60547, 18054, (short)-77, (short)10, (short)81, (short)36, (short)19, (short)-75, (short)-26, (short)122 ),      "Light Style 3 - Accent 3" );
        register( 38, new Guid( 3976739558L, 18170, 19033, (short)-113, (short)-80, (short)-97, (short)-105, (short)-21, (short)16, (short)113, (short)-97 ),            "Light Style 3 - Accent 4" );
        register( 39, new Guid( 3183400297L, 18327, 19953, (short)-96, (short)-12, (short)106, (short)-85, (short)60, (short)-39, (short)-126, (short)-40 ),      "Light Style 3 - Accent 5" );
        register( 40, new Guid( 3903914796L, 59960, 20229, (short)-70, (short)13, (short)56, (short)-81, (short)-1, (short)-57, (short)-66, (short)-45 ),      "Light Style 3 - Accent 6" );
        register( 41, new Guid( 0x793D81CF, (short)0x94F2, (short)0x401A, (byte)0xBA, (byte)0x57, (byte)0x92, (byte)0xF5, (byte)0xA7, (byte)0xB2, (byte)0xD0, (byte)0xC5 ),      "Medium Style 1" );
        register( 42, new Guid( 3003234337L, 41471, 16759, (short)-82, (short)-25, (short)118, (short)-46, (short)18, (short)25, (short)26, (short)9 ),      "Medium Style 1 - Accent 1" );
        register( 43, new Guid( 2647325165L, 2012, 18961, (short)-115, (short)127, (short)87, (short)-77, (short)92, (short)37, (short)104, (short)46 ),      "Medium Style 1 - Accent 2" );
        register( 44, new Guid( 0x1FECB4D8, (short)0xDB02, (short)0x4DC6, (byte)0xA0, (byte)0xA2, (byte)0x4F, (byte)0x2E, (byte)0xBA, (byte)0xE1, (byte)0xDC, (byte)0x90 ),      "Medium Style 1 - Accent 3" );
        register( 45, new Guid( 0x1E171933, (short)0x4619, (short)0x4E11, (byte)0x9A, (byte)0x3F, (byte)0xF7, (byte)0x60, (byte)0x8D, (byte)0xF7, (byte)0x5F, (byte)0x80 ),      "Medium Style 1 - Accent 4" );
        register( 46, new Guid( 4206874403L, 15209, 18063, (short)-74, (short)-97, (short)-120, (short)-10, (short)-34, (short)106, (short)114, (short)-14 ),  "Medium Style 1 - Accent 5" );
        register( 47, new Guid( 0x10A1B5D5, (short)0x9B99, (short)0x4C35, (byte)0xA4, (byte)0x22, (byte)0x29, (byte)0x92, (byte)0x74, (byte)0xC8, (byte)0x76, (byte)0x63 ), "Medium Style 1 - Accent 6" );
        register( 48, new Guid( 2468964368L, 43141, 19427, (short)-93, (short)-25, (short)109, (short)91, (short)-18, (short)-91, (short)-113, (short)53 ),      "Medium Style 2 - Accent 6" );
        register( 49, new Guid( 2395082293L, 41334, 16402, (short)-68, (short)94, (short)-109, (short)92, (short)-1, (short)-8, (short)112, (short)-114 ),      "Medium Style 3" );
        register( 50, new Guid( 0x6E25E649, (short)0x3F16, (short)0x4E02, (byte)0xA7, (byte)0x33, (byte)0x19, (byte)0xD2, (byte)0xCD, (byte)0xBF, (byte)0x48, (byte)0xF0 ),      "Medium Style 3 - Accent 1" );
        register( 51, new Guid( 2243831356L, 56279, 18976, (short)-69, (short)89, (short)-86, (short)-77, (short)10, (short)-54, (short)-90, (short)90 ), "Medium Style 3 - Accent 2" );
        register( 52, new Guid( 3946073476L, 39675, 18814, (short)-93, (short)-109, (short)-36, (short)51, (short)107, (short)-95, (short)-99, (short)46 ),      "Medium Style 3 - Accent 3" );
        register( 53, new Guid( 3952488885L, 30962, 16841, (short)-122, (short)-101, (short)-97, (short)57, (short)6, (short)111, (short)-127, (short)4 ),      "Medium Style 3 - Accent 4" );
        register( 54, new Guid( 0x74C1A8A3, (short)0x306A, (short)0x4EB7, (byte)0xA6, (byte)0xB1, (byte)0x4F, (byte)0x7E, (byte)0x0E, (byte)0xB9, (byte)0xC5, (byte)0xD6 ),      "Medium Style 3 - Accent 5" );
        register( 55, new Guid( 0x2A488322, (short)0xF2BA, (short)0x4B5B, (byte)0x97, (byte)0x48, (byte)0x0D, (byte)0x47, (byte)0x42, (byte)0x71, (byte)0x80, (byte)0x8F ), "Medium Style 3 - Accent 6" );
        register( 56, new Guid( 3618389194L, 51095, 18577, (short)-66, (short)2, (short)-39, (short)78, (short)67, (short)66, (short)91, (short)120 ),      "Medium Style 4" );
        register( 57, new Guid( 0x69CF1AB2, (short)0x1976, (short)0x4502, (byte)0xBF, (byte)0x36, (byte)0x3F, (byte)0xF5, (byte)0xEA, (byte)0x21, (byte)0x88, (byte)0x61 ),            "Medium Style 4 - Accent 1" );
        register( 58, new Guid( 2316335190L, 21844, 17147, (short)-80, (short)62, (short)57, (short)-11, (short)-37, (short)-61, (short)112, (short)-70 ),            "Medium Style 4 - Accent 2" );
        register( 59, new Guid( 0x0505E3EF, (short)0x67EA, (short)0x436B, (byte)0x97, (byte)0xB2, (byte)0x01, (byte)0x24, (byte)0xC0, (byte)0x6E, (byte)0xBD, (byte)0x24 ),      "Medium Style 4 - Accent 3" );
        register( 60, new Guid( 3299939690L, 14350, 20344, (short)-67, (short)-11, (short)-90, (short)6, (short)-88, (short)8, (short)59, (short)-7 ),      "Medium Style 4 - Accent 4" );
        register( 61, new Guid( 0x22838BEF, (short)0x8BB2, (short)0x4498, (byte)0x84, (byte)0xA7, (byte)0xC5, (byte)0x85, (byte)0x1F, (byte)0x59, (byte)0x3D, (byte)0xF1 ),  "Medium Style 4 - Accent 5" );
        register( 62, new Guid( 0x16D9F66E, (short)0x5EB9, (short)0x4882, (byte)0x86, (byte)0xFB, (byte)0xDC, (byte)0xBF, (byte)0x35, (byte)0xE3, (byte)0xC3, (byte)0xE4 ), "Medium Style 4 - Accent 6" );
        register( 63, new Guid( 3892530808L, 32605, 19502, (short)-77, (short)117, (short)-4, (short)100, (short)-78, (short)123, (short)-55, (short)23 ),      "Dark Style 1" );
        register( 64, new Guid( 0x125E5076, (short)0x3810, (short)0x47DD, (byte)0xB7, (byte)0x9F, (byte)0x67, (byte)0x4D, (byte)0x7A, (byte)0xD4, (byte)0x0C, (byte)0x01 ), "Dark Style 1 - Accent 1" );
        register( 65, new Guid( 0x37CE84F3, (short)0x28C3, (short)0x443E, (byte)0x9E, (byte)0x96, (byte)0x99, (byte)0xCF, (byte)0x82, (byte)0x51, (byte)0x2B, (byte)0x78 ), "Dark Style 1 - Accent 2" );
        register( 66, new Guid( 3493087163L, 23911, 18795, (short)-114, (short)-121, (short)-27, (short)97, (short)7, (short)90, (short)-43, (short)92 ), "Dark Style 1 - Accent 3" );
        register( 67, new Guid( 3911842292L, 19087, 17190, (short)-95, (short)-76, (short)34, (short)-124, (short)-105, (short)19, (short)-35, (short)-85 ), "Dark Style 1 - Accent 4" );
        register( 68, new Guid( 2413052990L, 63881, 20420, (short)-96, (short)-56, (short)-43, (short)-94, (short)-81, (short)31, (short)57, (short)11 ), "Dark Style 1 - Accent 5" );
        register( 69, new Guid( 2942330963L, 30321, 18794, (short)-114, (short)79, (short)-33, (short)113, (short)-8, (short)-20, (short)-111, (short)-117 ), "Dark Style 1 - Accent 6" );
        register( 70, new Guid( 0x5202B0CA, (short)0xFC54, (short)0x4496, (byte)0x8B, (byte)0xCA, (byte)0x5E, (byte)0xF6, (byte)0x6A, (byte)0x81, (byte)0x8D, (byte)0x29 ),          "Dark Style 2" );
        register( 71, new Guid( 0x0660B408, (short)0xB3CF, (short)0x4A94, (byte)0x85, (byte)0xFC, (byte)0x2B, (byte)0x1E, (byte)0x0A, (byte)0x45, (byte)0xF4, (byte)0xA2 ), "Dark Style 2 - Accent 1/Accent 2" );
        register( 72, new Guid( 2448145356L, 56018, 17820, (short)-66, (short)46, (short)-10, (short)-34, (short)53, (short)-49, (short)-102, (short)40 ), "Dark Style 2 - Accent 3/Accent 4" );
        register( 73, new Guid( 0x46F289A9, (short)0x2807, (short)0x4EBB, (byte)0xB8, (byte)0x1D, (byte)0xB2, (byte)0xAA, (byte)0x78, (byte)0xEC, (byte)0x7F, (byte)0x39 ), "Dark Style 2 - Accent 5/Accent 6" );
        register( 74, new Guid( 0x5FD0F851, (short)0xEC5A, (short)0x4D38, (byte)0xB0, (byte)0xAD, (byte)0x80, (byte)0x93, (byte)0xEC, (byte)0x10, (byte)0xF3, (byte)0x38 ), "Light Style 1 - Accent 5" );
    }

    /**
     * Binds the collection to its owning presentation through DomObject and sets a default style
     * id. The style list starts empty.
     */
    TableStyleCollection(Presentation document)
    {
        super(document);
        // The default is stored only as a GUID on the list; no style object is created or added
        // here. A later getStyle with this GUID still has to resolve it through the cache or the
        // built-in table.
        getStyleList().setDefaultStyleId(new Guid("5C22544A-7EE6-4342-B048-85BDC9FD1C3A"));
    }

    /**
     * Returns the same list instance every time. Items added through it directly bypass
     * styleByGuid, so getStyle would not find them in the cache.
     */
    final TableStyleList getStyleList()
    {
        return this.styleList;
    }

    /**
     * Resolves a GUID in two stages: the instance cache first, then the static built-in table. It
     * returns null only when the GUID is in neither. A cached style wins even if the GUID is also
     * built-in.
     */
    final SlideComponentHost getStyle(Guid styleGuid)
    {
        SlideComponentHost style = null;
        // Passes a copy() of the GUID to the lookups, so the caller's instance is not used as the
        // key.
        if (styleByGuid.containsKey(styleGuid.copy()))
        {
            style = styleByGuid.get_Item(styleGuid.copy());
        }

        // A cache hit returns immediately, and TableStyleFactory is not consulted.
        if (style != null)
        {
            return style;
        }

        // not loaded yet: build it from the built-in table if it is known
        int styleId = indexOf(styleGuid.copy());
        // -1 is indexOf's marker for a GUID absent from the static table. Any other value is a
        // registered id in 1..74.
        if (styleId == -1)
        {
            return null;
        }
        
        // The factory receives this collection and the numeric id, not the GUID. This method does
        // not put the returned style into styleByGuid itself, so whether repeated calls return the
        // same object depends on what create does.
        return TableStyleFactory.create(this, styleId);
    }

    /**
     * Returns the built-in numeric id for a GUID, or -1 if none is registered. Only the static
     * table is searched, so styles added through createStyle with a new GUID yield -1.
     */
    public final int indexOf(Guid guid)
    {
        // A one-element array acts as the out parameter for tryGetValue, which writes the found
        // value into slot 0.
        Integer[] refId = new Integer[1];
        // Presetting 0 gives the unboxing on the next lines a non-null value even if the lookup
        // leaves the slot untouched on a miss.
        refId[0] = 0;
        boolean keyExits = idByGuid.tryGetValue(guid.copy(), refId);
        // The value is read before the hit check, so on a miss it may be the preset 0. The branch
        // below discards it in that case.
        int id = refId[0].intValue();
        if (keyExits)
        {
            return id;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Reverse of indexOf: returns the GUID registered under id, or Guid.EMPTY when the id is not
     * in 1..74. For example, getGuid(1) returns the first registered GUID, while getGuid(0) and
     * getGuid(75) return Guid.EMPTY.
     */
    public final Guid getGuid( int id )
    {
        // A fresh Guid is both the preset out value and the object that is returned. The result
        // therefore does not share an instance with the one stored in the static table.
        Guid g = new Guid();
        Guid[] refG = new Guid[1];
        refG[0] = g;
        boolean keyExits = guidById.tryGetValue(id, refG);
        // Copies whatever slot 0 holds into g. On a hit that is the stored GUID, and on a miss it
        // is g itself, which the else branch replaces anyway.
        refG[0].copyTo(g);
        if (keyExits)
        {
            return g;
        }
        else
        {
            // Callers cannot tell "no such id" from a real style by null here. They must compare
            // against Guid.EMPTY instead.
            return Guid.EMPTY;
        }
    }

    // the name only documents the entry; only the id and GUID are stored
    private static void register( int id, Guid guid, String name )
    {
        // Both tables store copies, so later changes to the Guid passed in do not alter the
        // registered keys. Only id and guid are kept, and the name argument is dropped.
        idByGuid.addItem(guid.copy(), id);
        guidById.addItem(id, guid.copy());
    }

    /**
     * Walks the style list, not styleByGuid, so the styles visited are those in the list. Built-in
     * styles never added to this instance are not included.
     */
    @Override
    public final IGenericEnumerator<SlideComponentHost> iterator()
    {
        return (getStyleList().getItems()).iterator();
    }

    /**
     * Registers a style in both the GUID cache and the ordered list. Adding only to one of them
     * would make getStyle and iteration disagree.
     */
    final void addStyle(SlideComponentHost style)
    {
        // The cache key comes from the style's own buffer (getBuffer().getStyleId()), not from any
        // argument. The GUID getStyle matches against is therefore whatever the style reports
        // about itself.
        this.styleByGuid.addItem(style.getBuffer().getStyleId().copy(), style);
        (this.getStyleList().getItems()).addItem(style);
    }

    /**
     * Builds a new style owned by this collection and registers it at once, so a following
     * getStyle(tableStyleGuid) can be served from the cache. The GUID need not be one of the
     * built-in ones.
     */
    public final SlideComponentHost createStyle(Guid tableStyleGuid, String styleName)
    {
        // The constructor receives a copy of the GUID, so the caller's instance is not stored in
        // the new style.
        SlideComponentHost style = new SlideComponentHost(this, tableStyleGuid.copy(), styleName);
        this.addStyle(style);
        return style;
    }
}
