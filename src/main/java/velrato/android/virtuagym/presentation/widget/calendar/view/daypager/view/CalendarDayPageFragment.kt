package velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ui.deferred.DeferredUiRunnable
import velrato.android.virtuagym.pro.wenterprisessl.R

/** One day page of the calendar; its list takes the height of its items once laid out. */
class CalendarDayPageFragment : Fragment() {

    /**
     * attachToRoot is false because the fragment manager adds the view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_calendar_day_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Posted rather than run here, so it runs after this call returns and the page has been
        // laid out.
        view.post(DeferredUiRunnable(this, 8))
    }
}
