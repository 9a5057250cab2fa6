/*
 * Holds frame (text box) positioning properties: wrap mode, horizontal and vertical anchors,
 * position, size and spacing. accept() is fed one property modifier at a time and updates only the
 * field that the modifier's opcode selects. getAttributes() then writes the whole set as
 * attributes of a single element. The nested value classes give the wrap and drop-cap choices
 * fixed numbers, with NullValue marking an unset choice.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.fontformat.ReservedEntry;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter;
import com.belvovio.parser.internal.c.a.p.internal.runtime.EnumBase;

public class WframePr implements IXmlWordProperties
{
	private WdropCapValue dropCap = WdropCapValue.NullValue;
	private WdecimalNumberType lines;
	private WtwipsMeasureType w;
	private WtwipsMeasureType h;
	private WtwipsMeasureType vSpace;
	private WtwipsMeasureType hSpace;
	private WwrapValue wrap = WwrapValue.NullValue;
	private WAnchorValue hAnchor = WAnchorValue.NullValue;
	private WAnchorValue vAnchor = WAnchorValue.NullValue;
	private WsignedTwipsMeasureType x;
	private WxAlignType xAlign = WxAlignType.NullValue;
	private WsignedTwipsMeasureType y;
	private WyAlignType yAlign = WyAlignType.NullValue;
	private WheightRuleType hRule = WheightRuleType.NullValue;
	private WheightRuleType hRuleSecond = WheightRuleType.NullValue;
	private WonOfType anchorLock;

	public WtwipsMeasureType getH()
	{
		return this.h;
	}

	public WtwipsMeasureType getW()
	{
		return this.w;
	}

	public WsignedTwipsMeasureType getX()
	{
		return this.x;
	}

	public WsignedTwipsMeasureType getY()
	{
		return this.y;
	}

	/**
	 * Returns false for any opcode it does not handle and leaves every field unchanged. Repeating
	 * an opcode overwrites the earlier value.
	 */
	public boolean accept( ReservedEntry prl )
	{
		boolean success = true;
		switch( prl.getSprm().getOpcode() )
		{
			// Maps wrap operand codes 0–5. Note that code 3 maps to None and code 5 maps to
			// Through, which do not follow the enum's own numbering. Other codes leave wrap
			// unchanged.
			case 9251:
				switch( prl.getOperand()[0] )
				{
					case 0:
						this.wrap = WwrapValue.Auto;
						break;
					case 1:
						this.wrap = WwrapValue.Not_beside;
						break;
					case 2:
						this.wrap = WwrapValue.Around;
						break;
					case 3:
						this.wrap = WwrapValue.None;
						break;
					case 4:
						this.wrap = WwrapValue.Tight;
						break;
					case 5:
						this.wrap = WwrapValue.Through;
						break;
				}
				break;
			// One byte packs both anchors: bits 4–5 give the horizontal anchor and bits 6–7 the
			// vertical one. The "& 3" also strips the sign extension of the signed byte, so 0x80
			// still gives 2 (Page). For 0x50, both fields are 1, giving Page horizontally and
			// Margin vertically. A field value of 3 leaves that anchor unchanged.
			case 9755:
				byte wr = prl.getOperand()[0];
				switch( wr >> 4 & 3 )
				{
					case 0:
						this.hAnchor = WAnchorValue.Margin;
						break;
					case 1:
						this.hAnchor = WAnchorValue.Page;
						break;
					case 2:
						this.hAnchor = WAnchorValue.Text;
						break;
				}
				switch( wr >> 6 & 3 )
				{
					case 0:
						this.vAnchor = WAnchorValue.Text;
						break;
					case 1:
						this.vAnchor = WAnchorValue.Margin;
						break;
					case 2:
						this.vAnchor = WAnchorValue.Page;
						break;
				}
				break;
			// Height is read as an unsigned 16-bit value, so it is never negative.
			case 17451:
				this.h = new WtwipsMeasureType( ByteConverter.toUInt16( prl.getOperand(), 0 ) );
				break;
			case 33816:
				// Only the low 16 bits are kept as a signed value, so 0xFFFF becomes -1 twips.
				// toUInt16 reads two operand bytes.
				this.x = new WsignedTwipsMeasureType( (short)ByteConverter.toUInt16( prl.getOperand(), 0 ) );
				break;
			case 33817:
				// Handled the same way as x: the 16 bits are reinterpreted as signed.
				this.y = new WsignedTwipsMeasureType( (short)ByteConverter.toUInt16( prl.getOperand(), 0 ) );
				break;
			case 33818:
				// Width and both spacing values below stay unsigned, unlike x and y.
				this.w = new WtwipsMeasureType( ByteConverter.toUInt16( prl.getOperand(), 0 ) );
				break;
			case 33838:
				this.vSpace = new WtwipsMeasureType( ByteConverter.toUInt16( prl.getOperand(), 0 ) );
				break;
			case 33839:
				this.hSpace = new WtwipsMeasureType( ByteConverter.toUInt16( prl.getOperand(), 0 ) );
				break;
			default:
				success = false;
				break;
		}
		return success;
	}

	/**
	 * Every attribute is listed in a fixed order, including ones that accept() never set.
	 */
	public XmlWordAttribute[] getAttributes()
	{
		GenericList list = new GenericList();
		list.addItem( new XmlWordAttribute( "dropCap", this.dropCap ) );
		list.addItem( new XmlWordAttribute( "lines", this.lines ) );
		list.addItem( new XmlWordAttribute( "w", this.w ) );
		list.addItem( new XmlWordAttribute( "h", this.h ) );
		list.addItem( new XmlWordAttribute( "vSpace", this.vSpace ) );
		list.addItem( new XmlWordAttribute( "hSpace", this.hSpace ) );
		list.addItem( new XmlWordAttribute( "wrap", this.wrap ) );
		list.addItem( new XmlWordAttribute( "hAnchor", this.hAnchor ) );
		list.addItem( new XmlWordAttribute( "vAnchor", this.vAnchor ) );
		list.addItem( new XmlWordAttribute( "x", this.x ) );
		list.addItem( new XmlWordAttribute( "xAlign", this.xAlign ) );
		list.addItem( new XmlWordAttribute( "y", this.y ) );
		list.addItem( new XmlWordAttribute( "yAlign", this.yAlign ) );
		list.addItem( new XmlWordAttribute( "hRule", this.hRule ) );
		list.addItem( new XmlWordAttribute( "anchorLock", this.anchorLock ) );
		XmlWordAttribute[] attributes = new XmlWordAttribute[list.size()];
		for( int i = 0; i < list.size(); i++ )
		{
			attributes[i] = (XmlWordAttribute)list.get_Item( i );
		}
		return attributes;
	}

	public XmlWordElement[] getElements()
	{
		return new XmlWordElement[0];
	}

	/**
	 * Each int constant equals the value of the instance next to it. NullValue (3) means no drop
	 * cap was specified.
	 */
	public static final class WdropCapValue extends EnumBase<WdropCapValue>
	{
		public static final int _None = 0;
		public static final WdropCapValue None = new WdropCapValue( 0 );
		public static final int _Drop = 1;
		public static final WdropCapValue Drop = new WdropCapValue( 1 );
		public static final int _Margin = 2;
		public static final WdropCapValue Margin = new WdropCapValue( 2 );
		public static final int _NullValue = 3;
		public static final WdropCapValue NullValue = new WdropCapValue( 3 );

		static
		{
			register( WdropCapValue.class );
		}

		public WdropCapValue()
		{
		}

		public WdropCapValue( int value )
		{
			super( value );
		}
	}

	/**
	 * The numbering here differs from the wrap operand codes. For example, operand 3 gives None,
	 * which is 5 here.
	 */
	public static final class WwrapValue extends EnumBase<WwrapValue>
	{
		public static final int _Auto = 0;
		public static final WwrapValue Auto = new WwrapValue( 0 );
		public static final int _Not_beside = 1;
		public static final WwrapValue Not_beside = new WwrapValue( 1 );
		public static final int _Around = 2;
		public static final WwrapValue Around = new WwrapValue( 2 );
		public static final int _Tight = 3;
		public static final WwrapValue Tight = new WwrapValue( 3 );
		public static final int _Through = 4;
		public static final WwrapValue Through = new WwrapValue( 4 );
		public static final int _None = 5;
		public static final WwrapValue None = new WwrapValue( 5 );
		public static final int _NullValue = 6;
		public static final WwrapValue NullValue = new WwrapValue( 6 );

		static
		{
			register( WwrapValue.class );
		}

		public WwrapValue()
		{
		}

		public WwrapValue( int value )
		{
			super( value );
		}
	}
}
