/* Stand-in for Discord's Game SDK native library, which can't be had here: the build compiles it
 * with gcc so that NativeLoader and System.load have a real shared library to load. The IPC work
 * itself is done by the de.jcm.discordgamesdk stand-in in Java. */
int discord_game_sdk_stand_in(void) { return 1; }
