package velrato.android.common.data.rxjava

import rx.functions.Func1

/** The first element of a result list (a list of one). */
class GetOne<T> : Func1<List<T>, T> {
    /**
     * Throws NoSuchElementException on an empty list, so at least one element is required.
     */
    override fun call(list: List<T>): T = list.first()
}
