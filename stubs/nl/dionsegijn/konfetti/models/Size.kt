// Stands in for Konfetti 1.x's particle size (nl.dionsegijn:konfetti), which no served registry carries at that version.
package nl.dionsegijn.konfetti.models

data class Size(val sizeInDp: Int)
