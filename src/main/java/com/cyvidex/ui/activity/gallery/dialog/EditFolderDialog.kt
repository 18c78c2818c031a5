/*
 * Shows the folder-name dialog with the current name already filled in. Save sends the edited text
 * to the listener, and close dismisses without calling it.
 */
package com.cyvidex.ui.activity.gallery.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.cyvidex.R
import com.cyvidex.ui.activity.gallery.mediapicker.listener.EditFolderListener

class EditFolderDialog(private val context: Activity, var editFolderListener: EditFolderListener) {

    lateinit var dialog: AlertDialog

    fun showDialog(folderName: String){
        val builder = AlertDialog.Builder(context)
        val inflater = context.layoutInflater
        // Reuses the create-folder layout, so both dialogs share the same view ids.
        val dialogLayout = inflater.inflate(R.layout.create_folder_dialog_layout, null, false)
        builder.setView(dialogLayout)
        val dialog = builder.create()
        dialog.show()

        val closeBtn: ImageView = dialogLayout.findViewById(R.id.close_btn)
        closeBtn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog.dismiss()
            }
        })

        // The field is filled after show(). Whatever the field holds at save time is sent, so
        // saving without changes returns the original name unchanged.
        dialogLayout.findViewById<EditText>(R.id.folderName).setText(folderName)
        dialogLayout.findViewById<View>(R.id.saveBtn).setOnClickListener {
            editFolderListener.editFolder(dialogLayout.findViewById<EditText>(R.id.folderName).text.toString())
            dialog.dismiss()
        }
    }

}
