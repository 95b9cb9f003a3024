package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import velrato.android.common.presentation.base.BaseActivity

/** The detail screen of a schedule event. */
class ScheduleEventDetailActivity : BaseActivity()
