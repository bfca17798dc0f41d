// Stands in for the data-binding runtime (android.databinding, not served here): the component type
// that the bindings and the mapper take. The app has no instance binding adapters, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
