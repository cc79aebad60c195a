/*
 * Entity keeping one score row per host, adding a content score to a running average of network
 * scores that is updated on each use.
 */
package com.mineno.db

import androidx.annotation.Keep
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.NameInDb
import io.objectbox.annotation.Unique

/**
 * 网站评分数据表，网站Host作为唯一索引
 */
@Keep
@Entity
class HostScore {
    @NameInDb("_id")
    @Id
    var _id = 0L

    @Unique
    @Index
    @NameInDb("host")
    var host = ""

    @NameInDb("contentScore")
    var contentScore = 50 //默认50分

    @NameInDb("netScore")
    var netScore = 100F //默认100分

    /**
     * With the defaults this is 50 + 100 = 150, and the float part is truncated toward zero.
     */
    val score: Int
        get() = contentScore + netScore.toInt()

    @NameInDb("times")
    var times = 0

    @NameInDb("lastUseTime")
    var lastUseTime = System.currentTimeMillis()

    /**
     * With times at 0 the first sample replaces the default outright; after that, netScore 70 with
     * times 1 plus a sample of 40 gives (70 + 40) / 2 = 55 and times becomes 2.
     */
    fun plusNetScore(score: Int) {
        netScore = (netScore * times + score) / (times + 1)
        times++
        lastUseTime = System.currentTimeMillis()
    }

    override fun toString(): String {
        return "Score(host='$host', score=$score, netScore=$netScore)"
    }
}
