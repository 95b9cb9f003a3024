/*
 * Small top-level helpers that wrap Kotlin null checks, integer arithmetic, string building, view
 * lookups and animations, image-loader setup, protobuf merging and BouncyCastle ASN.1 objects.
 * Each function stands alone and shares no state with the others. fadeAndScaleImage returns the
 * ViewPropertyAnimator that setDurationAndOvershoot takes, so a caller can set the targets first
 * and the timing after. Most string helpers append to a caller-supplied StringBuilder and return
 * its whole accumulated text, not only the part just appended.
 */
package app.helpers

import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageLoaderBuilder
import velrato.android.common.presentation.image.loader.ImageQualityPath
import java.io.IOException
import java.math.BigInteger
import java.security.GeneralSecurityException
import java.util.HashMap
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker
import org.bouncycastle.asn1.ASN1Encodable
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1Sequence

/**
 * The three checks run in order, so the first null value throws and its name appears in the
 * message; later parameters are not checked.
 */
fun checkNotNullParameters(firstValue: String?, firstName: String, secondValue: String?, secondName: String, thirdValue: String?, thirdName: String) {
    Intrinsics.checkNotNullParameter(firstValue, firstName)
    Intrinsics.checkNotNullParameter(secondValue, secondName)
    Intrinsics.checkNotNullParameter(thirdValue, thirdName)
}

/**
 * Throws if the flag lookup yields null, with expression in the message; otherwise the result is
 * returned unboxed.
 */
fun getBooleanFlagNonNull(field: Flags.BooleanFlagField, flags: Int, expression: String): Boolean {
    val value = field.get(flags)
    Intrinsics.checkNotNullExpressionValue(value, expression)
    return value
}

/**
 * Integer arithmetic that truncates toward zero: a = 2, b = 3, value = 20, divisor = 4 gives (20 -
 * 6) / 4 = 3. A divisor of 0 throws ArithmeticException.
 */
fun subtractProductDivide(a: Int, b: Int, value: Int, divisor: Int) = (value - (a * b)) / divisor

/**
 * The null check runs before hide(), so a missing id throws instead of failing silently.
 */
fun findAndHideView(view: View, id: Int, expression: String) {
    val found = view.findViewById<View>(id)
    Intrinsics.checkNotNullExpressionValue(found, expression)
    found.hide()
}

/**
 * base = 10, width = 3, divisor = 4, offset = 1 gives 30 / 4 = 7, then 7 + 1 = 8; the product is
 * formed before dividing and can overflow Int.
 */
fun scaleAndOffset(base: Int, width: Int, divisor: Int, offset: Int) =
    ((base * width) / divisor) + offset

/**
 * With a 17 bit exponent, addend = 7 and base = 8 this gives (17 + 7) / 8 = 3.
 */
fun bitLengthQuotient(exponent: BigInteger, addend: Int, base: Int) = (exponent.bitLength() + addend) / base

fun listHashScaled(list: List<*>, limit: Int, weightedSum: Int): Int {
  return (list.hashCode() + limit) * weightedSum
}

fun fadeAndScaleImage(it: ImageView, alpha: Float, x: Float, y: Float): ViewPropertyAnimator {
	return it.animate().alpha(alpha).scaleX(x).scaleY(y)
}

fun ImageLoader.loadImageWithQuality(url: String, qualityPath: ImageQualityPath, placeholderResId: Int): ImageLoaderBuilder {
    val builder = this.load(url, qualityPath)
    builder.centerCrop()
    builder.placeholder(placeholderResId)
    return builder
}

/**
 * If key equals secondKey, the second put replaces the first value, so the map gains one entry
 * instead of two.
 */
fun putTwoEntries(map: HashMap<Int?, String?>, key: Int?, value: String?, secondKey: Int, secondValue: String?): Int {
    map.put(key, value)
    map.put(secondKey, secondValue)
    return secondKey
}

/**
 * A null exception message is appended as the text "null".
 */
fun appendExceptionMessage(e: IOException, sb: StringBuilder): String {
    sb.append(e.message)
    return sb.toString()
}

fun Any.appendObjectClassName(sb: StringBuilder): String {
	 sb.append(this.javaClass.name)
	return sb.toString()
}

/**
 * A null prefix or separator becomes "null" in the result; concatMixed("a", 1, "-", 2) returns
 * "a1-2".
 */
fun concatMixed(prefix: String?, first: Int, separator: String?, second: Int): String {
    return prefix + first + separator + second
}

fun appendSecurityMessage(e: GeneralSecurityException, sb: StringBuilder): String {
    sb.append(e.message)
    return sb.toString()
}

/**
 * Appends the KClass string form, which differs from the plain javaClass.name used by
 * appendObjectClassName.
 */
fun SimpleTypeMarker.appendTypeClassName(sb: StringBuilder): String {
    sb.append(this::class)
    return sb.toString()
}

fun TypeConstructorMarker.appendConstructorClassName(sb: StringBuilder): String {
    sb.append(this::class)
    return sb.toString()
}

fun ASN1Sequence.appendSequenceSize(sb: StringBuilder): String {
    sb.append(this.size())
    return sb.toString()
}

fun String.buildTypeString(typeMarker: SimpleTypeMarker, stringMarker: String): StringBuilder {
    return StringBuilder().append(this).append(typeMarker).append(stringMarker)
}

fun String.buildConstructorString(typeConstructorMarker: TypeConstructorMarker, stringMarker: String): StringBuilder {
    return StringBuilder().append(this).append(typeConstructorMarker).append(stringMarker)
}

/**
 * The builder starts as a copy of this; mergeFrom then overwrites singular fields that other sets
 * and appends its repeated fields. buildPartial skips the required-field check.
 */
fun ProtoBuf.Type.mergeProtoTypes(other: ProtoBuf.Type): ProtoBuf.Type {
    val builder = ProtoBuf.Type.newBuilder(this)
    builder.mergeFrom(other)
    return builder.buildPartial()
}

/**
 * intern() returns the shared canonical instance for an equal identifier.
 */
fun newObjectIdentifier(identifier: String): ASN1ObjectIdentifier {
	return ASN1ObjectIdentifier(identifier).intern()
}

fun addToEncodableVector(capacity: Int, encodable: ASN1Encodable) {
    ASN1EncodableVector(capacity).add(encodable)
}

fun findAndShowView(view: View, id: Int, expression: String) {
    val found = view.findViewById<View>(id)
    Intrinsics.checkNotNullExpressionValue(found, expression)
    found.show()
}

fun setDurationAndOvershoot(it: ViewPropertyAnimator, animationDuration: Long, overshootTension: Float) {
    it.setDuration(animationDuration)
    it.setInterpolator(OvershootInterpolator(overshootTension))
}
