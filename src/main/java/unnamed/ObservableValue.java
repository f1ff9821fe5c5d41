/*
 * Exposes MutableLiveData's constructors, with or without a starting value, under its own type.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

/** A LiveData that its owner sets and posts. */
public class ObservableValue<T> extends MutableLiveData<T> {
    public ObservableValue() {
        super();
    }

    public ObservableValue(T value) {
        super(value);
    }
}
