// Stand-in for Minecraft's Util: there is no browser or file manager here, so what would be opened
// is printed.
package net.minecraft;

import java.io.File;
import java.net.URI;

public final class class_156 {
    private static final class_158 OPERATING_SYSTEM = new class_158();

    public static class_158 method_668() {
        return OPERATING_SYSTEM;
    }

    public static final class class_158 {
        public void method_673(URI uri) {
            class_310.method_1551().print("[opened] " + uri);
        }

        public void method_672(File file) {
            class_310.method_1551().print("[opened] " + file.getAbsolutePath());
        }
    }
}
