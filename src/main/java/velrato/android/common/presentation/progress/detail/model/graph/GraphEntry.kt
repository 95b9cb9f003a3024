package velrato.android.common.presentation.progress.detail.model.graph

/** One point of a graph. */
data class GraphEntry(val x: Float, val y: Float)
