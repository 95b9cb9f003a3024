package velrato.android.common.data.barcode

enum class BarcodeType
