// Stand-in for the binding component interface that the Android build generates for an app
// (androidx.databinding.DataBindingComponent): the data binding runtime that BRVAH uses names it.
package androidx.databinding;

/**
 * Supplies instance binding adapters to generated bindings; this app declares none.
 */
public interface DataBindingComponent {
}
