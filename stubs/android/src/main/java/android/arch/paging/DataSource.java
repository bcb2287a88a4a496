// Stand-in for android.arch.paging:runtime 1.x (android.arch.paging.DataSource): a source of pages of data, made by its Factory.
package android.arch.paging;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DataSource<Key, Value> {
    private final AtomicBoolean invalid = new AtomicBoolean(false);

    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }

    public void invalidate() {
        invalid.set(true);
    }

    public boolean isInvalid() {
        return invalid.get();
    }
}
