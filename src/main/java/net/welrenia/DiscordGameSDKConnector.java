/*
 * Wraps the Discord Game SDK core to publish the client's rich presence. start loads the native
 * library once, opens a Core for a client id, posts an initial loading-screen presence and
 * launches a daemon thread that pumps SDK callbacks every 100 ms. updatePresence builds an
 * Activity from text, a start time and up to two buttons, preferring caller-given buttons over
 * configured ones. When the callback loop or an update sees a broken-pipe style error, reconnect
 * tears the core down and retries start with the remembered id on a separate thread after half a
 * second. start, stop and reconnect all synchronize on the instance.
 */
package net.welrenia;

import de.jcm.discordgamesdk.Core;
import de.jcm.discordgamesdk.CreateParams;
import de.jcm.discordgamesdk.activity.Activity;
import de.jcm.discordgamesdk.activity.ActivityAssets;
import de.jcm.discordgamesdk.activity.ActivityButton;
import de.jcm.discordgamesdk.activity.ActivityButtonsMode;
import de.jcm.discordgamesdk.activity.ActivityType;

import java.io.File;
import java.time.Instant;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds at most one Core at a time; updatePresence has no effect until start has opened one,
 * because it returns early while core is null or closed.
 */
@Environment(EnvType.CLIENT)
public class DiscordGameSDKConnector {
    private static final Logger LOGGER = LoggerFactory.getLogger("DiscordGameSDKConnector");
    /**
     * Static, so the native load is shared by every connector in the class loader; it is never
     * reset, not even by stop.
     */
    private static boolean isNativeInitialized = false; // Checks if we already loaded the native library

    private Core core;
    private Thread callbackThread;
    /**
     * Loop condition for the callback thread; stop clears it so the loop ends at its next check.
     */
    private boolean running = false;

    // Remembers the current Client ID so we can reconnect automatically
    private long currentClientId = 0;

    /**
     * Failures are only logged with this form, never thrown.
     */
    public void start(long clientId) {
        start(clientId, false);
    }

    /**
     * The open connection is reused only when the id matches, the core is open and Discord is
     * still running; any other running state is stopped first so only one callback thread exists.
     * Example: start(123) twice with Discord up returns at once the second time, while start(456)
     * after start(123) stops and reopens.
     */
    public synchronized void start(long clientId, boolean throwOnError) {
        // If we are already running with the exact same client id and core is open —
        // check whether Discord is actually present. If not, stop so we can retry.
        if (running && currentClientId == clientId && core != null && core.isOpen()) {
            if (core.isDiscordRunning()) return;
            // Otherwise stop() will clean up and we'll recreate below
            stop();
        }

        // Always stop existing instance to prevent overlapping background threads
        if (running) stop();

        try {
            // The library must be loaded before the first Core is built; the flag is set only
            // after System.load returns, so a failed load is tried again on the next start.
            if (!isNativeInitialized) {
                File nativeFile = NativeLoader.loadDiscordLibrary();
                System.load(nativeFile.getAbsolutePath());
                isNativeInitialized = true;
            }

            CreateParams params = new CreateParams();
            params.setClientID(clientId);
            params.setFlags(CreateParams.getDefaultFlags());

            // These fields are set only once the Core constructor has succeeded, so a rejected
            // client id leaves running false.
            this.core = new Core(params);
            this.currentClientId = clientId;
            this.running = true;

            // Null buttons here make updatePresence fall back to the configured buttons; the start
            // time of now begins the elapsed timer.
            updatePresence("In Loading Screen", "Game is loading...", "minecraft", "Minecraft", Instant.now(), null, null, null, null);

            // The loop reads the core field on each tick rather than a captured copy, so once stop
            // nulls it the loop skips runCallbacks until it sees running false or the interrupt.
            callbackThread = new Thread(() -> {
                while (running && !Thread.currentThread().isInterrupted()) {
                    try {
                        if (core != null && core.isOpen()) {
                            core.runCallbacks();
                        }
                        Thread.sleep(100); // Tick rate: 10 times a second
                    } catch (InterruptedException ignored) {
                        // stop interrupts this thread, which ends the loop here.
                        break;
                    } catch (Exception e) {
                        // treat pipe/closed errors as signal to (re)connect
                        String msg = e.getMessage();
                        // The message text is matched, not the exception type; a null message or
                        // any other text is only logged and the loop keeps ticking.
                        if (msg != null && (msg.contains("pipe") || msg.contains("Pipe") || msg.contains("closed") || msg.contains("NotRunning"))) {
                            LOGGER.warn("Discord pipe broken, attempting auto-reconnect");
                            // reconnect stops this connector and, after a delay, starts a new
                            // callback thread, so this loop must exit instead of ticking against a
                            // closed core.
                            reconnect();
                            break;
                        } else {
                            LOGGER.warn("Discord SDK Callback Warning: " + msg);
                        }
                    }
                }
            }, "Discord-GameSDK-Callback");
            // Daemon so this thread never keeps the JVM alive at exit.
            callbackThread.setDaemon(true);
            callbackThread.start();

        } catch (Exception e) {
            LOGGER.error("Failed to start Discord SDK", e);
            // With throwOnError false the caller gets no sign of failure except the log and
            // running staying false.
            running = false;
            if (throwOnError) throw new RuntimeException("Invalid Client ID or Discord not running", e);
        }
    }

    public synchronized void stop() {
        // Cleared first so the callback loop stops; calling stop again when already stopped only
        // logs.
        running = false;
        this.currentClientId = 0; // Clear the ID when turned off

        if (callbackThread != null) {
            callbackThread.interrupt();
            callbackThread = null;
        }
        if (core != null) {
            // Close errors are swallowed so the field is cleared in every case.
            try { core.close(); } catch (Exception ignored) {}
            core = null;
        }
        LOGGER.info("Discord core closed");
    }

    // Try to re-establish connection after a pipe failure. This will call start() again.
    private synchronized void reconnect() {
        // Capture the ID before stop() clears it
        long retryId = currentClientId;
        stop();
        // An id of 0 means nothing was started or stop already ran, so no retry is scheduled.
        if (retryId != 0) {
            // Retry shortly; failures are only logged
            new Thread(() -> {
                // The pause runs on its own thread, so the callback thread that called reconnect
                // is not blocked and can break out of its loop.
                try { Thread.sleep(500); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
                try {
                    start(retryId, false);
                    // start with throwOnError false does not throw, so success is read from
                    // running.
                    if (running) LOGGER.info("Discord auto-reconnect succeeded");
                } catch (Exception e) {
                    LOGGER.warn("Discord auto-reconnect failed, will retry on next screen change");
                }
            }, "Discord-Reconnect").start();
        }
    }

    /**
     * Passes no buttons, which makes the full form use the configured buttons.
     */
    public void updatePresence(String details, String state, String largeImageKey, String largeImageText, Instant startTime) {
        updatePresence(details, state, largeImageKey, largeImageText, startTime, null, null, null, null);
    }

    /**
     * Activity is closed by try-with-resources, so it is released even when the update throws.
     */
    public void updatePresence(String details, String state, String largeImageKey, String largeImageText, Instant startTime,
                               String btn1Label, String btn1Url, String btn2Label, String btn2Url) {
        if (core == null || !core.isOpen()) return;
        try (Activity activity = new Activity()) {
            activity.setType(ActivityType.PLAYING);
            activity.setDetails(details);
            activity.setState(state);

            if (startTime != null) {
                activity.timestamps().setStart(startTime);
            }

            // Visual Assets
            ActivityAssets assets = activity.assets();
            // A null or empty key or text falls back to the minecraft asset and a Minecraft
            // tooltip.
            assets.setLargeImage(largeImageKey != null && !largeImageKey.isEmpty() ? largeImageKey : "minecraft");
            assets.setLargeText(largeImageText != null && !largeImageText.isEmpty() ? largeImageText : "Minecraft");

            // Buttons
            try {
                // If the server supplied explicit buttons, prefer those over local config.
                boolean serverHasButtons = (btn1Label != null && !btn1Label.isBlank() && btn1Url != null && !btn1Url.isBlank())
                                          || (btn2Label != null && !btn2Label.isBlank() && btn2Url != null && !btn2Url.isBlank());

                if (serverHasButtons) {
                    activity.setActivityButtonsMode(ActivityButtonsMode.BUTTONS);
                    // validate and add server button 1
                    if (btn1Label != null && !btn1Label.isBlank() && btn1Url != null && !btn1Url.isBlank()) {
                        String lbl = btn1Label.trim();
                        // Labels are trimmed, then cut to 32 characters; a 40-character label
                        // keeps its first 32.
                        if (lbl.length() > 32) lbl = lbl.substring(0, 32);
                        String url = btn1Url.trim();
                        // A URL without an http or https scheme is dropped without a log, so the
                        // activity can be in button mode with fewer buttons or none.
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            try { activity.addButton(new ActivityButton(lbl, url)); } catch (Exception ex) { LOGGER.warn("Failed adding Server Button 1: {}", ex.getMessage()); }
                        }
                    }
                    // validate and add server button 2
                    if (btn2Label != null && !btn2Label.isBlank() && btn2Url != null && !btn2Url.isBlank()) {
                        String lbl = btn2Label.trim();
                        if (lbl.length() > 32) lbl = lbl.substring(0, 32);
                        String url = btn2Url.trim();
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            try { activity.addButton(new ActivityButton(lbl, url)); } catch (Exception ex) { LOGGER.warn("Failed adding Server Button 2: {}", ex.getMessage()); }
                        }
                    }
                } else {
                    // Configured buttons apply only when the caller gave none and the enable flag
                    // is set.
                    ModConfigData cfg = ModConfig.INSTANCE.instance();
                    if (cfg != null && cfg.getDiscordEnableButtons()) {
                        activity.setActivityButtonsMode(ActivityButtonsMode.BUTTONS);
                        // validate and add button 1
                        if (cfg.getDiscordButton1Label() != null && !cfg.getDiscordButton1Label().isBlank()
                                && cfg.getDiscordButton1Url() != null && !cfg.getDiscordButton1Url().isBlank()) {
                            String lbl = cfg.getDiscordButton1Label().trim();
                            if (lbl.length() > 32) lbl = lbl.substring(0, 32);
                            String url = cfg.getDiscordButton1Url().trim();
                            if (url.startsWith("http://") || url.startsWith("https://")) {
                                try {
                                    activity.addButton(new ActivityButton(lbl, url));
                                } catch (Exception ex) {
                                    LOGGER.warn("Failed adding Discord button1: {}", ex.getMessage());
                                }
                            }
                        }
                        // validate and add button 2
                        if (cfg.getDiscordButton2Label() != null && !cfg.getDiscordButton2Label().isBlank()
                                && cfg.getDiscordButton2Url() != null && !cfg.getDiscordButton2Url().isBlank()) {
                            String lbl = cfg.getDiscordButton2Label().trim();
                            if (lbl.length() > 32) lbl = lbl.substring(0, 32);
                            String url = cfg.getDiscordButton2Url().trim();
                            if (url.startsWith("http://") || url.startsWith("https://")) {
                                try {
                                    activity.addButton(new ActivityButton(lbl, url));
                                } catch (Exception ex) {
                                    LOGGER.warn("Failed adding Discord button2: {}", ex.getMessage());
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // A button failure is logged here, and the activity is still posted without that
                // button.
                LOGGER.warn("Unable to configure activity buttons: " + ex.getMessage());
            }

            core.activityManager().updateActivity(activity);
        } catch (Exception e) {
            String msg = e.getMessage();
            // Only a message containing lowercase pipe triggers reconnect here, a narrower test
            // than the callback loop's; other errors are logged with their stack trace.
            if (msg != null && msg.contains("pipe")) {
                LOGGER.warn("Discord pipe broken in updatePresence, triggering reconnect");
                reconnect();
            } else {
                LOGGER.error("Failed to update presence", e);
            }
        }
    }
}
