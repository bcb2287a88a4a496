/*
 * Holds the book-list actions: adding and removing a book for the current user through the
 * application repository, and two ApiService calls whose results reach observers as LiveData. Each
 * network call reports a failure message on messageLiveData and, on success, publishes the same
 * bookId it was given, so observers learn which book the call was for.
 */
package com.lanvavia.nnyc.module.selectbook;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.lanvavia.nnyc.app.NnycApplication;
import com.lanvavia.nnyc.network.ApiService;
import com.lanvavia.nnyc.data.local.prefs.UserPrefs;

public class BookListViewModel extends ViewModel {
    private MutableLiveData<String> messageLiveData;
    private MutableLiveData<String> addedBookLiveData;
    private MutableLiveData<String> learningBookLiveData;

    public BookListViewModel() {
        learningBookLiveData = new MutableLiveData<>();
        addedBookLiveData = new MutableLiveData<>();
        messageLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<String> getLearningBookLiveData() {
        return learningBookLiveData;
    }

    public MutableLiveData<String> getAddedBookLiveData() {
        return addedBookLiveData;
    }

    public MutableLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    public void addBook(String bookId) {
        // The user id is read from UserPrefs at call time; this ViewModel publishes no result for
        // it.
        NnycApplication.instance
                .getRepository()
                .addBook(bookId, UserPrefs.CurrentBookStore.getUserId());
    }

    public void removeBook(String bookId) {
        NnycApplication.instance
                .getRepository()
                .deleteBook(bookId, UserPrefs.CurrentBookStore.getUserId());
    }

    public void loadBookUnit(String bookId, String bookName) {
        // Sends both id and name; on success addedBookLiveData receives the bookId, not server
        // data.
        ApiService.deleteBook(bookId, bookName)
                .call()
                .onError((code, message) -> {
                    messageLiveData.setValue(message);
                })
                .onSuccess(result -> {
                    addedBookLiveData.setValue(bookId);
                });
    }

    public void loadBook(String bookId) {
        // On success learningBookLiveData gets the requested bookId.
        ApiService.setLearningBook(bookId)
                .call()
                .onError((code, message) -> {
                    messageLiveData.setValue(message);
                })
                .onSuccess(result -> {
                    learningBookLiveData.setValue(bookId);
                });
    }
}
