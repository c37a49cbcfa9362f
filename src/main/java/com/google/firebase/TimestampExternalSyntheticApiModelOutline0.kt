package com.google.firebase

import android.app.NotificationChannel
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.ViewStructure
import android.view.WindowInsets
import android.view.autofill.AutofillId
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.textfield.TextInputLayout
import dalvik.system.DelegateLastClassLoader
import java.nio.file.FileSystemException

/**
 * Every member forwards one call with its arguments unchanged, and overloads differ only by
 * parameter types, so the argument types pick the wrapper.
 */
object `Timestamp$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(id: String, name: CharSequence?, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }

    @JvmStatic
    fun m(pager: ViewPager2, context: Context, styleable: IntArray, attributeSet: AttributeSet?, typedArray: TypedArray, defStyleAttr: Int, defStyleRes: Int) {
        pager.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes)
    }

    @JvmStatic
    fun m(layout: BaseTransientBottomBar.SnackbarBaseLayout): WindowInsets? {
        return layout.getRootWindowInsets()
    }

    @JvmStatic
    fun m(layout: TextInputLayout): AutofillId? {
        return layout.getAutofillId()
    }

    @JvmStatic
    fun m(layout: TextInputLayout, structure: ViewStructure?, flags: Int) {
        layout.onProvideAutofillStructure(structure, flags)
    }

    /**
     * Same parameter types as the overload above, so it needs a separate name; it forwards to the
     * virtual-structure call.
     */
    @JvmStatic
    fun `m$1`(layout: TextInputLayout, viewStructure: ViewStructure?, flags: Int) {
        layout.onProvideAutofillVirtualStructure(viewStructure, flags)
    }

    @JvmStatic
    fun m(layout: AppBarLayout, isCluster: Boolean) {
        layout.setKeyboardNavigationCluster(isCluster)
    }

    /**
     * This loader searches its own path before the parent, except for platform classes.
     */
    @JvmStatic
    fun m(path: String?, classLoader: ClassLoader?): DelegateLastClassLoader {
        return DelegateLastClassLoader(path, classLoader)
    }

    @JvmStatic
    fun m(message: String): FileSystemException {
        return FileSystemException(message)
    }

    @JvmStatic
    fun m() {
    }

    /**
     * Shares the no-argument signature of m() above, hence the separate name.
     */
    @JvmStatic
    fun `m$1`() {
    }
}
