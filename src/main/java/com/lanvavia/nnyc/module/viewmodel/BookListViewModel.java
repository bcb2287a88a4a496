/*
 * Holds the state of the book list screen: deleting a book, choosing the learning book, checking
 * whether one book is downloaded, and marking the downloaded books in a list. Server calls report
 * success through deleteResult or currentBookId, and errors through message. The two
 * database-backed methods read the current user's download records as live data. Each attaches
 * that live data to a MediatorLiveData for one emission and then removes it. MediatorLiveData
 * reads its sources only while it is observed itself, so selectBookState or bookListState needs an
 * active observer for those results to arrive.
 */
package com.lanvavia.nnyc.module.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.lanvavia.nnyc.adapter.ManageBookAdapter.BookItem;
import com.lanvavia.nnyc.network.ApiService;
import com.lanvavia.nnyc.app.NnycApplicationLike;
import com.lanvavia.nnyc.data.local.database.entity.DownloadRecord;
import com.lanvavia.nnyc.data.local.prefs.LocalSettings;
import com.lanvavia.nnyc.module.selectbook.SelectBookState;
import com.lanvavia.nnyc.modulemanager.ModuleCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookListViewModel extends ViewModel {

    private MutableLiveData<String> currentBookId = new MutableLiveData<>();
    private MutableLiveData<String> deleteResult = new MutableLiveData<>();
    private MediatorLiveData<SelectBookState> selectBookState = new MediatorLiveData<>();
    private MutableLiveData<String> message = new MutableLiveData<>();

    private MediatorLiveData<Object> mergedLiveData = new MediatorLiveData<>();

    private MediatorLiveData<List<BookItem>> bookListState = new MediatorLiveData<>();

    public MediatorLiveData<SelectBookState> getSelectBookState() {
        return selectBookState;
    }

    public MediatorLiveData<List<BookItem>> getBookList() {
        return bookListState;
    }

    public MutableLiveData<String> getMessage() {
        return message;
    }

    public MutableLiveData<String> getDeleteResult() {
        return deleteResult;
    }

    public MutableLiveData<String> getCurrentBookId() {
        return currentBookId;
    }

    /**
     * On success the requested bookId is posted rather than the server result, so an observer
     * knows which book to remove. eid is passed through to the server unchanged.
     */
    public void deleteBook(String bookId, String eid) {
        ApiService.deleteBook(bookId, eid)
                .execute()
                .onError((code, m) -> {
                    message.setValue(m);
                })
                .onSuccess(result -> {
                    deleteResult.setValue(bookId);
                });
    }

    /**
     * On success the requested id is posted to currentBookId; a failure posts the message text.
     */
    public void setLearningBook(String bookId) {
        ModuleCaller moduleCaller = new ModuleCaller();
        moduleCaller.setLearningBook(bookId,
                result -> {
                    currentBookId.setValue(bookId);
                    return null;
                }).onError((code, msg) -> {
            message.setValue(msg);
        });
    }

    /**
     * Posts whether the book may be selected, passing target through unchanged. A record with
     * isDownloaded true gives SelectBookState(false, target). A missing record or a null flag
     * gives true.
     */
    public void refreshBookState(String bookId, int bookType, int target) {
        LiveData<DownloadRecord> databaseLiveData = NnycApplicationLike.Companion.getDatabase().getRecordLiveData(LocalSettings.INSTANCE.getUserId(), bookId);
        selectBookState.addSource(
                databaseLiveData,
                record -> {
                    boolean disableSelect = record != null && (record.isDownloaded() != null ? record.isDownloaded() : false);
                    selectBookState.setValue(new SelectBookState(!disableSelect, target));
                    // The source is removed after its first value, so later database changes do
                    // not post again. Each call adds a fresh source.
                    selectBookState.removeSource(databaseLiveData);
                }
        );
    }

    /**
     * Marks the given items as downloaded in place and posts them once. Keys use String.valueOf so
     * they match the String ids of the records, and every item sharing an id is kept under that id.
     */
    public void markDownloaded(List<BookItem> books) {
        // Groups the items by id so one record updates every matching item. Two items with id 7
        // both end up under the key "7".
        final Map<String, List<BookItem>> map = new HashMap<>();
        for (BookItem bookItem : books) {
            String key = String.valueOf(bookItem.getBookId());
            List<BookItem> items = map.get(key);
            if (items == null) {
                items = new ArrayList<>();
                map.put(key, items);
            }
            items.add(bookItem);
        }
        LiveData<List<DownloadRecord>> databaseLiveData = NnycApplicationLike.Companion.getDatabase().getRecordsLiveData(LocalSettings.INSTANCE.getUserId());
        bookListState.addSource(
                databaseLiveData,
                records -> {
                    // A null list posts nothing, but the source below is still removed, so a new
                    // call is needed to try again.
                    if (records != null) {
                        for (DownloadRecord record : records) {
                            Boolean downloaded = record.isDownloaded();
                            if (downloaded != null && downloaded) {
                                Log.d("Check BookList Download", "onChanged: bookId" + record.getBookId());
                                List<BookItem> items = map.get(record.getBookId());
                                if (items != null) {
                                    for (BookItem bookItem : items) {
                                        // Progress 100 marks the item as fully downloaded; the
                                        // items are changed in place, and they are the same
                                        // objects as in the caller's list.
                                        bookItem.setProgress(100.0f);
                                    }
                                }
                            }
                        }
                        // The posted list follows the input order. Items with
                        // no downloaded record keep their progress.
                        bookListState.setValue(new ArrayList<>(books));

                    }
                    bookListState.removeSource(databaseLiveData);
                }
        );
    }

}
