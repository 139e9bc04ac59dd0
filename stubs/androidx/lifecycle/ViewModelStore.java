// Stand-in for AndroidX ViewModelStore: the view models of one owner, one per class.
package androidx.lifecycle;

import java.util.HashMap;
import java.util.Map;

public class ViewModelStore {

    final Map<Class<?>, ViewModel> models = new HashMap<>();

    /** Tells every view model its owner is gone and forgets them. */
    public final void clear() {
        for (ViewModel model : models.values()) {
            model.onCleared();
        }
        models.clear();
    }
}
