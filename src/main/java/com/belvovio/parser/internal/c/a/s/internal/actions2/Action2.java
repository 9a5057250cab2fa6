package com.belvovio.parser.internal.c.a.s.internal.actions2;

import com.belvovio.parser.internal.c.a.s.internal.model.ModelElement;

/// <summary>
/// Действие. Реализация абстрактна.
/// </summary>
public abstract class Action2
{
	/// <summary>
	/// Идентификатор действия. При регистрации в реестре данный параметр заполняется.
	/// </summary>
	private String key;

	/// <summary>
	/// Владелец действия.
	/// </summary>
	private ModelElement owner;

	public final void setKey(String value)
	{
		key = value;
	}

	public final String getKey()
	{
		return key;
	}

	public final void setOwner(ModelElement value)
	{
		owner = value;
	}

	/**
	 * A key exists only after a caller or ActionRegistry.register has set one.
	 */
	public final boolean hasKey()
	{
		return key != null;
	}

	public abstract boolean isEquivalent(Action2 other);

	/**
	 * Returns null by default, and ActionRegistry.buildId throws for null, so only subclasses that
	 * override this can get a generated key.
	 */
	public String describe()
	{
		return null;
	}
}
