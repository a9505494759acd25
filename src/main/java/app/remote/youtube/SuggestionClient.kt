package app.remote.youtube

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object SuggestionClient {
    val service: GoogleSuggestionService = Retrofit.Builder()
        .baseUrl("http://suggestqueries.google.com")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
        .build()
        .create(GoogleSuggestionService::class.java)
}
