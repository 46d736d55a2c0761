package android.databinding;

/**
 * The component handed to generated bindings. No binding adapter of this app is an instance
 * method, so it has no getters.
 */
public interface DataBindingComponent {
}
