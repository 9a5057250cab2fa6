package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimingCommand;
import com.belvovio.parser.internal.c.a.s.internal.markup.NodeFactory;

/**
 * Converts between timing command nodes and command effects in both directions.
 */
class EffectCommands
{
	/// <summary>
	/// Converts command from model to effect.
	/// </summary>
	/// <param name="effect">Effect.</param>
	/// <param name="animationCommand">Command.</param>
	/// <param name="slide">Slide.</param>
	public static void applyCommand(ICommandEffect effect, TimingCommand animationCommand, SlideContext slide)
	{
		// The effect must be a CommandEffect; any other ICommandEffect implementation makes this
		// cast throw.
		CommandEffect commandEffect = ((CommandEffect)effect);
		CommandTiming timing = commandEffect.getTiming();

		// Set animation settings.
		effect.setCommandString(animationCommand.getCommand());
		effect.setType(animationCommand.getType());
		// The delay is parsed from its time string, while the duration is passed through
		// unchanged.
		timing.setDelay(DurationConverter.parseTimeString(animationCommand.getBehavior().getCTn().getDelay()));
		timing.setDuration(animationCommand.getBehavior().getCTn().getDuration());

		// Look for target shape.
		effect.setShapeTarget(SlideTimingConverter.findTargetShape(slide, animationCommand.getBehavior().getTgtEl()));
	}

	/// <summary>
	/// Creates command node.
	/// </summary>
	/// <param name="effect">Effect.</param>
	/// <param name="factory">Node factory.</param>
	/// <param name="behavior">Behavior.</param>
	public static void readCommand(ICommandEffect effect, NodeFactory factory, AnimationBehavior[] behavior)
	{
		// Create command node.
		TimingCommand animationCommand = ((TimingCommand)factory.create("cmd").getElement());

		// Set animation settings.
		behavior[0] = animationCommand.getBehavior();
		((CommandEffect)effect).getTiming();
		animationCommand.setType(effect.getType());
		animationCommand.setCommand(effect.getCommandString());
	}

}
