package com.find.missing.extensions

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes

/**
 * Looks up a view of the activity's layout by id, typed by the receiving variable.
 */
fun <T : View> Activity.bind(@IdRes id: Int): T = findViewById<T>(id)!!
