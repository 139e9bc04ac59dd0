package viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * The about screen's view model; it holds nothing.
 */
public class AboutViewModel extends ViewModel {
}
