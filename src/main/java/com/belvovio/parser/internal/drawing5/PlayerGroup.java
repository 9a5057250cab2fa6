/*
 * Runs a set of animation nodes as one node whose duration is the longest child's. players keeps
 * every added node so dispose can release them all, while activePlayers holds only those not yet
 * finished. seek advances each active child; a child whose duration has been reached is finished
 * with play and dropped for good. For example, with children of 2 and 5, seek(3) finishes and
 * drops the first and seeks the second to 3. play then finishes whatever is still active.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.internal.runtime.ObjectExt;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

import java.util.Iterator;

class PlayerGroup implements AnimationNode
{
	private final List<AnimationNode> players = new List<AnimationNode>();
	private final List<AnimationNode> activePlayers = new List<AnimationNode>();
	private double duration;

	public PlayerGroup()
	{
		this.duration = 0;
	}

	public PlayerGroup(IGenericEnumerable<AnimationNode> nodes)
	{
		this();
		this.addAll(nodes);
	}

	@Override
	public final void dispose()
	{
		// Disposes children in reverse order of adding, then empties both lists.
		for (int i = players.size() - 1; i >= 0; --i)
		{
			AnimationNode node = players.get_Item(i);
			node.dispose();
		}
		players.clear();
		activePlayers.clear();
	}

	public final void addAll(IGenericEnumerable<AnimationNode> nodes)
	{
		// The iterator is disposed in finally whenever it is disposable, even if adding throws
		// partway through.
		Iterator iterator = nodes.iterator();
		try
		{
			while (iterator.hasNext())
			{
				this.add((AnimationNode)iterator.next());
			}
		}
		finally
		{
			if (ObjectExt.canCast(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

	public final void add(AnimationNode player)
	{
		// The null check comes before any list change, so players and activePlayers stay in step.
		if (player == null) {throw new ArgumentNullException("player");}
		players.addItem(player);
		activePlayers.addItem(player);
		// Duration only grows; a shorter child never lowers it.
		this.duration = MathHelper.maxDouble(this.duration, player.getDuration());
	}

	@Override
	public final double getDuration()
	{
		return this.duration;
	}

	@Override
	public final void seek(double progress)
	{
		if (activePlayers.size() == 0)
		{
			return;
		}
		// i advances only when the player is kept, because removeAt moves the next player into
		// slot i.
		for (int i = 0; i < activePlayers.size();)
		{
			AnimationNode player = activePlayers.get_Item(i);
			if (progress < player.getDuration())
			{
				player.seek(progress);
				i++;
			}
			else
			{
				// The player has run to its end: finish it and stop tracking it.
				player.play();
				activePlayers.removeAt(i);
			}
		}
	}

	@Override
	public final void play()
	{
		if (activePlayers.size() == 0)
		{
			return;
		}

		Iterator iterator = activePlayers.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((AnimationNode)iterator.next()).play();
			}
		}
		finally
		{
			if (ObjectExt.canCast(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}
}
