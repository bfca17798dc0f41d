// Stands in for the data-binding runtime (android.databinding, not served here): the mapper from a
// layout (its id, or its root's "layout/<name>_0" tag) to the binding class made for it.
package android.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    public abstract int getLayoutId(String tag);

    /** Mappers of the libraries this one's layouts come with; asked in turn for layouts this one lacks. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
