package com.mineno.net.sync

import com.mivozo.net.StringConverterFactory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitProvider : () -> Retrofit {
    override fun invoke(): Retrofit = Retrofit.Builder()
        .baseUrl(ApiConfig.baseUrl)
        .client(ApiConfig.okHttpClient)
        .addConverterFactory(ApiConfig.converterFactory)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(StringConverterFactory)
        .addConverterFactory(GsonConverterFactory.create(ApiConfig.gson))
        .build()
}
