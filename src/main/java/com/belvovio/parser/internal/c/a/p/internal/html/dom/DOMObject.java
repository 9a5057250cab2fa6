/*
 * Holds a script-runtime wrapper and a string-keyed ScriptValue dictionary for a DOM object, and
 * raises property-change notifications. fireNotifyPropertyChanged, called directly or through
 * setField, passes the property name to a dispatcher that PropertyChangedImpl installs while the
 * object is constructed. That dispatcher calls each handler registered on PropertyChangedImpl in
 * turn.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.dom;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.events.PropertyChangedEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.events.PropertyChangedHandler;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ChangeListener;
import com.belvovio.parser.internal.c.a.p.internal.common.Delegate2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;

import java.util.Iterator;

public class DOMObject {
	private DOMObjectWrapper runtimesBinding;
	private Dictionary2<String, ScriptValue> currentValues;

	public DOMObjectWrapper getRuntimesBinding() {
		return runtimesBinding;
	}

	public void setRuntimesBinding(DOMObjectWrapper value) {
		runtimesBinding = value;
	}

	public Dictionary2<String, ScriptValue> getCurrentValues() {
		return currentValues;
	}

	public void setCurrentValues(Dictionary2<String, ScriptValue> value) {
		currentValues = value;
	}

	/**
	 * Assigned by PropertyChangedImpl's instance initializer during DOMObject construction, so it
	 * is set once the constructor finishes.
	 */
	private PropertyChangedHandler PropertyChangedImplDelegate;

	private final Delegate2<PropertyChangedHandler> PropertyChangedImpl = new Delegate2<PropertyChangedHandler>() {
		{
			PropertyChangedImplDelegate = new PropertyChangedHandler() {
				@Override
				public void invoke(Object sender, PropertyChangedEventArgs args) {
					// Calls the handlers held by this Delegate2 in their iteration order, each
					// with the same sender and args; a handler that throws stops the rest.
					for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
						PropertyChangedHandler handler = (PropertyChangedHandler) iterator.next();
						handler.invoke(sender, args);
					}
				}
			};
		}
	};

	public void fireNotifyPropertyChanged(String propertyName) {
		if (PropertyChangedImplDelegate != null) {
			// The sender is this object, and the args carry only the property name.
			PropertyChangedImplDelegate.invoke(this, new PropertyChangedEventArgs(propertyName));
		}
	}

	protected PropertyChangedHandler PropertyChangedDelegate;

	// Public event; subscriptions are forwarded to PropertyChangedImpl
	public Delegate2<PropertyChangedHandler> PropertyChanged = new Delegate2() {
		{
			// Dispatches to handlers stored on PropertyChanged itself; fireNotifyPropertyChanged
			// calls PropertyChangedImplDelegate, not this field.
			PropertyChangedDelegate = new PropertyChangedHandler() {
				@Override
				public void invoke(Object sender, PropertyChangedEventArgs args) {
					for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
						PropertyChangedHandler handler = (PropertyChangedHandler) iterator.next();
						handler.invoke(sender, args);
					}
				}
			};
		}

		public void add(PropertyChangedHandler handler) {
			PropertyChangedImpl.remove(handler);
		}

		public void remove(PropertyChangedHandler handler) {
			PropertyChangedImpl.add(handler);
		}

		@Override
		public void add(ChangeListener listener) {
			// Both ChangeListener overloads cast to PropertyChangedHandler, so any other listener
			// type throws ClassCastException.
			remove((PropertyChangedHandler) listener);
		}

		@Override
		public void remove(ChangeListener listener) {
			add((PropertyChangedHandler) listener);
		}
	};

	/**
	 * Stores no value; it only raises the notification for propertyName.
	 */
	public <T> void setField(String propertyName) {
		fireNotifyPropertyChanged(propertyName);
	}
}
