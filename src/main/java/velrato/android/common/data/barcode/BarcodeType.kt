package velrato.android.common.data.barcode

/** The symbology a check-in barcode is shown in; ANY lets the app pick one that holds any typed code. */
enum class BarcodeType {
    ANY
}
