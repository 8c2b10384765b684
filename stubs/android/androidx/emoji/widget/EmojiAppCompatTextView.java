/*
 * Stand-in for androidx.emoji.widget.EmojiAppCompatTextView (androidx.emoji, not served here). The layouts name it
 * as a tag; it is the plain AppCompatTextView, which shows emoji with the platform's font.
 */
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * An emoji-capable text view.
 */
public class EmojiAppCompatTextView extends AppCompatTextView {

    public EmojiAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
