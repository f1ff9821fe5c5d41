/*
 * Lets Java hold a Kotlin lazy. The default mode synchronizes, so the initializer runs once even
 * across threads.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/** Kotlin's lazy {}: the value is made on the first getValue() and kept. */
public final class LazyValue {
    private final Lazy<?> delegate;

    public LazyValue(Function0<?> initializer) {
        delegate = LazyKt.lazy(initializer);
    }

    public Object getValue() {
        return delegate.getValue();
    }
}
