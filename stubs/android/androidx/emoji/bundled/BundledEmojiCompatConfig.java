/*
 * Stand-in for androidx.emoji.bundled.BundledEmojiCompatConfig (androidx.emoji-bundled, not
 * served). See EmojiCompat: the platform font shows the emoji, so no font is bundled.
 */
package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;

/**
 * The EmojiCompat set-up with the font shipped in the app.
 */
public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    public BundledEmojiCompatConfig(Context context) {
    }
}
