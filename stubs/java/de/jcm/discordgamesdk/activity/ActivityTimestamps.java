// Stand-in for discord-game-sdk4j's activity timestamps.
package de.jcm.discordgamesdk.activity;

import java.time.Instant;

public class ActivityTimestamps {
    Instant start;

    public void setStart(Instant start) {
        this.start = start;
    }
}
