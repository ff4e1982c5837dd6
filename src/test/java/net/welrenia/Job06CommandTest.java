/*
 * Runs the server-reminder command twice in a world with no test Discord started. The first run
 * must disable reminders and save the setting, and the second must only report that they are
 * already off.
 */
package net.welrenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;

class Job06CommandTest {
    @Test
    void disablesServerRemindersOnce() throws Exception {
        Harness.start(null);
        Harness.run("world Test", "chat /mon_disable_server_reminder", "chat /mon_disable_server_reminder");
        // Only lines with the [chat] prefix are kept, so other log lines cannot upset the exact
        // list compared below.
        List<String> chat = Harness.log().stream().filter(line -> line.startsWith("[chat]")).toList();
        assertEquals(List.of("[chat] Server reminders disabled.", "[chat] This is already disabled."), chat);
        assertTrue(Files.readString(Harness.config()).contains("\"disableServerReminder\": true"));
    }
}
