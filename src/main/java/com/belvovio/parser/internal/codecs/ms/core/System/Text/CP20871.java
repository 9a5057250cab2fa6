/*
 * Converts between single bytes and UTF-16 chars using one fixed 256-entry table. The static
 * initializer fills byteToChar with a value for every byte 0x00–0xFF and then inverts it into
 * charToByte, so both maps are complete before any constructor or method of the class runs. toChar
 * decodes by masking the byte and reading byteToChar. toByte encodes by reading charToByte first
 * and, only when the char is absent, falling back to a switch that folds fullwidth forms and
 * U+203E onto existing bytes and sends every other char to byte 0x6F. The constructor passes only
 * the number 20871 to ByteEncoding.
 */
package com.belvovio.parser.internal.codecs.ms.core.System.Text;

import com.belvovio.parser.internal.c.a.ms.core.System.Text.ByteEncoding;
import java.util.HashMap;
import java.util.Map;

/**
 * Declares no instance fields; every instance reads the same two static maps, which the static
 * block fills once when the class is initialized.
 */
public class CP20871 extends ByteEncoding {
	/**
	 * Decoding table keyed by the unsigned byte value 0–255, not by the signed Java byte, with the
	 * UTF-16 code unit as value; every key in that range has an entry, and every value lies in
	 * 0x0000–0x00FF.
	 */
	static HashMap<Integer,Integer> byteToChar = new HashMap<Integer,Integer>();
	/**
	 * Encoding table built only by inverting byteToChar, so its keys are exactly the chars that
	 * table produces; any char above 0x00FF is therefore missing here and reaches the switch in
	 * toByte.
	 */
	static HashMap<Integer,Integer> charToByte = new HashMap<Integer,Integer>();
	
	/**
	 * The inversion loop must stay after the last put: it copies only the entries already present,
	 * so a mapping added below it would decode but never encode.
	 */
	static
	{
	    // Each put pairs one byte with one char, and the letters are not in byte order: for
	    // instance 0xC1 decodes to 0x0041 and 0x81 to 0x0061, while 0xC9 is followed in the
	    // alphabet by 0xD1, gaps the switch in toByte repeats.
	    byteToChar.put((int)0x0000, (int)0x0000);
	    byteToChar.put((int)0x0001, (int)0x0001);
	    byteToChar.put((int)0x0002, (int)0x0002);
	    byteToChar.put((int)0x0003, (int)0x0003);
	    byteToChar.put((int)0x0004, (int)0x009C);
	    byteToChar.put((int)0x0005, (int)0x0009);
	    byteToChar.put((int)0x0006, (int)0x0086);
	    byteToChar.put((int)0x0007, (int)0x007F);
	    byteToChar.put((int)0x0008, (int)0x0097);
	    byteToChar.put((int)0x0009, (int)0x008D);
	    byteToChar.put((int)0x000A, (int)0x008E);
	    byteToChar.put((int)0x000B, (int)0x000B);
	    byteToChar.put((int)0x000C, (int)0x000C);
	    byteToChar.put((int)0x000D, (int)0x000D);
	    byteToChar.put((int)0x000E, (int)0x000E);
	    byteToChar.put((int)0x000F, (int)0x000F);
	    byteToChar.put((int)0x0010, (int)0x0010);
	    byteToChar.put((int)0x0011, (int)0x0011);
	    byteToChar.put((int)0x0012, (int)0x0012);
	    byteToChar.put((int)0x0013, (int)0x0013);
	    byteToChar.put((int)0x0014, (int)0x009D);
	    byteToChar.put((int)0x0015, (int)0x0085);
	    byteToChar.put((int)0x0016, (int)0x0008);
	    byteToChar.put((int)0x0017, (int)0x0087);
	    byteToChar.put((int)0x0018, (int)0x0018);
	    byteToChar.put((int)0x0019, (int)0x0019);
	    byteToChar.put((int)0x001A, (int)0x0092);
	    byteToChar.put((int)0x001B, (int)0x008F);
	    byteToChar.put((int)0x001C, (int)0x001C);
	    byteToChar.put((int)0x001D, (int)0x001D);
	    byteToChar.put((int)0x001E, (int)0x001E);
	    byteToChar.put((int)0x001F, (int)0x001F);
	    byteToChar.put((int)0x0020, (int)0x0080);
	    byteToChar.put((int)0x0021, (int)0x0081);
	    byteToChar.put((int)0x0022, (int)0x0082);
	    byteToChar.put((int)0x0023, (int)0x0083);
	    byteToChar.put((int)0x0024, (int)0x0084);
	    byteToChar.put((int)0x0025, (int)0x000A);
	    byteToChar.put((int)0x0026, (int)0x0017);
	    byteToChar.put((int)0x0027, (int)0x001B);
	    byteToChar.put((int)0x0028, (int)0x0088);
	    byteToChar.put((int)0x0029, (int)0x0089);
	    byteToChar.put((int)0x002A, (int)0x008A);
	    byteToChar.put((int)0x002B, (int)0x008B);
	    byteToChar.put((int)0x002C, (int)0x008C);
	    byteToChar.put((int)0x002D, (int)0x0005);
	    byteToChar.put((int)0x002E, (int)0x0006);
	    byteToChar.put((int)0x002F, (int)0x0007);
	    byteToChar.put((int)0x0030, (int)0x0090);
	    byteToChar.put((int)0x0031, (int)0x0091);
	    byteToChar.put((int)0x0032, (int)0x0016);
	    byteToChar.put((int)0x0033, (int)0x0093);
	    byteToChar.put((int)0x0034, (int)0x0094);
	    byteToChar.put((int)0x0035, (int)0x0095);
	    byteToChar.put((int)0x0036, (int)0x0096);
	    byteToChar.put((int)0x0037, (int)0x0004);
	    byteToChar.put((int)0x0038, (int)0x0098);
	    byteToChar.put((int)0x0039, (int)0x0099);
	    byteToChar.put((int)0x003A, (int)0x009A);
	    byteToChar.put((int)0x003B, (int)0x009B);
	    byteToChar.put((int)0x003C, (int)0x0014);
	    byteToChar.put((int)0x003D, (int)0x0015);
	    byteToChar.put((int)0x003E, (int)0x009E);
	    byteToChar.put((int)0x003F, (int)0x001A);
	    byteToChar.put((int)0x0040, (int)0x0020);
	    byteToChar.put((int)0x0041, (int)0x00A0);
	    byteToChar.put((int)0x0042, (int)0x00E2);
	    byteToChar.put((int)0x0043, (int)0x00E4);
	    byteToChar.put((int)0x0044, (int)0x00E0);
	    byteToChar.put((int)0x0045, (int)0x00E1);
	    byteToChar.put((int)0x0046, (int)0x00E3);
	    byteToChar.put((int)0x0047, (int)0x00E5);
	    byteToChar.put((int)0x0048, (int)0x00E7);
	    byteToChar.put((int)0x0049, (int)0x00F1);
	    byteToChar.put((int)0x004A, (int)0x00DE);
	    byteToChar.put((int)0x004B, (int)0x002E);
	    byteToChar.put((int)0x004C, (int)0x003C);
	    byteToChar.put((int)0x004D, (int)0x0028);
	    byteToChar.put((int)0x004E, (int)0x002B);
	    byteToChar.put((int)0x004F, (int)0x0021);
	    byteToChar.put((int)0x0050, (int)0x0026);
	    byteToChar.put((int)0x0051, (int)0x00E9);
	    byteToChar.put((int)0x0052, (int)0x00EA);
	    byteToChar.put((int)0x0053, (int)0x00EB);
	    byteToChar.put((int)0x0054, (int)0x00E8);
	    byteToChar.put((int)0x0055, (int)0x00ED);
	    byteToChar.put((int)0x0056, (int)0x00EE);
	    byteToChar.put((int)0x0057, (int)0x00EF);
	    byteToChar.put((int)0x0058, (int)0x00EC);
	    byteToChar.put((int)0x0059, (int)0x00DF);
	    byteToChar.put((int)0x005A, (int)0x00C6);
	    byteToChar.put((int)0x005B, (int)0x0024);
	    byteToChar.put((int)0x005C, (int)0x002A);
	    byteToChar.put((int)0x005D, (int)0x0029);
	    byteToChar.put((int)0x005E, (int)0x003B);
	    byteToChar.put((int)0x005F, (int)0x00D6);
	    byteToChar.put((int)0x0060, (int)0x002D);
	    byteToChar.put((int)0x0061, (int)0x002F);
	    byteToChar.put((int)0x0062, (int)0x00C2);
	    byteToChar.put((int)0x0063, (int)0x00C4);
	    byteToChar.put((int)0x0064, (int)0x00C0);
	    byteToChar.put((int)0x0065, (int)0x00C1);
	    byteToChar.put((int)0x0066, (int)0x00C3);
	    byteToChar.put((int)0x0067, (int)0x00C5);
	    byteToChar.put((int)0x0068, (int)0x00C7);
	    byteToChar.put((int)0x0069, (int)0x00D1);
	    byteToChar.put((int)0x006A, (int)0x00A6);
	    byteToChar.put((int)0x006B, (int)0x002C);
	    byteToChar.put((int)0x006C, (int)0x0025);
	    byteToChar.put((int)0x006D, (int)0x005F);
	    byteToChar.put((int)0x006E, (int)0x003E);
	    byteToChar.put((int)0x006F, (int)0x003F);
	    byteToChar.put((int)0x0070, (int)0x00F8);
	    byteToChar.put((int)0x0071, (int)0x00C9);
	    byteToChar.put((int)0x0072, (int)0x00CA);
	    byteToChar.put((int)0x0073, (int)0x00CB);
	    byteToChar.put((int)0x0074, (int)0x00C8);
	    byteToChar.put((int)0x0075, (int)0x00CD);
	    byteToChar.put((int)0x0076, (int)0x00CE);
	    byteToChar.put((int)0x0077, (int)0x00CF);
	    byteToChar.put((int)0x0078, (int)0x00CC);
	    byteToChar.put((int)0x0079, (int)0x00F0);
	    byteToChar.put((int)0x007A, (int)0x003A);
	    byteToChar.put((int)0x007B, (int)0x0023);
	    byteToChar.put((int)0x007C, (int)0x00D0);
	    byteToChar.put((int)0x007D, (int)0x0027);
	    byteToChar.put((int)0x007E, (int)0x003D);
	    byteToChar.put((int)0x007F, (int)0x0022);
	    byteToChar.put((int)0x0080, (int)0x00D8);
	    byteToChar.put((int)0x0081, (int)0x0061);
	    byteToChar.put((int)0x0082, (int)0x0062);
	    byteToChar.put((int)0x0083, (int)0x0063);
	    byteToChar.put((int)0x0084, (int)0x0064);
	    byteToChar.put((int)0x0085, (int)0x0065);
	    byteToChar.put((int)0x0086, (int)0x0066);
	    byteToChar.put((int)0x0087, (int)0x0067);
	    byteToChar.put((int)0x0088, (int)0x0068);
	    byteToChar.put((int)0x0089, (int)0x0069);
	    byteToChar.put((int)0x008A, (int)0x00AB);
	    byteToChar.put((int)0x008B, (int)0x00BB);
	    byteToChar.put((int)0x008C, (int)0x0060);
	    byteToChar.put((int)0x008D, (int)0x00FD);
	    byteToChar.put((int)0x008E, (int)0x007B);
	    byteToChar.put((int)0x008F, (int)0x00B1);
	    byteToChar.put((int)0x0090, (int)0x00B0);
	    byteToChar.put((int)0x0091, (int)0x006A);
	    byteToChar.put((int)0x0092, (int)0x006B);
	    byteToChar.put((int)0x0093, (int)0x006C);
	    byteToChar.put((int)0x0094, (int)0x006D);
	    byteToChar.put((int)0x0095, (int)0x006E);
	    byteToChar.put((int)0x0096, (int)0x006F);
	    byteToChar.put((int)0x0097, (int)0x0070);
	    byteToChar.put((int)0x0098, (int)0x0071);
	    byteToChar.put((int)0x0099, (int)0x0072);
	    byteToChar.put((int)0x009A, (int)0x00AA);
	    byteToChar.put((int)0x009B, (int)0x00BA);
	    byteToChar.put((int)0x009C, (int)0x007D);
	    byteToChar.put((int)0x009D, (int)0x00B8);
	    byteToChar.put((int)0x009E, (int)0x005D);
	    byteToChar.put((int)0x009F, (int)0x00A4);
	    byteToChar.put((int)0x00A0, (int)0x00B5);
	    byteToChar.put((int)0x00A1, (int)0x00F6);
	    byteToChar.put((int)0x00A2, (int)0x0073);
	    byteToChar.put((int)0x00A3, (int)0x0074);
	    byteToChar.put((int)0x00A4, (int)0x0075);
	    byteToChar.put((int)0x00A5, (int)0x0076);
	    byteToChar.put((int)0x00A6, (int)0x0077);
	    byteToChar.put((int)0x00A7, (int)0x0078);
	    byteToChar.put((int)0x00A8, (int)0x0079);
	    byteToChar.put((int)0x00A9, (int)0x007A);
	    byteToChar.put((int)0x00AA, (int)0x00A1);
	    byteToChar.put((int)0x00AB, (int)0x00BF);
	    byteToChar.put((int)0x00AC, (int)0x0040);
	    byteToChar.put((int)0x00AD, (int)0x00DD);
	    byteToChar.put((int)0x00AE, (int)0x005B);
	    byteToChar.put((int)0x00AF, (int)0x00AE);
	    byteToChar.put((int)0x00B0, (int)0x00A2);
	    byteToChar.put((int)0x00B1, (int)0x00A3);
	    byteToChar.put((int)0x00B2, (int)0x00A5);
	    byteToChar.put((int)0x00B3, (int)0x00B7);
	    byteToChar.put((int)0x00B4, (int)0x00A9);
	    byteToChar.put((int)0x00B5, (int)0x00A7);
	    byteToChar.put((int)0x00B6, (int)0x00B6);
	    byteToChar.put((int)0x00B7, (int)0x00BC);
	    byteToChar.put((int)0x00B8, (int)0x00BD);
	    byteToChar.put((int)0x00B9, (int)0x00BE);
	    byteToChar.put((int)0x00BA, (int)0x00AC);
	    byteToChar.put((int)0x00BB, (int)0x007C);
	    byteToChar.put((int)0x00BC, (int)0x00AF);
	    byteToChar.put((int)0x00BD, (int)0x00A8);
	    byteToChar.put((int)0x00BE, (int)0x005C);
	    byteToChar.put((int)0x00BF, (int)0x00D7);
	    byteToChar.put((int)0x00C0, (int)0x00FE);
	    byteToChar.put((int)0x00C1, (int)0x0041);
	    byteToChar.put((int)0x00C2, (int)0x0042);
	    byteToChar.put((int)0x00C3, (int)0x0043);
	    byteToChar.put((int)0x00C4, (int)0x0044);
	    byteToChar.put((int)0x00C5, (int)0x0045);
	    byteToChar.put((int)0x00C6, (int)0x0046);
	    byteToChar.put((int)0x00C7, (int)0x0047);
	    byteToChar.put((int)0x00C8, (int)0x0048);
	    byteToChar.put((int)0x00C9, (int)0x0049);
	    byteToChar.put((int)0x00CA, (int)0x00AD);
	    byteToChar.put((int)0x00CB, (int)0x00F4);
	    byteToChar.put((int)0x00CC, (int)0x007E);
	    byteToChar.put((int)0x00CD, (int)0x00F2);
	    byteToChar.put((int)0x00CE, (int)0x00F3);
	    byteToChar.put((int)0x00CF, (int)0x00F5);
	    byteToChar.put((int)0x00D0, (int)0x00E6);
	    byteToChar.put((int)0x00D1, (int)0x004A);
	    byteToChar.put((int)0x00D2, (int)0x004B);
	    byteToChar.put((int)0x00D3, (int)0x004C);
	    byteToChar.put((int)0x00D4, (int)0x004D);
	    byteToChar.put((int)0x00D5, (int)0x004E);
	    byteToChar.put((int)0x00D6, (int)0x004F);
	    byteToChar.put((int)0x00D7, (int)0x0050);
	    byteToChar.put((int)0x00D8, (int)0x0051);
	    byteToChar.put((int)0x00D9, (int)0x0052);
	    byteToChar.put((int)0x00DA, (int)0x00B9);
	    byteToChar.put((int)0x00DB, (int)0x00FB);
	    byteToChar.put((int)0x00DC, (int)0x00FC);
	    byteToChar.put((int)0x00DD, (int)0x00F9);
	    byteToChar.put((int)0x00DE, (int)0x00FA);
	    byteToChar.put((int)0x00DF, (int)0x00FF);
	    byteToChar.put((int)0x00E0, (int)0x00B4);
	    byteToChar.put((int)0x00E1, (int)0x00F7);
	    byteToChar.put((int)0x00E2, (int)0x0053);
	    byteToChar.put((int)0x00E3, (int)0x0054);
	    byteToChar.put((int)0x00E4, (int)0x0055);
	    byteToChar.put((int)0x00E5, (int)0x0056);
	    byteToChar.put((int)0x00E6, (int)0x0057);
	    byteToChar.put((int)0x00E7, (int)0x0058);
	    byteToChar.put((int)0x00E8, (int)0x0059);
	    byteToChar.put((int)0x00E9, (int)0x005A);
	    byteToChar.put((int)0x00EA, (int)0x00B2);
	    byteToChar.put((int)0x00EB, (int)0x00D4);
	    byteToChar.put((int)0x00EC, (int)0x005E);
	    byteToChar.put((int)0x00ED, (int)0x00D2);
	    byteToChar.put((int)0x00EE, (int)0x00D3);
	    byteToChar.put((int)0x00EF, (int)0x00D5);
	    byteToChar.put((int)0x00F0, (int)0x0030);
	    byteToChar.put((int)0x00F1, (int)0x0031);
	    byteToChar.put((int)0x00F2, (int)0x0032);
	    byteToChar.put((int)0x00F3, (int)0x0033);
	    byteToChar.put((int)0x00F4, (int)0x0034);
	    byteToChar.put((int)0x00F5, (int)0x0035);
	    byteToChar.put((int)0x00F6, (int)0x0036);
	    byteToChar.put((int)0x00F7, (int)0x0037);
	    byteToChar.put((int)0x00F8, (int)0x0038);
	    byteToChar.put((int)0x00F9, (int)0x0039);
	    byteToChar.put((int)0x00FA, (int)0x00B3);
	    byteToChar.put((int)0x00FB, (int)0x00DB);
	    byteToChar.put((int)0x00FC, (int)0x00DC);
	    byteToChar.put((int)0x00FD, (int)0x00D9);
	    byteToChar.put((int)0x00FE, (int)0x00DA);
	    byteToChar.put((int)0x00FF, (int)0x009F);
	    // Iterates in HashMap order, not byte order; if two bytes ever held the same char, the one
	    // visited later would overwrite the other, leaving charToByte smaller than byteToChar and
	    // one byte decode-only.
	    for(Map.Entry<Integer,Integer> entry : byteToChar.entrySet())
        	charToByte.put(entry.getValue(), entry.getKey());
	}
	
	/**
	 * Passes the number 20871 to ByteEncoding; the tables need no setup here because the static
	 * block has already run by the time any constructor executes.
	 */
	public CP20871() {
        super(20871);
    }	

    /**
     * Encodes one char to one byte in two stages. The direct lookup handles every char that some
     * byte decodes to, so for those chars toChar(toByte(c)) returns c. Any other char is folded by
     * the switch onto the byte of a similar char, which is lossy: decoding gives back the similar
     * char, not the input.
     */
    @Override
    protected byte toByte(char value) {
    	// index holds the input only for the map lookup; every switch branch, default included,
    	// overwrites it with a byte value 0x00–0xFF, so the final cast never sees the input char
    	// itself.
    	char index = value;
    	if (charToByte.containsKey((int) index)) {
            // The unboxed int is 0–255 and the byte cast wraps values above 0x7F to negatives:
            // 0x0041 finds 0xC1 (193), returned as -63, and toChar undoes this with its mask.
            return (byte)(int)charToByte.get((int) index);
        }
    	
    	switch(value) {
    		case '\uFF0D': // Fullwidth hyphen-minus mapping to regular hyphen-minus
    			index = 0x60;
    		 	break;
    		case '\uFF02': // Fullwidth quotation mark mapping to regular quotation mark
    			index = 0x7F;
    			break;
    		case '\uFF07': // Fullwidth apostrophe mapping to regular apostrophe
    			index = 0x7D;
    			break;
    		// U+FF5E goes to 0xCC, the byte the table decodes to 0x007E.
    		case '\uFF5E': 
    			index = 0xCC;
    			break;
    		case '\u203E': // Overline mapping to macron
    			index = 0xBC;
    			break;
    		// The remaining fullwidth cases run from U+FF01 to U+FF5D, each sending the char to
    		// the byte whose table entry is its plain form; U+FF1F has no case and takes the
    		// default, which gives the same byte 0x6F.
    		case '\uFF01':
    			index = 0x4F;
    			break;
    		case '\uFF03':
    			index = 0x7B;
    			break;
    		case '\uFF04':
    			index = 0x5B;
    			break;
    		case '\uFF05':
    			index = 0x6C;
    			break;
    		case '\uFF06':
    			index = 0x50;
    			break;
    		case '\uFF08':
    			index = 0x4D;
    			break;
    		case '\uFF09':
    			index = 0x5D;
    			break;
    		case '\uFF0A':
    			index = 0x5C;
    			break;
    		case '\uFF0B':
    			index = 0x4E;
    			break;
    		case '\uFF0C':
    			index = 0x6B;
    			break;
    		case '\uFF0E':
    			index = 0x4B;
    			break;
    		case '\uFF0F':
    			index = 0x61;
    			break;
    		// Fullwidth digits map to 0xF0–0xF9 in step, so U+FF15 gives 0xF5, the byte the table
    		// decodes to 0x0035.
    		case '\uFF10':
    			index = 0xF0;
    			break;
    		case '\uFF11':
    			index = 0xF1;
    			break;
    		case '\uFF12':
    			index = 0xF2;
    			break;
    		case '\uFF13':
    			index = 0xF3;
    			break;
    		case '\uFF14':
    			index = 0xF4;
    			break;
    		case '\uFF15':
    			index = 0xF5;
    			break;
    		case '\uFF16':
    			index = 0xF6;
    			break;
    		case '\uFF17':
    			index = 0xF7;
    			break;
    		case '\uFF18':
    			index = 0xF8;
    			break;
    		case '\uFF19':
    			index = 0xF9;
    			break;
    		case '\uFF1A':
    			index = 0x7A;
    			break;
    		case '\uFF1B':
    			index = 0x5E;
    			break;
    		case '\uFF1C':
    			index = 0x4C;
    			break;
    		case '\uFF1D':
    			index = 0x7E;
    			break;
    		case '\uFF1E':
    			index = 0x6E;
    			break;
    		case '\uFF20':
    			index = 0xAC;
    			break;
    		case '\uFF21':
    			index = 0xC1;
    			break;
    		case '\uFF22':
    			index = 0xC2;
    			break;
    		case '\uFF23':
    			index = 0xC3;
    			break;
    		case '\uFF24':
    			index = 0xC4;
    			break;
    		case '\uFF25':
    			index = 0xC5;
    			break;
    		case '\uFF26':
    			index = 0xC6;
    			break;
    		case '\uFF27':
    			index = 0xC7;
    			break;
    		case '\uFF28':
    			index = 0xC8;
    			break;
    		case '\uFF29':
    			index = 0xC9;
    			break;
    		// The capitals jump at this case (0xD1) and again at U+FF33 (0xE2) because the table
    		// places the letters in three separate runs; the lowercase cases below jump the same
    		// way, at 0x91 and 0xA2.
    		case '\uFF2A':
    			index = 0xD1;
    			break;
    		case '\uFF2B':
    			index = 0xD2;
    			break;
    		case '\uFF2C':
    			index = 0xD3;
    			break;
    		case '\uFF2D':
    			index = 0xD4;
    			break;
    		case '\uFF2E':
    			index = 0xD5;
    			break;
    		case '\uFF2F':
    			index = 0xD6;
    			break;
    		case '\uFF30':
    			index = 0xD7;
    			break;
    		case '\uFF31':
    			index = 0xD8;
    			break;
    		case '\uFF32':
    			index = 0xD9;
    			break;
    		case '\uFF33':
    			index = 0xE2;
    			break;
    		case '\uFF34':
    			index = 0xE3;
    			break;
    		case '\uFF35':
    			index = 0xE4;
    			break;
    		case '\uFF36':
    			index = 0xE5;
    			break;
    		case '\uFF37':
    			index = 0xE6;
    			break;
    		case '\uFF38':
    			index = 0xE7;
    			break;
    		case '\uFF39':
    			index = 0xE8;
    			break;
    		case '\uFF3A':
    			index = 0xE9;
    			break;
    		case '\uFF3B':
    			index = 0xAE;
    			break;
    		case '\uFF3C':
    			index = 0xBE;
    			break;
    		case '\uFF3D':
    			index = 0x9E;
    			break;
    		case '\uFF3E':
    			index = 0xEC;
    			break;
    		case '\uFF3F':
    			index = 0x6D;
    			break;
    		case '\uFF40':
    			index = 0x8C;
    			break;
    		case '\uFF41':
    			index = 0x81;
    			break;
    		case '\uFF42':
    			index = 0x82;
    			break;
    		case '\uFF43':
    			index = 0x83;
    			break;
    		case '\uFF44':
    			index = 0x84;
    			break;
    		case '\uFF45':
    			index = 0x85;
    			break;
    		case '\uFF46':
    			index = 0x86;
    			break;
    		case '\uFF47':
    			index = 0x87;
    			break;
    		case '\uFF48':
    			index = 0x88;
    			break;
    		case '\uFF49':
    			index = 0x89;
    			break;
    		case '\uFF4A':
    			index = 0x91;
    			break;
    		case '\uFF4B':
    			index = 0x92;
    			break;
    		case '\uFF4C':
    			index = 0x93;
    			break;
    		case '\uFF4D':
    			index = 0x94;
    			break;
    		case '\uFF4E':
    			index = 0x95;
    			break;
    		case '\uFF4F':
    			index = 0x96;
    			break;
    		case '\uFF50':
    			index = 0x97;
    			break;
    		case '\uFF51':
    			index = 0x98;
    			break;
    		case '\uFF52':
    			index = 0x99;
    			break;
    		case '\uFF53':
    			index = 0xA2;
    			break;
    		case '\uFF54':
    			index = 0xA3;
    			break;
    		case '\uFF55':
    			index = 0xA4;
    			break;
    		case '\uFF56':
    			index = 0xA5;
    			break;
    		case '\uFF57':
    			index = 0xA6;
    			break;
    		case '\uFF58':
    			index = 0xA7;
    			break;
    		case '\uFF59':
    			index = 0xA8;
    			break;
    		case '\uFF5A':
    			index = 0xA9;
    			break;
    		case '\uFF5B':
    			index = 0x8E;
    			break;
    		case '\uFF5C':
    			index = 0xBB;
    			break;
    		case '\uFF5D':
    			index = 0x9C;
    			break;
    		// Also catches chars above 0x00FF with no case, which is most of the BMP; no exception
    		// is raised, so the result alone does not show whether a char was lost or was a real
    		// '?'.
    		default: // Unmapped characters become '?'
    			index = 0x6F;
    			break;
    	}    		
    	// Every case value fits in 8 bits, so the narrowing cast keeps it exactly; values from
    	// 0x80 up become negative bytes, as in the lookup path.
    	return (byte)index;
    }

    /**
     * Decodes with a single lookup and no fallback; because byteToChar has a key for all 256
     * masked values, the get never returns null and the unboxing below cannot throw for any byte.
     */
    @Override
    protected char toChar(byte value) {
        // The & 0xff mask turns the signed byte into its unsigned key: byte -63 becomes 193
        // (0xC1), which the table maps to 0x0041. Without the mask every byte from 0x80 up would
        // look up a negative key, get null and throw NullPointerException on unboxing.
        return (char)(int)byteToChar.get(value & 0xff);
     }
}
