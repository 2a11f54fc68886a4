/*
 * Stand-in for data binding's ViewDataBinding (androidx.databinding), whose runtime no registry
 * here serves: only the base type of the binding classes.
 */
package androidx.databinding;

public abstract class ViewDataBinding {
}
