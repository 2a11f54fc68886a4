/*
 * Stand-in for data binding's DataBindingUtil (androidx.databinding), whose runtime no registry
 * here serves. setContentView sets the layout and binds its root with the binding class named
 * after the layout (activity_x_y -> ActivityXYBinding) in the "databinding" package beside the
 * activity, through that class's static bind(View).
 */
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String activityClass = activity.getClass().getName();
        StringBuilder name = new StringBuilder(activityClass.substring(0, activityClass.lastIndexOf('.') + 1))
                .append("databinding.");
        for (String part : activity.getResources().getResourceEntryName(layoutId).split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        name.append("Binding");
        try {
            return (T) Class.forName(name.toString()).getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot bind layout with " + name, e);
        }
    }
}
