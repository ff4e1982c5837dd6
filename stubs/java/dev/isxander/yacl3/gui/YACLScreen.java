// Stand-in for YACL's config screen: every category, group and option with its value. Save Changes
// hands each changed value to its setter, then runs the save callback; Done returns to the parent.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class YACLScreen extends class_437 {
    private final YetAnotherConfigLib config;
    private final class_437 parent;
    private final List<Option<?>> options = new ArrayList<>();

    public YACLScreen(YetAnotherConfigLib config, class_437 parent) {
        super(config.title());
        this.config = config;
        this.parent = parent;
        for (ConfigCategory category : config.categories()) {
            for (OptionGroup group : category.groups()) options.addAll(group.options());
        }
        options.forEach(Option::reset);
    }

    @Override
    protected void method_25426() {
        // Every option becomes one widget in a single list here, while YACL shows each category as
        // its own tab.
        for (Option<?> option : options) method_37063(option.controller().widget(this::rebuild));
        method_37063(class_4185.method_46430(class_2561.method_43470("Save Changes"), button -> {
            commit();
            boolean changed = false;
            for (Option<?> option : options) changed |= option.apply();
            if (changed) config.saveFunction().run();
        }).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> field_22787.method_1507(parent)).method_46431());
    }

    private void commit() {
        options.forEach(option -> option.controller().commit());
    }

    private void rebuild() {
        commit();
        method_37067();
        method_25426();
    }

    /** Each category and group, followed by the widgets of its options, then the two buttons. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int widget = 0;
        for (ConfigCategory category : config.categories()) {
            context.texts.add("Category: " + category.name().getString());
            for (OptionGroup group : category.groups()) {
                if (group.name() != null) context.texts.add("Group: " + group.name().getString());
                for (int i = 0; i < group.options().size(); i++) children().get(widget++).record(context);
            }
        }
        while (widget < children().size()) children().get(widget++).record(context);
    }
}
