// Stands in for Konfetti 1.x's view (nl.dionsegijn:konfetti), which no served registry carries at that version.
package nl.dionsegijn.konfetti

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Draws the particles of the bursts started on it and moves them each frame until they fade out. */
class KonfettiView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    internal val particles = ArrayList<ParticleSystem.Particle>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** The particles still flying. */
    fun getActiveParticleCount(): Int = particles.size

    internal fun start(burst: List<ParticleSystem.Particle>) {
        particles.addAll(burst)
        postInvalidateOnAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        particles.removeAll { !it.step(height.toFloat()) }
        particles.forEach { it.draw(canvas, paint) }
        if (particles.isNotEmpty()) postInvalidateOnAnimation()
    }
}
