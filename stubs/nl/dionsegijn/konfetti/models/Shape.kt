// Stands in for Konfetti 1.x's particle shapes (nl.dionsegijn:konfetti), which no served registry carries at that version.
package nl.dionsegijn.konfetti.models

sealed class Shape {
    object Square : Shape()
    object Circle : Shape()
}
