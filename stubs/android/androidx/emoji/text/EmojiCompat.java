/*
 * Stand-in for androidx.emoji.text.EmojiCompat (androidx.emoji). androidx.emoji is not served here
 * (nor are emoji2-bundled and emoji2-views); the emoji views of this stand-in are plain AppCompat
 * text views, which show emoji with the platform's own font, so there is nothing to set up.
 */
package androidx.emoji.text;

/**
 * The process-wide emoji set-up.
 */
public class EmojiCompat {

    private static EmojiCompat sInstance;

    private EmojiCompat() {
    }

    /**
     * Sets EmojiCompat up; the first call makes the instance and later calls return it.
     */
    public static synchronized EmojiCompat init(Config config) {
        if (sInstance == null) {
            sInstance = new EmojiCompat();
        }
        return sInstance;
    }

    /**
     * Where EmojiCompat gets its emoji font from.
     */
    public abstract static class Config {

        protected Config() {
        }
    }
}
