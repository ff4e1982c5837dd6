// Stand-in for Brigadier's dispatcher, for literal commands: it registers them under its root and
// runs the one a typed line names.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split("\\s+");
        CommandNode<S> node = root.getChild(words[0]);
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        // Any word after the first is rejected in this stub, unlike Brigadier, where argument
        // nodes registered under a literal can take it.
        if (words.length > 1) throw new CommandSyntaxException("Incorrect argument for command: " + input);
        return node.getCommand().run(new CommandContext<>(source));
    }
}
