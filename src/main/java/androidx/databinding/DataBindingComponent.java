// What an Android build generates for data binding: the component interface, empty as no binding adapter needs an instance.
package androidx.databinding;

public interface DataBindingComponent {
}
