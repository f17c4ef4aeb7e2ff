/*
 * Stand-in for ijkplayer's (tv.danmaku.ijk.media:ijkplayer-java) IjkLibLoader, which isn't served: the
 * loader that IjkMediaPlayer.loadLibrariesOnce takes for its native libraries.
 */
package tv.danmaku.ijk.media.player;

/** Loads the player's native libraries (none in this stand-in). */
public interface IjkLibLoader {
}
