/*
 * Exposes an image element's attributes to scripts as twelve named properties of a class reported
 * as HTMLImageElement, whose parent class is reported as HTMLElement. defineProperties registers a
 * getter Func and a setter Action for each property, and each anonymous delegate only forwards to
 * a private method of this binding. Getters read the value from the HTMLImageElement and hand it
 * to toJsValue, boxing floats, ints and booleans first. Setters turn the incoming JsValue into a
 * plain object with toObject, convert it with Convert.changeType to the type the element's setter
 * takes, and unbox it when that type is primitive.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.delegates.Action;
import com.belvovio.parser.internal.c.a.p.internal.delegates.Func;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLImageElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.lang.Operators;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyCollection;
import com.belvovio.parser.internal.c.a.p.internal.values.JsValue;

/**
 * The type argument fixes every registered delegate and private accessor to HTMLImageElement, so a
 * Func or Action here never sees another element type.
 */
public class ImageElementBinding extends ElementBinding2<HTMLImageElement>
{
	/**
	 * The context is passed unchanged to the ElementBinding2 base; this class keeps no fields of
	 * its own.
	 */
	public ImageElementBinding(HtmlContext documentContext)
	{
		super(documentContext);
	}

	@Override
	public String getClassName()
	{
		return "HTMLImageElement";
	}

	@Override
	public String getParentClassName()
	{
		return "HTMLElement";
	}
	
	/**
	 * All twelve define calls have the same shape: a name, the flag value 3, a getter and a
	 * setter.
	 */
	@Override
	protected void defineProperties(PropertyCollection instance)
	{
		// Inside each anonymous invoke, the parameter named instance shadows the
		// PropertyCollection parameter of defineProperties, so it refers to the element and not to
		// the collection.
		instance.define("name", 3, new Func<HTMLImageElement, JsValue>()
		{
			@Override
			public JsValue invoke(HTMLImageElement instance)
			{
				return getName(instance);
			}
		}, new Action<HTMLImageElement, JsValue>()
		{
			@Override
			public void invoke(HTMLImageElement instance, JsValue value)
			{
				setName(instance, value);
			}
		});
		
		
		instance.define("align", 3, new Func<HTMLImageElement, JsValue>()
		{
			@Override
			public JsValue invoke(HTMLImageElement instance)
			{
				return getAlign(instance);
			}
		}, new Action<HTMLImageElement, JsValue>()
		{
			@Override
			public void invoke(HTMLImageElement instance, JsValue value)
			{
				setAlign(instance, value);
			}
		});
		
		instance.define("alt", 3, new Func<HTMLImageElement, JsValue>()
		{
			@Override
			public JsValue invoke(HTMLImageElement instance)
			{
				return getAlt(instance);
			}
		}, new Action<HTMLImageElement, JsValue>()
		{
			@Override
			public void invoke(HTMLImageElement instance, JsValue value)
			{
				setAlt(instance, value);
			}
		});
		
		instance.define("border", 3, new Func<HTMLImageElement, JsValue>()
		{
			@Override
			public JsValue invoke(HTMLImageElement instance)
			{
				return getBorder(instance);
			}
		}, new Action<HTMLImageElement, JsValue>()
		{
			@Override
			public void invoke(HTMLImageElement instance, JsValue value)
			{
				setBorder(instance, value);
			}
		});
		
		// height and width carry float values and hspace and vspace carry int values, while name,
		// align, alt, border, longDesc, src and useMap carry Strings.
		instance.define("height", 3, new Func<HTMLImageElement, JsValue>()
		{
			@Override
			public JsValue invoke(HTMLImageElement instance)
			{
				return getHeight(instance);
			}
		}, new Action<HTMLImageElement, JsValue>()
		{
			@Override
			public void invoke(HTMLImageElement instance, JsValue value)
			{
				setHeight(instance, value);
			}
		});
		
		instance.define("hspace", 3, new Func<HTMLImageElement, JsValue>()
		{
			@Override
			public JsValue invoke(HTMLImageElement instance)
			{
				return getHspace(instance);
			}
		}, new Action<HTMLImageElement, JsValue>()
		{
			@Override
			public void invoke(HTMLImageElement instance, JsValue value)
			{
				setHspace(instance, value);
			}
		});
		
		// The script name isMap is wired to the isMap getter and the setMap setter, so a search
		// for a getIsMap or setIsMap method will find nothing.
		instance.define("isMap", 3, new Func<HTMLImageElement, JsValue>()
		{
			@Override
			public JsValue invoke(HTMLImageElement instance)
			{
				return isMap(instance);
			}
		}, new Action<HTMLImageElement, JsValue>()
		{
			@Override
			public void invoke(HTMLImageElement instance, JsValue value)
			{
				setMap(instance, value);
			}
		});
		
		instance.define("longDesc", 3, new Func<HTMLImageElement, JsValue>()
		{
			@Override
			public JsValue invoke(HTMLImageElement instance)
			{
				return getLongDesc(instance);
			}
		}, new Action<HTMLImageElement, JsValue>()
		{
			@Override
			public void invoke(HTMLImageElement instance, JsValue value)
			{
				setLongDesc(instance, value);
			}
		});
		
		instance.define("src", 3, new Func<HTMLImageElement, JsValue>()
		{
			@Override
			public JsValue invoke(HTMLImageElement instance)
			{
				return getSrc(instance);
			}
		}, new Action<HTMLImageElement, JsValue>()
		{
			@Override
			public void invoke(HTMLImageElement instance, JsValue value)
			{
				setSrc(instance, value);
			}
		});
		
		instance.define("useMap", 3, new Func<HTMLImageElement, JsValue>()
		{
			@Override
			public JsValue invoke(HTMLImageElement instance)
			{
				return getUseMap(instance);
			}
		}, new Action<HTMLImageElement, JsValue>()
		{
			@Override
			public void invoke(HTMLImageElement instance, JsValue value)
			{
				setUseMap(instance, value);
			}
		});
		
		instance.define("vspace", 3, new Func<HTMLImageElement, JsValue>()
		{
			@Override
			public JsValue invoke(HTMLImageElement instance)
			{
				return getVspace(instance);
			}
		}, new Action<HTMLImageElement, JsValue>()
		{
			@Override
			public void invoke(HTMLImageElement instance, JsValue value)
			{
				setVspace(instance, value);
			}
		});
		
		instance.define("width", 3, new Func<HTMLImageElement, JsValue>()
		{
			@Override
			public JsValue invoke(HTMLImageElement instance)
			{
				return getWidth(instance);
			}
		}, new Action<HTMLImageElement, JsValue>()
		{
			@Override
			public void invoke(HTMLImageElement instance, JsValue value)
			{
				setWidth(instance, value);
			}
		});
	}
	
	/**
	 * The cast to Object makes the call resolve to the toJsValue overload that takes Object,
	 * whatever other overloads the base offers; the other String getters use the same cast.
	 */
	private JsValue getName(HTMLImageElement instance)
	{
		return toJsValue((Object) instance.getName());
	}
	
	private void setName(HTMLImageElement instance, JsValue value)
	{
		// The incoming value is first turned into a Java object by toObject, then converted to
		// String by Convert.changeType, and the result is cast for the element's setter; align,
		// alt, border, longDesc, src and useMap follow the same chain.
		instance.setName((String) Convert.changeType(value.toObject(), Operators.typeOf(String.class)));
	}
	
	private JsValue getAlign(HTMLImageElement instance)
	{
		return toJsValue((Object) instance.getAlign());
	}
	
	private void setAlign(HTMLImageElement instance, JsValue value)
	{
		instance.setAlign((String) Convert.changeType(value.toObject(), Operators.typeOf(String.class)));
	}
	
	private JsValue getAlt(HTMLImageElement instance)
	{
		return toJsValue((Object) instance.getAlt());
	}
	
	private void setAlt(HTMLImageElement instance, JsValue value)
	{
		instance.setAlt((String) Convert.changeType(value.toObject(), Operators.typeOf(String.class)));
	}
	
	private JsValue getBorder(HTMLImageElement instance)
	{
		return toJsValue((Object) instance.getBorder());
	}
	
	private void setBorder(HTMLImageElement instance, JsValue value)
	{
		// border is handled as a String both ways, unlike the numeric height and width.
		instance.setBorder((String) Convert.changeType(value.toObject(), Operators.typeOf(String.class)));
	}
	
	private JsValue getHeight(HTMLImageElement instance)
	{
		// The float from the element is boxed into a Float and passed through Operators.boxing
		// before toJsValue builds the script value.
		return toJsValue(Operators.boxing(Float.valueOf(instance.getHeight())));
	}
	
	private void setHeight(HTMLImageElement instance, JsValue value)
	{
		// For example, a script assignment to img.height reaches this method through the Action
		// registered under "height". The value is converted by Convert.changeType toward float,
		// unboxed by Operators.unboxing as float, and passed to setHeight through floatValue.
		instance.setHeight(Operators.unboxing(Convert.changeType(value.toObject(), Operators.typeOf(float.class)), float.class).floatValue());
	}
	
	private JsValue getHspace(HTMLImageElement instance)
	{
		return toJsValue(Operators.boxing(Integer.valueOf(instance.getHspace())));
	}
	
	private void setHspace(HTMLImageElement instance, JsValue value)
	{
		// The chain matches setHeight but targets int and ends with intValue; setVspace repeats
		// it.
		instance.setHspace(Operators.unboxing(Convert.changeType(value.toObject(), Operators.typeOf(int.class)), int.class).intValue());
	}
	
	private JsValue isMap(HTMLImageElement instance)
	{
		// The boolean is boxed into a Boolean before toJsValue, just as the numeric getters box
		// their primitives.
		return toJsValue(Operators.boxing(Boolean.valueOf(instance.isMap())));
	}
	
	private void setMap(HTMLImageElement instance, JsValue value)
	{
		// Conversion goes toward boolean and unboxes with booleanValue before setMap is called.
		instance.setMap(Operators.unboxing(Convert.changeType(value.toObject(), Operators.typeOf(boolean.class)), boolean.class).booleanValue());
	}
	
	private JsValue getLongDesc(HTMLImageElement instance)
	{
		return toJsValue((Object) instance.getLongDesc());
	}
	
	private void setLongDesc(HTMLImageElement instance, JsValue value)
	{
		instance.setLongDesc((String) Convert.changeType(value.toObject(), Operators.typeOf(String.class)));
	}
	
	private JsValue getSrc(HTMLImageElement instance)
	{
		return toJsValue((Object) instance.getSrc());
	}
	
	private void setSrc(HTMLImageElement instance, JsValue value)
	{
		// The converted String is handed to the element as it is; this method does not resolve or
		// check it.
		instance.setSrc((String) Convert.changeType(value.toObject(), Operators.typeOf(String.class)));
	}
	
	private JsValue getUseMap(HTMLImageElement instance)
	{
		return toJsValue((Object) instance.getUseMap());
	}
	
	private void setUseMap(HTMLImageElement instance, JsValue value)
	{
		instance.setUseMap((String) Convert.changeType(value.toObject(), Operators.typeOf(String.class)));
	}
	
	private JsValue getVspace(HTMLImageElement instance)
	{
		return toJsValue(Operators.boxing(Integer.valueOf(instance.getVspace())));
	}
	
	private void setVspace(HTMLImageElement instance, JsValue value)
	{
		instance.setVspace(Operators.unboxing(Convert.changeType(value.toObject(), Operators.typeOf(int.class)), int.class).intValue());
	}
	
	private JsValue getWidth(HTMLImageElement instance)
	{
		// width mirrors height: a float is boxed on read and converted and unboxed on write.
		return toJsValue(Operators.boxing(Float.valueOf(instance.getWidth())));
	}
	
	private void setWidth(HTMLImageElement instance, JsValue value)
	{
		instance.setWidth(Operators.unboxing(Convert.changeType(value.toObject(), Operators.typeOf(float.class)), float.class).floatValue());
	}
}
