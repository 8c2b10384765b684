package com.tellano.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link clicks are handed to onLinkClick instead of being opened; touch actions other than
 * finger-up still go to the normal link handling.
 */
public abstract class TextViewLinkHandler extends LinkMovementMethod{
    
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Moves the touch point into layout coordinates by subtracting padding and adding scroll:
        // x=50 with left padding 16 and scrollX 0 becomes 34.
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // Only the first URL span at that text offset is reported. True is returned for every
        // finger-up, so the event is consumed even when no link was hit.
        URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
        if (link.length != 0) {
            onLinkClick(link[0].getURL());
        }
        return true;
    }
    public abstract void onLinkClick(String url);
}
