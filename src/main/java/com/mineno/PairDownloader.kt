/*
 * Runs one queued download, given as a Pair of a name and a Single<List<Book>>. It blocks until
 * that download finishes, then counts it in the shared counter, removes its name from the shared
 * remaining list and logs how long it took.
 */
package com.mineno

import io.reactivex.ObservableEmitter
import io.reactivex.Single
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicInteger
import app.util.subscribeWithResult
import com.mineno.repository.model.Book

class PairDownloader(val counter: AtomicInteger, val remaining: ArrayList<String>,val emitter: ObservableEmitter<List<Book>>) : (Any) -> Unit {
    override fun invoke(pair: Any) {
        download(pair as Pair<*, *>)
    }

    fun download(p: Pair<*, *>) {
        // With zero permits, acquire() blocks until a permit is released on sem, and sem is passed
        // only to EmitNonEmptyAction.
        val sem = Semaphore(0)
        val doDownload = p.second as Single<List<Book>>
        val start = System.currentTimeMillis()
        doDownload.subscribeWithResult(EmitNonEmptyAction(emitter, sem))
        sem.acquire()
        val curr = counter.addAndGet(1)
        remaining.remove(p.first)
        Repo.logger.debug("${p.first} finished($curr) use ${System.currentTimeMillis() - start}, remain$remaining")
    }
}
