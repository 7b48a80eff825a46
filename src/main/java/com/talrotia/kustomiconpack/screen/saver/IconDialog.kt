/*
 * Controls a dialog that shows a saved icon file and offers two actions. One opens the file in
 * another app through a FileProvider URI. The other either returns a formula to the calling
 * activity (pick mode) or toggles a panel that shows the formula and copies it to the clipboard.
 * Views are bound through ButterKnife, and onDismiss unbinds them and drops the activity and
 * dialog references. After dismissal no view or activity of this object may be used.
 */
package com.talrotia.kustomiconpack.screen.saver

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.content.FileProvider
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import butterknife.Unbinder
import com.afollestad.materialdialogs.MaterialDialog
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.engine.IconExporter
import com.talrotia.kustomiconpack.util.ClipboardUtils
import com.talrotia.kustomiconpack.util.FileHelper
import java.io.File

class IconDialog(activity: Activity?, var iconFile: File, private val pickMode: Boolean) : DialogInterface.OnDismissListener {
    @BindView(R.id.icon_view)
    lateinit var iconView: ImageView

    @BindView(R.id.open_with_gallery)
    lateinit var openWithGallery: TextView

    @BindView(R.id.use_with_kustom)
    lateinit var useWithKustom: TextView

    @BindView(R.id.kustom_stuff_layout)
    lateinit var kustomStuffLayout: LinearLayout

    @BindView(R.id.kustom_formula_text_view)
    lateinit var kustomFormula: TextView
    /**
     * Must be assigned before the dialog is dismissed, because onDismiss unbinds without checking.
     */
    lateinit var unBinder: Unbinder
    var dialog: MaterialDialog? = null
    /**
     * Whether kustomStuffLayout is shown. It starts collapsed and flips on each non-pick tap of
     * use_with_kustom.
     */
    private var expanded: Boolean = false
    /**
     * Set to null in onDismiss. Two branches below dereference it with !!, so they rely on running
     * before dismissal.
     */
    var activity = activity

    lateinit var dialogView: ViewGroup

    override fun onDismiss(dialog: DialogInterface) {
        activity = null
        this.dialog = null
        unBinder.unbind()
    }


    @OnClick(R.id.open_with_gallery, R.id.use_with_kustom)
    internal fun onViewClicked(view: View) {
        when (view.id) {
            R.id.open_with_gallery -> {
                // A content URI under the app's share authority, plus the read-grant flag, lets
                // the receiving app open the file without storage permission of its own.
                val uri = FileProvider.getUriForFile(activity!!, IconExporter.SHARE_AUTHORITY, iconFile)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity?.startActivity(intent)
            }
            // In pick mode the formula is handed back to the caller, otherwise the formula panel is toggled
            R.id.use_with_kustom -> if (pickMode) {
                val intent = Intent()
                if (activity != null) {
                    // The result carries the formula text shown in the dialog together with a true
                    // result flag, with RESULT_OK.
                    intent.putExtra(FileHelper.formulaExtra(), kustomFormula.text)
                    intent.putExtra(FileHelper.resultExtra(), true)
                    activity?.setResult(Activity.RESULT_OK, intent)
                }
                dialog?.dismiss()
                activity?.finish()
            } else {
                if (expanded) {
                    kustomStuffLayout.visibility = View.GONE
                } else {
                    // Only expanding is animated within dialogView. Collapsing hides the panel at
                    // once.
                    TransitionManager.beginDelayedTransition(dialogView)
                    kustomStuffLayout.visibility = View.VISIBLE
                    // The formula is copied each time the panel opens, not when it closes.
                    ClipboardUtils.copyToClipboard(activity!!, kustomFormula.text.toString())
                }
                expanded = !expanded
            }
        }
    }
}
