// Stand-in for AndroidX ViewModelProvider: hands out an owner's view model of a class, made on first use.
package androidx.lifecycle;

public class ViewModelProvider {

    private final ViewModelStore store;

    public ViewModelProvider(ViewModelStoreOwner owner) {
        store = owner.getViewModelStore();
    }

    /** The owner's instance of modelClass; the first call makes it with the no-argument constructor. */
    public <T extends ViewModel> T get(Class<T> modelClass) {
        ViewModel model = store.models.get(modelClass);
        if (model == null) {
            try {
                model = modelClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
            store.models.put(modelClass, model);
        }
        return modelClass.cast(model);
    }
}
