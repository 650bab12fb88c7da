/*
 * Small UI helpers: a dialog whose only content is a ProgressBar, built but not yet shown, and a
 * short toast.
 */
package com.garvevan.apps.mi.Dotvpn.utils

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import android.widget.Toast

object LoadingDialog {

    fun initLoadingDialog(context: Context) = Dialog(context).apply { setContentView(ProgressBar(context)) }
}

fun toast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
