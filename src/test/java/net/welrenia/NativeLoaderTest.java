/*
 * Fakes an unusual CPU architecture through os.arch and expects NativeLoader.loadDiscordLibrary to
 * fail with an IOException whose message names the os/arch pair it could not serve.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import org.junit.jupiter.api.Test;

class NativeLoaderTest {
    @Test
    void namesThePlatformThatHasNoLibrary() {
        String arch = System.getProperty("os.arch");
        System.setProperty("os.arch", "riscv128");
        try {
            IOException e = assertThrows(IOException.class, NativeLoader::loadDiscordLibrary);
            assertTrue(e.getMessage().contains("linux/riscv128"), e.getMessage());
        } finally {
            // Puts the real architecture back even when an assertion fails, so later tests in the
            // same JVM see the true value.
            System.setProperty("os.arch", arch);
        }
    }
}
