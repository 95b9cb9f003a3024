package velrato.android.common.presentation.widget.bottomsheet

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/** The app's bottom sheet dialog. */
class CustomBottomSheetDialog(context: Context) : BottomSheetDialog(context)
