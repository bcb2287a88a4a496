/*
 * Exposes the stored resource messages as LiveData and clears downloaded resources on disk and in
 * the database.
 */
package com.lanvavia.nnyc.module.usercenter;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.lanvavia.nnyc.app.NnycApplication;
import com.lanvavia.nnyc.data.local.database.entity.ResourceMessageEntity;
import com.renrilin.util.FileUtil;

import java.util.List;

public class ResourceMessageViewModel extends ViewModel {
    /**
     * Deletes only the items whose file is a directory, on the application executor. The database
     * rows are deleted at once on the calling thread, without waiting for that task.
     */
    public void clearResources(List<ResourceMessageItem> itemList) {
        NnycApplication.instance.getExecutor().execute(() -> {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).getFile().isDirectory()) {
                    FileUtil.instance.deleteFile(itemList.get(i).getFile());
                }
            }
        });
        NnycApplication.instance.getDatabase().deleteAll();
    }

    public LiveData<List<ResourceMessageEntity>> getResourceMessages() {
        return NnycApplication.instance.getDatabase().observeResourceMessages();
    }
}
