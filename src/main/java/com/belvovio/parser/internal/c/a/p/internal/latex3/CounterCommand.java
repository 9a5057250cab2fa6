package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.state.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexParser;

import java.util.Map;

/**
 * Implementation of the number counter generation commands. Supported commands
 * are: arabic, alph, Alph, roman, Roman.
 */
public final class CounterCommand extends LatexCommand {

    /**
     * Initializes a new instance of the {@link CounterCommand} class.
     * 
     * @param state state of the parser
     * @param enviroment given environment
     */
    public CounterCommand(ParserState state, LatexEnvironment enviroment) {
        // The parser state and environment are passed through unchanged; all five counter names
        // share this one instance.
        super(state, enviroment);
    }

    /**
     * Checks if the given content matches the current command.
     * 
     * @param content content to be checked
     * @return true when the value starts with one of the commands:
     * (arabic, alph, Alph, roman, Roman) 
     */
    @Override
    public boolean matches(String content) {
        String value = matchPrefix(content);
        return value != null;
    }

    /**
     * Provides the matching command name constant.
     * 
     * @param content source string
     * @return the matching command name
     */
    private String matchPrefix(String content) {
        for (String key : COUNTER_COMMANDS) {
            // Only the start is compared, so any text that begins with a listed name matches,
            // including a longer macro name that starts with one of them.
            if (content.startsWith(key)) {
                return key;
            }
        }
        return null;
    } 

    /**
     * Converts the given content according to the command implementation.
     * Generates a sequence of box-objects that are used in the internal
     * representation of the total document structure.
     * 
     * @param content content to be processed
     * @return returns a box-object (or a null reference)
     */
    @Override
    public Box process(String content) {
        // {id}
        StringBuilder command = new StringBuilder();
        // The returned offset marks where the text after the counter argument begins.
        int offset = LatexParser.readCommandArgs(
                content, LatexParser.ParseMode.Simple, command);

        // This command adds no box itself and always returns null; only the text after the
        // argument is parsed further.
        processRemainder(content.substring(offset));
        return null;
    }  

    /**
     * Associates the current instance to its command in the specified
     * dictionary.
     * 
     * @param dictionary command dictionary
     */
    @Override
    public void register(Map<String, LatexCommand> dictionary) {
        for (String str : COUNTER_COMMANDS) {
            // All five names map to this same instance, and Map.put replaces any command
            // registered earlier under that name.
            dictionary.put(str, this);
        }
    }        
       
    /**
     * Counter commands.
     */
    private static final String[] COUNTER_COMMANDS = {
        "\\arabic",
        "\\alph",
        "\\Alph",
        "\\roman",
        "\\Roman",
    };  
}
