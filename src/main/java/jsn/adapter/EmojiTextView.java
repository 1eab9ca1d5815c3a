/*
 * A TextView subclass that adds no behaviour; its constructor only forwards context and XML
 * attributes.
 */
package jsn.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the suggestion strip (hint_item).
 */
public class EmojiTextView extends TextView {

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
