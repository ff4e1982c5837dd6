// Stand-in for discord-game-sdk4j's creation parameters: the application (client) ID.
package de.jcm.discordgamesdk;

public class CreateParams {
    private long clientId;
    private long flags;

    public static long getDefaultFlags() {
        return 0;
    }

    public void setClientID(long clientId) {
        this.clientId = clientId;
    }

    public long getClientID() {
        return clientId;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }
}
