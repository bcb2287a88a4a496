// Stand-in for android.arch.paging:runtime 1.x (android.arch.paging.LivePagedListBuilder): a LiveData of a PagedList made from a fresh DataSource when first observed.
package android.arch.paging;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.LiveData;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class LivePagedListBuilder<Key, Value> {
    private final DataSource.Factory<Key, Value> factory;
    private final PagedList.Config config;
    private Key initialLoadKey;
    private PagedList.BoundaryCallback<Value> boundaryCallback;
    private Executor fetchExecutor;

    public LivePagedListBuilder(DataSource.Factory<Key, Value> factory, PagedList.Config config) {
        this.factory = factory;
        this.config = config;
    }

    public LivePagedListBuilder(DataSource.Factory<Key, Value> factory, int pageSize) {
        this(factory, new PagedList.Config.Builder().setPageSize(pageSize).build());
    }

    public LivePagedListBuilder<Key, Value> setInitialLoadKey(Key key) {
        initialLoadKey = key;
        return this;
    }

    public LivePagedListBuilder<Key, Value> setBoundaryCallback(PagedList.BoundaryCallback<Value> boundaryCallback) {
        this.boundaryCallback = boundaryCallback;
        return this;
    }

    public LivePagedListBuilder<Key, Value> setFetchExecutor(Executor fetchExecutor) {
        this.fetchExecutor = fetchExecutor;
        return this;
    }

    @SuppressWarnings("RestrictedApi")
    public LiveData<PagedList<Value>> build() {
        final Executor executor = fetchExecutor != null ? fetchExecutor : ArchTaskExecutor.getIOThreadExecutor();
        return new LiveData<PagedList<Value>>() {
            private boolean started;

            @Override
            protected void onActive() {
                // The PagedList is built once, on first activation. The paging library builds it
                // on the fetch executor and builds a new one whenever the DataSource is
                // invalidated; nothing here rebuilds it.
                if (started) return;
                started = true;
                // The first page is asked for on the main thread, where the app's requests are started.
                new Handler(Looper.getMainLooper()).post(() ->
                        setValue(new PagedList<>(factory.create(), config, boundaryCallback, executor, initialLoadKey)));
            }
        };
    }
}
