package velrato.android.common.data.api.jsonModel

import rx.functions.Func1

/** Turns parsed JSON models into entities, one by one, with the given mapper. */
class MapJsonModelsToEntities<M : JsonModel, E>(private val mapper: (M) -> E) : Func1<List<M>, List<E>> {
    /**
     * Keeps order and size; an empty list gives an empty list.
     */
    override fun call(models: List<M>): List<E> = models.map(mapper)
}
