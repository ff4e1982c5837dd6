// Stand-in for Minecraft's clickable widget: a label, and what render records of it.
package net.minecraft;

public abstract class class_339 {
    protected class_2561 message;

    protected class_339(class_2561 message) {
        this.message = message;
    }

    public String label() {
        return message.getString();
    }

    public abstract void record(class_332 context);
}
