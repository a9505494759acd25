package app.remote.youtube

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object SuggestionClient {
    /**
     * The address of the suggestion server; set it before the first request to use another server.
     */
    var baseUrl = "http://suggestqueries.google.com"
    val service: GoogleSuggestionService by lazy { Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
        .build()
        .create(GoogleSuggestionService::class.java) }
}
