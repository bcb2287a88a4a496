// Stand-in for android.arch.paging:runtime 1.x (android.arch.paging.PagedList): a list that loads the next page from its PageKeyedDataSource when items near its end are read.
package android.arch.paging;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class PagedList<T> extends AbstractList<T> {

    public static class Config {
        public final int pageSize;
        public final int prefetchDistance;
        public final boolean enablePlaceholders;
        public final int initialLoadSizeHint;

        Config(int pageSize, int prefetchDistance, boolean enablePlaceholders, int initialLoadSizeHint) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.enablePlaceholders = enablePlaceholders;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        public static final class Builder {
            private int pageSize = -1;
            private int prefetchDistance = -1;
            private int initialLoadSizeHint = -1;
            private boolean enablePlaceholders = true;

            public Builder setPageSize(int pageSize) {
                this.pageSize = pageSize;
                return this;
            }

            public Builder setPrefetchDistance(int prefetchDistance) {
                this.prefetchDistance = prefetchDistance;
                return this;
            }

            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                this.enablePlaceholders = enablePlaceholders;
                return this;
            }

            public Builder setInitialLoadSizeHint(int initialLoadSizeHint) {
                this.initialLoadSizeHint = initialLoadSizeHint;
                return this;
            }

            public Config build() {
                if (pageSize < 1) {
                    throw new IllegalArgumentException("Page size must be a positive number");
                }
                int prefetch = prefetchDistance < 0 ? pageSize : prefetchDistance;
                int initial = initialLoadSizeHint < 0 ? pageSize * 3 : initialLoadSizeHint;
                return new Config(pageSize, prefetch, enablePlaceholders, initial);
            }
        }
    }

    public abstract static class BoundaryCallback<T> {
        public void onZeroItemsLoaded() {
        }

        public void onItemAtFrontLoaded(T itemAtFront) {
        }

        public void onItemAtEndLoaded(T itemAtEnd) {
        }
    }

    /** Told of items added at the end. */
    public abstract static class Callback {
        public abstract void onInserted(int position, int count);
    }

    private final List<T> items = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private final PageKeyedDataSource<Object, T> dataSource;
    private final Config config;
    private final BoundaryCallback<T> boundaryCallback;
    private final Executor fetchExecutor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Object nextKey;
    private boolean loading;
    private boolean endReached;

    @SuppressWarnings("unchecked")
    PagedList(DataSource<?, T> dataSource, Config config, BoundaryCallback<T> boundaryCallback, Executor fetchExecutor, Object initialKey) {
        this.dataSource = (PageKeyedDataSource<Object, T>) dataSource;
        this.config = config;
        this.boundaryCallback = boundaryCallback;
        this.fetchExecutor = fetchExecutor;
        loading = true;
        // Unlike the paging library, position, totalCount and enablePlaceholders are dropped, so
        // the list holds only loaded items and never null placeholders. An invalidated DataSource
        // also goes on delivering and paging.
        this.dataSource.loadInitial(new PageKeyedDataSource.LoadInitialParams<>(config.initialLoadSizeHint, config.enablePlaceholders),
                new PageKeyedDataSource.LoadInitialCallback<Object, T>() {
                    @Override
                    public void onResult(List<T> data, int position, int totalCount, Object previousPageKey, Object nextPageKey) {
                        onResult(data, previousPageKey, nextPageKey);
                    }

                    @Override
                    public void onResult(List<T> data, Object previousPageKey, Object nextPageKey) {
                        deliver(data, nextPageKey, true);
                    }
                });
    }

    @Override
    public synchronized T get(int index) {
        T item = items.get(index);
        loadAround(index);
        return item;
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

    /**
     * Holds the callback strongly and ignores previousSnapshot. The library keeps a weak reference
     * and reports changes made since the snapshot. Callback here has only onInserted.
     */
    public synchronized void addWeakCallback(List<T> previousSnapshot, Callback callback) {
        callbacks.add(callback);
    }

    public synchronized void removeWeakCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public DataSource<?, T> getDataSource() {
        return dataSource;
    }

    public Config getConfig() {
        return config;
    }

    /** Loads the next page once [index] is within the prefetch distance of the end. */
    public synchronized void loadAround(int index) {
        if (loading || endReached || nextKey == null || index < items.size() - config.prefetchDistance) {
            return;
        }
        loading = true;
        final Object key = nextKey;
        fetchExecutor.execute(() -> dataSource.loadAfter(new PageKeyedDataSource.LoadParams<>(key, config.pageSize),
                new PageKeyedDataSource.LoadCallback<Object, T>() {
                    @Override
                    public void onResult(List<T> data, Object adjacentPageKey) {
                        deliver(data, adjacentPageKey, false);
                    }
                }));
    }

    private void deliver(final List<T> data, final Object next, final boolean initial) {
        mainHandler.post(() -> {
            int start;
            List<Callback> toNotify;
            synchronized (PagedList.this) {
                start = items.size();
                items.addAll(data);
                nextKey = next;
                endReached = next == null;
                loading = false;
                toNotify = new ArrayList<>(callbacks);
            }
            if (!data.isEmpty()) {
                for (Callback callback : toNotify) {
                    callback.onInserted(start, data.size());
                }
            }
            // The library defers these until items near the front or end are read. Here they fire
            // on delivery, and onItemAtFrontLoaded fires after any non-empty initial page even
            // when a previous key was given.
            if (boundaryCallback != null) {
                if (initial && items.isEmpty()) {
                    boundaryCallback.onZeroItemsLoaded();
                } else if (initial) {
                    boundaryCallback.onItemAtFrontLoaded(items.get(0));
                }
                if (endReached && !items.isEmpty()) {
                    boundaryCallback.onItemAtEndLoaded(items.get(items.size() - 1));
                }
            }
        });
    }
}
