// Stands in for the data-binding runtime (android.databinding, not served here): the name under which
// the dialogs call DataBindingUtil.bind(View).
package android.databinding;

import android.view.View;

public class f_2 {
    public static <T extends ViewDataBinding> T a(View root) {
        return DataBindingUtil.a(root);
    }
}
