package com.lanvavia.nnyc.module.wordunit;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.lanvavia.nnyc.app.NnycApplicationLike;
import com.lanvavia.nnyc.data.local.LocalSettings;
import com.lanvavia.nnyc.data.local.database.entity.BookEntity;
import com.lanvavia.nnyc.data.remote.result.data.BookListConfigData;
import com.lanvavia.nnyc.data.remote.result.data.UserInfoConfigData;

import java.util.List;

/**
 * Holds the LiveData for the unit screens and the one-shot book queries.
 */
public class UnitViewModel extends ViewModel {

    private MutableLiveData<List<UserInfoConfigData.LearningData.UnitData>> unitListLiveData = new MutableLiveData<>();
    private MutableLiveData<UserInfoConfigData.LearningData> learningDataLiveData = new MutableLiveData<>();
    private MutableLiveData<String> nameLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> indexLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> finishedLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    private MediatorLiveData<Object> resultLiveData = new MediatorLiveData<>();
    private MutableLiveData<List<BookListConfigData.BookListData>> bookListLiveData = new MutableLiveData<>();
    private MediatorLiveData<List<BookEntity>> bookLiveData = new MediatorLiveData<>();
    /**
     * Observers of this get the result of each queryBooks call.
     */
    public MediatorLiveData<List<BookEntity>> getBookLiveData() {
        return bookLiveData;
    }

    private UnitRepository repository = new UnitRepository();
    private String searchKey = "";
    private MediatorLiveData<List<Object>> mergedLiveData = new MediatorLiveData<>();

    /**
     * 查询book数据库.
     */
    public void queryBooks(String bookKey, String searchKey) {
        // Loads the current user's books filtered by bookKey and this searchKey argument. The
        // searchKey field plays no part here.
        LiveData<List<BookEntity>> bookList = NnycApplicationLike.Companion.getDataRepository().loadBooks(LocalSettings.BookConfig.INSTANCE.getUserId(), bookKey, searchKey);
        // One-shot load: forward the first result, then stop observing
        bookLiveData.addSource(bookList, result->{
            if (result != null) {
                bookLiveData.setValue(result);
            }
            // The source is removed even when the first result is null, so a null result ends the
            // query without updating bookLiveData.
            bookLiveData.removeSource(bookList);
        });
    }
}
