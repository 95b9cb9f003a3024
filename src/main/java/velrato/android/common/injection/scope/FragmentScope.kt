package velrato.android.common.injection.scope

import javax.inject.Scope

/** Bindings that live as long as one fragment. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
