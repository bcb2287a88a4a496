package com.lanvavia.nnyc.module.usercenter

import java.io.File

/**
 * A downloaded book's resource folder (ResourceMessageViewModel deletes the folders listed).
 */
data class BookResource(val bookId: String, val file: File)
