package velrato.android.common.data.json

import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.api.response.ApiResponse
import rx.functions.Func1

/** Parses an API response body into its list of JSON models with the given parser. */
class ParseApiResponseToJsonModels<M : JsonModel>(private val parser: (String) -> List<M>) : Func1<ApiResponse, List<M>> {
    /**
     * Reads only the body; the status code is not looked at here.
     */
    override fun call(response: ApiResponse): List<M> = parser(response.responseBody)
}
