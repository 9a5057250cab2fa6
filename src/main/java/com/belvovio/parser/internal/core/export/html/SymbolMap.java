/*
 * Finds where each integer symbol is drawn in a fixed sprite sheet, and converts symbols between
 * two numberings. A static initializer fills three lookup tables once, when the class is first
 * initialized. The first holds cell rectangles for every symbol from 1 to 170. The second sends 27
 * symbols to codes 144 to 170, and the third undoes that while also folding five more symbols onto
 * 55. The three public static methods only read these tables, and each falls back to a default for
 * a key it lacks: an empty rectangle, or the symbol itself.
 */
package com.belvovio.parser.internal.core.export.html;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.core.export.html.system.collections.Generic.Dictionary;

/**
 * The class is visible only inside its package, and all its members are static, so callers in the
 * package use it without creating an instance.
 */
class SymbolMap
{
    // Cell of each symbol in a sprite sheet of 16x16 cells laid out on an 18 pixel grid
    private final static Dictionary<Integer, Rectangle3> RECTANGLES = new Dictionary<Integer, Rectangle3>();
    /**
     * Sends each of 27 symbols to a distinct code from 144 to 170, and each of those codes also
     * has its own cell in RECTANGLES. As a blank final, it gets its one assignment in the static
     * block below.
     */
    private final static Dictionary<Integer, Integer> FORWARD;
    /**
     * Holds the exact inverse of FORWARD plus five extra keys, 89 to 93, all sent to 55. That
     * makes 32 entries, and the table is not one-to-one.
     */
    private final static Dictionary<Integer, Integer> REVERSE;

    /**
     * Returns the sheet cell for sym. Any sym outside 1 to 170, including 0 and negatives, gets
     * Rectangle3.EMPTY rather than a null.
     */
    public static Rectangle3 getRectangle(int sym)
    {
        // The int is boxed to an Integer key, and the containsKey check keeps a missing key from
        // reaching get_Item. Example: sym 26 gives the cell whose first two arguments are 0 and 0,
        // while sym 171 gives EMPTY.
        return (RECTANGLES.containsKey(sym)) ? RECTANGLES.get_Item(sym) : Rectangle3.EMPTY;
    }

    /**
     * Translates sym through FORWARD and passes any other value through unchanged. For 28 this
     * returns 144; for 55 or 200, which FORWARD lacks, it returns the input as is.
     */
    public static int mapForward(int sym)
    {
        // The Integer from get_Item is unboxed to int, and every value stored in FORWARD is a
        // non-null boxed int literal.
        return FORWARD.containsKey(sym) ? FORWARD.get_Item(sym) : sym;
    }

    /**
     * Undoes mapForward for each of the 27 forward pairs, so mapReverse(mapForward(x)) is x; for
     * example, 28 goes to 144 and back to 28. The round trip the other way fails for 89 to 93:
     * mapReverse(90) is 55, and mapForward(55) stays 55.
     */
    public static int mapReverse(int sym)
    {
        // Any value outside the 32 stored keys returns sym itself. A symbol that FORWARD never
        // maps, such as 26, therefore comes back unchanged, and so does 55.
        return REVERSE.containsKey(sym) ? REVERSE.get_Item(sym) : sym;
    }

    /**
     * Runs once when the class is initialized, after the RECTANGLES field initializer above it, so
     * RECTANGLES is already non-null here. It has to assign FORWARD and REVERSE exactly once each,
     * because they are blank finals.
     */
    static
    {
        // In each entry the first two arguments step by 18 across and down, with 20 cells to a
        // row, while the last two stay 16, leaving a 2 pixel gap between cells. Example: the 20th
        // entry, 148, is column 19 of row 0, so its first argument is 19 * 18 = 342.
        RECTANGLES.addItem(26, new Rectangle3(0.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(129, new Rectangle3(18.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(134, new Rectangle3(36.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(3, new Rectangle3(54.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(28, new Rectangle3(72.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(144, new Rectangle3(90.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(30, new Rectangle3(108.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(145, new Rectangle3(126.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(32, new Rectangle3(144.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(146, new Rectangle3(162.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(147, new Rectangle3(180.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(35, new Rectangle3(198.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(36, new Rectangle3(216.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(29, new Rectangle3(234.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(31, new Rectangle3(252.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(33, new Rectangle3(270.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(37, new Rectangle3(288.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(34, new Rectangle3(306.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(9, new Rectangle3(324.0F, 0.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(148, new Rectangle3(342.0F, 0.0F, 16.0F, 16.0F));
        // Row 1 starts at 18 on the second argument. Keys come in no numeric order, so an entry's
        // place in this list decides its cell, not its key.
        RECTANGLES.addItem(97, new Rectangle3(0.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(149, new Rectangle3(18.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(14, new Rectangle3(36.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(38, new Rectangle3(54.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(94, new Rectangle3(72.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(150, new Rectangle3(90.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(16, new Rectangle3(108.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(12, new Rectangle3(126.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(151, new Rectangle3(144.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(39, new Rectangle3(162.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(102, new Rectangle3(180.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(40, new Rectangle3(198.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(6, new Rectangle3(216.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(152, new Rectangle3(234.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(41, new Rectangle3(252.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(42, new Rectangle3(270.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(43, new Rectangle3(288.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(44, new Rectangle3(306.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(45, new Rectangle3(324.0F, 18.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(47, new Rectangle3(342.0F, 18.0F, 16.0F, 16.0F));
        // Row 2 holds 89, 90, 91 and 92 next to each other in columns 13 to 16. Those are four of
        // the five keys that REVERSE folds onto 55.
        RECTANGLES.addItem(46, new Rectangle3(0.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(120, new Rectangle3(18.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(128, new Rectangle3(36.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(107, new Rectangle3(54.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(141, new Rectangle3(72.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(138, new Rectangle3(90.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(24, new Rectangle3(108.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(18, new Rectangle3(126.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(118, new Rectangle3(144.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(137, new Rectangle3(162.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(106, new Rectangle3(180.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(92, new Rectangle3(198.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(91, new Rectangle3(216.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(89, new Rectangle3(234.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(90, new Rectangle3(252.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(113, new Rectangle3(270.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(124, new Rectangle3(288.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(1, new Rectangle3(306.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(48, new Rectangle3(324.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(153, new Rectangle3(342.0F, 36.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(50, new Rectangle3(0.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(154, new Rectangle3(18.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(52, new Rectangle3(36.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(155, new Rectangle3(54.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(156, new Rectangle3(72.0F, 54.0F, 16.0F, 16.0F));
        // Symbol 55, the shared reverse target, sits in row 3, column 5, with first two arguments
        // 90 and 54.
        RECTANGLES.addItem(55, new Rectangle3(90.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(56, new Rectangle3(108.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(49, new Rectangle3(126.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(51, new Rectangle3(144.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(53, new Rectangle3(162.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(57, new Rectangle3(180.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(54, new Rectangle3(198.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(7, new Rectangle3(216.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(157, new Rectangle3(234.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(99, new Rectangle3(252.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(158, new Rectangle3(270.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(58, new Rectangle3(288.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(96, new Rectangle3(306.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(159, new Rectangle3(324.0F, 54.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(59, new Rectangle3(342.0F, 54.0F, 16.0F, 16.0F));
        // Row 4 starts with 10 and 160, which are a FORWARD pair. A forward code does not always
        // land next to its source, though: 3 is at 54 on row 0 while 147 is at 180.
        RECTANGLES.addItem(10, new Rectangle3(0.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(160, new Rectangle3(18.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(60, new Rectangle3(36.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(103, new Rectangle3(54.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(61, new Rectangle3(72.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(4, new Rectangle3(90.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(161, new Rectangle3(108.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(62, new Rectangle3(126.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(63, new Rectangle3(144.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(64, new Rectangle3(162.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(65, new Rectangle3(180.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(66, new Rectangle3(198.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(68, new Rectangle3(216.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(67, new Rectangle3(234.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(142, new Rectangle3(252.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(17, new Rectangle3(270.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(23, new Rectangle3(288.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(125, new Rectangle3(306.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(114, new Rectangle3(324.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(126, new Rectangle3(342.0F, 72.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(21, new Rectangle3(0.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(140, new Rectangle3(18.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(19, new Rectangle3(36.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(109, new Rectangle3(54.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(122, new Rectangle3(72.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(121, new Rectangle3(90.0F, 90.0F, 16.0F, 16.0F));
        // The fifth folded key, 93, sits in row 5, apart from 89 to 92 in row 2, yet REVERSE
        // treats all five alike.
        RECTANGLES.addItem(93, new Rectangle3(108.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(133, new Rectangle3(126.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(132, new Rectangle3(144.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(108, new Rectangle3(162.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(104, new Rectangle3(180.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(131, new Rectangle3(198.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(112, new Rectangle3(216.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(136, new Rectangle3(234.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(115, new Rectangle3(252.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(105, new Rectangle3(270.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(127, new Rectangle3(288.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(130, new Rectangle3(306.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(22, new Rectangle3(324.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(111, new Rectangle3(342.0F, 90.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(15, new Rectangle3(0.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(123, new Rectangle3(18.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(98, new Rectangle3(36.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(162, new Rectangle3(54.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(100, new Rectangle3(72.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(117, new Rectangle3(90.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(135, new Rectangle3(108.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(119, new Rectangle3(126.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(139, new Rectangle3(144.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(25, new Rectangle3(162.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(143, new Rectangle3(180.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(110, new Rectangle3(198.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(20, new Rectangle3(216.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(116, new Rectangle3(234.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(2, new Rectangle3(252.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(69, new Rectangle3(270.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(163, new Rectangle3(288.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(71, new Rectangle3(306.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(164, new Rectangle3(324.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(73, new Rectangle3(342.0F, 108.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(165, new Rectangle3(0.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(166, new Rectangle3(18.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(76, new Rectangle3(36.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(77, new Rectangle3(54.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(70, new Rectangle3(72.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(72, new Rectangle3(90.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(74, new Rectangle3(108.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(78, new Rectangle3(126.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(75, new Rectangle3(144.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(8, new Rectangle3(162.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(167, new Rectangle3(180.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(27, new Rectangle3(198.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(79, new Rectangle3(216.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(95, new Rectangle3(234.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(168, new Rectangle3(252.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(80, new Rectangle3(270.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(11, new Rectangle3(288.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(169, new Rectangle3(306.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(81, new Rectangle3(324.0F, 126.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(101, new Rectangle3(342.0F, 126.0F, 16.0F, 16.0F));
        // The last row, at 144 on the second argument, holds only 10 cells and ends at column 9
        // with 162 on the first. With it the table has 170 entries, exactly one for each key from
        // 1 to 170.
        RECTANGLES.addItem(13, new Rectangle3(0.0F, 144.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(5, new Rectangle3(18.0F, 144.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(170, new Rectangle3(36.0F, 144.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(82, new Rectangle3(54.0F, 144.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(83, new Rectangle3(72.0F, 144.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(84, new Rectangle3(90.0F, 144.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(85, new Rectangle3(108.0F, 144.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(86, new Rectangle3(126.0F, 144.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(88, new Rectangle3(144.0F, 144.0F, 16.0F, 16.0F));
        RECTANGLES.addItem(87, new Rectangle3(162.0F, 144.0F, 16.0F, 16.0F));

        // Each target from 144 to 170 is used once, in rising order, while the source keys follow
        // no numeric order. Example: 28 goes to 144, and on row 0 the sheet has 28 at 72 and 144
        // at 90 on the first argument.
        FORWARD = new Dictionary<Integer, Integer>();
        FORWARD.addItem(28, 144);
        FORWARD.addItem(30, 145);
        FORWARD.addItem(32, 146);
        FORWARD.addItem(3, 147);
        FORWARD.addItem(9, 148);
        FORWARD.addItem(97, 149);
        FORWARD.addItem(94, 150);
        FORWARD.addItem(12, 151);
        FORWARD.addItem(6, 152);
        FORWARD.addItem(48, 153);
        FORWARD.addItem(50, 154);
        FORWARD.addItem(52, 155);
        FORWARD.addItem(1, 156);
        FORWARD.addItem(7, 157);
        FORWARD.addItem(99, 158);
        FORWARD.addItem(96, 159);
        FORWARD.addItem(10, 160);
        FORWARD.addItem(4, 161);
        FORWARD.addItem(98, 162);
        FORWARD.addItem(69, 163);
        FORWARD.addItem(71, 164);
        FORWARD.addItem(73, 165);
        FORWARD.addItem(2, 166);
        FORWARD.addItem(8, 167);
        FORWARD.addItem(95, 168);
        FORWARD.addItem(11, 169);
        FORWARD.addItem(5, 170);

        // Each of the first 27 entries is a FORWARD pair with key and value swapped. Changing a
        // FORWARD pair needs the matching change here, or mapReverse will no longer undo
        // mapForward for that symbol.
        REVERSE = new Dictionary<Integer, Integer>();
        REVERSE.addItem(144, 28);
        REVERSE.addItem(145, 30);
        REVERSE.addItem(146, 32);
        REVERSE.addItem(147, 3);
        REVERSE.addItem(148, 9);
        REVERSE.addItem(149, 97);
        REVERSE.addItem(150, 94);
        REVERSE.addItem(151, 12);
        REVERSE.addItem(152, 6);
        REVERSE.addItem(153, 48);
        REVERSE.addItem(154, 50);
        REVERSE.addItem(155, 52);
        REVERSE.addItem(156, 1);
        REVERSE.addItem(157, 7);
        REVERSE.addItem(158, 99);
        REVERSE.addItem(159, 96);
        REVERSE.addItem(160, 10);
        REVERSE.addItem(161, 4);
        REVERSE.addItem(162, 98);
        REVERSE.addItem(163, 69);
        REVERSE.addItem(164, 71);
        REVERSE.addItem(165, 73);
        REVERSE.addItem(166, 2);
        REVERSE.addItem(167, 8);
        REVERSE.addItem(168, 95);
        REVERSE.addItem(169, 11);
        REVERSE.addItem(170, 5);

        // Symbols 89 to 93 all map back to 55
        REVERSE.addItem(89, 55);
        // None of 89 to 93 is a FORWARD key or target, so these entries only widen mapReverse.
        // Each of the five still has its own cell; for example, getRectangle(89) gives the cell at
        // 234 and 36, but getRectangle(mapReverse(89)) gives the cell of 55 at 90 and 54.
        REVERSE.addItem(92, 55);
        REVERSE.addItem(91, 55);
        REVERSE.addItem(90, 55);
        REVERSE.addItem(93, 55);
    }
}
