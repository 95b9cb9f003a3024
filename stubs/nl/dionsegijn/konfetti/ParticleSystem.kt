// Stands in for Konfetti 1.x's particle system (nl.dionsegijn:konfetti), which no served registry carries at that version.
package nl.dionsegijn.konfetti

import android.graphics.Canvas
import android.graphics.Paint
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/** Builds a burst of particles (colours, shapes, sizes, direction, speed, start area) and starts it on [view]. */
class ParticleSystem(private val view: KonfettiView) {
    private var colors = listOf(0xFFFFFFFF.toInt())
    private var shapes = listOf<Shape>(Shape.Square)
    private var sizes = listOf(Size(16))
    private var minDegrees = 0.0
    private var maxDegrees = 360.0
    private var minSpeed = 1f
    private var maxSpeed = 1f
    private var fadeOut = false
    private var minX = 0f
    private var maxX = 0f
    private var minY = 0f
    private var maxY = 0f

    fun addColors(vararg colors: Int) = apply { this.colors = colors.toList() }
    fun addShapes(vararg shapes: Shape) = apply { this.shapes = shapes.toList() }
    fun addSizes(vararg sizes: Size) = apply { this.sizes = sizes.toList() }
    fun setDirection(minDegrees: Double, maxDegrees: Double) = apply { this.minDegrees = minDegrees; this.maxDegrees = maxDegrees }
    fun setSpeed(minSpeed: Float, maxSpeed: Float) = apply { this.minSpeed = minSpeed; this.maxSpeed = maxSpeed }
    fun setFadeOutEnabled(fadeOut: Boolean) = apply { this.fadeOut = fadeOut }
    fun setPosition(minX: Float, maxX: Float, minY: Float, maxY: Float) = apply { this.minX = minX; this.maxX = maxX; this.minY = minY; this.maxY = maxY }

    /** Starts [amount] particles at once. */
    fun burst(amount: Int) {
        view.start(List(amount) {
            val angle = Math.toRadians(Random.nextDouble(minDegrees, maxDegrees + 1e-9))
            val speed = minSpeed + Random.nextFloat() * (maxSpeed - minSpeed)
            Particle(between(minX, maxX), between(minY, maxY), (cos(angle) * speed).toFloat(), (sin(angle) * speed).toFloat(),
                colors.random(), shapes.random(), sizes.random().sizeInDp * view.resources.displayMetrics.density, fadeOut)
        })
    }

    private fun between(from: Float, to: Float) = from + Random.nextFloat() * (to - from)

    class Particle(var x: Float, var y: Float, private var dx: Float, private var dy: Float, val color: Int,
                   private val shape: Shape, private val size: Float, private val fadeOut: Boolean) {
        private var alpha = 255

        /** Moves one frame under gravity; false once it has left [bottom] or faded out. */
        internal fun step(bottom: Float): Boolean {
            // Moves a fixed step per frame and falls 0.2 faster each frame; Konfetti 1.x scales
            // its motion by the time elapsed instead.
            x += dx; y += dy; dy += 0.2f
            // Fading starts at once and the particle is transparent after about 85 frames (255 /
            // 3); Konfetti 1.x fades a particle only after its time to live ends.
            if (fadeOut) alpha -= 3
            return alpha > 0 && y < bottom
        }

        internal fun draw(canvas: Canvas, paint: Paint) {
            paint.color = color
            paint.alpha = alpha
            if (shape == Shape.Circle) canvas.drawCircle(x, y, size / 2, paint) else canvas.drawRect(x, y, x + size, y + size, paint)
        }
    }
}
