// Stand-in for discord-game-sdk4j's activity manager: sends the activity to Discord.
package de.jcm.discordgamesdk;

import com.google.gson.JsonObject;
import de.jcm.discordgamesdk.activity.Activity;
import java.util.UUID;

public class ActivityManager {
    private final Core core;

    ActivityManager(Core core) {
        this.core = core;
    }

    /**
     * Unlike the library, there is no overload taking a callback, and Discord's reply is never
     * read.
     */
    public void updateActivity(Activity activity) {
        JsonObject args = new JsonObject();
        args.addProperty("pid", ProcessHandle.current().pid());
        args.add("activity", activity.toJson());
        JsonObject command = new JsonObject();
        command.addProperty("cmd", "SET_ACTIVITY");
        command.add("args", args);
        command.addProperty("nonce", UUID.randomUUID().toString());
        core.send(Core.OP_FRAME, command);
    }
}
