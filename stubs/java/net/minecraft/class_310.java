// Stand-in for Minecraft's client: the current screen, the world or server it plays, a task queue
// run by the game loop, and the Fabric API events it fires. What the player would see is printed
// and kept in log.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    /**
     * A fixed scaled size here, while Minecraft takes it from the window and the GUI scale.
     */
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;

    public class_437 field_1755;
    public class_746 field_1724;
    public class_638 field_1687;
    final class_327 textRenderer = new class_327();
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int initializing;
    private boolean running = true;
    private class_642 serverEntry;
    private class_1132 server;
    private class_634 networkHandler;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** Runs the task now on the client thread, or queues it for the game loop. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread && initializing == 0) task.run();
        else tasks.add(task);
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /**
     * The old screen's removed() is never called here, while Minecraft calls it before switching
     * screens.
     */
    public void method_1507(class_437 screen) {
        if (screen == null && field_1687 == null) screen = new class_442();
        field_1755 = screen;
        if (screen == null) return;
        initializing++;
        try {
            screen.init(this, WIDTH, HEIGHT);
            for (ScreenEvents.AfterInit listener : ScreenEvents.AFTER_INIT.listeners()) listener.afterInit(this, screen, WIDTH, HEIGHT);
        } finally {
            initializing--;
        }
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public class_1132 method_1576() {
        return server;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public void method_1592() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void tick() {
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(this);
        runTasks();
    }

    /** Joins a server (entry not null) or a singleplayer world (server not null). */
    public void join(class_642 entry, class_1132 integratedServer, String brand, class_2960 dimension) {
        if (entry != null) method_1507(new class_412());
        serverEntry = entry;
        server = integratedServer;
        networkHandler = new class_634(brand);
        field_1724 = new class_746();
        field_1687 = new class_638(dimension);
        for (ClientPlayConnectionEvents.Join listener : ClientPlayConnectionEvents.JOIN.listeners()) listener.onPlayReady(networkHandler, new net.fabricmc.fabric.api.networking.v1.PacketSender() {}, this);
        method_1507(null);
        runTasks();
    }

    public void disconnect() {
        if (networkHandler != null) {
            for (ClientPlayConnectionEvents.Disconnect listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) listener.onPlayDisconnect(networkHandler, this);
        }
        serverEntry = null;
        server = null;
        networkHandler = null;
        field_1724 = null;
        field_1687 = null;
        method_1507(new class_442());
        runTasks();
    }

    public void print(String line) {
        log.add(line);
        System.out.println(line);
    }
}
