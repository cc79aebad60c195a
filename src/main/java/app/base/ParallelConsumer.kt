package app.base

import app.util.doAsync
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs a function over an iterator's elements on threadCount concurrent chains. It can be used
 * only once, because the pool is shut down when the iterator runs dry.
 */
class ParallelConsumer(private val threadCount: Int) {

    private val executor: ExecutorService = Executors.newFixedThreadPool(threadCount + 1)

    private val doneLatch = CountDownLatch(1)

    private val endedChains = AtomicInteger(0)

    /**
     * 从流中取下一个元素并递归任务，结论：必须执行后才去取下一个，而非先取下一个再执行
     */
    private fun consumeNext(iterator: Iterator<Any>, function: (Any) -> Unit) {

        // The lock makes hasNext and next one step, so two chains never take the same element or
        // call next past the end.
        val element: Any? = synchronized(iterator) {
            if (iterator.hasNext()) {
                iterator.next()
            } else {
                null
            }
        }

        if (element == null || executor.isShutdown) {
            // Shutdown runs off the pool because a pool thread awaiting termination would wait on
            // its own task. Every chain that reaches the end gets here, only the last one shuts the
            // pool down, and the latch opens only after all tasks finish.
            if (endedChains.incrementAndGet() == threadCount) {
                doAsync {
                    if (!executor.isShutdown) {
                        executor.shutdown()
                        executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS)
                        doneLatch.countDown()
                    }
                }
            }
            return
        }

        submitTask {
            // Failures are swallowed so that one bad element does not end its chain.
            try {
                function.invoke(element)
            } catch (e: Throwable) {}
            consumeNext(iterator, function)
        }

    }

    fun submitTask(run: () -> Unit) {
        executor.submit {
            runTask(run)
        }
    }

    private fun runTask(run: () -> Unit) {
        run.invoke()
    }

    fun consumeAll(iterator: Iterator<Any>, run: (Any) -> Unit) {

        // With a threadCount of 0 nothing starts, and awaitDone never returns.
        for (i in 0 until threadCount) {
            consumeNext(iterator, run)
        }

    }

    fun awaitDone() {
        doneLatch.await()
    }
}
