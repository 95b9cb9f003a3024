/*
 * Shows one type of client note. newInstance puts the type into the arguments, and the presenter
 * is built from them lazily on first use. The add button and the category label get click
 * listeners that take the fragment and an index.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.note.NoteOverviewClickListener
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter.NoteOverviewPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R

/** A client's notes of one type: the add button composes a new note of that type, the label opens the category picker. */
class NoteOverviewFragment : Fragment() {

    /**
     * Lazy, so the arguments are read on first access rather than at construction.
     * requireArguments throws when the fragment was created without newInstance.
     */
    private val notePresenter by lazy {
        NoteOverviewPresenter(CommonInjector.get().navigator(), requireArguments().getSerializable(ARG_TYPE) as MemberNoteType)
    }

    /**
     * Gives the click listeners the presenter, building it on the first call.
     */
    fun getPresenter(): NoteOverviewPresenter = notePresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_note_overview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Index 0 goes to the add button and index 1 to the category label.
        view.findViewById<View>(R.id.add_note).setOnClickListener(NoteOverviewClickListener(this, 0))
        view.findViewById<View>(R.id.category_label).setOnClickListener(NoteOverviewClickListener(this, 1))
    }

    companion object {
        private const val ARG_TYPE = "arg_type"

        /**
         * The only path that sets ARG_TYPE, which the lazy presenter needs.
         */
        fun newInstance(type: MemberNoteType) = NoteOverviewFragment().apply { arguments = Bundle().apply { putSerializable(ARG_TYPE, type) } }
    }
}
