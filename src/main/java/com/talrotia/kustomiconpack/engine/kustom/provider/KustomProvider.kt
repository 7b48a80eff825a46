/*
 * Serves icon files from the icons directory as rows of a content provider query. Each row pairs a
 * formula string for the file with a description of the form "app name : icon name". query runs
 * one RxJava chain and blocks until it ends: it lists the directory, keeps PNG files whose names
 * contain "~", orders them newest first, copies each one, and then adds its row. The insert,
 * update, delete and getType methods change nothing and return null or 0.
 */
package com.talrotia.kustomiconpack.engine.kustom.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.talrotia.kustomiconpack.AppUtils
import com.talrotia.kustomiconpack.engine.IconExporter
import com.talrotia.kustomiconpack.util.ClipboardUtils
import com.talrotia.kustomiconpack.util.FileHelper
import java.io.File
import java.util.concurrent.Callable
import rx.Observable
import rx.exceptions.Exceptions

class KustomProvider : ContentProvider() {
	override fun onCreate(): Boolean {
		return false
	}
	
	override fun query(uri: Uri?, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
		// The "Kode" and "Description" columns line up with the two values in each row added
		// below.
		val cursor = MatrixCursor(arrayOf("Kode", "Description"))
		Observable.fromCallable(Callable<Array<File>> {
			val f = File(ClipboardUtils.iconsDirectory)
			// The directory is created first, so a missing folder gives an empty array rather than
			// failing. listFiles still returns null if the path cannot be read as a directory.
			f.mkdirs()
			f.listFiles()
		}).map { t ->
			if (t == null) {
				// This throws, so a null listing ends the chain as an error. No rows are added,
				// and the empty cursor is still returned.
				Exceptions.propagate(IllegalStateException("Permission not granted"))
			}
			// From here the pipeline emits one File per entry.
			t
		}.flatMap { Observable.from(it) }
				.filter { it != null && it.name.endsWith(".png") && it.name.contains("~") }
				.sorted { lhs, rhs -> rhs.lastModified().compareTo(lhs.lastModified()) }
				.doOnNext { FileHelper.copyFile(context, it) }
				.doOnNext { cursor.addRow(arrayOf<Any?>(FileHelper.formulaFor(it), "${AppUtils.getAppName(context, IconExporter.getPackageName(it))} : ${IconExporter.iconName(it)?.let {com.talrotia.kustomiconpack.AppUtils.formatName(it)}}")) }
				.doOnError { timber.log.Timber.e(it) }
				// Blocks until every icon has been added to the cursor
				.toBlocking()
				.subscribe({}, {})
		// The subscribe error handler swallows any failure. A copy or formula error partway
		// through leaves only the rows added before it. If iconName gives null, the string
		// template writes "null" into the description.
		return cursor
	}
	
	override fun getType(uri: Uri): String? {
		return null
	}
	
	override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
		return 0
	}
	
	override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
		return 0
	}
	
	override fun insert(uri: Uri, values: ContentValues?): Uri? {
		return null
	}
}
