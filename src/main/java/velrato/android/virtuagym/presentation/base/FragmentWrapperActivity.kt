package velrato.android.virtuagym.presentation.base

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** A screen of one fragment under a toolbar. */
abstract class FragmentWrapperActivity : BaseActivity() {

    val toolbar: Toolbar
        get() = findViewById(R.id.toolbar)

    abstract fun injectDependencies()

    abstract fun createFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the dependencies are set before the base class sets up
        // and restores fragments.
        injectDependencies()
        super.onCreate(savedInstanceState)
        // The layout must be set before setupToolbar, because the toolbar getter looks it up by
        // id.
        setContentView(R.layout.activity_fragment_wrapper)
        setupToolbar()
        // The fragment is created anew each time, so subclasses can keep it and set it up.
        supportFragmentManager.beginTransaction().replace(R.id.screen_container, createFragment()).commit()
    }

    open fun setupToolbar() {
        setSupportActionBar(toolbar)
    }
}
