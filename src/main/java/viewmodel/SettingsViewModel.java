package viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * The settings screen's view model; it holds nothing.
 */
public class SettingsViewModel extends ViewModel {
}
