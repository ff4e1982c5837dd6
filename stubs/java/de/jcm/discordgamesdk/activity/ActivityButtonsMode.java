// Stand-in for discord-game-sdk4j's choice between buttons and secrets on an activity.
package de.jcm.discordgamesdk.activity;

public enum ActivityButtonsMode {
    SECRETS, BUTTONS
}
