/*
 * Declares the server's endpoints as a Retrofit interface, and each call returns an RxJava Single
 * that sends its request when subscribed. Every argument goes as a URL query parameter, POST calls
 * included, and no call declares a body. Headers change how a call is handled: "ua:true" makes
 * HeaderInterceptor swap in the app's user agent, and a @RuntimeMarker parameter is turned into
 * JSON by ApiConfig's converter. Non-2xx replies reach subscribers as the IOException thrown by
 * HeaderInterceptor.
 */
package com.mineno.net.sync

import com.mineno.net.me.data.Cover
import com.mineno.net.me.data.Find
import com.mineno.net.me.data.ForumPost
import com.mineno.net.me.data.LoginInfo
import com.mineno.net.me.data.Patch
import com.mineno.net.me.data.PostComment
import com.mineno.net.me.data.RankItem
import com.mineno.net.me.data.Ret
import com.mineno.repository.model.Novel
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface UserApi {
    /**
     * Answers with LoginInfo wrapped in Ret, the same shape that login and resetPassword return.
     */
    @Headers("Content-Type:application/json", "ucg:true")
    @POST("/auth/regist")
    fun register(
        @Query("name") name: String,
        @Query("passwd") passwd: String,
        @Query("email") email: String
    ): Single<Ret<LoginInfo>>

    /**
     * The Long lastModify is sent as its decimal text, so 42 becomes lastModify=42.
     */
    @Headers("Content-Type:application/json", "ucg:true")
    @POST("/sync/fetch")
    fun fetchSyncPatches(
        @Query("uid") uid: String,
        @Query("token") token: String,
        @Query("type") type: String,
        @Query("lastModify") lastModify: Long
    ): Single<Ret<List<Patch>>>

    /**
     * The Kotlin parameter pcid is sent under the query name "cid". Retrofit drops a null query
     * value, so a null pcid sends no cid at all.
     */
    @Headers("Content-Type:application/json", "ucg:true")
    @POST("/report/replyfeedback")
    fun replyFeedback(
        @Query("pid") pid: String,
        @Query("cid") pcid: String?,
        @Query("pcuid") pcuid: String,
        @Query("uid") uid: String,
        @Query("name") name: String,
        @Query("email") email: String,
        @Query("content") content: String
    ): Single<Boolean>


    /**
     * Tags go as one query value, so the caller must combine several tags into that string.
     */
    @GET("/novel/reco")
    @Headers("Content-Type:application/json")
    fun fetchRecommendations(@Query("tags") tags: String): Single<List<Novel>>

    @Headers("Content-Type:application/json", "Disk-Cache-Time:7200000")
    @GET("/api/hotword")
    fun fetchHotWords(): Single<List<String>>

    /**
     * searchGoogle and searchBaidu take the same word and page arguments and differ only in path.
     */
    @Headers("Content-Type:application/json", "ucg:true")
    @POST("/api/google")
    fun searchGoogle(
        @Query("word") word: String,
        @Query("page") page: Int
    ): Single<Ret<List<Find>>>

    @Headers("Content-Type:application/json", "ucg:true")
    @POST("/api/baiduhk")
    fun searchBaidu(
        @Query("word") word: String,
        @Query("page") page: Int
    ): Single<Ret<List<Find>>>

    @Headers("Content-Type:application/json", "ucg:true")
    @POST("/api/cover")
    fun fetchCover(
        @Query("name") name: String,
        @Query("author") author: String
    ): Single<Cover?>

    @Headers("Content-Type:application/json", "ucg:true")
    @GET("/report/listunreadreply")
    fun listUnreadReplies(@Query("uids") uids: String): Single<List<PostComment>>

    @Headers("Content-Type:application/json")
    @GET("/report/getfeedback")
    fun getFeedback(@Query("pid") pid: String): Single<ForumPost>

    /**
     * Both count maps are typed String, so the caller must serialise them; unlike submitFeedback's
     * ext, they get no JSON conversion.
     */
    @Headers("Content-Type:application/json", "ucg:true")
    @POST("/log/stat")
    fun logStats(
        @Query("uid") uid: String,
        @Query("slotCountMap") slotCountMap: String,
        @Query("platCountMap") platCountMap: String
    ): Single<Boolean>

    /**
     * list is one pre-encoded string, as in uploadNovelList, and the reply wraps a Long.
     */
    @Headers("Content-Type:application/json", "ucg:true")
    @POST("/sync/push")
    fun pushSync(
        @Query("uid") uid: String,
        @Query("token") token: String,
        @Query("type") type: String,
        @Query("list") list: String
    ): Single<Ret<Long>>

    /**
     * Here "ua:true" replaces the User-Agent, addr is sent as "email", and ext becomes JSON. For
     * example, ext of os to x sends ext={"os":"x"} URL-encoded, where plain toString would give
     * {os=x}.
     */
    @Headers("Content-Type:application/json", "ucg:true", "ua:true")
    @POST("/report/feedback")
    fun submitFeedback(
        @Query("type") type: String,
        @Query("name") name: String,
        @Query("title") title: String,
        @Query("msg") msg: String,
        @Query("email") addr: String,
        @Query("uid") uid: String,
        @Query("version") version: String,
        @Query("location") location: String,
        @RuntimeMarker @Query("ext") ext: Map<String, String>
    ): Single<Ret<String>>

    @GET("/report/listreply")
    @Headers("Content-Type:application/json", "ucg:true")
    fun listReplies(@Query("pid") pid: String): Single<List<PostComment>>

    /**
     * type and page are Ints sent as text, and unlike listReplies this call carries no "ucg"
     * header.
     */
    @GET("/report/listfeedback")
    @Headers("Content-Type:application/json")
    fun listFeedback(@Query("type") type: Int, @Query("page") page: Int): Single<List<ForumPost>>

    @Headers("Content-Type:application/json", "ucg:true")
    @POST("/auth/check")
    fun checkAuth(@Query("uid") uid: String, @Query("token") token: String): Single<Boolean>

    @Headers("Content-Type:application/json", "ucg:true")
    @POST("/auth/login")
    fun login(@Query("email") email: String, @Query("passwd") passwd: String): Single<Ret<LoginInfo>>

    @Headers("Content-Type:application/json","ucg:true")
    @POST("/auth/reset")
    fun resetPassword(@Query("email")email:String,@Query("passwd")passwd:String,@Query("safeCode")safeCode:String):Single<Ret<LoginInfo>>

    @GET("/report/readreply")
    @Headers("Content-Type:application/json", "ucg:true")
    fun markReplyRead(@Query("id") id: String, @Query("uid") uid: String): Single<Boolean>

    @Headers("Content-Type:application/json", "ucg:true")
    @POST("/auth/safecode")
    fun requestSafeCode(@Query("email") email: String): Single<Ret<Boolean>>

    @GET("/report/userAnalysisUrl")
    @Headers("Content-Type:application/json", "ucg:true")
    fun reportUserAnalysisUrl(@Query("host") host :String,@Query("url")url:String):Single<Boolean>

    @GET("/report/cantAnalysisCatalogue2")
    @Headers("Content-Type:application/json", "ucg:true")
    fun reportUncatalogued(
        @Query("host") host: String,
        @Query("url") url: String,
        @Query("name") name: String
    ): Single<Boolean>

    @Headers("Content-Type:application/json", "ucg:true")
    @POST("/novel/upload")
    fun uploadNovelList(@Query("list") list: String): Single<Boolean>

    @Headers("Content-Type:application/json", "ucg:true")
    @POST("/log/useReader")
    fun logReaderUsage(@Query("data") data: String): Single<Boolean>

    /** The server's rank sites: each site's name to its rankings, a ranking's name to the key fetchRankDetail takes. */
    @Headers("Content-Type:application/json", "Disk-Cache-Time:7200000")
    @GET("/api/ranksite")
    fun rankSiteConfig(): Single<Map<String, Map<String, String>>>

    /**
     * Carries Disk-Cache-First plus the same Disk-Cache-Time value as rankSiteConfig and
     * fetchHotWords, and page is sent as its decimal text.
     */
    @Headers("Content-Type:application/json", "ucg:true", "Disk-Cache-First:true", "Disk-Cache-Time:7200000")
    @POST("/api/rankdetail")
    fun fetchRankDetail(
        @Query("site") site: String,
        @Query("tab") tab: String,
        @Query("page") page: Int
    ): Single<List<RankItem>>

    /**
     * A null channel is left out of the query, so the server then sees only version and pkg; the
     * reply is a Ret around a string-to-string HashMap.
     */
    @Headers("Content-Type:application/json", "ucg:true")
    @POST("/conf/fetch")
    fun fetchConfig(
        @Query("channel") channel: String?,
        @Query("version") version: String, @Query("pkg") pkg: String
    ): Single<Ret<HashMap<String, String>>>
}
