// Stand-in for the FancyButtons library (mehdi.sakout.fancybuttons), which no registry here serves.
// A plain clickable Button that layouts can hold; its label comes from android:text.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
