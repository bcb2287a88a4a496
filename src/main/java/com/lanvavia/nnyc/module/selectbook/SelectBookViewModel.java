/*
 * Loads the book-selection configuration and sets the user's learning book through ApiService,
 * publishing each result or error code to LiveData, and splits a loaded configuration into
 * per-grade option lists. SelectBookFragment triggers loadBookConfig and builds its pages with
 * filterOptionsByGrade; the same instance is shared with the grade pages. Failures of both
 * requests go to the single errorCodeLiveData, so an observer can't tell from it alone which
 * request failed.
 */
package com.lanvavia.nnyc.module.selectbook;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.lanvavia.nnyc.network.ApiService;
import com.lanvavia.nnyc.data.remote.result.SelectBookResult;
import com.lanvavia.nnyc.data.remote.result.SetLearningBookResult;
import com.lanvavia.nnyc.data.remote.result.data.SelectBookConfigData;
import com.lanvavia.nnyc.data.remote.result.data.SetLearningBookConfigData;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：选择单元ViewModel
 */

public class SelectBookViewModel extends ViewModel {
    /**
     * 选择的当前学习的单元书籍配置数据
     */
    private MutableLiveData<SetLearningBookConfigData> learningBookConfigLiveData;

    private MutableLiveData<Integer> errorCodeLiveData;

    /**
     * 单元列表配置数据
     */
    private MutableLiveData<SelectBookConfigData> bookConfigLiveData;

    public MutableLiveData<SelectBookConfigData> getBookConfigLiveData() {
        return bookConfigLiveData;
    }

    public MutableLiveData<SetLearningBookConfigData> getLearningBookConfigLiveData() {
        return learningBookConfigLiveData;
    }

    public MutableLiveData<Integer> getErrorCodeLiveData() {
        return errorCodeLiveData;
    }

    public SelectBookViewModel() {
        this.errorCodeLiveData = new MutableLiveData<>();
        this.learningBookConfigLiveData = new MutableLiveData<>();
        this.bookConfigLiveData = new MutableLiveData<>();
    }

    public void loadBookConfig() {
        ApiService.getBookConfig()
                .call()
                .onError((code, message) -> {
                    errorCodeLiveData.setValue(code);
                })
                .onSuccess((SelectBookResult result) -> {
                    // The data object is published as is, including null, which SelectBookFragment
                    // treats as a reason to reload.
                    bookConfigLiveData.setValue(result.getData());
                });
    }

    /**
     * Returns the options list of the first config entry whose grade equals gradeName, which is
     * that entry's own list, not a copy. A name other than the three handled cases, or one with no
     * matching entry, yields a new empty list. data must be non-null, since its configs are
     * iterated. Example: with configs for only the first and third case, asking for the second
     * name returns the empty list.
     */
    public List<SelectBookConfigData.ConfigData.OptionsData> filterOptionsByGrade(String gradeName,
                                                          SelectBookConfigData data) {
        List<SelectBookConfigData.ConfigData.OptionsData> options = new ArrayList<>();
        switch (gradeName) {
            case "七年级":
                options.clear();
                for (SelectBookConfigData.ConfigData gradeData : data.getConfigs()) {
                    if ("七年级".equals(gradeData.getGrade())) {
                        options = gradeData.getOptions();
                        break;
                    }
                }
                break;
            case "八年级":
                options.clear();
                for (SelectBookConfigData.ConfigData gradeData : data.getConfigs()) {
                    if ("八年级".equals(gradeData.getGrade())) {
                        options = gradeData.getOptions();
                        break;
                    }
                }
                break;
            case "九年级":
                options.clear();
                for (SelectBookConfigData.ConfigData gradeData : data.getConfigs()) {
                    if ("九年级".equals(gradeData.getGrade())) {
                        options = gradeData.getOptions();
                        break;
                    }
                }
                break;
            default:
                break;
        }
        return options;
    }

    /**
     * 设置当前学习的单元书籍
     */
    public void setLearningBook(String bookId) {
        ApiService.setLearningBook(bookId)
                .call()
                .onError((code, message) -> {
                    errorCodeLiveData.setValue(code);
                })
                .onSuccess((SetLearningBookResult result) -> {
                    // The result data is published even when null; SelectBookFragment ignores a
                    // null value.
                    learningBookConfigLiveData.setValue(result.getData());
                });
    }

}
