// Stand-in for Minecraft's client world: the key of the dimension it shows.
package net.minecraft;

public class class_638 {
    private final class_5321 dimension;

    public class_638(class_2960 dimension) {
        this.dimension = () -> dimension;
    }

    public class_5321 method_27983() {
        return dimension;
    }
}
