// Stand-in for discord-game-sdk4j's activity, turned into the JSON of Discord's SET_ACTIVITY.
package de.jcm.discordgamesdk.activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class Activity implements AutoCloseable {
    private ActivityType type = ActivityType.PLAYING;
    private String details;
    private String state;
    private final ActivityTimestamps timestamps = new ActivityTimestamps();
    private final ActivityAssets assets = new ActivityAssets();
    private ActivityButtonsMode buttonsMode = ActivityButtonsMode.SECRETS;
    private final List<ActivityButton> buttons = new ArrayList<>();

    public void setType(ActivityType type) {
        this.type = type;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ActivityTimestamps timestamps() {
        return timestamps;
    }

    public ActivityAssets assets() {
        return assets;
    }

    public void setActivityButtonsMode(ActivityButtonsMode mode) {
        this.buttonsMode = mode;
    }

    public void addButton(ActivityButton button) {
        if (buttonsMode != ActivityButtonsMode.BUTTONS) throw new IllegalStateException("Buttons need ActivityButtonsMode.BUTTONS");
        if (buttons.size() >= 2) throw new IllegalStateException("An activity holds at most 2 buttons");
        buttons.add(button);
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", type.ordinal());
        if (details != null) json.addProperty("details", details);
        if (state != null) json.addProperty("state", state);
        if (timestamps.start != null) {
            JsonObject start = new JsonObject();
            start.addProperty("start", timestamps.start.toEpochMilli());
            json.add("timestamps", start);
        }
        JsonObject assetsJson = new JsonObject();
        if (assets.largeImage != null) assetsJson.addProperty("large_image", assets.largeImage);
        if (assets.largeText != null) assetsJson.addProperty("large_text", assets.largeText);
        json.add("assets", assetsJson);
        if (!buttons.isEmpty()) {
            JsonArray array = new JsonArray();
            for (ActivityButton button : buttons) {
                JsonObject b = new JsonObject();
                b.addProperty("label", button.label());
                b.addProperty("url", button.url());
                array.add(b);
            }
            json.add("buttons", array);
        }
        return json;
    }

    /**
     * Frees nothing in this stub, whereas discord-game-sdk4j's Activity holds native memory that
     * close releases.
     */
    @Override
    public void close() {
    }
}
