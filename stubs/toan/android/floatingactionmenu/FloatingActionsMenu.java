// Stand-in for toan.android.floatingactionmenu.FloatingActionsMenu (a fork of getbase's menu that is not
// served here): getbase's FloatingActionsMenu under the fork's name, so one layout serves both simulators.
package toan.android.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;

public class FloatingActionsMenu extends com.getbase.floatingactionbutton.FloatingActionsMenu {
    public FloatingActionsMenu(Context context) {
        super(context);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
