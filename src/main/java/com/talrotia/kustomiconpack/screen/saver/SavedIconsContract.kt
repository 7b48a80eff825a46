/*
 * The saved-icons presenter manages PNGs in ClipboardUtils.iconsDirectory: it lists them, saves a
 * loaded icon bitmap as `<package>~<drawable>.png`, shares one through the FileProvider authority
 * and deletes them. A save or delete that succeeds emits its file on changeEvents so a listener
 * can reload; a failed one emits nothing. Saving runs on the IO scheduler and reports back on the
 * main thread.
 */
package com.talrotia.kustomiconpack.screen.saver

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.support.v4.content.FileProvider
import com.talrotia.kustomiconpack.engine.IconExporter
import com.talrotia.kustomiconpack.engine.Util
import com.talrotia.kustomiconpack.engine.model.Icon
import com.talrotia.kustomiconpack.screen.base.MvpContract
import com.talrotia.kustomiconpack.util.ClipboardUtils
import com.talrotia.kustomiconpack.util.RxUtils
import rx.Observable
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import java.io.File

interface SavedIconsContract {

    interface SavedIconsView : MvpContract.View2 {
        fun showLoading()
        fun hideLoading()
        fun showLoadError()
        fun showIcons(files: List<File>)
        fun shareIcon(iconUri: Uri)
        fun showShareError()
        fun showSavingIcon(icon: Icon)
        fun showSaveFailed(icon: Icon)
        fun showSaved(icon: Icon)
    }

    class SavedIconsPresenter : MvpContract.Presenter<SavedIconsView>() {

        /** Emits whenever a saved icon is added or deleted. */
        val changeEvents: PublishSubject<File> = PublishSubject.create()

        /** The saved PNGs, newest first. */
        fun loadIcons(context: Context) {
            view?.showLoading()
            Observable.fromCallable {
                val dir = File(ClipboardUtils.iconsDirectory)
                // mkdirs lets the first load find an empty folder instead of failing. listFiles
                // can still return null when the path isn't a readable directory, and that path
                // ends in showLoadError.
                dir.mkdirs()
                val files = dir.listFiles() ?: throw IllegalStateException("Can't list $dir")
                files.filter { it.name.endsWith(".png") }.sortedByDescending { it.lastModified() }
            }.compose(RxUtils.applySchedulers())
                    .subscribe({ view?.hideLoading(); view?.showIcons(it) }, { view?.showLoadError() })
        }

        /** Writes the icon as `<package>~<drawable name>.png` into the icons folder. */
        fun saveIcon(context: Context, icon: Icon) {
            view?.showSavingIcon(icon)
            // IconLoader is the Single's callable, so loading the bitmap and writing the file both
            // happen on the IO scheduler.
            Single.fromCallable(IconExporter.IconLoader(context, icon))
                    .map { bitmap ->
                        val file = File(ClipboardUtils.iconsDirectory, "${icon.packageName}~${icon.drawableName}.png")
                        // Saving the same icon twice targets the same file name.
                        Util.writeBitmapToFile(context, bitmap, file.path)
                        file
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ view?.showSaved(icon); changeEvents.onNext(it) }, { view?.showSaveFailed(icon) })
        }

        fun shareIcon(activity: Activity, file: File) {
            try {
                view?.shareIcon(FileProvider.getUriForFile(activity, IconExporter.SHARE_AUTHORITY, file))
            } catch (e: IllegalArgumentException) {
                view?.showShareError()
            }
        }

        fun deleteIcon(file: File) {
            // Emits only when the file was actually removed, so deleting a missing file changes
            // nothing.
            if (file.delete()) changeEvents.onNext(file)
        }
    }
}
