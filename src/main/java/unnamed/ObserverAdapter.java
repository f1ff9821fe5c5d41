/*
 * Adapts a Kotlin function to a LiveData Observer: each onChanged passes the value straight
 * through and discards the function's result.
 */
package unnamed;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/** An Observer that hands each value to a function; every id forwards alike. */
public final class ObserverAdapter implements Observer<Object> {
    private final Function1<Object, ?> function;
    private final int id;

    public ObserverAdapter(Function1<Object, ?> function, int id) {
        this.function = function;
        this.id = id;
    }

    @Override
    public void onChanged(Object value) {
        function.invoke(value);
    }
}
