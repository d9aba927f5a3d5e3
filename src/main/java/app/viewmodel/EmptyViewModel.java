package app.viewmodel;

import androidx.lifecycle.ViewModel;

/** A ViewModel that holds nothing, for screens that only need one to exist. */
public final class EmptyViewModel extends ViewModel {
}
