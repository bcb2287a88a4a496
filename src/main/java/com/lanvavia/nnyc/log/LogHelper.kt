/*
 * Sends app log calls to two sinks. Each level method passes the tag and text to BuglyLog and
 * writes a combined "tag content" line to XLog. init sets up XLog to write through a FilePrinter
 * into DiskStorageManager.mLogFileStoragePath, using MyDateFileNameGenerator for file names and
 * MyLogFlattener for the line layout. The XLog half of every method depends on init having
 * configured XLog first. postExceptionMessage reports only to CrashReport and writes nothing to
 * the log file.
 */
package com.lanvavia.nnyc.log

import com.lanvavia.nnyc.data.local.disk.DiskStorageManager
import com.lanvavia.nnyc.utils.GsonUtils
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.XLog
import com.elvishew.xlog.printer.file.FilePrinter
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport

object LogHelper{
    const val NNYC_TAG = "nnyc:"

    fun init(){
        val config = LogConfiguration.Builder()
            .tag(NNYC_TAG)
            .b()
            .build()
        XLog.init(config, FilePrinter
            .Builder(DiskStorageManager.mLogFileStoragePath)
            .fileNameGenerator(MyDateFileNameGenerator()) //文件名规则
            .backupStrategy(FileSizeBackupStrategy(100*1024*1024L))  //备份策略:单个文件大小
            .flattener(MyLogFlattener())  //文件内容生成规则
            .build()
        )
    }

    /**
     * Serializes obj with GsonUtils. A null obj, or a null or blank JSON result, logs nothing. If
     * XLog.json throws, the same text is logged at info level instead.
     */
    fun json(obj:Any?){
        obj?.apply {
            val strObj = GsonUtils.toJson(obj)
            if(strObj.isNullOrBlank()) return
            try {
                XLog.json(strObj)
            }catch (e:Exception){
                e.printStackTrace()
                XLog.i(strObj)
            }
        }
    }

    fun v(tag: String?, content:String?){
        BuglyLog.v(tag,content)
        // A null tag or content shows up as the text "null" in the XLog line, because string
        // templates render null that way.
        XLog.v("${tag} ${content}")
    }

    fun d(tag: String?, content:String?){
        BuglyLog.d(tag,content)
        XLog.d("${tag} ${content}")
    }

    /**
     * Bugly gets prefix and content joined by ":", but XLog gets them with no separator. For
     * example, prefix "req" and content "ok" give "req:ok" and "tag reqok".
     */
    fun d(tag: String?, prefix:String,content:String){
        BuglyLog.d(tag,"${prefix}:${content}")
        XLog.d("${tag} ${prefix}${content}")
    }

    fun i(tag: String?, content:String?){
        BuglyLog.i(tag,content)
        XLog.i("${tag} ${content}")
    }

    fun i(tag: String?, prefix:String, content:String?){
        BuglyLog.i(tag,"${prefix}:${content}")
        XLog.i("${tag} ${prefix}${content}")
    }

    fun w(tag: String?, content:String?){
        BuglyLog.w(tag,content)
        XLog.w("${tag} ${content}")
    }

    fun e(tag: String?, content:String?){
        BuglyLog.e(tag, content)
        XLog.e("${tag} ${content}")
    }

    fun e(tag: String?,prefix:String, content:String?){
        BuglyLog.e(tag, "${prefix}:${content}")
        XLog.e("${tag} ${prefix}${content}")
    }

    fun e(tag: String?, content:String?,throwable: Throwable?){
        BuglyLog.e(tag, content, throwable)
        // XLog gets only the throwable's message after "==", for example "tag failed ==timeout",
        // or "==null" when the throwable or its message is null.
        XLog.e("${tag} $content ==${throwable?.message}")
    }

    fun postExceptionMessage(throwable: Throwable?){
        CrashReport.postCatchedException(throwable)
    }
}
