/*
 * Builds the Retrofit instance from ApiConfig's URL, client, Gson and converters. Retrofit asks
 * converter factories in the order they are added, so the JSON query converter and CatalogueParser
 * come before Gson, which accepts every type.
 */
package com.mineno.net.sync

import com.mivozo.net.CatalogueParser
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitProvider : () -> Retrofit {
    override fun invoke(): Retrofit = Retrofit.Builder()
        .baseUrl(ApiConfig.baseUrl)
        .client(ApiConfig.okHttpClient)
        .addConverterFactory(ApiConfig.converterFactory)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(CatalogueParser)
        .addConverterFactory(GsonConverterFactory.create(ApiConfig.gson))
        .build()
}
