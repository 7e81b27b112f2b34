package unnamed

import com.renlarix.seremani.Config

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the EndPoints of the shop's server at Config.base_url, with Gson for the JSON bodies.
 * A non-empty token travels in the header "Authorization: Bearer <token>", which tells the server
 * who the user is.
 */
object RequestService {

    // One client shares its connection pool and threads between the services built below.
    private val client = OkHttpClient()

    fun getService(token: String): EndPoints {
        val authorized = client.newBuilder()
            .addInterceptor { chain ->
                val request = chain.request()
                if (token.isEmpty()) {
                    chain.proceed(request)
                } else {
                    chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
                }
            }
            .build()

        return Retrofit.Builder()
            .baseUrl(Config.base_url)
            .client(authorized)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(EndPoints::class.java)
    }
}
