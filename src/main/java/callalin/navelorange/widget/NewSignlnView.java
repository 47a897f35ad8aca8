/*
 * A plain View subclass with no drawing or behavior of its own; each constructor only forwards to
 * the matching View constructor.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NewSignlnView extends View {
    public NewSignlnView(Context context) {
        super(context);
    }

    public NewSignlnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewSignlnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
