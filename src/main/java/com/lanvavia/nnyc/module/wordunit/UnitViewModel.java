/*
 * Holds the unit screen's state as LiveData. loadData asks UnitRepository for the learning book
 * and publishes the loading flag, book data, book name and an empty word list. A failure sets the
 * load-error signal, and a success with no book sets the my-book navigation signal. Callers pass
 * units and words to bindUnitWords, which publishes unitList; updateUnitProgress and filterUnits
 * then work on those units. getUnitDatas and getUnitProgress read the cached learning data, so
 * they only give results after a successful load. queryBooks is a separate one-shot book search
 * through the app's data repository into bookLiveData.
 */
package com.lanvavia.nnyc.module.wordunit;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.lanvavia.nnyc.app.NnycApplicationLike;
import com.lanvavia.nnyc.data.local.prefs.LocalSettings;
import com.lanvavia.nnyc.data.local.database.entity.BookEntity;
import com.lanvavia.nnyc.data.local.database.entity.WordEntity;
import com.lanvavia.nnyc.data.remote.result.data.BookListConfigData;
import com.lanvavia.nnyc.data.remote.result.data.UserInfoConfigData;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UnitViewModel extends ViewModel {

    /**
     * Filled by bindUnitWords, then changed in place by updateUnitProgress and published again.
     */
    private MutableLiveData<List<UserInfoConfigData.LearningData.UnitData>> unitListLiveData = new MutableLiveData<>();
    private MutableLiveData<UserInfoConfigData.LearningData> learningDataLiveData = new MutableLiveData<>();
    private MutableLiveData<String> nameLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> indexLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> finishedLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    private MediatorLiveData<Object> resultLiveData = new MediatorLiveData<>();
    private MutableLiveData<List<BookListConfigData.BookListData>> bookListLiveData = new MutableLiveData<>();
    private MediatorLiveData<List<BookEntity>> bookLiveData = new MediatorLiveData<>();
    public MediatorLiveData<List<BookEntity>> getBookLiveData() {
        return bookLiveData;
    }

    private UnitRepository repository = new UnitRepository();
    private String searchKey = "";
    private MediatorLiveData<List<Object>> mergedLiveData = new MediatorLiveData<>();

    private MutableLiveData<List<WordEntity>> bookWordsLiveData = new MutableLiveData<>();
    private MutableLiveData<List<String>> unitProgressLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> loadErrorLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> navigateToLoginLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> navigateToMyBookLiveData = new MutableLiveData<>();

    // Tab titles of R.array.unitTabPagerAdapter: all units, units not finished, finished units.
    private static final String TAB_NOT_FINISHED = "未完成";
    private static final String TAB_FINISHED = "已完成";
    // learnedStatus of a finished unit
    private static final int STATUS_FINISHED = 2;

    /**
     * Loads the learning book and its units from the server. With no book chosen the screen goes
     * to the book choice; a failed request shows the failed state.
     */
    public void loadData() {
        // The loading flag is set before the request and cleared in both callbacks, so loading
        // ends whichever way the request turns out.
        loadingLiveData.setValue(true);
        repository.loadLearningBook(learningData -> {
            loadingLiveData.setValue(false);
            // Returning early leaves the cached learning data and name as they were from any
            // earlier load.
            if (learningData == null) {
                navigateToMyBookLiveData.setValue(true);
                return null;
            }
            learningDataLiveData.setValue(learningData);
            nameLiveData.setValue(learningData.getBookName());
            // The words of the book kept on this device; the units count their learned words from them.
            bookWordsLiveData.setValue(new ArrayList<>());
            return null;
        }, message -> {
            loadingLiveData.setValue(false);
            // Every failure posts 1. setValue notifies observers even when the value is unchanged,
            // so repeated failures each reach the observer.
            loadErrorLiveData.setValue(1);
            return null;
        });
    }

    public void reload() {
        loadData();
    }

    /** The user's info changed (login): the learning book is loaded again. */
    public void refreshUserInfo(Context context) {
        loadData();
    }

    /** The book the user is learning (name, word counts, units). */
    public LiveData<UserInfoConfigData.LearningData> getBookInfo() {
        return learningDataLiveData;
    }

    /**
     * Returns the same LiveData instance as getBookInfo.
     */
    public LiveData<UserInfoConfigData.LearningData> getCurrentLearning(String userId) {
        return learningDataLiveData;
    }

    public LiveData<List<WordEntity>> getBookWords() {
        return bookWordsLiveData;
    }

    /** The units of the learning book bookId. */
    public LiveData<List<UserInfoConfigData.LearningData.UnitData>> getUnitDatas(String bookId) {
        // Each call makes a new LiveData and fills it immediately, but only when the cached book's
        // id equals bookId and that book has units. Otherwise getValue() on the result returns
        // null. For example, bookId "b1" against a cached book "b2" gives an empty LiveData. Later
        // loads never update an instance already returned.
        MutableLiveData<List<UserInfoConfigData.LearningData.UnitData>> units = new MutableLiveData<>();
        UserInfoConfigData.LearningData learningData = learningDataLiveData.getValue();
        if (learningData != null && TextUtils.equals(bookId, learningData.getBookid()) && learningData.getUnitData() != null) {
            units.setValue(learningData.getUnitData());
        }
        return units;
    }

    /**
     * Publishes the units for the tabs. A unit with words of the book kept on this device counts
     * those as its learned words.
     */
    public void bindUnitWords(List<UserInfoConfigData.LearningData.UnitData> unitDatas, List<WordEntity> bookWords) {
        if (unitDatas == null) {
            return;
        }
        // For each unit, the loop counts the words whose numeric unit id, as a string, equals the
        // unit's id. For example, unit "12" counts every word with unitId 12. The cost is units ×
        // words. Units with no match keep their existing learned value. The unit objects are
        // changed in place.
        if (bookWords != null && !bookWords.isEmpty()) {
            for (UserInfoConfigData.LearningData.UnitData unit : unitDatas) {
                int learned = 0;
                for (WordEntity word : bookWords) {
                    if (TextUtils.equals(unit.getUnitid(), String.valueOf(word.getUnitId()))) {
                        learned++;
                    }
                }
                if (learned > 0) {
                    unit.setLearned(String.valueOf(learned));
                }
            }
        }
        // Published even when bookWords is null or empty, so the tabs still receive the units.
        unitListLiveData.setValue(unitDatas);
    }

    /** Ids of the finished units of bookId. */
    public LiveData<List<String>> getUnitProgress(String userId, String bookId) {
        // Reads through getUnitDatas, so the list stays empty unless bookId matches the cached
        // book. Every call overwrites and returns the one shared LiveData instance.
        List<String> finished = new ArrayList<>();
        List<UserInfoConfigData.LearningData.UnitData> units = getUnitDatas(bookId).getValue();
        if (units != null) {
            for (UserInfoConfigData.LearningData.UnitData unit : units) {
                if (unit.getLearnedStatus() == STATUS_FINISHED) {
                    finished.add(unit.getUnitid());
                }
            }
        }
        unitProgressLiveData.setValue(finished);
        return unitProgressLiveData;
    }

    /** Marks the units whose ids are given as finished. */
    public void updateUnitProgress(List<String> finishedUnitIds) {
        // Works only after bindUnitWords has published a list. Units are only ever marked finished
        // and never unmarked. Each unit costs a linear contains over the id list.
        List<UserInfoConfigData.LearningData.UnitData> units = unitListLiveData.getValue();
        if (units == null || finishedUnitIds == null) {
            return;
        }
        for (UserInfoConfigData.LearningData.UnitData unit : units) {
            if (finishedUnitIds.contains(unit.getUnitid())) {
                unit.setLearnedStatus(STATUS_FINISHED);
            }
        }
        // The same list object is set again; setValue still notifies observers so the tabs
        // refresh.
        unitListLiveData.setValue(units);
    }

    /** The units shown on the tab of that title. */
    public List<UserInfoConfigData.LearningData.UnitData> filterUnits(String tabTitle, List<UserInfoConfigData.LearningData.UnitData> unitDatas) {
        // Any title other than the two constants keeps every unit, which serves the all-units tab.
        // For example, a unit with status 2 appears under TAB_FINISHED and the all-units tab but
        // not under TAB_NOT_FINISHED. The titles must exactly match the resource strings.
        List<UserInfoConfigData.LearningData.UnitData> result = new ArrayList<>();
        if (unitDatas == null) {
            return result;
        }
        for (UserInfoConfigData.LearningData.UnitData unit : unitDatas) {
            boolean finished = unit.getLearnedStatus() == STATUS_FINISHED;
            if (TAB_NOT_FINISHED.equals(tabTitle) && finished) {
                continue;
            }
            if (TAB_FINISHED.equals(tabTitle) && !finished) {
                continue;
            }
            result.add(unit);
        }
        return result;
    }

    public LiveData<List<UserInfoConfigData.LearningData.UnitData>> getUnitList() {
        return unitListLiveData;
    }

    public LiveData<Integer> getLoadError() {
        return loadErrorLiveData;
    }

    public LiveData<Boolean> getNavigateToLogin() {
        return navigateToLoginLiveData;
    }

    public LiveData<Boolean> getNavigateToMyBook() {
        return navigateToMyBookLiveData;
    }

    /**
     * 查询book数据库.
     */
    public void queryBooks(String bookKey, String searchKey) {
        // Uses the user id stored in LocalSettings together with both keys.
        LiveData<List<BookEntity>> bookList = NnycApplicationLike.Companion.getDataRepository().loadBooks(LocalSettings.BookConfig.INSTANCE.getUserId(), bookKey, searchKey);
        // One-shot load: forward the first result, then stop observing
        bookLiveData.addSource(bookList, result->{
            // A null result is not forwarded, but the source is still removed. Each call adds a
            // new source, so every query delivers at most once.
            if (result != null) {
                bookLiveData.setValue(result);
            }
            bookLiveData.removeSource(bookList);
        });
    }
}
