// Stand-in for the Android Material Stepper library (com.stepstone.stepper), which no registry here serves: a step of a multi-step form.
package com.stepstone.stepper

interface Step {
    /** Null when the step's input lets the user go on; otherwise why not. */
    fun verifyStep(): VerificationError?

    fun onSelected()

    fun onError(error: VerificationError)
}
