// Stand-in for the Android Material Stepper library (com.stepstone.stepper): why a step can't be left yet.
package com.stepstone.stepper

open class VerificationError(val errorMessage: String)
