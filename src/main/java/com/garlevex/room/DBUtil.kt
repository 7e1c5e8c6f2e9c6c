package com.garlevex.room

import android.content.Context
import com.garlevex.biblekjv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.zip.ZipInputStream

class DBUtil(private val context: Context) {

    fun createDatabase() {
        runBlocking(Dispatchers.IO) {
            // The copy runs only when no file exists at the database path, so any file already
            // there is kept as it is.
            if (!this@DBUtil.checkDataBase(dbPath = getDBPath())) {
                try {
                    val dummySQLiteHelper = SqLiteHelper(context)
                    // The copied file then overwrites this empty database at the same path.
                    dummySQLiteHelper.readableDatabase // Creates empty DB in package folder.
                    dummySQLiteHelper.close()
                    copyDataBase()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    // A failed copy is rethrown as an Error, so startup stops instead of going on
                    // without a database. The file is removed, so the next start copies again.
                    File(getDBPath()).delete()
                    throw Error("Error copying database")
                }
            }
        }
    }

    private fun getDBPath(): String {
        return context.getDatabasePath("garlevex.db").path
    }

    private fun checkDataBase(dbPath: String): Boolean {
        return File(dbPath).exists()
    }

    private fun copyDataBase() {
        val zipInputStream = ZipInputStream(context.resources.openRawResource(R.raw.garlevex))
        var copied = false
        while (true) {
            val zipEntry = zipInputStream.nextEntry ?: break
            // Only the entry named garlevex.db, in any letter case, is written out; every other
            // entry is skipped.
            if (zipEntry.name.equals("garlevex.db", ignoreCase = true)) {
                val outputStream: OutputStream = FileOutputStream(getDBPath())

                // zipInputStream to output stream
                val buffer = ByteArray(1024)
                var size: Int
                while (zipInputStream.read(buffer).also { size = it } > 0) {
                    outputStream.write(buffer, 0, size)
                }
                zipInputStream.closeEntry()
                outputStream.flush()
                outputStream.close()
                copied = true
            }
        }
        zipInputStream.close()
        if (!copied) throw IOException("garlevex.db is not in the archive")
    }
}
