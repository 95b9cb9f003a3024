package velrato.android.common

import android.app.Application

class VelratoAppBase : Application()
