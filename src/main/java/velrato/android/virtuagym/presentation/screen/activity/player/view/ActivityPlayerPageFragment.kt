package velrato.android.virtuagym.presentation.screen.activity.player.view

import androidx.fragment.app.Fragment

/** One activity's page of the activity player. */
class ActivityPlayerPageFragment : Fragment()
