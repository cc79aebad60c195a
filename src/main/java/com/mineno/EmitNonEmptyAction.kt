/*
 * Forwards the book list from a successful AdResult to an Rx emitter only when it is non-empty,
 * and releases one semaphore permit on every call whatever the outcome.
 */
package com.mineno

import app.util.AdResult
import com.mineno.repository.model.Book
import io.reactivex.ObservableEmitter
import java.util.concurrent.Semaphore

class EmitNonEmptyAction(
    private val emitter: ObservableEmitter<List<Book>>,
    private val semaphore: Semaphore,
) : (AdResult<List<Book>>) -> Unit {
  override fun invoke(result: AdResult<List<Book>>) {
    try {
      if (result.isSuccess() && (result.data as List<Book>).isNotEmpty()) {
        emitter.onNext(result.data as List<Book>)
      }
    } finally {
      // The release sits in finally, so the permit comes back even when nothing is emitted or
      // onNext throws.
      semaphore.release()
    }
  }
}
