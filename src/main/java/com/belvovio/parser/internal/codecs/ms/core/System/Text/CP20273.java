/*
 * Converts between single bytes and char values through a fixed 256-entry table, as a subclass of
 * ByteEncoding. A static initializer gives byteToChar one char code for every byte value from 0 to
 * 255 and then inverts it into charToByte. Both maps are complete before any instance exists, and
 * every instance shares them. Decoding looks up the unsigned byte in byteToChar. Encoding looks up
 * the char in charToByte; when the char is absent, a switch supplies a substitute byte, and a
 * default byte covers everything else.
 */
package com.belvovio.parser.internal.codecs.ms.core.System.Text;

import com.belvovio.parser.internal.c.a.ms.core.System.Text.ByteEncoding;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances hold no state of their own. Each one reads the same two static maps, so building many
 * instances adds no table memory.
 */
public class CP20273 extends ByteEncoding {

    /**
     * Keyed by unsigned byte value 0 to 255, holding the char code for that byte. Every key in
     * that range is filled, which is what lets toChar call intValue without a null check. The map
     * is package-private and mutable, so a put from elsewhere in the package would change decoding
     * for every instance.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Inverse of byteToChar, keyed by char code and holding the byte as an int in 0 to 255 rather
     * than as a signed byte; toByte does the narrowing. Only the loop at the end of the static
     * block fills it, so it stays empty until that loop has run.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {
        // Entries run in byte order from 0 to 255, one per byte, so decoding never meets a missing
        // key. charToByte is derived from this map, so editing an entry here changes both
        // directions. Example: byte 193 decodes to char 65, and char 65 encodes back to byte 193.
        byteToChar.put(0, 0);
        byteToChar.put(1, 1);
        byteToChar.put(2, 2);
        byteToChar.put(3, 3);
        byteToChar.put(4, 156);
        byteToChar.put(5, 9);
        byteToChar.put(6, 134);
        byteToChar.put(7, 127);
        byteToChar.put(8, 151);
        byteToChar.put(9, 141);
        byteToChar.put(10, 142);
        byteToChar.put(11, 11);
        byteToChar.put(12, 12);
        byteToChar.put(13, 13);
        byteToChar.put(14, 14);
        byteToChar.put(15, 15);
        byteToChar.put(16, 16);
        byteToChar.put(17, 17);
        byteToChar.put(18, 18);
        byteToChar.put(19, 19);
        byteToChar.put(20, 157);
        byteToChar.put(21, 133);
        byteToChar.put(22, 8);
        byteToChar.put(23, 135);
        byteToChar.put(24, 24);
        byteToChar.put(25, 25);
        byteToChar.put(26, 146);
        byteToChar.put(27, 143);
        byteToChar.put(28, 28);
        byteToChar.put(29, 29);
        byteToChar.put(30, 30);
        byteToChar.put(31, 31);
        byteToChar.put(32, 128);
        byteToChar.put(33, 129);
        byteToChar.put(34, 130);
        byteToChar.put(35, 131);
        byteToChar.put(36, 132);
        byteToChar.put(37, 10);
        byteToChar.put(38, 23);
        byteToChar.put(39, 27);
        byteToChar.put(40, 136);
        byteToChar.put(41, 137);
        byteToChar.put(42, 138);
        byteToChar.put(43, 139);
        byteToChar.put(44, 140);
        byteToChar.put(45, 5);
        byteToChar.put(46, 6);
        byteToChar.put(47, 7);
        byteToChar.put(48, 144);
        byteToChar.put(49, 145);
        byteToChar.put(50, 22);
        byteToChar.put(51, 147);
        byteToChar.put(52, 148);
        byteToChar.put(53, 149);
        byteToChar.put(54, 150);
        byteToChar.put(55, 4);
        byteToChar.put(56, 152);
        byteToChar.put(57, 153);
        byteToChar.put(58, 154);
        byteToChar.put(59, 155);
        byteToChar.put(60, 20);
        byteToChar.put(61, 21);
        byteToChar.put(62, 158);
        byteToChar.put(63, 26);
        byteToChar.put(64, 32);
        byteToChar.put(65, 160);
        byteToChar.put(66, 226);
        byteToChar.put(67, 123);
        byteToChar.put(68, 224);
        byteToChar.put(69, 225);
        byteToChar.put(70, 227);
        byteToChar.put(71, 229);
        byteToChar.put(72, 231);
        byteToChar.put(73, 241);
        byteToChar.put(74, 196);
        byteToChar.put(75, 46);
        byteToChar.put(76, 60);
        byteToChar.put(77, 40);
        byteToChar.put(78, 43);
        byteToChar.put(79, 33);
        byteToChar.put(80, 38);
        byteToChar.put(81, 233);
        byteToChar.put(82, 234);
        byteToChar.put(83, 235);
        byteToChar.put(84, 232);
        byteToChar.put(85, 237);
        byteToChar.put(86, 238);
        byteToChar.put(87, 239);
        byteToChar.put(88, 236);
        byteToChar.put(89, 126);
        byteToChar.put(90, 220);
        byteToChar.put(91, 36);
        byteToChar.put(92, 42);
        byteToChar.put(93, 41);
        byteToChar.put(94, 59);
        byteToChar.put(95, 94);
        byteToChar.put(96, 45);
        byteToChar.put(97, 47);
        byteToChar.put(98, 194);
        byteToChar.put(99, 91);
        byteToChar.put(100, 192);
        byteToChar.put(101, 193);
        byteToChar.put(102, 195);
        byteToChar.put(103, 197);
        byteToChar.put(104, 199);
        byteToChar.put(105, 209);
        byteToChar.put(106, 246);
        byteToChar.put(107, 44);
        byteToChar.put(108, 37);
        byteToChar.put(109, 95);
        byteToChar.put(110, 62);
        byteToChar.put(111, 63);
        byteToChar.put(112, 248);
        byteToChar.put(113, 201);
        byteToChar.put(114, 202);
        byteToChar.put(115, 203);
        byteToChar.put(116, 200);
        byteToChar.put(117, 205);
        byteToChar.put(118, 206);
        byteToChar.put(119, 207);
        byteToChar.put(120, 204);
        byteToChar.put(121, 96);
        byteToChar.put(122, 58);
        byteToChar.put(123, 35);
        byteToChar.put(124, 167);
        byteToChar.put(125, 39);
        byteToChar.put(126, 61);
        byteToChar.put(127, 34);
        byteToChar.put(128, 216);
        byteToChar.put(129, 97);
        byteToChar.put(130, 98);
        byteToChar.put(131, 99);
        byteToChar.put(132, 100);
        byteToChar.put(133, 101);
        byteToChar.put(134, 102);
        byteToChar.put(135, 103);
        byteToChar.put(136, 104);
        byteToChar.put(137, 105);
        byteToChar.put(138, 171);
        byteToChar.put(139, 187);
        byteToChar.put(140, 240);
        byteToChar.put(141, 253);
        byteToChar.put(142, 254);
        byteToChar.put(143, 177);
        byteToChar.put(144, 176);
        byteToChar.put(145, 106);
        byteToChar.put(146, 107);
        byteToChar.put(147, 108);
        byteToChar.put(148, 109);
        byteToChar.put(149, 110);
        byteToChar.put(150, 111);
        byteToChar.put(151, 112);
        byteToChar.put(152, 113);
        byteToChar.put(153, 114);
        byteToChar.put(154, 170);
        byteToChar.put(155, 186);
        byteToChar.put(156, 230);
        byteToChar.put(157, 184);
        byteToChar.put(158, 198);
        byteToChar.put(159, 164);
        byteToChar.put(160, 181);
        byteToChar.put(161, 223);
        byteToChar.put(162, 115);
        byteToChar.put(163, 116);
        byteToChar.put(164, 117);
        byteToChar.put(165, 118);
        byteToChar.put(166, 119);
        byteToChar.put(167, 120);
        byteToChar.put(168, 121);
        byteToChar.put(169, 122);
        byteToChar.put(170, 161);
        byteToChar.put(171, 191);
        byteToChar.put(172, 208);
        byteToChar.put(173, 221);
        byteToChar.put(174, 222);
        byteToChar.put(175, 174);
        byteToChar.put(176, 162);
        byteToChar.put(177, 163);
        byteToChar.put(178, 165);
        byteToChar.put(179, 183);
        byteToChar.put(180, 169);
        byteToChar.put(181, 64);
        byteToChar.put(182, 182);
        byteToChar.put(183, 188);
        byteToChar.put(184, 189);
        byteToChar.put(185, 190);
        byteToChar.put(186, 172);
        byteToChar.put(187, 124);
        byteToChar.put(188, 175);
        byteToChar.put(189, 168);
        byteToChar.put(190, 180);
        byteToChar.put(191, 215);
        byteToChar.put(192, 228);
        byteToChar.put(193, 65);
        byteToChar.put(194, 66);
        byteToChar.put(195, 67);
        byteToChar.put(196, 68);
        byteToChar.put(197, 69);
        byteToChar.put(198, 70);
        byteToChar.put(199, 71);
        byteToChar.put(200, 72);
        byteToChar.put(201, 73);
        byteToChar.put(202, 173);
        byteToChar.put(203, 244);
        byteToChar.put(204, 166);
        byteToChar.put(205, 242);
        byteToChar.put(206, 243);
        byteToChar.put(207, 245);
        byteToChar.put(208, 252);
        byteToChar.put(209, 74);
        byteToChar.put(210, 75);
        byteToChar.put(211, 76);
        byteToChar.put(212, 77);
        byteToChar.put(213, 78);
        byteToChar.put(214, 79);
        byteToChar.put(215, 80);
        byteToChar.put(216, 81);
        byteToChar.put(217, 82);
        byteToChar.put(218, 185);
        byteToChar.put(219, 251);
        byteToChar.put(220, 125);
        byteToChar.put(221, 249);
        byteToChar.put(222, 250);
        byteToChar.put(223, 255);
        byteToChar.put(224, 214);
        byteToChar.put(225, 247);
        byteToChar.put(226, 83);
        byteToChar.put(227, 84);
        byteToChar.put(228, 85);
        byteToChar.put(229, 86);
        byteToChar.put(230, 87);
        byteToChar.put(231, 88);
        byteToChar.put(232, 89);
        byteToChar.put(233, 90);
        byteToChar.put(234, 178);
        byteToChar.put(235, 212);
        byteToChar.put(236, 92);
        byteToChar.put(237, 210);
        byteToChar.put(238, 211);
        byteToChar.put(239, 213);
        byteToChar.put(240, 48);
        byteToChar.put(241, 49);
        byteToChar.put(242, 50);
        byteToChar.put(243, 51);
        byteToChar.put(244, 52);
        byteToChar.put(245, 53);
        byteToChar.put(246, 54);
        byteToChar.put(247, 55);
        byteToChar.put(248, 56);
        byteToChar.put(249, 57);
        byteToChar.put(250, 179);
        byteToChar.put(251, 219);
        byteToChar.put(252, 93);
        byteToChar.put(253, 217);
        byteToChar.put(254, 218);
        // The last key is 255, the highest unsigned byte. A key above 255 would never be reached
        // by toChar, because its masked key cannot exceed 255.
        byteToChar.put(255, 159);

        // Inverts the table only after all puts are done; moving this loop earlier would leave
        // charToByte partly or wholly empty. If two bytes ever mapped to the same char, the entry
        // visited last in HashMap iteration order would win. That order is unspecified, so the
        // byte chosen for that char could not be read off the table.
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet()) {
            charToByte.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Passes 20273 to the ByteEncoding constructor. Static initialization of this class finishes
     * before any constructor body runs, so both maps are already filled when this executes.
     */
    public CP20273() {
        super(20273);
    }

    /**
     * Encodes one char in three stages: an exact reverse lookup, then a substitute from the
     * switch, then the default. The result is a Java byte, so table values above 127 come back
     * negative. Example: 'A' (65) finds 193 in charToByte and returns (byte) 193, which is -63.
     */
    @Override
    protected byte toByte(char ch) {
        // The cast widens the char to an int so it matches the Integer keys taken from byteToChar.
        // Any char above 255 has no key here and falls through to the switch. byteValue then
        // narrows 0..255 into -128..127.
        if (charToByte.containsKey((int) ch))
            return charToByte.get((int) ch).byteValue();

        // Characters outside the table: map to a close equivalent byte, else '?'
        switch (ch) {
            // Each case reassigns ch to a value from 0 to 255, and every such value is a key of
            // byteToChar. The substitute therefore decodes to a char from the table, not to the
            // input char. Example: 376 is absent from charToByte, so it becomes 232 and returns
            // (byte) 232 = -24; decoding that byte gives char 89.
            case (char) 376:
                ch = 232;
                break;
            case (char) 8254:
                ch = 188;
                break;
            // In the cases traced here, the char sits 65248 above a char in the table and reuses
            // that char's byte. Example: 65313 is 65 + 65248 and gets 193, the byte charToByte
            // holds for 65. Likewise 65345 (97 + 65248) gets 129, and 65281 (33 + 65248) gets 79,
            // the byte that decodes to 33.
            case (char) 65281:
                ch = 79;
                break;
            case (char) 65282:
                ch = 127;
                break;
            case (char) 65283:
                ch = 123;
                break;
            case (char) 65284:
                ch = 91;
                break;
            case (char) 65285:
                ch = 108;
                break;
            case (char) 65286:
                ch = 80;
                break;
            case (char) 65287:
                ch = 125;
                break;
            case (char) 65288:
                ch = 77;
                break;
            case (char) 65289:
                ch = 93;
                break;
            case (char) 65290:
                ch = 92;
                break;
            case (char) 65291:
                ch = 78;
                break;
            case (char) 65292:
                ch = 107;
                break;
            case (char) 65293:
                ch = 96;
                break;
            case (char) 65294:
                ch = 75;
                break;
            case (char) 65295:
                ch = 97;
                break;
            case (char) 65296:
                ch = 240;
                break;
            case (char) 65297:
                ch = 241;
                break;
            case (char) 65298:
                ch = 242;
                break;
            case (char) 65299:
                ch = 243;
                break;
            case (char) 65300:
                ch = 244;
                break;
            case (char) 65301:
                ch = 245;
                break;
            case (char) 65302:
                ch = 246;
                break;
            case (char) 65303:
                ch = 247;
                break;
            case (char) 65304:
                ch = 248;
                break;
            case (char) 65305:
                ch = 249;
                break;
            case (char) 65306:
                ch = 122;
                break;
            case (char) 65307:
                ch = 94;
                break;
            case (char) 65308:
                ch = 76;
                break;
            case (char) 65309:
                ch = 126;
                break;
            case (char) 65310:
                ch = 110;
                break;
            case (char) 65312:
                ch = 181;
                break;
            case (char) 65313:
                ch = 193;
                break;
            case (char) 65314:
                ch = 194;
                break;
            case (char) 65315:
                ch = 195;
                break;
            case (char) 65316:
                ch = 196;
                break;
            case (char) 65317:
                ch = 197;
                break;
            case (char) 65318:
                ch = 198;
                break;
            case (char) 65319:
                ch = 199;
                break;
            case (char) 65320:
                ch = 200;
                break;
            case (char) 65321:
                ch = 201;
                break;
            case (char) 65322:
                ch = 209;
                break;
            case (char) 65323:
                ch = 210;
                break;
            case (char) 65324:
                ch = 211;
                break;
            case (char) 65325:
                ch = 212;
                break;
            case (char) 65326:
                ch = 213;
                break;
            case (char) 65327:
                ch = 214;
                break;
            case (char) 65328:
                ch = 215;
                break;
            case (char) 65329:
                ch = 216;
                break;
            case (char) 65330:
                ch = 217;
                break;
            case (char) 65331:
                ch = 226;
                break;
            case (char) 65332:
                ch = 227;
                break;
            case (char) 65333:
                ch = 228;
                break;
            case (char) 65334:
                ch = 229;
                break;
            case (char) 65335:
                ch = 230;
                break;
            case (char) 65336:
                ch = 231;
                break;
            case (char) 65337:
                ch = 232;
                break;
            case (char) 65338:
                ch = 233;
                break;
            case (char) 65339:
                ch = 99;
                break;
            case (char) 65340:
                ch = 236;
                break;
            case (char) 65341:
                ch = 252;
                break;
            case (char) 65342:
                ch = 95;
                break;
            case (char) 65343:
                ch = 109;
                break;
            case (char) 65344:
                ch = 121;
                break;
            case (char) 65345:
                ch = 129;
                break;
            case (char) 65346:
                ch = 130;
                break;
            case (char) 65347:
                ch = 131;
                break;
            case (char) 65348:
                ch = 132;
                break;
            case (char) 65349:
                ch = 133;
                break;
            case (char) 65350:
                ch = 134;
                break;
            case (char) 65351:
                ch = 135;
                break;
            case (char) 65352:
                ch = 136;
                break;
            case (char) 65353:
                ch = 137;
                break;
            case (char) 65354:
                ch = 145;
                break;
            case (char) 65355:
                ch = 146;
                break;
            case (char) 65356:
                ch = 147;
                break;
            case (char) 65357:
                ch = 148;
                break;
            case (char) 65358:
                ch = 149;
                break;
            case (char) 65359:
                ch = 150;
                break;
            case (char) 65360:
                ch = 151;
                break;
            case (char) 65361:
                ch = 152;
                break;
            case (char) 65362:
                ch = 153;
                break;
            case (char) 65363:
                ch = 162;
                break;
            case (char) 65364:
                ch = 163;
                break;
            case (char) 65365:
                ch = 164;
                break;
            case (char) 65366:
                ch = 165;
                break;
            case (char) 65367:
                ch = 166;
                break;
            case (char) 65368:
                ch = 167;
                break;
            case (char) 65369:
                ch = 168;
                break;
            case (char) 65370:
                ch = 169;
                break;
            case (char) 65371:
                ch = 67;
                break;
            case (char) 65372:
                ch = 187;
                break;
            case (char) 65373:
                ch = 220;
                break;
            case (char) 65374:
                ch = 89;
                break;
            // Any other char with no table entry and no case becomes byte 111, which byteToChar
            // decodes to char 63. Unmappable input therefore comes back as that single char, and
            // the original value is lost. Example: 65311 has no case of its own, but its offset
            // partner 63 also encodes to 111, so the result matches the pattern above anyway.
            default:
                ch = 111;
                break;
        }
        // All switch targets lie between 0 and 255, so the narrowing cast keeps the low eight
        // bits. It yields the same signed byte that byteValue gives on the table path; for
        // example, ch 193 returns -63 either way.
        return (byte) ch;
    }

    /**
     * Decodes one byte through byteToChar. Masking with 0xFF turns the signed range -128..127 into
     * the key range 0..255. Without the mask, a negative byte would find no key, get would return
     * null, and intValue would throw NullPointerException. Example: byte -1 becomes key 255 and
     * returns char 159.
     */
    @Override
    protected char toChar(byte b) {
        // No fallback is needed because every key from 0 to 255 is present. The Integer from the
        // map is unboxed and cast straight to char, and every value in the table fits in a char.
        return (char) byteToChar.get(b & 0xFF).intValue();
    }
}
