package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ResourceArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.Base64;

/// Resource holding the visible, locked and pinned flags of a layer.
/// 
public class LayerIdInfo extends ResourceBlock
{
	
	
	/// Is layer visible.
	/// 
	public final boolean isVisible()
	{
		return (getFlags4() & 1) != 0;
	}
	
	/// Sets whether the layer is visible.
	/// 
	public final void setVisible(boolean value)
	{
		if ((boolean)Boolean.valueOf(value))
		{
			setFlags(getFlags4() | 1);
		}
		else
		{
			setFlags(getFlags4() & ~1);
		}
	}
	
	/// Is layer locked.
	/// 
	public final boolean isLocked()
	{
		return (getFlags4() & 2) != 0;
	}
	
	/// Sets whether the layer is locked.
	/// 
	public final void setLocked(boolean value)
	{
		if ((boolean)Boolean.valueOf(value))
		{
			setFlags(getFlags4() | 2);
		}
		else
		{
			setFlags(getFlags4() & ~2);
		}
	}
	
	/// Is layer pinned.
	/// 
	public final boolean isPinned()
	{
		return (getFlags4() & 4) != 0;
	}
	
	/// Sets whether the layer is pinned.
	/// 
	public final void setPinned(boolean value)
	{
		if ((boolean)Boolean.valueOf(value))
		{
			setFlags(getFlags4() | 4);
		}
		else
		{
			setFlags(getFlags4() & ~4);
		}
	}
	
	/// Signature of block.
	/// 
	public static final int SIGNATURE = 0x6C737066;
	
	/// Gets the "8BIM" signature of current item.
	/// 
	@Override
	public int getSignature()
	{
		return 943868237;
	}
	
	/// Gets the identifier of current Resource.
	/// 
	@Override
	public int getId()
	{
		return SIGNATURE;
	}
	
	/// Gets the length of data part of resource.
	/// 
	@Override
	public int getLength()
	{
		return 4;
	}
	
	/// Gets the flags of current item.
	/// 
	@Override
	public int getFlags()
	{
		return 6;
	}
	
	/// The layer flags.
	private int flags;
	
	/// Initializes a new instance of the class.
	/// 
	public LayerIdInfo()
	{
		this(false, false, false);
	}
	
	/// Initializes a new instance of the class.
	/// 
	/// The is visible.
	/// The is locked.
	/// The is pinned.
	public LayerIdInfo(boolean isVisible, boolean isLocked, boolean isPinned)
	{
		setVisible(isVisible);
		setLocked(isLocked);
		setPinned(isPinned);
	}
	
	
	public final int getFlags4()	
	{
		return flags;
	}
	
	public final void setFlags(int value)	
	{
		flags = value;
	}
	
	
	public LayerIdInfo(byte[] bytes)
	{
		if (bytes.length != 4)
		{
			throw new ResourceArgumentException("Invalid lspf Resource data length");
		}
	
		
		if ((bytes[3] & 0xFF) == 0)
		{
			setVisible(Base64.toBoolean(bytes[0]));
			setLocked(Base64.toBoolean(bytes[1]));
			setPinned(Base64.toBoolean(bytes[2]));
		}
		else
		{
		    byte flags = bytes[3];
            
            setVisible(Base64.toBoolean(((flags & 0xFF) & 1) != 0));
	        setLocked(Base64.toBoolean(((flags & 0xFF) & 2) != 0));
	        setPinned(Base64.toBoolean(((flags & 0xFF) & 4) != 0));
	    }
	}
	
	@Override
	public void save(DwgOutputStream stream, int rootVersion)
	{
		write(stream);
		
		stream.write(new byte[]{
				Base64.toByte(isVisible()),
				Base64.toByte(isLocked()),
				Base64.toByte(isPinned()),
				Base64.intToByte(getFlags4())
		});
	}
}
