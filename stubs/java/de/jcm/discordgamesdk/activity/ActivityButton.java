// Stand-in for discord-game-sdk4j's activity button: a label and a URL.
package de.jcm.discordgamesdk.activity;

public record ActivityButton(String label, String url) {
}
