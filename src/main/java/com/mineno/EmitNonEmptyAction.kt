package com.mineno

import app.util.OperationResult
import com.mineno.repository.model.Book
import io.reactivex.ObservableEmitter
import java.util.concurrent.Semaphore

private class EmitNonEmptyAction(
    private val emitter: ObservableEmitter<List<Book>>,
    private val semaphore: Semaphore,
) : (OperationResult<List<Book>>) -> Unit {
  override fun invoke(result: OperationResult<List<Book>>) {
    // The permit is released even when the result fails, is empty, or onNext throws.
    try {
      if (result.isSuccess && result.data.isNotEmpty()) {
        emitter.onNext(result.data)
      }
    } finally {
      semaphore.release()
    }
  }
}
