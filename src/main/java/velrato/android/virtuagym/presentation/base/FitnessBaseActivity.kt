/*
 * Declares an open base activity that adds nothing to BaseActivity.
 */
package velrato.android.virtuagym.presentation.base

import velrato.android.common.presentation.base.BaseActivity

open class FitnessBaseActivity : BaseActivity()
