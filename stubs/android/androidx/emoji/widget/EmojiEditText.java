/*
 * Stand-in for androidx.emoji.widget.EmojiEditText (androidx.emoji, not served here). The layouts name it
 * as a tag; it is the plain AppCompatEditText, which shows emoji with the platform's font.
 */
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An emoji-capable edit text.
 */
public class EmojiEditText extends AppCompatEditText {

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
