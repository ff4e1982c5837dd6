/*
 * Drives the Discord rich presence for the game client from screen changes, server joins,
 * server-sent JSON and calls through the public api methods. Screen, tick, connection and command
 * handlers registered in onInitializeClient record a screen type and a base details/state pair.
 * updatePresence layers api values, then an optional server override, on top of that pair before
 * handing the result to the connector. tryInitializeDiscord sets the flags isIdInvalid and
 * isDiscordMissing, which decide when InvalidIdScreen is shown or the default client ID is
 * restored. Server payloads and api calls arriving within 200 ms of the previous one go through a
 * Timer instead of updating at once.
 */
package net.welrenia

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.io.File
import java.net.URI
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardOpenOption
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.ArrayDeque
import java.util.Collections
import java.util.Timer
import java.util.WeakHashMap
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_124
import net.minecraft.class_2558
import net.minecraft.class_2561
import net.minecraft.class_2568
import net.minecraft.class_2583
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_412
import net.minecraft.class_4189
import net.minecraft.class_420
import net.minecraft.class_422
import net.minecraft.class_426
import net.minecraft.class_429
import net.minecraft.class_4325
import net.minecraft.class_433
import net.minecraft.class_437
import net.minecraft.class_440
import net.minecraft.class_442
import net.minecraft.class_443
import net.minecraft.class_446
import net.minecraft.class_447
import net.minecraft.class_457
import net.minecraft.class_458
import net.minecraft.class_500
import net.minecraft.class_525
import net.minecraft.class_526
import net.minecraft.class_5375
import net.minecraft.class_5522
import net.minecraft.class_7745
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9135
import net.minecraft.class_9139
import org.slf4j.LoggerFactory

/**
 * A singleton whose fields hold all presence state. The handlers registered in onInitializeClient
 * and the public api and updateExternalStatus entry points read and write these fields directly,
 * and onInitializeClient must run before any of them because it creates the connector.
 */
@Environment(EnvType.CLIENT)
object MinecraftOnDiscordClient : ClientModInitializer {
    private val logger = LoggerFactory.getLogger("MinecraftOnDiscordClient")
    /**
     * Shared by every ServerConfigPayload for its lazy JSON parse.
     */
    private val GSON = Gson()

    /**
     * Base presence used when neither an api value nor a server override replaces it. The defaults
     * match what updateGameStatus writes when there is neither a server entry nor an integrated
     * server.
     */
    private var lastScreenType: ScreenType? = null
    private var lastBaseDetails: String = "On Main Menu"
    private var lastBaseState: String = "Idle"
    /**
     * Latest payload from the server. It is cleared on join, on disconnect, and when a class_442
     * or class_500 screen opens, so a server's branding doesn't outlive the session that sent it.
     */
    private var serverOverride: ServerConfigPayload? = null
    /**
     * Latches the chat warning so it is sent once per session. Every reset sets it to
     * disableServerReminder rather than false, so a disabled reminder stays suppressed.
     */
    private var hasSentServerWarning = false
    /**
     * Filled once by ModConfig.checkLegacy at startup. A non-empty list causes
     * MigrationNotificationScreen to appear the first time a class_442 screen initialises.
     */
    private var migrationChanges: List<ConfigChange> = emptyList()
    private var hasShownMigrationScreen = false
    /**
     * tryInitializeDiscord never leaves both of these flags true: each of its branches sets one
     * and clears the other, or clears both on success. updatePresence can also clear
     * isDiscordMissing on its own once an IPC path appears.
     */
    private var isIdInvalid = false
    private var isDiscordMissing = false
    /**
     * Stops InvalidIdScreen from reopening on every tick or screen init. Only the retry callback
     * sets it back to false.
     */
    private var hasShownInvalidIdScreen = false
    /**
     * Counts JOIN events while the server address stays the same. JOIN resets it to 0 on an
     * address change and then increments it, so the first join to an address gives 1 and any value
     * above 1 marks a transfer.
     */
    private var joinCount = 0
    private var currentServerIp: String? = null
    
    // State for Minehut fork detection
    private var initialBrand: String? = null
    /**
     * Brand and world taken 50 ticks after the first join to an address, then compared after later
     * joins to tell a fresh lobby from a rejoin.
     */
    private var initialWorld: String? = null
    /**
     * The tick handler only counts down while this is positive. JOIN sets it to 50, the check runs
     * when it reaches 0, and both 0 and -1 leave it idle.
     */
    private var lobbyCheckTick = -1
    
    /**
     * The raw JSON string is the wire form and is parsed lazily. Empty or unparseable JSON becomes
     * an empty object, and a null, object or array value reads as absent, so every getter returns
     * "" or false. updatePresence treats "" as not set.
     */
    data class ServerConfigPayload(val jsonString: String) : class_8710 {
        /**
         * Parsed on first access and cached for this instance, so the many getter calls in
         * updatePresence parse the string only once.
         */
        val json: JsonObject by lazy {
            try { GSON.fromJson(jsonString, JsonObject::class.java) ?: JsonObject() } catch (e: Exception) { JsonObject() }
        }

        /**
         * A numeric JSON value reads back as its text here, which lets updatePresence parse a
         * numeric clientId with toLongOrNull.
         */
        val clientId: String get() = (json.get("clientId") as? JsonPrimitive)?.asString ?: ""
        val details: String get() = (json.get("details") as? JsonPrimitive)?.asString ?: ""
        val state: String get() = (json.get("state") as? JsonPrimitive)?.asString ?: ""
        val largeImage: String get() = (json.get("largeImage") as? JsonPrimitive)?.asString ?: ""
        /**
         * A string primitive is read with Boolean.parseBoolean, so "true" in any letter case gives
         * true. Any other text, or a number, gives false.
         */
        val hideIp: Boolean get() = (json.get("hideIp") as? JsonPrimitive)?.asBoolean ?: false
        val hideServerName: Boolean get() = (json.get("hideServerName") as? JsonPrimitive)?.asBoolean ?: false
        val button1Label: String get() = (json.get("button1Label") as? JsonPrimitive)?.asString ?: ""
        val button1Url: String get() = (json.get("button1Url") as? JsonPrimitive)?.asString ?: ""
        val button2Label: String get() = (json.get("button2Label") as? JsonPrimitive)?.asString ?: ""
        val button2Url: String get() = (json.get("button2Url") as? JsonPrimitive)?.asString ?: ""

        companion object {
            /**
             * The codec carries only jsonString. The whole payload crosses the wire as that single
             * value and is rebuilt through the constructor.
             */
            val ID: class_8710.class_9154<ServerConfigPayload> = class_8710.class_9154(class_2960.method_60655("mon", "config"))
            val CODEC: class_9139<class_9129, ServerConfigPayload> = class_9139.method_56434(
                class_9135.field_48554,
                ServerConfigPayload::jsonString,
                ::ServerConfigPayload
            )
        }
        /**
         * Returns the shared ID, which the payload registration and the receiver both key on.
         */
        override fun method_56479(): class_8710.class_9154<ServerConfigPayload> = ID
    }

    /**
     * Sent from client to server only by updatePresence, when a client ID supplied by the server
     * fails to start the connector.
     */
    data class MonErrorPayload(val message: String) : class_8710 {
        companion object {
            val ID: class_8710.class_9154<MonErrorPayload> = class_8710.class_9154(class_2960.method_60655("mon", "error"))
            val CODEC: class_9139<class_9129, MonErrorPayload> = class_9139.method_56434(
                class_9135.field_48554,
                MonErrorPayload::message,
                ::MonErrorPayload
            )
        }
        override fun method_56479(): class_8710.class_9154<MonErrorPayload> = ID
    }

    // Performance & Debounce
    private var lastServerPayloadTime = 0L
    /**
     * Together with lastServerPayloadTime, this lets the receiver spot payloads arriving within
     * 200 ms of the previous one.
     */
    private var lastServerPayloadJson: String? = null
    /**
     * While true, scheduleServerDebounce returns without creating another Timer, so at most one
     * ServerDebounceTask is pending.
     */
    internal var serverDebounceScheduled = false
    internal var serverDebounceTimer: Timer? = null
    private var lastApiUpdateTime = 0L
    internal var apiDebounceScheduled = false
    internal var apiDebounceTimer: Timer? = null

    /**
     * The task runs 200 ms later on the new Timer's own background thread rather than on the
     * client thread.
     */
    private fun scheduleServerDebounce() {
        if (serverDebounceScheduled) return
        serverDebounceScheduled = true
        serverDebounceTimer = Timer()
        serverDebounceTimer?.schedule(ServerDebounceTask(), 200)
    }

    /**
     * Bursts are delayed, single calls are not. With calls at t=0 (long after the last one), t=50
     * and t=120 ms: the first call updates at once through execute on the client thread. The
     * second is 50 ms after the first, so it schedules ApiDebounceTask for 200 ms later. The third
     * finds a task already pending and returns. lastApiUpdateTime moves on every call, so calls
     * arriving every 150 ms all stay on the delayed path.
     */
    private fun scheduleApiDebounce() {
        val now = System.currentTimeMillis()
        if (now - lastApiUpdateTime < 200) {
            lastApiUpdateTime = now
            if (apiDebounceScheduled) return
            apiDebounceScheduled = true
            apiDebounceTimer = Timer()
            apiDebounceTimer?.schedule(ApiDebounceTask(), 200)
        } else {
            lastApiUpdateTime = now
            class_310.method_1551().execute { updatePresence() }
        }
    }

    /**
     * Decides whether the Discord-missing reminder is due. The mode NEVER blocks it outright. A
     * stored time of 0 or less means no time is set, so it shows at once. Otherwise it shows only
     * once the current epoch second reaches the stored one: with a stored 1000, second 999 gives
     * false and 1000 gives true.
     */
    private fun shouldShowDiscordMissingScreen(cfg: ModConfigData): Boolean {
        if (!isDiscordMissing) return false
        if (cfg.discordClosedReminderMode == DiscordClosedReminderMode.NEVER) return false
        val nextEpoch = cfg.discordClosedReminderNextEpochSeconds
        if (nextEpoch <= 0L) return true
        return Instant.now().epochSecond >= nextEpoch
    }

    /**
     * When computeNextReminderEpochSeconds yields null, the stored time and the config file are
     * left unchanged.
     */
    private fun setNextDiscordMissingReminder(cfg: ModConfigData) {
        val nextEpoch = ModConfig.computeNextReminderEpochSeconds(Instant.now().epochSecond, cfg) ?: return
        cfg.discordClosedReminderNextEpochSeconds = nextEpoch
        ModConfig.save()
    }

    // Activity tracking
    private val gameLaunchTime = Instant.now()
    /**
     * Start time of the current activity. setScreen, a join to a new address, and a detected
     * rejoin reset it. gameLaunchTime is used instead when showTotalPlaytime is on.
     */
    private var currentActivityTime = Instant.now()
    /**
     * Created in onInitializeClient before any handler is registered. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var connector: DiscordGameSDKConnector

    /**
     * The branches are tried in order. Exact type checks on the screen come first, then substring
     * checks on className, which the caller has already lowercased. The broad config-library
     * branch matches any class name containing "config", so it must stay below the more specific
     * ones or it would capture their screens.
     */
    private fun resolveClassMapping(screen: class_437, className: String, screenTitle: String): ScreenMapping? {
        return when {
            // Specific vanilla screens first (most precise)
            screen is class_525 -> ScreenMapping(ScreenType.CREATE_WORLD, "Creating new world", "Browsing SP")
            screen is class_526 -> ScreenMapping(ScreenType.SELECT_WORLD, "On their world list", "Browsing SP")
            screen is class_442 -> ScreenMapping(ScreenType.MENU, "On Main Menu", "Idle")
            screen is class_500 -> ScreenMapping(ScreenType.MULTIPLAYER, "On The Server Selector", "Browsing MP")
            screen is class_429 -> ScreenMapping(ScreenType.OPTIONS, "In Options", "Browsing Options")
            screen is class_443 -> ScreenMapping(ScreenType.SOUND_OPTIONS, "Adjusting sound", "Audio Settings")
            screen is class_446 -> ScreenMapping(ScreenType.VIDEO_OPTIONS, "Adjusting video settings", "Graphics Settings")
            screen is class_458 -> ScreenMapping(ScreenType.CONTROLS_OPTIONS, "Changing controls", "Control Settings")
            screen is class_426 -> ScreenMapping(ScreenType.OPTIONS, "Changing Language", "Language Settings")
            screen is class_4189 -> ScreenMapping(ScreenType.OPTIONS, "Adjusting Accessibility", "Accessibility Settings")
            screen is class_440 -> ScreenMapping(ScreenType.OPTIONS, "Changing Skin Settings", "Skin Settings")
            screen is class_5375 -> ScreenMapping(ScreenType.RESOURCE_PACKS, "Browsing Resource Packs", "Resource Pack Menu")
            screen is class_7745 -> ScreenMapping(ScreenType.MENU, "Reading Warnings", "Experimental Features")
            screen is class_457 -> ScreenMapping(ScreenType.OPTIONS, "Viewing Advancements", "In Game")
            screen is class_5522 -> ScreenMapping(ScreenType.OPTIONS, "Managing Socials", "Social Interactions")
            screen is class_447 -> ScreenMapping(ScreenType.OPTIONS, "Viewing Statistics", "In Game")

            // Realms and server connection screens
            screen is class_4325 -> ScreenMapping(ScreenType.MULTIPLAYER, "Browsing Realms", "Realms Menu")
            screen is class_412 -> ScreenMapping(ScreenType.MULTIPLAYER, "Connecting...", "Joining Server")
            screen is class_420 -> ScreenMapping(ScreenType.MULTIPLAYER, "Direct Connect", "Joining Server")
            screen is class_422 -> ScreenMapping(ScreenType.MULTIPLAYER, "Editing Server", "Server List")
            
            // Mod screens
            className.contains("sodium.client.gui.videosettingsscreen") -> ScreenMapping(ScreenType.VIDEO_OPTIONS, "Adjusting Video Settings", "Using Sodium")
            className.contains("irisshaders.iris.gui") -> ScreenMapping(ScreenType.VIDEO_OPTIONS, "Browsing Shader Packs", "Using Iris Shaders")
            className.contains("resourcify") -> ScreenMapping(ScreenType.OPTIONS, "Downloading Content", "Browsing Resourcify")
            className.contains("replaymod.replay.gui") || className.contains("replaybrowser") -> ScreenMapping(ScreenType.OPTIONS, "Browsing Replays", "In Replay Viewer")
            className.contains("flashback") -> ScreenMapping(ScreenType.OPTIONS, "Browsing Recordings", "Using Flashback")
            className.contains("modmenu") -> ScreenMapping(ScreenType.MOD_MENU, "Viewing Mods", "Mod Menu")
            (className.contains("yacl") || className.contains("cloth") || className.contains("config") || className.contains("midnight") || className.contains("owo") || className.contains("spruceui")) && !className.contains("modmenu") -> {
                var cleanTitle = screenTitle.replace("Configuration", "", ignoreCase = true)
                    .replace("Config", "", ignoreCase = true)
                    .replace("Settings", "", ignoreCase = true)
                    .trim()
                if (cleanTitle.isEmpty()) cleanTitle = "Unknown Mod"
                ScreenMapping(ScreenType.MOD_CONFIG, "Configuring $cleanTitle", "In Config Screen")
            }
            else -> null
        }
    }

    /**
     * Matches on the lowercased title but puts the original title into details. The caller uses
     * the result only as a cross-check against a class mapping, never on its own.
     */
    private fun resolveTitleMapping(screenTitle: String): ScreenMapping? {
        val title = screenTitle.lowercase()
        return when {
            title.contains("sodium") -> ScreenMapping(ScreenType.VIDEO_OPTIONS, "Adjusting Video Settings", "Using Sodium")
            title.contains("iris") || title.contains("shader") -> ScreenMapping(ScreenType.VIDEO_OPTIONS, "Browsing Shader Packs", "Using Iris Shaders")
            title.contains("replay") -> ScreenMapping(ScreenType.OPTIONS, "Browsing Replays", "In Replay Viewer")
            title.contains("mod menu") -> ScreenMapping(ScreenType.MOD_MENU, "Viewing Mods", "Mod Menu")
            title.contains("config") || title.contains("configuration") || title.contains("settings") -> ScreenMapping(
                ScreenType.MOD_CONFIG,
                "Configuring $screenTitle",
                "In Config Screen"
            )
            else -> null
        }
    }

    /**
     * Keeps the 25 most recent screen detections for the mismatch log. The 25 here is only the
     * initial capacity; recordScreenEvent enforces the limit.
     */
    private val recentScreenEvents = ArrayDeque<String>(25)
    /**
     * Weak keys drop entries once a screen instance is collected. The set lets the title fallback
     * be tried at most once for each screen instance.
     */
    private val fallbackAttemptedScreens = Collections.newSetFromMap(WeakHashMap<class_437, Boolean>())
    /**
     * Chosen on the first logged mismatch and named after gameLaunchTime, so one game session
     * appends to one file.
     */
    private var sessionLogFile: Path? = null
    private var sessionLogHeaderWritten = false

    /**
     * Each entry holds a local timestamp, the screen class name, the quoted title, and either
     * "type | details | state" or UNMAPPED. The oldest entries are dropped past 25.
     */
    private fun recordScreenEvent(screen: class_437, mapping: ScreenMapping?) {
        val timestamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneId.systemDefault())
            .format(Instant.now())
        val screenClass = screen.javaClass.name
        val screenTitle = screen.method_25440().string
        val mappingStr = mapping?.let {
            "${it.type} | ${it.details} | ${it.state}"
        } ?: "UNMAPPED"
        val entry = "[$timestamp] $screenClass | \"$screenTitle\" | $mappingStr"
        recentScreenEvents.addLast(entry)
        while (recentScreenEvents.size > 25) recentScreenEvents.removeFirst()
    }

    /**
     * Does nothing unless logScreenMismatches is on. Directory and write errors are swallowed.
     * sessionLogHeaderWritten is set only after a successful write, so a failed first write means
     * the header is attempted again next time. Every entry appends the whole current buffer, so
     * the same detections can appear under several mismatches.
     */
    private fun appendMismatchLog(screen: class_437, details: String) {
        val cfg = ModConfig.instance()
        if (!cfg.logScreenMismatches) return

        val gameDir = FabricLoader.getInstance().gameDir
        val logsDir = gameDir.resolve("logs")
        try { Files.createDirectories(logsDir) } catch (_: Exception) {}

        if (sessionLogFile == null) {
            val launchStamp = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")
                .withZone(ZoneId.systemDefault())
                .format(gameLaunchTime)
            sessionLogFile = logsDir.resolve("minecraft-on-discord-screen-mismatch-$launchStamp.log")
        }

        val now = Instant.now()
        val df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault())
        val line = if (!sessionLogHeaderWritten) {
            buildString {
                appendLine("This log was generated by \"Minecraft On Discord\" during the playtime at ${df.format(now)}")
                appendLine("This log was generated because the mod failed to update a status due to a mod that's overwriting the screen that was supposed to flag with their own:")
                appendLine(details)
                appendLine("Recent screen detections:")
            }
        } else {
            buildString {
                appendLine("----")
                appendLine("Mismatch at ${df.format(now)}:")
                appendLine(details)
                appendLine("Recent screen detections:")
            }
        }
        val events = recentScreenEvents.joinToString(System.lineSeparator()) + System.lineSeparator() + System.lineSeparator()
        try {
            sessionLogFile?.let {
                Files.writeString(it, line + events, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND)
                sessionLogHeaderWritten = true
            }
        } catch (_: Exception) {}
    }
    /**
     * Only a hint that a Discord IPC endpoint exists; callers check only for null. On Windows it
     * probes pipes 0 to 9. Elsewhere it probes sockets 0 to 9 in each directory in turn, skipping
     * blank environment values, and returns the first path that exists.
     */
    private fun findDiscordIpcHint(): String? {
        val osName = System.getProperty("os.name")?.lowercase() ?: ""
        if (osName.contains("windows")) {
            for (i in 0..9) {
                val pipe = "\\\\.\\pipe\\discord-ipc-$i"
                if (File(pipe).exists()) {
                    return pipe
                }
            }
            return null
        }

        val dirs = mutableListOf<String>()
        System.getenv("XDG_RUNTIME_DIR")?.takeIf { it.isNotBlank() }?.let { dirs.add(it) }
        System.getenv("TMPDIR")?.takeIf { it.isNotBlank() }?.let { dirs.add(it) }
        System.getProperty("java.io.tmpdir")?.takeIf { it.isNotBlank() }?.let { dirs.add(it) }
        dirs.add("/tmp")
        dirs.add("/var/run")

        for (dir in dirs) {
            for (i in 0..9) {
                val candidate = Paths.get(dir, "discord-ipc-$i")
                if (Files.exists(candidate)) {
                    return candidate.toString()
                }
            }
        }

        return null
    }

    /**
     * checkLegacy runs before HANDLER.load, and its result is kept for the migration screen. A
     * custom ID that is empty or not a number falls back to defaultId.
     */
    override fun onInitializeClient() {
        migrationChanges = ModConfig.checkLegacy()
        ModConfig.HANDLER.load()
        val cfg = ModConfig.instance()
        
        // Used whenever the configured ID is empty or unparseable. updatePresence repeats the same
        // literal.
        val defaultId = 1439645756276609105L
        val configId = cfg.customDiscordClientId.toLongOrNull()
        val finalId = configId ?: defaultId

        connector = DiscordGameSDKConnector()
        tryInitializeDiscord(finalId)
        logger.info("Started Discord SDK")

        // Register network payload
        PayloadTypeRegistry.playS2C().register(ServerConfigPayload.ID, ServerConfigPayload.CODEC)
        PayloadTypeRegistry.playC2S().register(MonErrorPayload.ID, MonErrorPayload.CODEC)

        // Client-side receiver
        ClientPlayNetworking.registerGlobalReceiver(ServerConfigPayload.ID) { payload, context ->
            context.client().execute {
                val now = System.currentTimeMillis()
                val timeDelta = now - lastServerPayloadTime
                if (payload.jsonString == lastServerPayloadJson && timeDelta < 200) {
                    lastServerPayloadTime = now
                    serverOverride = payload
                    scheduleServerDebounce()
                    return@execute
                }
                if (timeDelta < 200) {
                    lastServerPayloadTime = now
                    lastServerPayloadJson = payload.jsonString
                    serverOverride = payload
                    scheduleServerDebounce()
                    return@execute
                }
                lastServerPayloadTime = now
                lastServerPayloadJson = payload.jsonString
                serverOverride = payload

                val cfgLocal = ModConfig.instance()
                val privacyOn = cfgLocal.privacyMode
                val allMPDisabled = !cfgLocal.multiplayerShowName && !cfgLocal.multiplayerShowIp
                // When privacy mode is on, or both multiplayer toggles are off, the warning is
                // marked as sent without being shown. A disabled reminder does the same.
                if (privacyOn || allMPDisabled) {
                    hasSentServerWarning = true
                } else {
                    if (cfgLocal.disableServerReminder) {
                        hasSentServerWarning = true
                    } else if (!hasSentServerWarning) {
                        // Each entry pairs a field the server set with whether updatePresence will
                        // honour it. State depends on multiplayerShowIp and everything else on
                        // multiplayerShowName, matching the checks in updatePresence. Buttons are
                        // listed only when a label is set.
                        val changedList = mutableListOf<Pair<String, Boolean>>()
                        if (payload.clientId.isNotEmpty()) changedList.add("App ID" to cfgLocal.multiplayerShowName)
                        if (payload.details.isNotEmpty()) changedList.add("Details" to cfgLocal.multiplayerShowName)
                        if (payload.state.isNotEmpty()) changedList.add("State" to cfgLocal.multiplayerShowIp)
                        if (payload.largeImage.isNotEmpty()) changedList.add("Large Image" to cfgLocal.multiplayerShowName)
                        if (payload.button1Label.isNotEmpty() || payload.button2Label.isNotEmpty()) changedList.add("Buttons" to cfgLocal.multiplayerShowName)
                        
                        val message = class_2561.method_43473()
                            .method_10852(class_2561.method_43470("[Minecraft On Discord] ").method_27692(class_124.field_1080))
                            .method_10852(class_2561.method_43470("The Server you are ").method_27692(class_124.field_1080))
                            .method_10852(class_2561.method_43470("on").method_27692(class_124.field_1061))
                            .method_10852(class_2561.method_43470(" has updated some settings to this mod that may change settings, or reflect the server's branding, so some parts of your configuration are disabled, please check your status").method_27692(class_124.field_1080))
                            .method_10852(class_2561.method_43470("\n\n"))
                            .method_10852(class_2561.method_43470("Changes edited by the server:").method_27692(class_124.field_1080))
                            .method_10852(class_2561.method_43470("\n"))
                        
                        // Honoured fields are listed plainly. Blocked fields get extra formatting
                        // and a note that the config disabled them.
                        if (changedList.isNotEmpty()) {
                            changedList.forEach { (name, allowed) ->
                                if (allowed) {
                                    message.method_10852(class_2561.method_43470("- $name\n").method_27692(class_124.field_1068))
                                } else {
                                    message.method_10852(class_2561.method_43470("- ").method_27695(class_124.field_1080, class_124.field_1056))
                                        .method_10852(class_2561.method_43470(name).method_27695(class_124.field_1080, class_124.field_1056, class_124.field_1055))
                                        .method_10852(class_2561.method_43470(" (Disabled from the config)\n").method_27695(class_124.field_1080, class_124.field_1056))
                                }
                            }
                        } else {
                            message.method_10852(class_2561.method_43470("- None\n").method_27692(class_124.field_1068))
                        }
                        
                        message.method_10852(class_2561.method_43470("\n"))
                        
                        val wikiLink = class_2561.method_43470("[Visit Wiki]").method_10862(
                            class_2583.field_24360.method_10977(class_124.field_1054)
                                .method_10958(class_2558.class_10608(URI("https://mod-docs.example/minecraft-on-discord/faq/servers-that-change-your-status")))
                                .method_10949(class_2568.class_10613(class_2561.method_43470("Click to read more about server status changes")))
                        )
                        // Clicking runs the mon_disable_server_reminder client command registered
                        // below.
                        val disableLink = class_2561.method_43470("[Disable server reminders]").method_10862(
                            class_2583.field_24360.method_10977(class_124.field_1061)
                                .method_10958(class_2558.class_10609("/mon_disable_server_reminder"))
                                .method_10949(class_2568.class_10613(class_2561.method_43470("Click to disable server reminders")))
                        )
                        
                        message.method_10852(wikiLink)
                            .method_10852(class_2561.method_43470("\n"))
                            .method_10852(disableLink)
                        // With no player, the message is dropped but the warning still counts as
                        // sent.
                        context.player()?.method_7353(message, false)
                        hasSentServerWarning = true
                    }
                }
                // Reached only on the immediate path; the two debounce branches return before this
                // point.
                updatePresence()
            }
        }

        // Tick events
        ClientTickEvents.END_CLIENT_TICK.register { client ->
            if (lobbyCheckTick > 0) {
                lobbyCheckTick--
                if (lobbyCheckTick == 0) {
                    val serverEntry = client.method_1558()
                    val serverIp = serverEntry?.field_3761?.lowercase() ?: ""
                    val commands = client.method_1562()?.method_2886()?.root
                    val minehutCmd = (commands?.getChild("mh") != null) ||
                                   (commands?.getChild("dailytime") != null)
                    val isMinehutIp = serverIp.endsWith(".minehut.gg") || serverIp.endsWith(".minehut.com")
                    val isMinehut = isMinehutIp || minehutCmd

                    if (joinCount == 1) {
                        initialBrand = client.method_1562()?.method_52790()
                        initialWorld = client.field_1687?.method_27983()?.method_29177()?.toString()
                    } else if (joinCount > 1) {
                        if (isMinehut) {
                            val currentBrand = client.method_1562()?.method_52790()
                            val currentWorld = client.field_1687?.method_27983()?.method_29177()?.toString()
                            if (currentBrand != initialBrand || currentWorld != initialWorld) {
                                // Considered a fork or different lobby
                            } else {
                                joinCount = 1
                                currentActivityTime = Instant.now()
                            }
                        } else if (serverIp == currentServerIp) {
                            // Vanilla rejoin: reset the timer
                            joinCount = 1
                            currentActivityTime = Instant.now()
                        }
                    }
                    // Runs after every check, which is where a transfer finally gets its status,
                    // since JOIN skips updateGameStatus when joinCount is above 1.
                    updateGameStatus(client)
                }
            }

            val currentScreen = client.field_1755
            
            // Leaving a screen back into the world is detected by comparing against the previous
            // tick. That restores the in-game status that the screen mapping had replaced.
            if (wasInScreen && currentScreen == null && client.field_1687 != null) {
                updateGameStatus(client)
            }
            wasInScreen = currentScreen != null
            
            // Shown in-world only when no screen is open. The retry callback clears both flags and
            // the latch, then re-initialises with whatever ID the config now holds. The close
            // callback pushes the next missing-Discord reminder, keeps the latch set and closes
            // the screen.
            if (client.field_1687 != null && currentScreen == null && (isIdInvalid || isDiscordMissing)) {
                val cfg = ModConfig.instance()
                val showForMissing = shouldShowDiscordMissingScreen(cfg)
                val showForInvalid = isIdInvalid
                if (cfg.showInvalidIdScreenInGame && (showForInvalid || showForMissing)) {
                    if (!hasShownInvalidIdScreen) {
                        hasShownInvalidIdScreen = true
                        val isCustom = cfg.customDiscordClientId.isNotEmpty()
                        client.method_1507(InvalidIdScreen(null, isCustom, isDiscordMissing, {
                            isIdInvalid = false
                            isDiscordMissing = false
                            hasShownInvalidIdScreen = false
                            val newId = ModConfig.instance().customDiscordClientId.toLongOrNull() ?: defaultId
                            tryInitializeDiscord(newId)
                        }) {
                            if (isDiscordMissing) setNextDiscordMissingReminder(ModConfig.instance())
                            hasShownInvalidIdScreen = true
                            client.method_1507(null)
                        })
                    }
                } else if (isIdInvalid && ModConfig.instance().customDiscordClientId.isNotEmpty()) {
                    ModConfig.instance().customDiscordClientId = ""
                    ModConfig.save()
                    tryInitializeDiscord(defaultId)
                }
            }
        }

        // Any screen init drops api overrides, but only when apiDetails is set; other api values
        // alone don't trigger the reset.
        ScreenEvents.AFTER_INIT.register { client, screen, scaledWidth, scaledHeight ->
            if (apiDetails != null) apiReset()
            
            // Discord Invalid ID Screen
            if (isIdInvalid || isDiscordMissing) {
                val cfg = ModConfig.instance()
                val showForMissing = shouldShowDiscordMissingScreen(cfg)
                val showForInvalid = isIdInvalid
                val isTitle = screen is class_442
                val isGame = client.field_1687 != null
                // Shown over a class_442 screen, or over any screen in-world when allowed. The
                // replacement is scheduled with execute so it happens after this init callback
                // returns. The early return keeps the replaced screen from being mapped, and
                // closing returns to that same screen.
                if ((showForInvalid || showForMissing) && (isTitle || (isGame && cfg.showInvalidIdScreenInGame))) {
                    if (!hasShownInvalidIdScreen) {
                        hasShownInvalidIdScreen = true
                        val isCustom = cfg.customDiscordClientId.isNotEmpty()
                        class_310.method_1551().execute {
                            class_310.method_1551().method_1507(InvalidIdScreen(screen, isCustom, isDiscordMissing, {
                                isIdInvalid = false
                                isDiscordMissing = false
                                hasShownInvalidIdScreen = false
                                val newId = ModConfig.instance().customDiscordClientId.toLongOrNull() ?: defaultId
                                tryInitializeDiscord(newId)
                            }) {
                                if (isDiscordMissing) setNextDiscordMissingReminder(ModConfig.instance())
                                hasShownInvalidIdScreen = true
                                class_310.method_1551().method_1507(screen)
                            })
                        }
                        return@register
                    }
                } else if (isGame && !cfg.showInvalidIdScreenInGame && isIdInvalid && ModConfig.instance().customDiscordClientId.isNotEmpty()) {
                    ModConfig.instance().customDiscordClientId = ""
                    ModConfig.save()
                    tryInitializeDiscord(defaultId)
                }
            }
            
            // Handle Migration Screen
            if (migrationChanges.isNotEmpty() && !hasShownMigrationScreen) {
                if (screen is class_442) {
                    hasShownMigrationScreen = true
                    class_310.method_1551().execute {
                        ModConfig.applyLegacyFixes(migrationChanges)
                        class_310.method_1551().method_1507(MigrationNotificationScreen(screen, migrationChanges))
                    }
                    return@register
                }
            }

            // Reset serverOverride on menus
            if ((screen is class_442 || screen is class_500) && serverOverride != null) {
                serverOverride = null
                hasSentServerWarning = ModConfig.instance().disableServerReminder
                val cfg = ModConfig.instance()
                val finalId = cfg.customDiscordClientId.toLongOrNull() ?: defaultId
                tryInitializeDiscord(finalId)
            }

            // This screen type gets the game status recalculated rather than a mapping from
            // resolveClassMapping.
            if (screen is class_433) {
                updateGameStatus(client)
                return@register
            }

            // Only the class mapping decides the status; an unmapped screen leaves the previous
            // presence in place. For example, a screen matched by class as VIDEO_OPTIONS whose
            // title contains "settings" maps to MOD_CONFIG by title, which is logged as a
            // mismatch. With useOverrideScreenOnce, the title mapping is used for the first init
            // of that instance and the class mapping for any later init.
            val className = screen.javaClass.name.lowercase()
            val screenTitle = screen.method_25440().string
            val classMapped = resolveClassMapping(screen, className, screenTitle)
            val titleMapped = resolveTitleMapping(screenTitle)
            recordScreenEvent(screen, classMapped)
            if (classMapped != null) {
                // Only the types are compared; the text of the two mappings may differ.
                if (titleMapped != null && classMapped.type != titleMapped.type) {
                    appendMismatchLog(screen, "Screen mapping mismatch. Class mapping=${classMapped.type} title mapping=${titleMapped.type}")
                    if (ModConfig.instance().useOverrideScreenOnce && !fallbackAttemptedScreens.contains(screen)) {
                        fallbackAttemptedScreens.add(screen)
                        setScreen(titleMapped.type, titleMapped.details, titleMapped.state)
                    } else {
                        setScreen(classMapped.type, classMapped.details, classMapped.state)
                    }
                } else {
                    setScreen(classMapped.type, classMapped.details, classMapped.state)
                }
            }
        }

        // The address is compared with the previous join. First join to address A: the state
        // resets and joinCount goes 0 to 1. A later join while still on A raises joinCount to 2
        // with no reset. A join without a server entry always resets, so it gives 1.
        ClientPlayConnectionEvents.JOIN.register { _, _, _ ->
            val client = class_310.method_1551()
            val serverEntry = client.method_1558()
            val address = serverEntry?.field_3761?.lowercase()
            
            if (serverEntry != null) {
                if (currentServerIp != address) {
                    joinCount = 0
                    currentServerIp = address
                    initialBrand = null
                    initialWorld = null
                    currentActivityTime = Instant.now()
                }
            } else {
                currentServerIp = null
                joinCount = 0
                initialBrand = null
                initialWorld = null
                currentActivityTime = Instant.now()
            }
            joinCount++
            hasSentServerWarning = ModConfig.instance().disableServerReminder
            
            // Start the check timer
            lobbyCheckTick = 50
            
            // A leftover override is dropped, and the client ID is restored before the new server
            // can send its own payload.
            if (serverOverride != null) {
                serverOverride = null
                hasSentServerWarning = ModConfig.instance().disableServerReminder
                val cfg = ModConfig.instance()
                val finalId = cfg.customDiscordClientId.toLongOrNull() ?: defaultId
                tryInitializeDiscord(finalId)
                updatePresence()
            }
            // Only the first join to an address updates at once; transfers wait for the lobby
            // check in the tick handler.
            if (joinCount == 1) {
                updateGameStatus(client)
            }
        }

        // setScreen here also restarts the activity time.
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            serverOverride = null
            lobbyCheckTick = -1
            hasSentServerWarning = ModConfig.instance().disableServerReminder
            setScreen(ScreenType.MENU, "On Main Menu", "Idle")
        }

        // Swallows every failure, and the command always returns 1. The enabled case is also
        // reported, so a repeated click gives feedback.
        ClientCommandRegistrationCallback.EVENT.register { dispatcher, _ ->
            try {
                dispatcher.register(ClientCommandManager.literal("mon_disable_server_reminder").executes { context ->
                    try {
                        val configData = ModConfig.instance()
                        if (configData.disableServerReminder) {
                            class_310.method_1551().field_1724?.method_7353(class_2561.method_43470("This is already disabled."), false)
                        } else {
                            configData.disableServerReminder = true
                            ModConfig.save()
                            class_310.method_1551().field_1724?.method_7353(class_2561.method_43470("Server reminders disabled."), false)
                        }
                    } catch (e: Exception) {}
                    1
                })
            } catch (e: Exception) {}
        }

        // Stops the connector when the JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread {
            connector.stop()
        })
    }

    /**
     * Set on every tick to whether a screen was open, for the screen-closed check.
     */
    private var wasInScreen = false

    /**
     * Picks multiplayer, singleplayer or menu by what the client holds. For example, with
     * joinCount 2 and hideServerOnTransfer on, the result is "Playing Multiplayer" / "In a
     * Sub-server". In singleplayer with generalShowWorldName on and a world named Alpha, it gives
     * "Playing Alpha (Singleplayer)" / "Alpha". Any Throwable from the integrated-server calls is
     * treated as absent.
     */
    private fun updateGameStatus(client: class_310) {
        val serverEntry = client.method_1558()
        val cfg = ModConfig.instance()
        if (serverEntry != null) {
            lastScreenType = ScreenType.PLAYING_MP
            val isTransfer = joinCount > 1 && cfg.hideServerOnTransfer
            if (isTransfer) {
                lastBaseDetails = "Playing Multiplayer"
                lastBaseState = "In a Sub-server"
            } else {
                lastBaseDetails = if (cfg.multiplayerShowName) {
                    serverEntry.field_3752?.let { "Playing $it (Multiplayer)" } ?: "Playing Multiplayer"
                } else {
                    "Playing Multiplayer"
                }
                // field_3761 is the same value JOIN lowercases into currentServerIp. It is shown
                // as-is here, so updatePresence's hideIp check may later mask it.
                lastBaseState = if (cfg.multiplayerShowIp) serverEntry.field_3761 else "Playing Multiplayer"
            }
        } else {
            val integratedServer = try { client.method_1576() } catch (e: Throwable) { null }
            if (integratedServer != null) {
                lastScreenType = ScreenType.PLAYING_SP
                val worldName = try { integratedServer.method_27728().method_150() } catch (e: Throwable) { null }
                lastBaseDetails = if (cfg.generalShowWorldName) {
                    if (!worldName.isNullOrEmpty()) {
                        "Playing $worldName (Singleplayer)"
                    } else {
                        "In Singleplayer World"
                    }
                } else {
                    "In Singleplayer World"
                }
                lastBaseState = if (cfg.generalShowWorldName && !worldName.isNullOrEmpty()) {
                    worldName
                } else {
                    "Playing SP"
                }
            } else {
                lastScreenType = ScreenType.MENU
                lastBaseDetails = "On Main Menu"
                lastBaseState = "Idle"
            }
        }
        updatePresence()
    }

    /**
     * Without an IPC hint, start is never attempted and the result is missing Discord. A start
     * failure is classified by its message: text containing "invalid client id" means an invalid
     * ID; "not running", "pipe" or "connect" means Discord is missing; anything else also counts
     * as an invalid ID. Returns true only when start succeeds.
     */
    fun tryInitializeDiscord(id: Long): Boolean {
        val hint = findDiscordIpcHint()
        if (hint == null) {
            isDiscordMissing = true
            isIdInvalid = false
            return false
        }
        try {
            connector.start(id, true)
            isIdInvalid = false
            isDiscordMissing = false
            return true
        } catch (e: Throwable) {
            val msg = e.message?.lowercase() ?: ""
            if (msg.contains("invalid client id")) {
                isIdInvalid = true
                isDiscordMissing = false
            } else if (msg.contains("not running") || msg.contains("pipe") || msg.contains("connect")) {
                isDiscordMissing = true
                isIdInvalid = false
            } else {
                isIdInvalid = true
                isDiscordMissing = false
            }
            logger.error("Discord SDK Connection Failed: Missing=$isDiscordMissing, Invalid=$isIdInvalid", e)
            return false
        }
    }

    /**
     * Every mapped screen restarts the activity time, so the shown timer counts from the latest
     * screen unless showTotalPlaytime is on.
     */
    private fun setScreen(type: ScreenType, details: String, state: String) {
        lastScreenType = type
        lastBaseDetails = details
        lastBaseState = state
        currentActivityTime = Instant.now()
        updatePresence()
    }

    @JvmStatic
    fun apiSetStatus(details: String, state: String) {
        apiDetails = details
        apiState = state
        scheduleApiDebounce()
    }

    @JvmStatic
    fun apiSetClientId(clientId: Long) {
        apiClientId = clientId
        scheduleApiDebounce()
    }

    @JvmStatic
    fun apiSetButtons(label1: String, url1: String, label2: String, url2: String) {
        apiButton1 = label1 to url1
        apiButton2 = label2 to url2
        scheduleApiDebounce()
    }

    @JvmStatic
    fun apiSetTimestamp(epochSeconds: Long) {
        apiTimestamp = Instant.ofEpochSecond(epochSeconds)
        scheduleApiDebounce()
    }

    @JvmStatic
    fun apiReset() {
        apiDetails = null
        apiState = null
        apiClientId = null
        apiButton1 = null
        apiButton2 = null
        apiTimestamp = null
        scheduleApiDebounce()
    }

    /**
     * Null means not set. Each set value takes precedence over both the server override and the
     * base presence.
     */
    private var apiDetails: String? = null
    private var apiState: String? = null
    private var apiClientId: Long? = null
    private var apiButton1: Pair<String, String>? = null
    private var apiButton2: Pair<String, String>? = null
    private var apiTimestamp: Instant? = null

    private enum class ScreenType {
        MENU, SELECT_WORLD, CREATE_WORLD, MULTIPLAYER, PLAYING_SP, PLAYING_MP, OPTIONS,
        SOUND_OPTIONS, VIDEO_OPTIONS, CONTROLS_OPTIONS, RESOURCE_PACKS, MOD_MENU, GAME_PAUSE,
        LOADING, MOD_CONFIG
    }
    private data class ScreenMapping(val type: ScreenType, val details: String, val state: String)

    /**
     * Returns quietly while no IPC path exists. Privacy mode forces the default ID, fixed text and
     * no buttons. Otherwise each field resolves in order: api value, then server value if its
     * config toggle allows it, then base value.
     */
    internal fun updatePresence() {
        if (isDiscordMissing) {
            val hint = findDiscordIpcHint()
            if (hint == null) return
            isDiscordMissing = false
        }
        val cfg = ModConfig.instance()
        if (cfg.privacyMode) {
            val defaultId = 1439645756276609105L
            tryInitializeDiscord(defaultId)
            val timestamp = if (cfg.showTotalPlaytime) gameLaunchTime else currentActivityTime
            connector.updatePresence("Playing Minecraft", "In Game", "minecraft", "Minecraft", timestamp)
            return
        }

        val defaultId = 1439645756276609105L
        val configId = cfg.customDiscordClientId.toLongOrNull()
        
        var finalId = apiClientId ?: configId ?: defaultId
        var details = apiDetails ?: lastBaseDetails
        var state = apiState ?: lastBaseState
        var largeImageKey = "minecraft"
        val largeImageText = "Minecraft"
        var btn1Label: String? = null
        var btn1Url: String? = null
        var btn2Label: String? = null
        var btn2Url: String? = null

        /**
         * Set api buttons replace all server buttons, because the server buttons below apply only
         * while btn1Label is still null.
         */
        if (apiButton1 != null) {
            btn1Label = apiButton1?.first
            btn1Url = apiButton1?.second
            btn2Label = apiButton2?.first
            btn2Url = apiButton2?.second
        }

        serverOverride?.let { ov ->
            if (ov.clientId.isNotEmpty() && cfg.multiplayerShowName) {
                if (apiClientId == null) {
                    ov.clientId.toLongOrNull()?.let { finalId = it }
                }
            }
            if (ov.details.isNotEmpty() && cfg.multiplayerShowName && apiDetails == null) {
                details = ov.details
            }
            if (ov.state.isNotEmpty() && cfg.multiplayerShowIp && apiState == null) {
                state = ov.state
            }
            if (ov.largeImage.isNotEmpty() && cfg.multiplayerShowName) largeImageKey = ov.largeImage
            
            if (cfg.multiplayerShowName && btn1Label == null) {
                if (ov.button1Label.isNotEmpty()) btn1Label = ov.button1Label
                if (ov.button1Url.isNotEmpty()) btn1Url = ov.button1Url
                if (ov.button2Label.isNotEmpty()) btn2Label = ov.button2Label
                if (ov.button2Url.isNotEmpty()) btn2Url = ov.button2Url
            }

            // Checked after the server's own details, so hideServerName overrides them too, but
            // not api details.
            if (ov.hideServerName && apiDetails == null) {
                details = "Playing Multiplayer"
            }
            if (ov.hideIp && apiState == null) {
                // Only hide states that look like an address
                if (state.contains(".") || state.contains(":") || state.any { it.isDigit() } || state.lowercase() == "localhost") {
                    state = "Multiplayer"
                }
            }
        }
        
        /**
         * Runs the connector start on every update. When the server's ID is the one chosen, a
         * failure that marks it invalid is reported to the server, isIdInvalid is cleared, and the
         * configured or default ID is tried instead. Otherwise the chosen ID is started directly.
         */
        serverOverride?.let { ov ->
            if (ov.clientId.isNotEmpty() && cfg.multiplayerShowName) {
                val serverId = ov.clientId.toLongOrNull()
                if (serverId == finalId) {
                    val success = tryInitializeDiscord(finalId)
                    if (!success && isIdInvalid) {
                        // Report invalid ID to server
                        ClientPlayNetworking.send(MonErrorPayload("Invalid Client ID provided by server: ${ov.clientId}"))

                        // Fallback
                        finalId = configId ?: defaultId
                        isIdInvalid = false
                        tryInitializeDiscord(finalId)
                    }
                } else {
                    tryInitializeDiscord(finalId)
                }
            } else {
                tryInitializeDiscord(finalId)
            }
        } ?: tryInitializeDiscord(finalId)

        /**
         * An api timestamp wins; otherwise showTotalPlaytime chooses between game launch and the
         * current activity.
         */
        val timestamp = apiTimestamp ?: if (cfg.showTotalPlaytime) gameLaunchTime else currentActivityTime
        connector.updatePresence(details, state, largeImageKey, largeImageText, timestamp, btn1Label, btn1Url, btn2Label, btn2Url)
    }

    @JvmStatic
    fun updateExternalStatus(details: String, state: String) {
        if (isDiscordMissing) return
        this.lastBaseDetails = details
        this.lastBaseState = state
        updatePresence()
    }
}
