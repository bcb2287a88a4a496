/*
 * Starts, measures and pauses file downloads through the FileDownloader library behind one shared
 * instance. downLoadFile returns the task id, which callers pass back to getSoFarSize and
 * pauseTask. The ids of started tasks are kept as strings until the library reports each one
 * finished.
 */
package com.lanvavia.nnyc.manager;

import android.support.annotation.Nullable;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

public class DownLoadManager
{

    private static final int NO_DOWNLOAD_TASK = -1;
    private static final int UPDATE_SPEED = 300;

    private List<String> downloadTasks = new ArrayList<>();

    /**
     * Holder class: the JVM creates the single instance when getInstance first touches this class.
     */
    static class DownLoadManagerIns{
        static DownLoadManager sDownLoadManager = new DownLoadManager();
    }

    public static DownLoadManager getInstance(){
        return DownLoadManagerIns.sDownLoadManager;
    }


    /**
     * Task ids are stored as strings so that the finish callback removes the entry by value and
     * not by list index.
     */
    public <T extends FileDownloadListener> int downLoadFile(String url, String saveFilePath, @Nullable T listener){

        int downloadId = FileDownloader.getImpl().create(url)
                .setPath(saveFilePath).setMinIntervalUpdateSpeed(UPDATE_SPEED).setListener(listener).addFinishListener(new BaseDownloadTask.FinishListener() {
                    @Override
                    public void over(BaseDownloadTask task) {
                        downloadTasks.remove(String.valueOf(task.getId()));
                    }
                }).start();

        downloadTasks.add(String.valueOf(downloadId));

        return downloadId;
    }

    public long getSoFarSize(int taskId){
        return FileDownloader.getImpl().getSoFar(taskId);
    }

    /**
     * 暂停任务
     * @param downloadTask
     */
    public void  pauseTask(int downloadTask){
        // -1 marks that there is no task, so a caller can pass an unset id without calling into
        // the library.
        if (downloadTask == NO_DOWNLOAD_TASK){
            return;
        }
        FileDownloader.getImpl().pause(downloadTask);
    }

    public void pauseAllTask(){
        FileDownloader.getImpl().pauseAll();
    }
}
