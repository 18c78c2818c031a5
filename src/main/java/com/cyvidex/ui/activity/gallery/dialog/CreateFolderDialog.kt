/*
 * Shows a modal dialog where the user types a folder name. Save passes the typed text to the
 * listener and then dismisses the dialog. The close button only dismisses, so the listener is not
 * called.
 */
package com.cyvidex.ui.activity.gallery.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.cyvidex.R
import com.cyvidex.ui.activity.gallery.mediapicker.listener.CreateFolderListener

class CreateFolderDialog(private val context: Activity, var createFolderListener:  CreateFolderListener) {

    lateinit var dialog: AlertDialog

    fun showDialog() {
        val builder = AlertDialog.Builder(context)
        val inflater = context.layoutInflater
        // With a null parent, layout params set on the root of the XML layout are ignored, and the
        // dialog sizes the view itself.
        val dialogLayout = inflater.inflate(R.layout.create_folder_dialog_layout, null, false)
        builder.setView(dialogLayout)
        val dialog = builder.create()
        dialog.show()

        // Views are looked up on the inflated layout rather than on the dialog, so the lookup does
        // not depend on the dialog having been shown first.
        val closeBtn: ImageView = dialogLayout.findViewById(R.id.close_btn)
        closeBtn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog.dismiss()
            }
        })

        dialogLayout.findViewById<View>(R.id.saveBtn).setOnClickListener {
            // The text is passed exactly as typed, so an empty field sends an empty string; no
            // trimming or checking happens here.
            createFolderListener.createFolder(dialogLayout.findViewById<EditText>(R.id.folderName).text.toString())
            dialog.dismiss()
        }

    }
}
