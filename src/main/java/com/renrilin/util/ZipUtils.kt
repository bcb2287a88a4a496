/*
 * Packs a list of files into a flat zip archive and extracts an archive into a directory. zip
 * stores each file under its bare name, so folder structure is not kept, and copies data through a
 * 1 MiB buffer. unZip walks the entries in order and skips any whose canonical path leaves the
 * output directory. It recreates folders and writes file entries through a 1 KB buffer. Both
 * methods close their streams in finally blocks, so exceptions propagate only after cleanup.
 */
package com.renrilin.util

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

object ZipUtils {
    val ZIP_FILE_SUFFIX = ".zip"
    private val BUFFER_SIZE = 1024 * 1024
    private val TAG = "ZipUtils"

    @Throws(IOException::class)
    fun zip(files: List<File>, zipFile: File) {
        // If the archive is missing and cannot be created, the method returns without writing or
        // throwing; an existing file is truncated and rewritten.
        if (!zipFile.exists() && !zipFile.createNewFile()) {
            return
        }
        val output = ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile)))

        try {
            val buffer = ByteArray(BUFFER_SIZE)
            for (file in files) {
                val fi = FileInputStream(file)
                val `origin` = BufferedInputStream(fi, BUFFER_SIZE)

                try {
                    // Only the name is kept, so two files with the same name from different
                    // folders produce a duplicate entry, which ZipOutputStream rejects with a
                    // ZipException.
                    val entry = ZipEntry(file.name)
                    output.putNextEntry(entry)
                    // Each read takes up to one MiB and -1 marks the end, so a 2.5 MiB file takes
                    // three writes.
                    var count = origin.read(buffer, 0, BUFFER_SIZE)
                    while (count != -1) {
                        output.write(buffer, 0, count)
                        count = origin.read(buffer, 0, BUFFER_SIZE)
                    }
                } finally {
                    fi.close()
                    origin.close()
                }
            }
        } finally {
            output.close()
        }

    }

    @Throws(Exception::class)
    fun unZip(zipFileString: String, outPathString: String) {
        val inZip = ZipInputStream(FileInputStream(zipFileString))
        try {
            // The trailing separator makes the prefix test exact, so an output of /out does not
            // accept /out2/x.
            val outDirPath = File(outPathString).canonicalPath + File.separator
            var szName = ""

            var entry = inZip.nextEntry
            while (entry != null) {
                szName = entry.name

                // skip entries that would resolve outside the output directory
                if (!File(outPathString + File.separator + szName).canonicalPath.startsWith(outDirPath)) {
                    // The entry must advance before continue; otherwise the loop would recheck the
                    // same entry forever.
                    entry = inZip.nextEntry
                    continue
                }

                // Directory names end with a slash, which is cut before the folder is made, so
                // "a/b/" becomes out/a/b.
                if (entry.isDirectory) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length - 1)
                    val folder = File(outPathString + File.separator + szName)
                    folder.mkdirs()
                } else {
                    val file = File(outPathString + File.separator + szName)
                    // Parent folders are made only for new files; an existing file is truncated by
                    // FileOutputStream and overwritten.
                    if (!file.exists()) {
                        file.parentFile.mkdirs()
                        file.createNewFile()
                    }
                    // 获取文件的输出流
                    val out = FileOutputStream(file)
                    // inZip.read returns bytes of the current entry only and gives -1 at its end,
                    // so this loop copies exactly one entry.
                    try {
                        val buffer = ByteArray(1024)
                        // 读取（字节）字节到缓冲区
                        var len = inZip.read(buffer)
                        // 从缓冲区（0）位置写入（字节）字节
                        while (len != -1) {
                            out.write(buffer, 0, len)
                            out.flush()
                            len = inZip.read(buffer)
                        }
                    } finally {
                        out.close()
                    }
                }
                entry = inZip.nextEntry
            }
        } finally {
            // Closing the zip stream also closes the FileInputStream it wraps.
            inZip.close()
        }
    }
}
