// Stand-in for discord-game-sdk4j's activity types.
package de.jcm.discordgamesdk.activity;

public enum ActivityType {
    PLAYING
}
