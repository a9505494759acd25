/*
 * Declares a Retrofit endpoint that sends the query as q to the suggestion server and emits its
 * JSON array reply.
 */
package app.remote.youtube

import com.google.gson.JsonArray
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface GoogleSuggestionService {
    @GET("complete/search?client=firefox")
    fun getSuggestions(@Query("q") query: String?): Observable<JsonArray>
}
